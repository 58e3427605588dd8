package unnamed;

/**
 * Inserts a separator after the last space found before each wrap limit.
 * The text is returned unchanged when the limit is 10 or less or not
 * shorter than the text.
 */

public abstract class TextWrapper {

	public static String wrap(String text, int wrapLimit) {
		return wrapWith(text, wrapLimit, "\n");
	}

	public static String wrapWith(String textToWrap, int wrapLimit, String separator) {
		int spaceIndex = 0;
		int currStart = 0;
		int lineStart = 0;

		StringBuilder builder = new StringBuilder();

		// If we can't wrap the text as requested, return it as-is...
		if (wrapLimit >= textToWrap.length() || wrapLimit <= 10) {
			builder.append(textToWrap);
		} else {
			while (currStart < textToWrap.length()) {
				spaceIndex = textToWrap.indexOf(' ', currStart);
				lineStart = spaceIndex;
				// Moves forward through spaces while they stay inside the limit, so lineStart ends
				// on the last space that fits. If no space fits, the first space after the limit
				// is used and the line runs long.
				while (spaceIndex < (currStart + wrapLimit) && spaceIndex >= 0) {
					lineStart = spaceIndex;
					spaceIndex = textToWrap.indexOf(' ', spaceIndex + 1);
				}

				// no space left after this point and the rest fits: it goes on one line
				if (spaceIndex < 0 && textToWrap.length() - currStart <= wrapLimit)
					lineStart = -1;
				if (lineStart >= 0) {
					// The space stays at the end of the line, before the separator. Example: "aaaa
					// bbbb", with a split at index 4, gives "aaaa \nbbbb".
					builder.append(textToWrap.substring(currStart, lineStart + 1)).append(separator);
					currStart = lineStart + 1;
				} else {
					lineStart = textToWrap.length();
					builder.append(textToWrap.substring(currStart, lineStart));
					currStart = lineStart;
				}
			}
		}

		return builder.toString();
	}
}
