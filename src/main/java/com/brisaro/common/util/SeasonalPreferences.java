package com.brisaro.common.util;

/**
 * The seasonal resources last stored, kept as JSON in the preferences: their id, the ids of their
 * sound and images, and state 0 when every file was downloaded, 1 when a download failed.
 */
public class SeasonalPreferences {

    public int id;
    /**
     * Ids held as long, though SeasonalResourcesResponse sends them as int; the widening loses
     * nothing.
     */
    public long sound;
    public long menu_image;
    public long particles_image;
    public long purchases_image;
    public int state;

    public SeasonalPreferences(int id, long sound, long menuImage, long particlesImage, long purchasesImage, int state) {
        this.id = id;
        this.sound = sound;
        this.menu_image = menuImage;
        this.particles_image = particlesImage;
        this.purchases_image = purchasesImage;
        this.state = state;
    }
}
