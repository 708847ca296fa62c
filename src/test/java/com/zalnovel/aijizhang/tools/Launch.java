package com.zalnovel.aijizhang.tools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * main() for mvn exec:java: runs {@link LaunchRunner} under Robolectric. Ends with System.exit
 * because Robolectric's non-daemon "SDK 35 Main Thread" would otherwise keep exec:java waiting.
 */
public class Launch {
    public static void main(String[] args) {
        long t0 = System.nanoTime();
        Result r = JUnitCore.runClasses(LaunchRunner.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Nanoseconds to milliseconds: 2_500_000_000 ns prints 2500 ms.
        System.out.printf("launch %s in %d ms%n",
                r.wasSuccessful() ? "OK" : "FAILED", (System.nanoTime() - t0) / 1_000_000);
        // Exit status 1 on any failure lets a script calling exec:java see it.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
