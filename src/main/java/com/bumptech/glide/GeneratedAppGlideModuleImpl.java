package com.bumptech.glide;

import android.content.Context;

import com.brisaro.common.AppGlideModuleAbzorba;
import com.brisaro.common.GlideRequests;
import com.bumptech.glide.module.AppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Registers the app's Glide module, the class Glide's annotation processor would write for it:
 * Glide looks this class up by name, applies AppGlideModuleAbzorba's options and builds every
 * request manager as a GlideRequests.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Every override below hands on to this module.
     */
    private final AppGlideModule appGlideModule = new AppGlideModuleAbzorba();

    /**
     * Glide builds this class with a Context; the context is not needed here.
     */
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Manifest-declared modules are not read; only this module configures Glide.
        return false;
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Each request manager Glide builds is a GlideRequests, made with the arguments Glide
        // passes.
        return GlideRequests::new;
    }
}
