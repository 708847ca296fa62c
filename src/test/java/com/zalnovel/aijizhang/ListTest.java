/*
 * Checks the main screen's three period pages (this month, last month, this year) and the record
 * list screen, using rows written straight into the database. add stores an AccountModel dated the
 * 10th of a month, with the category and first-level type inside its summary string. The tests
 * then compare the pages' formatted texts and the list rows against it. Only rows of the selected
 * first-level type count, a positive amount is income, and zero and negative amounts are listed as
 * spending. Flow.freshDatabase runs before each test, and helpers idle the main looper after
 * clicks and page changes because the screens load and switch tabs through posted work.
 */
package com.zalnovel.aijizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalnovel.aijizhang.adapter.FragmentStateAdapter;
import com.zalnovel.aijizhang.data.YeSqliteUtil;
import com.zalnovel.aijizhang.model.AccountModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

/** Period pages on the main screen and the record list. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {
    private final Calendar now = Calendar.getInstance();
    private final int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
    /**
     * The date is fixed once per test instance so every date in a test agrees. January wraps back:
     * month 1 of 2024 gives lastYear 2023 and lastMonth 12, while any other month keeps the year
     * and subtracts one.
     */
    private final int lastYear = month == 1 ? year - 1 : year, lastMonth = month == 1 ? 12 : month - 1;

    @Before
    public void freshDatabase() throws Exception {
        Flow.freshDatabase();
    }

    @Test
    public void periodPagesFollowTheButtonsAndOpenListOrYearReport() {
        add(year, month, 300, "工资");
        add(year, month, -120.5f, "伙食");
        add(year, month, -80, "旅行", "工作");
        add(lastYear, lastMonth, -40, "交通");
        add(lastYear, lastMonth, 25, "奖金", "工作");
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = ctl.get();
        ViewPager pager = main.findViewById(R.id.main_viewpager);

        // This month: 300 in and 120.5 out, so the balance is 179.50. The 80 travel row is on 工作
        // and stays out.
        assertEquals("本月余额: ￥179.50 本月收入: ￥300.00 本月支出: ￥120.50", page(main, 0));
        main.findViewById(R.id.shangyue_ib).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Last month holds only the 日常 spending of 40; the 25 bonus is on 工作 and does not count.
        assertEquals("上月余额: ￥-40.00 上月收入: ￥0.00 上月支出: ￥40.00", page(main, 1));
        // Setting the page directly stands in for the swipe, and the 今年 radio must follow it.
        pager.setCurrentItem(2); // a swipe to the last page checks 今年
        assertTrue(((RadioButton) main.findViewById(R.id.jinnian_ib)).isChecked());
        // The year page sums 日常 income only, so last month's 25 on 工作 is left out whatever the
        // month is.
        assertEquals("今年收入: ￥300.00", text(pageView(main, 2).findViewById(R.id.main_btn_moth_in)));

        // the year page opens the yearly report, the month pages the list on the matching tab
        pageView(main, 2).findViewById(R.id.main_btn_moth_out).performClick();
        Intent report = Flow.waitStarted(main, StatementActivity.class);
        // The year page's spending button opens the report with state 101 and the current
        // first-level type.
        assertEquals("101 日常", report.getIntExtra("state", 0) + " " + report.getStringExtra("type"));
        main.findViewById(R.id.benyue_ib).performClick();
        assertEquals(0, pager.getCurrentItem());
        pageView(main, 1).findViewById(R.id.main_btn_moth_out).performClick();
        AccountActivity list = Flow.follow(main, AccountActivity.class);
        // Lets the list's delayed tab switch run before its bar and tab are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(lastYear + "年 " + lastMonth + "月", actionBar(list));
        // The last-month spending button lands on tab 2, which shows the single 日常 spending row of
        // that month.
        assertEquals(2, ((ViewPager) list.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(1, rows(list, 2).getCount());

        // a chosen one-level type reaches the pages and travels to the list
        main.findViewById(R.id.tv_type).performClick();
        Intent pick = Flow.waitStarted(main, NewCheckTypeActivity.class);
        // The main screen is stopped before the type result arrives and restarted after, as the
        // system would do, so the pages are read only after resume.
        ctl.pause().stop();
        shadowOf(main).receiveResult(pick, 110, new Intent().putExtra("type", "工作"));
        ctl.restart().resume();
        // With 工作 chosen, this month holds only the -80 row.
        assertEquals("本月余额: ￥-80.00 本月收入: ￥0.00 本月支出: ￥80.00", page(main, 0));
        pageView(main, 0).findViewById(R.id.main_btn_moth_in).performClick();
        Intent in = Flow.waitStarted(main, AccountActivity.class);
        // The income button passes key 10, page 0 and the chosen type to the list.
        assertEquals("10 0 工作", in.getIntExtra("key", 0) + " " + in.getIntExtra("page", -1) + " "
                + in.getStringExtra("type"));
    }

    @Test
    public void recordListTabsPopupsDeleteAndEdit() {
        add(year, 5, 200, "工资");
        add(year, 5, -30, "伙食");
        add(year, 5, -10, "娱乐", "工作");
        // Rows two years back let the year popup reload a different year.
        add(year - 2, 5, -15, "交通");
        add(year - 2, 6, 70, "奖金");
        // Opens the list for May of this year on tab 0 with key 1.
        ActivityController<AccountActivity> ctl = list(year, 5, 0, 1);
        AccountActivity list = ctl.get();
        assertEquals(year + "年 5月", actionBar(list));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) list.findViewById(R.id.tabs)).getChildAt(0);
        // The tab strip's first child holds the tab views; the third is the spending tab, with its
        // title padded by spaces.
        assertEquals(" 支出 ", text(tabs.getChildAt(2)));
        // Tab 0 holds only May's two 日常 rows; the 工作 row is filtered out.
        assertEquals(2, rows(list, 0).getCount());
        assertEquals("工资 200.00", row(rows(list, 1), 0));
        tabs.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) list.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("伙食 -30.00", row(rows(list, 2), 0));

        // 删除, confirmed: gone from the list and from the database
        tap(rows(list, 2), 0);
        // Tapping a row opens a dialog. Its positive button picks 删除, and the next dialog's
        // positive button confirms it.
        button(AlertDialog.BUTTON_POSITIVE);
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, rows(list, 2).getCount());
        // Only the 200 row remains in the database for May and 日常.
        assertEquals(1, YeSqliteUtil.getInstance(list).getAllShoucang(year, 5, "日常").size());

        // 更改 opens JiyibiActivity1; coming back shows the change
        tap(rows(list, 1), 0);
        // On the first dialog, the negative button picks 更改.
        button(AlertDialog.BUTTON_NEGATIVE);
        JiyibiActivity1 edit = Flow.follow(list, JiyibiActivity1.class);
        ((EditText) edit.findViewById(R.id.jiyibi_edit_num)).setText("250");
        edit.findViewById(R.id.jiyibi_btn_save).performClick();
        assertTrue(edit.isFinishing());
        // A pause and resume brings the list back to the front, where it must show the edited 250.
        ctl.pause().resume();
        assertEquals("工资 250.00", row(rows(list, 1), 0));

        // the year popup offers this year and four before, the month popup 1 to 12; both reload
        list.getActionBar().getCustomView().findViewById(R.id.mainloc_text).performClick();
        View years = popup().getContentView();
        // The fifth year entry is four years back. Choosing year3 (two years back) reloads the
        // list for that year and keeps May.
        assertEquals((year - 4) + "年", text(years.findViewById(R.id.pop_statement_year5)));
        years.findViewById(R.id.pop_statement_year3).performClick();
        assertEquals((year - 2) + "年 5月", actionBar(list));
        assertEquals("交通 -15.00", row(rows(list, 0), 0));
        list.getActionBar().getCustomView().findViewById(R.id.mainloc_text2).performClick();
        popup().getContentView().findViewById(R.id.pop_statement_month6).performClick();
        assertEquals((year - 2) + "年 6月", actionBar(list));
        assertEquals("奖金 70.00", row(rows(list, 0), 0));
        // Choosing a month also closes the popup.
        assertFalse(popup().isShowing());
    }

    @Test
    public void januaryWrapsToDecemberOfTheYearBefore() {
        add(2023, 12, -45, "住房");
        add(2024, 1, -99, "旅行");
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        // The pages read these static fields. Setting them after setup and then pausing and
        // resuming puts January 2024 in force whatever the real date is.
        MainActivity.nian = "2024";
        MainActivity.yue = "1";
        ctl.pause().resume();
        assertEquals("上月余额: ￥-45.00 上月收入: ￥0.00 上月支出: ￥45.00", page(ctl.get(), 1));

        // Opened from January 2024 with page 1 and key 20, the list shows December 2023 and its
        // row.
        AccountActivity list = list(2024, 1, 1, 20).get();
        assertEquals("2023年 12月", actionBar(list));
        assertEquals("住房 -45.00", row(rows(list, 0), 0));
    }

    @Test
    public void positiveIsIncomeZeroAndNegativeAreSpending() {
        add(year, month, 5, "兼职");
        add(year, month, 0, "日用品");
        add(year, month, -3, "服饰");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 5 in and 3 out give a balance of 2; the zero row adds to neither total.
        assertEquals("本月余额: ￥2.00 本月收入: ￥5.00 本月支出: ￥3.00", page(main, 0));
        AccountActivity list = list(year, month, 0, 1).get();
        assertEquals(3, rows(list, 0).getCount());
        assertEquals(1, rows(list, 1).getCount());
        // The spending tab holds both the zero row and the -3 row, with the zero row second as
        // 0.00.
        assertEquals("日用品 0.00", row(rows(list, 2), 1));
    }

    /** Opens the record list as the main screen does, with the main screen's year and month set. */
    private static ActivityController<AccountActivity> list(int nian, int yue, int page, int key) {
        MainActivity.nian = nian + "";
        MainActivity.yue = yue + "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)
                .putExtra("page", page).putExtra("key", key).putExtra("type", "日常");
        ActivityController<AccountActivity> ctl = Robolectric.buildActivity(AccountActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the delayed switch to the key's tab
        return ctl;
    }

    private static String row(ListView lv, int position) {
        // Builds a fresh row view from the adapter instead of reading on-screen children, so the
        // text does not depend on layout.
        View v = lv.getAdapter().getView(position, null, lv);
        return text(v.findViewById(R.id.tv_title)) + " " + text(v.findViewById(R.id.tv_pay));
    }

    private static void tap(ListView lv, int position) {
        // Uses the child at the same index as the position, which matches only while the list is
        // not scrolled.
        lv.performItemClick(lv.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void add(int y, int m, float num, String category) {
        add(y, m, num, category, "日常");
    }

    private static void add(int y, int m, float num, String category, String type) {
        Calendar c = Calendar.getInstance();
        // Day 10 at noon. The millisecond field is set from the amount instead of being left at
        // the current time; for example, 300 gives 300 ms and -120.5 gives 120 ms.
        c.set(y, m - 1, 10, 12, 0, 0);
        c.set(Calendar.MILLISECOND, (int) Math.abs(num) % 1000);
        // The category and the first-level type are carried inside the summary string. The type
        // filtering checked above is driven by its 一级分类 part.
        YeSqliteUtil.getInstance(RuntimeEnvironment.getApplication()).addShoucang(new AccountModel(y, m, 10, num, 0,
                "类型：" + category + "  备注：无  一级分类：" + type, c.getTimeInMillis() + "", "无"));
    }

    /** The period page at position: balance, income and spending. */
    private static String page(FragmentActivity main, int position) {
        View v = pageView(main, position);
        return text(v.findViewById(R.id.main_btn_yu)) + " " + text(v.findViewById(R.id.main_btn_moth_in)) + " "
                + text(v.findViewById(R.id.main_btn_moth_out));
    }

    private static View pageView(FragmentActivity main, int position) {
        // Finds the page fragment by the tag FragmentPagerAdapter gives its items:
        // "android:switcher:" followed by the pager id and the position.
        return main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":" + position).getView();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String actionBar(AccountActivity list) {
        View bar = list.getActionBar().getCustomView();
        return text(bar.findViewById(R.id.mainloc_text)) + " " + text(bar.findViewById(R.id.mainloc_text2));
    }

    /** The list of the given tab (0 全部, 1 收入, 2 支出), shown as the user would. */
    private static ListView rows(AccountActivity list, int tab) {
        ViewPager pager = list.findViewById(R.id.pager);
        pager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is fetched only after its tab is selected and the looper idled, so its view
        // exists.
        return ((FragmentStateAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.accountfragment_listview);
    }
}
