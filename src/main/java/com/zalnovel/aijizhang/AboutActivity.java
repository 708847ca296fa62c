/*
 * Shows the about screen, with a dark action bar whose up arrow closes the screen, and the version
 * name from MenuTool.
 */
package com.zalnovel.aijizhang;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.quaverel.util.MenuTool;

/**
 * App name, version and a short text about the app; titled with the "title" extra, else 关于.
 */
public class AboutActivity extends MyBaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		String title = getIntent().getStringExtra("title");
		// An empty or missing title extra falls back to the default title.
		getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? "关于" : title);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff1d314c));
		// Shows the up arrow, which the platform reports as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((TextView) findViewById(R.id.tv_about_version)).setText("版本 " + MenuTool.getVersion(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes this screen; the call still goes on to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
