package unnamed;

import android.graphics.Picture;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;

/**
 * An accessory's vector image as the avatar builder draws it: the recorded picture and the box it
 * covers.
 */
public class PictureData {

    public final SVG svg;

    public PictureData(SVG svg) {
        this.svg = svg;
    }

    public Picture getPicture() {
        // Records a new Picture from the SVG on each call.
        return svg.renderToPicture();
    }

    /**
     * The document's view box, or its width and height when it declares none.
     */
    public RectF getBounds() {
        RectF viewBox = svg.getDocumentViewBox();
        // With no view box, the declared size is used: width 64 and height 32 give (0, 0, 64, 32).
        return viewBox != null ? viewBox : new RectF(0, 0, svg.getDocumentWidth(), svg.getDocumentHeight());
    }
}
