/*
 * Immutable four-sided inset value with conversions to and from Rect and platform Insets; the
 * all-zero case is shared through the EMPTY singleton, and equality, hashing and toString cover
 * all four sides.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.Rect;

public final class InsetsCompat {
  public final int left;
  public final int top;
  public final int right;
  public final int bottom;
  public static final InsetsCompat EMPTY;

  public static InsetsCompat union(InsetsCompat a, InsetsCompat b) {

    // Takes the maximum per side, e.g. (10,0,5,0) with (2,8,5,0) gives (10,8,5,0); as with any
    // of() result, an all-zero outcome returns EMPTY.
    return of(Math.max(a.left, b.left), Math.max(a.top, b.top), Math.max(a.right, b.right), Math.max(a.bottom, b.bottom));
  }

  public static InsetsCompat of(int left, int top, int right, int bottom) {
    InsetsCompat result;
    // All-zero requests reuse EMPTY, so these callers share one instance; the public constructor
    // still allows separate zero-valued objects, which equals treats as equal.
    if (left == 0 && top == 0 && right == 0 && bottom == 0) {
      result = InsetsCompat.EMPTY;
    } else {

      result = new InsetsCompat(left, top, right, bottom);
    }

    return result;
  }

  public static InsetsCompat fromRect(Rect t) {
    return of(t.left, t.top, t.right, t.bottom);
  }

  public static InsetsCompat fromInsets(Insets insets) {
    return of(insets.left, insets.top, insets.right, insets.bottom);
  }

  public Insets toInsets() {
    // Delegates to PlatformInsets.create, which builds an android.graphics.Insets from the four
    // values.
    return PlatformInsets.create(this.left, this.top, this.right, this.bottom);
  }

  public InsetsCompat(int left, int top, int right, int bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o != null && InsetsCompat.class == o.getClass()) {
      InsetsCompat other = (InsetsCompat) o;
      if (this.bottom != other.bottom) {
        return false;
      } else if (this.left != other.left) {
        return false;
      } else if (this.right != other.right) {
        return false;
      } else {
        return this.top == other.top;
      }
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Combines the sides with the usual multiplier of 31 in left, top, right, bottom order,
    // consistent with equals over the same four fields.
    int result = this.left;
    result = result * 31 + this.top;
    result = result * 31 + this.right;
    result = result * 31 + this.bottom;
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = (new StringBuilder()).append("Insets{left=").append(this.left).append(", top=").append(this.top).append(", right=").append(this.right).append(", bottom=").append(this.bottom).append('}');
    return (builder).toString();
  }

  static {
    EMPTY = new InsetsCompat(0, 0, 0, 0);
  }

  public abstract static class PlatformInsets {
    public static Insets create(int left, int top, int right, int bottom) {
      Insets insets = Insets.of(left, top, right, bottom);
      return insets;
    }

  }
}
