/*
 * Shows one month's account entries on three swipeable tabs (all, income, expense), with
 * action-bar pickers for year and month. The starting year and month come from MainActivity.nian
 * and MainActivity.yue, shifted back one month when the "page" extra is 1. dataInit creates the
 * three AccountFragments over three lists that setData later fills. viewInit wires those fragments
 * to the pager and tab strip and builds the two picker popups. The shared onClick listener updates
 * currentYear or currentMonth and calls setData. setData runs on every onResume, so data is loaded
 * after onCreate and reloaded whenever the screen returns.
 */
package com.zalnovel.aijizhang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaverel.custom.MyPopupWindow;
import com.quaverel.custom.PagerSlidingTabStrip;
import com.zalnovel.aijizhang.adapter.FragmentStateAdapter;
import com.zalnovel.aijizhang.data.YeSqliteUtil;
import com.zalnovel.aijizhang.fragment.AccountFragment;
import com.zalnovel.aijizhang.model.AccountModel;

import java.util.ArrayList;
import java.util.Calendar;

public class AccountActivity extends MyBaseActivtiy{

	private Context context;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	/**
	 * Each list is rebuilt in place by setData: listAll holds every entry of the selected month,
	 * and listIn and listOut are split from it by the sign of the amount.
	 */
	private ArrayList<AccountModel> listAll,listIn,listOut;
	private FragmentStateAdapter fragmentStateAdapter;
	private ArrayList<Fragment> listFragment;
	private ArrayList<String> listFragmentNames;
	private AccountFragment af1,af2,af3;
	private MyPopupWindow pw, pw2;
	private TextView year_text ,  month_text;
	private RelativeLayout relat;
	/**
	 * currentYear and currentMonth are the query keys for setData; currentMonth is kept within
	 * 1..12.
	 */
	private int currentMonth,currentYear,nian;
	int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		context=this;

		getSupportActionBar().setIcon(R.drawable.ic_launcher_title);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff1d314c));
		// getMonthList runs before dataInit and viewInit, so pw and pw2 are still null here; they
		// are only used inside click listeners, which cannot fire until the popups exist.
		getSupportActionBar().setCustomView(getMonthList());
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// dataInit must come before viewInit, because viewInit hands the adapter created in
		// dataInit to the pager.
		dataInit();
		viewInit();
	}

	public void dataInit(){

		currentYear = Integer.parseInt(MainActivity.nian);

		page=getIntent().getIntExtra("page",0);
		relat=findViewById(R.id.relat);

		// Page 1 means the previous month: if yue is "1", currentMonth becomes 0, so it wraps to
		// 12 and the year drops by one. Pages 0 and 2 keep the current month, and the year set
		// above stays.
		if(page==0){
			currentMonth=Integer.parseInt(MainActivity.yue);
		}else if(page==1){
			currentMonth=Integer.parseInt(MainActivity.yue)-1;
			currentYear = Integer.parseInt(MainActivity.nian);
			if(currentMonth<1){
				currentMonth=12;
				currentYear=Integer.parseInt(MainActivity.nian)-1;
			}
		}else if(page==2){
			currentMonth=Integer.parseInt(MainActivity.yue);
		}

		listAll = new ArrayList<>();
		listIn = new ArrayList<>();
		listOut = new ArrayList<>();

		// Each fragment gets its list through a "list" argument; the tab order all, income,
		// expense must match listFragmentNames and the tab indexes 1 and 2 used in viewInit.
		af1 = new AccountFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putParcelableArrayList("list", listAll);
		af1.setArguments(bundle1);

		af2 = new AccountFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putParcelableArrayList("list", listIn);
		af2.setArguments(bundle2);

		af3 = new AccountFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putParcelableArrayList("list", listOut);
		af3.setArguments(bundle3);

		listFragment = new ArrayList<>();
		listFragment.add(af1);
		listFragment.add(af2);
		listFragment.add(af3);

		listFragmentNames = new ArrayList<>();
		listFragmentNames.add(" 全部 ");
		listFragmentNames.add(" 收入 ");
		listFragmentNames.add(" 支出 ");

		fragmentStateAdapter = new FragmentStateAdapter(getSupportFragmentManager(), listFragment, listFragmentNames);
	}

	/**
	 * Clears the three lists, queries the database for currentYear, currentMonth and the intent's
	 * "type" extra, then splits the result and notifies the adapter.
	 */
	public void setData(){
		listAll.clear();
		listIn.clear();
		listOut.clear();
		ArrayList<AccountModel> list=YeSqliteUtil.getInstance(context).getAllShoucang(currentYear,currentMonth,getIntent().getStringExtra("type"));
		listAll.addAll(list);
		for(int i=0;i<listAll.size();i++){
			// A positive amount counts as income; zero and negative amounts go to expense. For
			// amounts 50, -20 and 0, listIn gets 50 and listOut gets -20 and 0.
			if(listAll.get(i).getNum()>0){
				listIn.add(listAll.get(i));
			}else{
				listOut.add(listAll.get(i));
			}
		}
		fragmentStateAdapter.notifyDataSetChanged();
	}

	public void viewInit(){
		pager = (ViewPager) findViewById(R.id.pager);

		pager.setAdapter(fragmentStateAdapter);

		// Converts 5 dp to pixels; at a density of 3.0 this gives a 15-pixel gap between pages.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setDividerColor(0xdddddd);
		tabs.setIndicatorColor(0xffeeeeee);
		tabs.setUnderlineColor(0xdddddd);
		tabs.setTextColor(0xff1d314c);
		tabs.setTextSize(32);
		tabs.setIndicatorHeight(8);
		tabs.setUnderlineHeight(2);
		// The offset is a fixed share of screen width: on a 1080-pixel-wide screen, 1080 / 3.4 =
		// 317.6, which truncates to 317 pixels.
		tabs.setScrollOffset((int) (getResources().getDisplayMetrics().widthPixels / 3.4));
		if(listFragment.size()>0){
			tabs.setViewPager(pager);
		}

		// The popups are created here, after the action-bar view exists, so the click listeners in
		// getMonthList can use them.
		pw=new MyPopupWindow(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setContentView(getYearView());

		pw2=new MyPopupWindow(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pw2.setContentView(getMonthView());

		// Switch to the income / expense tab once the pager is laid out
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(pager==null){
					return;
				}
				// The "key" extra defaults to 1: a value of 10 selects the income tab, 20 selects
				// the expense tab, and any other value leaves the first tab.
				int code = getIntent().getIntExtra("key", 1);
				if(code==10){
					pager.setCurrentItem(1);

				}
				if(code==20){
					pager.setCurrentItem(2);

				}
			}
		},200);
	}

	/**
	 * Inflates the action-bar custom view with a year label and a month label. Each label toggles
	 * its popup below itself, offset 26 pixels down.
	 */
	public View getMonthList(){

		View inflate = LayoutInflater.from(context).inflate(R.layout.actionbar_statement2, null);

		year_text=inflate.findViewById(R.id.mainloc_text);
		year_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (pw.isShowing()) {
					pw.dismiss();
				} else {
					pw.showAsDropDown(year_text, 0, 26);
				}
			}
		});

		month_text=inflate.findViewById(R.id.mainloc_text2);

		// Repeats dataInit's month calculation because this method runs first and the labels need
		// the values now; here page 2 also resets the year explicitly.
		page=getIntent().getIntExtra("page",0);

		if(page==0){
			currentMonth=Integer.parseInt(MainActivity.yue);
			currentYear = Integer.parseInt(MainActivity.nian);
		}else if(page==1){
			currentMonth=Integer.parseInt(MainActivity.yue)-1;
			currentYear = Integer.parseInt(MainActivity.nian);
			if(currentMonth<1){
				currentMonth=12;
				currentYear=Integer.parseInt(MainActivity.nian)-1;
			}
		}else if(page==2){
			currentMonth=Integer.parseInt(MainActivity.yue);
			currentYear = Integer.parseInt(MainActivity.nian);
		}
		year_text.setText(currentYear+"年");
		month_text.setText(currentMonth+"月");

		month_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(pw2==null){
					return;
				}
				if (pw2.isShowing()) {
					pw2.dismiss();
				} else {
					pw2.showAsDropDown(month_text, 0, 26);
				}
			}
		});

		return inflate;

	}

	/**
	 * One listener serves every year and month item in both popups. It sets the label text and the
	 * matching field, reloads with setData, and then closes whichever popup is open.
	 */
	View.OnClickListener onClick=new View.OnClickListener() {
		@SuppressLint("SetTextI18n")
		@Override
		public void onClick(View view) {
			Calendar calendar = Calendar.getInstance();
			switch(view.getId()){
				// Year items are relative to the device clock: year1 is the current calendar year
				// and year5 is four years earlier, matching the labels built in getYearView.
				case R.id.pop_statement_year1:
					year_text.setText(calendar.get(Calendar.YEAR)+"年");
					currentYear=calendar.get(Calendar.YEAR);
					setData();
					break;
				case R.id.pop_statement_year2:
					year_text.setText((calendar.get(Calendar.YEAR)-1)+"年");
					currentYear=calendar.get(Calendar.YEAR)-1;
					setData();
					break;
				case R.id.pop_statement_year3:
					year_text.setText((calendar.get(Calendar.YEAR)-2)+"年");
					currentYear=calendar.get(Calendar.YEAR)-2;
					setData();
					break;
				case R.id.pop_statement_year4:
					year_text.setText((calendar.get(Calendar.YEAR)-3)+"年");
					currentYear=calendar.get(Calendar.YEAR)-3;
					setData();
					break;
				case R.id.pop_statement_year5:
					year_text.setText((calendar.get(Calendar.YEAR)-4)+"年");
					currentYear=calendar.get(Calendar.YEAR)-4;
					setData();
					break;
				case R.id.pop_statement_month1:
					month_text.setText("1月");
					currentMonth=1;
					setData();
					break;
				case R.id.pop_statement_month2:
					month_text.setText("2月");
					currentMonth=2;
					setData();
					break;
				case R.id.pop_statement_month3:
					month_text.setText("3月");
					currentMonth=3;
					setData();
					break;
				case R.id.pop_statement_month4:
					month_text.setText("4月");
					currentMonth=4;
					setData();
					break;
				case R.id.pop_statement_month5:
					month_text.setText("5月");
					currentMonth=5;
					setData();
					break;
				case R.id.pop_statement_month6:
					month_text.setText("6月");
					currentMonth=6;
					setData();
					break;
				case R.id.pop_statement_month7:
					month_text.setText("7月");
					currentMonth=7;
					setData();
					break;
				case R.id.pop_statement_month8:
					month_text.setText("8月");
					currentMonth=8;
					setData();
					break;
				case R.id.pop_statement_month9:
					month_text.setText("9月");
					currentMonth=9;
					setData();
					break;
				case R.id.pop_statement_month10:
					month_text.setText("10月");
					currentMonth=10;
					setData();
					break;
				case R.id.pop_statement_month11:
					month_text.setText("11月");
					currentMonth=11;
					setData();
					break;
				case R.id.pop_statement_month12:
					month_text.setText("12月");
					currentMonth=12;
					setData();
					break;
			}
			// Both popups are checked because the clicked item may belong to either one.
			if (pw.isShowing()) {
				pw.dismiss();
			}
			if (pw2 != null && pw2.isShowing()) {
				pw2.dismiss();
			}
		}
	};

	/**
	 * Builds the year popup with five entries, from the current calendar year down to four years
	 * earlier. Each label's offset matches the one applied in onClick for the same id.
	 */
	public View getYearView(){

		Calendar calendar = Calendar.getInstance();

		View view = View.inflate(context, R.layout.pop_statement2, null);

		TextView year1=(TextView) view.findViewById(R.id.pop_statement_year1);
		year1.setText(calendar.get(Calendar.YEAR)+"年");
		year1.setOnClickListener(onClick);

		TextView year2=(TextView) view.findViewById(R.id.pop_statement_year2);
		year2.setText((calendar.get(Calendar.YEAR)-1)+"年");
		year2.setOnClickListener(onClick);

		TextView year3=(TextView) view.findViewById(R.id.pop_statement_year3);
		year3.setText((calendar.get(Calendar.YEAR)-2)+"年");
		year3.setOnClickListener(onClick);

		TextView year4=(TextView) view.findViewById(R.id.pop_statement_year4);
		year4.setText((calendar.get(Calendar.YEAR)-3)+"年");
		year4.setOnClickListener(onClick);

		TextView year5=(TextView) view.findViewById(R.id.pop_statement_year5);
		year5.setText((calendar.get(Calendar.YEAR)-4)+"年");
		year5.setOnClickListener(onClick);

		return view;
	}

	/**
	 * All twelve month entries share the onClick listener; their label text comes from the layout,
	 * and onClick maps each id to its month number.
	 */
	public View getMonthView(){
		View view = View.inflate(context, R.layout.pop_statement, null);
		view.findViewById(R.id.pop_statement_month1).setOnClickListener(onClick);
		view.findViewById(R.id.pop_statement_month2).setOnClickListener(onClick);
		view.findViewById(R.id.pop_statement_month3).setOnClickListener(onClick);
		view.findViewById(R.id.pop_statement_month4).setOnClickListener(onClick);
		view.findViewById(R.id.pop_statement_month5).setOnClickListener(onClick);
		view.findViewById(R.id.pop_statement_month6).setOnClickListener(onClick);
		view.findViewById(R.id.pop_statement_month7).setOnClickListener(onClick);
		view.findViewById(R.id.pop_statement_month8).setOnClickListener(onClick);
		view.findViewById(R.id.pop_statement_month9).setOnClickListener(onClick);
		view.findViewById(R.id.pop_statement_month10).setOnClickListener(onClick);
		view.findViewById(R.id.pop_statement_month11).setOnClickListener(onClick);
		view.findViewById(R.id.pop_statement_month12).setOnClickListener(onClick);
		return view;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the lists on every resume, which is also where the first load happens.
		setData();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		switch(menuId){
			// The action-bar home button closes this screen instead of navigating up.
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the hardware menu key, so it opens nothing here.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
