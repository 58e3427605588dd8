package com.brisaro.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.BuyChipsDiamondsDialog;
import com.brisaro.common.util.SeasonalUtils;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.SettingsActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The lobby's music and sound effects, and the season's picture behind it, as the program runs
 * them from its start against the platform stand-in, with the settings boxes that turn them off.
 */
public class SoundsAndSeasonalTest extends OnTheHost {

    /** Clicks a button of the lobby, which takes a click a second after the last one. */
    private static void clickInLobby(AppHost host, String idName) throws Exception {
        // The lobby takes a click only a second after the last one; 1100 ms leaves a tenth of a
        // second of margin.
        host.waitFor(1100);
        assertEquals("clicked " + idName, host.command("click " + idName));
    }

    /**
     * The common sounds load once a process, with the resources (RouletteApplication's loader, a
     * thread, runs once a JVM): an app after the first in this JVM asks for them as the loader does.
     */
    private static void loadCommonSounds() {
        CommonApplication.getInstance().loadCommonSoundsAsync();
    }

    /** The player the lobby registered with the application and that plays, or null. */
    private static MediaPlayer playing() {
        // The application's set stays null until a player registers, so an empty set stands in and
        // the loop finds nothing.
        for (Object player : CommonApplication.getInstance().mediaPlayers == null ? java.util.Set.of() : CommonApplication.getInstance().mediaPlayers) {
            if (((MediaPlayer) player).isPlaying()) {
                return (MediaPlayer) player;
            }
        }
        // Also null while the lobby's player is paused or released.
        return null;
    }

    @Test
    public void theSeasonsMusicPlaysInTheLobbyStopsWhenItPausesAndNotWhenTurnedOff() throws Exception {
        try (AppHost host = new AppHost(new File("target/media-test"))) {
            host.lobby();
            loadCommonSounds();
            // the season's sound comes with the profile; the lobby plays it from its next resume
            host.until("the season stored", () -> SeasonalUtils.getStoredSeasonalId() != 0);
            // The round trip through the settings gives the lobby the resume that starts the
            // season's sound.
            SettingsTest.openSettings(host);
            host.command("back");
            host.until("the music plays", () -> playing() != null);
            MediaPlayer music = playing();
            assertTrue("the lobby plays the season's sound", music != null && music.isLooping());

            SettingsActivity settings = SettingsTest.openSettings(host);
            // END means the lobby releases its player on pause, not just pauses it. So the check
            // after coming back looks over all registered players rather than at this one.
            assertEquals("paused with the lobby", ShadowMediaPlayer.State.END, shadowOf(music).getState());
            settings.musicCheckBox.checkBox.performClick();
            assertFalse(CommonApplication.isMusicEnabled());
            host.command("back");
            // Gives the resume time to start music, so the null below does not pass just because
            // the lobby has not resumed yet.
            host.waitFor(1000);
            // Without the lobby back on top, the null check would pass for any screen.
            assertTrue(host.current() instanceof MainMenuActivity);
            assertNull("no music while the box is off", playing());
        }
    }

    @Test
    public void aClickPlaysItsSoundOnlyWhileSoundEffectsAreOn() throws Exception {
        try (AppHost host = new AppHost(new File("target/media-test"))) {
            host.lobby();
            loadCommonSounds();
            // The sound manager appears only once the asynchronous load has run.
            host.until("the sound manager", () -> CommonApplication.getInstance().soundManager != null);
            ShadowSoundPool pool = shadowOf(CommonApplication.getInstance().soundManager.soundPool);
            // Forgets the sounds of the start, so only what the settings screen plays counts.
            pool.clearPlayed();
            SettingsActivity settings = SettingsTest.openSettings(host);
            assertTrue("the settings screen opens with its sound", pool.wasResourcePlayed(R.raw.event_end));

            settings.soundEffectsCheckBox.checkBox.performClick();
            host.command("back");
            // Cleared again, as the first opening played the sound.
            pool.clearPlayed();
            SettingsTest.openSettings(host);
            assertFalse(pool.wasResourcePlayed(R.raw.event_end));
        }
    }

    @Test
    public void theSeasonsPicturesShowInTheLobbyAndStoreUntilTheSettingsTurnThemOff() throws Exception {
        try (AppHost host = new AppHost(new File("target/media-test"))) {
            host.lobby();
            // The first run stores the season; closing it makes the second run start from the
            // launcher with the stored files.
            host.until("the season stored", () -> SeasonalUtils.getStoredSeasonalId() != 0);
        }
        // the program again from its launcher: the lobby shows the picture it stored
        try (AppHost host = new AppHost(new File("target/media-test"))) {
            host.lobby();
            View background = host.find("main_layout");
            // shows() is false while the picture is still null, so this waits until the picture
            // has loaded and is set.
            host.until("the season's picture", () -> shows(background, SeasonalUtils.getMenuImage()));
            assertTrue("and the store's", storeShowsTheSeason(host));

            SettingsActivity settings = SettingsTest.openSettings(host);
            settings.seasonalThemeCheckBox.checkBox.performClick();
            host.command("back");
            host.until("the lobby's own background", () -> !shows(background, SeasonalUtils.getMenuImage()));
            assertFalse("the store's own", storeShowsTheSeason(host));
        }
    }

    @Test
    public void whenTheSeasonEndsItsStoredFilesGo() throws Exception {
        try (AppHost host = new AppHost(new File("target/media-test"))) {
            host.lobby();
            host.until("the season stored", () -> SeasonalUtils.getStoredSeasonalId() != 0);
        }
        int season = SeasonalUtils.getStoredSeasonalId();
        // Season 0 is no season; the stored id reads 0 in that case too.
        stubs.Servers.platform().setSeason(0);
        try (AppHost host = new AppHost(new File("target/media-test"))) {
            host.lobby();
            host.until("the season gone", () -> SeasonalUtils.getStoredSeasonalId() == 0);
            assertNull("no picture left", SeasonalUtils.getMenuImage());
            assertFalse(java.util.Arrays.asList(CommonApplication.getInstance().fileList()).contains("seasonal_menu_image"));
        } finally {
            stubs.Servers.platform().setSeason(season);
        }
    }

    /** Whether the store the lobby opens shows the season's purchases picture; the store is closed again. */
    private static boolean storeShowsTheSeason(AppHost host) throws Exception {
        clickInLobby(host, "top_get_btn");
        // a popup such as the daily bonus may show beside it
        java.util.function.Supplier<Dialog> store = () -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof BuyChipsDiamondsDialog && d.isShowing()).findFirst().orElse(null);
        host.until("the store", () -> store.get() != null);
        Dialog dialog = store.get();
        boolean seasonal = shows(Screens.find(dialog.getWindow().getDecorView(), "content_layout"), SeasonalUtils.getPurchasesImage());
        // Closed so later clicks reach the lobby again.
        dialog.dismiss();
        return seasonal;
    }

    /** Whether the view's background is this picture (the screens' own backgrounds are other pictures). */
    private static boolean shows(View view, Bitmap picture) {
        // sameAs compares size, configuration and pixels, so a drawable holding another Bitmap
        // object with the same picture still matches.
        return view.getBackground() instanceof BitmapDrawable && picture != null
                && ((BitmapDrawable) view.getBackground()).getBitmap().sameAs(picture);
    }
}
