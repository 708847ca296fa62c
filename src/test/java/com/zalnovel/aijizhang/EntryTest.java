/*
 * Tests the way into the app. It covers the notice screen that needs a ticked consent box, the
 * splash screen's privacy dialog and permission request, the splash's choice of the next screen
 * from the stored password and gesture, and the six-digit keypad login. Static helpers seed the
 * "jizhang" preferences with an MD5 digest of a password, and startLogo also marks privacy as
 * shown and grants permissions, so the splash goes straight to its later path. The app's work runs
 * through posted and background tasks, so waitKeypad and Flow.waitStarted poll the main looper for
 * up to fifteen seconds instead of asserting at once.
 */
package com.zalnovel.aijizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quaverel.util.IOTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Consent gate, start screen and its next-page choice, keypad login. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    @Test
    public void consentGateRefusesUncheckedShowsPrivacyTextAndIsRemembered() {
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        CheckBox box = notice.findViewById(R.id.cb_notice);
        // The box starts ticked, so the refusal path has to uncheck it first.
        assertTrue(box.isChecked());

        // The title opens the privacy text on the about screen; the action bar title tells which
        // text is shown.
        notice.findViewById(R.id.tv_notice_title).performClick();
        AboutActivity about = Flow.follow(notice, AboutActivity.class);
        assertEquals("用户隐私说明", about.getActionBar().getTitle().toString());

        box.setChecked(false);
        notice.findViewById(R.id.tv_in_app).performClick();
        assertEquals("请先勾选同意按钮", ShadowToast.getTextOfLatestToast());
        // With the box unchecked, only the toast reacts: nothing is started and the notice stays
        // open.
        assertNull(shadowOf(notice).getNextStartedActivity());
        assertFalse(notice.isFinishing());

        box.setChecked(true);
        notice.findViewById(R.id.tv_in_app).performClick();
        Flow.waitStarted(notice, LogoActivity.class);
        assertTrue(notice.isFinishing());
        // A second, new notice screen goes straight to the splash and finishes. This shows the
        // consent was stored and not just kept by the first instance.
        NoticeActivity again = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        Flow.waitStarted(again, LogoActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void privacyDialogLinksOpenTheirPagesAndDisagreeCloses() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView content = privacy.findViewById(R.id.content);
        // Both clickable spans in the dialog text are collected in order. The loop pairs span i
        // with the i-th expected page, which must reach the web screen under the "url" extra.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] urls = {"https://conf.app.example/privacy/agreement.html", "https://conf.app.example/privacy/privacy.html"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(content);
            assertEquals(urls[i], Flow.waitStarted(logo, WebActivity.class).getStringExtra("url"));
        }
        // Disagreeing both closes the dialog and finishes the splash.
        privacy.findViewById(R.id.disagree).performClick();
        assertTrue(logo.isFinishing());
        assertFalse(privacy.isShowing());
    }

    @Test
    public void deniedPermissionsAskAgainAndVersionIsShown() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // Agreeing moves on to the permission request, which denyPermissions then answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        denyPermissions(logo);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("应用缺少相应的权限,请授予权限后继续", shadowOf(retry).getMessage().toString());
        assertEquals("V 28.0", ((TextView) logo.findViewById(R.id.logo_textversion)).getText().toString());
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the retry button's handler run. The dialog closes and a new request is made,
        // which the second denial must find; the splash still keeps running afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(retry.isShowing());
        denyPermissions(logo);
        assertFalse(logo.isFinishing());
    }

    @Test
    public void passwordAndGestureLeadToGestureLogin() {
        setPassword("123456");
        // A stored pattern next to a password sends the splash to the gesture screen with state
        // 101 instead of the keypad.
        getContext().getSharedPreferences("lock_pattern", 0).edit().putString("pattern", "0124").commit();
        LogoActivity logo = startLogo();
        Intent next = Flow.waitStarted(logo, CreateJiugongActivity.class);
        assertEquals(101, next.getIntExtra("state", 0));
        assertTrue(logo.isFinishing());
    }

    @Test
    public void keypadLogsInWithTheRightSixDigitsOnly() {
        setPassword("123456");
        // The preference holds the digest that setPassword wrote, not the six digits themselves.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", getContext().getSharedPreferences("jizhang", 0).getString("password", ""));
        LogoActivity logo = startLogo();
        Dialog keypad = waitKeypad(logo);
        assertEquals(View.VISIBLE, logo.findViewById(R.id.logo_btn_enter).getVisibility());

        // With no gesture stored, the gesture button only shows a toast.
        press(keypad, R.id.dialog_input_btn_tu);
        assertEquals("您还没有设置手势解锁!", ShadowToast.getTextOfLatestToast());
        // Three digits then OK: the toast count stays at the one earlier toast, so a short entry
        // is ignored without a message.
        press(keypad, R.id.dialog_input_btn1, R.id.dialog_input_btn2, R.id.dialog_input_btn3, R.id.dialog_input_btnok);
        assertEquals(1, ShadowToast.shownToastCount());
        // The three digits stay after the ignored OK, so 4, 5 and 9 fill all six cells. Delete
        // then empties the sixth: cell 5 shows an asterisk and cell 6 nothing.
        press(keypad, R.id.dialog_input_btn4, R.id.dialog_input_btn5, R.id.dialog_input_btn9, R.id.dialog_input_btndelet);
        assertEquals("*", cell(keypad, R.id.dialog_input5));
        assertEquals("", cell(keypad, R.id.dialog_input6));
        // Adding 7 gives 1,2,3,4,5,7, which is six digits but wrong. The result is a toast, all
        // cells cleared, and no screen started.
        press(keypad, R.id.dialog_input_btn7, R.id.dialog_input_btnok);
        assertEquals("密码错误!", ShadowToast.getTextOfLatestToast());
        assertEquals("", cell(keypad, R.id.dialog_input1));
        assertNull(shadowOf(logo).getNextStartedActivity());

        // The right six digits open the main screen, close the keypad and finish the splash.
        press(keypad, R.id.dialog_input_btn1, R.id.dialog_input_btn2, R.id.dialog_input_btn3,
                R.id.dialog_input_btn4, R.id.dialog_input_btn5, R.id.dialog_input_btn6, R.id.dialog_input_btnok);
        Flow.waitStarted(logo, MainActivity.class);
        assertFalse(keypad.isShowing());
        assertTrue(logo.isFinishing());
    }

    /** Answers the pending permission request as the system does, every permission denied. */
    private static void denyPermissions(LogoActivity logo) {
        // Robolectric records the permission request as a started activity with the
        // request-permissions action. It is answered through receiveResult with the asked names
        // and a results array of the same length filled with PERMISSION_DENIED.
        Intent request = shadowOf(logo).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] asked = shadowOf(logo).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        shadowOf(logo).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied));
    }

    private static Context getContext() {
        return RuntimeEnvironment.getApplication();
    }

    static void setPassword(String password) {
        getContext().getSharedPreferences("jizhang", 0).edit().putString("password", IOTool.md5Digest(password)).commit();
    }

    /** A later start: privacy agreed and permissions granted before, so the splash runs at once. */
    static LogoActivity startLogo() {
        return startLogo(new Intent(getContext(), LogoActivity.class));
    }

    static LogoActivity startLogo(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the privacy dialog as already shown, so the splash does not stop at it. It also
        // grants the permissions the splash asks for, read from a throwaway LogoActivity instance,
        // so the splash does not stop there either.
        app.getSharedPreferences("adcommon", 0).edit().putBoolean("first_show_privacy", true).commit();
        shadowOf(app).grantPermissions(new LogoActivity().getPermissions());
        return Robolectric.buildActivity(LogoActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the splash has shown the keypad dialog. */
    static Dialog waitKeypad(LogoActivity logo) {
        // Gives up after fifteen seconds of wall time. The 20 ms sleep between idles lets work on
        // other threads post back to the main looper.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dialog counts as the keypad only if it is showing and contains the OK key, so
            // other dialogs are skipped.
            if (d != null && d.isShowing() && d.findViewById(R.id.dialog_input_btnok) != null) {
                return d;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no keypad shown");
    }

    /**
     * Clicks each id in the order given, so a digit sequence is entered exactly as listed.
     */
    static void press(Dialog dialog, int... ids) {
        for (int id : ids) {
            dialog.findViewById(id).performClick();
        }
    }

    private static String cell(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
