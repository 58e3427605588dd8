/*
 * Holds the paints, measured text bounds and timing for a celebration effect made of four
 * fireworks and a "+amount" caption with a subtitle. Build it once, then call startFireWorks (or
 * onResize, which does the same) before any drawFrame. After that, call drawFrame once per frame
 * with the time step. The firework fields stay null until then, and drawFrame needs them.
 * setAmountText can be called at any time to set both strings and measure them into amountBounds
 * and subtitleBounds.
 */
package com.brisaro.common.luckywheel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.OvershootInterpolator;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.sounds.SoundPoolManager;
import com.brisaro.common.util.FormatMoney;

public class FlashEffect {

    /**
     * Time summed from drawFrame deltas since the last startFireWorks, in the same unit as delta.
     * It decides when each later firework joins.
     */
    public float elapsed;

    /**
     * All four fireworks are null until startFireWorks runs, and drawFrame uses them without null
     * checks.
     */
    public FireWork centerFireWork;
    public FireWork leftFireWork;
    public FireWork rightFireWork;
    public FireWork innerFireWork;

    /**
     * Passed to every firework that startFireWorks creates. The reference is kept as given.
     */
    public Bitmap[] fireWorkBitmaps;

    public Paint amountFillPaint;
    public Paint amountStrokePaint;

    public Paint subtitleFillPaint;
    public Paint subtitleStrokePaint;

    public Paint backgroundPaint;
    public Rect amountBounds;
    public Rect subtitleBounds;
    public String amountText;
    public String subtitle;
    public SoundPoolManager soundManager;

    public FlashEffect(float width, float height, Bitmap[] fireWorkBitmaps, SoundPoolManager soundManager) {

        amountFillPaint = new Paint();
        // Text size is 70 times the app's display density, e.g. 70 × 3 = 210 at density 3. The
        // stroke paint below repeats the size and typeface, so both paints measure the same
        // glyphs.
        amountFillPaint.setTextSize(70 * CommonApplication.getInstance().getDisplayDensity());
        amountFillPaint.setAntiAlias(true);
        amountFillPaint.setARGB(150, 20, 255, 20);
        amountFillPaint.setTypeface(CommonApplication.getInstance().getRegularFont());

        amountStrokePaint = new Paint();
        amountStrokePaint.setTextSize(70 * CommonApplication.getInstance().getDisplayDensity());
        amountStrokePaint.setAntiAlias(true);
        amountStrokePaint.setARGB(150, 255, 255, 255);
        amountStrokePaint.setTypeface(CommonApplication.getInstance().getRegularFont());
        amountStrokePaint.setStrokeMiter(12f);
        // STROKE style draws outlines only, 3 × density wide, in semi-transparent white (alpha 150
        // of 255).
        amountStrokePaint.setStyle(Paint.Style.STROKE);
        amountStrokePaint.setStrokeWidth(3 * CommonApplication.getInstance().getDisplayDensity());

        subtitleFillPaint = new Paint();
        subtitleFillPaint.setTextSize(50 * CommonApplication.getInstance().getDisplayDensity());
        subtitleFillPaint.setAntiAlias(true);
        subtitleFillPaint.setARGB(150, 20, 255, 20);
        subtitleFillPaint.setTypeface(CommonApplication.getInstance().getRegularFont());

        subtitleStrokePaint = new Paint();
        subtitleStrokePaint.setTextSize(50 * CommonApplication.getInstance().getDisplayDensity());
        subtitleStrokePaint.setAntiAlias(true);
        subtitleStrokePaint.setARGB(150, 255, 255, 255);
        subtitleStrokePaint.setTypeface(CommonApplication.getInstance().getRegularFont());
        subtitleStrokePaint.setStrokeMiter(12f);
        subtitleStrokePaint.setStyle(Paint.Style.STROKE);
        subtitleStrokePaint.setStrokeWidth(3 * CommonApplication.getInstance().getDisplayDensity());

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        // Alpha 0 makes this fill fully transparent.
        backgroundPaint.setARGB(0, 0, 0, 0);

        amountBounds = new Rect();
        subtitleBounds = new Rect();

        this.fireWorkBitmaps = fireWorkBitmaps;
        new OvershootInterpolator(); // unused
        this.soundManager = soundManager;
    }

    /**
     * The caption is "+" followed by the abbreviated money format of amount. subtitle must be
     * non-null, or the length() call below throws.
     */
    public void setAmountText(final long amount, String subtitle) {
        this.amountText = "+" + FormatMoney.formatAbbreviatedStartingAt10K(amount);
        this.subtitle = subtitle;

        // Bounds come from the fill paints, so they do not include the 3 × density outline width
        // of the stroke paints.
        amountFillPaint.getTextBounds(amountText, 0, amountText.length(), amountBounds);

        subtitleFillPaint.getTextBounds(this.subtitle, 0, this.subtitle.length(), subtitleBounds);
    }

    /**
     * Resets the clock and replaces all four fireworks, so calling it again restarts the sequence.
     * Each firework gets a first point with a random x in [0,1) and y 1, and a fixed second point
     * such as (0.5, 0.5) for the center one.
     */
    public void startFireWorks() {
        elapsed = 0f;
        centerFireWork = new FireWork(soundManager, fireWorkBitmaps, new PointF((float) Math.random(), 1f), new PointF(.5f, .5f), 1f);
        leftFireWork = new FireWork(soundManager, fireWorkBitmaps, new PointF((float) Math.random(), 1f), new PointF(.37f, .55f), 1f);
        rightFireWork = new FireWork(soundManager, fireWorkBitmaps, new PointF((float) Math.random(), 1f), new PointF(.75f, .55f), 1f);
        innerFireWork = new FireWork(soundManager, fireWorkBitmaps, new PointF((float) Math.random(), 1f), new PointF(.47f, .5f), 1f);
    }

    /**
     * The center firework draws from the first frame. Left, right and inner join once elapsed
     * exceeds 2, 2.5 and 3. With delta 0.5, elapsed before each frame is 0, 0.5, 1.0 and so on, so
     * left first draws on frame 6 (2.5), right on frame 7 (3.0) and inner on frame 8 (3.5).
     */
    public void drawFrame(float delta, Canvas canvas) {
        // save and restore stop any canvas transform left by a firework from reaching later
        // drawing.
        canvas.save();

        centerFireWork.draw(delta, canvas);

        if (elapsed > 2f) {
            leftFireWork.draw(delta, canvas);
        }

        if (elapsed > 2.5) {
            rightFireWork.draw(delta, canvas);
        }

        if (elapsed > 3f) {
            innerFireWork.draw(delta, canvas);
        }

        canvas.restore();

        // Added after drawing, so the gates above compare against the time before this frame's
        // delta.
        elapsed += delta;

    }

    /**
     * The size arguments are not read. A resize just restarts the sequence with new fireworks.
     */
    public void onResize(int width, int height) {
        startFireWorks();
    }
}
