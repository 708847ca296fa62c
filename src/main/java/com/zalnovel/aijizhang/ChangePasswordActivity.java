/*
 * Lets the user manage the app's lock after proving they know the current password. The entered
 * old password is digested with IOTool.md5Digest and compared with the "password" string in the
 * "jizhang" preferences. One shared click listener handles three buttons, and each one re-checks
 * the old password on its own. Clearing overwrites the stored digest and clears the gesture lock.
 * Changing stores the digest of a new, confirmed six-character entry. The gesture button opens
 * CreateJiugongActivity in set-up mode (state 100). The back key returns to MainActivity, while
 * the action-bar home only closes this screen.
 */
package com.zalnovel.aijizhang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dk.animation.SwitchAnimationUtil;
import com.quaverel.lock.LockPatternUtils;
import com.quaverel.util.IOTool;
import com.quaverel.util.MenuTool;

public class ChangePasswordActivity extends MyBaseActivtiy {

	//View
	private EditText editPassword1;
	private EditText editPassword2;
	private EditText edit_old_pass;
	
	// 变量
	private Context context;
	private SwitchAnimationUtil mSwitchAnimationUtil; 
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_changepassword);
		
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

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The null check makes the entrance animation run only on the first focus change; later
		// focus changes find the field set and skip it.
		if (mSwitchAnimationUtil == null) {
			mSwitchAnimationUtil = new SwitchAnimationUtil(30, 300, false);
			mSwitchAnimationUtil.startAnimation(this.getWindow().getDecorView(), SwitchAnimationUtil.AnimationType.HORIZON_CROSS);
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
	
	
	public void dataInit() {
	
	}
	
	public void viewInit() {
		edit_old_pass = (EditText)this.findViewById(R.id.create_edit_old_password1);
		editPassword1 = (EditText)this.findViewById(R.id.create_edit_password1);
		editPassword2 = (EditText)this.findViewById(R.id.create_edit_password2);
		this.findViewById(R.id.btn_set_jiugong).setOnClickListener(onClick);
		this.findViewById(R.id.btn_change_pass).setOnClickListener(onClick);
		// All three buttons share onClick, which dispatches on the view id.
		this.findViewById(R.id.btn_clear_pass).setOnClickListener(onClick);
	}
	
	//***************************************************************************** View 相应
		View.OnClickListener onClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				//清除密码（手势和数字）
					case R.id.btn_clear_pass:
						SharedPreferences sp_clear_pass = ChangePasswordActivity.this.getSharedPreferences("jizhang", Context.MODE_PRIVATE);
						// Only the old-password field is checked when clearing; the two
						// new-password fields are not read in this branch.
						if (!IOTool.md5Digest(edit_old_pass.getText().toString()).equals(sp_clear_pass.getString("password", ""))) {
							Toast.makeText(context, "密码验证错误!", Toast.LENGTH_SHORT).show();
							return;
						}
						SharedPreferences.Editor editor_clear_pass = sp_clear_pass.edit();
						// The key is overwritten with the literal text "null" rather than removed,
						// so later getString calls no longer fall back to the "" default.
						editor_clear_pass.putString("password", "null");
						editor_clear_pass.commit();
						LockPatternUtils lpus = new LockPatternUtils(context);
						// Clears the gesture pattern as well, so both kinds of lock are removed in
						// one step.
						lpus.clearLock();
						Toast.makeText(context, "密码清除成功!", Toast.LENGTH_SHORT).show();
						ChangePasswordActivity.this.finish();
						break;
					//修改密码（数字密码）
					case R.id.btn_change_pass:
						MenuTool.deleteEditFcous(editPassword2, context);
						SharedPreferences sp = ChangePasswordActivity.this.getSharedPreferences("jizhang", Context.MODE_PRIVATE);
						// Validation runs in a fixed order and stops at the first failing check,
						// each with its own toast: empty fields, wrong old password, mismatched
						// new entries, then length.
						if (edit_old_pass.getText().toString().equals("") || 
								editPassword1.getText().toString().equals("") || 
								editPassword2.getText().toString().equals("")) {
							Toast.makeText(context, "密码不可为空!", Toast.LENGTH_SHORT).show();
							return;
						}
						if (!IOTool.md5Digest(edit_old_pass.getText().toString()).equals(sp.getString("password", ""))) {
							Toast.makeText(context, "密码验证错误!", Toast.LENGTH_SHORT).show();
							return;
						}
						if (!editPassword1.getText().toString().equals(editPassword2.getText().toString())) {
							Toast.makeText(context, "两次新密码不一致!", Toast.LENGTH_SHORT).show();
							return;
						}
						// Both new entries are already equal here, so checking one length covers
						// both; for example "123456" passes while "12345" is rejected.
						if (editPassword1.length() != 6) {
							Toast.makeText(context, "请输入6位数密码!", Toast.LENGTH_SHORT).show();
							return;
						}
						SharedPreferences.Editor editor = sp.edit();
						// editPassword2 holds the same text as editPassword1 at this point; only
						// its digest is stored, never the plain text.
						editor.putString("password", IOTool.md5Digest(editPassword2.getText().toString()));
						// commit writes synchronously, so the new digest is persisted before the
						// activity finishes.
						editor.commit();
						Toast.makeText(context, "密码修改成功!", Toast.LENGTH_SHORT).show();
						ChangePasswordActivity.this.finish();
						break;
					//设置手势密码
					case R.id.btn_set_jiugong:
						SharedPreferences sp_jiugong = ChangePasswordActivity.this.getSharedPreferences("jizhang", Context.MODE_PRIVATE);
						if (!IOTool.md5Digest(edit_old_pass.getText().toString()).equals(sp_jiugong.getString("password", ""))) {
							Toast.makeText(context, "密码验证错误!", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(context, CreateJiugongActivity.class);
						// State 100 makes CreateJiugongActivity start in draw-and-confirm mode
						// instead of login mode.
						intent.putExtra("state", 100);
						startActivity(intent);
						break;
					default: 
						break;
				}
			}
	};
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		// Home only finishes this screen; unlike the back key it does not start MainActivity, and
		// super still supplies the return value.
		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed so no options menu opens.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back explicitly starts MainActivity before finishing instead of relying on the back
			// stack.
			Intent intent = new Intent(context, MainActivity.class);
			startActivity(intent);
			this.finish();
			return true;
        }
		return super.onKeyDown(keyCode, event);
	}
}
