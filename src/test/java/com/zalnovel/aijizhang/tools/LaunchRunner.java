/*
 * Robolectric test that gets the app's launch intent from the package manager and starts that
 * activity through a full create-to-resume cycle. It then saves a PNG of the resumed activity via
 * Screens.capture. A lifecycle callback, registered before the launch, keeps the most recently
 * resumed activity that has not paused since. That activity, not the built controller, is the one
 * checked and captured.
 */
package com.zalnovel.aijizhang.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Application;
import android.os.Bundle;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app's launcher activity. Not picked up by surefire's default includes (no *Test
 * suffix); run it through {@link Launch} (mvn exec:java) or mvn test -Dtest=LaunchRunner.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchRunner {
    @Test
    public void launch() throws Exception {
        // Under Robolectric this is the Application instance, which makes the cast to Application
        // for the lifecycle callbacks valid.
        Context ctx = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no activity declares the MAIN action with
        // the LAUNCHER category. The check below turns that into a clear failure.
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no launcher activity for " + ctx.getPackageName());
        }
        // Loads the activity class named in the intent's component. asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);

        // Written by the lifecycle callbacks during setup and read right after setup returns.
        final AtomicReference<Activity> resumed = new AtomicReference<>();
        ((Application) ctx).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity a) { resumed.set(a); }
            // compareAndSet clears the reference only when the pausing activity is the one
            // recorded. This way, a pause of some other activity cannot wipe out a newer resume.
            @Override public void onActivityPaused(Activity a) { resumed.compareAndSet(a, null); }
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) {}
        });

        // setup() runs create, start, postCreate, resume and visible, so onActivityResumed has
        // fired before this call returns.
        Robolectric.buildActivity(cls, intent).setup();
        Activity a = resumed.get();
        // A null here means no activity reached resume, or the one that did has paused again.
        if (a == null) {
            throw new IllegalStateException("no activity resumed");
        }
        System.out.println("RESUMED ACTIVITY: " + a.getClass().getName());
        // The resumed activity, not the class built from the intent, is what gets drawn.
        File png = Screens.capture(a, "launch");
        System.out.println("SCREENSHOT: " + png.getAbsolutePath());
    }
}
