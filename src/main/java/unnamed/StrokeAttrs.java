package unnamed;

import com.brisaro.common.R;

/**
 * The attributes of SnakeStrokedTextView, as aliases of R.styleable.
 */
public final class StrokeAttrs {

    private StrokeAttrs() {
    }

    /**
     * This array is what obtainStyledAttributes takes; the two ints below are indexes into its
     * result.
     */
    public static final int[] strokedTextView = R.styleable.strokedTextView;
    public static final int strokeColor = R.styleable.strokedTextView_strokeColor;
    public static final int letterSpacing = R.styleable.strokedTextView_letterSpacing;
}
