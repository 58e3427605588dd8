package unnamed;

import com.brisaro.common.util.Utilities;

/**
 * The utility statics that callers name BitmapLoader; each hands on to common/util/Utilities.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /** The size in validSizes closest to the one asked for. */
    public static int getClosestSize(int[] validSizes, int size) {
        return Utilities.findClosestValue(validSizes, size);
    }

    /** A text counts when it holds something besides blanks. */
    public static boolean isValidText(String text) {
        // trim drops only characters up to U+0020, so a text of other Unicode spaces still counts.
        return text != null && text.trim().length() > 0;
    }
}
