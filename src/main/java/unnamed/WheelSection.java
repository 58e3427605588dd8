package unnamed;

import android.graphics.Bitmap;

/**
 * One section of the lucky wheel: the image drawn near its rim and the label whose letters are
 * stacked below it.
 */
public class WheelSection {
    /**
     * Both fields are public and can be replaced after construction.
     */
    public Bitmap bitmap;
    public String label;

    public WheelSection(Bitmap bitmap, String label) {
        this.bitmap = bitmap;
        this.label = label;
    }
}
