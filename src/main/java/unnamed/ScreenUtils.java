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
import com.brisaro.common.util.glide.RoundedCornersTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.security.MessageDigest;

/**
 * Static helpers that start Glide image loads into an ImageView; each returns without loading when
 * the context is a finishing Activity.
 */
public abstract class ScreenUtils {
	
	/**
	 * Shared by several loaders; both callbacks only log and return false, so the event is never
	 * reported as handled here.
	 */
	public static ImageRequestListener requestListener = new ImageRequestListener(){
		@Override
		public boolean onException(GlideException e, Object model, ImageTarget target, boolean isFirstResource) {
			AppLog.d("REST", "Image request....onException:", e);
			return false;
		}

		@Override
		public boolean onResourceReady(Object resource, Object model, ImageTarget target, DataSource dataSource, boolean isFirstResource) {
			// The resource must be a Drawable or this cast throws; loadRounded never attaches this
			// listener.
			boolean readyFlag = onReady((Drawable) resource, model, target, dataSource, isFirstResource);
			return readyFlag;
		}

		public boolean onReady(Drawable resource, Object model, ImageTarget target, DataSource dataSource, boolean isFirstResource) {
			AppLog.info("REST", "Image request....Image is ready");
			return false;
		}
	};

    /**
     * Single option instances shared by every call.
     */
    public static ImageOptions fadeTransition = new ImageOptions().crossFade();
    public static TransitionOptions defaultTransition = new TransitionOptions().crossFade();

    public static void loadWithPlaceholder(final Context context, ImageView imgView, AbstractRequest request) {
        // Only an Activity is checked; any other Context always proceeds.
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }

        final String imgQuery = request.getImgQuery();
        AppLog.verbose("REST", "Image request: " + imgQuery);
        // The placeholder bitmap is decoded from resources on every call.
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), DrawableIds.defaultImage, new BitmapFactory.Options());
        BitmapDrawable shared = new BitmapDrawable(context.getResources(), src);

        ImageRequestOptions options = new ImageRequestOptions().placeholder(shared)
                .bitmapTransform(BitmapTransform.DEFAULT).signature(new CacheKeySignature() {
                @Override
                public void updateDigest(MessageDigest md) {
                    // getBytes uses the platform default charset.
                    md.update(normalizeUrl(imgQuery).getBytes());
                }
            });
        Glide.t(context).p(imgQuery).
                a(options).
                z0(requestListener).
                x0(imgView);

    }

    public static void loadRounded(final Context context, ImageView imgView,
                                 AbstractRequest request, int cornerRadius) {
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }
        final String imgQuery = request.getImgQuery();
        AppLog.verbose("REST", "Image request: " + imgQuery);
        ImageRequestOptions options = new ImageRequestOptions().bitmapTransform(BitmapTransform.BITMAP).
                signature(new CacheKeySignature() {
                    @Override
                    public void updateDigest(MessageDigest md) {
                        md.update(normalizeUrl(imgQuery).getBytes());
                    }
                }).transform(new RoundedCornersTransformation(context, cornerRadius, 0));
        Glide.t(context).f().B0(imgQuery).
                a(options).
                E0(defaultTransition).
                x0(imgView);

    }

    public static void loadBitmap(final Context context, ImageView imgView,
                                  AbstractRequest request, Bitmap bm) {
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }
        final String imgQuery = request.getImgQuery();
        AppLog.verbose("REST", "Image request: " + imgQuery);
        BitmapDrawable shared = new BitmapDrawable(context.getResources(), bm);

        ImageRequestOptions options = new ImageRequestOptions().placeholder(shared)
                .bitmapTransform(BitmapTransform.DEFAULT).signature(new CacheKeySignature() {
                @Override
                public void updateDigest(MessageDigest md) {
                    md.update(normalizeUrl(imgQuery).getBytes());
                }
            });
        Glide.t(context).p(imgQuery).
                a(options).
                E0(fadeTransition).
                z0(requestListener).
                x0(imgView);

    }

    /**
     * No cache signature here, so the cache key follows the query as given; useMemory goes to
     * memoryCache.
     */
    public static void loadWithMemoryOption(final Context context, ImageView imgView, AbstractRequest request, boolean useMemory) {
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }
        final String imgQuery = request.getImgQuery();
        AppLog.verbose("REST", "Image request: " + imgQuery);
        ImageRequestOptions options = new ImageRequestOptions().placeholder(DrawableIds.defaultImage).
                bitmapTransform(BitmapTransform.DEFAULT).memoryCache(useMemory);

        Glide.t(context).p(imgQuery).
                a(options).
                x0(imgView);
    }

    /**
     * Takes the URL directly; bm becomes the placeholder.
     */
    public static void loadBitmapUrl(final Context context, ImageView imgView, final String imgQuery, Bitmap bm) {
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }
        AppLog.verbose("REST", "Image request: " + imgQuery);

        ImageRequestOptions options = new ImageRequestOptions().bitmapTransform(BitmapTransform.DEFAULT).memoryCache(true).
                 placeholder(new BitmapDrawable(context.getResources(), bm)).
                signature(new CacheKeySignature() {
                    @Override
                    public void updateDigest(MessageDigest md) {
                        md.update(normalizeUrl(imgQuery).getBytes());
                    }
                });

        Glide.t(context).p(imgQuery).
                a(options).
                E0(fadeTransition).
                z0(requestListener).
                x0(imgView);
    }

    /**
     * Unlike the other loaders, this one neither logs nor sets a signature.
     */
    public static void loadAvatarPreview(final Context context, ImageView imgView, GetAvatarSetPreviewImageRequest request) {
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }
        final String imgQuery = request.getImgQuery();

        ImageRequestOptions options = new ImageRequestOptions().bitmapTransform(BitmapTransform.DEFAULT).
                placeholder(DrawableIds.defaultImage);

        Glide.t(context).p(imgQuery).a(options).
                z0(requestListener).
                x0(imgView);
    }

    public static void loadUrl(final Context context, final ImageView imgView, final String imgQuery) {
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }
        AppLog.verbose("REST", "Image request: " + imgQuery);

        ImageRequestOptions options = new ImageRequestOptions().bitmapTransform(BitmapTransform.DEFAULT).dontTransform();

        Glide.t(context).p(imgQuery).
                a(options).
                z0(requestListener).
                x0(imgView);
    }

    /**
     * Cache key used by every signature above; equals stripBaseUrl(url).
     */
    public static String normalizeUrl(String url) {
        String key = stripBaseUrl(url);
        return key;
    }

    /**
     * Removes every occurrence of one fixed base prefix and keeps the rest, query parameters
     * included; a null url throws NullPointerException.
     */
    public static String stripBaseUrl(String url) {
        if (url.contains("&")) {
            String[] splitter = url.split("&");
            String head = splitter[0];
        }
        String url2 = url.replace("http://staging.studio.example/platform/rest/", "");
        return url2;
    }

    public static void clearMemory(Context context) {
        final Glide glide = Glide.c(context);
        glide.b();
    }


}
