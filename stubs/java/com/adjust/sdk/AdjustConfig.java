package com.adjust.sdk;

import android.content.Context;

/** Stand-in for Adjust's AdjustConfig (see Adjust). */
public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final String appToken;
    final String environment;
    LogLevel logLevel = LogLevel.INFO;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    /** The secret signs requests to Adjust's servers; none are sent here. */
    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
