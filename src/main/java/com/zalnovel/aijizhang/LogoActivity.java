/*
 * Launch screen that gates entry to the app. It asks for runtime permissions, with a privacy
 * prompt first when any are missing, and records package and screen data into CommonData. Once
 * permissions are granted it fetches a per-version remote config on a background thread, stores
 * its ad and channel fields in preferences, and then shows a splash ad. Ad callbacks and onResume
 * both lead to jumpToNextPage, which picks the next screen from the stored password, the incoming
 * state extra and whether a pattern is saved. dataInit and viewInit must run before that jump,
 * because it uses sp, lpus and the dialog they create.
 */
package com.zalnovel.aijizhang;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaverel.lock.LockPatternUtils;
import com.quaverel.util.IOTool;
import com.quaverel.util.MenuTool;
import com.quaverel.util.PermissionHelper;
import com.quaverel.util.PermissionInterface;
import com.zalnovel.adcommon.AdHelper;
import com.zalnovel.adcommon.TTAdManagerHolder;
import com.zalnovel.adcommon.util.CommonData;
import com.zalnovel.adcommon.util.PreferencesUtils;
import com.zalnovel.adcommon.util.ThreadPool;
import com.zalnovel.privacy.PrivacyDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogoActivity extends Activity implements
		PermissionInterface {
	private LockPatternUtils lpus;
	private SharedPreferences sp;
	private Button btnLogin;
	/**
	 * Read from the "state" extra in dataInit; 101 makes jumpToNextPage show the password dialog
	 * instead of opening the pattern screen.
	 */
	private int state;
	private Context context;
	/**
	 * Created in viewInit and shown both by the enter button and by jumpToNextPage, so both depend
	 * on viewInit having run first.
	 */
	private AlertDialog alert_input = null;
	protected PermissionHelper mPermissionHelper;
	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.logo_btn_enter:
				alert_input.show();
				break;
			}
		}
	};

	public boolean firstLoadShowAd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_logo);
		// initData fills the CommonData version, channel and screen size, which the config fetch
		// and initAd read later, so it runs before any permission path can reach init.
		this.initData();
		context = this;
		mPermissionHelper = new PermissionHelper(this, this);
		// With permissions missing, the privacy dialog comes first: declining finishes the
		// activity and agreeing starts the request.
		if (mPermissionHelper.lackPermission()) {
			PrivacyDialog.showPrivacyDialog(this, new PrivacyDialog.IPrivacyAgreeListener() {
				@Override
				public void onClick(boolean isAgree) {
					if (isAgree) {
						mPermissionHelper.requestPermissions();
					} else {
						finish();
					}
				}
			});
		} else {
			mPermissionHelper.requestPermissions();
		}
	}

	public void dataInit() {
		// Defaults to 100 when the caller sets no extra, so only an explicit 101 changes the
		// routing in jumpToNextPage.
		this.state = this.getIntent().getIntExtra("state", 100);
		// The "jizhang" file holds the password string checked in viewInit and jumpToNextPage; it
		// is a different file from the one MApplication uses.
		sp = this.getSharedPreferences("jizhang", Context.MODE_PRIVATE);
		btnLogin = (Button) this.findViewById(R.id.logo_btn_enter);
		lpus = new LockPatternUtils(this);
	}

	// 初始化view控件
	public void viewInit() {
		((TextView) this.findViewById(R.id.logo_textversion)).setText("V "
				+ MenuTool.getVersion(this.context));
		findViewById(R.id.logo_btn_enter).setOnClickListener(onClick);
		InputpasswordDialog ipwd = new InputpasswordDialog(context);
		ipwd.setOnInputPasswordState(new InputpasswordDialog.OnInputPasswordState() {

			@Override
			public void clickOk(String input) {
				// The input is hashed with md5Digest and compared with the stored string; on a
				// match the dialog is cancelled, MainActivity opens and this screen finishes.
				if (IOTool.md5Digest(input).equals(sp.getString("password", ""))) {
					alert_input.cancel();
					final Intent intent = new Intent(context,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(context, "密码错误!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void clickCancel() {
				final Intent intent = new Intent(context,
						CreateJiugongActivity.class);
				// The cancel action switches to pattern unlock: with no saved pattern it only
				// shows a toast and leaves the dialog open, otherwise it opens
				// CreateJiugongActivity with state 101.
				if (lpus.getLockPaternString().equals("")) {
					Toast.makeText(context, "您还没有设置手势解锁!", Toast.LENGTH_SHORT)
							.show();
				} else {
					alert_input.cancel();
					intent.putExtra("state", 101);
					startActivity(intent);
					finish();
				}
			}
		});

		alert_input = ipwd.create();
		// Touches outside the dialog do not dismiss it, so the user has to choose one of its two
		// actions.
		alert_input.setCanceledOnTouchOutside(false);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The menu key is consumed here; every other key goes to the default handling.
		case KeyEvent.KEYCODE_MENU:
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String[] getPermissions() {
		return new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, };
	}

	@Override
	public void requestPermissionsSuccess() {
		init(true);
	}

	@Override
	public void requestPermissionsFail() {
		init(false);
	}

	private void init(boolean granted) {
		// Both branches build the data and the dialog, so sp, lpus and alert_input are set even
		// when permissions were refused.
		dataInit();
		viewInit();
		if (granted) {
			// These keys are cleared before the fetch so that a failed or partial fetch leaves
			// them empty instead of holding values from an earlier launch.
			PreferencesUtils.putString(this, "check_info_gdt", "");
			PreferencesUtils.putString(this, "check_info", "");
			PreferencesUtils.putString(this, "gdt_splash", "");
			PreferencesUtils.putString(this, "gdt_banner", "");
			// Inside the lambda, this is still the activity, so preferences are written through it
			// from the pool thread; the OkHttp call blocks, which is why it runs off the UI
			// thread.
			ThreadPool.execute(() -> {
				PreferencesUtils.putString(this, "forum_channel", "");
				PreferencesUtils.putString(this, "gdt_channel", "");
				PreferencesUtils.putString(this, "gdt_banner_channel", "");
				PreferencesUtils.putString(this, "tou_channel", "");
				PreferencesUtils.putString(this, "tou_banner_channel", "");
				PreferencesUtils.putString(this, "delay_time", "");
				try {
					// The config file name includes versionName, so each installed version reads
					// its own file.
					String versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
					String url = "https://conf.config-host.example/app/android/com.yima.dayima/xbwl/com.lingke.xiaoshuang/jizhang_" + versionName + ".txt";
					OkHttpClient okHttpClient = new OkHttpClient();
					Request request = new Request.Builder()
							.url(url)
							.get()
							.build();
					Response response = okHttpClient.newCall(request).execute();
					String info = response.body().string();
					JSONArray jsonarr = new JSONArray(info);
					// Only the first entry whose version equals LOCAL_VERSION is used, and the
					// loop breaks there even if its channel does not match. Example: with
					// LOCAL_VERSION "1.2" and channelId "b", the entries [{version "1.1"},
					// {version "1.2", channel "a,b"}] stop at the second, which stores "a,b" as
					// check_info.
					for (int i = 0; i < jsonarr.length(); i++) {
						JSONObject object = jsonarr.getJSONObject(i);
						String version = object.getString("version");
						String channel = object.getString("channel");
						if (CommonData.LOCAL_VERSION.equals(version)) {
							// contains is a substring test, so a channelId of "b" also matches a
							// channel string such as "ab".
							if (channel.contains(CommonData.channelId)) {
								PreferencesUtils.putString(this, "check_info", channel);
								// Each channel list is stored only when it also contains this
								// channelId; otherwise its key keeps the empty value written
								// above.
								if (object.has("gdt_channel") && object.getString("gdt_channel").contains(CommonData.channelId)) {
									PreferencesUtils.putString(this, "gdt_channel", object.getString("gdt_channel"));
								}
								if (object.has("gdt_banner_channel") && object.getString("gdt_banner_channel").contains(CommonData.channelId)) {
									PreferencesUtils.putString(this, "gdt_banner_channel", object.getString("gdt_banner_channel"));
								}
								if (object.has("tou_channel") && object.getString("tou_channel").contains(CommonData.channelId)) {
									PreferencesUtils.putString(this, "tou_channel", object.getString("tou_channel"));
								}
								if (object.has("tou_banner_channel") && object.getString("tou_banner_channel").contains(CommonData.channelId)) {
									PreferencesUtils.putString(this, "tou_banner_channel", object.getString("tou_banner_channel"));
								}
								if (object.has("delay_time")) {
									PreferencesUtils.putString(this, "delay_time", object.getString("delay_time"));
								}
								if (object.has("gdt_splash_id")) {
									PreferencesUtils.putString(this, "gdt_splash_id", object.getString("gdt_splash_id"));
								}
								if (object.has("gdt_banner_id")) {
									PreferencesUtils.putString(this, "gdt_banner_id", object.getString("gdt_banner_id"));
								}
								if (object.has("gdt_appkey")) {
									PreferencesUtils.putString(this, "gdt_appkey", object.getString("gdt_appkey"));
								}
								if (object.has("toutiao_splash_id")) {
									PreferencesUtils.putString(this, "toutiao_splash_id", object.getString("toutiao_splash_id"));
									// Besides the preference, the id is also copied into the
									// AdHelper static field.
									AdHelper.toutiao_splash_id = object.getString("toutiao_splash_id");
								}
								if (object.has("toutiao_banner_id")) {
									PreferencesUtils.putString(this, "toutiao_banner_id", object.getString("toutiao_banner_id"));
									AdHelper.toutiao_banner_id = object.getString("toutiao_banner_id");
								}
								if (object.has("toutiao_app_key")) {
									PreferencesUtils.putString(this, "toutiao_app_key", object.getString("toutiao_app_key"));
									AdHelper.toutiao_app_key = object.getString("toutiao_app_key");
									// The ad manager is initialised only when the received key is
									// non-empty.
									if (!TextUtils.isEmpty(AdHelper.toutiao_app_key)) {
										TTAdManagerHolder.init(this);
									}
								}
								if (object.has("avoscloud_server_api")) {
									PreferencesUtils.putString(this, "avoscloud_server_api", object.getString("avoscloud_server_api"));
									MApplication.initAVOSCloud(this);
								}
								if (object.has("skip_percent")) {
									// parseInt throws on non-numeric text; the catch below then
									// ends the parse, so first_load_ad, which comes after it, is
									// never read.
									PreferencesUtils.putInt(this, "skip_percent", Integer.parseInt(object.getString("skip_percent")));
								}
								if (object.has("first_load_ad") && object.getString("first_load_ad").equals("true")) {
									firstLoadShowAd = true;
								}
							}
							break;
						}
					}
				} catch (Exception e) {
					// Any network, JSON or number error lands here; the remaining fields are
					// skipped, but the splash below still runs.
					e.printStackTrace();
				}
				// initAd touches views, so it is posted back to the UI thread after the fetch
				// finishes or fails.
				runOnUiThread(() -> initAd());
			});
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("应用缺少相应的权限,请授予权限后继续");
			builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Retrying starts a new permission request, as in onCreate.
					mPermissionHelper.requestPermissions();
				}
			});
			// Not cancelable, so the only ways out are retrying the request or exiting.
			builder.setCancelable(false);
			builder.show();
		}
	}

	private void initAd() {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_splash_ad, null);
		RelativeLayout container = view.findViewById(R.id.layoutAction);
		// The ad view is added on top of the current layout at full width and five sixths of the
		// screen height; for example, 1920 px gives 1920*5/6 = 1600 px, and multiplying first
		// keeps the integer division exact.
		addContentView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonData.screenHeight * 5 / 6));
		AdHelper.getInstance().showSplash(container, new AdHelper.IAdCallback() {
			@Override
			public void onCallback(String name, String event, int requestType) {
				// A click event is only recorded here, and the jump waits for onResume. On
				// "closed", the jump happens only if isClose is already set. Any other event jumps
				// straight on.
				if ("click".equals(event)) {
					isClick = true;
				} else if ("closed".equals(event)) {
					isClick = true;
					if (isClick && isClose) {
						jumpToNextPage();
					}
				} else {
					jumpToNextPage();
				}
			}
		});
	}

	/**
	 * Set by an ad event; together with isClose it lets onResume jump onward.
	 */
	private boolean isClick = false;

	/**
	 * Set on every onResume and cleared when the delayed jump runs.
	 */
	private boolean isClose = false;
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		//保证结束后跳转
		isClose = true;
		// Once a click has been recorded, each resume of this activity posts the jump to run 10 ms
		// later.
		if (isClick && isClose) {
			MApplication.runOnUiThreadDelay(() -> {
				isClose = false;
				jumpToNextPage();
			}, 10);
		}
	}

	private void jumpToNextPage() {
		try {
			// A missing password key reads back as the string "null", so with no password set the
			// app goes straight to MainActivity.
			if (sp.getString("password", "null").equals("null")) {
				this.startActivity(new Intent(context, MainActivity.class));
				this.finish();
			} else if (state == 101) {
				alert_input.show();
				btnLogin.setVisibility(View.VISIBLE);
			} else if (lpus.getLockPaternString().equals("")) {
				alert_input.show();
				btnLogin.setVisibility(View.VISIBLE);
			} else {
				// With a password and a saved pattern, pattern unlock is the default route, opened
				// with state 101.
				Intent intent = new Intent(context, CreateJiugongActivity.class);
				intent.putExtra("state", 101);
				this.startActivity(intent);
				this.finish();
			}
		} catch (Exception ex) {}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		//接收选择结果
		if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
			//权限请求结果，并已经处理了该回调
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public int getPermissionsRequestCode() {
		//设置权限请求requestCode，只有不跟onRequestPermissionsResult方法中的其他请求码冲突即可。
		return 0;
	}
	private void initData() {
		try {
			// versionName, versionCode and the package name go into CommonData statics;
			// LOCAL_VERSION is the value the config fetch matches entries against.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			CommonData.LOCAL_VERSION = pInfo.versionName;
			CommonData.LOCAL_VERSION_CODE = pInfo.versionCode;
			CommonData.PACKAGENAME = pInfo.packageName;
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// The channel id is read from the manifest meta-data, and the fetch compares every
			// channel list against it.
			CommonData.channelId = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Screen metrics are cached for initAd, which sizes the splash from screenHeight.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		CommonData.screenWidth = dm.widthPixels;
		CommonData.screenHeight = dm.heightPixels;
		CommonData.screenDesiny = dm.density;//屏幕密度（0.75/1.0/1.5/2.0）

	}

}
