package unnamed;

/**
 * Detects whether the code runs on an Android runtime rather than under Robolectric.
 */
public abstract class PlatformDetector {
  /**
   * Null when libcore.io.Memory cannot be loaded. Both fields are resolved once, at class
   * initialisation.
   */
  public static final Class MEMORY_CLASS =
          loadClass("libcore.io.Memory");

  public static final boolean ROBOLECTRIC_PRESENT =
          loadClass("org.robolectric.Robolectric") != null;

  /**
   * @return whether the Android core memory class is present and Robolectric is not.
   */
  public static boolean isAndroidRuntime() {
    return MEMORY_CLASS != null && !ROBOLECTRIC_PRESENT;
  }

  /**
   * Loads a class by name without throwing; returns null when it cannot be loaded.
   */
  public static Class loadClass(String className) {

    try {
      // Catching Throwable also absorbs linkage and initialisation errors, not just
      // ClassNotFoundException.
      return Class.forName(className);
    } catch (Throwable e) {
      return null;
    }
  }

  public static Class getMemoryClass() {
    return MEMORY_CLASS;
  }
}
