/*
 * Records one income or expense entry and updates a running balance. The radio groups set isIn,
 * typeDetail and shuxing, and the date text opens a picker that sets year1, month1 and day1. The
 * save button validates the amount, signs it and adds it to the balance kept in SharedPreferences
 * "jizhang" under "accountyu". It then stores an AccountModel through YeSqliteUtil before closing
 * the screen.
 */
package com.zalnovel.aijizhang;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.animation.SwitchAnimationUtil;
import com.quaverel.util.MenuTool;
import com.zalnovel.aijizhang.data.YeSqliteUtil;
import com.zalnovel.aijizhang.model.AccountModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class JiyibiActivity extends MyBaseActivtiy {
	private TextView tvDate;
	/**
	 * Captured once in dataInit. Its year, month and day give the default date, and its hour,
	 * minute and second become the time part of every saved timestamp, even after another date is
	 * picked.
	 */
	private Calendar c;
	private RadioGroup radioGroupIn, radioGroupOut, radioGroupType;
	private EditText etInputDeatil, editNum;
	private SharedPreferences sp;
	private Context context;
	/**
	 * These defaults (false, "支出", "伙食") match the buttons checked in viewInit. Those initial
	 * check calls run before the listeners are attached, so they never update these fields
	 * themselves.
	 */
	private boolean isIn;
	private String typeDetail = "支出";// 收支类型
	private String shuxing = "伙食";// 消费属性
	private String beizhu = "";// 备注
	private SwitchAnimationUtil mSwitchAnimationUtil;

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.jiyibi_btn_save:
				MenuTool.deleteEditFcous(editNum, context);
				if (editNum.getText().toString().equals("")) {
					Toast.makeText(context, "请输入金额!", Toast.LENGTH_SHORT).show();
					return;
				}
				if (typeDetail.equals("")) {
					Toast.makeText(context, "请选择收支类型!", Toast.LENGTH_SHORT).show();
					return;
				}
				// The empty string was rejected above; input such as "." is refused the same way.
				float num;
				try {
					num = Float.parseFloat(editNum.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(context, "请输入金额!", Toast.LENGTH_SHORT).show();
					return;
				}
				if (num == 0) {
					Toast.makeText(context, "金额不可为零!", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!isIn) {
					// Negates the amount for an expense: 30 becomes 30 - 60 = -30.
					num = num - 2 * num;
				}
				float yu = 0;
				// getFloat throws ClassCastException if the key holds a non-float value; the
				// balance then starts from 0.
				try {
					yu = sp.getFloat("accountyu", 0);
				} catch (Exception e) {
				}

				// Example: a balance of 100 with an expense of 30 gives 100 + (-30) = 70, which is
				// saved below as the new balance.
				float accountyu = yu + num;
				if (etInputDeatil.getText().toString().length() == 0)
					beizhu = "无";
				else
					beizhu = etInputDeatil.getText().toString();
				int hour=c.get(Calendar.HOUR_OF_DAY);
				int minute=c.get(Calendar.MINUTE);
				int second=c.get(Calendar.SECOND);
				String month,day,hour1,minute1,second1;
				// Each part is zero-padded to two digits so the string matches the yyyyMMddHHmmss
				// pattern. Month 3, day 7 and 9:05:02 give "03", "07", "09", "05" and "02".
				if(month1<10){
					month="0"+month1;
				}else{
					month=""+month1;
				}
				if(day1<10){
					day="0"+day1;
				}else{
					day=""+day1;
				}
				if(hour<10){
					hour1="0"+hour;
				}else{
					hour1=""+hour;
				}
				if(minute<10){
					minute1="0"+minute;
				}else{
					minute1=""+minute;
				}
				if(second<10){
					second1="0"+second;
				}else{
					second1=""+second;
				}
				// month1 and day1 come from onCreate or the picker, so month1 is already 1-based
				// here.
				String time_current=year1+month+day+hour1+minute1+second1;
				SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
				long time_current1=0;
				try {
					// If parsing fails, the timestamp stays 0 and is stored as "0".
					time_current1=sdf.parse(time_current).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				

				// The description combines the category and the remark, and the timestamp is
				// passed as text.
				AccountModel a = new AccountModel(year1, month1, day1, num,
						accountyu, "类型：" + shuxing + "  备注：" + beizhu,time_current1+"",
						beizhu);
				YeSqliteUtil.getInstance(context).addShoucang(a);
				// The balance is written only after the database insert, and commit writes it
				// synchronously before finish closes the screen.
				SharedPreferences.Editor editor = sp.edit();
				editor.putFloat("accountyu", accountyu);
				editor.commit();
				Toast.makeText(context, "记账成功", 500).show();
				finish();
				break;
			case R.id.jiyibi_text_date:
				Calendar calendar = Calendar.getInstance();
				int curYear = calendar.get(Calendar.YEAR);
				int curMonth = calendar.get(Calendar.MONTH);
				int curDay = calendar.get(Calendar.DATE);
				// The picker opens on today's date each time, not on the date picked last.
				datePickerDialog = new DatePickerDialog(context,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								year1 = year;
								// The picker reports months from 0, so 1 is added to keep month1
								// 1-based, like the value set in onCreate.
								month1 = monthOfYear + 1;
								day1 = dayOfMonth;
								tvDate.setText(year1 + "年" + month1 + "月" + day1  
										+ "日");
							}

						}, curYear, curMonth, curDay);
				if (datePickerDialog != null)
					datePickerDialog.show();
				break;

			default:
				break;
			}
		}
	};
	DatePickerDialog datePickerDialog;
	RadioGroup.OnCheckedChangeListener onChecked = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			MenuTool.deleteEditFcous(editNum, context);
			RadioButton button = (RadioButton) group.findViewById(checkedId);
			// The type group swaps which category group is visible and resets the category to that
			// group's first choice. The two category groups only copy the checked button's text.
			switch (group.getId()) {
			case R.id.jiyibi_radiogroup_type:
				if (checkedId == R.id.jiyibi_radiobutton_in) {
					radioGroupIn.setVisibility(View.VISIBLE);
					radioGroupOut.setVisibility(View.GONE);
					isIn = true;
					// Checking a button here fires this listener for radioGroupIn only if the
					// checked button changes. The assignment below also sets the category when
					// that button was already checked and no callback fires.
					radioGroupIn.check(R.id.jiyibi_radiobutton_in_gz);
					typeDetail = "收入";
					shuxing = "工资";
				} else {
					radioGroupIn.setVisibility(View.GONE);
					radioGroupOut.setVisibility(View.VISIBLE);
					isIn = false;
					radioGroupOut.check(R.id.jiyibi_radiobutton_out_hs);
					typeDetail = "支出";
					shuxing = "伙食";
				}
				break;
			case R.id.jiyibi_radiogroup_outdetail:
				shuxing = button.getText().toString();
				break;
			case R.id.jiyibi_radiogroup_indetail:
				shuxing = button.getText().toString();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiyibi);
		context = this;
		getSupportActionBar().hide();
		dataInit();
		viewInit();
		// year1, month1 and day1 are set after viewInit from the same Calendar, so today is the
		// default save date.
		year1=c.get(Calendar.YEAR);
		 month1= c.get(Calendar.MONTH)+1;
		 day1=c.get(Calendar.DATE);
	}
	int year1,month1,day1;
	public void dataInit() {
		c = Calendar.getInstance();
		sp = getSharedPreferences("jizhang", Context.MODE_PRIVATE); // 取得私有的
	}

	public void viewInit() {
		etInputDeatil = (EditText) findViewById(R.id.et_input_detail);
		// 收支类型
		radioGroupType = (RadioGroup) findViewById(R.id.jiyibi_radiogroup_type);
		radioGroupType.check(R.id.jiyibi_radiobutton_out);
		radioGroupType.setOnCheckedChangeListener(onChecked);
		// 支出
		radioGroupOut = (RadioGroup) findViewById(R.id.jiyibi_radiogroup_outdetail);
		radioGroupOut.check(R.id.jiyibi_radiobutton_out_hs);
		radioGroupOut.setOnCheckedChangeListener(onChecked);
		// 收入
		radioGroupIn = (RadioGroup) findViewById(R.id.jiyibi_radiogroup_indetail);
		// The income group has no initial check; it gets one when the type switches to income.
		radioGroupIn.setOnCheckedChangeListener(onChecked);
		// 金额
		editNum = (EditText) findViewById(R.id.jiyibi_edit_num);
		// 日期
		tvDate = (TextView) findViewById(R.id.jiyibi_text_date);
		tvDate.setOnClickListener(onClick);
		tvDate.setText(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1)
				+ "月" + c.get(Calendar.DATE) + "日");
		findViewById(R.id.jiyibi_btn_save).setOnClickListener(onClick);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mSwitchAnimationUtil == null) {
			mSwitchAnimationUtil = new SwitchAnimationUtil(30, 300, false);
			mSwitchAnimationUtil.startAnimation(getWindow().getDecorView(), SwitchAnimationUtil.AnimationType.SCALE);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;// 点击它就不会做任何处理
		}
		return super.onKeyDown(keyCode, event);
	}
}
