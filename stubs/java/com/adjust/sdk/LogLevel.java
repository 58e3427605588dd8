package com.adjust.sdk;

/** Stand-in for Adjust's log levels (see Adjust), from most to least verbose. */
public enum LogLevel {
    /**
     * Adjust also has DEBUG, WARN, ERROR, ASSERT and SUPPRESS.
     */
    VERBOSE, INFO
}
