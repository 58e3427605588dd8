package com.brisaro.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Request builder subclass whose overrides only narrow return types, so a chain of calls stays
 * typed as GlideRequest.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Arguments pass straight to the superclass; the request manager below supplies its own
     * context and glide instance.
     */
    public GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequest<TranscodeType> m0(RequestListener<TranscodeType> listener) {
        // All casts assume the superclass returns this builder or a clone, which stays a
        // GlideRequest because instances come only from GlideRequests.
        return (GlideRequest) super.m0(listener);
    }

    @Override
    public GlideRequest<TranscodeType> a(BaseRequestOptions<?> options) {
        return (GlideRequest) super.a(options);
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        // The clone keeps the same runtime class, so the copy can be changed apart from this
        // builder and the cast still holds.
        return (GlideRequest) super.clone();
    }

    @Override
    public GlideRequest<TranscodeType> f(Class<?> type) {
        return (GlideRequest) super.f(type);
    }

    @Override
    public GlideRequest<TranscodeType> g(DiskCacheStrategy strategy) {
        return (GlideRequest) super.g(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> i(DownsampleStrategy strategy) {
        return (GlideRequest) super.i(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> z0(RequestListener<TranscodeType> listener) {
        return (GlideRequest) super.z0(listener);
    }

    /**
     * Sets the model to load; a String model has its own overload below, which is the one chosen
     * for string arguments.
     */
    @Override
    public GlideRequest<TranscodeType> A0(Object model) {
        return (GlideRequest) super.A0(model);
    }

    @Override
    public GlideRequest<TranscodeType> B0(String model) {
        return (GlideRequest) super.B0(model);
    }

    @Override
    public GlideRequest<TranscodeType> Q() {
        return (GlideRequest) super.Q();
    }

    @Override
    public GlideRequest<TranscodeType> R() {
        return (GlideRequest) super.R();
    }

    @Override
    public GlideRequest<TranscodeType> S() {
        return (GlideRequest) super.S();
    }

    @Override
    public GlideRequest<TranscodeType> T() {
        return (GlideRequest) super.T();
    }

    @Override
    public GlideRequest<TranscodeType> W(int first, int second) {
        return (GlideRequest) super.W(first, second);
    }

    @Override
    public GlideRequest<TranscodeType> X(int value) {
        return (GlideRequest) super.X(value);
    }

    @Override
    public GlideRequest<TranscodeType> Y(Drawable drawable) {
        return (GlideRequest) super.Y(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> Z(Priority priority) {
        return (GlideRequest) super.Z(priority);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> d0(Option<Y> option, Y value) {
        return (GlideRequest) super.d0(option, value);
    }

    @Override
    public GlideRequest<TranscodeType> e0(Key key) {
        return (GlideRequest) super.e0(key);
    }

    @Override
    public GlideRequest<TranscodeType> f0(float value) {
        return (GlideRequest) super.f0(value);
    }

    @Override
    public GlideRequest<TranscodeType> g0(boolean flag) {
        return (GlideRequest) super.g0(flag);
    }

    @Override
    public GlideRequest<TranscodeType> h0(Transformation<Bitmap> transformation) {
        return (GlideRequest) super.h0(transformation);
    }

    /**
     * The transition options must accept TranscodeType or a supertype of it, as with the
     * superclass.
     */
    @Override
    public GlideRequest<TranscodeType> E0(TransitionOptions<?, ? super TranscodeType> options) {
        return (GlideRequest) super.E0(options);
    }

    /**
     * Like every method here, this only forwards to the superclass and casts, adding no behaviour
     * of its own.
     */
    @Override
    public GlideRequest<TranscodeType> l0(boolean flag) {
        return (GlideRequest) super.l0(flag);
    }
}
