/*
 * Exercises the loans screen and the loan edit screen. The loans screen has two lists, for lent
 * and borrowed money, each with a header row and a total label, and a swipe menu on rows that
 * edits or deletes a loan. The edit screen has its field checks and date rules. Loans are either
 * seeded straight into the database by add or entered through the edit screen. open and back move
 * activity controllers through pause, stop, restart and resume in the order the system uses when
 * one screen starts another and then finishes, and rows are driven with synthesized touch events
 * on the ListView.
 */
package com.zalnovel.aijizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalnovel.aijizhang.data.YeSqliteUtil;
import com.zalnovel.aijizhang.model.JieKuanModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A fixed tall window keeps the few rows laid out as list children, which dataRow and the touch
 * helpers rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class LoanTest {
    private final Calendar now = Calendar.getInstance();
    /**
     * Read once per test; seeded loans run from one day before this time to one day after.
     */
    private final int year = now.get(Calendar.YEAR);

    @Before
    public void freshDatabaseAndRealClock() throws Exception {
        Flow.freshDatabase();
        // the rows compare their repayment date with the clock
        SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
    }

    // ---- loans from the main screen ----

    @Test
    public void addLoansFromMainScreenWithEachCheck() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.jiekuan_ib).performClick();
        ActivityController<JieKuanInfoActivity> info = open(main, JieKuanInfoActivity.class);
        // Each list starts with one header row holding its title. The bottom labels show the
        // summed amount after a tab-separated label.
        assertEquals("借出款项", text(info.get().findViewById(R.id.jiekuan_listview), R.id.tv_top_view));
        assertEquals("借入款项", text(info.get().findViewById(R.id.huankuan_listview), R.id.tv_top_view));
        assertEquals("金额\t\t0", info.get().jiekuan_bottom.getText().toString());

        info.get().findViewById(R.id.ji_ji).performClick();
        ActivityController<JieKuanEditActivity> edit = open(info, JieKuanEditActivity.class);
        JieKuanEditActivity e = edit.get();
        // A new loan defaults to lent.
        assertTrue(((RadioButton) e.findViewById(R.id.jiekuan_radiobutton_out)).isChecked());
        String[] toasts = {"金额不能为空", "利息不能为空", "债务人不能为空", "备注不能为空", "借款日或还款日不能为空"};
        int[] fields = {R.id.jinre_edit_num, R.id.lixi_edit_num, R.id.zhaiwuren_edit_num, R.id.beizhu_input};
        String[] values = {"500", "1.5", "老王", "买车"};
        // Each save attempt reports the first empty field, in this order. The loop fills that
        // field before the next attempt. The fifth message, about dates, is answered by the two
        // pickDate calls below.
        for (int i = 0; i < toasts.length; i++) {
            e.findViewById(R.id.jiekuan_btn_save).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i < fields.length) {
                ((TextView) e.findViewById(fields[i])).setText(values[i]);
            }
        }
        pickDate(e, R.id.jiekuanri_edit_num, year - 1, 2, 5);
        // Picker months are zero-based, so 2 is shown as March in "-3-5".
        assertEquals((year - 1) + "-3-5", text(e, R.id.jiekuanri_edit_num));
        pickDate(e, R.id.huankuanri_edit_num, year + 1, 0, 20);
        e.findViewById(R.id.jiekuan_btn_save).performClick();
        back(info, edit);

        ListView out = info.get().findViewById(R.id.jiekuan_listview);
        // The adapter counts two more rows than there are loans, so subtracting 2 gives the loan
        // count.
        assertEquals(1, out.getAdapter().getCount() - 2);
        View row = dataRow(out, 0);
        assertEquals("500", text(row, R.id.jinre_item_num));
        assertEquals("1.5", text(row, R.id.lixi_item_num));
        // Repayment is a year ahead, so the row is not overdue.
        assertEquals("未过期", text(row, R.id.daoqi_item));
        assertEquals((year - 1) + "-3-5", text(row, R.id.jinkuanri_item_num));
        assertEquals((year + 1) + "-1-20", text(row, R.id.huankuanri_item_num));
        assertEquals("金额\t\t500", info.get().jiekuan_bottom.getText().toString());

        // a borrowed loan, already due, goes to the other list
        info.get().findViewById(R.id.ji_ji).performClick();
        edit = open(info, JieKuanEditActivity.class);
        e = edit.get();
        // Choosing borrowed puts the loan in the second list with its own total, and the lent
        // total stays at 500.
        e.findViewById(R.id.jiekuan_radiobutton_in).performClick();
        fill(e, "80", "0", "小李", "饭钱");
        pickDate(e, R.id.jiekuanri_edit_num, year - 2, 0, 1);
        pickDate(e, R.id.huankuanri_edit_num, year - 1, 0, 1);
        e.findViewById(R.id.jiekuan_btn_save).performClick();
        back(info, edit);
        ListView in = info.get().findViewById(R.id.huankuan_listview);
        assertEquals("80", text(dataRow(in, 0), R.id.jinre_item_num));
        // Repayment fell a year ago, so this row shows as overdue.
        assertEquals("已过期", text(dataRow(in, 0), R.id.daoqi_item));
        assertEquals("金额\t\t80", info.get().huankuan_bottom.getText().toString());
        assertEquals("金额\t\t500", info.get().jiekuan_bottom.getText().toString());
    }

    @Test
    public void swipeRowToEditThenDelete() {
        add("借出", "100", "张三");
        add("借出", "200", "李四");
        ActivityController<JieKuanInfoActivity> info = Robolectric.buildActivity(JieKuanInfoActivity.class).setup();
        ListView out = info.get().findViewById(R.id.jiekuan_listview);

        // Swiping the second row open and choosing edit opens the edit screen filled with that
        // loan.
        swipeOpen(out, 1);
        tapMenu(out, 1, "编辑");
        ActivityController<JieKuanEditActivity> edit = open(info, JieKuanEditActivity.class);
        JieKuanEditActivity e = edit.get();
        assertEquals("200", text(e, R.id.jinre_edit_num));
        assertEquals("李四", text(e, R.id.zhaiwuren_edit_num));
        assertTrue(((RadioButton) e.findViewById(R.id.jiekuan_radiobutton_out)).isChecked());
        ((TextView) e.findViewById(R.id.jinre_edit_num)).setText("250");
        e.findViewById(R.id.jiekuan_btn_save).performClick();
        back(info, edit);
        assertEquals("250", text(dataRow(out, 1), R.id.jinre_item_num));
        // The new lent total is 100 + 250 = 350.
        assertEquals("金额\t\t350", info.get().jiekuan_bottom.getText().toString());

        swipeOpen(out, 0);
        tapMenu(out, 0, "删除");
        // Deleting the first row leaves 250 as the only loan, both in the list and in the
        // database.
        assertEquals(1, out.getAdapter().getCount() - 2);
        assertEquals("250", text(dataRow(out, 0), R.id.jinre_item_num));
        assertEquals("金额\t\t250", info.get().jiekuan_bottom.getText().toString());
        assertEquals(1, YeSqliteUtil.getInstance(info.get()).getAllJieKuan().size());
    }

    // ---- rules ----

    @Test
    public void totalsAreSummedByType() {
        add("借出", "100", "a");
        add("借入", "30", "b");
        add("借出", "7", "c");
        add("借入", "5", "d");
        JieKuanInfoActivity info = Robolectric.buildActivity(JieKuanInfoActivity.class).setup().get();
        assertEquals("金额\t\t107", info.jiekuan_bottom.getText().toString());
        assertEquals("金额\t\t35", info.huankuan_bottom.getText().toString());
        // Loans are split by type in insertion order. Lent are 100 and 7 (total 107), borrowed are
        // 30 and 5 (total 35), and "d" is the second borrowed loan.
        assertEquals(2, info.list_jiechu.size());
        assertEquals("d", info.list_jieru.get(1).getName_jiekuan());
    }

    @Test
    public void updateAndDeleteActOnOneIdOnly() {
        // The two rows are identical except for their ids, so an update or delete by id must leave
        // the other row alone.
        add("借出", "100", "same");
        add("借出", "100", "same");
        YeSqliteUtil db = YeSqliteUtil.getInstance(RuntimeEnvironment.getApplication());
        ArrayList<JieKuanModel> all = db.getAllJieKuan();
        JieKuanModel second = all.get(1);
        second.setJinre_jiekuan("60");
        db.updataJiekuan(second, second.getId());
        all = db.getAllJieKuan();
        assertEquals("100", all.get(0).getJinre_jiekuan());
        assertEquals("60", all.get(1).getJinre_jiekuan());
        assertEquals(second.getId(), all.get(1).getId());
        // Deleting the first row by id leaves only the edited second one.
        db.deleteJieKuan(all.get(0).getId());
        all = db.getAllJieKuan();
        assertEquals(1, all.size());
        assertEquals("60", all.get(0).getJinre_jiekuan());
    }

    @Test
    public void loanDateMustComeBeforeRepaymentDate() {
        JieKuanEditActivity e = Robolectric.buildActivity(JieKuanEditActivity.class).setup().get();
        // Repayment is fixed at 10 June (month 5 is zero-based). Loan dates of the 10th and 11th
        // are both refused and the field is left empty, so equal dates also count as invalid.
        pickDate(e, R.id.huankuanri_edit_num, year, 5, 10);
        for (int day : new int[]{10, 11}) {
            pickDate(e, R.id.jiekuanri_edit_num, year, 5, day);
            assertEquals("借款时间不能大于还款时间", ShadowToast.getTextOfLatestToast());
            assertEquals("", text(e, R.id.jiekuanri_edit_num));
        }
        // The 9th is accepted. Repayment dates on or before it are then refused, and the repayment
        // field keeps the 10th.
        pickDate(e, R.id.jiekuanri_edit_num, year, 5, 9);
        assertEquals(year + "-6-9", text(e, R.id.jiekuanri_edit_num));
        for (int day : new int[]{9, 8}) {
            pickDate(e, R.id.huankuanri_edit_num, year, 5, day);
            assertEquals("还款时间不能小于借款时间", ShadowToast.getTextOfLatestToast());
            assertEquals(year + "-6-10", text(e, R.id.huankuanri_edit_num));
        }
    }

    @Test
    public void headerHasNoMenuAndMenuActsOnSwipedRow() {
        add("借入", "1", "first");
        add("借入", "2", "second");
        JieKuanInfoActivity info = Robolectric.buildActivity(JieKuanInfoActivity.class).setup().get();
        ListView in = info.findViewById(R.id.huankuan_listview);
        View header = in.getChildAt(0);
        // Dragging the header scrolls nothing, neither the header nor the first data row.
        drag(in, header, 0.8f, 0.1f);
        assertEquals(0, header.getScrollX());
        assertEquals(0, dataRow(in, 0).getScrollX());

        // The menu acts only on the swiped row: deleting row 1 removes "second" and leaves "first"
        // with a total of 1.
        swipeOpen(in, 1);
        tapMenu(in, 1, "删除");
        assertEquals(1, info.list_jieru.size());
        assertEquals("first", info.list_jieru.get(0).getName_jiekuan());
        assertEquals("金额\t\t1", info.huankuan_bottom.getText().toString());
    }

    // ---- helpers ----

    private void add(String type, String amount, String name) {
        JieKuanModel m = new JieKuanModel();
        m.setType_jiekuan(type);
        m.setJinre_jiekuan(amount);
        m.setLixi_jiekuan("1");
        m.setName_jiekuan(name);
        m.setBeizhu_jiekuan("-");
        m.setFenqi_jiekuan("");
        // The start is one day before now and the end one day after, so seeded loans are current
        // and not overdue.
        m.setTime_start_jiekuan(now.getTimeInMillis() - 86400000L);
        m.setTime_end_jiekuan(now.getTimeInMillis() + 86400000L);
        YeSqliteUtil.getInstance(RuntimeEnvironment.getApplication()).addJieKuan(m);
    }

    private static void fill(Activity e, String amount, String interest, String name, String note) {
        ((TextView) e.findViewById(R.id.jinre_edit_num)).setText(amount);
        ((TextView) e.findViewById(R.id.lixi_edit_num)).setText(interest);
        ((TextView) e.findViewById(R.id.zhaiwuren_edit_num)).setText(name);
        ((TextView) e.findViewById(R.id.beizhu_input)).setText(note);
    }

    private static void pickDate(Activity a, int field, int y, int m, int d) {
        // Clears earlier toasts, so a message read after the pick comes from this pick only.
        ShadowToast.reset();
        a.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as DatePicker takes it.
        dialog.getDatePicker().updateDate(y, m, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The list's row showing data item p (after the one header row). */
    private static View dataRow(ListView list, int p) {
        // Turns a data index into a child index by skipping the header views and subtracting the
        // first visible position. For example, with one header and no scrolling, item 0 is child
        // 1.
        return list.getChildAt(p + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private static void swipeOpen(ListView list, int p) {
        View row = dataRow(list, p);
        drag(list, row, 0.9f, 0.1f);
        // An open menu shows as the row scrolled by a positive amount.
        assertTrue("menu not open", row.getScrollX() > 0);
    }

    /** Taps the visible menu button with this title on the open row. */
    private static void tapMenu(ListView list, int p, String title) {
        ViewGroup row = (ViewGroup) dataRow(list, p);
        for (int i = 0; i < row.getChildCount(); i++) {
            View b = row.getChildAt(i);
            if (b instanceof TextView && title.equals(((TextView) b).getText().toString())) {
                // The centre of the button as seen in the list: its left edge minus the row's
                // scroll, plus half its width.
                float x = b.getLeft() - row.getScrollX() + b.getWidth() / 2f;
                touch(list, MotionEvent.ACTION_DOWN, x, row);
                touch(list, MotionEvent.ACTION_UP, x, row);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + title);
    }

    private static void drag(ListView list, View row, float from, float to) {
        float w = row.getWidth();
        touch(list, MotionEvent.ACTION_DOWN, w * from, row);
        // Six move events step evenly from the start fraction of the row width to the end
        // fraction; 0.9 to 0.1 moves about 0.133 of the width each step.
        for (int i = 1; i <= 6; i++) {
            touch(list, MotionEvent.ACTION_MOVE, w * (from + (to - from) * i / 6), row);
        }
        touch(list, MotionEvent.ACTION_UP, w * to, row);
        idle();
    }

    private static void touch(ListView list, int action, float x, View row) {
        long t = SystemClock.uptimeMillis();
        // The event is placed at the row's vertical centre, with its down time and event time both
        // set to now.
        MotionEvent ev = MotionEvent.obtain(t, t, action, x, row.getTop() + row.getHeight() / 2f, 0);
        list.dispatchTouchEvent(ev);
        // The event is only needed for this dispatch, so it goes back to the pool right after.
        ev.recycle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen `from` asked for, stopping `from` as the system does. */
    private static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> cls) {
        // The old screen pauses before the new one is created and stops only after the new one is
        // set up, following the system's order.
        from.pause();
        ActivityController<T> to = Robolectric.buildActivity(cls, Flow.waitStarted(from.get(), cls)).setup();
        from.stop();
        return to;
    }

    /** The screen `to` has finished: `from` comes back to the front. */
    private static void back(ActivityController<?> from, ActivityController<?> to) {
        // The caller must already have made `to` finish. The finished screen pauses, the previous
        // one restarts and resumes, and then the finished one stops and is destroyed.
        assertTrue(to.get().isFinishing());
        to.pause();
        from.restart().resume();
        to.stop().destroy();
        idle();
        assertFalse(from.get().isFinishing());
    }
}
