/*
 * Shows an income and expense report for one month or one year, built from account records loaded
 * through YeSqliteUtil. onCreate styles the action bar and then calls dataInit, which reads the
 * intent's "type" and "state" extras, sets the current year and month and builds zero-filled
 * category lists. viewInit then binds the views, builds the year and month popups and calls
 * setData. setData reloads the records for currentYear and currentMonth, sums them per category
 * and in total, and redraws both lists. Picking a year or month in a popup changes those shared
 * fields and calls setData again.
 */
package com.zalnovel.aijizhang;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.animation.SwitchAnimationUtil;
import com.quaverel.custom.MyPopupWindow;
import com.zalnovel.aijizhang.data.YeSqliteUtil;
import com.zalnovel.aijizhang.model.AccountModel;
import com.zalnovel.aijizhang.model.StatementModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 收支报表
 * 
 */
public class StatementActivity extends MyBaseActivtiy {
	/**
	 * Static list of the records for the selected period; setData replaces it on each reload and
	 * onDestroy clears it.
	 */
	public static ArrayList<AccountModel> listAccount;
	private float allInNum, allOutNum;
	private LinearLayout linear, linear2;
	private Button btnAllIn, btnAllout, btnCha;
	private Context context;
	private ArrayList<StatementModel> listInput, listOut;
	private int currentYear, currentMonth;
	/**
	 * A value of 100 selects the monthly report and any other value the yearly one; 100 is also
	 * the default when the intent has no "state" extra.
	 */
	private float state;
	/**
	 * Extra category names for the intent's "type"; dataInit replaces both lists before they are
	 * read.
	 */
	private List<String> addIntputType = new ArrayList<String>();
	private List<String> addOutputType = new ArrayList<String>();
	private SwitchAnimationUtil mSwitchAnimationUtil;
	private TextView month_text, year_text;
	/**
	 * pw holds the year picker and pw2 the month picker; pw2 only gets content in monthly mode.
	 */
	private MyPopupWindow pw, pw2;
	/**
	 * Formats every amount with two decimals, e.g. 12.5 becomes "12.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statement);
		context = this;
		getSupportActionBar().setIcon(R.drawable.ic_launcher_title);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(0xff1d314c));
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// dataInit must run before viewInit, because the popups and setData read state,
		// currentYear, currentMonth and the category lists that dataInit sets.
		dataInit();
		viewInit();
	}

	public void dataInit() {
		addOutputType = MApplication.getInstence().getOutputType(
				getIntent().getStringExtra("type"));
		addIntputType = MApplication.getInstence().getIntputType(
				getIntent().getStringExtra("type"));
		state = getIntent().getIntExtra("state", 100);
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		// Built after state is read, because getMonthList hides the month selector in yearly mode;
		// its click listeners use pw and pw2, which viewInit creates later, so they are only
		// touched on a click.
		getSupportActionBar().setCustomView(getMonthList());
		if (state == 100) {
			getSupportActionBar().setTitle("月报表");
		} else {
			getSupportActionBar().setTitle("年报表");
		}
		// List order is display order: built-in categories first, then the added types, then the
		// catch-all "其它支出" last.
		listOut = new ArrayList<StatementModel>();// 支出
		listOut.add(new StatementModel("旅行", 0));
		listOut.add(new StatementModel("住房", 0));
		listOut.add(new StatementModel("伙食", 0));
		listOut.add(new StatementModel("服饰", 0));
		listOut.add(new StatementModel("日用品", 0));
		listOut.add(new StatementModel("娱乐", 0));
		listOut.add(new StatementModel("交通", 0));
		for (String string : addOutputType) {
			listOut.add(new StatementModel(string, 0));
		}
		listOut.add(new StatementModel("其它支出", 0));
		// 收入
		listInput = new ArrayList<StatementModel>();
		listInput.add(new StatementModel("工资", 0));
		listInput.add(new StatementModel("奖金", 0));
		listInput.add(new StatementModel("兼职", 0));
		listInput.add(new StatementModel("个体", 0));
		for (String string : addIntputType) {
			listInput.add(new StatementModel(string, 0));
		}
		listInput.add(new StatementModel("其它收入", 0));
	}

	public void viewInit() {
		linear = (LinearLayout) findViewById(R.id.statement_item_layout);
		linear2 = (LinearLayout) findViewById(R.id.statement_item_layout2);
		btnAllIn = (Button) findViewById(R.id.statement_btn_allin);
		btnAllout = (Button) findViewById(R.id.statement_btn_allout);
		btnCha = (Button) findViewById(R.id.statement_btn_cha);
		pw = new MyPopupWindow(context, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pw2 = new MyPopupWindow(context, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// In yearly mode pw2 stays empty, but getMonthList has already hidden the month selector,
		// so that popup cannot be opened.
		if (state == 100) {
			pw.setContentView(getYearView());
			pw2.setContentView(getMonthView());
		} else {
			pw.setContentView(getYearView());
		}
		setData();
	}

	/**
	 * Recomputes the report. An expense category sums the absolute values of negative records, and
	 * an income category sums positive ones. A record counts when the part of its type before the
	 * first "备注" contains the category name. For example, records "伙食备注午饭" -12.5 and "伙食" -7.5
	 * give 伙食 20.0.
	 */
	public void setData() {
		if (state == 100) {
			listAccount = YeSqliteUtil.getInstance(context).getAllShoucang(
					currentYear, currentMonth, getIntent()
							.getStringExtra("type"));
		} else {
			listAccount = YeSqliteUtil.getInstance(context).getAllShoucang(
					currentYear, getIntent().getStringExtra("type"));
		}

		// 计算支出数据
		for (int i = 0; i < listOut.size(); i++) {
			// The category lists persist across reloads, so each total is reset before summing.
			listOut.get(i).setNum(0);
			float sum = 0;
			for (int j = 0; j < listAccount.size(); j++) {
				String name = listOut.get(i).getName();
				if (name.contains("其它")) {
					// Cuts "其它支出" and "其它收入" down to "其它", so both catch-alls match any type
					// containing "其它"; the sign test then decides which side a record goes to.
					name = name.substring(0, 2);
				}
				if (listAccount.get(j).getType().split("备注")[0].contains(name)
						&& listAccount.get(j).getNum() < 0) {
					// The running sum keeps the cents, so the category sums add up to the totals
					// computed further down.
					sum = sum + Math.abs(listAccount.get(j).getNum());
					// Written only on a match; a category with no matching record keeps the 0 set
					// above.
					listOut.get(i).setNum(sum);
				}
			}
		}
		// 计算收入数据
		for (int i = 0; i < listInput.size(); i++) {
			listInput.get(i).setNum(0);
			float sum = 0;
			for (int j = 0; j < listAccount.size(); j++) {
				String name = listInput.get(i).getName();
				if (name.contains("其它")) {
					name = name.substring(0, 2);
				}
				if (listAccount.get(j).getType().split("备注")[0].contains(name)
						&& listAccount.get(j).getNum() > 0) {
					sum = sum + Math.abs(listAccount.get(j).getNum());
					listInput.get(i).setNum(sum);
				}
			}
		}
		// Totals are fields and must be zeroed here, or each reload would add onto the previous
		// period.
		allOutNum = 0;
		allInNum = 0;
		for (int i = 0; i < listAccount.size(); i++) {
			AccountModel model = listAccount.get(i);
			// A record with amount 0 falls to the else branch and adds 0 to the expense total.
			if (model.getNum() > 0) {
				allInNum += model.getNum();
			} else {
				allOutNum += Math.abs(model.getNum());
			}
		}
		// Clearing the rows first keeps a reload from stacking new rows under the old ones.
		linear.removeAllViews();
		for (int i = 0; i < listOut.size(); i++) {
			itemInit(linear, listOut.get(i), allOutNum);
		}
		linear2.removeAllViews();
		for (int i = 0; i < listInput.size(); i++) {
			itemInit(linear2, listInput.get(i), allInNum);
		}
		btnAllIn.setText("收入总额(￥)：" + df.format(allInNum));
		btnAllout.setText("支出总额(￥)：" + df.format(allOutNum));
		// Example: income 3000 and expenses 1250.5 show "1749.50"; a negative difference keeps its
		// minus sign.
		btnCha.setText("收支差额(￥)：" + df.format(allInNum - allOutNum));

	}

	/**
	 * 动态添加子View
	 */
	public void itemInit(LinearLayout linear, final StatementModel model,
			float allNum) {
		// Inflates one row for a category and appends it to the given layout.
		View view = View.inflate(context, R.layout.item_statement, null);
		RelativeLayout rlt = (RelativeLayout) view
				.findViewById(R.id.item_layout);
		TextView tView = (TextView) view.findViewById(R.id.item_statement_name);
		tView.setText(model.getName());
		tView = (TextView) view.findViewById(R.id.item_statement_num);
		tView.setText("￥" + df.format(model.getNum()));
		ProgressBar bar = (ProgressBar) view
				.findViewById(R.id.item_statement_bili);
		// Both values are truncated to int. With a total of 1250.5 and a category of 300.75, max
		// is 1250 and progress is 300; a total below 1 gives max 0.
		bar.setMax((int) allNum);
		bar.setProgress((int) model.getNum());
		linear.addView(view);
		// 详情
		rlt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StatementActivity.this,
						ChangXunActivity.class);
				intent.putExtra("type", model.getName());
				startActivity(intent);
			}
		});
	}

	// 开启动画
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The null check makes the scale animation run only on the first focus change, not on
		// later ones.
		if (mSwitchAnimationUtil == null) {
			mSwitchAnimationUtil = new SwitchAnimationUtil(30, 300, false);
			mSwitchAnimationUtil.startAnimation(getWindow().getDecorView(),
					SwitchAnimationUtil.AnimationType.SCALE);
		}
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's home arrow closes the activity; other items go to the superclass.
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public View getMonthList() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.actionbar_statement2, null);
		year_text = (TextView) view.findViewById(R.id.mainloc_text);
		year_text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap toggles the year popup, which drops down 26 pixels below the label.
				if (pw.isShowing()) {
					pw.dismiss();
				} else {
					pw.showAsDropDown(year_text, 0, 26);
				}
			}
		});
		year_text.setText(currentYear + "年");
		month_text = (TextView) view.findViewById(R.id.mainloc_text2);
		month_text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pw2.isShowing()) {
					pw2.dismiss();
				} else {
					pw2.showAsDropDown(month_text, 0, 26);
				}
			}
		});
		Calendar calendar = Calendar.getInstance();
		if (state == 100) {
			// Calendar.MONTH counts from 0 and the addition runs before the string concatenation,
			// so January (0) shows "1月".
			month_text.setText(calendar.get(Calendar.MONTH) + 1 + "月");
		} else {
			// Yearly mode hides the month selector container.
			view.findViewById(R.id.relat).setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Shared by every popup item. A month item sets currentMonth to 1–12, and a year item sets
	 * currentYear to this year minus 0–4. Each choice updates its label and reloads through
	 * setData, and then any open popup is closed.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The year is read at click time, while getYearView fixed its labels when it built the
			// popup.
			Calendar calendar = Calendar.getInstance();
			switch (v.getId()) {
			case R.id.pop_statement_month1:
				month_text.setText("1月");
				currentMonth = 1;
				setData();
				break;
			case R.id.pop_statement_month2:
				month_text.setText("2月");
				currentMonth = 2;
				setData();
				break;
			case R.id.pop_statement_month3:
				month_text.setText("3月");
				currentMonth = 3;
				setData();
				break;
			case R.id.pop_statement_month4:
				month_text.setText("4月");
				currentMonth = 4;
				setData();
				break;
			case R.id.pop_statement_month5:
				month_text.setText("5月");
				currentMonth = 5;
				setData();
				break;
			case R.id.pop_statement_month6:
				month_text.setText("6月");
				currentMonth = 6;
				setData();
				break;
			case R.id.pop_statement_month7:
				month_text.setText("7月");
				currentMonth = 7;
				setData();
				break;
			case R.id.pop_statement_month8:
				month_text.setText("8月");
				currentMonth = 8;
				setData();
				break;
			case R.id.pop_statement_month9:
				month_text.setText("9月");
				currentMonth = 9;
				setData();
				break;
			case R.id.pop_statement_month10:
				month_text.setText("10月");
				currentMonth = 10;
				setData();
				break;
			case R.id.pop_statement_month11:
				month_text.setText("11月");
				currentMonth = 11;
				setData();
				break;
			case R.id.pop_statement_month12:
				month_text.setText("12月");
				currentMonth = 12;
				setData();
				break;
			case R.id.pop_statement_year1:
				year_text.setText(calendar.get(Calendar.YEAR) + "年");
				currentYear = calendar.get(Calendar.YEAR);
				setData();
				break;
			case R.id.pop_statement_year2:
				// Subtraction runs before concatenation, so in 2024 this shows "2023年" and sets
				// 2023.
				year_text.setText(calendar.get(Calendar.YEAR) - 1 + "年");
				currentYear = calendar.get(Calendar.YEAR) - 1;
				setData();
				break;
			case R.id.pop_statement_year3:
				year_text.setText(calendar.get(Calendar.YEAR) - 2 + "年");
				currentYear = calendar.get(Calendar.YEAR) - 2;
				setData();
				break;
			case R.id.pop_statement_year4:
				year_text.setText(calendar.get(Calendar.YEAR) - 3 + "年");
				currentYear = calendar.get(Calendar.YEAR) - 3;
				setData();
				break;
			case R.id.pop_statement_year5:
				year_text.setText(calendar.get(Calendar.YEAR) - 4 + "年");
				currentYear = calendar.get(Calendar.YEAR) - 4;
				setData();
				break;
			default:
				break;
			}
			// Both popups are checked because the listener cannot tell which one the tap came
			// from; pw2 exists in both modes.
			if (pw.isShowing()) {
				pw.dismiss();
			}
			if (pw2.isShowing()) {
				pw2.dismiss();
			}
		}
	};

	/**
	 * Wires all twelve month items to the shared listener.
	 */
	public View getMonthView() {
		View view = View.inflate(context, R.layout.pop_statement, null);
		view.findViewById(R.id.pop_statement_month1).setOnClickListener(
				onClick);
		view.findViewById(R.id.pop_statement_month2).setOnClickListener(
				onClick);
		view.findViewById(R.id.pop_statement_month3).setOnClickListener(
				onClick);
		view.findViewById(R.id.pop_statement_month4).setOnClickListener(
				onClick);
		view.findViewById(R.id.pop_statement_month5).setOnClickListener(
				onClick);
		view.findViewById(R.id.pop_statement_month6).setOnClickListener(
				onClick);
		view.findViewById(R.id.pop_statement_month7).setOnClickListener(
				onClick);
		view.findViewById(R.id.pop_statement_month8).setOnClickListener(
				onClick);
		view.findViewById(R.id.pop_statement_month9).setOnClickListener(
				onClick);
		view.findViewById(R.id.pop_statement_month10).setOnClickListener(
				onClick);
		view.findViewById(R.id.pop_statement_month11).setOnClickListener(
				onClick);
		view.findViewById(R.id.pop_statement_month12).setOnClickListener(
				onClick);
		return view;
	}

	/**
	 * Labels the five year items with this year and the four before it, and wires each one to the
	 * shared listener.
	 */
	public View getYearView() {
		Calendar calendar = Calendar.getInstance();
		View view = View.inflate(context, R.layout.pop_statement2, null);
		TextView year = (TextView) view.findViewById(R.id.pop_statement_year1);
		year.setText(calendar.get(Calendar.YEAR) + "年");
		year.setOnClickListener(onClick);
		year = (TextView) view.findViewById(R.id.pop_statement_year2);
		year.setText(calendar.get(Calendar.YEAR) - 1 + "年");
		year.setOnClickListener(onClick);
		year = (TextView) view.findViewById(R.id.pop_statement_year3);
		year.setText(calendar.get(Calendar.YEAR) - 2 + "年");
		year.setOnClickListener(onClick);
		year = (TextView) view.findViewById(R.id.pop_statement_year4);
		year.setText(calendar.get(Calendar.YEAR) - 3 + "年");
		year.setOnClickListener(onClick);
		year = (TextView) view.findViewById(R.id.pop_statement_year5);
		year.setText(calendar.get(Calendar.YEAR) - 4 + "年");
		year.setOnClickListener(onClick);
		return view;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key, so it does nothing here.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Empties the static record list that setData last filled.
		listAccount.clear();
	}
}
