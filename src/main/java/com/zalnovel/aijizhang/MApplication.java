/*
 * Application singleton that runs UMConfigure.init on start and maps record categories to icons.
 * It also saves user-added category names as JSON arrays in the "JiZhangSetting" preferences,
 * keyed by a fixed prefix plus the category kind. A static Handler lets other code post delayed
 * work; LogoActivity uses it to delay its page jump.
 */
package com.zalnovel.aijizhang;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

public class MApplication extends Application {
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * Set in onCreate; getInstence returns null until the application has been created.
	 */
	private static MApplication mApplication;

	private static final String intputType = "收入增加分类";
	private static final String outputType = "支出增加分类";
	private static final String oneLevelType = "一级分类";
	public static MApplication getInstence() {
		return mApplication;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		sharedPreferences = getSharedPreferences("JiZhangSetting", MODE_PRIVATE);
		// One editor is kept and reused by every save, and each save ends with apply, which writes
		// asynchronously.
		editor = sharedPreferences.edit();
		UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
	}

	/**
	 * A positive money picks from the income icons, and zero or negative money picks from the
	 * expense icons; an unknown kind falls back to the matching "其它" icon. Example: ("工资", 100f)
	 * gives gongzi_i, but ("工资", -5f) gives qita_o, because 工资 is not an expense kind.
	 */
	public int getIconResouce(String kind, float money) {
		//收入
		if (money > 0) {
			if (TextUtils.equals("工资",kind)) {//工资
				return R.drawable.gongzi_i;
			} else if (TextUtils.equals("奖金",kind)) {//奖金
				return R.drawable.jiangjin_i;
			} else if (TextUtils.equals("兼职",kind)) {//兼职
				return R.drawable.jianzhi_i;
			} else if (TextUtils.equals("个体",kind)) {//个体
				return R.drawable.geti_i;
			} else if (TextUtils.equals("其它",kind)) {//其他
				return R.drawable.qita_i;
			} else {
				return R.drawable.qita_i;
			}
		} else {
			//支出
			if (TextUtils.equals("伙食",kind)) {
				return R.drawable.huoshi_o;
			} else if (TextUtils.equals("旅行",kind)) {
				return R.drawable.lvxing_o;
			} else if (TextUtils.equals("住房",kind)) {
				return R.drawable.zhufang_o;
			} else if (TextUtils.equals("服饰",kind)) {
				return R.drawable.fushi_o;
			} else if (TextUtils.equals("日用品",kind)) {
				return R.drawable.riyongping_o;
			} else if (TextUtils.equals("娱乐",kind)) {
				return R.drawable.yule_o;
			} else if (TextUtils.equals("交通",kind)) {
				return R.drawable.jiaotong_o;
			} else if (TextUtils.equals("其它",kind)) {
				return R.drawable.qita_o;
			} else {
				return R.drawable.qita_o;
			}
		}
	}

	/**
	 * 保存 收入增加分类
	 * @param namelist
	 * @param kind
	 */
	public void saveIntputType(List<String> namelist, String kind) {
		// A null list leaves the stored value unchanged; an empty list stores "[]", which reads
		// back as an empty list.
		List<String> list_send = new ArrayList<String>();
		if (namelist != null) {
			for (String name : namelist) {
				list_send.add(name);
			}
			String string = JSONObject.toJSONString(list_send);
			// The key is the prefix joined with kind, so kind "日常" writes under "收入增加分类日常".
			editor.putString(intputType + kind, string);
			editor.apply();
		}

	}

	/**
	 * 获取 收入增加分类
	 * @param kind
	 * @return
	 */
	public List<String> getIntputType(String kind) {
		List<String> list = new ArrayList<>();
		// For kind "日常", the list under the bare prefix key comes first and the kind-specific list
		// is appended after it, with duplicates kept. Example: bare ["a"] and 日常 ["b"] give
		// ["a","b"].
		if (TextUtils.equals("日常", kind)) {
			String temp = sharedPreferences.getString(intputType, null);
			if (!TextUtils.isEmpty(temp)) {
				list = JSONObject.parseArray(temp,String.class);
			}
		}
		String res = sharedPreferences.getString(intputType + kind, null);
		if (TextUtils.isEmpty(res)) {
			return list;
		} else {
			List<String> list2 = JSONObject.parseArray(res,String.class);
			list.addAll(list2);
			return list;
		}

	}


	/**
	 * 保存 支出增加分类
	 * @param namelist
	 * @param kind
	 */
	public void saveOutputType(List<String> namelist, String kind) {
		List<String> list_send = new ArrayList<String>();
		if (namelist != null) {
			for (String name : namelist) {
				list_send.add(name);
			}
			String string = JSONObject.toJSONString(list_send);
			// Same storage as the income save, but under the expense prefix.
			editor.putString(outputType + kind, string);
			editor.apply();
		}

	}

	/**
	 * 获取 支出增加分类
	 * @param kind
	 * @return
	 */
	public List<String> getOutputType(String kind) {
		List<String> list = new ArrayList<>();
		// Same merge as getIntputType, using the expense prefix.
		if (TextUtils.equals("日常", kind)) {
			String temp = sharedPreferences.getString(outputType, null);
			if (!TextUtils.isEmpty(temp)) {
				list = JSONObject.parseArray(temp,String.class);
			}
		}
		String res = sharedPreferences.getString(outputType + kind, null);
		if (TextUtils.isEmpty(res)) {
			return list;
		} else {
			List<String> list2 = JSONObject.parseArray(res,String.class);
			list.addAll(list2);
			return list;
		}

	}

	/**
	 * 保存 一级目录 分类
	 * @param namelist
	 */
	public void saveOneLevelType(List<String> namelist) {
		List<String> list_send = new ArrayList<String>();
		if (namelist != null) {
			for (String name : namelist) {
				list_send.add(name);
			}
			String string = JSONObject.toJSONString(list_send);
			// Stored under one fixed key, whatever the kind.
			editor.putString(oneLevelType, string);
			editor.apply();
		}

	}

	/**
	 * 获取 一级目录分类
	 * @return
	 */
	public List<String> getOneLevelType() {
		String res = sharedPreferences.getString(oneLevelType, null);
		// A missing or empty value yields a new empty list rather than null.
		if (TextUtils.isEmpty(res)) {
			return new ArrayList<>();
		} else {
			return JSONObject.parseArray(res,String.class);
		}

	}


	/**
	 * Created without a Looper argument, so it is bound to the Looper of the thread that first
	 * initialises this class.
	 */
	private static Handler handler = new Handler();

	public static void runOnUiThreadDelay(Runnable runnable, long delayMillis){
		// Queues the task on that handler after delayMillis; LogoActivity passes 10 ms.
		handler.postDelayed(runnable, delayMillis);
	}
	public static void runOnUiThread(Runnable r) {
		handler.post(r);
	}

	//开屏页面调用
	public static void initAVOSCloud(Context context) {
	}

}
