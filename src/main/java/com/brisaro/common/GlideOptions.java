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

/**
 * Request options subclass whose overrides only narrow the return type, so chained option calls
 * keep giving GlideOptions.
 */
public final class GlideOptions
        extends RequestOptions {

    @Override
    public GlideOptions S() {
        // Every cast holds only while the superclass returns this instance or a clone of it, both
        // of which are GlideOptions.
        return (GlideOptions) super.S();
    }

    @Override
    public GlideOptions T() {
        return (GlideOptions) super.T();
    }

    @Override
    public GlideOptions f(Class<?> type) {
        return (GlideOptions) super.f(type);
    }

    @Override
    public GlideOptions i(DownsampleStrategy strategy) {
        return (GlideOptions) super.i(strategy);
    }

    @Override
    public GlideOptions W(int first, int second) {
        return (GlideOptions) super.W(first, second);
    }

    @Override
    public GlideOptions X(int value) {
        return (GlideOptions) super.X(value);
    }

    @Override
    public GlideOptions Y(Drawable drawable) {
        return (GlideOptions) super.Y(drawable);
    }

    @Override
    public GlideOptions Z(Priority priority) {
        return (GlideOptions) super.Z(priority);
    }

    @Override
    public <Y> GlideOptions d0(Option<Y> option, Y value) {
        return (GlideOptions) super.d0(option, value);
    }

    @Override
    public GlideOptions e0(Key key) {
        return (GlideOptions) super.e0(key);
    }

    @Override
    public GlideOptions f0(float value) {
        return (GlideOptions) super.f0(value);
    }

    @Override
    public GlideOptions g0(boolean flag) {
        return (GlideOptions) super.g0(flag);
    }

    @Override
    public GlideOptions h0(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.h0(transformation);
    }

    /**
     * Merges the given options into this instance; the argument may be any BaseRequestOptions, but
     * the result is still GlideOptions.
     */
    @Override
    public GlideOptions a(BaseRequestOptions<?> options) {
        return (GlideOptions) super.a(options);
    }

    @Override
    public GlideOptions b() {
        return (GlideOptions) super.b();
    }

    @Override
    public GlideOptions c() {
        return (GlideOptions) super.c();
    }

    /**
     * The clone keeps the runtime class, so the downcast holds and the copy can be changed without
     * touching this instance.
     */
    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions g(DiskCacheStrategy strategy) {
        return (GlideOptions) super.g(strategy);
    }

    @Override
    public GlideOptions h() {
        return (GlideOptions) super.h();
    }

    @Override
    public GlideOptions Q() {
        return (GlideOptions) super.Q();
    }

    @Override
    public GlideOptions R() {
        return (GlideOptions) super.R();
    }

    /**
     * Each override keeps the superclass behaviour and adds nothing but the cast, so new overrides
     * should follow the same pattern.
     */
    @Override
    public GlideOptions l0(boolean isPublicOnly) {
        return (GlideOptions) super.l0(isPublicOnly);
    }
}
