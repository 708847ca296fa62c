/*
 * Shows lent-out and borrowed-in loan records side by side in two swipe-menu lists, each with a
 * header label and a footer total. dataInit loads every record from YeSqliteUtil, splits the
 * records by type into two lists and sums each list's amounts. viewInit then builds the lists,
 * adapters and footers from that state. The two adapters read the outer list fields on every call,
 * so after a reload a notifyDataSetChanged is enough to show the new data. Swiping a row offers
 * edit, which opens JieKuanEditActivity with the record, and delete, which removes it and reruns
 * onRestart to reload lists and totals.
 */
package com.zalnovel.aijizhang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dk.animation.SwitchAnimationUtil;
import com.zalnovel.aijizhang.data.YeSqliteUtil;
import com.zalnovel.aijizhang.model.JieKuanModel;
import com.zalnovel.swipemenurefreshlistview.SwipeMenu;
import com.zalnovel.swipemenurefreshlistview.SwipeMenuCreator;
import com.zalnovel.swipemenurefreshlistview.SwipeMenuItem;
import com.zalnovel.swipemenurefreshlistview.SwipeMenuListView;

import java.util.ArrayList;

/**
 * Description: 借贷详细列表显示界面
 * PackageName:com.zalnovel.aijizhang
 */
public class JieKuanInfoActivity extends MyBaseActivtiy {
    /**
     * Set in onCreate before dataInit runs, because the database helper is fetched with it.
     */
    private Context context;
    /**
     * Both adapters are created once in viewInit and reused; onRestart only notifies them of new
     * data.
     */
    JieChuAdapter jieChuAdapter;
    JieRuAdapter jieRuAdapter;
    private SwipeMenuListView jiekuan_listview, huankuan_listview;// 借款，还款listview
    TextView jiekuan_bottom, huankuan_bottom;
    private ImageButton ji_ji;
    /**
     * Replaced by new lists on every dataInit call. The adapters pick up the new instances because
     * they read these fields rather than keeping their own reference.
     */
    ArrayList<JieKuanModel> list_jiechu;
    ArrayList<JieKuanModel> list_jieru;
    /**
     * Sums of the amounts in list_jiechu and list_jieru. dataInit recomputes them from zero, and
     * they are shown in the footers.
     */
    long jiechu, jieru;
    private SwitchAnimationUtil mSwitchAnimationUtil;

    /**
     * Handles the swipe menu of the lent-out list. Index 0 and 1 follow the order in which creator
     * adds the edit and delete items, and position is used directly as an index into
     * jieChuAdapter's rows.
     */
    private SwipeMenuListView.OnMenuItemClickListener jiechu_onMenuItemClickListener=new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            switch (index){
                // 编辑
                case 0:
                    JieKuanModel jieKuanModel=jieChuAdapter.getItem(position);
                    Intent intent = new Intent(JieKuanInfoActivity.this, JieKuanEditActivity.class);
                    // Passing the record under "model" opens the editor on this entry; the add
                    // button opens the same screen without it.
                    intent.putExtra("model", jieKuanModel);
                    startActivity(intent);
                    break;
                // 删除
                case 1:
                    JieKuanModel jieKuanModel1=jieChuAdapter.getItem(position);
                    // The record is deleted by its id, not by its list position.
                    YeSqliteUtil.getInstance(context).deleteJieKuan(jieKuanModel1.getId());
                    // onRestart reloads both lists from the database and refreshes the adapters
                    // and footer totals, so the deleted row and its amount disappear at once.
                    onRestart();
                    break;
            }
            return false;
        }
    };

    /**
     * Works the same way as the lent-out listener, but reads rows from jieRuAdapter, so positions
     * index list_jieru.
     */
    private SwipeMenuListView.OnMenuItemClickListener jieru_onMenuItemClickListener=new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            switch (index){
                // 编辑
                case 0:
                    JieKuanModel jieKuanModel=jieRuAdapter.getItem(position);
                    Intent intent = new Intent(JieKuanInfoActivity.this, JieKuanEditActivity.class);
                    intent.putExtra("model", jieKuanModel);
                    startActivity(intent);
                    break;
                // 删除
                case 1:
                    JieKuanModel jieKuanModel1=jieRuAdapter.getItem(position);
                    YeSqliteUtil.getInstance(context).deleteJieKuan(jieKuanModel1.getId());
                    onRestart();
                    break;
            }
            return false;
        }
    };

    // listview侧滑菜单项的创建
    private SwipeMenuCreator creator=new SwipeMenuCreator() {
        // One creator is shared by both lists, so every row in either list gets the same two
        // items: edit first (index 0), then delete (index 1). Reordering them here changes what
        // the listeners' switch cases do.
        @Override
        public void create(SwipeMenu menu) {
            // 编辑项
            SwipeMenuItem editItem = new SwipeMenuItem(getApplicationContext());
            // 设置背景
            editItem.setBackground(new ColorDrawable(Color.rgb(0x62, 0xc9, 0xea)));
            // 设置宽度
            editItem.setWidth(dip2px(getApplicationContext(), 90));
            // 设置标题
            editItem.setTitle("编辑");
            // 设置大小
            editItem.setTitleSize(14);
            // 设置标题颜色
            editItem.setTitleColor(Color.WHITE);
            // 添加一个Item到Menu对象之中
            menu.addMenuItem(editItem);
            // 删除项
            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
            // 设置背景
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
            // 设置宽度
            deleteItem.setWidth(dip2px(getApplicationContext(), 90));
            // 设置标题
            deleteItem.setTitle("删除");
            // 设置大小
            deleteItem.setTitleSize(14);
            // 设置标题颜色
            deleteItem.setTitleColor(Color.WHITE);
            // 添加一个Item到Menu对象之中
            menu.addMenuItem(deleteItem);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiekuan_info);
        context = this;
        getSupportActionBar().setIcon(R.drawable.ic_launcher_title);
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(0xff1d314c));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // dataInit must run before viewInit, because viewInit reads jiechu and jieru for the
        // footer text and the adapters read list_jiechu and list_jieru.
        dataInit();
        viewInit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The null check runs the entry animation only once, on the first focus change, not each
        // time the window regains focus.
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

    /**
     * Loads every loan record and splits it on the type text. Only an exact "借出" goes to the
     * lent-out list and its sum; any other value counts as borrowed-in. Example: records of 100
     * 借出, 50 借入 and 30 借出 give jiechu 130 and jieru 50.
     */
    public void dataInit() {
        jiechu = 0;
        jieru = 0;
        list_jiechu = new ArrayList<JieKuanModel>();
        list_jieru = new ArrayList<JieKuanModel>();
        ArrayList<JieKuanModel> list = YeSqliteUtil.getInstance(context).getAllJieKuan();
        for (JieKuanModel jieKuanModel : list) {
            if (jieKuanModel.getType_jiekuan().equals("借出")) {
                // The amount is stored as text and must be a whole number. A value such as "12.5"
                // makes Long.parseLong throw NumberFormatException, and the exception leaves this
                // method.
                jiechu += Long.parseLong(jieKuanModel.getJinre_jiekuan());
                list_jiechu.add(jieKuanModel);
            } else {
                jieru += Long.parseLong(jieKuanModel.getJinre_jiekuan());
                list_jieru.add(jieKuanModel);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        dataInit();
        jieChuAdapter.notifyDataSetChanged();
        jieRuAdapter.notifyDataSetChanged();
        jiekuan_bottom.setText("金额\t\t"+jiechu);
        huankuan_bottom.setText("金额\t\t"+jieru);
    }

    /**
     * Builds both lists the same way: a header that labels the list, a footer that holds its
     * total, the shared swipe creator, an adapter and a menu listener.
     */
    public void viewInit() {
        ji_ji = (ImageButton) findViewById(R.id.ji_ji);
        // The add button opens JieKuanEditActivity with no "model" extra, unlike the edit item in
        // the swipe menu.
        ji_ji.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JieKuanInfoActivity.this,
                        JieKuanEditActivity.class);
                startActivity(intent);
            }
        });
        // 借出
        View jiechu_top_View = LayoutInflater.from(getApplicationContext()).inflate(R.layout.jiekuan_top_view, null);
        TextView tv_top_view = (TextView) jiechu_top_View.findViewById(R.id.tv_top_view);
        tv_top_view.setText("借出款项");
        // 借出合计
        View jiechu_bottom_View = LayoutInflater.from(getApplicationContext()).inflate(R.layout.jiekuan_bottom_view, null);
        // The footer TextView is kept in a field so onRestart can rewrite the total without
        // rebuilding the footer.
        jiekuan_bottom = (TextView) jiechu_bottom_View.findViewById(R.id.tv_bottom_view);
        jiekuan_bottom.setText("金额\t\t" + jiechu);
        jiekuan_listview = (SwipeMenuListView) findViewById(R.id.jiekuan_listview);
        // Header and footer are added before setAdapter, which older ListView versions require.
        jiekuan_listview.addHeaderView(jiechu_top_View);// 设置上下条目
        jiekuan_listview.addFooterView(jiechu_bottom_View);
        //创建listview侧滑菜单
       jiekuan_listview.setMenuCreator(creator);
        jieChuAdapter = new JieChuAdapter();
        jiekuan_listview.setAdapter(jieChuAdapter);
        // 监听侧拉菜单项的点击事件
        jiekuan_listview.setOnMenuItemClickListener(jiechu_onMenuItemClickListener);

        // 借入
        View jieru_top_View = LayoutInflater.from(getApplicationContext()).inflate(R.layout.jiekuan_top_view, null);
        TextView tv_top_view1 = (TextView) jieru_top_View.findViewById(R.id.tv_top_view);
        tv_top_view1.setText("借入款项");
        // 借入合计
        View jieru_bottom_View = LayoutInflater.from(getApplicationContext()).inflate(R.layout.jiekuan_bottom_view, null);
        huankuan_bottom = (TextView) jieru_bottom_View.findViewById(R.id.tv_bottom_view);
        huankuan_bottom.setText("金额\t\t" + jieru);
        // The borrowed-in records go into the list with id huankuan_listview, and its footer text
        // is held in huankuan_bottom.
        huankuan_listview = (SwipeMenuListView) findViewById(R.id.huankuan_listview);
        huankuan_listview.addHeaderView(jieru_top_View);// 设置上下条目
        huankuan_listview.addFooterView(jieru_bottom_View);
        //  创建listview侧滑菜单
        huankuan_listview.setMenuCreator(creator);
        jieRuAdapter = new JieRuAdapter();
        huankuan_listview.setAdapter(jieRuAdapter);
        //  监听侧拉菜单项的点击事件
        huankuan_listview.setOnMenuItemClickListener(jieru_onMenuItemClickListener);
    }

    /**
     * Converts density-independent pixels to pixels, rounding to the nearest value by adding 0.5
     * before the int cast. Example: 90 dp at density 1.5 is 135.0 + 0.5 = 135.5, cast to 135; at
     * density 2.0 it gives 180.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Serves list_jiechu rows. It reads the outer field on each call, so it shows the lists from
     * the latest dataInit.
     */
    class JieChuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list_jiechu.size();
        }

        @Override
        public JieKuanModel getItem(int position) {
            // position must be in 0..getCount()-1; otherwise ArrayList.get throws
            // IndexOutOfBoundsException.
            return list_jiechu.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index doubles as the id, so an id can point to a different record after a
            // reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a row view when the list offers one and inflates a new one only when none is
            // given. Every field is rewritten below, so no old data shows in a reused row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.jiekuan_item_view, null);
            }
            // 初始化布局控件
            TextView jinre_item_num = (TextView) convertView.findViewById(R.id.jinre_item_num);
            TextView lixi_item_num = (TextView) convertView.findViewById(R.id.lixi_item_num);
            TextView daoqi_item = (TextView) convertView.findViewById(R.id.daoqi_item);
            TextView jinkuanri_item_num = (TextView) convertView.findViewById(R.id.jinkuanri_item_num);
            TextView huankuanri_item_num = (TextView) convertView.findViewById(R.id.huankuanri_item_num);

            // 为布局填充数据
            JieKuanModel jieKuanModel = getItem(position);
            jinre_item_num.setText(jieKuanModel.getJinre_jiekuan());
            lixi_item_num.setText(jieKuanModel.getLixi_jiekuan());
            // 是否已过借款结束日期
            if(System.currentTimeMillis()>jieKuanModel.getTime_end_jiekuan()){
                daoqi_item.setText("已过期");
            }else{
                daoqi_item.setText("未过期");
            }
            jinkuanri_item_num.setText(JieKuanEditActivity.getTime(jieKuanModel.getTime_start_jiekuan()));
            huankuanri_item_num.setText(JieKuanEditActivity.getTime(jieKuanModel.getTime_end_jiekuan()));
            return convertView;
        }
    }

    /**
     * Works the same way as JieChuAdapter, except that it serves list_jieru.
     */
    class JieRuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list_jieru.size();
        }

        @Override
        public JieKuanModel getItem(int position) {
            return list_jieru.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.jiekuan_item_view, null);
            }
            // 初始化布局控件
            TextView jinre_item_num = (TextView) convertView.findViewById(R.id.jinre_item_num);
            TextView lixi_item_num = (TextView) convertView.findViewById(R.id.lixi_item_num);
            TextView daoqi_item = (TextView) convertView.findViewById(R.id.daoqi_item);
            TextView jinkuanri_item_num = (TextView) convertView.findViewById(R.id.jinkuanri_item_num);
            TextView huankuanri_item_num = (TextView) convertView.findViewById(R.id.huankuanri_item_num);

            // 为布局填充数据
            JieKuanModel jieKuanModel = getItem(position);
            jinre_item_num.setText(jieKuanModel.getJinre_jiekuan());
            lixi_item_num.setText(jieKuanModel.getLixi_jiekuan());
            // 是否已过借款结束日期
            if(System.currentTimeMillis()>jieKuanModel.getTime_end_jiekuan()){
                daoqi_item.setText("已过期");
            }else{
                daoqi_item.setText("未过期");
            }
            jinkuanri_item_num.setText(JieKuanEditActivity.getTime(jieKuanModel.getTime_start_jiekuan()));
            huankuanri_item_num.setText(JieKuanEditActivity.getTime(jieKuanModel.getTime_end_jiekuan()));
            return convertView;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow, enabled in onCreate, closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so pressing it does nothing on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
