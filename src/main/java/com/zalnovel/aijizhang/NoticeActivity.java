/*
 * Consent screen shown before LogoActivity. Tapping enter with the box checked stores
 * "isShowLogoPage" as true and moves on. If that flag is already stored, the screen skips straight
 * to LogoActivity on every later launch.
 */
package com.zalnovel.aijizhang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.quaverel.util.SPHelper;

public class NoticeActivity extends MyBaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notice_view);
		final CheckBox cb_notice = (CheckBox) findViewById(R.id.cb_notice);
		// Pre-checked, so the user agrees unless they untick it.
		cb_notice.setChecked(true);
		findViewById(R.id.tv_notice_title).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(NoticeActivity.this,
								AboutActivity.class);
						// The "title" extra is read by AboutActivity to show the privacy notice.
						intent.putExtra("title", "用户隐私说明");
						startActivity(intent);
					}
				});
		findViewById(R.id.tv_in_app).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (cb_notice.isChecked()) {
					SPHelper.putBoolean(NoticeActivity.this, "isShowLogoPage",
							true);
					Intent intent = new Intent(NoticeActivity.this,
							LogoActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(NoticeActivity.this, "请先勾选同意按钮", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		// Runs after the listeners are set, but finishing right away means they are never used.
		if (SPHelper.getBoolean(this, "isShowLogoPage")) {
			Intent intent = new Intent(this, LogoActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
