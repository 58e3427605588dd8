package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Internal utility methods.
 */
public abstract class ObjectsUtil {

    /** Cached value of the perf logcat meta-data flag. */
    public static Boolean perfLogcat;

    /** Ensures the truth of an expression involving arguments of the calling method. */
    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /** returns true if perf log enabled. */
    public static boolean isPerfLogcatEnabled(Context context) {
        // Only a successful read is cached. After a lookup failure false is returned uncached, so
        // the next call tries again.
        if (perfLogcat != null) {
            return perfLogcat;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // metaData is null when the manifest declares none. The resulting NullPointerException
            // is caught below and reads as disabled.
            perfLogcat = bundle.getBoolean("firebase_performance_logcat_enabled", false);
        } catch (PackageManager.NameNotFoundException | NullPointerException e){
            PerfLog.getInstance().log("No perf logcat meta data found " + e.getMessage());
            return false;
        }
        return perfLogcat;
    }

    /** Returns the given long as integer, clamped to the int range. */
    public static int saturatedCast(long longValue) {
        // For example, 3000000000L gives 2147483647 and -3000000000L gives -2147483648.
        if (longValue > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (longValue < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) longValue;
    }

    /** Returns the same url stripped from any credentials, parameters and fragments. */
    public static String stripUrlQueryAndFragment(String url) {
        HttpUrl parsedUrl = HttpUrl.l(url);
        // Input that does not parse is returned unchanged.
        if (parsedUrl == null) {
            return url;
        }
        return parsedUrl.j().F("").q("").u(null).d(null).toString();
    }

    /**
     * Returns a new url, which is the same URL truncated to the specified length, closed at a path
     * segment.
     */
    public static String truncateToPathSegment(String url, int charLimit) {
        final int length = url.length();
        if (length <= charLimit) {
            return url;
        }
        // If the url is well formed right where cut, leave that.
        if (url.charAt(charLimit) == '/') {
            return url.substring(0, charLimit);
        }
        HttpUrl parsedUrl = HttpUrl.l(url);
        if (parsedUrl == null) {
            return url.substring(0, charLimit);
        }
        String path = parsedUrl.d();
        // With no slash in the path, this falls back to a hard cut at charLimit.
        if (path.lastIndexOf('/') < 0) {
            return url.substring(0, charLimit);
        }

        // Truncate at the last slash.
        int lastSlash = url.lastIndexOf('/', charLimit - 1);
        if (lastSlash >= 0) {
            return url.substring(0, lastSlash);
        } else {
            return url.substring(0, charLimit);
        }
    }
}
