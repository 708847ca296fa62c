/*
 * Robolectric tests for the number-password and gesture lock screens, driven through clicks and
 * synthetic touches as a user would. fromDrawer opens the main screen and taps the password item,
 * then hands back whichever page that starts. fill types into the password fields, choosing them
 * by how many values it gets, and draw turns a list of cell numbers into one finger drag over the
 * pattern view. Each outcome is checked through the latest toast or on-screen text, and through
 * the password digest kept in the "jizhang" preferences.
 */
package com.zalnovel.aijizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaverel.lock.LockPatternUtils;
import com.quaverel.lock.LockPatternView;
import com.quaverel.util.IOTool;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Set, change or clear the number password; set a gesture and log in with it. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    @Test
    public void createPasswordRefusesBadInputAndStoresMd5() {
        // With nothing stored yet, the drawer item is expected to lead to the create page.
        CreatePasswordActivity create = fromDrawer(CreatePasswordActivity.class);
        // Each row holds the first entry, the repeat and the toast expected: empty input, a
        // mismatch, then a matching pair of only five digits.
        String[][] refused = {{"", "123456", "密码不可为空!"}, {"123456", "123457", "两次密码不一致!"},
                {"12345", "12345", "请输入6位数密码!"}};
        for (String[] r : refused) {
            fill(create, r[0], r[1]);
            create.findViewById(R.id.create_btn_enter).performClick();
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
            // The "null" default shows that the key is still absent after every refused attempt.
            assertEquals("null", prefs().getString("password", "null"));
        }
        fill(create, "246810", "246810");
        create.findViewById(R.id.create_btn_enter).performClick();
        assertEquals("密码设置成功!", ShadowToast.getTextOfLatestToast());
        // What is kept is the MD5 digest of the digits, not the digits themselves.
        assertEquals(IOTool.md5Digest("246810"), prefs().getString("password", ""));
        Flow.waitStarted(create, MainActivity.class);
        assertTrue(create.isFinishing());
    }

    @Test
    public void changePasswordChecksOldAndNew() {
        // Once a password is stored, the same drawer item leads to the change page instead.
        EntryTest.setPassword("123456");
        ChangePasswordActivity change = fromDrawer(ChangePasswordActivity.class);
        // Each row holds the old password, the new one, the repeat and the toast expected; the
        // first row has a valid new pair, so only the wrong old password can refuse it.
        String[][] refused = {{"111111", "654321", "654321", "密码验证错误!"},
                {"123456", "654321", "654320", "两次新密码不一致!"}, {"123456", "6543", "6543", "请输入6位数密码!"},
                {"123456", "", "", "密码不可为空!"}};
        for (String[] r : refused) {
            fill(change, r[0], r[1], r[2]);
            change.findViewById(R.id.btn_change_pass).performClick();
            assertEquals(r[3], ShadowToast.getTextOfLatestToast());
            // The stored digest must survive every refused change.
            assertEquals(IOTool.md5Digest("123456"), prefs().getString("password", ""));
        }
        fill(change, "123456", "654321", "654321");
        change.findViewById(R.id.btn_change_pass).performClick();
        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(IOTool.md5Digest("654321"), prefs().getString("password", ""));
        assertTrue(change.isFinishing());
    }

    @Test
    public void gestureSetupNeedsOldPasswordAndClearDropsBothLocks() {
        EntryTest.setPassword("123456");
        // A gesture is saved first so that clearing later has a pattern to drop.
        new LockPatternUtils(RuntimeEnvironment.getApplication()).saveLockPattern(Arrays.asList(
                new LockPatternView.Cell(0, 0), new LockPatternView.Cell(1, 1)));
        ChangePasswordActivity change = fromDrawer(ChangePasswordActivity.class);
        // With one value, fill uses the three-field layout and sets only the old-password field.
        fill(change, "000000");
        change.findViewById(R.id.btn_set_jiugong).performClick();
        assertEquals("密码验证错误!", ShadowToast.getTextOfLatestToast());
        // A wrong old password starts no gesture setup.
        assertNull(shadowOf(change).getNextStartedActivity());
        fill(change, "123456");
        change.findViewById(R.id.btn_set_jiugong).performClick();
        // State 100 is the extra that opens the gesture screen in setup mode (see
        // settingGestureNeedsTwoEqualDrawings).
        assertEquals(100, Flow.waitStarted(change, CreateJiugongActivity.class).getIntExtra("state", 0));

        change.findViewById(R.id.btn_clear_pass).performClick();
        assertEquals("密码清除成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        // Clearing also drops the gesture, which leaves an empty pattern string.
        assertEquals("", new LockPatternUtils(change).getLockPaternString());
        // With both locks gone, the drawer leads back to the create page.
        fromDrawer(CreatePasswordActivity.class);
    }

    @Test
    public void settingGestureNeedsTwoEqualDrawings() {
        CreateJiugongActivity set = Robolectric.buildActivity(CreateJiugongActivity.class,
                new Intent().putExtra("state", 100)).setup().get();
        assertEquals("设置图形", set.getActionBar().getTitle().toString());
        assertEquals(View.GONE, set.findViewById(R.id.createjiugong_btn_change).getVisibility());
        // Cells 0,1,2,5 are the top row, then down to the middle right.
        draw(set, 0, 1, 2, 5);
        assertEquals("请再次输入", text(set));
        draw(set, 0, 1, 2, 4);
        // The second drawing ends on cell 4 instead of 5, so the two differ.
        assertEquals("两次图形不一至，请重新输入！", text(set));
        // Half a second of looper time lets delayed work run, and still no screen may be started
        // after a mismatch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(set).getNextStartedActivity());

        // After a mismatch the flow starts over and asks for a fresh pair.
        draw(set, 6, 4, 2);
        assertEquals("请再次输入", text(set));
        draw(set, 6, 4, 2);
        assertEquals("图形设置成功!", text(set));
        // The saved string lists the drawn cell numbers in order, here 6, 4, 2.
        assertEquals("642", new LockPatternUtils(set).getLockPaternString());
        Flow.waitStarted(set, MainActivity.class);
    }

    @Test
    public void gestureLoginAndSwitchToNumberPassword() {
        EntryTest.setPassword("123456");
        LockPatternUtils saved = new LockPatternUtils(RuntimeEnvironment.getApplication());
        // Cells (0,0), (1,1) and (2,2) are numbers 0, 4 and 8 in draw's row * 3 + column scheme.
        saved.saveLockPattern(Arrays.asList(new LockPatternView.Cell(0, 0), new LockPatternView.Cell(1, 1),
                new LockPatternView.Cell(2, 2)));
        CreateJiugongActivity login = Robolectric.buildActivity(CreateJiugongActivity.class,
                new Intent().putExtra("state", 101)).setup().get();
        assertEquals("登陆", login.getActionBar().getTitle().toString());
        // Only part of the saved diagonal is drawn, so the login is refused.
        draw(login, 0, 4);
        assertEquals("密码错误，请重新输入！", text(login));
        assertNull(shadowOf(login).getNextStartedActivity());
        draw(login, 0, 4, 8);
        assertEquals("登陆成功!", text(login));
        Flow.waitStarted(login, MainActivity.class);

        CreateJiugongActivity again = Robolectric.buildActivity(CreateJiugongActivity.class,
                new Intent().putExtra("state", 101)).setup().get();
        // The change button leaves the gesture login for LogoActivity and finishes itself.
        again.findViewById(R.id.createjiugong_btn_change).performClick();
        LogoActivity logo = EntryTest.startLogo(Flow.waitStarted(again, LogoActivity.class));
        assertTrue(again.isFinishing());
        Dialog keypad = EntryTest.waitKeypad(logo);
        // The keypad's gesture button returns to the gesture login, again with state 101.
        EntryTest.press(keypad, R.id.dialog_input_btn_tu);
        assertEquals(101, Flow.waitStarted(logo, CreateJiugongActivity.class).getIntExtra("state", 0));

        saved.clearLock();
        // After clearLock, checkPattern returns 0 for the same three cells that were saved.
        assertEquals(0, saved.checkPattern(Arrays.asList(new LockPatternView.Cell(0, 0),
                new LockPatternView.Cell(1, 1), new LockPatternView.Cell(2, 2))));
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the app keeps the password digest under "password" in this file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("jizhang", 0);
    }

    /** Opens the main screen and taps the drawer's 设置密码, which picks the page by the stored password. */
    private static <T extends Activity> T fromDrawer(Class<T> expected) {
        // setup() runs the create, start and resume steps, so the drawer views exist before the
        // click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_menu_shezhimima).performClick();
        return Flow.follow(main, expected);
    }

    /** Fills the screen's password fields in order: old (if any), new, again. */
    private static void fill(Activity a, String... values) {
        // Two values fill the create page's fields; any other count uses the change page's order:
        // old, new, again. fill(change, "123456") therefore sets only the old field.
        int[] ids = values.length == 2 ? new int[] {R.id.create_edit_password1, R.id.create_edit_password2}
                : new int[] {R.id.create_edit_old_password1, R.id.create_edit_password1, R.id.create_edit_password2};
        for (int i = 0; i < values.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(values[i]);
        }
    }

    private static String text(Activity a) {
        return ((TextView) a.findViewById(R.id.text_main)).getText().toString();
    }

    /** Drags a finger over the given cells (row * 3 + column) of the screen's LockPatternView. */
    private static void draw(Activity a, int... cells) {
        LockPatternView v = a.findViewById(R.id.lpv_lock);
        // A view that has not been laid out has zero width under Robolectric, so it is measured
        // and placed at 300 by 300 to give the cells real positions.
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 300, 300);
        }
        // One cell is a third of the shorter side: 100 pixels on a 300 square.
        float side = Math.min(v.getWidth(), v.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        // The loop runs cells.length + 1 times; the extra pass repeats the last cell as ACTION_UP.
        for (int i = 0; i <= cells.length; i++) {
            int c = cells[Math.min(i, cells.length - 1)];
            // Centres sit half a cell inside each slot: cell 5 has column 2 and row 1, giving x =
            // 250 and y = 150 on a 300 square.
            float x = (v.getWidth() - side * 3) / 2 + side * (c % 3 + 0.5f);
            float y = (v.getHeight() - side * 3) / 2 + side * (c / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares down time t and adds i milliseconds to its own time, which keeps
            // the gesture in order.
            MotionEvent e = MotionEvent.obtain(t, t + i, action, x, y, 0);
            v.dispatchTouchEvent(e);
            // Each event goes back to the MotionEvent pool once it has been dispatched.
            e.recycle();
        }
    }
}
