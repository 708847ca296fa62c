/*
 * Shows a grid of ledger categories and returns the tapped one to its caller. The grid lists the
 * fixed preset names first, then the user-added names kept in addType. The add dialog and the
 * long-press delete both edit addType, save it through MApplication and then refresh TypeAdapter,
 * so the list, the stored copy and the grid stay in step.
 */
package com.zalnovel.aijizhang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NewCheckTypeActivity extends MyBaseActivtiy {
	/**
	 * User-added category names. Grid positions after the presets map into this list, and it is
	 * replaced in initView by the stored list.
	 */
	private List<String> addType=new ArrayList<String>();
	/**
	 * Twelve icons. One is picked at random for each cell each time the cell is bound, so a cell's
	 * icon can change when the grid redraws.
	 */
	private static final int[] TYPE_RES={
		R.drawable.ic_page1,R.drawable.ic_page2,
		R.drawable.ic_page3,R.drawable.ic_page4,
		R.drawable.ic_page5,R.drawable.ic_page6,
		R.drawable.ic_page7,R.drawable.ic_page8,
		R.drawable.ic_page9,R.drawable.ic_page10,
		R.drawable.ic_page11,R.drawable.ic_page12};
	private static final String[] TYPE_NAME={
		"日常","户外","结婚","节日","校园",
		"宝宝","外卖","家庭","装修"};
	private Random random=new Random();
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_check_type);
        initView();
    }
    /**第一层分类类型**/
    
    private TypeAdapter typeAdapter;
	private void initView() {
		// Load the saved user categories before the adapter is created, so the first layout
		// already counts them.
		addType=MApplication.getInstence().getOneLevelType();
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.rl_add_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A fresh dialog per click, so it starts with the dismissed state cleared.
				addTypeDialog=new AddTypeDialog(NewCheckTypeActivity.this);
				addTypeDialog.show();
			}
		});
		GridView gv_type=(GridView) findViewById(R.id.gv_type);
		typeAdapter = new TypeAdapter();
		gv_type.setAdapter(typeAdapter);
	}
	/**添加类型**/
	private AddTypeDialog addTypeDialog;
	private class AddTypeDialog extends Dialog{
		private EditText et_addtype;
		private ImageButton ib_no;
		private ImageButton ib_yes;
		public AddTypeDialog(Context context) {
			super(context,R.style.addtype_style_dialog);
			init();
		}
		private void init(){
			View view=LayoutInflater.from(getContext()).inflate(R.layout.layout_add_type, null);
			this.setContentView(view);
			et_addtype=(EditText) view.findViewById(R.id.et_addtype);
			ib_no=(ImageButton) view.findViewById(R.id.ib_no);
			ib_yes=(ImageButton) view.findViewById(R.id.ib_yes);
			ib_no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
			ib_yes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The name must pass three checks in order: it must not be empty, it must be
					// at most 3 UTF-16 chars (so up to three Chinese characters), and it must not
					// duplicate a preset or an added name.
					String type=et_addtype.getText().toString();
					if(TextUtils.isEmpty(type)){
						Toast.makeText(NewCheckTypeActivity.this,"输入不能为空", 1000).show();
						return;
					}
					if(type.length()>3){
						Toast.makeText(NewCheckTypeActivity.this,"分类名不能超过3个字", 1000).show();
						return;
					}
					if(typeAdapter.isExitType(type)){
						Toast.makeText(NewCheckTypeActivity.this,"已经存在该分类", 1000).show();
						return;
					}
					// Append, persist the whole list, then refresh so getCount picks up the new
					// size.
					addType.add(type);
					MApplication.getInstence().saveOneLevelType(addType);
					typeAdapter.notifyDataSetChanged();
					dismiss();
				}
			});
			setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					// Clear the input on every dismissal, whether by cancel, confirm or back key,
					// so the next opening starts empty.
					et_addtype.setText("");
				}
			});
		}
	}
	private class TypeAdapter extends BaseAdapter{
		public int getCount() {
			// For example, 9 presets and 2 added names give 11 cells.
			return TYPE_NAME.length+addType.size();
		}
		public String getItem(int position) {
			// Same as position < TYPE_NAME.length. With 9 presets, position 9 maps to
			// addType.get(0).
			if(position+1<=TYPE_NAME.length){
				return TYPE_NAME[position];
			}else{
				return addType.get(position-TYPE_NAME.length);
			}
		}
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Returns true for any name that is not a preset, which means every added name is
		 * deletable.
		 */
		public boolean isAddType(String type){
			for(int i=0;i<TYPE_NAME.length;i++){
				if(TextUtils.equals(type, TYPE_NAME[i])){
					return false;
				}
			}
			return true;
		}
		public boolean isExitType(String type){
			// Scans presets and added names alike through getItem, so a new name that matches a
			// preset is rejected.
			for(int i=0;i<getCount();i++){
				if(TextUtils.equals(type, getItem(i))){
					return true;
				}
			}
			return false;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=LayoutInflater.from(NewCheckTypeActivity.this).inflate(R.layout.item_add_type, null);
			}
			TextView tv_add_type=(TextView) convertView.findViewById(R.id.ib_add_type);
			ImageView iv_add_type=(ImageView) convertView.findViewById(R.id.iv_add_type);
			// Final so the click listeners below capture this cell's name, not a later rebind's.
			final String type=getItem(position);
			tv_add_type.setText(type);
			iv_add_type.setImageResource(TYPE_RES[random.nextInt(TYPE_RES.length)]);
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent=new Intent(NewCheckTypeActivity.this,MainActivity.class);
					intent.putExtra("type", type);
					// Hands the chosen name back under the "type" extra with result code 110, then
					// closes.
					setResult(110, intent);
					finish();
				}
			});
			
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					if(!isAddType(type)){	//预置分类，无法删除
						return false;
					}
					new AlertDialog.Builder(NewCheckTypeActivity.this)
					.setTitle("操作提示")
					.setMessage("你要删除该分类")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// remove(Object) deletes only the first matching entry. Duplicates
							// cannot arise because adding is blocked for existing names.
							if(addType.contains(type)){
								addType.remove(type);
							}
							MApplication.getInstence().saveOneLevelType(addType);
							notifyDataSetChanged();
						}
					})
					.setNegativeButton("否", null)
					.create().show();
					// consume the long press so the item click does not also fire
					return true;
				}
			});
			return convertView;
		}
	}
	
}
