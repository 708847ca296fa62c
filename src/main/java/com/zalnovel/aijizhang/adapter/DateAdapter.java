/*
 * Turns a list of account records into day rows for a list view. The first row holds today's total
 * and the second holds yesterday's. After those comes one row per record from any other day, each
 * showing its own value rather than a sum for its date. The rows are built once in the
 * constructor, so later changes to the source list do not show up.
 */
package com.zalnovel.aijizhang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnovel.aijizhang.R;
import com.zalnovel.aijizhang.model.AccountModel;
import com.zalnovel.aijizhang.model.DateModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DateAdapter extends BaseAdapter {
	private ArrayList<DateModel> newList;
	/**
	 * Running totals for today and yesterday; they start at 0 and getNewData adds to them only
	 * once, from the constructor.
	 */
	private float jin,zuo;
	private Context context;
	public DateAdapter(Context context,ArrayList<AccountModel> list) {
		this.context = context;
		newList =new ArrayList<>();
		getNewData(list);

	}
	@Override
	public int getCount() {
		return newList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public DateModel getItem(int position) {
		return newList.get(position);
	}

	private ArrayList<DateModel> getNewData(ArrayList<AccountModel> list){
		Calendar today = Calendar.getInstance();
		//今天日期
		int year = today.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added, e.g. March gives 3, to compare against the
		// month stored in each record.
		int month = today.get(Calendar.MONTH )+1;
		int day = today.get(Calendar.DAY_OF_MONTH);
		//昨天日期
		Calendar yesterday = Calendar.getInstance();
		// Subtracting a day lets Calendar roll over month and year, e.g. 1 January gives 31
		// December of the year before.
		yesterday.add(Calendar.DATE,-1);
		int year2 = yesterday.get(Calendar.YEAR);
		int month2 = yesterday.get(Calendar.MONTH )+1;
		int day2 = yesterday.get(Calendar.DAY_OF_MONTH);



		//今天
		for(AccountModel accountmodel : list){
			if (accountmodel.getYear() == year && accountmodel.getMonth()==month&& accountmodel.getDay() == day){
				jin+=accountmodel.getYunum();
			}
		}
		DateModel dateModel = new DateModel();
		dateModel.setTitle("今天");
		// Two decimals, e.g. records of 20 and -5 today give "15.00"; with no records today the
		// row still shows "0.00".
		dateModel.setContent(new DecimalFormat("0.00").format(jin));
		newList.add(dateModel);
		//昨天
		for(AccountModel accountmodel : list){
			if (accountmodel.getYear() == year2 && accountmodel.getMonth()==month2&& accountmodel.getDay() == day2){
				zuo+=accountmodel.getYunum();
			}
		}
		DateModel dateModel2 = new DateModel();
		dateModel2.setTitle("昨天");
		dateModel2.setContent(new DecimalFormat("0.00").format(zuo));
		newList.add(dateModel2);

		//取出非今日昨日的记录的月与日
		for(AccountModel a : list){
			// Records from today or yesterday are skipped because the two total rows already count
			// them.
			if((a.getYear() == year && a.getMonth() == month && a.getDay() == day)||(a.getYear() == year2 && a.getMonth() == month2 && a.getDay() == day2)){
				continue;
			}else {//除去今日和昨日的
				DateModel dateModel3 = new DateModel();
				dateModel3.setTitle(a.getMonth()+"-"+a.getDay());
				// Uses the plain number text without DecimalFormat, so 3.5 shows as "3.5" rather
				// than "3.50".
				dateModel3.setContent(a.getYunum()+"");
				newList.add(dateModel3);
			}
		}

		return newList;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView =  View.inflate(context, R.layout.dateitem_view,null);
		}
		TextView date_tv = (TextView) convertView.findViewById(R.id.date_tv);
		TextView content_tv = (TextView) convertView.findViewById(R.id.content_tv);
		DateModel dateModel = getItem(position);
		date_tv.setText(dateModel.getTitle());
		// A tab and the unit 元 follow each value.
		content_tv.setText(dateModel.getContent()+"\t元");
		return convertView;
	}
	
	class ViewTag{
		TextView tvDate;
		TextView tvTitle;
		TextView tvCurrentNum;
		TextView tvYuCount;
		
		TextView tvDelete;
	}

}
