/*
 * Integer color helpers for Android ARGB values: converting CIE XYZ to sRGB with gamma correction
 * and clamping, screen-blending alpha, compositing one color over another, and replacing a color's
 * alpha byte.
 */
package unnamed;

import android.graphics.Color;

public abstract class ColorUtils {
  public static final ThreadLocal threadLocal;

  public static int xyzToRgb(double x, double y, double z) {
    // Inputs are expected on a 0–100 scale: each linear result is divided by 100, gamma-corrected,
    // scaled to 0–255 and rounded, and out-of-gamut values are clamped on return.
    int r = (int) Math.round(illuminationCorrection((3.2406 * x + -1.5372 * y + -0.4986 * z) / 100.0) * 255.0);
    int g = (int) Math.round(illuminationCorrection((-0.9689 * x + 1.8758 * y + 0.0415 * z) / 100.0) * 255.0);
    int b = (int) Math.round(illuminationCorrection((0.0557 * x + -0.204 * y + 1.057 * z) / 100.0) * 255.0);
    return Color.rgb(clamp(r, 0, 255), clamp(g, 0, 255), clamp(b, 0, 255));
  }

  public static int screen(int value, int blend) {
    // Screen blend of two 0–255 values with integer division, e.g. 128 and 128 give 255 -
    // 127*127/255 = 255 - 63 = 192.
    return 255 - (255 - blend) * (255 - value) / 255;
  }

  public static int compositeOver(int c, int back) {
    int backAlpha = Color.alpha(back);
    int frontAlpha = Color.alpha(c);
    int alpha = screen(frontAlpha, backAlpha);
    int red = blendChannel(Color.red(c), frontAlpha, Color.red(back), backAlpha, alpha);
    int green = blendChannel(Color.green(c), frontAlpha, Color.green(back), backAlpha, alpha);
    int blue = blendChannel(Color.blue(c), frontAlpha, Color.blue(back), backAlpha, alpha);
    return Color.argb(alpha, red, green, blue);
  }

  public static int blendChannel(int componentA, int alphaA, int componentB, int alphaB, int alphaP) {
    if (alphaP == 0) return 0;
    // Weights the front component by its alpha and the back one by its alpha times the front's
    // transparency, then divides by the combined alpha; a zero combined alpha returns 0 and avoids
    // division by zero.
    return (componentA * 255 * alphaA + componentB * alphaB * (255 - alphaA)) / (alphaP * 255);
  }

  // sRGB gamma correction of a linear channel value
  private static double illuminationCorrection(double value) {
    double j = value > 0.0031308 ? Math.pow(value, 0.4166666666666667) * 1.055 - 0.055 : value * 12.92;
    return j;
  }

  public static int clamp(int value, int min, int max) {
    return (value < min) ? min : Math.min(value, max);
  }

  public static int withAlpha(int color, int alpha) {
    if (!(alpha >= 0 && 255 >= alpha)) {
      throw new IllegalArgumentException("alpha must be between 0 and 255.");
    }
    return color & 0xFFFFFF | alpha << 24;
  }

  static {
    threadLocal = new ThreadLocal();
  }
}
