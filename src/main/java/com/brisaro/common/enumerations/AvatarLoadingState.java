package com.brisaro.common.enumerations;

/**
 * Where the download of an accessory's picture stands in the avatar builder.
 */
public enum AvatarLoadingState {
    /**
     * Three states, from no download yet to a finished one.
     */
    NOT_STARTED, STARTED, FINISHED
}
