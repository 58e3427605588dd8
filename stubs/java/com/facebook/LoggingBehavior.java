package com.facebook;

/** Stand-in for the Facebook SDK's LoggingBehavior (see FacebookSdk). */
public enum LoggingBehavior {
    /**
     * Only APP_EVENTS here; the real enum has more behaviours.
     */
    APP_EVENTS
}
