/*
 * Draws and checks a gesture lock pattern on a LockPatternView, in one of two modes chosen by the
 * "state" intent extra (default 100). With state 100 the user draws a pattern twice, and if both
 * drawings match, LockPatternUtils saves it. With any other value the drawn pattern is checked
 * against the saved one as a login. lpvwstate tracks the step: 0 waits for the first drawing, 1
 * for the confirmation, and 2 verifies. onPatternDetected advances it each time a pattern is
 * finished. Both successful outcomes open MainActivity and close this screen.
 */
package com.zalnovel.aijizhang;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quaverel.lock.LockPatternUtils;
import com.quaverel.lock.LockPatternView;

import java.util.List;

public class CreateJiugongActivity extends MyBaseActivtiy implements LockPatternView.OnPatternListener{

	//View
	private LockPatternUtils lpus;
	private LockPatternView lpvw;
	private TextView tviw;
	private Button btnChange;
	//变量
	private Context context;
	/**
	 * Step of the pattern flow: 0 is the first drawing, 1 the confirmation, 2 the login check;
	 * only onCreate and onPatternDetected change it.
	 */
	private int lpvwstate;
	/**
	 * Set in step 0 and compared with the next drawing in step 1.
	 */
	private List<LockPatternView.Cell> firstPattern;// 第一次画的图形，确认后才保存
	/**
	 * Launch mode taken from the intent: 100 means set-up, any other value means login; it also
	 * decides where back and home lead.
	 */
	private int state;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_createjiugong);
		
		context = this;
		
		//蓝色标题栏
		getSupportActionBar().setIcon(R.drawable.ic_launcher_title);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff1d314c));
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true); //将导航栏变成可以点击的按钮效果

		this.state = this.getIntent().getIntExtra("state", 100);
		 
		btnChange = (Button)this.findViewById(R.id.createjiugong_btn_change);
		btnChange.setOnClickListener(onClick);
		
		if (this.state == 100) {
			this.lpvwstate = 0;
			getSupportActionBar().setTitle("设置图形");
			// The switch button is only offered in login mode, where it leads to LogoActivity with
			// state 101.
			btnChange.setVisibility(View.GONE);
		} else {
			this.lpvwstate = 2;
			getSupportActionBar().setTitle("登陆");
			btnChange.setVisibility(View.VISIBLE);
		}
		
		tviw = (TextView)this.findViewById(R.id.text_main);
		lpus = new LockPatternUtils(this);
        lpvw = (LockPatternView)this.findViewById(R.id.lpv_lock);
        lpvw.setOnPatternListener(this);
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
	
	//***************************************************************************** 导航按钮相应
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			// In set-up mode, leaving opens LogoActivity first; in login mode the screen just
			// closes.
			if (state == 100) {
				Intent intent = new Intent(context, LogoActivity.class);
				startActivity(intent);
			}
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
		
	//***************************************************************************** View 相应
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.createjiugong_btn_change) {
				Intent intent = new Intent(context, LogoActivity.class);
				intent.putExtra("state", 101);
				startActivity(intent);
				CreateJiugongActivity.this.finish();
			}
		}
	};
	
	//***************************************************************************** SetJiuGong 相应
	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		
	}
	@Override
	public void onPatternCleared() {
		Log.i("=========", "不确定是什么");
	}
	@Override 
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// The check runs for every drawing, but its result is only read in step 2, where 0 is
		// treated as a wrong pattern.
		int val = lpus.checkPattern(pattern);
		switch(this.lpvwstate) {
			case 0:
				firstPattern = pattern;
				lpvw.clearPattern();
				// After the first drawing the view is cleared, and the next drawing is treated as
				// the confirmation.
				this.lpvwstate = 1;
				tviw.setText("请再次输入");
				break;
			case 1:
				if (!pattern.equals(firstPattern)) {
					lpvw.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					tviw.setText("两次图形不一至，请重新输入！");
					// A mismatch sends the flow back to step 0, so the user must draw both
					// patterns again, not just the confirmation.
					this.lpvwstate = 0;
					// The Wrong display stays visible for 500 ms before the delayed clear wipes
					// the pattern.
					new Handler().postDelayed(new Runnable() {  
						public void run() {  
							lpvw.clearPattern();
						}
					}, 500);
				} else {
					// Only a pattern equal to firstPattern reaches this save.
					lpus.saveLockPattern(pattern);
					lpvw.clearPattern();
					tviw.setText("图形设置成功!");
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					this.finish();
				}
				break;
				
			case 2:
				if (val == 0) {
					lpvw.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					tviw.setText("密码错误，请重新输入！");
					// A wrong login pattern keeps step 2, so the user can retry any number of
					// times.
					this.lpvwstate = 2;
					new Handler().postDelayed(new Runnable() {  
						public void run() {  
							lpvw.clearPattern();
						}
					}, 500);
				} else {
					lpvw.clearPattern();
					tviw.setText("登陆成功!");
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					this.finish();
				}
			default:
				break;
		}
	}
	@Override
	public void onPatternStart() {
		Log.i("=========", "开始设定");
	}
	
	
	/**
	 * Returns 0 and resets the pattern view and prompt text when pass is the empty string;
	 * otherwise returns 1.
	 */
	public int isnull(String pass){
		if (pass.equals("")) {
			Toast.makeText(this, "您还未设置密码!!",Toast.LENGTH_SHORT).show();
			lpvw.clearPattern();
			tviw.setText("");
			return 0;
		}
		return 1;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same routing as the home button: set-up mode goes through LogoActivity, login mode
			// just closes.
			if (state == 100) {
				Intent intent = new Intent(context, LogoActivity.class);
				startActivity(intent);
			}
			this.finish();
			return true;
        }
		return super.onKeyDown(keyCode, event);
	}
}
