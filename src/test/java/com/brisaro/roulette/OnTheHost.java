package com.brisaro.roulette;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * What the app-driven tests share: Robolectric drawing natively on a landscape phone, and the stand-ins
 * running for the class (a class that starts them with its own timings declares its own startServers()).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
abstract class OnTheHost {

    @BeforeClass
    public static void startServers() throws Exception {
        // Runs once before the first test of a class; a subclass's own static startServers() hides
        // this one.
        stubs.Servers.start();
    }

    @AfterClass
    public static void stopServers() {
        // Runs once after the class's last test.
        stubs.Servers.stop();
    }
}
