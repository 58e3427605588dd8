/*
 * Closes a possibly null Closeable; when an earlier throwable is passed in, a failure from close
 * goes to ThrowableExtensions.addSuppressedException along with it instead of being thrown.
 */
package unnamed;

import java.io.Closeable;

public abstract class Closeables {

  public static final void closeAndSuppress(final Closeable closeable, Throwable exception) {
    if (closeable != null)
      try {
        if (exception == null) {
          closeable.close();
        } else {
          try {
            closeable.close();
          } catch (Throwable e) {
            ThrowableExtensions.addSuppressedException(exception, e);
          }
        }
      } catch (Throwable e) {
        // Any other throwable, checked ones included, leaves unwrapped through the generic cast in
        // rethrow.
        throw rethrow(e);
      }
  }

  // Rethrows any throwable without having to declare it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
