package com.brisaro.common;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

import unnamed.BaseGlideModule;
import unnamed.CacheSizeCalculator;
import unnamed.SizedBitmapPool;
import unnamed.SizedMemoryCache;

public class AppGlideModuleAbzorba extends BaseGlideModule {

    // Gives both caches 20% more room than the calculated default sizes.
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        CacheSizeCalculator screenSize = new CacheSizeCalculator.Builder(context).build();

        int appTargetWidth = screenSize.getMemoryCacheSize();
        int appTargetHeight = screenSize.getBitmapPoolSize();

        builder.c(new SizedMemoryCache((int) ((float) appTargetWidth * 1.2f)));
        builder.b(new SizedBitmapPool((int) ((float) appTargetHeight * 1.2f)));
    }
}
