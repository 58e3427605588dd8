/*
 * Keeps one set of seasonal assets (a menu image, a particle image, a purchase image and a sound)
 * in app-private files under fixed names. A JSON SeasonalPreferences record in preferences holds
 * the season id, the asset ids and a state, which is 0 when the last download completed and 1 when
 * something was missing. updateSeasonalResources compares an incoming response with that record,
 * clears stale files and starts a background download. downloadSeasonalResources fetches each
 * asset through its request class, checks which files now exist and writes the record. Readers go
 * through openCachedFile, so a record marked incomplete exposes no files.
 */
package com.brisaro.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.requests.GetSeasonalMenuImageRequest;
import com.brisaro.common.platform.requests.GetSeasonalParticlesImageRequest;
import com.brisaro.common.platform.requests.GetSeasonalPurchasesImageRequest;
import com.brisaro.common.platform.requests.GetSeasonalSoundImageRequest;
import com.brisaro.common.platform.responses.SeasonalResourcesResponse;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppLog;

public class SeasonalUtils {
    /**
     * This is the preference key of the JSON record; it is set to null whenever the cache is
     * cleared.
     */
    private static final String SEASONAL_PREFRENCE_STORED_KEY = "seasonal_preference_stored_key";
    private static final String SEASONAL_SOUND_FILE_NAME = "seasonal_sound";
    private static final String SEASONAL_MENU_IMAGE = "seasonal_menu_image";
    private static final String SEASONAL_PARTICLE_IMAGE = "seasonal_particle_image";
    private static final String SEASONAL_PURCHASE_IMAGE = "seasonal_purchase_image";
    /**
     * compareAndSet on this flag lets only one downloadSeasonalResources body run at a time. A
     * call that arrives while another is running returns at once, without downloading or queuing.
     */
    public static volatile AtomicBoolean isSyncing = new AtomicBoolean();

    /**
     * Context.deleteFile returns false for a file that is absent, so this can run whatever is
     * currently cached.
     */
    public static void clearCachedFiles() {
        CommonApplication.getInstance().deleteFile(SEASONAL_MENU_IMAGE);
        CommonApplication.getInstance().deleteFile(SEASONAL_PARTICLE_IMAGE);
        CommonApplication.getInstance().deleteFile(SEASONAL_PURCHASE_IMAGE);
        CommonApplication.getInstance().deleteFile(SEASONAL_SOUND_FILE_NAME);
    }

    public static void updateSeasonalResources(final SeasonalResourcesResponse seasonalResources) {
        // A missing response or an id of 0 means no season is active: the files and the record are
        // dropped and nothing is downloaded.
        if (seasonalResources == null || seasonalResources.seasonalResourcesId==0) {
            clearCachedFiles();
            CommonApplication.getInstance().putStringPreference(SEASONAL_PREFRENCE_STORED_KEY, null);
            return;
        }

        String currentSeasonalPrefString = CommonApplication.getInstance().getPreferences().getString(SEASONAL_PREFRENCE_STORED_KEY, null);
        // With no stored record, control falls straight through to a fresh download. A record with
        // state 1 for the same id skips both branches below and downloads over the files already
        // present.
        if (currentSeasonalPrefString != null) {
            SeasonalPreferences currentSeasonalPrefs = CommonApplication.getGson().fromJson(currentSeasonalPrefString, SeasonalPreferences.class);
            // A different season id invalidates everything cached.
            if (currentSeasonalPrefs.id != seasonalResources.seasonalResourcesId) {
                clearCachedFiles();
                CommonApplication.getInstance().putStringPreference(SEASONAL_PREFRENCE_STORED_KEY, null);
            } else if (currentSeasonalPrefs.state == 0) {
                    if (currentSeasonalPrefs.menu_image == seasonalResources.menu_image) {
                    // Resources are already cached and the menu image is unchanged.
                    return;
                }

                // The season and state match, but the menu image id has changed, so the cache is
                // cleared and downloaded again.
                clearCachedFiles();
                CommonApplication.getInstance().putStringPreference(SEASONAL_PREFRENCE_STORED_KEY, null);
            }


        }


        // The download makes network requests, so it runs on a new thread and this method returns
        // immediately; no handle to the thread is kept.
        Thread thread = new Thread(() -> {
            downloadSeasonalResources(seasonalResources);
        });

        thread.start();
    }

    public static void downloadSeasonalResources(final SeasonalResourcesResponse seasonalResources) {
        if (isSyncing.compareAndSet(false, true)) {
            try {
                AppLog.verbose("THREAD", "STARTED");
                // Assets are fetched one after another on the calling thread. Each fetch is
                // skipped when its id is not positive, and a fetch that yields null writes no
                // file.
                cacheMenuImage(seasonalResources);
                cacheParticlesImage(seasonalResources);
                cachePurchasesImage(seasonalResources);
                cacheSound(seasonalResources);

                // fileList gives the names of the app-private files. For example, a menu_image of
                // 5 with no seasonal_menu_image file among them leads to state 1 below, while a
                // menu_image of 0 is not checked at all.
                List<String> cachedFilesList = Arrays.asList(CommonApplication.getInstance().fileList());

                // If any of the image ids contain an id, but no matching file exists, then the download attempt failed.
                // We store an invalid prefs object, to force the next check to perform a new download attempt.
                if ((seasonalResources.menu_image != 0
                        && (seasonalResources.menu_image <= 0 || !cachedFilesList.contains(SEASONAL_MENU_IMAGE)))
                        || (seasonalResources.particles_image != 0
                        && (seasonalResources.particles_image <= 0 || !cachedFilesList.contains(SEASONAL_PARTICLE_IMAGE)))
                        || (seasonalResources.purchases_image != 0
                        && (seasonalResources.purchases_image <= 0 || !cachedFilesList.contains(SEASONAL_PURCHASE_IMAGE)))
                        || (seasonalResources.sound != 0
                        && (seasonalResources.sound <= 0 || !cachedFilesList.contains(SEASONAL_SOUND_FILE_NAME)))
                        ) {

                    // Invalid prefs stored, usually reflecting a bad download attempt.
                    SeasonalPreferences seasonalPreferences = new SeasonalPreferences(seasonalResources.seasonalResourcesId, seasonalResources.sound
                            , seasonalResources.menu_image, seasonalResources.particles_image, seasonalResources.purchases_image, 1);
                    CommonApplication.getInstance().putStringPreference(SEASONAL_PREFRENCE_STORED_KEY, CommonApplication.getGson().toJson(seasonalPreferences));
                } else {
                    // All images were downloaded successfully or don't exist.  The prefs store entire seasonal item, not just the files the are downloaded currently.
                    SeasonalPreferences seasonalPreferences = new SeasonalPreferences(seasonalResources.seasonalResourcesId, seasonalResources.sound
                            , seasonalResources.menu_image, seasonalResources.particles_image, seasonalResources.purchases_image, 0);
                    CommonApplication.getInstance().putStringPreference(SEASONAL_PREFRENCE_STORED_KEY, CommonApplication.getGson().toJson(seasonalPreferences));
                }
                AppLog.verbose("THREAD", "ENDED");
            } finally {
                // Allow later calls to sync again.
                isSyncing.set(false);
            }
        }
    }

    public static void cacheMenuImage(SeasonalResourcesResponse seasonalResources) {
        // Only a positive id triggers a request, and the request is built from the season id, not
        // the image id. The result's first value is cast to Bitmap and saved as JPEG at quality
        // 80. A null result saves nothing, and the file check in downloadSeasonalResources then
        // flags it.
        if (seasonalResources.menu_image > 0) {
            GetSeasonalMenuImageRequest getSeasonalMenuImageRequest = new GetSeasonalMenuImageRequest(seasonalResources.seasonalResourcesId);
            Object first = getSeasonalMenuImageRequest.call().first;

            if (first != null)
            {
                saveBitmap(SEASONAL_MENU_IMAGE, (Bitmap) first, Bitmap.CompressFormat.JPEG, 80);
            }
        }
    }

    public static void cacheParticlesImage(SeasonalResourcesResponse seasonalResources) {
        if (seasonalResources.particles_image > 0) {
            GetSeasonalParticlesImageRequest getSeasonalParticlesImageRequest = new GetSeasonalParticlesImageRequest(seasonalResources.seasonalResourcesId);
            Object first = getSeasonalParticlesImageRequest.call().first;

            if (first != null)
            {
                // PNG is lossless, so the quality argument has no effect; the format also keeps
                // any transparency in the image.
                saveBitmap(SEASONAL_PARTICLE_IMAGE, (Bitmap) first,Bitmap.CompressFormat.PNG, 100);
            }
        }
    }

    public static void cachePurchasesImage(SeasonalResourcesResponse seasonalResources) {
        if (seasonalResources.purchases_image > 0) {
            GetSeasonalPurchasesImageRequest getSeasonalPurchasesImageRequest = new GetSeasonalPurchasesImageRequest(seasonalResources.seasonalResourcesId);
            Object first = getSeasonalPurchasesImageRequest.call().first;

            if (first != null)
            {
                saveBitmap(SEASONAL_PURCHASE_IMAGE, (Bitmap) first,Bitmap.CompressFormat.JPEG, 80);
            }
        }
    }

    public static void cacheSound(SeasonalResourcesResponse seasonalResources) {
        if (seasonalResources.sound > 0) {
            GetSeasonalSoundImageRequest getSeasonalSoundImageRequest = new GetSeasonalSoundImageRequest(seasonalResources.seasonalResourcesId);
            Object first = getSeasonalSoundImageRequest.call().first;

            if (first != null)
            {
                // Here the first value is a stream, which saveSoundFile copies to the sound file.
                saveSoundFile((InputStream) first);
            }
        }
    }

    public static Bitmap getMenuImage() {
        // This returns whatever loadBitmap yields, so no image comes back unless the stored record
        // is complete.
        return loadBitmap(SEASONAL_MENU_IMAGE);
    }

    public static Bitmap getPurchasesImage(){
        return loadBitmap(SEASONAL_PURCHASE_IMAGE);
    }

    public static FileInputStream openSoundStream() {
        // The caller owns the returned stream and must close it. The result is null when nothing
        // complete is cached.
        return openCachedFile(SEASONAL_SOUND_FILE_NAME);
    }

    public static FileInputStream openCachedFile(String fileName) {
        String currentSeasonalPrefString = CommonApplication.getInstance().getPreferences().getString(SEASONAL_PREFRENCE_STORED_KEY, null);
        if (currentSeasonalPrefString != null) {
            SeasonalPreferences currentSeasonalPrefs = CommonApplication.getGson().fromJson(currentSeasonalPrefString, SeasonalPreferences.class);
            // Files are handed out only while the record's state is 0. An incomplete or missing
            // record, or a missing file, gives null.
            if (currentSeasonalPrefs.state == 0) {
                try {
                    return CommonApplication.getInstance().openFileInput(fileName);
                } catch (FileNotFoundException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public static int getStoredSeasonalId() {
        String currentSeasonalPrefString = CommonApplication.getInstance().getPreferences().getString(SEASONAL_PREFRENCE_STORED_KEY, null);
        if (currentSeasonalPrefString != null) {
            SeasonalPreferences currentSeasonalPrefs = CommonApplication.getGson().fromJson(currentSeasonalPrefString, SeasonalPreferences.class);
            // A result of 0 means no complete season is cached, matching the id 0 that
            // updateSeasonalResources treats as no season.
            if (currentSeasonalPrefs.state == 0) {
                return currentSeasonalPrefs.id;
            }
        }
        return 0;
    }

    public static Bitmap loadBitmap(String Filename) {
        // The file is decoded only if openCachedFile released it under the complete-state rule.
        FileInputStream menuImageStream = openCachedFile(Filename);
        return BitmapFactory.decodeStream(menuImageStream);
    }

    public static void saveSoundFile(InputStream inputStream) {
        FileOutputStream fos;
        try {
            // The stream is copied in 1024-byte chunks until read returns -1.
            byte[] data = new byte[1024];
            fos = CommonApplication.getInstance().openFileOutput(SEASONAL_SOUND_FILE_NAME, Context.MODE_PRIVATE);
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            int size = bis.read(data);
            while(size != -1) {
                fos.write(data, 0, size);
                size = bis.read(data);
            }

            fos.flush();
            fos.close();
            bis.close();
        } catch (Exception e) {
            // Any failure deletes the partly written file, so downloadSeasonalResources sees it as
            // missing and records state 1.
            CommonApplication.getInstance().deleteFile(SEASONAL_SOUND_FILE_NAME);
        }
    }

    public static void saveBitmap(String filename, Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
        FileOutputStream fos = null;
        try {
            fos = CommonApplication.getInstance().openFileOutput(filename, Context.MODE_PRIVATE);
            // compress writes the encoded image straight into the private file.
            bitmap.compress(compressFormat, quality, fos);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the file is removed so that a half-written image is not later counted as
            // downloaded.
            CommonApplication.getInstance().deleteFile(filename);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close can leave data unwritten, so the file is dropped in that case
                    // as well.
                    CommonApplication.getInstance().deleteFile(filename);
                }
            }
        }
    }
}
