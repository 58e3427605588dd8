/*
 * Counts how many bytes a range of a String takes in UTF-8 without encoding it. utf8Size$default
 * fills in omitted bounds from a bit mask and delegates to utf8Size, which checks the bounds and
 * then walks the chars, adding 1 to 4 bytes per char or surrogate pair.
 */
package unnamed;

public abstract class Utf8Kt {
    /**
     * Bit 1 of mask resets beginIndex to 0 and bit 2 sets endIndex to string.length(); mask 3
     * measures the whole string whatever indices were passed.
     */
    public static long utf8Size$default(String string, int beginIndex, int endIndex, int mask, Object handler) {
        if ((mask & 1) != 0) {
            beginIndex = 0;
        }
        if ((mask & 2) != 0) {
            endIndex = string.length();
        }
        return utf8Size(string, beginIndex, endIndex);
    }

    public static final long utf8Size(String string, int beginIndex, int endIndex) {
        int charBytes;
        Checks.checkNotNullParameter(string, "<this>");
        // Bounds must satisfy 0 <= beginIndex <= endIndex <= length, else
        // IllegalArgumentException; an empty range returns 0.
        if (!(beginIndex >= 0)) {
            throw new IllegalArgumentException(Checks.stringPlus("beginIndex < 0: ", Integer.valueOf(beginIndex)).toString());
        }
        if (!(endIndex >= beginIndex)) {
            throw new IllegalArgumentException(("endIndex < beginIndex: " + endIndex + " < " + beginIndex).toString());
        }
        if (!(endIndex <= string.length())) {
            throw new IllegalArgumentException(("endIndex > string.length: " + endIndex + " > " + string.length()).toString());
        }
        long byteCount = 0;
        int i = beginIndex;
        while (i < endIndex) {
            char ch = string.charAt(i);
            if (ch < 128) {
                byteCount++;
                i++;
            } else {
                // Chars below 2048 take 2 bytes, and those outside 55296..57343 take 3; "aé€"
                // counts 1 + 2 + 3 = 6.
                if (ch < 2048) {
                    charBytes = 2;
                } else if (ch < 55296 || ch > 57343) {
                    charBytes = 3;
                } else {
                    // surrogate: a valid pair takes 4 bytes, a lone surrogate counts as 1
                    int next = i + 1;
                    // At the end of the range the low half reads as 0, so a trailing high
                    // surrogate counts as a lone one instead of reading past endIndex.
                    char low = next < endIndex ? string.charAt(next) : (char) 0;
                    // Only a high surrogate (up to 56319) followed by a low one (56320..57343)
                    // forms a pair; a low surrogate on its own fails the first test.
                    if (ch > 56319 || low < 56320 || low > 57343) {
                        byteCount++;
                        i = next;
                    } else {
                        byteCount += 4;
                        i += 2;
                    }
                    continue;
                }
                byteCount += charBytes;
                i++;
            }
        }
        return byteCount;
    }
}
