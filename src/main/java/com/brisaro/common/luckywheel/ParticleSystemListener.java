package com.brisaro.common.luckywheel;

/**
 * Told when a particle has faded out and is removed.
 */
public interface ParticleSystemListener {
    /**
     * Called for each particle removed after it has faded out.
     */
    void onParticleExpired();
}
