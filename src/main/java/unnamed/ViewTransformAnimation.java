/*
 * Stores alpha, pivot, rotation, scale and translation for one View and applies them through the
 * Animation system. The constructor attaches a zero-length, fill-after animation to the view, so
 * applyTransformation keeps drawing with the stored values. getOrCreate keeps one instance per
 * view in a weak map. Each transform setter records the old screen bounds, changes the value, and
 * then invalidates the union of the old and new bounds in the parent.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {

    /**
     * Build.VERSION.SDK is a string, so it is parsed before being compared with API level 11.
     */
    public static final boolean PRE_HONEYCOMB = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;

    /**
     * Weak keys let a view be garbage-collected even while its animation is cached here.
     */
    public static final WeakHashMap<View, ViewTransformAnimation> animators = new WeakHashMap<View, ViewTransformAnimation>();

    /**
     * Indicates whether or not the pivot param has been set
     */
    public boolean pivotSet;

    public float alpha;
    /**
     * Pivot values count only once pivotSet is true; until then computeMatrix pivots on the view's
     * centre.
     */
    public float pivotX;
    public float pivotY;
    public float rotationX;
    public float rotationY;
    public float rotationZ;
    public float scaleX;
    public float scaleY;
    public float translationX;
    public float translationY;

    /**
     * previousBounds holds the transformed rectangle from before a change and currentBounds the
     * one after it; both are in the parent's coordinates.
     */
    public final RectF previousBounds;
    public final RectF currentBounds;

    public final Matrix matrix;
    public final Camera camera;
    /**
     * Held weakly so the animation does not keep its view alive; every method that reads it
     * handles a cleared reference.
     */
    public final WeakReference<View> viewRef;

    /**
     * Binds a new animation to the given View so that its transform can be changed.
     */
    public ViewTransformAnimation(View view) {
        super();
        this.camera = new Camera();
        this.alpha = 1;
        this.scaleX = 1;
        this.scaleY = 1;
        this.previousBounds = new RectF();
        this.currentBounds = new RectF();
        this.matrix = new Matrix();

        // Zero duration with fill-after keeps the final transformation applied indefinitely, so
        // the stored values stay in effect after the animation ends.
        setDuration(0);
        setFillAfter(true);

        view.setAnimation(this);
        this.viewRef = new WeakReference<View>(view);
    }

    public static ViewTransformAnimation getOrCreate(View view) {
        final WeakHashMap<View, ViewTransformAnimation> animators;
        animators = ViewTransformAnimation.animators;

        ViewTransformAnimation animation = animators.get(view);
        // A new instance is made when the view's current animation is a different object, because
        // the cached one would no longer be applied.
        if (animation == null
                || animation != view.getAnimation()) {
            animation = new ViewTransformAnimation(view);
            animators.put(view, animation);
        }
        return animation;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public float getRotationX() {
        return rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * Returns 0 once the view has been collected.
     */
    public int getScrollX() {
        final View view = viewRef.get();
        return view == null ? 0 : view.getScrollX();
    }

    public int getScrollY() {
        final View view = viewRef.get();
        return view == null ? 0 : view.getScrollY();
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    /**
     * Position is the layout left plus translationX; for example left 100 and translationX 20 give
     * 120.
     */
    public float getX() {
        final View view = viewRef.get();
        return view == null ? 0 : view.getLeft() + translationX;
    }

    public float getY() {
        final View view = viewRef.get();
        return view == null ? 0 : view.getTop() + translationY;
    }

    /**
     * Maps the untransformed rectangle 0,0 to width,height through the current matrix, then shifts
     * it by the view's left and top into parent coordinates.
     */
    public final void computeBounds(final RectF bounds, final View view) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        bounds.set(0, 0, width, height);

        Matrix matrix = this.matrix;
        matrix.reset();
        computeMatrix(matrix, view);
        matrix.mapRect(bounds);
        bounds.offset(view.getLeft(), view.getTop());

        // Make sure the rectangle is sane by inverting it when needed
        float r = bounds.right;
        if (r < bounds.left) {
            bounds.right = bounds.left;
            bounds.left = r;
        }

        float b = bounds.bottom;
        if (b < bounds.top) {
            bounds.bottom = bounds.top;
            bounds.top = b;
        }
    }

    public final void computeMatrix(final Matrix matrix, final View view) {
        final float w = view.getWidth();
        final float h = view.getHeight();

        final boolean pivotSet = this.pivotSet;
        // With a 100 by 80 view and no pivot set, the pivot is 50,40.
        final float pivotX = pivotSet ? this.pivotX : w / 2;
        final float pivotY = pivotSet ? this.pivotY : h / 2;
        final float rotationX = this.rotationX;
        final float rotationY = this.rotationY;
        final float rotationZ = this.rotationZ;

        if (rotationX != 0 || rotationY != 0 || rotationZ != 0) {

            final Camera c = this.camera;
            c.save();
            c.rotateX(rotationX);
            c.rotateY(rotationY);
            c.rotateZ(-rotationZ);
            c.getMatrix(matrix);
            c.restore();
            // The translations move the pivot to the origin before the rotation and back after it,
            // so the view rotates about the pivot rather than its top-left corner.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }

        final float scaleX = this.scaleX;
        final float scaleY = this.scaleY;
        if (scaleX != 1 || scaleY != 1) {

            matrix.postScale(scaleX, scaleY);
            // This offset keeps the pivot fixed: with width 100, pivotX 50 and scaleX 2, the pivot
            // goes 50 to 100 under the scale, and dx = -(50/100)*(200-100) = -50 brings it back to
            // 50.
            final float dx = -(pivotX / w) * ((scaleX * w) - w);
            final float dy = -(pivotY / h) * ((scaleY * h) - h);
            matrix.postTranslate(dx, dy);
        }

        // Translation comes last, so it is not affected by scale or rotation.
        matrix.postTranslate(translationX, translationY);
    }

    public final void invalidateBounds() {
        final View view = viewRef.get();

        // Without a parent there is nothing to invalidate in; the union covers both the vacated
        // area and the newly covered one.
        if (view != null && view.getParent() != null) {

            final RectF bounds = currentBounds;
            computeBounds(bounds, view);
            bounds.union(previousBounds);

            final View parent = (View) view.getParent();
            // Floor and ceiling round outward, so partly covered pixels are redrawn too.
            final int left = (int) Math.floor(bounds.left);
            final int top = (int) Math.floor(bounds.top);
            final int right = (int) Math.ceil(bounds.right);
            final int bottom = (int) Math.ceil(bounds.bottom);

            parent.invalidate(left, top, right, bottom);
        }
    }

    public final void captureBounds() {
        final View view = viewRef.get();
        if (view != null) {
            computeBounds(previousBounds, view);
        }
    }

    /**
     * Alpha does not change the bounds, so invalidating the view itself is enough.
     */
    public void setAlpha(final float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;

            final View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    /**
     * The first call always applies, even for the value 0, because pivotSet is false. Once it is
     * set, the other axis uses its stored value, which is 0 by default, instead of the centre: on
     * a 100 by 80 view, setPivotX(10) alone moves pivotY from 40 to 0.
     */
    public void setPivotX(final float pivotX) {
        if (!pivotSet || this.pivotX != pivotX) {
            captureBounds();
            pivotSet = true;
            this.pivotX = pivotX;
            invalidateBounds();
        }
    }

    public void setPivotY(final float pivotY) {
        if (!pivotSet || this.pivotY != pivotY) {
            captureBounds();
            pivotSet = true;
            this.pivotY = pivotY;
            invalidateBounds();
        }
    }

    /**
     * The rotation, scale and translation setters share one pattern: capture the old bounds,
     * change the value, then invalidate the union; an unchanged value does nothing.
     */
    public void setRotationX(final float rotationX) {
        if (this.rotationX != rotationX) {
            captureBounds();
            this.rotationX = rotationX;
            invalidateBounds();
        }
    }

    public void setRotationY(final float rotationY) {
        if (this.rotationY != rotationY) {
            captureBounds();
            this.rotationY = rotationY;
            invalidateBounds();
        }
    }

    public void setRotationZ(final float rotationZ) {
        if (this.rotationZ != rotationZ) {
            captureBounds();
            this.rotationZ = rotationZ;
            invalidateBounds();
        }
    }

    public void setScaleX(final float scaleX) {
        if (this.scaleX != scaleX) {
            captureBounds();
            this.scaleX = scaleX;
            invalidateBounds();
        }
    }

    public void setScaleY(final float scaleY) {
        if (this.scaleY != scaleY) {
            captureBounds();
            this.scaleY = scaleY;
            invalidateBounds();
        }
    }

    public void setTranslationX(final float translationX) {
        if (this.translationX != translationX) {
            captureBounds();
            this.translationX = translationX;
            invalidateBounds();
        }
    }

    public void setTranslationY(final float translationY) {
        if (this.translationY != translationY) {
            captureBounds();
            this.translationY = translationY;
            invalidateBounds();
        }
    }

    /**
     * Converts an absolute x into a translation: with left 100, setX(150) sets translationX to 50.
     * Nothing happens once the view is gone.
     */
    public void setX(final float x) {
        final View view = viewRef.get();

        if (view != null) {
            setTranslationX(x - view.getLeft());
        }
    }

    public void setY(final float y) {
        final View view = viewRef.get();
        if (view != null) {
            setTranslationY(y - view.getTop());
        }
    }

    /**
     * interpolatedTime is ignored; every frame applies the stored alpha and the matrix built from
     * the current values.
     */
    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        final View view = viewRef.get();

        if (view != null) {
            transformation.setAlpha(alpha);
            computeMatrix(transformation.getMatrix(), view);
        }
    }
}
