/*
 * Wraps one SoundPool holding preloaded effects addressed by integer keys that callers choose. The
 * constructor loads each CommonSoundResource, given either as a resource id or as a file path,
 * records the pool's sound id per key in soundIds, and notifies an optional SoundLoadListener. The
 * play methods all funnel into playSound(soundId, priority, loop, volume). That method scales by
 * the device music volume and records the returned stream id per key in streamIds, so stop and
 * stopAll can halt it later. The play, stop and release methods are synchronized on the manager.
 */
package com.brisaro.common.sounds;

import android.media.AudioManager;
import android.media.SoundPool;

import com.brisaro.common.CommonApplication;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppLog;

/*
 - load sound assets to memory
 - plays the sound and sends returned stream id to map
 - keeps a key-streamId map and directly controls the streams. (keys are given from outside of the class)
 */
public class SoundPoolManager {

    public static final String TAG = "a";

    public SoundPool soundPool;
    /**
     * Maps each caller key to the sound id returned by SoundPool.load; a key whose load threw, or
     * whose type is neither ID nor STRING, has no entry.
     */
    public Map<Integer, Integer> soundIds;
    /**
     * Holds only the most recent stream id per key, so playing a key again overwrites the earlier
     * entry and that earlier stream can no longer be stopped through stop or stopAll.
     */
    public Map<Integer, Integer> streamIds;

    /**
     * Default multiplier used by play and playWithLoop; the constructors that take a volume set it
     * only after the loads have started.
     */
    public float volume = 1f;

    /**
     * Number of keys passed in, including any whose load failed.
     */
    public int soundCount = 0;
    public boolean muted = false;

    /**
     * Any exception from SoundPool.stop is swallowed.
     */
    public final synchronized void stopStream(int streamId) {
        try {
            soundPool.stop(streamId);
        }catch (Exception e){}  // silent exception
    }

    /**
     * onLoadStart is called once before loading begins, and onLoadComplete once per finished load.
     */
    public interface SoundLoadListener {
        void onLoadStart();
        void onLoadComplete();
    }

    /*-------------------------------------------------------------------

    ACCESOOOOOOOOOOOOOOOOOOORS

     -------------------------------------------------------------------*/
    public static String getTag() {
        return TAG;
    }

    public static int getSoundCount(SoundPoolManager spm) {
        return spm.soundCount;
    }

    /*-------------------------------------------------------------------

    INIT

     -------------------------------------------------------------------*/

    public SoundPoolManager(Map<Integer, CommonSoundResource> sounds) {
        this(null, sounds);
    }

    public SoundPoolManager(Map<Integer, CommonSoundResource> sounds, float volume) {
        this(null, sounds, volume);
    }

    public SoundPoolManager(final SoundLoadListener listener, Map<Integer, CommonSoundResource> soundResourceList,
            float volume) {
        this(listener, soundResourceList);
        this.volume = volume;
    }

    /**
     * Creates a pool of at most 10 simultaneous streams on the music stream; loads finish
     * asynchronously through the listener set below.
     */
    public SoundPoolManager(final SoundLoadListener listener, Map<Integer, CommonSoundResource> soundResourceList) {

        muted = false;

        final long startTime = System.currentTimeMillis();
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        soundCount = soundResourceList.keySet().size();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            private int loadedCount = 0;
            @Override
            public void onLoadComplete(SoundPool soundPool, int id, int status) {
                // onLoadComplete is forwarded once per sound, not once for the whole set, and the
                // status argument is ignored, so failed decodes are counted too.
                ++loadedCount;
                if(listener != null) {
                    listener.onLoadComplete();
                }

                /*-------------------------------------------------------------------

                TIME TO TEST

                 -------------------------------------------------------------------*/
                if(loadedCount == getSoundCount(SoundPoolManager.this)) {
                    // Elapsed time is logged only when the count reaches soundCount, so if any
                    // key's load threw, this line is never reached.
                    AppLog.debug(getTag(), "CommonSoundManager "+"timeToLoad: " + (System.currentTimeMillis() - startTime));
                }

            }
        });

        if(listener != null) {
            listener.onLoadStart();
        }

        soundIds = new HashMap<Integer, Integer>();
        streamIds = new HashMap<Integer, Integer>();

        // for every sound
        for(Integer soundKey : soundResourceList.keySet()) {
            CommonSoundResource sound = soundResourceList.get(soundKey);
            // Types other than ID and STRING are skipped and leave no entry for their key.
            switch (sound.getType()) {
                case ID:
                    try {
                        soundIds.put(soundKey, soundPool.load(CommonApplication.getInstance(), sound.getResId(), 1));
                    } catch (Exception e) {
                        CommonApplication.getInstance().logExceptionWithTag(e,"Error at:"+sound.getResId());
                    }
                    break;
                case STRING:
                    try {
                        soundIds.put(soundKey, soundPool.load(sound.getPath(), 1));
                    } catch (Exception e) {
                        CommonApplication.getInstance().logExceptionWithTag(e,"Error at:"+sound.getPath());
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /*-------------------------------------------------------------------

    PLAY

     -------------------------------------------------------------------*/
    public synchronized int play(int soundId){
        return playSound(soundId, 1, 0, volume);
    }

    public synchronized int playSound(int soundId) {
        return play(soundId);
    }

    public synchronized int playWithVolume(int soundId, float volume) {
        return playSound(soundId, 1, 0, volume);
    }

    public synchronized int playWithLoop(int soundId, int priority, int loop) {
        return playSound(soundId, priority, loop, volume);
    }

    /**
     * Returns -1 when effects are disabled or muted, or on any exception, e.g. a key missing from
     * soundIds whose null value fails to unbox. Example: a device music volume of 5 out of 15 with
     * volume 0.6 gives 0.333 × 0.6 = 0.2 on both channels; loop 0 plays once, and the rate stays
     * 1.0.
     */
    public synchronized int playSound(int soundId, int priority, int loop, float volume){
        try {
            if (!CommonApplication.isSfxEnabled() ||  muted){
                return -1;
            }
            float normalizedVolume = ( (float)CommonApplication.getInstance().getAudioManager().getStreamVolume( AudioManager.STREAM_MUSIC )
                    / CommonApplication.getInstance().getAudioManager().getStreamMaxVolume( AudioManager.STREAM_MUSIC ));
            int streamId = soundPool.play(soundIds.get(soundId), normalizedVolume * volume, normalizedVolume * volume, priority, loop, 1.0f);
            streamIds.put(soundId, streamId);
            return streamId;
        }catch (Exception e){
            CommonApplication.getInstance().logExceptionWithTag(e,"Error:"+soundId);
            return -1;
        }
    }



    /**
     * The load listener is cleared before release so no later load callback reaches this manager.
     */
    public synchronized void release() {
        try {
            soundPool.setOnLoadCompleteListener(null);
            soundPool.release();
        } catch (Exception e) {
            AppLog.errorWithThrowable(TAG, "SoundPool release ex: ", e);
            CommonApplication.getInstance().logException(e);
        }
    }

    /**
     * Stops the last recorded stream for each key and leaves the entries in streamIds; stopping a
     * stream that is no longer playing has no effect.
     */
    public synchronized void stopAll(){
        try {
            // go over all of the streams, regardless of
            // what type they are, and stop them if they are playing
            for( Map.Entry<Integer, Integer> soundData : streamIds.entrySet() ) {
                soundPool.stop(soundData.getValue());
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(TAG, "SoundPool release ex: ", e);
            CommonApplication.getInstance().logException(e);
        }
    }

    //stop stream at key
    public synchronized void stop( int key ) {
        Integer streamId = streamIds.get( key );
        if ( streamId != null ) {
            stopStream(streamId);
        }
    }

}
