/*
 * Screen that creates or edits a loan record. When an existing JieKuanModel arrives in the intent
 * extra "model", its values prefill the form and saving updates that row by id; otherwise saving
 * inserts a new row through YeSqliteUtil. Two date pickers set startTime and endTime to local
 * midnights, and each checks against the other so the start stays strictly before the end. Save
 * checks that all four text fields are non-empty and both dates are set, builds a fresh model,
 * writes it, schedules a keyboard-hiding message and finishes.
 */
package com.zalnovel.aijizhang;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.animation.SwitchAnimationUtil;
import com.zalnovel.aijizhang.data.YeSqliteUtil;
import com.zalnovel.aijizhang.model.JieKuanModel;

import java.sql.Timestamp;
import java.util.Calendar;

public class JieKuanEditActivity extends MyBaseActivtiy{

	private RadioButton jiekuan_radiobutton_out,jiekuan_radiobutton_in;
	private RadioGroup jiekuan_radiogroup_type;
	private EditText beizhu_input;
	private TextView jiekuanri_edit_num,huankuanri_edit_num;
	private EditText jinre_edit_num,lixi_edit_num,zhaiwuren_edit_num;
	private Button jiekuan_btn_save;
	/**
	 * Epoch milliseconds of the loan and repayment days; 0 means the date has not been chosen yet.
	 */
	private long startTime,endTime;
	private Context context;
	/**
	 * Null when adding a new record; otherwise the record being edited, whose id is used for the
	 * update.
	 */
	private JieKuanModel model;
	private SwitchAnimationUtil mSwitchAnimationUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jie_kuan_edit_view);
		model = (JieKuanModel)getIntent().getSerializableExtra("model");
		context = this;
		getSupportActionBar().setIcon(R.drawable.ic_launcher_title);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(29, 49, 76)));
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		dataInit();
		viewInit();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(mSwitchAnimationUtil==null){
			// Created only once, so the entry animation plays on the first focus gain and not on
			// every later focus change.
			mSwitchAnimationUtil = new SwitchAnimationUtil(30, 300, false);
			mSwitchAnimationUtil.startAnimation(getWindow().getDecorView(),
					SwitchAnimationUtil.AnimationType.HORIZON_CROSS);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	public void dataInit(){
	
	}
	
	public void viewInit(){
		jiekuanri_edit_num = (TextView)findViewById(R.id.jiekuanri_edit_num);
		if (model!=null) {
			// Seeding startTime from the stored record means saving and the end-date check work
			// even if the user never reopens this picker.
			startTime = model.getTime_start_jiekuan();
			jiekuanri_edit_num.setText(getTime(model.getTime_start_jiekuan()));
		}
		jiekuanri_edit_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker always opens on today's date, not on the stored date.
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);  
		        int monthOfYear = calendar.get(Calendar.MONTH);  
		        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);  
		        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Calendar c = Calendar.getInstance();
						// Seconds and milliseconds are cleared, so the stored time is midnight.
						c.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
						c.set(Calendar.MILLISECOND, 0);
						// Both times are midnights, so choosing the same day as the repayment day
						// gives equal values and is rejected; a start is accepted only on an
						// earlier day, or when no end is set.
						if (endTime!=0&&c.getTimeInMillis()>=endTime) {
							Toast.makeText(getApplicationContext(), "借款时间不能大于还款时间", 1000).show();
						}else{
							startTime = c.getTimeInMillis();
							jiekuanri_edit_num.setText(getTime(c.getTimeInMillis()));
						}
					}
				}, year, monthOfYear, dayOfMonth);
		        dialog.show();
			}
		});
		huankuanri_edit_num = (TextView)findViewById(R.id.huankuanri_edit_num);
		if (model!=null) {
			endTime = model.getTime_end_jiekuan();
			huankuanri_edit_num.setText(getTime(model.getTime_end_jiekuan()));
		}
		huankuanri_edit_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);  
		        int monthOfYear = calendar.get(Calendar.MONTH);  
		        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);  
		        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Calendar c = Calendar.getInstance();
						c.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
						c.set(Calendar.MILLISECOND, 0);
						// Mirror of the start check: an end on the same day as the start, or
						// earlier, is refused, so a loan always spans at least one day.
						if (startTime!=0&&c.getTimeInMillis()<=startTime) {
							Toast.makeText(getApplicationContext(), "还款时间不能小于借款时间", 1000).show();
						}else{
							endTime = c.getTimeInMillis();
							huankuanri_edit_num.setText(getTime(c.getTimeInMillis()));
						}
					}
				}, year, monthOfYear, dayOfMonth);
		        dialog.show();
			}
		});
		jinre_edit_num = (EditText)findViewById(R.id.jinre_edit_num);
		if (model!=null) {
			jinre_edit_num.setText(model.getJinre_jiekuan());
		}
		lixi_edit_num = (EditText)findViewById(R.id.lixi_edit_num);
		if (model!=null) {
			lixi_edit_num.setText(model.getLixi_jiekuan());
		}
		zhaiwuren_edit_num = (EditText)findViewById(R.id.zhaiwuren_edit_num);
		if (model!=null) {
			zhaiwuren_edit_num.setText(model.getName_jiekuan());
		}
		beizhu_input = (EditText)findViewById(R.id.beizhu_input);
		if (model!=null) {
			beizhu_input.setText(model.getBeizhu_jiekuan());
		}
		jiekuan_btn_save = (Button)findViewById(R.id.jiekuan_btn_save);
		jiekuan_btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes a field holding only spaces count as empty.
				String jinre = jinre_edit_num.getText().toString().trim();
				//判断金额
				if (TextUtils.isEmpty(jinre)) {
					Toast.makeText(getApplicationContext(), "金额不能为空", 1000).show();
					return;
				}
				//判断利息
				String lixi = lixi_edit_num.getText().toString().trim();
				if (TextUtils.isEmpty(lixi)) {
					Toast.makeText(getApplicationContext(), "利息不能为空", 1000).show();
					return;
				}
				//判断债务人
				String zhaiwuren = zhaiwuren_edit_num.getText().toString().trim();
				if (TextUtils.isEmpty(zhaiwuren)) {
					Toast.makeText(getApplicationContext(), "债务人不能为空", 1000).show();
					return;
				}
				//判断备注
				String beizhu = beizhu_input.getText().toString().trim();
				if (TextUtils.isEmpty(beizhu)) {
					Toast.makeText(getApplicationContext(), "备注不能为空", 1000).show();
					return;
				}
				//判断时间
				if (startTime==0||endTime==0) {
					Toast.makeText(getApplicationContext(), "借款日或还款日不能为空", 1000).show();
					return;
				}
				JieKuanModel jiekuanModel = new JieKuanModel();
				jiekuanModel.setJinre_jiekuan(jinre);//金额
				jiekuanModel.setLixi_jiekuan(lixi);//利息
				jiekuanModel.setName_jiekuan(zhaiwuren);//债务人
				// The radio buttons are looked up further down in viewInit; reading them here
				// works because a click can only happen after viewInit has returned.
				if (jiekuan_radiobutton_out.isChecked()) {
					jiekuanModel.setType_jiekuan("借出");
				}else{
					jiekuanModel.setType_jiekuan("借入");
				}
				jiekuanModel.setTime_start_jiekuan(startTime);//开始时间
				jiekuanModel.setTime_end_jiekuan(endTime);//结束时间
				// The instalment field is always saved as an empty string from this screen.
				jiekuanModel.setFenqi_jiekuan("");//分期
				jiekuanModel.setBeizhu_jiekuan(beizhu);//备注
				// The new object carries no id, so an edit passes the original record's id to pick
				// the row to overwrite.
				if (model!=null) {
					YeSqliteUtil.getInstance(context).updataJiekuan(jiekuanModel, model.getId());
				}else{
					YeSqliteUtil.getInstance(context).addJieKuan(jiekuanModel);
				}
				// The delayed message hides the soft keyboard about half a second after the screen
				// is asked to close.
				handler.sendEmptyMessageDelayed(1, 500);
				finish();
			}
		});
		jiekuan_radiobutton_out = (RadioButton)findViewById(R.id.jiekuan_radiobutton_out);
		jiekuan_radiobutton_in = (RadioButton)findViewById(R.id.jiekuan_radiobutton_in);
		// New records default to lending out; a stored type other than "借出" selects the
		// borrowing-in button.
		if (model==null) {
			jiekuan_radiobutton_out.setChecked(true);
		}else{
			if (model.getType_jiekuan().equals("借出")) {
				jiekuan_radiobutton_out.setChecked(true);
			}else{
				jiekuan_radiobutton_in.setChecked(true);
			}
		}
		jiekuan_radiogroup_type = (RadioGroup)findViewById(R.id.jiekuan_radiogroup_type);
	}
	
	//隐藏键盘
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			//隐藏键盘
			View view = getWindow().peekDecorView();
			if(view != null){
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0); 
			}
		};
	};
	
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the menu key stops it from opening an options menu on this screen.
		if (keyCode == KeyEvent.KEYCODE_MENU){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static String getTime(long millis) {
		Timestamp timestamp = new Timestamp(millis);
		// Timestamp's old getters count years from 1900 and months from 0, hence the +1900 and +1;
		// month and day are not zero-padded, so a single-digit month prints as one digit.
		return (timestamp.getYear()+1900)+"-"+((timestamp.getMonth()+1)+"-"+timestamp.getDate());
	}
}
