/*
 * Builds Glide's memory cache and bitmap pool at 1.2 times the byte sizes that
 * MemorySizeCalculator picks for the device.
 */
package com.brisaro.common;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;

public class AppGlideModuleAbzorba extends AppGlideModule {

    // Gives both caches 20% more room than the calculated default sizes.
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();

        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();

        // The int cast drops any fraction. For example, a computed size of 50,000,000 bytes
        // becomes 60,000,000.
        builder.setMemoryCache(new LruResourceCache((int) (memoryCacheSize * 1.2f)));
        builder.setBitmapPool(new LruBitmapPool((int) (bitmapPoolSize * 1.2f)));
    }
}
