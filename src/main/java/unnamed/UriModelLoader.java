/*
 * Accepts Uris with the file, android.resource or content scheme and turns each into LoadData. The
 * LoadData is keyed by a FileKey of the Uri and gets a DataFetcher from the injected factory. Each
 * of the three nested factories implements both ModelLoaderFactory and UriDataFetcherFactory, so
 * buildModelLoader passes itself as the fetcher source. The factories differ only in the fetcher
 * class they create, and each reads through its own ContentResolver.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UriModelLoader implements ModelLoader {
  /**
   * Matching is exact and case-sensitive through HashSet, and the set is unmodifiable, so it
   * cannot be changed at runtime.
   */
  public static final Set<String> supportedSchemes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("file", "android.resource", "content")));
  public final UriDataFetcherFactory dataFetcherFactory;

  public UriModelLoader(UriDataFetcherFactory dataFetcherFactory) {
    this.dataFetcherFactory = dataFetcherFactory;
  }

  @Override
  public boolean handles(Object source) {
    // A non-Uri source throws ClassCastException instead of returning false.
    return isSupportedUri((Uri) source);
  }

  @Override
  public LoadData buildLoadData(Object source, int width, int height, LoadOptions options) {
    return buildUriLoadData((Uri) source, width, height, options);
  }

  public LoadData buildUriLoadData(Uri source, int width, int height, LoadOptions options) {
    // Width, height and options are not used. Only the Uri shapes the key and the fetcher.
    return new LoadData(new FileKey(source), dataFetcherFactory.buildDataFetcher(source));
  }

  public boolean isSupportedUri(Uri uri) {
    // A Uri without a scheme returns null here, and HashSet.contains(null) is false, so such a Uri
    // is rejected.
    return supportedSchemes.contains(uri.getScheme());
  }

  public static class AssetUriFactory implements ModelLoaderFactory, UriDataFetcherFactory {
    public final ContentResolver contentResolver;

    public AssetUriFactory(ContentResolver contentResolver) {
      this.contentResolver = contentResolver;
    }

    @Override
    public DataFetcher buildDataFetcher(Uri uri) {
      return new AssetUriFetcher(contentResolver, uri);
    }

    @Override
    public ModelLoader buildModelLoader(ModelLoaderRegistry ModelLoaderRegistry) {
      return new UriModelLoader(this);
    }
  }

  public static final class StreamUriFactory implements ModelLoaderFactory, UriDataFetcherFactory {
    public final ContentResolver contentResolver;

    public StreamUriFactory(ContentResolver contentResolver) {
      this.contentResolver = contentResolver;
    }

    @Override
    public DataFetcher buildDataFetcher(Uri uri) {
      return new StreamUriFetcher(contentResolver, uri);
    }

    @Override
    public ModelLoader buildModelLoader(ModelLoaderRegistry ModelLoaderRegistry) {
      return new UriModelLoader(this);
    }
  }

  /**
   * The single point where the loader obtains fetchers, which lets one loader class serve all
   * three factories.
   */
  public interface UriDataFetcherFactory {
    public DataFetcher buildDataFetcher(Uri uri);
  }

  public static class ThumbnailUriFactory implements ModelLoaderFactory, UriDataFetcherFactory {
    public final ContentResolver contentResolver;

    public ThumbnailUriFactory(ContentResolver contentResolver) {
      this.contentResolver = contentResolver;
    }

    @Override
    public DataFetcher buildDataFetcher(Uri uri) {
      return new ThumbnailUriFetcher(contentResolver, uri);
    }

    @Override
    public ModelLoader buildModelLoader(ModelLoaderRegistry ModelLoaderRegistry) {
      return new UriModelLoader(this);
    }
  }
}
