/*
 * Loads images into an ImageView through Glide, from the query an AbstractRequest carries or from
 * a raw URL. Each loader first returns without work when the context is a finishing Activity. It
 * then builds RequestOptions with a placeholder, a disk cache strategy and, in several loaders, a
 * signature key made from the normalized query, and starts the load. The static requestListener
 * and the two crossfade options are shared by every call. normalizeUrl and stripBaseUrl feed the
 * signature keys, and clearMemory empties Glide's memory cache.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brisaro.common.platform.requests.AbstractRequest;
import com.brisaro.common.platform.requests.GetAvatarSetPreviewImageRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.security.MessageDigest;

public abstract class ScreenUtils {
	
	/**
	 * It only logs, and both callbacks return false, so Glide still puts the image or the failure
	 * on the target itself.
	 */
	public static RequestListener requestListener = new RequestListener(){
		@Override
		public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
			AppLog.d("REST", "Image request....onException:", e);
			return false;
		}

		@Override
		public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
			// The cast assumes a Drawable load; the asBitmap load in loadRounded does not attach
			// this listener.
			return onReady((Drawable) resource, model, target, dataSource, isFirstResource);
		}

		public boolean onReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
			AppLog.info("REST", "Image request....Image is ready");
			return false;
		}
	};

    /**
     * Two options are kept because a transition must match the load type: fadeTransition serves
     * the Drawable loads and defaultTransition the asBitmap load.
     */
    public static DrawableTransitionOptions fadeTransition = new DrawableTransitionOptions().crossFade();
    public static BitmapTransitionOptions defaultTransition = new BitmapTransitionOptions().crossFade();

    public static void loadWithPlaceholder(final Context context, ImageView imgView, AbstractRequest request) {
        // Avoids starting a request tied to an Activity that is going away; the same guard opens
        // every loader.
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }

        final String imgQuery = request.getImgQuery();
        AppLog.verbose("REST", "Image request: " + imgQuery);
        // The default image is decoded again on every call and wrapped as the placeholder
        // drawable.
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), DrawableIds.defaultImage, new BitmapFactory.Options());
        BitmapDrawable shared = new BitmapDrawable(context.getResources(), src);

        // The signature key writes the bytes of the normalized query into the disk cache key.
        RequestOptions options = new RequestOptions().placeholder(shared)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).signature(new Key() {
                @Override
                public void updateDiskCacheKey(MessageDigest md) {
                    md.update(normalizeUrl(imgQuery).getBytes());
                }
            });
        Glide.with(context).load(imgQuery).
                apply(options).
                listener(requestListener).
                into(imgView);

    }

    public static void loadRounded(final Context context, ImageView imgView,
                                 AbstractRequest request, int cornerRadius) {
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }
        final String imgQuery = request.getImgQuery();
        AppLog.verbose("REST", "Image request: " + imgQuery);
        // RESOURCE writes only the decoded, transformed result to disk, so the cached copy is the
        // rounded bitmap.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                signature(new Key() {
                    @Override
                    public void updateDiskCacheKey(MessageDigest md) {
                        md.update(normalizeUrl(imgQuery).getBytes());
                    }
                }).transform(new RoundedCorners(Math.max(1, cornerRadius))); // Glide takes no radius 0: 1 is square
        // asBitmap makes the result a Bitmap, which is why the bitmap crossfade is used here and
        // the Drawable-typed listener is left off.
        Glide.with(context).asBitmap().load(imgQuery).
                apply(options).
                transition(defaultTransition).
                into(imgView);

    }

    public static void loadBitmap(final Context context, ImageView imgView,
                                  AbstractRequest request, Bitmap bm) {
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }
        final String imgQuery = request.getImgQuery();
        AppLog.verbose("REST", "Image request: " + imgQuery);
        // The caller's bitmap becomes the placeholder, shown until the loaded image replaces it.
        BitmapDrawable shared = new BitmapDrawable(context.getResources(), bm);

        RequestOptions options = new RequestOptions().placeholder(shared)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).signature(new Key() {
                @Override
                public void updateDiskCacheKey(MessageDigest md) {
                    md.update(normalizeUrl(imgQuery).getBytes());
                }
            });
        Glide.with(context).load(imgQuery).
                apply(options).
                transition(fadeTransition).
                listener(requestListener).
                into(imgView);

    }

    /**
     * No cache signature here, so the cache key follows the query as given; useMemory goes to
     * skipMemoryCache, negated.
     */
    public static void loadWithMemoryOption(final Context context, ImageView imgView, AbstractRequest request, boolean useMemory) {
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }
        final String imgQuery = request.getImgQuery();
        AppLog.verbose("REST", "Image request: " + imgQuery);
        RequestOptions options = new RequestOptions().placeholder(context.getDrawable(DrawableIds.defaultImage)).
                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(!useMemory);

        Glide.with(context).load(imgQuery).
                apply(options).
                into(imgView);
    }

    /**
     * Takes the URL directly instead of a request; otherwise it matches loadBitmap, with the
     * memory cache kept on explicitly.
     */
    public static void loadBitmapUrl(final Context context, ImageView imgView, final String imgQuery, Bitmap bm) {
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }
        AppLog.verbose("REST", "Image request: " + imgQuery);

        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(false).
                 placeholder(new BitmapDrawable(context.getResources(), bm)).
                signature(new Key() {
                    @Override
                    public void updateDiskCacheKey(MessageDigest md) {
                        md.update(normalizeUrl(imgQuery).getBytes());
                    }
                });

        Glide.with(context).load(imgQuery).
                apply(options).
                transition(fadeTransition).
                listener(requestListener).
                into(imgView);
    }

    public static void loadAvatarPreview(final Context context, ImageView imgView, GetAvatarSetPreviewImageRequest request) {
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }
        // Unlike the other request loaders, this one logs nothing and sets no signature.
        final String imgQuery = request.getImgQuery();

        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                placeholder(context.getDrawable(DrawableIds.defaultImage)); // as a Drawable: Glide's by-id path links appcompat, absent here

        Glide.with(context).load(imgQuery).apply(options).
                listener(requestListener).
                into(imgView);
    }

    public static void loadUrl(final Context context, final ImageView imgView, final String imgQuery) {
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }
        AppLog.verbose("REST", "Image request: " + imgQuery);

        // dontTransform keeps Glide from cropping or fitting the image to the ImageView's scale
        // type.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontTransform();

        Glide.with(context).load(imgQuery).
                apply(options).
                listener(requestListener).
                into(imgView);
    }

    /**
     * Every signature key goes through here, so changing the result changes the disk cache keys
     * and leaves earlier entries unreachable.
     */
    public static String normalizeUrl(String url) {
        return stripBaseUrl(url);
    }

    public static String stripBaseUrl(String url) {
        if (url.contains("&")) {
            String[] splitter = url.split("&");
            String head = splitter[0];
        }
        // Removes every occurrence of the fixed base prefix; a query without it comes back
        // unchanged, and a null url throws at the contains call above.
        return url.replace("http://staging.studio.example/platform/rest/", "");
    }

    public static void clearMemory(Context context) {
        // Glide requires clearMemory to run on the main thread.
        final Glide glide = Glide.get(context);
        glide.clearMemory();
    }


}
