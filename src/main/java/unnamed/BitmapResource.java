package unnamed;

import android.graphics.Bitmap;

public class BitmapResource implements Resource, Initializable {
  public final Bitmap bitmap;
  public final BitmapPool bitmapPool;

  /**
   * Returns a new {@link BitmapResource} for the given
   * {@link android.graphics.Bitmap} and {@link BitmapPool} if the
   * {@link Bitmap} is non-null and returns null if the {@link Bitmap} is null.
   *
   * @param bitmap A Bitmap.
   * @param bitmapPool A non-null {@link BitmapPool}.
   */
  public static BitmapResource create(Bitmap bitmap, BitmapPool bitmapPool) {
    if (bitmap == null) {
      return null;
    } else {
      return new BitmapResource(bitmap, bitmapPool);
    }
  }

  /**
   * Constructor for a BitmapResource.
   *
   * @param bitmap The non-null Bitmap containing the image.
   * @param bitmapPool The non-null {@link BitmapPool} to use to release the
   * {@link Bitmap}.
   * @throws java.lang.NullPointerException if bitmap is {@code null}
   * @throws java.lang.NullPointerException if bitmapPool is {@code null}
   */
  public BitmapResource(Bitmap bitmap, BitmapPool bitmapPool) {
    // Null bitmap or pool fails at construction rather than later on release.
    this.bitmap = Preconditions.e(bitmap, "Bitmap must not be null");
    this.bitmapPool = Preconditions.e(bitmapPool, "BitmapPool must not be null");
  }

  @Override
  public Class c() {
    // Reports the type that get returns without touching the bitmap.
    return Bitmap.class;
  }

  @Override
  public Bitmap get() {
    return bitmap;
  }

  @Override
  public int b() {
    return BitmapUtils.g(bitmap);
  }

  @Override
  public void a() {
    // Release hands the bitmap to the pool instead of keeping or recycling it here.
    bitmapPool.d(bitmap);
  }

  @Override
  public void initialize() {
    // Asks the platform to prepare the bitmap before its first draw.
    bitmap.prepareToDraw();
  }
}
