/*
 * Returns EmptyResource.get() when the data source is MEMORY_CACHE and a CachedResource otherwise.
 * That CachedResource is built lazily on first use and then reused. The Builder defaults size to
 * 300 and leaves useCache false.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;

public class CachedResourceFactory implements ResourceFactory {
    public final int size;
    public final boolean useCache;
    public CachedResource delegate;

    public CachedResourceFactory(int size, boolean useCache) {
        this.size = size;
        this.useCache = useCache;
    }

    @Override
    public ResourceHandle create(DataSource dataSource, boolean isFirstResource) {
        return dataSource == DataSource.MEMORY_CACHE ? EmptyResource.get() : getDelegate();
    }

    public final ResourceHandle getDelegate() {
        // Created on the first non-memory-cache request, then shared by every later one.
        if (delegate == null) {
            delegate = new CachedResource(size, useCache);
        }
        return delegate;
    }

    public static class Builder {
        public final int size;
        public boolean useCache;

        public Builder() {
            this(300);
        }

        public Builder(int size) {
            this.size = size;
        }

        public CachedResourceFactory build() {
            return new CachedResourceFactory(size, useCache);
        }
    }

}
