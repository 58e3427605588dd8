/*
 * Checks the requested size, gets the Glide bitmap pool and runs the subclass's transformBitmap on
 * the held bitmap. If the result equals the input bitmap, the original holder is returned
 * unchanged. Otherwise the new bitmap is wrapped in a pooled resource tied to the same pool.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

public abstract class BaseBitmapTransformation implements ResourceTransformation
{
    public abstract Bitmap transformBitmap(final RecyclingBitmapPool p0, final Bitmap p1, final int p2, final int p3);
    
    @Override
    public final ResourceHolder transform(final Context ct, final ResourceHolder resource, final int outWidth, final int outHeight) {
        if (!BitmapUtils.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth + " or height: " + outHeight + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }
        final RecyclingBitmapPool bitmapPool = Glide.get(ct).getBitmapPool();
        final Bitmap toTransform = (Bitmap)resource.get();
        // Integer.MIN_VALUE means keep that side of the source bitmap. For example, a 640x480
        // bitmap asked for MIN_VALUE by 200 is transformed at 640x200.
        final int targetWidth = (outWidth == Integer.MIN_VALUE) ? toTransform.getWidth() : outWidth;
        final int targetHeight = (outHeight == Integer.MIN_VALUE) ? toTransform.getHeight() : outHeight;
        final Bitmap transformed = this.transformBitmap(bitmapPool, toTransform, targetWidth, targetHeight);
        ResourceHolder result;
        if (toTransform.equals(transformed)) {
            result = resource;
        }
        else {
            result = PooledBitmapResource.obtain(transformed, bitmapPool);
        }
        return result;
    }
}
