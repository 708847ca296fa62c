/*
 * Robolectric tests for the records: seeding the database, the main screen's monthly list and
 * totals, the month picker, the first-level type list, and the new, quick and edit record screens.
 * Records are written straight through YeSqliteUtil with add, whose millisecond timestamp becomes
 * the record's key. Screens are built from the intents that earlier screens started (next) and
 * kept in opened, so each test's screens are destroyed afterwards and the database is reset before
 * and after every test. Results are read from toasts, dialog messages, list rows, the totals
 * labels and the "accountyu" balance in the "jizhang" preferences.
 */
package com.zalnovel.aijizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalnovel.aijizhang.data.YeSqliteUtil;
import com.zalnovel.aijizhang.model.AccountModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The main screen, month picker, types and records, run as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp") // tall enough for the main list to lay out every row
public class RecordTest {
    /**
     * Holds every controller built by startMain and next, so closeAll can destroy them all.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final Calendar now = Calendar.getInstance();
    /**
     * MONTH counts from zero, so one is added; records seeded with this year and month show on the
     * main screen when it opens.
     */
    private final int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
    private ActivityController<MainActivity> mainC;
    private MainActivity main;

    @Before
    public void freshStore() throws Exception {
        // Flow.freshDatabase runs before each test and again in closeAll, so no test sees
        // another's records.
        Flow.freshDatabase();
    }

    /** Destroyed screens leave EventBus, so a later test's save reaches only its own pages. */
    @After
    public void closeAll() throws Exception {
        for (ActivityController<?> c : opened) {
            // A screen that has already finished may throw when destroyed; the error is ignored so
            // the other controllers are still destroyed and the store still reset.
            try {
                c.destroy();
            } catch (RuntimeException ignored) {
            }
        }
        freshStore();
    }

    @Test
    public void mainScreenShowsTheMonthOfItsTypeAndDeletesARecord() {
        // Types are written as "类型：X  备注：Y  一级分类：Z". The wage record has no 一级分类 part, yet the
        // test expects it in the 日常 view, while the 户外 record must not appear there.
        String lunch = add(year, month, 1, -12.5f, "类型：伙食  备注：午饭  一级分类：日常");
        String pay = add(year, month, 2, 100f, "类型：工资  备注：");
        add(year, month, 2, -30f, "类型：交通  备注：  一级分类：户外");
        // The previous month wraps to December of the year before when the current month is
        // January.
        add(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1, 3, -5f, "类型：伙食  备注：");
        startMain();

        // Income 100, expense 12.50, balance 100 − 12.50 = 87.50; the 户外 expense and last month's
        // record are left out.
        assertTotals("87.50", "100.00", "-12.50");
        ListView lv = main.findViewById(R.id.lv_content);
        assertEquals(2, lv.getAdapter().getCount());
        // Rows are ordered newest day first. A blank note shows as 无, income shows green and
        // expenses red, and the time column comes from the record's key.
        assertRow(lv, 0, "02", "工资", "无", "100.00", "#3EAF3E", R.drawable.gongzi_i, pay);
        assertRow(lv, 1, "01", "伙食", "午饭", "-12.50", "#D43333", R.drawable.huoshi_o, lunch);

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals("更改还是删除", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // In the first dialog the positive button picks delete, and in the second it confirms.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("你要删除这条记录吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // isAdd looks a record up by its time key, and the deleted wage record is gone.
        assertFalse(db().isAdd(pay));
        assertEquals(1, lv.getAdapter().getCount());
        // With only the lunch left, income drops to 0.00 and the balance to −12.50.
        assertTotals("-12.50", "0.00", "-12.50");
    }

    @Test
    public void monthPickerShowsThePickedMonth() {
        add(2021, 3, 9, -40f, "类型：住房  备注：房租  一级分类：日常");
        add(year, month, 1, 7f, "类型：奖金  备注：");
        startMain();
        // At first only the current month's 7.00 counts, and the March 2021 rent does not.
        assertTotals("7.00", "7.00", "0.00");

        ((TextView) main.findViewById(R.id.main_time_tv_new)).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Positive rows bring earlier values to the middle, so dragging down by year − 2021 rows
        // goes back to 2021. For month − 3 in January the count is −2, which drags the other way.
        turn((PickerView) d.findViewById(R.id.dialog_nian), year - 2021);
        turn((PickerView) d.findViewById(R.id.dialog_yue), month - 3);
        d.findViewById(R.id.dialog_btn_enter).performClick();
        idle();

        assertFalse(d.isShowing());
        assertEquals("2021年3月", text(main, R.id.main_time_tv_new));
        // Only the rent from the picked month is left in the totals and in the single list row.
        assertTotals("-40.00", "0.00", "-40.00");
        ListView lv = main.findViewById(R.id.lv_content);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("房租", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void oneLevelTypesPickAddAndDelete() {
        add(year, month, 1, -20f, "类型：交通  备注：  一级分类：旅游");
        add(year, month, 1, 5f, "类型：工资  备注：");
        startMain();
        main.findViewById(R.id.tv_type).performClick();
        NewCheckTypeActivity types = next(main, NewCheckTypeActivity.class);
        GridView gv = types.findViewById(R.id.gv_type);
        // Nine preset first-level types, in this order.
        String[] presets = {"日常", "户外", "结婚", "节日", "校园", "宝宝", "外卖", "家庭", "装修"};
        assertEquals(presets.length, gv.getAdapter().getCount());
        for (int i = 0; i < presets.length; i++) {
            assertEquals(presets[i], gv.getAdapter().getItem(i));
        }

        // Refused names: an empty one, one of four characters against a limit of three, and a
        // preset that already exists.
        String[][] refused = {{"", "输入不能为空"}, {"长途旅行", "分类名不能超过3个字"}, {"户外", "已经存在该分类"}};
        for (String[] r : refused) {
            assertEquals(r[1], addType(types, r[0]));
        }
        // 旅游 is accepted and becomes the tenth item.
        addType(types, "旅游");
        assertEquals(10, gv.getAdapter().getCount());

        // a preset ignores a long press; the kept type comes back on the next visit
        Dialog before = ShadowDialog.getLatestDialog();
        // performLongClick returns false on a preset, and assertSame shows that no new dialog
        // opened.
        assertFalse(gv.getChildAt(0).performLongClick());
        assertSame(before, ShadowDialog.getLatestDialog());
        // Going back finishes the page, and on reopening, the kept type reads back at position 9.
        types.findViewById(R.id.ib_back).performClick();
        assertTrue(types.isFinishing());
        main.findViewById(R.id.tv_type).performClick();
        types = next(main, NewCheckTypeActivity.class);
        gv = types.findViewById(R.id.gv_type);
        assertEquals("旅游", gv.getAdapter().getItem(9));

        // Runs pending work so that the grid's child views exist before the click.
        idle();
        gv.getChildAt(9).performClick();
        assertTrue(types.isFinishing());
        // The page finishes with result code 110 and the picked type; the test passes that result
        // to main itself through receiveResult, using the intent main started for a result.
        assertEquals(110, shadowOf(types).getResultCode());
        Intent picked = shadowOf(types).getResultIntent();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 110, picked);
        assertEquals("旅游", text(main, R.id.tv_type));
        // Under 旅游 only the −20 record counts; the wage record has no 一级分类 part and is left out.
        assertTotals("-20.00", "0.00", "-20.00");
        assertEquals(1, ((ListView) main.findViewById(R.id.lv_content)).getAdapter().getCount());

        // A long press on a kept type opens the delete confirmation, and after it the grid is back
        // to nine and the app's kept list is empty.
        assertTrue(gv.getChildAt(9).performLongClick());
        assertEquals("你要删除该分类", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(9, gv.getAdapter().getCount());
        assertTrue(MApplication.getInstence().getOneLevelType().isEmpty());
    }

    @Test
    public void newRecordSavesTheShownPageAndEditReplacesIt() {
        startMain();
        main.findViewById(R.id.ib_jiyibi).performClick();
        NewJiyibiActivity nj = next(main, NewJiyibiActivity.class);
        LinearLayout tabs = nj.findViewById(R.id.hsv_content);
        assertEquals("支出", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("收入", ((TextView) tabs.getChildAt(1)).getText().toString());
        // The expense page shows eight types, then 添加 in the ninth cell (position 8).
        GridView out = page(nj, 0).findViewById(R.id.gv_type);
        assertEquals(9, out.getAdapter().getCount());
        assertEquals("伙食", out.getAdapter().getItem(0));
        assertEquals("添加", out.getAdapter().getItem(8));
        // Tapping 添加 opens a dialog with a text field; the new type 宠物 takes position 8 and is
        // stored under 日常.
        out.performItemClick(out.getChildAt(8), 8, 8);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("宠物");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("宠物", out.getAdapter().getItem(8));
        assertEquals(Arrays.asList("宠物"), MApplication.getInstence().getOutputType("日常"));

        EditText num = page(nj, 0).findViewById(R.id.et_num);
        // An empty amount and a lone "." both give 请输入金额!, while "0" gives 金额不可为零!.
        assertEquals("请输入金额!", save(nj));
        num.setText("0");
        assertEquals("金额不可为零!", save(nj));
        num.setText(".");
        assertEquals("请输入金额!", save(nj));
        nj.findViewById(R.id.tv_title_time_new).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.dataPicker)).updateDate(year, month - 1, 1);
        d.findViewById(R.id.ib_yes).performClick();
        // The date label is year-month-day with no zero padding.
        assertEquals(year + "-" + month + "-1", text(nj, R.id.tv_title_time_new));
        num.setText("25.5");
        assertEquals("记账成功", save(nj));
        assertTrue(nj.isFinishing());
        List<AccountModel> saved = db().getAllShoucang(year, month, "日常");
        assertEquals(1, saved.size());
        // An empty note is stored as 无; an expense is stored negative, 25.5 becoming −25.5.
        assertEquals("类型：宠物  备注：无  一级分类：日常", saved.get(0).getType());
        assertEquals(-25.5f, saved.get(0).getNum(), 0);
        assertEquals(1, saved.get(0).getDay());
        // The balance in the preferences follows the save and goes to −25.5.
        assertEquals(-25.5f, balance(), 0);
        // The main screen is run through restart and resume so it shows the new record.
        backToMain();
        assertTotals("-25.50", "0.00", "-25.50");

        // 更改: the record is shown on its page; saving the income page replaces it
        ListView lv = main.findViewById(R.id.lv_content);
        // In the first dialog the negative button is 更改, which opens the record on its own page.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        press(DialogInterface.BUTTON_NEGATIVE);
        nj = next(main, NewJiyibiActivity.class);
        assertEquals(year + "-" + month + "-1", text(nj, R.id.tv_title_time_new));
        // The amount comes back without its sign.
        assertEquals("25.5", ((EditText) page(nj, 0).findViewById(R.id.et_num)).getText().toString());
        GridView gv = page(nj, 0).findViewById(R.id.gv_type);
        // A selected type cell has white text; cell 8 is 宠物.
        assertEquals(Color.WHITE, ((TextView) gv.getChildAt(8)).getCurrentTextColor()); // 宠物 selected
        tabs = nj.findViewById(R.id.hsv_content);
        // Switches to the income tab, then idles so its page gets built.
        tabs.getChildAt(1).performClick();
        idle();
        gv = page(nj, 1).findViewById(R.id.gv_type);
        // Position 1 on the income page is 奖金, as the saved type shows.
        gv.performItemClick(gv.getChildAt(1), 1, 1);
        ((EditText) page(nj, 1).findViewById(R.id.et_num)).setText("300");
        ((EditText) page(nj, 1).findViewById(R.id.et_note)).setText("年终");
        assertEquals("记账成功", save(nj));
        saved = db().getAllShoucang(year, month, "日常");
        // Saving from the other page still leaves a single record, because the edit replaces the
        // old one.
        assertEquals(1, saved.size());
        assertEquals("类型：奖金  备注：年终  一级分类：日常", saved.get(0).getType());
        assertEquals(300f, saved.get(0).getNum(), 0);
        // 0 − (−25.5) takes back the old expense, and +300 adds the new income, giving 300.
        assertEquals(300f, balance(), 0); // the replaced expense left the balance
        backToMain();
        assertTotals("300.00", "300.00", "0.00");
    }

    @Test
    public void quickRecordChecksSavesAndReports() {
        startMain();
        main.findViewById(R.id.main_btn_ji).performClick();
        JiyibiActivity q = next(main, JiyibiActivity.class);
        assertEquals("请输入金额!", quickSave(q));
        ((EditText) q.findViewById(R.id.jiyibi_edit_num)).setText("0");
        assertEquals("金额不可为零!", quickSave(q));
        ((EditText) q.findViewById(R.id.jiyibi_edit_num)).setText(".");
        assertEquals("请输入金额!", quickSave(q));
        assertFalse(q.isFinishing());

        // Choosing income shows the income detail group and hides the expense group.
        q.findViewById(R.id.jiyibi_radiobutton_in).performClick();
        assertEquals(View.VISIBLE, q.findViewById(R.id.jiyibi_radiogroup_indetail).getVisibility());
        assertEquals(View.GONE, q.findViewById(R.id.jiyibi_radiogroup_outdetail).getVisibility());
        q.findViewById(R.id.jiyibi_radiobutton_in_jj).performClick();
        q.findViewById(R.id.jiyibi_text_date).performClick();
        // This screen's date dialog is a platform DatePickerDialog and is confirmed with its
        // positive button.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(year, month - 1, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(year + "年" + month + "月1日", text(q, R.id.jiyibi_text_date));
        ((EditText) q.findViewById(R.id.jiyibi_edit_num)).setText("88");
        ((EditText) q.findViewById(R.id.et_input_detail)).setText("年终");
        assertEquals("记账成功", quickSave(q));
        assertTrue(q.isFinishing());

        List<AccountModel> saved = db().getAllShoucang(year, month, "日常");
        assertEquals(1, saved.size());
        // The quick screen stores no 一级分类 part, yet the record still shows in the 日常 totals below.
        assertEquals("类型：奖金  备注：年终", saved.get(0).getType());
        assertEquals(88f, saved.get(0).getNum(), 0);
        assertEquals(1, saved.get(0).getDay());
        backToMain();
        assertTotals("88.00", "88.00", "0.00");
        View row = ((ListView) main.findViewById(R.id.lv_content)).getChildAt(0);
        assertEquals("奖金", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        main.findViewById(R.id.ib_tongji).performClick();
        StatementActivity report = next(main, StatementActivity.class);
        LinearLayout rows = report.findViewById(R.id.statement_item_layout2);
        // The second child of the report's second item layout is expected to hold 奖金.
        View bonus = rows.getChildAt(1);
        assertEquals("奖金", ((TextView) bonus.findViewById(R.id.item_statement_name)).getText().toString());
        // The report amount has a ￥ sign and two decimals.
        assertEquals("￥88.00", ((TextView) bonus.findViewById(R.id.item_statement_num)).getText().toString());
    }

    @Test
    public void editFromTheRecordListShowsAndReplacesTheRecord() {
        String old = add(year, month, 1, -18f, "类型：交通  备注：打车  一级分类：日常");
        // add writes only to the database, so the balance is set by hand to match the seeded −18
        // expense.
        MApplication.getInstence().getSharedPreferences("jizhang", 0).edit().putFloat("accountyu", -18f).commit();
        startMain();
        main.findViewById(R.id.main_menu_account).performClick();
        AccountActivity list = next(main, AccountActivity.class);
        // The list lives in the first fragment of AccountActivity.
        ListView lv = list.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.accountfragment_listview);
        assertEquals("交通", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("打车", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // 更改 from this list opens JiyibiActivity1.
        press(DialogInterface.BUTTON_NEGATIVE);
        JiyibiActivity1 edit = next(list, JiyibiActivity1.class);

        assertTrue(((RadioButton) edit.findViewById(R.id.jiyibi_radiobutton_out)).isChecked());
        assertTrue(((RadioButton) edit.findViewById(R.id.jiyibi_radiobutton_out_jt)).isChecked());
        assertEquals("打车", text(edit, R.id.et_input_detail));
        // The amount shows as an unsigned float string, "18.0".
        assertEquals("18.0", text(edit, R.id.jiyibi_edit_num));
        assertEquals(year + "年" + month + "月1日", text(edit, R.id.jiyibi_text_date));
        ((EditText) edit.findViewById(R.id.jiyibi_edit_num)).setText(".");
        // Clearing the toasts means that a save which showed no toast reads as null.
        ShadowToast.reset();
        edit.findViewById(R.id.jiyibi_btn_save).performClick();
        assertEquals("请输入金额!", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.jiyibi_edit_num)).setText("20");
        edit.findViewById(R.id.jiyibi_btn_save).performClick();
        assertTrue(edit.isFinishing());
        // −18 + 18 − 20 = −20: the old expense is taken back and the new one added.
        assertEquals(-20f, balance(), 0); // the old -18 left the balance
        // The old key is gone; the single record left keeps type and note, with the new amount.
        assertFalse(db().isAdd(old));
        List<AccountModel> saved = db().getAllShoucang(year, month, "日常");
        assertEquals(1, saved.size());
        assertEquals("类型：交通  备注：打车  一级分类：日常", saved.get(0).getType());
        assertEquals(-20f, saved.get(0).getNum(), 0);
    }

    // ---- helpers ----

    private String add(int y, int m, int d, float num, String type) {
        Calendar c = Calendar.getInstance();
        // Records are set at 10:00 of the given day; months are 1-based here, so m − 1 is passed
        // to Calendar.
        c.set(y, m - 1, d, 10, 0, 0);
        // The milliseconds come from the amount: 12.5 gives 12, and 100 and −30 on the same day
        // give 100 and 30, so records on one day get different keys.
        c.set(Calendar.MILLISECOND, (int) Math.abs(num) % 1000);
        // This time string is the record's key, returned for isAdd and for the date check in
        // assertRow.
        String time = String.valueOf(c.getTimeInMillis());
        db().addShoucang(new AccountModel(y, m, d, num, 0, type, time, ""));
        return time;
    }

    private static float balance() {
        // Reads the running balance under "accountyu" in the "jizhang" preferences, 0 when absent.
        return MApplication.getInstence().getSharedPreferences("jizhang", 0).getFloat("accountyu", 0);
    }

    private YeSqliteUtil db() {
        return YeSqliteUtil.getInstance(MApplication.getInstence());
    }

    private void startMain() {
        mainC = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(mainC);
        main = mainC.get();
        idle();
    }

    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // Flow.waitStarted returns the intent that from started for cls, and the new screen is
        // built from it, so it gets the same extras.
        ActivityController<T> c = Robolectric.buildActivity(cls, Flow.waitStarted(from, cls)).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    private void backToMain() {
        // Steps main through pause, stop, restart and resume, as when returning from another
        // screen, so its refresh code runs.
        mainC.pause().stop().restart().resume();
        idle();
    }

    /** The view of a NewJiyibiActivity page (0 支出, 1 收入), as its FragmentPagerAdapter tags it. */
    private static View page(NewJiyibiActivity nj, int i) {
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position.
        return nj.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
    }

    private static String save(NewJiyibiActivity nj) {
        // Clearing first means that a press which showed no toast returns null.
        ShadowToast.reset();
        nj.findViewById(R.id.tv_time_yes).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String quickSave(JiyibiActivity q) {
        ShadowToast.reset();
        q.findViewById(R.id.jiyibi_btn_save).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void assertTotals(String rest, String in, String out) {
        // The surplus label is "本月结余", a tab, the amount and "元".
        assertEquals("本月结余\t" + rest + "元", text(main, R.id.main_surplus_tv_new));
        assertEquals(in, text(main, R.id.tv_in_pay));
        assertEquals(out, text(main, R.id.tv_out_pay));
    }

    private static void assertRow(ListView lv, int pos, String day, String title, String note, String pay,
            String color, int icon, String time) {
        // The child index equals the adapter position only because the tall screen from the
        // qualifiers lays out every row.
        View row = lv.getChildAt(pos);
        assertEquals(day, ((TextView) row.findViewById(R.id.tv_index)).getText().toString());
        assertEquals(title, ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(note, ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        TextView tvPay = row.findViewById(R.id.tv_pay);
        assertEquals(pay, tvPay.getText().toString());
        assertEquals(Color.parseColor(color), tvPay.getCurrentTextColor());
        // The icon is compared by the resource id its drawable was created from.
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.iv_title)).getDrawable()).getCreatedFromResId());
        // The date column is the time key formatted as yyyy/MM/dd.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date(Long.parseLong(time))),
                ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
    }

    private static void press(int which) {
        // Idles so that work posted by the button runs before the next check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /** Types a name into the add dialog of NewCheckTypeActivity and presses 确定; returns the toast. */
    private static String addType(NewCheckTypeActivity types, String name) {
        ShadowToast.reset();
        // The add area opens the dialog that holds the type-name field.
        types.findViewById(R.id.rl_add_layout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_addtype)).setText(name);
        d.findViewById(R.id.ib_yes).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Drags a PickerView by whole rows: positive rows bring earlier values to the middle. */
    private static void turn(PickerView p, int rows) {
        // One row is taken as a fifth of the view's height: a height of 250 gives 50 px, and a
        // turn of 4 rows drags 200 px.
        float h = p.getHeight() / 5f, x = p.getWidth() / 2f, y = p.getHeight() / 2f;
        // A height of zero means the picker has not been laid out, and the drag would not move it.
        assertTrue(h > 0);
        long t = SystemClock.uptimeMillis();
        // Down at the centre, a move by rows * h at 50 ms, then up at the same point at 100 ms.
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + rows * h, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + rows * h, 0));
    }
}
