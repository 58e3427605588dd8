/*
 * Wraps one Drawable and forwards drawing, bounds, level, state, alpha, filters, tint and hotspot
 * calls to it, so subclasses can override just the calls they want to change. The wrapper
 * registers itself as the inner drawable's callback and re-issues the invalidate and schedule
 * callbacks as its own, so requests from the inner drawable reach whatever holds the wrapper. Most
 * methods dereference the inner drawable without a check, so one must be set before the wrapper is
 * drawn or measured.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

public abstract class DrawableWrapper
        extends Drawable
        implements Drawable.Callback {
    /**
     * Assigning this directly skips the callback swap that setDrawable does, leaving the old
     * drawable still pointing at this wrapper and the new one not attached.
     */
    public Drawable drawable;

    public DrawableWrapper(Drawable drawable) {
        setDrawable(drawable);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Detaches the old drawable's callback before attaching the new one, so only the current inner
     * drawable can invalidate or schedule through this wrapper; null is accepted and leaves
     * nothing attached.
     */
    public void setDrawable(Drawable newDrawable) {
        Drawable oldDrawable = this.drawable;
        if (oldDrawable != null) {
            oldDrawable.setCallback(null);
        }

        this.drawable = newDrawable;
        if (newDrawable != null) {
            newDrawable.setCallback(this);
        }

    }

    public void draw(Canvas canvas) {
        this.drawable.draw(canvas);
    }

    public int getChangingConfigurations() {
        return this.drawable.getChangingConfigurations();
    }

    public Drawable getCurrent() {
        return this.drawable.getCurrent();
    }

    public int getIntrinsicHeight() {
        return this.drawable.getIntrinsicHeight();
    }

    public int getIntrinsicWidth() {
        return this.drawable.getIntrinsicWidth();
    }

    public int getMinimumHeight() {
        return this.drawable.getMinimumHeight();
    }

    public int getMinimumWidth() {
        return this.drawable.getMinimumWidth();
    }

    public int getOpacity() {
        return this.drawable.getOpacity();
    }

    public boolean getPadding(Rect padding) {
        return this.drawable.getPadding(padding);
    }

    public int[] getState() {
        return this.drawable.getState();
    }

    public Region getTransparentRegion() {
        return this.drawable.getTransparentRegion();
    }

    /**
     * The who argument is ignored: any invalidation from the inner drawable invalidates the
     * wrapper itself, which passes it on to the wrapper's own callback.
     */
    public void invalidateDrawable(Drawable who) {
        this.invalidateSelf();
    }

    /**
     * Auto-mirroring, hotspots and tint go through DrawableCompat instead of calling the inner
     * drawable directly.
     */
    public boolean isAutoMirrored() {
        return DrawableCompat.isAutoMirrored(this.drawable);
    }

    public boolean isStateful() {
        return this.drawable.isStateful();
    }

    public void jumpToCurrentState() {
        this.drawable.jumpToCurrentState();
    }

    /**
     * Drawable calls this when the wrapper's bounds change; copying them keeps the inner drawable
     * at the same size and position as the wrapper.
     */
    public void onBoundsChange(Rect bounds) {
        this.drawable.setBounds(bounds);
    }

    /**
     * Returning the inner result makes the wrapper's setLevel report a change only when the inner
     * drawable reports one.
     */
    public boolean onLevelChange(int level) {
        return this.drawable.setLevel(level);
    }

    /**
     * Scheduling and unscheduling from the inner drawable go through the wrapper's own callback,
     * with the wrapper as the drawable.
     */
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        this.scheduleSelf(what, when);
    }

    public void setAlpha(int alpha) {
        this.drawable.setAlpha(alpha);
    }

    public void setAutoMirrored(boolean mirrored) {
        DrawableCompat.setAutoMirrored(this.drawable, mirrored);
    }

    public void setChangingConfigurations(int configs) {
        this.drawable.setChangingConfigurations(configs);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.drawable.setColorFilter(colorFilter);
    }

    public void setDither(boolean dither) {
        this.drawable.setDither(dither);
    }

    public void setFilterBitmap(boolean filter) {
        this.drawable.setFilterBitmap(filter);
    }

    public void setHotspot(float x, float y) {
        DrawableCompat.setHotspot(this.drawable, x, y);
    }

    public void setHotspotBounds(int left, int top, int right, int bottom) {
        DrawableCompat.setHotspotBounds(this.drawable, left, top, right, bottom);
    }

    public boolean setState(int[] stateSet) {
        return this.drawable.setState(stateSet);
    }

    public void setTint(int tint) {
        DrawableCompat.setTint(this.drawable, tint);
    }

    public void setTintList(ColorStateList tint) {
        DrawableCompat.setTintList(this.drawable, tint);
    }

    public void setTintMode(PorterDuff.Mode tintMode) {
        DrawableCompat.setTintMode(this.drawable, tintMode);
    }

    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || this.drawable.setVisible(visible, restart);
    }

    public void unscheduleDrawable(Drawable who, Runnable what) {
        this.unscheduleSelf(what);
    }
}
