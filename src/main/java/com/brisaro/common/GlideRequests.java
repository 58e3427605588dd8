package com.brisaro.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that hands out {@link GlideRequest} builders and keeps its options as {@link GlideOptions}.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Options that are already GlideOptions are kept as they are, which avoids an extra copy.
        if (options instanceof GlideOptions) {
            super.setRequestOptions(options);
        } else {
            // Other options are copied into a fresh GlideOptions so later calls that cast stored
            // options do not fail.
            super.setRequestOptions(new GlideOptions().apply(options));
        }
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // Every builder from this manager is a GlideRequest, which is what makes the casts in the
        // methods below hold.
        return new GlideRequest<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // Safe to cast because the superclass builds its requests through as, which is overridden
        // above.
        return (GlideRequest) super.asBitmap();
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest) super.asDrawable();
    }

    @Override
    public GlideRequest<Drawable> load(String path) {
        return (GlideRequest) super.load(path);
    }
}
