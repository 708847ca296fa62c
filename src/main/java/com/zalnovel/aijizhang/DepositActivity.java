/*
 * Records the user's two balance figures, kept under "yinyu" and "xianyu" in the "jizhang"
 * preferences. Their integer sum is stored under "yu" and the time of saving under "yudate". The
 * fields are filled from storage on start. While both fields are non-empty, a shared TextWatcher
 * shows a live total and the current time on the two buttons. Saving writes all four keys in one
 * commit and then reloads the display from storage.
 */
package com.zalnovel.aijizhang;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dk.animation.SwitchAnimationUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DepositActivity extends MyBaseActivtiy {

	
	// View
	private Button btnNum;
	private Button btnDate;
	private EditText editYin;
	private EditText editXian;
	// 变量
	private SharedPreferences sp ;
	/**
	 * Shared by the watcher and the save handler, so the shown and the stored dates use the same
	 * pattern.
	 */
	private SimpleDateFormat sdf;
	private SwitchAnimationUtil mSwitchAnimationUtil; 
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_deposit);
		
		// for context
		context = this;
		
		//蓝色标题栏
		getSupportActionBar().setIcon(R.drawable.ic_launcher_title);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff1d314c));
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true); //将导航栏变成可以点击的按钮效果
		
		// 进行初始化
		this.dataInit();
		this.viewInit();
	}
	
	/*
	 * 变量初始化
	 */
	public void dataInit() {
		sp = this.getSharedPreferences("jizhang", Context.MODE_PRIVATE);
		sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    }
	/*
	 * 控件初始化
	 */
	public void viewInit() {
		this.findViewById(R.id.deposit_btn_save).setOnClickListener(onClick);
		btnNum = (Button)this.findViewById(R.id.deposit_btn_yu);
		btnDate = (Button)this.findViewById(R.id.deposit_btn_date);
		// editXian is bound to deposit_edit_yinhang and editYin to deposit_edit_xianjin; the
		// preference keys used in setDate and on save follow the field variables, not the view
		// ids.
		editXian = (EditText)this.findViewById(R.id.deposit_edit_yinhang);
		editYin = (EditText)this.findViewById(R.id.deposit_edit_xianjin);
		// The watchers are added before setDate runs, so its setText calls already fire
		// afterTextChanged.
		editXian.addTextChangedListener(textWatcher);
		editYin.addTextChangedListener(textWatcher);
		setDate();
	}
	
	/*
	 * 设置控件显示
	 */
	public void setDate() {
		// The fields are set before the buttons because their setText calls trigger the watcher,
		// which writes a live total and the current time; the two lines below then replace those
		// with the stored total and date.
		editXian.setText(sp.getString("xianyu", "0"));
		editYin.setText(sp.getString("yinyu", "0"));
		// The defaults "0" and "--" show when nothing has been saved yet.
		btnNum.setText("总额(￥): " + sp.getString("yu", "0"));
		btnDate.setText("日期：" + sp.getString("yudate", "--"));
	}
	
	/*
	 * 动画效果
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mSwitchAnimationUtil == null) {
			mSwitchAnimationUtil = new SwitchAnimationUtil(30, 300, false);
			mSwitchAnimationUtil.startAnimation(this.getWindow().getDecorView(), SwitchAnimationUtil.AnimationType.SCALE);
		}
    }
	
	/*
	 * Activity中UI线程生命周期方法
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//***************************************************************************** 导航按钮相应
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	//***************************************************************************** TextWatcher 相应
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The total is recomputed only when both fields hold text; clearing either one leaves
			// the last total on screen.
			if (!editXian.getText().toString().equals("") && !editYin.getText().toString().equals("")) {
				btnDate.setText("日期：" + sdf.format(new Date()));
				// The sum is of the two parsed integers, for example 300 and 200 show "总额(￥):
				// 500"; the date switches to now even before saving.
				btnNum.setText("总额(￥): " +  (Integer.parseInt(editYin.getText().toString()) + Integer.parseInt(editXian.getText().toString())));
			}
		}
	};
	
	//***************************************************************************** View 相应
	View.OnClickListener onClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.deposit_btn_save) {
					// Empty fields are refused here because the parseInt calls below need text in
					// both.
					if (editYin.getText().toString().equals("") || editXian.getText().toString().equals("")) {
						Toast.makeText(context, "额度不可为空!", Toast.LENGTH_SHORT).show();
						return;
					}
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("yinyu", editYin.getText().toString());
					editor.putString("xianyu", editXian.getText().toString());
					editor.putString("yudate", sdf.format(new Date()));
					// The total is stored as its decimal string, matching the string reads in
					// setDate.
					editor.putString("yu", "" + (Integer.parseInt(editYin.getText().toString()) + Integer.parseInt(editXian.getText().toString())));
					editor.commit();
					Toast.makeText(context, "保存成功!", Toast.LENGTH_SHORT).show();
					// Reloading from storage shows the date and total just written.
					setDate();
				}
			}
			
		};
	
	//***************************************************************************** KeyDown 相应
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed; other keys, including back, go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
