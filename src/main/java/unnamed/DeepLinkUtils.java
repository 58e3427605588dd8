package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Deep-link helpers of DeepLinkHelperActivity: the referrer on devices older than API 22, and the
 * tracking of an opened promo link, which stays open until the activity stops.
 */
public class DeepLinkUtils {

    /** The promo link being tracked, or null when none is open. */
    public static String trackedLink;

    /**
     * The referrer the launching app put in the intent, as a Uri or as a package name.
     */
    public static Uri getReferrer(Activity activity) {
        Intent intent = activity.getIntent();
        // EXTRA_REFERRER holds a Uri; when it is absent, EXTRA_REFERRER_NAME may carry the
        // referrer as a string.
        Uri referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
        if (referrer != null) {
            return referrer;
        }
        String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
        // Null when the intent carries neither extra.
        return referrerName != null ? Uri.parse(referrerName) : null;
    }

    public static void trackPromoOpened(int promo, Uri referrer, String label) {
        // A new promo replaces any link still open without logging its end.
        trackedLink = label + ": promo " + promo + " from " + referrer;
        AppLog.info("DeepLinkUtils", "start " + trackedLink);
    }

    public static void onActivityStop() {
        // Logs the end once; later stops do nothing until another promo opens.
        if (trackedLink != null) {
            AppLog.info("DeepLinkUtils", "end " + trackedLink);
            trackedLink = null;
        }
    }
}
