/*
 * Restores a view's transform to identity: full opacity, unit scale, no translation or rotation
 * and a centred pivot, then clears the interpolator and start delay on its property animator.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewResetter {
    public static final ViewResetter INSTANCE = new ViewResetter();

    public static final void resetView(View v) {
        Checks.checkNotNullParameter(v, "v");
        v.setAlpha(1.0F);
        v.setScaleY(1.0F);
        v.setScaleX(1.0F);
        v.setTranslationY(0.0F);
        v.setTranslationX(0.0F);
        v.setRotation(0.0F);
        v.setRotationY(0.0F);
        v.setRotationX(0.0F);
        // The pivot uses the measured size, so a view not yet measured gets a pivot of 0, 0.
        v.setPivotY(v.getMeasuredHeight() / 2.0F);
        v.setPivotX(v.getMeasuredWidth() / 2.0F);
        ViewPropertyAnimator animator = v.animate().setInterpolator(null);
        Checks.checkNotNullExpressionValue(animator, "animate().setInterpolator(null)");
        animator.setStartDelay(0L);
    }
}
