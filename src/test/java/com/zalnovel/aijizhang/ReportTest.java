/*
 * Robolectric tests that fill the account database with dated records and open StatementActivity
 * as a monthly (state 100) or yearly (state 101) report limited to the 一级分类 日常. Each test then
 * reads back the category rows, their progress bars and the three totals. The add helpers write
 * records through YeSqliteUtil and report builds the activity. rows, totals and actionBar turn its
 * views into strings that are compared with expected text. Period popups are reached through the
 * latest popup window, and drillDown follows a tapped row into ChangXunActivity.
 */
package com.zalnovel.aijizhang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnovel.aijizhang.data.YeSqliteUtil;
import com.zalnovel.aijizhang.model.AccountModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Reports (StatementActivity) and their drill-down (ChangXunActivity). */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private final Calendar now = Calendar.getInstance();
    private final int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
    /**
     * A second month of the same year that never equals month: month 1 gives 2 and month 5 gives
     * 4. Records placed there must stay out of the current monthly report.
     */
    private final int other = month == 1 ? 2 : month - 1;

    @Before
    public void freshDatabase() throws Exception {
        // Runs before every test, so each test adds its records to the state that
        // Flow.freshDatabase sets up.
        Flow.freshDatabase();
    }

    @Test
    public void monthlyReportSumsEachCategoryAndOpensItsRecords() {
        // Adds 宠物 as an expense category and 理财 as an income category under 日常. The expected rows
        // show each one placed just before the catch-all row of its side.
        MApplication.getInstence().saveOutputType(Arrays.asList("宠物"), "日常");
        MApplication.getInstence().saveIntputType(Arrays.asList("理财"), "日常");
        add(year, month, 1000, "工资");
        add(year, month, 200, "奖金");
        add(year, month, 50, "理财");
        add(year, month, -300, "旅行");
        add(year, month, -100, "伙食");
        add(year, month, -60, "宠物");
        // Same month but under 一级分类 工作. The 日常 report leaves it out, so 交通 stays at 0.00 and the
        // expense total is 300 + 100 + 60 = 460.
        add(year, month, -40, "交通", "无", "工作");
        // Lies in the other month, so it is absent here and is the only record once that month is
        // chosen.
        add(year, other, -70, "住房", "房租", "日常");
        StatementActivity report = report(100);
        assertEquals("月报表", report.getActionBar().getTitle());
        assertEquals(year + "年 " + month + "月", actionBar(report));
        // Each bar uses the category sum as progress and its side's total as max, so 旅行 is 300 of
        // 460. Categories with no record still get a 0.00 row.
        assertEquals("[旅行 ￥300.00 300/460, 住房 ￥0.00 0/460, 伙食 ￥100.00 100/460, 服饰 ￥0.00 0/460, "
                + "日用品 ￥0.00 0/460, 娱乐 ￥0.00 0/460, 交通 ￥0.00 0/460, 宠物 ￥60.00 60/460, 其它支出 ￥0.00 0/460]",
                rows(report, R.id.statement_item_layout).toString());
        // The income total is 1000 + 200 + 50 = 1250, which gives the difference 1250 - 460 = 790
        // checked below.
        assertEquals("[工资 ￥1000.00 1000/1250, 奖金 ￥200.00 200/1250, 兼职 ￥0.00 0/1250, 个体 ￥0.00 0/1250, "
                + "理财 ￥50.00 50/1250, 其它收入 ￥0.00 0/1250]", rows(report, R.id.statement_item_layout2).toString());
        assertEquals("收入总额(￥)：1250.00 支出总额(￥)：460.00 收支差额(￥)：790.00", totals(report));

        // the month popup reloads; a row opens the records of its category
        report.getActionBar().getCustomView().findViewById(R.id.mainloc_text2).performClick();
        // The popup's month button is found by building the id name pop_statement_month plus the
        // month number, e.g. pop_statement_month4 when other is 4.
        popup().findViewById(report.getResources().getIdentifier("pop_statement_month" + other, "id",
                report.getPackageName())).performClick();
        assertEquals(year + "年 " + other + "月", actionBar(report));
        // Child 1 of the expense rows is 住房 in the fixed row order, so the click after this opens
        // only that record with its note 房租.
        assertEquals("收入总额(￥)：0.00 支出总额(￥)：70.00 收支差额(￥)：-70.00", totals(report));
        ((ViewGroup) report.findViewById(R.id.statement_item_layout)).getChildAt(1).performClick();
        assertEquals("[住房 房租 -70.00]", drillDown(report));
    }

    @Test
    public void categorySumsKeepTheCents() {
        // 12.7 + 3.5 shows as ￥16.20, but the bar reads 16/16 because progress and max are whole
        // numbers. Likewise 0.5 + 0.75 shows ￥1.25 with a bar of 1/1.
        add(year, month, -12.7f, "伙食");
        add(year, month, -3.5f, "伙食");
        add(year, month, 0.5f, "奖金");
        add(year, month, 0.75f, "奖金");
        StatementActivity report = report(100);
        assertEquals("伙食 ￥16.20 16/16", rows(report, R.id.statement_item_layout).get(2));
        assertEquals("奖金 ￥1.25 1/1", rows(report, R.id.statement_item_layout2).get(1));
    }

    @Test
    public void yearlyReportHidesTheMonthAndReloadsByYear() {
        add(year, month, -20, "娱乐");
        add(year, other, 80, "兼职");
        // Last year's record is outside the current year's totals and becomes the only record
        // after switching to year - 1.
        add(year - 1, 7, -35, "服饰");
        StatementActivity report = report(101);
        assertEquals("年报表", report.getActionBar().getTitle());
        View bar = report.getActionBar().getCustomView();
        // The yearly report hides the month selector held in relat.
        assertEquals(View.GONE, bar.findViewById(R.id.relat).getVisibility());
        // The year totals take income 80 from the other month and expense 20 from this month, so
        // both months of the current year count.
        assertEquals("收入总额(￥)：80.00 支出总额(￥)：20.00 收支差额(￥)：60.00", totals(report));

        bar.findViewById(R.id.mainloc_text).performClick();
        // The year popup counts backwards from this year: pop_statement_year5 shows year - 4 and
        // pop_statement_year2 picks year - 1.
        assertEquals((year - 4) + "年", text(popup(), R.id.pop_statement_year5));
        popup().findViewById(R.id.pop_statement_year2).performClick();
        assertEquals((year - 1) + "年", text(bar, R.id.mainloc_text));
        assertEquals("收入总额(￥)：0.00 支出总额(￥)：35.00 收支差额(￥)：-35.00", totals(report));
        // Row 3 of the expense side is 服饰.
        assertEquals("服饰 ￥35.00 35/35", rows(report, R.id.statement_item_layout).get(3));
    }

    @Test
    public void catchAllRowsTakeOnlyTheirSideAndNotesDoNotCount() {
        // A 其它 record goes to 其它收入 or to 其它支出 according to the sign of its amount.
        add(year, month, 30, "其它");
        add(year, month, -40, "其它");
        // The note 伙食钱 does not move this expense to 伙食, and the positive 伙食 record is income. So
        // the 伙食 expense row stays 0.00 and the expense total is 40 + 15 = 55.
        add(year, month, -15, "交通", "伙食钱", "日常");
        add(year, month, 25, "伙食", "退款", "日常");
        StatementActivity report = report(100);
        List<String> out = rows(report, R.id.statement_item_layout);
        assertEquals("[伙食 ￥0.00 0/55, 交通 ￥15.00 15/55, 其它支出 ￥40.00 40/55]",
                Arrays.asList(out.get(2), out.get(6), out.get(7)).toString());
        // The income max is 55 = 30 + 25. The positive 伙食 record counts in the income total even
        // though the income side shows no 伙食 row.
        assertEquals("其它收入 ￥30.00 30/55", rows(report, R.id.statement_item_layout2).get(4));
    }

    @Test
    public void drillDownListsTheRowsCategoryOnItsSide() {
        add(year, month, 30, "其它");
        add(year, month, -40, "其它");
        add(year, month, -5, "其它");
        // A 交通 expense whose note is 其它 and a 其它 expense under 工作 must both stay out of the 其它支出
        // list.
        add(year, month, -15, "交通", "其它", "日常");
        add(year, month, -9, "其它", "无", "工作");
        StatementActivity report = report(100);
        ViewGroup out = report.findViewById(R.id.statement_item_layout);
        // The last child of each side is its catch-all row. The expense one lists only the
        // negative 其它 records of 日常, and the income one lists only the positive record.
        out.getChildAt(out.getChildCount() - 1).performClick();
        assertEquals("[其它 无 -40.00, 其它 无 -5.00]", drillDown(report));
        ViewGroup in = report.findViewById(R.id.statement_item_layout2);
        in.getChildAt(in.getChildCount() - 1).performClick();
        assertEquals("[其它 无 30.00]", drillDown(report));
        // Child 6 of the expense side is 交通, and its list holds the record whose note is 其它.
        out.getChildAt(6).performClick();
        assertEquals("[交通 其它 -15.00]", drillDown(report));
    }

    private static void add(int y, int m, float num, String category) {
        add(y, m, num, category, "无", "日常");
    }

    private static void add(int y, int m, float num, String category, String note, String type) {
        Calendar c = Calendar.getInstance();
        // Every record falls at noon on day 10 of month m; Calendar months are 0-based, hence m -
        // 1.
        c.set(y, m - 1, 10, 12, 0, 0);
        // Milliseconds derived from the amount give records with different amounts different time
        // strings. For example, -300 gives 2100 % 1000 = 100 ms and 50 gives 350 ms.
        c.set(Calendar.MILLISECOND, (int) Math.abs(num * 7) % 1000);
        YeSqliteUtil.getInstance(RuntimeEnvironment.getApplication()).addShoucang(new AccountModel(y, m, 10, num, 0,
                "类型：" + category + "  备注：" + note + "  一级分类：" + type, c.getTimeInMillis() + "", note));
    }

    private static StatementActivity report(int state) {
        // The tests' asserted titles show that state 100 gives the monthly report and 101 the
        // yearly one. The type 日常 limits the report to records of that 一级分类.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatementActivity.class)
                .putExtra("state", state).putExtra("type", "日常");
        // setup() takes the activity through create, start and resume, so the rows exist before
        // the test reads them.
        return Robolectric.buildActivity(StatementActivity.class, intent).setup().get();
    }

    private static String actionBar(Activity a) {
        View bar = a.getActionBar().getCustomView();
        return text(bar, R.id.mainloc_text) + " " + text(bar, R.id.mainloc_text2);
    }

    private static View popup() {
        // Returns the newest popup window the application has shown, so it must be read after the
        // click that opens that popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Each row: name, sum and bar (progress/max). */
    private static List<String> rows(Activity a, int layout) {
        ViewGroup g = a.findViewById(layout);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            View r = g.getChildAt(i);
            ProgressBar bar = r.findViewById(R.id.item_statement_bili);
            // Produces one string per row, such as 旅行 ￥300.00 300/460, in the order of the
            // layout's children.
            rows.add(text(r, R.id.item_statement_name) + " " + text(r, R.id.item_statement_num) + " "
                    + bar.getProgress() + "/" + bar.getMax());
        }
        return rows;
    }

    private static String totals(Activity a) {
        View v = a.getWindow().getDecorView();
        // Joins the income, expense and difference texts with spaces, reading them from the decor
        // view.
        return text(v, R.id.statement_btn_allin) + " " + text(v, R.id.statement_btn_allout) + " "
                + text(v, R.id.statement_btn_cha);
    }

    /** Follows the tap on a report row to ChangXunActivity and lists its records. */
    private static String drillDown(Activity report) {
        // Each adapter item is inflated with no convertView and read as title, content and pay,
        // e.g. 住房 房租 -70.00.
        ListView lv = Flow.follow(report, ChangXunActivity.class).findViewById(R.id.accountfragment_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View r = lv.getAdapter().getView(i, null, lv);
            rows.add(text(r, R.id.tv_title) + " " + text(r, R.id.tv_content) + " " + text(r, R.id.tv_pay));
        }
        return rows.toString();
    }

    private static String text(View v, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
