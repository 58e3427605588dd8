package com.brisaro.common.util;

public class TextWrapper
{
    /**
     * Wraps at spaces so each line stays within requestedWidth characters where possible.
     */
    public static String wrapLines(String text, int requestedWidth)
    {
        return wrapLinesWith(text, requestedWidth, "\n");
    }

    public static String wrapLinesWith(String text, int requestedWidth, String separator)
    {
        StringBuilder builder = new StringBuilder();
        int currentWritePosition = 0;

        // Widths of 10 or less return the text unwrapped.
        if (requestedWidth >= text.length() || requestedWidth <= 10)
        {
            // Either the requested width was longer or equal to the entire text,
            // or it was so narrow it wasn't practical to wrap.
            builder.append(text);
        }

        else
        {
            while (currentWritePosition < text.length())
            {
                // Each line breaks after the last space found before currentWritePosition +
                // requestedWidth; the space stays at the end of the line.
                int wordIndex = text.indexOf(' ', currentWritePosition);

                // Find the last word index that starts before the max position.
                int lastWordIndex = wordIndex;
                int maxPosition = currentWritePosition + requestedWidth;

                // A single word longer than the width is not split; the line then runs past the
                // width up to the next space.
                while ((wordIndex < maxPosition) && (wordIndex >= 0))
                {
                    lastWordIndex = wordIndex;
                    wordIndex = text.indexOf(' ', wordIndex + 1);
                }

                // If there are no more words before the end, write the remaining text
                if (wordIndex == -1 && text.length() <= maxPosition)
                {
                    // With no space beyond the limit and the rest within the width, the rest goes
                    // on one line.
                    lastWordIndex = -1;
                }

                // If there was a last word that starts before the max position, write up to the position after it's space,
                // and start the next write at that position.
                if (lastWordIndex >= 0)
                {
                    int nextWritePosition = lastWordIndex + 1;
                    builder.append(text.substring(currentWritePosition, nextWritePosition));
                    builder.append(separator);
                    currentWritePosition = nextWritePosition;
                }

                // Else, write the remaining text
                else
                {
                    int endPosition = text.length();
                    builder.append(text.substring(currentWritePosition, endPosition));
                    currentWritePosition = endPosition;
                }
            }
        }

        return builder.toString();
    }
}
