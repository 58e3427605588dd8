package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Adjust's AdjustEvent (see Adjust): the event token, revenue and callback parameters. */
public class AdjustEvent {
    final String eventToken;
    private Double revenue;
    private String currency;
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    /**
     * Unlike the Adjust SDK, which skips null or empty callback keys and values, this stub stores
     * any.
     */
    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    @Override
    public String toString() {
        return eventToken + (revenue == null ? "" : " " + revenue + " " + currency) + (callbackParameters.isEmpty() ? "" : " " + callbackParameters);
    }
}
