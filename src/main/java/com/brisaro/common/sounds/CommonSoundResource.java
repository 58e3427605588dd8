package com.brisaro.common.sounds;

/**
 * One sound for SoundPoolManager: a raw resource id, or the path of a sound file on the device.
 */
public class CommonSoundResource {

    /**
     * Check getType() first: a path resource has resId 0, and an id resource has a null path.
     */
    public enum Type { ID, STRING }

    private final Type type;
    private final int resId;
    private final String path;

    public CommonSoundResource(int resId) {
        this.type = Type.ID;
        this.resId = resId;
        this.path = null;
    }

    public CommonSoundResource(String path) {
        this.type = Type.STRING;
        this.resId = 0;
        this.path = path;
    }

    public Type getType() {
        return type;
    }

    public int getResId() {
        return resId;
    }

    public String getPath() {
        return path;
    }
}
