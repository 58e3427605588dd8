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
    public void u(RequestOptions options) {
        // Options that are already GlideOptions are kept as they are, which avoids an extra copy.
        if (options instanceof GlideOptions) {
            super.u(options);
        } else {
            // Other options are copied into a fresh GlideOptions so later calls that cast stored
            // options do not fail.
            super.u(new GlideOptions().a(options));
        }
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> b(Class<ResourceType> resourceClass) {
        // Every builder from this manager is a GlideRequest, which is what makes the casts in the
        // methods below hold.
        return new GlideRequest<>(this.a, this, resourceClass, this.b);
    }

    @Override
    public GlideRequest<Bitmap> e() {
        // Safe to cast because the superclass builds its requests through b, which is overridden
        // above.
        return (GlideRequest) super.e();
    }

    @Override
    public GlideRequest<Drawable> k() {
        return (GlideRequest) super.k();
    }

    @Override
    public GlideRequest<Drawable> p(String path) {
        return (GlideRequest) super.p(path);
    }
}
