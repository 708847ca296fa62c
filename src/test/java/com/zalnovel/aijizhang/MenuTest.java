/*
 * Robolectric tests for the main screen's side drawer and its menu items, the back-press exit, the
 * ad strip with its close dialog, the contact page and the check run on resume. Before each test a
 * fresh MainActivity is built and its drawer and menu views are kept. slide steps the looper and
 * the drawer's scroll together so that drawer animations finish. pick opens the drawer only when
 * it is shut, taps an item and returns the intent that got started. Messages 1 and 0 go straight
 * to handleMessage to act out the config result that shows or hides the strip.
 */
package com.zalnovel.aijizhang;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dk.animation.NewWindow3;
import com.quaverel.util.SPHelper;
import com.quaverel.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main screen's drawer menu, ad strip and links, contact page and update check. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * 86,400,000 ms; taking it off the stored close time makes that time fall on an earlier day.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * The controller is kept so a test can pause and resume the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private DrawerLayout drawer;
    private View menu;

    @Before
    public void startMainScreen() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        drawer = main.findViewById(R.id.drawer_layout);
        menu = main.findViewById(R.id.left_drawer);
    }

    /** DrawerLayout moves only from computeScroll(): run its frames. */
    private void slide() {
        // A hundred 16 ms frames give 1.6 seconds of looper time; computeScroll is called on each
        // frame so the drawer moves too.
        for (int i = 0; i < 100; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** Opens the drawer with its button (it stays open after a pick) and taps an item; returns what it started. */
    private Intent pick(int item) {
        // The drawer stays open after an item is picked, so only the first pick needs to open it.
        if (!drawer.isDrawerOpen(menu)) {
            main.findViewById(R.id.ib_drawer).performClick();
            slide();
        }
        assertTrue(drawer.isDrawerOpen(menu));
        main.findViewById(item).performClick();
        // Idling runs any work the click posted, so a start that was posted is recorded too.
        shadowOf(getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started.
        return shadowOf(main).getNextStartedActivity();
    }

    private String statementTitle(Intent intent) {
        // Both report items and the statistics button are expected to send type 日常.
        assertEquals(StatementActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("日常", intent.getStringExtra("type"));
        // Only the built report's title tells the monthly report from the yearly one.
        return Robolectric.buildActivity(StatementActivity.class, intent).setup().get()
                .getActionBar().getTitle().toString();
    }

    private String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private View strip() {
        return main.findViewById(R.id.rl_ad);
    }

    @Test
    public void drawerOpensAndClosesByButtonAndMenuKey() {
        View button = main.findViewById(R.id.ib_drawer);
        button.performClick();
        slide();
        assertTrue(drawer.isDrawerOpen(menu));
        button.performClick();
        slide();
        assertFalse(drawer.isDrawerVisible(menu));

        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        // onKeyDown returns true, showing the menu key was handled, and it toggles the drawer just
        // as the button does.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MENU, key));
        slide();
        assertTrue(drawer.isDrawerOpen(menu));
        main.onKeyDown(KeyEvent.KEYCODE_MENU, key);
        slide();
        assertFalse(drawer.isDrawerVisible(menu));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        // Share wraps a SEND intent in a chooser, and the inner intent sits in EXTRA_INTENT.
        Intent chooser = pick(R.id.main_menu_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.app_sharetitle), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(main.getString(R.string.app_sharecontent), share.getStringExtra(Intent.EXTRA_TEXT));

        // Rating opens the market details page for the app's own package.
        assertEquals("market://details?id=com.zalnovel.aijizhang", pick(R.id.main_menu_haoping).getDataString());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, pick(R.id.main_menu_about)).setup().get();
        assertEquals("记账", text(about, R.id.tv_about_name));
        assertEquals("版本 28.0", text(about, R.id.tv_about_version));

        assertEquals("月报表", statementTitle(pick(R.id.main_menu_mothstatement)));
        assertEquals("年报表", statementTitle(pick(R.id.main_menu_yearstatement)));
        // The toolbar's statistics button opens the same monthly report without using the drawer.
        main.findViewById(R.id.ib_tongji).performClick();
        assertEquals("月报表", statementTitle(shadowOf(main).getNextStartedActivity()));

        Intent account = pick(R.id.main_menu_account);
        assertEquals("日常", account.getStringExtra("type"));
        assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
        // The account list is only started here, to check that it builds with this intent.
        Robolectric.buildActivity(AccountActivity.class, account).setup();
        assertEquals(DepositActivity.class.getName(), pick(R.id.main_menu_deposi).getComponent().getClassName());

        assertFalse(main.isFinishing());
        // The exit item finishes the main screen itself.
        pick(R.id.main_menu_exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnceWarnsTwiceWithinTwoSecondsCloses() throws Exception {
        main.onBackPressed();
        assertEquals("再按一次返回桌面", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A real sleep is used because the two-second window is timed with the wall clock and not
        // the looper. Once 2.1 s have passed, the next press only warns again, and the press after
        // it lands inside the new window and closes.
        Thread.sleep(2100); // the app reads the wall clock
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void adStripAndLinksStayHiddenAndCloseAsChosen() throws Exception {
        // Waits up to 30 s of real time for the HTTP calls made at startup to end, so that their
        // callbacks are queued before the looper runs.
        long end = System.currentTimeMillis() + 30000;
        while (OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
        // With no page named by the config, the strip stays gone and both link buttons stay
        // invisible.
        assertEquals(View.GONE, strip().getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ib_shangcheng).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ib_lingjuan).getVisibility());

        // Had the config named a page, the strip would show; its close dialog offers two choices.
        main.handleMessage(Message.obtain(null, 1));
        assertEquals(View.VISIBLE, strip().getVisibility());
        main.findViewById(R.id.iv_close).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView oneDay = dialog.findViewById(R.id.tv_yes);
        assertEquals("关闭一天", oneDay.getText().toString());
        // 关闭一天 closes the dialog, hides the strip and stores today's time as the close time.
        oneDay.performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, strip().getVisibility());
        assertTrue(Utils.isToday(SPHelper.getLong(main, SPHelper.SHOW_AD_TIME)));

        // The close time is moved back a day, so message 1 shows the strip once more.
        SPHelper.putLong(main, SPHelper.SHOW_AD_TIME, System.currentTimeMillis() - DAY); // a day later
        main.handleMessage(Message.obtain(null, 1));
        assertEquals(View.VISIBLE, strip().getVisibility());
        main.findViewById(R.id.iv_close).performClick();
        TextView forGood = ShadowDialog.getLatestDialog().findViewById(R.id.tv_no);
        assertEquals("永久关闭", forGood.getText().toString());
        // 永久关闭 sets IS_ALWAYS_CLOSE, which keeps the strip hidden from then on.
        forGood.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, strip().getVisibility());
        assertTrue(SPHelper.getBoolean(main, SPHelper.IS_ALWAYS_CLOSE));

        // The tiantian image opens the web page with titleHide set, so its title bar is hidden.
        main.findViewById(R.id.tiantianImg).performClick();
        YuleWebView web = Flow.follow(main, YuleWebView.class);
        assertTrue(web.getIntent().getBooleanExtra("titleHide", false));
        ViewGroup page = (ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.GONE, page.getChildAt(0).getVisibility()); // its title bar
    }

    @Test
    public void stripShowsOnlyWhenConfiguredAndNotClosed() {
        // Message 0 hides the strip.
        main.handleMessage(Message.obtain(null, 0));
        assertEquals(View.GONE, strip().getVisibility());
        // A close time from today keeps the strip hidden even for message 1.
        SPHelper.putLong(main, SPHelper.SHOW_AD_TIME, System.currentTimeMillis());
        main.handleMessage(Message.obtain(null, 1));
        assertEquals(View.GONE, strip().getVisibility());
        // A close time from yesterday is not enough while IS_ALWAYS_CLOSE is true.
        SPHelper.putLong(main, SPHelper.SHOW_AD_TIME, System.currentTimeMillis() - DAY);
        SPHelper.putBoolean(main, SPHelper.IS_ALWAYS_CLOSE, true);
        main.handleMessage(Message.obtain(null, 1));
        assertEquals(View.GONE, strip().getVisibility());
        // Once both conditions are clear, message 1 shows the strip, and a later message 0 hides
        // it again.
        SPHelper.putBoolean(main, SPHelper.IS_ALWAYS_CLOSE, false);
        main.handleMessage(Message.obtain(null, 1));
        assertEquals(View.VISIBLE, strip().getVisibility());
        main.handleMessage(Message.obtain(null, 0));
        assertEquals(View.GONE, strip().getVisibility());
    }

    @Test
    public void contactPageOpensAndEachResumeChecksForUpdate() {
        // The contact text opens NewWindow3, titled 联系我们.
        main.findViewById(R.id.qqText).performClick();
        NewWindow3 contact = Flow.follow(main, NewWindow3.class);
        assertEquals("联系我们", contact.getTitle().toString());

        // Pausing and resuming runs the resume path once more, and that path includes the update
        // check.
        controller.pause().resume();
        // UpdateUtils finds no update: nothing pops up over the main screen.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void isTodayComparesLocalCalendarDay() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // The current instant counts as today.
        assertTrue(Utils.isToday(c.getTimeInMillis()));
        // Local midnight at the start of today still counts as today.
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        assertTrue(Utils.isToday(c.getTimeInMillis()));
        // One second before midnight falls on the day before.
        assertFalse(Utils.isToday(c.getTimeInMillis() - 1000));
        // The same day of the year, a year back, must not count, so the year is compared as well
        // as the day.
        c.add(java.util.Calendar.YEAR, -1);
        c.set(java.util.Calendar.DAY_OF_YEAR, java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_YEAR));
        assertFalse(Utils.isToday(c.getTimeInMillis()));
    }
}
