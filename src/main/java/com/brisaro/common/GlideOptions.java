/*
 * Glide request options type whose setters are re-declared to return GlideOptions, so a chain such
 * as new GlideOptions().centerCrop().placeholder(id) stays typed as GlideOptions from start to
 * end. Each method only calls the matching RequestOptions method and casts its result. The cast
 * holds because those methods return the same object, or for clone a copy of the same runtime
 * class. GlideRequests turns any plain RequestOptions it is given into this type through apply.
 */
package com.brisaro.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions
        extends RequestOptions {

    @Override
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @Override
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @Override
    public GlideOptions decode(Class<?> type) {
        return (GlideOptions) super.decode(type);
    }

    @Override
    public GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    /**
     * In Glide, first is the target width and second the target height in pixels.
     */
    @Override
    public GlideOptions override(int first, int second) {
        return (GlideOptions) super.override(first, second);
    }

    @Override
    public GlideOptions placeholder(int value) {
        return (GlideOptions) super.placeholder(value);
    }

    @Override
    public GlideOptions placeholder(Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @Override
    public GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    public <Y> GlideOptions set(Option<Y> option, Y value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    public GlideOptions signature(Key key) {
        return (GlideOptions) super.signature(key);
    }

    /**
     * Glide rejects values outside 0 to 1 with an IllegalArgumentException; 0.5 asks for half the
     * target size.
     */
    @Override
    public GlideOptions sizeMultiplier(float value) {
        return (GlideOptions) super.sizeMultiplier(value);
    }

    @Override
    public GlideOptions skipMemoryCache(boolean flag) {
        return (GlideOptions) super.skipMemoryCache(flag);
    }

    @Override
    public GlideOptions transform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    /**
     * Merges the given options into this object, and values set in the argument take over;
     * GlideRequests uses this to convert plain RequestOptions.
     */
    @Override
    public GlideOptions apply(BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }

    @Override
    public GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @Override
    public GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    /**
     * Returns an independent copy, so later changes to the copy leave this object untouched.
     */
    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    /**
     * The optional transforms are skipped for resource types Glide cannot transform, rather than
     * failing the load.
     */
    @Override
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    public GlideOptions useAnimationPool(boolean isPublicOnly) {
        return (GlideOptions) super.useAnimationPool(isPublicOnly);
    }
}
