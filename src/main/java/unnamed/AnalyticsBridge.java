/*
 * Connects an AppMeasurementSdk to an AnalyticsHub event listener. The constructor builds a
 * MeasurementEventListener around this bridge and registers it with the SDK.
 */
package unnamed;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class AnalyticsBridge {

    public final AppMeasurementSdk sdk;
    public final MeasurementEventListener measurementListener;
    public final AnalyticsHub.EventListener eventListener;

    public AnalyticsBridge(AppMeasurementSdk sdk, AnalyticsHub.EventListener eventListener) {
        this.eventListener = eventListener;
        this.sdk = sdk;
        // eventListener is assigned before the MeasurementEventListener is built with this, so the
        // bridge it receives already holds its hub listener.
        this.measurementListener = new MeasurementEventListener(this);
        sdk.registerOnMeasurementEventListener(measurementListener);
    }

    public static AnalyticsHub.EventListener getEventListener(AnalyticsBridge bridge) {
        return bridge.eventListener;
    }

}
