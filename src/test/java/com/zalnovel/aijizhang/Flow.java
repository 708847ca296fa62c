package com.zalnovel.aijizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalnovel.aijizhang.data.YeSqliteUtil;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/** Test helpers: follow the app from one screen to the next as it starts them. */
public final class Flow {
    private Flow() {}

    /**
     * The app keeps one YeSqliteUtil per process, bound to the first context it was given; each
     * test has its own application and data directory, so the kept one is dropped.
     */
    public static void freshDatabase() throws Exception {
        // Clearing the field makes the next getInstance bind to the current test's application.
        Field f = YeSqliteUtil.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the activity starts another one (background work included). */
    public static Intent waitStarted(Activity from, Class<? extends Activity> expected) {
        long end = System.currentTimeMillis() + 15000;
        Intent next;
        // getNextStartedActivity consumes the intent it returns. The loop ends on the first start
        // or after 15 seconds.
        while ((next = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        // A different screen started first fails here, at the start, rather than later.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the screen the previous one asked for, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, waitStarted(from, expected)).setup().get();
    }
}
