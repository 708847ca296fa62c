/*
 * Lists the entries from StatementActivity.listAccount whose category matches the "type" extra.
 * setData filters once in onCreate before viewInit hands the filtered list to an
 * AccountListAdapter, so the list does not refresh on resume. A type is matched against the part
 * of each entry's type text before "备注". For "其它收入" and "其它支出", only the first two characters are
 * matched, and the sign of the amount picks income (above zero) or expense (below zero), so zero
 * amounts fall in neither.
 */
package com.zalnovel.aijizhang;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;

import com.dk.animation.SwitchAnimationUtil;
import com.zalnovel.aijizhang.adapter.AccountListAdapter;
import com.zalnovel.aijizhang.model.AccountModel;

import java.util.ArrayList;

public class ChangXunActivity extends MyBaseActivtiy{
	AccountListAdapter adapter;
	private Context context;
	private ListView listView;
	private SwitchAnimationUtil mSwitchAnimationUtil ;
	private String type;
	private ArrayList<AccountModel> listAccount,myList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaxun);
		context=this;
		type = getIntent().getStringExtra("type");
		// Reads the static list that StatementActivity holds; if it is null, setData returns and
		// the list stays empty.
		listAccount = StatementActivity.listAccount;
		myList = new ArrayList<>();
		
		getSupportActionBar().setIcon(R.drawable.ic_launcher_title);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff1d314c));
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// setData must run before viewInit so the adapter is created over an already filled
		// myList.
		setData();
		viewInit();

	}

	public void setData(){
		if(listAccount==null){
			return;
		}
		for(int i=0;i<listAccount.size();i++){
			if(type.equals("其它收入")){
				// For "其它收入", substring(0, 2) is "其它", so an entry whose type before "备注" contains
				// "其它" and whose amount is above zero is kept.
				if(listAccount.get(i).getType().split("备注")[0].contains(type.substring(0, 2))){
					if(listAccount.get(i).getNum()>0){
						myList.add(listAccount.get(i));
					}
				}
			}else if(type.equals("其它支出")){
				if(listAccount.get(i).getType().split("备注")[0].contains(type.substring(0, 2))){
					if(listAccount.get(i).getNum()<0){
						myList.add(listAccount.get(i));
					}
				}
			}else{
				// Any other type is matched as a whole substring, regardless of the amount's sign.
				if(listAccount.get(i).getType().split("备注")[0].contains(type)){
					myList.add(listAccount.get(i));
				}
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The null check runs the entrance animation only on the first focus change, not each time
		// the window regains focus.
		if (mSwitchAnimationUtil == null) {
			mSwitchAnimationUtil = new SwitchAnimationUtil(30, 300, false);
			mSwitchAnimationUtil.startAnimation(getWindow().getDecorView(), SwitchAnimationUtil.AnimationType.HORIZON_CROSS);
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

	public void viewInit(){
			
			listView=(ListView) findViewById(R.id.accountfragment_listview);

			adapter = new AccountListAdapter(this, myList);
			listView.setAdapter(adapter);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		switch(menuId){
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
