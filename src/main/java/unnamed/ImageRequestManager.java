/*
 * Request manager whose builder-returning methods hand back TypedRequestBuilder. Most methods
 * defer to the superclass and cast its result. asType builds the TypedRequestBuilder itself from
 * the shared glide instance, this manager and the context.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;

public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(Glide glide, RequestTracker requestTracker, LifecycleListenerHub lifecycleListenerHub, Context context) {
        super(glide, requestTracker, lifecycleListenerHub, context);
    }

    @Override
    public TypedRequestBuilder asDrawableBuilder() {
        // The cast throws ClassCastException if the superclass returns a builder of a different
        // type; the same holds for loadFromString and asDefaultType.
        return (TypedRequestBuilder) super.asDrawableBuilder();
    }

    @Override
    public TypedRequestBuilder loadFromString(String string) {
        return (TypedRequestBuilder) super.loadFromString(string);
    }

    // Options that are not already RequestOptions are wrapped first.
    @Override
    public void applyRequestOptions(ImageRequestOptions options) {
        if (options instanceof RequestOptions) {
            super.applyRequestOptions(options);
        } else {
            super.applyRequestOptions(new RequestOptions().apply(options));
        }
    }

    @Override
    public TypedRequestBuilder asType(Class resourceClass) {
        return new TypedRequestBuilder(glide, this, resourceClass, context);
    }

    @Override
    public TypedRequestBuilder asDefaultType() {
        return (TypedRequestBuilder) super.asDefaultType();
    }
}
