/*
 * Screen for entering a new expense or income record. Its two pager pages are both
 * AddAccountFragment and carry the "type" category passed in. The title shows a date, either today
 * or year/month/day extras when a positive year is supplied, and a bottom date dialog can change
 * it. Date choices and the confirm tap are not handled here: they are posted on EventBus as
 * SettimeBean and UpdataJizhangBean for subscribers to handle.
 */
package com.zalnovel.aijizhang;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaverel.util.CustomDatePicker;
import com.quaverel.util.SettimeBean;
import com.quaverel.util.UpdataJizhangBean;
import com.zalnovel.aijizhang.fragment.AddAccountFragment;
import com.zalnovel.btviewpager.BtViewPager;
import com.zalnovel.btviewpager.BtViewPagerModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewJiyibiActivity extends MyBaseActivtiy {

    /**
     * Parallel arrays: index 0 is the expense page with id "101", index 1 is the income page with
     * id "102".
     */
    private String[] titles={"支出","收入"};
    private String[] pageID={"101","102"};
    
    public TextView tv_title_time_new;
    public TextView tv_time_yes;
    private BtViewPager pager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_jiyibi_new);
	initView();
    }
    private List<BtViewPagerModel> getList() {
        List<BtViewPagerModel> mlist=new ArrayList<BtViewPagerModel>();
        for(int i=0;i<titles.length;i++){
        	BtViewPagerModel s=new BtViewPagerModel();
        	// Every page gets the same "type" extra, which may be null when the extra is absent.
        	s.setOneType(getIntent().getStringExtra("type"));
        	s.setTitle(titles[i]);
        	s.setPageID(pageID[i]);
        	s.setNowClass(AddAccountFragment.class);
        	mlist.add(s);
        }
        return mlist;
    }
    private Calendar c;
    private CheckTimeDialog checkTimeDialog;
    private void initView() {
		// Each value defaults to 0 when missing, and the year > 0 test below relies on that.
		int year=getIntent().getIntExtra("year", 0);
		int month=getIntent().getIntExtra("month", 0);
		int day=getIntent().getIntExtra("day", 0);
		
		c=Calendar.getInstance();
		checkTimeDialog=new CheckTimeDialog(NewJiyibiActivity.this);
		tv_title_time_new=(TextView) findViewById(R.id.tv_title_time_new);
		tv_title_time_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilt on each click so the picker opens on today and not on the last choice.
				checkTimeDialog=new CheckTimeDialog(NewJiyibiActivity.this);
				checkTimeDialog.show();
			}
		});
		// Calendar.MONTH is zero-based, so March is 2 and is shown as 2024-3-… style text.
		tv_title_time_new.setText(c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.DAY_OF_MONTH));
		tv_time_yes=(TextView) findViewById(R.id.tv_time_yes);
		tv_time_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is true when the income page (index 1) is showing. The event's
				// subscribers do the saving.
				UpdataJizhangBean uj=new UpdataJizhangBean(pager.getCurrentItem()==1);
				EventBus.getDefault().post(uj);
			}
		});
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		HorizontalScrollView hsv_view=(HorizontalScrollView) findViewById(R.id.hsv_view);
		LinearLayout hsv_content=(LinearLayout) findViewById(R.id.hsv_content);
		ImageView img1=(ImageView) findViewById(R.id.img1);
		pager=(BtViewPager) findViewById(R.id.pager);
		// The pager must exist before this point, because the confirm listener above reads
		// pager.getCurrentItem().
		pager.setPageDate(this, getList(), hsv_view, img1, hsv_content, false, 1);
		if(year>0){
			// The month extra is shown as passed, with no +1.
			tv_title_time_new.setText(year+"-"+month+"-"+day);
			float num=getIntent().getFloatExtra("num", 0);
			// A positive "num" selects the income page. Zero or negative selects expense.
			pager.setCurrentItem(num>0?1:0, true);
		}
	}
	private class CheckTimeDialog extends Dialog{
		private CustomDatePicker dataPicker;
		private ImageButton ib_yes,ib_no;
		public CheckTimeDialog(Context context) {
			super(context,R.style.timepicker);
			initView();
		}
		private void initView(){
			View view=LayoutInflater.from(getContext()).inflate(R.layout.layout_check_time, null);
			setContentView(view);
			ib_yes=(ImageButton) view.findViewById(R.id.ib_yes);
			ib_no=(ImageButton) view.findViewById(R.id.ib_no);
			Window dialogWindow = getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Full width, wrap height, pinned to the bottom, with the CheckTimeAnim animation.
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.CheckTimeAnim);
			dialogWindow.setAttributes(lp);
			Calendar calendar=Calendar.getInstance();
			dataPicker=(CustomDatePicker) findViewById(R.id.dataPicker);
			dataPicker.setDividerColor(Color.parseColor("#46B8F7"));
			// Seed the fields with today so that confirming without touching the picker posts
			// today's date.
			nian=calendar.get(Calendar.YEAR);
			// zero-based month, as delivered by the date picker
			month=calendar.get(Calendar.MONTH);
			day=calendar.get(Calendar.DAY_OF_MONTH);
			dataPicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 
					new DatePicker.OnDateChangedListener() {
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							nian=year;
							month=monthOfYear;
							day=dayOfMonth;
						}
					});
			Date date=new Date();
			// Caps the picker at the current moment, so future dates cannot be picked.
			dataPicker.setMaxDate(date.getTime());
			
			ib_yes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The event carries the zero-based month, while the title adds 1 for display.
					SettimeBean st=new SettimeBean(nian,month,day);
					EventBus.getDefault().post(st);
					tv_title_time_new.setText(nian+"-"+(month+1)+"-"+day);
					dismiss();
				}
			});
			ib_no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		
		/**
		 * nian is the year. These fields are written by the picker listener and read on confirm.
		 */
		private int nian,month,day;
	}
	
	
}
