/*
 * Fills the rows of an account record list from AccountModel items, showing the day of the month,
 * the full time, a category and note taken from the type text, and the amount with its icon.
 * Positive amounts are drawn in green, and zero or negative ones in red. setCurrentSelecIndex
 * toggles a selected row and refreshes the list.
 */
package com.zalnovel.aijizhang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnovel.aijizhang.MApplication;
import com.zalnovel.aijizhang.R;
import com.zalnovel.aijizhang.model.AccountModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 账单详情adapter
 * 
 * @Description 记录收入和支出
 *
 */
public class AccountListAdapter extends BaseAdapter {
	private ArrayList<AccountModel> list;
	private Context context;
	private SimpleDateFormat sdf;
	DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * -1 means no row is selected.
	 */
	private int currentSelecIndex = -1 ;
	public void setCurrentSelecIndex(int pos){
		// Tapping the selected row again clears it, e.g. pos 3 gives 3, and pos 3 again gives -1.
		if(currentSelecIndex == pos)
			currentSelecIndex = -1 ;
		else
			currentSelecIndex = pos ;
		notifyDataSetChanged();
	}
	
	public AccountListAdapter(Context context,ArrayList<AccountModel> list) {
		this.context = context;
		this.list = list;
		// The time text is read as epoch milliseconds, so "1700000000000" formats as a "yyyy/MM/dd
		// HH:mm" string in the device zone.
		sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public AccountModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycles convertView when one is given, but looks up each child view again on every
		// call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_content_view, null);
		}
		TextView tvTime = (TextView)convertView.findViewById(R.id.tv_time);
		TextView tvIndex = (TextView)convertView.findViewById(R.id.tv_index);
		TextView tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
		TextView tvContent = (TextView)convertView.findViewById(R.id.tv_content);
		TextView tvPay = (TextView)convertView.findViewById(R.id.tv_pay);
		ImageView ivTitle = (ImageView)convertView.findViewById(R.id.iv_title);
		AccountModel accountModel = getItem(position);
		tvIndex.setText(new SimpleDateFormat("dd").format(new Date(Long.parseLong(accountModel.getTime()))));

		// The type text is split on two spaces, e.g. "类型：餐饮  备注：午饭" gives the title 餐饮 and the
		// note 午饭.
		String[] titles = accountModel.getType().split("  ");
		tvTitle.setText(titles[0].replace("类型：", ""));
		// With no second part the index throws and the catch shows 无; an empty note shows 无 as
		// well.
		try {
			tvContent.setText(titles[1].replace("备注：", "").isEmpty() ? "无":titles[1].replace("备注：", ""));
		}catch (Exception e){
			tvContent.setText("无");
		}
		// Two decimals, e.g. 12.5 shows as "12.50"; the icon is chosen from the title text and the
		// amount.
		tvPay.setText(df.format(accountModel.getNum()));
		if(accountModel.getNum()>0){
			tvPay.setTextColor(Color.parseColor("#3EAF3E"));
			ivTitle.setImageResource(MApplication.getInstence().getIconResouce(tvTitle.getText().toString(),accountModel.getNum()));
		}else {
			tvPay.setTextColor(Color.parseColor("#D43333"));
			ivTitle.setImageResource(MApplication.getInstence().getIconResouce(tvTitle.getText().toString(),accountModel.getNum()));
		}
		tvTime.setText(sdf.format(new Date(Long.parseLong(accountModel.getTime()))));

		return convertView;
	}
	

	class ViewTag{
		TextView tvDate;
		TextView tvTitle;
		TextView tvCurrentNum;
		TextView tvYuCount;

		LinearLayout llMenu;
		TextView tvDelete;
	}
}
