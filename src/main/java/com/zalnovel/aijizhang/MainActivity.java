/*
 * Runs the main bookkeeping screen for one selected year and month and one account type. It lists
 * that month's entries from the local database and shows income, spending and balance totals above
 * the list. A pager with three fragments is kept in step with three radio buttons. A side drawer
 * and a single shared click listener open the other screens. Three remote config requests decide
 * whether the coupon button, the shop button and the ad banner are shown. Every change to the
 * period, the type or the stored rows ends in setTopInfo and then setCenterInfo, which reload from
 * the database and redraw.
 */
package com.zalnovel.aijizhang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.administration.library.UpdateUtils;
import com.dk.animation.NewWindow3;
import com.dk.animation.SwitchAnimationUtil;
import com.quaverel.util.MenuTool;
import com.quaverel.util.SPHelper;
import com.quaverel.util.ShowDialog;
import com.quaverel.util.Utils;
import com.zalnovel.aijizhang.adapter.FragmentAdapter;
import com.zalnovel.aijizhang.data.YeSqliteUtil;
import com.zalnovel.aijizhang.fragment.MainFragment;
import com.zalnovel.aijizhang.model.AccountModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Most clicks go through the single onClick field, which switches on the view id. The list, the
 * totals and the pager all read the shared nian, yue and typeName values.
 */
public class MainActivity extends MyBaseActivtiy {
	private RadioGroup rg;
	private ViewPager viewPager;

	private FragmentAdapter fragmentAdapter;
	private ArrayList<Fragment> listFragment;
	private DrawerLayout mDrawerLayout = null;// 侧滑布局
	private LinearLayout leftLinear = null; // 侧滑菜单
	private ActionBarDrawerToggle mDrawerToggle = null; // 侧滑监听
	Intent intent;
	private RadioButton benyue_ib;
	private RadioButton shangyue_ib;
	private RadioButton jinnian_ib;
	private ImageButton jiekuan_ib;
	private ImageButton renqing_ib;
	private ImageButton gupiao_ib;
	private ImageButton cunkuan_ib;
	private ImageButton gengduo_ib;
	private TextView main_time_tv;
	private TextView main_time_tv_new;
	private TextView main_surplus_tv_new;

	/** TextView */
	private TextView tv_type;
	private TextView tv_out_pay;
	private TextView tv_in_pay;
	private TextView ib_shangcheng;
	private TextView ib_jiyibi;
	private TextView ib_lingjuan;

	/** ListView */
	private ListView lv_content;

	private SwitchAnimationUtil mSwitchAnimationUtil;// 首页动画

	/**
	 * Index of the pager page last selected (0, 1 or 2). It is restored after the period dialog
	 * resets the pager adapter.
	 */
	private int pageIndex;
	/**
	 * Selected year and month, kept as decimal strings without padding, for example "2024" and
	 * "3". They are parsed back to ints in setTopInfo and setCenterInfo, so they must stay
	 * numeric. Being static, they are shared by every instance and are readable from other
	 * classes.
	 */
	public static String nian;
	public static String yue;
	/**
	 * Filled with the current year and month when the dialog opens, then overwritten by the picker
	 * callbacks. They are copied into nian and yue only when the confirm button is pressed.
	 */
	private String pickNian, pickYue;// 对话框中选中、未确定的年月
	private PickerView dialog_nian;
	private PickerView dialog_yue;
	private AlertDialog alertAddclass;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Call order matters here. dataInit builds fragmentAdapter before viewInit hands it to the
		// pager. viewInit also sets nian and yue, which the time label below needs.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.context = this;

		dataInit();
		viewInit();
		requestDate();

		this.main_time_tv_new = ((TextView) findViewById(R.id.main_time_tv_new));
		this.main_time_tv_new.setText(nian + "年" + yue + "月");
		this.main_time_tv_new.setOnClickListener(this.onClick);
		this.main_surplus_tv_new = ((TextView) findViewById(R.id.main_surplus_tv_new));

		this.tv_out_pay = ((TextView) findViewById(R.id.tv_out_pay));
		// Opens the account list with key 20 and the current type. The income label below passes
		// key 10 instead.
		this.tv_out_pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this.context, AccountActivity.class);
				intent.putExtra("key", 20);
				intent.putExtra("page", 0);
				intent.putExtra("type", MainActivity.this.typeName);
				MainActivity.this.startActivity(intent);
			}
		});
		this.tv_in_pay = ((TextView) findViewById(R.id.tv_in_pay));
		this.tv_in_pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this.context, AccountActivity.class);
				intent.putExtra("key", 10);
				intent.putExtra("page", 0);
				intent.putExtra("type", MainActivity.this.typeName);
				MainActivity.this.startActivity(intent);
			}
		});
		ib_shangcheng = (TextView) findViewById(R.id.ib_shangcheng);
		ib_jiyibi = (TextView) findViewById(R.id.ib_jiyibi);
		ib_lingjuan = (TextView) findViewById(R.id.ib_lingjuan);

		ib_shangcheng.setOnClickListener(this.onClick);
		this.ib_jiyibi.setOnClickListener(this.onClick);
		ib_lingjuan.setOnClickListener(this.onClick);

		this.lv_content = ((ListView) findViewById(R.id.lv_content));
		// The adapter must exist before the setTopInfo and setCenterInfo calls at the end of
		// onCreate, because setCenterInfo calls notifyDataSetChanged on it.
		this.mContentAdapter = new ContentAdapter();
		this.lv_content.setAdapter(this.mContentAdapter);
		// Tapping a row asks whether to edit or delete it. Deletion needs a second confirmation.
		this.lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				new AlertDialog.Builder(MainActivity.this).setTitle("操作提示").setMessage("更改还是删除")
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								new AlertDialog.Builder(MainActivity.this).setTitle("操作提示").setMessage("你要删除这条记录吗")
										.setPositiveButton("是", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface confirmDialog,
													int confirmWhich) {
												// Guards against a position that is no longer in
												// listAll, for example when the list was reloaded
												// while the dialog was open.
												if (MainActivity.this.listAll.size() < position + 1) {
													return;
												}
												AccountModel accountModel = MainActivity.this.listAll
														.get(position);
												// The row is deleted from the database by its time
												// string. The removal from listAll and the two
												// reloads then refresh both the totals and the list.
												YeSqliteUtil.getInstance(MainActivity.this)
														.deleteShoucang(accountModel.getTime());
												MainActivity.this.listAll.remove(position);
												MainActivity.this.setTopInfo();
												MainActivity.this.setCenterInfo();
											}
										}).setNegativeButton("否", null).create().show();
							}
						}).setNegativeButton("更改", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Copies the row's fields into extras so the edit screen can
								// prefill them. Position is passed along as well.
								AccountModel accountModel = MainActivity.this.listAll.get(position);
								int year = accountModel.getYear();
								int month = accountModel.getMonth();
								int day = accountModel.getDay();
								float num = accountModel.getNum();
								String type = accountModel.getType();
								String time = accountModel.getTime();
								MainActivity.this.setCenterInfo();
								Intent intent = new Intent();
								intent.putExtra("position", position);
								intent.putExtra("year", year);
								intent.putExtra("month", month);
								intent.putExtra("day", day);
								intent.putExtra("num", num);
								intent.putExtra("type", type);
								intent.putExtra("time", time);
								MainActivity.this.startActivity(intent.setClass(MainActivity.this,NewJiyibiActivity.class));
							}
						}).create().show();
			}
		});

		setTopInfo();
		setCenterInfo();
	}

	/**
	 * Hides qqText for message 0 and shows it for any other value. The network callbacks below
	 * also post Runnables to it, so view changes run on the thread that created it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == 0) {
				qqText.setVisibility(View.GONE);
			} else {
				qqText.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Sends three GET requests. The first two responses are stored as view tags on the coupon and
	 * shop buttons. The third response becomes url_string for the ad image. onResponse is left
	 * empty because all handling is done in parseNetworkResponse.
	 */
	private void requestDate() {
		OkHttpUtils.get().url("https://www.app-config.example/jizhang/xiaoshuo.html").build()
				.execute(new Callback<String>() {
					@Override
					public void onResponse(String response) {
					}

					@Override
					public String parseNetworkResponse(Response re) throws Exception {
						final String content = re.body().string();

						// The view update is posted to handler rather than done here. An empty
						// body hides the button and clears its tag, and the click handler treats a
						// null tag as missing config.
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									if (TextUtils.isEmpty(content)) {
										ib_lingjuan.setVisibility(View.INVISIBLE);
										ib_lingjuan.setTag(null);
										return;
									}
									ib_lingjuan.setVisibility(View.VISIBLE);
									ib_lingjuan.setTag(content);
								} catch (Exception e) {
									ib_lingjuan.setVisibility(View.INVISIBLE);
									ib_lingjuan.setTag(null);
								}
							}
						});

						return content;
					}

					@Override
					public void onError(Call call, Exception e) {
						// On a failed request the button is hidden and its tag cleared, so a stale
						// address from an earlier request is not reused.
						ib_lingjuan.setVisibility(View.INVISIBLE);
						ib_lingjuan.setTag(null);
					}
				});
		OkHttpUtils.get().url("https://www.app-config.example/jizhang/shangchen.html").build()
				.execute(new Callback<String>() {
					@Override
					public void onResponse(String response) {
					}

					@Override
					public String parseNetworkResponse(Response re) throws Exception {
						final String content = re.body().string();

						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									if (TextUtils.isEmpty(content)) {
										ib_shangcheng.setVisibility(View.INVISIBLE);
										ib_shangcheng.setTag(null);
										return;
									}
									ib_shangcheng.setVisibility(View.VISIBLE);
									ib_shangcheng.setTag(content);
								} catch (Exception e) {
									ib_shangcheng.setVisibility(View.INVISIBLE);
									ib_shangcheng.setTag(null);
								}
							}
						});

						return content;
					}

					@Override
					public void onError(Call call, Exception e) {
						ib_shangcheng.setVisibility(View.INVISIBLE);
						ib_shangcheng.setTag(null);
					}
				});
		OkHttpUtils.get().url("https://www.ad-config.example/jizhang.html").build().execute(new Callback<String>() {
			@Override
			public void onResponse(String response) {
			}

			@Override
			public String parseNetworkResponse(Response re) throws Exception {
				// The raw body is kept as the address later opened by the ad image. An empty body
				// sends message 0, which hides the banner, and a non-empty one sends message 1.
				url_string = re.body().string();
				if (TextUtils.isEmpty(url_string)) {
					adHandler.sendEmptyMessage(0);
				} else {
					adHandler.sendEmptyMessage(1);
				}
				return url_string;
			}

			@Override
			public void onError(Call call, Exception e) {
				adHandler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Holds the text of the last ad config response. It starts empty, so a click before any
	 * response passes an empty string.
	 */
	private String url_string = "";
	private ImageView tiantianImg;
	private ImageView iv_close;
	private TextView qqText;
	/**
	 * The rows shown by ContentAdapter. setCenterInfo replaces this list with a new one on each
	 * reload instead of clearing it.
	 */
	private ArrayList<AccountModel> listAll = new ArrayList<AccountModel>();
	/**
	 * MyHandler holds only a weak reference to this activity, so a message still queued after the
	 * activity is destroyed is dropped.
	 */
	private MyHandler adHandler = new MyHandler(this);

	/**
	 * Applies ad banner messages from adHandler. Message 0 hides the banner. Message 1 leaves the
	 * banner as it is if the user chose permanent close. Otherwise it shows the banner unless an
	 * ad time was stored today. For example, choosing close-for-a-day at noon stores that time,
	 * and a message 1 later that day changes nothing.
	 */
	public void handleMessage(Message message) {
		if (message.what == 0) {
			findViewById(R.id.rl_ad).setVisibility(View.GONE);
			return;
		}
		if (SPHelper.getBoolean(context, SPHelper.IS_ALWAYS_CLOSE)) {
			return;
		}
		if (!Utils.isToday(SPHelper.getLong(context, SPHelper.SHOW_AD_TIME))) {
			findViewById(R.id.rl_ad).setVisibility(View.VISIBLE);
			return;
		}
	}

	/**
	 * initData["数据"]
	 */
	public void dataInit() {
		// Each fragment's index (0, 1, 2) matches the pager page and radio button: benyue_ib,
		// shangyue_ib, jinnian_ib. Each fragment starts with the current typeName, and
		// onActivityResult pushes later changes to it.
		listFragment = new ArrayList<Fragment>();
		listFragment.add(MainFragment.getInstance(0, typeName));
		listFragment.add(MainFragment.getInstance(1, typeName));
		listFragment.add(MainFragment.getInstance(2, typeName));
		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), listFragment);
	}

	/**
	 * initView["界面"]
	 */
	public void viewInit() {

		tv_type = ((TextView) findViewById(R.id.tv_type));
		// Opens the type picker with request code 101. onActivityResult accepts the result only
		// when the result code is 110.
		tv_type.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.this.intent = new Intent(MainActivity.this.context, NewCheckTypeActivity.class);
				MainActivity.this.intent.putExtra("state", 100);
				MainActivity.this.startActivityForResult(MainActivity.this.intent, 101);
			}
		});

		findViewById(R.id.ib_tongji).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.this.intent = new Intent(MainActivity.this.context, StatementActivity.class);
				MainActivity.this.intent.putExtra("state", 100);
				MainActivity.this.intent.putExtra("type", MainActivity.this.typeName);
				MainActivity.this.startActivity(MainActivity.this.intent);
			}
		});
		findViewById(R.id.ib_drawer).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (MainActivity.this.mDrawerLayout.isDrawerVisible(MainActivity.this.leftLinear)) {
					MainActivity.this.mDrawerLayout.closeDrawer(MainActivity.this.leftLinear);
					return;
				}
				MainActivity.this.mDrawerLayout.openDrawer(MainActivity.this.leftLinear);
			}
		});
		qqText = (TextView) findViewById(R.id.qqText);
		qqText.setOnClickListener(onClick);

		// Calendar.MONTH counts from zero, so 1 is added. March gives "3", the same format as the
		// month picker values.
		nian = Calendar.getInstance().get(Calendar.YEAR) + "";
		yue = Calendar.getInstance().get(Calendar.MONTH) + 1 + "";
		mDrawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
		mDrawerLayout.setDrawerShadow(R.drawable.shadow, Gravity.START);
		leftLinear = ((LinearLayout) findViewById(R.id.left_drawer));
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.app_name,
				R.string.app_name) {
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}
		};
		// Drawer open and close events go through the toggle, which invalidates the options menu.
		// onPostCreate later syncs its indicator state.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// ------侧滑监听end------
		findViewById(R.id.main_btn_ji).setOnClickListener(this.onClick);
		findViewById(R.id.main_menu_exit).setOnClickListener(this.onClick);
		findViewById(R.id.main_menu_share).setOnClickListener(this.onClick);
		findViewById(R.id.main_menu_shezhimima).setOnClickListener(this.onClick);
		findViewById(R.id.main_menu_about).setOnClickListener(this.onClick);
		findViewById(R.id.main_menu_deposi).setOnClickListener(this.onClick);
		findViewById(R.id.main_menu_account).setOnClickListener(this.onClick);
		findViewById(R.id.main_menu_haoping).setOnClickListener(this.onClick);
		findViewById(R.id.main_menu_yearstatement).setOnClickListener(this.onClick);
		findViewById(R.id.main_menu_mothstatement).setOnClickListener(this.onClick);

		viewPager = ((ViewPager) findViewById(R.id.main_viewpager));
		viewPager.setAdapter(this.fragmentAdapter);
		// Page swipes are mirrored to the radio buttons through performClick, and radio changes
		// are mirrored to the pager below, so both always show the same page. The radio fields are
		// assigned later in this method, which is fine because this listener only fires after
		// setup.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageSelected(int position) {
				MainActivity.this.pageIndex = position;
				if (MainActivity.this.pageIndex == 0) {
					MainActivity.this.benyue_ib.performClick();
					return;
				}
				if (MainActivity.this.pageIndex == 1) {
					MainActivity.this.shangyue_ib.performClick();
					return;
				}
				if (MainActivity.this.pageIndex == 2) {
					MainActivity.this.jinnian_ib.performClick();
				}
			}
		});
		this.benyue_ib = ((RadioButton) findViewById(R.id.benyue_ib));
		this.shangyue_ib = ((RadioButton) findViewById(R.id.shangyue_ib));
		this.jinnian_ib = ((RadioButton) findViewById(R.id.jinnian_ib));

		jiekuan_ib = (ImageButton) findViewById(R.id.jiekuan_ib);
		gupiao_ib = (ImageButton) findViewById(R.id.gupiao_ib);
		renqing_ib = (ImageButton) findViewById(R.id.renqing_ib);
		cunkuan_ib = (ImageButton) findViewById(R.id.cunkuan_ib);
		gengduo_ib = (ImageButton) findViewById(R.id.gengduo_ib);

		jiekuan_ib.setOnClickListener(this.onClick);
		gupiao_ib.setOnClickListener(this.onClick);
		renqing_ib.setOnClickListener(this.onClick);
		cunkuan_ib.setOnClickListener(this.onClick);
		gengduo_ib.setOnClickListener(this.onClick);

		this.rg = ((RadioGroup) findViewById(R.id.rg));
		// Maps each radio id to its page index, the reverse of onPageSelected above.
		this.rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.jinnian_ib:
					MainActivity.this.viewPager.setCurrentItem(2);
					break;
				case R.id.shangyue_ib:
					MainActivity.this.viewPager.setCurrentItem(1);
					break;
				case R.id.benyue_ib:
					MainActivity.this.viewPager.setCurrentItem(0);
					break;
				}
			}
		});
		main_time_tv = ((TextView) findViewById(R.id.main_time_tv));
		main_time_tv.setText(nian + "-" + yue);
		main_time_tv.setOnClickListener(this.onClick);

		tiantianImg = (ImageView) findViewById(R.id.tiantianImg);
		tiantianImg.setOnClickListener(onClick);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(onClick);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 110 carries a new type. Any other result, including a cancelled picker,
		// leaves the type unchanged and skips the data access below.
		if (resultCode != 110)
			return;
		this.typeName = data.getStringExtra("type");
		this.tv_type.setText(this.typeName);
		// Every fragment gets the new type before the totals and list are reloaded, so all three
		// pages filter by the same type.
		for (Fragment fragment : listFragment)
			((MainFragment) fragment).setType(this.typeName);
		setTopInfo();
		setCenterInfo();
	}

	/** contentadapter */
	ContentAdapter mContentAdapter;
	/**
	 * Time of the last back press that showed the exit hint. It starts at zero, so the first press
	 * only shows the hint.
	 */
	private long mExitTime;

	/**
	 * Binds listAll rows to item_content_view. The item id is the list position, so ids change
	 * whenever rows are removed or reloaded.
	 */
	private class ContentAdapter extends BaseAdapter {
		private ContentAdapter() {
		}

		public int getCount() {
			return MainActivity.this.listAll.size();
		}

		public AccountModel getItem(int position) {
			return MainActivity.this.listAll.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(MainActivity.this.context).inflate(R.layout.item_content_view, null);
			TextView tv_index = (TextView) convertView.findViewById(R.id.tv_index);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			TextView tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
			ImageView iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
			AccountModel accountModel = getItem(position);
			SimpleDateFormat sdf = new SimpleDateFormat("dd");
			// getTime holds epoch milliseconds as a decimal string. It is parsed to show the day
			// of month here and the full date further down.
			tv_index.setText(sdf.format(new Date(Long.parseLong(accountModel.getTime()))));
			String type = accountModel.getType();
			// Type text is split on two spaces. The first part, minus "类型：", becomes the title,
			// and the second part, minus "备注：", becomes the note. For example, "类型：餐饮  备注：午饭"
			// gives title 餐饮 and note 午饭.
			String str = type.split("  ")[0];
			tv_title.setText(str.replace("类型：", ""));
			// An empty note, or a type with no second part (ArrayIndexOutOfBoundsException), shows
			// "无".
			try {
				tv_content.setText(type.split("  ")[1].replace("备注：", "").isEmpty() ? "无" : type.split("  ")[1]
						.replace("备注：", ""));
			} catch (Exception e) {
				tv_content.setText("无");
			}
			tv_pay.setText(df.format(accountModel.getNum()));
			// Positive amounts are income and get green text. Zero and negative amounts get red.
			// In both cases the icon is looked up from the title and the amount.
			if (accountModel.getNum() > 0.0F) {
				tv_pay.setTextColor(Color.parseColor("#3EAF3E"));
				iv_title.setImageResource(MApplication.getInstence().getIconResouce(tv_title.getText().toString(),
						accountModel.getNum()));
			} else {
				tv_pay.setTextColor(Color.parseColor("#D43333"));
				iv_title.setImageResource(MApplication.getInstence().getIconResouce(tv_title.getText().toString(),
						accountModel.getNum()));
			}
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd");
			((TextView) convertView.findViewById(R.id.tv_time)).setText(sdf1.format(new Date(Long
					.parseLong(accountModel.getTime()))));
			return convertView;
		}
	}

	/**
	 * Type filter used for every database query and passed to each screen opened from here. It
	 * starts as "日常" and is changed only through onActivityResult.
	 */
	private String typeName = "日常";

	/**
	 * Formats amounts with exactly two decimals, for example -50.5 shows as "-50.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * 调用、改变、初始化顶部数据
	 */
	private void setTopInfo() {
		this.main_time_tv_new.setText(nian + "年" + yue + "月");

		// These locals shadow the static fields. They parse the current strings into the ints the
		// query needs.
		int nian = Integer.parseInt(MainActivity.nian);
		int yue = Integer.parseInt(MainActivity.yue);

		ArrayList<AccountModel> accountList = YeSqliteUtil.getInstance(getApplicationContext()).getAllShoucang(
				nian, yue, this.typeName);
		float in = 0;
		float out = 0;
		// Positive amounts add to in, and all others, including zero, add to out, so out is zero
		// or negative. For example, rows 100, -30 and -20.5 give in 100, out -50.5 and a balance
		// of 100 - 50.5 = 49.50.
		for (int i = 0; i < accountList.size(); i++) {
			AccountModel accountModel = accountList.get(i);
			if (accountModel.getNum() > 0) {
				in += accountModel.getNum();
			} else {
				out += accountModel.getNum();
			}
		}

		this.main_surplus_tv_new.setText("本月结余\t" + df.format(in - Math.abs(out)) + "元");
		this.tv_in_pay.setText(df.format(in));
		// Spending is shown with its minus sign because out is not made positive here.
		this.tv_out_pay.setText(df.format(out));
	}

	/**
	 * 调用、改变、初始化中间数据
	 */
	private void setCenterInfo() {
		this.listAll = new ArrayList<AccountModel>();

		int nian = Integer.parseInt(MainActivity.nian);
		int yue = Integer.parseInt(MainActivity.yue);

		// The database is the source of truth. Any edit to listAll alone is undone by the next
		// call to this method.
		this.listAll.addAll(YeSqliteUtil.getInstance(this.context).getAllShoucang(nian, yue, typeName));
		this.mContentAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs again when the user returns from another screen, such as an entry editor, so the
		// remote config and the stored rows are both fetched fresh.
		requestDate();
		setTopInfo();
		setCenterInfo();
	}

	/**
	 * Shows the banner close dialog. The yes button stores the current time, which hides the ad
	 * for the rest of today. Any other button id sets the permanent close flag. Both paths then
	 * send message 0 to hide the banner at once.
	 */
	public void resetting() {
		ShowDialog dialog = new ShowDialog(MainActivity.this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != R.id.tv_yes) {
					SPHelper.putBoolean(context, SPHelper.IS_ALWAYS_CLOSE, true);
					adHandler.sendEmptyMessage(0);
				} else {
					SPHelper.putLong(context, SPHelper.SHOW_AD_TIME, System.currentTimeMillis());
					adHandler.sendEmptyMessage(0);
				}
			}
		});
		View inflate = View.inflate(MainActivity.this, R.layout.dialog_yima_sol, null);
		TextView tv_message = (TextView) inflate.findViewById(R.id.tv_message);
		TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
		tv_message.setVisibility(View.GONE);
		tv_title.setVisibility(View.GONE);
		inflate.findViewById(R.id.tv_content).setVisibility(View.GONE);
		((LinearLayout) tv_title.getParent()).setBackgroundColor(Color.TRANSPARENT);
		TextView tv_no = (TextView) inflate.findViewById(R.id.tv_no);
		TextView tv_yes = (TextView) inflate.findViewById(R.id.tv_yes);
		tv_no.setBackgroundResource(R.drawable.save_s_gray);
		tv_no.setText("永久关闭");
		tv_yes.setText("关闭一天");
		tv_title.setText("提示");
		tv_message.setText("设置后重新计算，之前记录的月经期时间都清零。月经分析也重新统计");
		dialog.createDialog(inflate, new int[] { R.id.tv_yes, R.id.tv_no }, 3);
	}

	/**
	 * The shared click handler for most views, switching on the view id. Ids that are not listed,
	 * and the renqing, cunkuan, gengduo and gupiao buttons, do nothing.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		@SuppressLint("WrongConstant")
		public void onClick(View view) {
			switch (view.getId()) {
			default:
				break;
			case R.id.tiantianImg:
				// Opening the ad counts as seeing it today, so the banner is hidden at once and
				// stays hidden until the next day.
				SPHelper.putLong(context, SPHelper.SHOW_AD_TIME, System.currentTimeMillis());
				adHandler.sendEmptyMessage(0);
				intent = new Intent();
				intent.putExtra("name", url_string);
				intent.putExtra("titleHide", true);
				startActivity(intent.setClass(context, YuleWebView.class));
				break;
			case R.id.iv_close:
				resetting();
				break;
			case R.id.main_time_tv_new:
				MainActivity.this.alertInit();
				break;
			case R.id.gupiao_ib:

				break;
			case R.id.ib_lingjuan: {
				// The coupon and shop buttons need an active network and a non-null tag. The tag
				// is the address stored by requestDate and is null after an empty or failed
				// response.
				if (!isNetworkAvailable()) {
					Toast.makeText(context, "网络不可用", 1000).show();
					return;
				}
				if (view.getTag() == null) {
					Toast.makeText(context, "服务器地址配置丢失", 1000).show();
					return;
				}
				intent = new Intent(MainActivity.this, WebActivity.class);
				intent.putExtra("url", view.getTag().toString());
				intent.putExtra("title", "领卷");
				MainActivity.this.startActivity(intent);
			}
				break;
			case R.id.qqText:
				intent = new Intent(MainActivity.this, NewWindow3.class);
				MainActivity.this.startActivity(intent);
				break;
			case R.id.ib_jiyibi:
				intent = new Intent(MainActivity.this.context, NewJiyibiActivity.class);
				intent.putExtra("type", MainActivity.this.typeName);
				MainActivity.this.startActivity(intent);
				break;
			case R.id.ib_shangcheng:
				if (!isNetworkAvailable()) {
					Toast.makeText(context, "网络不可用", 1000).show();
					return;
				}
				if (view.getTag() == null) {
					Toast.makeText(context, "服务器地址配置丢失", 1000).show();
					return;
				}
				intent = new Intent(MainActivity.this, WebActivity.class);
				intent.putExtra("url", view.getTag().toString());
				intent.putExtra("title", "特惠");
				MainActivity.this.startActivity(intent);
				break;
			case R.id.renqing_ib:
			case R.id.cunkuan_ib:
			case R.id.gengduo_ib:
				break;
			case R.id.jiekuan_ib:
				intent = new Intent(MainActivity.this, JieKuanInfoActivity.class);
				MainActivity.this.startActivity(intent);
				break;
			case R.id.main_time_tv:

				alertInit();
				break;
			case R.id.main_btn_ji:
				MainActivity.this.startActivity(new Intent(MainActivity.this.context, JiyibiActivity.class));
				break;
			case R.id.main_menu_exit:
				finish();
				break;
			case R.id.main_menu_haoping:
				MenuTool.goAppPlay(MainActivity.this.context);
				break;
			case R.id.main_menu_account:
				intent = new Intent(MainActivity.this.context, AccountActivity.class);
				intent.putExtra("type", MainActivity.this.typeName);
				MainActivity.this.startActivity(intent);
				break;
			case R.id.main_menu_deposi:
				MainActivity.this.startActivity(new Intent(MainActivity.this.context, DepositActivity.class));
				break;
			case R.id.main_menu_mothstatement:
				intent = new Intent(MainActivity.this.context, StatementActivity.class);
				intent.putExtra("state", 100);
				intent.putExtra("type", MainActivity.this.typeName);
				MainActivity.this.startActivity(MainActivity.this.intent);
				break;
			case R.id.main_menu_yearstatement:
				intent = new Intent(MainActivity.this.context, StatementActivity.class);
				intent.putExtra("state", 101);
				intent.putExtra("type", MainActivity.this.typeName);
				MainActivity.this.startActivity(MainActivity.this.intent);
				break;
			case R.id.main_menu_about:
				MainActivity.this.startActivity(new Intent(MainActivity.this.context, AboutActivity.class));
				break;
			case R.id.main_menu_share:
				MenuTool.shareMsg(MainActivity.this.context, "分享一下", getString(R.string.app_sharetitle),
						getString(R.string.app_sharecontent), null);
				return;

			case R.id.main_menu_shezhimima:

				// A stored password is detected by comparing against the literal "null", which is
				// also the default when none is saved. That leads to creating a password;
				// otherwise the change screen opens.
				if (getSharedPreferences("jizhang", Context.MODE_PRIVATE).getString("password", "null").equals("null")) {
					MainActivity.this.startActivity(new Intent(MainActivity.this.context, CreatePasswordActivity.class));
					return;
				}

				MainActivity.this.startActivity(new Intent(MainActivity.this.context, ChangePasswordActivity.class));
				break;
			// Confirm in the period dialog commits the picked year and month, then reloads the
			// totals and list. Setting the adapter again and restoring pageIndex redraws the pager
			// for the new period without changing the page.
			case R.id.dialog_btn_enter:
				nian = pickNian;
				yue = pickYue;
				MainActivity.this.setTopInfo();
				MainActivity.this.setCenterInfo();
				MainActivity.this.main_time_tv.setText(nian + "-" + yue);
				MainActivity.this.viewPager.setAdapter(MainActivity.this.fragmentAdapter);
				MainActivity.this.viewPager.setCurrentItem(MainActivity.this.pageIndex);
				MainActivity.this.alertAddclass.dismiss();
				break;
			}
		}
	};

	/**
	 * 判断是否有网络
	 */
	public boolean isNetworkAvailable() {

		// Returns true as soon as any network reported by the connectivity service is CONNECTED.
		// It returns false when there is no service, no networks, or none connected. Each
		// network's state and type are printed while it loops.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm == null) {

			return false;

		} else {

			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null && info.length > 0) {

				for (int i = 0; i < info.length; i++) {

					System.out.println(i + "===状态===" + info[i].getState());

					System.out.println(i + "===类型===" + info[i].getTypeName());

					if (info[i].getState() == NetworkInfo.State.CONNECTED) {

						return true;

					}

				}

			}

		}

		return false;

	}

	/**************** 加群 **********/
	@SuppressLint("WrongConstant")
	public boolean joinQQGroup(String key) {
		// Builds a deep link by appending key to a fixed, already URL-encoded address. If no
		// installed app can handle it, startActivity throws, a toast is shown and false is
		// returned.
		Intent intent = new Intent();
		intent.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
						+ key));
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			Toast.makeText(context, "您未安装手Q或安装的版本不支持", 500).show();
			return false;
		}
	}

	/***************************************************/

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The null check makes the entry animation run only on the first focus change, not on
		// every later focus gain.
		if (mSwitchAnimationUtil == null) {
			mSwitchAnimationUtil = new SwitchAnimationUtil(30, 300, false);
			mSwitchAnimationUtil.startAnimation(this.getWindow().getDecorView(), SwitchAnimationUtil.AnimationType.SCALE);
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// If super.onResume throws, callUpActivity marks the call as completed, the stack trace is
		// printed, and the update check below still runs.
		try {
			super.onResume();
		} catch (Exception e) {
			callUpActivity();
			e.printStackTrace();
		}
		UpdateUtils.getInstance(this).update();
	}

	/**
	 * 通过反射把mCalled字段设为true
	 */
	private void callUpActivity() {
		// Sets Activity's private mCalled flag to true through reflection, the flag a completed
		// super lifecycle call would have set. If the field is not found or not accessible, the
		// error is printed and nothing else changes.
		Field field;
		try {
			field = Activity.class.getDeclaredField("mCalled");
			field.setAccessible(true);
			field.setBoolean(this, true);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms of the recorded one finishes the activity. Otherwise the
		// hint is shown and the time is recorded, so a slow second press only shows the hint
		// again.
		if ((System.currentTimeMillis() - this.mExitTime) > 2000) {
			Toast.makeText(this.context, "再按一次返回桌面", Toast.LENGTH_SHORT).show();
			this.mExitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key toggles the drawer in the same way as the drawer button. The event
		// is consumed whether the drawer opens or closes.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (this.mDrawerLayout.isDrawerVisible(this.leftLinear)) {
				this.mDrawerLayout.closeDrawer(this.leftLinear);
				return true;
			}
			this.mDrawerLayout.openDrawer(this.leftLinear);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void alertInit() {
		Calendar c = Calendar.getInstance();
		// The pick values start at today's date, not at the period already shown. Pressing confirm
		// without scrolling therefore switches to the current month.
		pickNian = Calendar.getInstance().get(Calendar.YEAR) + "";
		pickYue = Calendar.getInstance().get(Calendar.MONTH) + 1 + "";
		this.alertAddclass = new AlertDialog.Builder(this.context).create();
		View view = getLayoutInflater().inflate(R.layout.datedialogview, null);
		this.dialog_nian = ((PickerView) view.findViewById(R.id.dialog_nian));
		this.dialog_yue = ((PickerView) view.findViewById(R.id.dialog_yue));
		view.findViewById(R.id.dialog_btn_enter).setOnClickListener(this.onClick);
		List<String> nians = new ArrayList<String>();
		List<String> yues = new ArrayList<String>();
		// Offers years 2000 to 2099, 100 entries. A current year outside that range cannot be
		// preselected in the picker.
		for (int i = 2000; i < 2100; i++) {
			nians.add(i + "");
		}
		dialog_nian.setData(nians);
		dialog_nian.setSelected(c.get(Calendar.YEAR) + "");
		dialog_nian.setOnSelectListener(new PickerView.onSelectListener() {
			public void onSelect(String value) {
				pickNian = value;
			}
		});
		// Months are "1" to "12" with no leading zero, matching the format of yue so the value
		// parses directly in setTopInfo.
		for (int i = 0; i < 12; i++) {
			yues.add((i + 1) + "");
		}
		dialog_yue.setData(yues);
		dialog_yue.setSelected((c.get(Calendar.MONTH) + 1) + "");
		dialog_yue.setOnSelectListener(new PickerView.onSelectListener() {
			public void onSelect(String value) {
				pickYue = value;
			}
		});
		this.alertAddclass.setView(view);
		this.alertAddclass.show();
	}

	/**
	 * Forwards each message to MainActivity.handleMessage while the activity is still reachable.
	 * Because only a weak reference is held, messages queued after the activity is collected are
	 * ignored.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<MainActivity> mActivity;

		public MyHandler(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}

}
