/*
 * Pairs a Google Mobile Ads RewardedAd with the AdConfig it came from, and supplies load and show
 * callbacks that forward each SDK event to one AdLoadCallback. The callbacks read the listener
 * field when an event fires, so setListener can be called after they are handed to the SDK. With
 * no listener set, events are dropped.
 */
package unnamed;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdHolder {

    public RewardedAd ad;
    public AdConfig request;
    public AdLoadCallback listener;

    public RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
            if(listener != null){
                listener.onAdLoad();
            }
        }
        @Override
        public void onRewardedAdFailedToLoad(LoadAdError loadAd) {
            if(listener != null){
                // Failures are reported with the ADMOB network constant and only the message text
                // of the SDK error.
                listener.onAdFailedToLoad(AppADS.AdNetworks.ADMOB, loadAd.getMessage());
            }
        }
    };

    public RewardedAdCallback showCallback = new RewardedAdCallback() {

        @Override
        public void onRewardedAdOpened() {
            if(listener != null){
                listener.onAdOpened();
            }
        }

        @Override
        public void onRewardedAdClosed() {
            if(listener != null){
                listener.onAdClosed();
            }
        }

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            if(listener != null){
                // The RewardItem's type and amount are not passed on; the listener learns only
                // that a reward was earned.
                listener.onReward();
            }
        }

        @Override
        public void onRewardedAdFailedToShow(AdError adError) {
            if(listener != null){
                listener.onAdFailedToShow(AppADS.AdNetworks.ADMOB, adError.getMessage());
            }
        }
    };

    public RewardedAdHolder(RewardedAd ad, AdConfig request) {
        this.ad = ad;
        this.request = request;
    }

    public RewardedAdCallback getShowCallback() {
        return showCallback;
    }

    public RewardedAdLoadCallback getLoadCallback() {
        return loadCallback;
    }

    public void setListener(AdLoadCallback listener) {
        this.listener = listener;
    }

}
