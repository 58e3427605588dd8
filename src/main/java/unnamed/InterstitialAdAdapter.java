/*
 * Wraps a Google Mobile Ads interstitial behind the shared adapter base. The constructor creates
 * the ad with the configured unit id and an event listener bound to the caller's callback. load
 * attaches that listener, records the load callback and starts the request. show displays the ad
 * once it has loaded; otherwise it reports an error built from the configuration.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;

public class InterstitialAdAdapter extends BaseAdAdapter {
    public InterstitialAd interstitialAd;
    public AdEventListener adListener;

    public InterstitialAdAdapter(Context context,
                                 QueryInfo queryInfo,
                                 AdConfiguration adConfig,
                                 ErrorHandler errorHandler,
                                 AdEventCallback callback) {
        super(context, adConfig, queryInfo, errorHandler);
        interstitialAd = new InterstitialAd(this.context);
        interstitialAd.setAdUnitId(this.adConfig.getAdUnitId());
        adListener = new AdEventListener(interstitialAd, callback);
    }

    @Override
    public void show(Activity activity) {
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            errorHandler.handleError(AdErrorFactory.createError(adConfig));
        }

    }

    @Override
    public void load(AdLoadCallback adLoadCallback, AdRequest adRequest) {
        // The listener and the load callback are set before loadAd so that events from this load
        // reach them.
        interstitialAd.setAdListener(adListener.getAdListener());
        adListener.setLoadCallback(adLoadCallback);
        interstitialAd.loadAd(adRequest);
    }
}
