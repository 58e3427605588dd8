/*
 * Wraps a Drawable source in a DrawableResource and accepts every source. The requested width,
 * height and options are ignored.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class DrawableDecoder implements ResourceDecoder {
  @Override
  public Resource decode(Object source, int width, int height, LoadOptions options) {
    // The casts here and in handles throw ClassCastException for any source that is not a
    // Drawable.
    return decodeDrawable((Drawable) source, width, height, options);
  }

  @Override
  public boolean handles(Object source, LoadOptions options) {
    return handlesDrawable((Drawable) source, options);
  }

  public Resource decodeDrawable(Drawable source, int width, int height, LoadOptions options) {
    return DrawableResource.from(source);
  }

  public boolean handlesDrawable(Drawable source, LoadOptions options) {
    return true;
  }
}
