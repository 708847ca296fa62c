/*
 * Shows the income, expense and balance totals for one period, chosen by state 0, 1 or 2 (current
 * month, previous month, current year), filtered by a type value. On each onResume, setData reads
 * the year and month strings held in MainActivity and fetches the matching AccountModel list from
 * YeSqliteUtil. It then sums the list and writes three labels. setData also sets the label
 * listeners: taps open AccountActivity on monthly pages and StatementActivity on the yearly page.
 */
package com.zalnovel.aijizhang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnovel.aijizhang.AccountActivity;
import com.zalnovel.aijizhang.MainActivity;
import com.zalnovel.aijizhang.R;
import com.zalnovel.aijizhang.StatementActivity;
import com.zalnovel.aijizhang.data.YeSqliteUtil;
import com.zalnovel.aijizhang.model.AccountModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MainFragment extends Fragment {
    private int state;
    private String type;

    private TextView tvYu, tvMothIn, tvMothOut;

    /**
     * Fields are assigned directly on the new instance. state picks the period branch in setData,
     * and type is passed to every query and every outgoing Intent.
     */
    public static MainFragment getInstance(int state, String type) {
        MainFragment mainFragment = new MainFragment();
        mainFragment.state = state;
        mainFragment.type = type;
        return mainFragment;
    }

    public void setType(String type) {
        this.type = type;
    }

    private int currentYear;
    private int currentMonth;
    private float mothIn;
    private float mothOut;
    /**
     * Copied from state in setData and sent as the page extra to AccountActivity. A value of 2
     * switches the labels to the yearly listener.
     */
    int page = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置Fragment要显示的布局
     *
     * @return 布局View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, null);
        // The three labels are looked up once here and reused by every later setData call, so
        // setData must run after this method.
        tvYu = (TextView) view.findViewById(R.id.main_btn_yu);
        tvMothIn = (TextView) view.findViewById(R.id.main_btn_moth_in);
        tvMothOut = (TextView) view.findViewById(R.id.main_btn_moth_out);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here updates the totals each time the fragment returns to the foreground, for
        // example after AccountActivity closes.
        setData(); //页面重新加载时读取数据
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    Calendar cal = Calendar.getInstance();
    /**
     * The pattern 0.00 prints two decimals with a leading zero, so 0.5 becomes 0.50 and 0 becomes
     * 0.00.
     */
    DecimalFormat df = new DecimalFormat("0.00");

    /**
     * 对页面数据进行重置
     */
    public void setData() {
        // The totals are fields, so they are reset first; otherwise repeated calls would add onto
        // earlier sums.
        mothIn = 0;
        mothOut = 0;
        String mt_title = "", out_title = "", yu_title = "";
        ArrayList<AccountModel> list_account_n = null;
        switch (state) {
            case 0: //本月
                page = 0;
                currentYear = Integer.parseInt(MainActivity.nian);
                int yue = Integer.parseInt(MainActivity.yue);
                currentMonth = yue;
                list_account_n = YeSqliteUtil.getInstance(getActivity()).getAllShoucang(Integer.parseInt(MainActivity.nian), yue, type);
                mt_title = "本月收入: ￥";
                out_title = "本月支出: ￥";
                yu_title = "本月余额: ￥";
                break;
            case 1: //上月
                page = 1;
                currentYear = Integer.parseInt(MainActivity.nian);
                // The previous month wraps across the year: month 1 of year Y becomes 0 here, then
                // month 12 of year Y-1.
                currentMonth = Integer.parseInt(MainActivity.yue)-1;
                if (currentMonth < 1) {
                    currentMonth = 12;
                    currentYear = currentYear-1;
                }
                list_account_n = YeSqliteUtil.getInstance(getActivity()).getAllShoucang(currentYear, currentMonth,type);
                mt_title = "上月收入: ￥";
                out_title = "上月支出: ￥";
                yu_title = "上月余额: ￥";
                break;
            case 2: //今年
                page = 2;
                // This overload takes only the year, so the whole year's records are summed;
                // currentYear and currentMonth keep their earlier values.
                list_account_n = YeSqliteUtil.getInstance(getActivity()).getAllShoucang(Integer.parseInt(MainActivity.nian), type);
                mt_title = "今年收入: ￥";
                out_title = "今年支出: ￥";
                yu_title = "今年余额: ￥";
                break;
        }
        for (int i = 0; i < list_account_n.size(); i++) {
            AccountModel accountModel = list_account_n.get(i);
            // Positive amounts count as income; zero and negative amounts go to the expense total,
            // which stays at zero or below. For example, 100, -30.5 and 0 give income 100 and
            // expense -30.5.
            if (accountModel.getNum() > 0) {
                mothIn = mothIn + accountModel.getNum();
            } else {
                mothOut = mothOut + accountModel.getNum();
            }
        }
        // Expense is shown as its absolute value, and the balance is income minus that value, so
        // 100 and -30.5 show a balance of 69.50.
        tvYu.setText(yu_title + df.format(mothIn - Math.abs(mothOut)));
        tvMothIn.setText(mt_title + df.format(mothIn));
        tvMothOut.setText(out_title + df.format(Math.abs(mothOut)));

        if (page == 2) {
            tvMothIn.setOnClickListener(onClick1);
            tvMothOut.setOnClickListener(onClick1);
        } else {
            tvMothIn.setOnClickListener(onClick);
            tvMothOut.setOnClickListener(onClick);
        }

    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_btn_moth_in: //收入
                    Intent intent_in = new Intent(getActivity(), AccountActivity.class);
                    // key 10 marks the income label and key 20 the expense label; page and type
                    // tell AccountActivity which period and type to list.
                    intent_in.putExtra("key", 10);
                    intent_in.putExtra("page", page);
                    intent_in.putExtra("type", type);
                    startActivity(intent_in);
                    break;
                case R.id.main_btn_moth_out: //支出
                    Intent intent_out = new Intent(getActivity(), AccountActivity.class);
                    intent_out.putExtra("key", 20);
                    intent_out.putExtra("page", page);
                    intent_out.putExtra("type", type);
                    startActivity(intent_out);
                    break;
            }
        }
    };
    /**
     * Used only on the yearly page. Both labels send the same extras (state 101 and type), so
     * these extras do not tell StatementActivity which label was tapped.
     */
    View.OnClickListener onClick1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_btn_moth_in: //收入
                    Intent intent_zhanghu = new Intent(getActivity(), StatementActivity.class);
                    intent_zhanghu.putExtra("state", 101);
                    intent_zhanghu.putExtra("type", type);
                    startActivity(intent_zhanghu);
                    break;
                case R.id.main_btn_moth_out: //支出
                    Intent intent_pro = new Intent(getActivity(), StatementActivity.class);
                    intent_pro.putExtra("state", 101);
                    intent_pro.putExtra("type", type);
                    startActivity(intent_pro);
                    break;
            }
        }
    };

    String nian;
    String yue;
}
