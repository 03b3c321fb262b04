/*
 * Chooses how to fetch data for a Uri. File, content and android.resource schemes go to the
 * subclass's fetchers, with asset Uris handed over as a path. http and https go to the wrapped URL
 * loader, and any other scheme yields a null fetcher.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public abstract class UriModelLoader<Data> implements ModelLoader<Uri, Data> {
  public final Context context;
  public final ModelLoader<UrlModel, Data> urlLoader;

  public UriModelLoader(Context context, ModelLoader<UrlModel, Data> urlLoader) {
    this.context = context;
    this.urlLoader = urlLoader;
  }


  public static boolean isLocalScheme(String scheme) {
    return ContentResolver.SCHEME_FILE.equals(scheme)
        || ContentResolver.SCHEME_CONTENT.equals(scheme)
        || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme);
  }

  @Override
  public final DataFetcher<Data> buildLoadData(Uri uri, int outWidth, int outHeight) {
    final String scheme = uri.getScheme();
    final DataFetcher<Data> dataFetcher;
    // Check if we can load data directly from the filesystem using a Uri.
    if (isLocalScheme(scheme)) {
      // Asset Uris are opened by the path UriUtils extracts rather than by the Uri itself.
      if (UriUtils.isAssetUri(uri)) {
        final String path = UriUtils.getAssetPath(uri);
        dataFetcher = getPathFetcher(context, path);
      } else {
        dataFetcher = getUriFetcher(context, uri);
      }
    } else if (urlLoader != null && ("http".equals(scheme) || "https".equals(scheme))) {
      // The full Uri string becomes the URL model, and the requested size is passed through
      // unchanged.
      dataFetcher = urlLoader.buildLoadData(new UrlModel(uri.toString()), outWidth, outHeight);
    } else {
      // Also reached for http and https when no URL loader was supplied.
      dataFetcher = null;
    }
    return dataFetcher;
  }

  public abstract DataFetcher<Data> getUriFetcher(Context context, Uri uri);

  public abstract DataFetcher<Data> getPathFetcher(Context context, String path);
}
