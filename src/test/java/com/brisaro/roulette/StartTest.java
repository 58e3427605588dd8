package com.brisaro.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Pair;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.LoginActivity;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.SplashScreen;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.StringIds;

/**
 * The program's start, from the manifest's LAUNCHER activity: the splash waits for the resources and
 * opens the login screen, whose account check logs a new device in as a guest on the platform
 * stand-in, stores the access code the stand-in made and opens the lobby, which asks for the
 * profile with that code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class StartTest {

    @BeforeClass
    public static void startServers() throws Exception {
        stubs.Servers.start();
    }

    @AfterClass
    public static void stopServers() {
        stubs.Servers.stop();
    }

    @Test
    public void guestLoginFromTheLauncherReachesTheLobbysProfileRequest() throws Exception {
        try (AppHost host = new AppHost(new File("target/start-test"))) {
            Activity first = host.launch();
            String accessCodeKey = CommonApplication.getInstance().getString(StringIds.accessCodeKey);
            String accessCode = null;
            for (int i = 0; i < 300 && accessCode == null; i++) {
                host.waitFor(100);
                accessCode = CommonApplication.getInstance().getPreferences().getString(accessCodeKey, null);
            }
            assertTrue(first instanceof SplashScreen || first instanceof LoginActivity || first instanceof MainMenuActivity || host.stopped != null);
            assertNotNull("the guest login stores the stand-in's access code", accessCode);

            if (CommonApplication.getLobbyActivityClass() == null) {
                // the lobby is not in the build yet: the login's intent to it is where the app stops
                assertNotNull(host.stopped);
                boolean openingLobby = false;
                for (StackTraceElement frame : host.stopped.getStackTrace()) {
                    openingLobby |= frame.getClassName().equals(LoginActivity.class.getName()) && frame.getMethodName().equals("startMainMenuActivity");
                }
                assertTrue(openingLobby);
            } else {
                assertNull(String.valueOf(host.stopped), host.stopped);
                assertEquals(CommonApplication.getLobbyActivityClass(), host.current().getClass());
            }

            // the request that opens the lobby, with that code: the stand-in knows the guest it made
            Pair<Pair<MainResponse, String>, ResponseError> profile = new GetProfileRequest(accessCode, true, null, false, true).call();
            assertNotNull(String.valueOf(profile.second), profile.first);
            assertEquals(MainResponse.MainResponseCode.SUCCESS, MainResponse.MainResponseCode.valueOf(profile.first.first.code));
        }
    }
}
