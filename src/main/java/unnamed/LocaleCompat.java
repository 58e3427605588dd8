/*
 * Builds a LocaleListCompat from a Configuration: on API 24 and later it reads the full locale
 * list, and on earlier versions it wraps the single legacy locale field.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

public abstract class LocaleCompat {

  public abstract static class Api24Impl {
    public static LocaleList getLocaleList(Configuration configuration) {
      return configuration.getLocales();
    }
  }

  public static LocaleListCompat fromConfiguration(Configuration configuration) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return LocaleListCompat.wrap(Api24Impl.getLocaleList(configuration));
    }
    else {
      return LocaleListCompat.create(configuration.locale);
    }
  }
}
