package com.brisaro.roulette;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app for a person: runs {@link AppRun} (a Robolectric "test" that launches the launcher
 * Activity and then serves commands on stdin) through JUnit, outside surefire.
 */
public final class AppLauncher {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppRun.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // System.exit ends the JVM even with threads still running; status 0 only when every test
        // passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
