/*
 * Renders the TextView's text itself as three layers centered in the view: a shadow-layer glow, a
 * thick outline and a vertical gradient fill. super.onDraw is never called, so these layers
 * replace TextView's own text drawing. The mode selects a start color set and an end color set
 * from the normal, win and lose palettes, and progress blends between the two. onDraw recomputes
 * the current colors and the glow radius on every frame. setMode and setProgress store their value
 * and invalidate the view. Outside edit mode a mode must be set before the first draw, because
 * switching on a null enum throws NullPointerException.
 */
package com.brisaro.common.views;

import com.brisaro.common.util.Utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;


public class ScratchTextView extends TextView {

    /**
     * The NORMAL_TO_ modes blend from the normal palette to a target palette as progress changes.
     * The steady modes use the same start and end palette, so there progress only changes the glow
     * radius.
     */
    public enum ScratchTextViewMode {
        NORMAL,
        NORMAL_TO_WIN,
        NORMAL_TO_LOSE,
        WIN,
        LOSE;

        /**
         * Builds a new array on each call, in declaration order.
         */
        public static ScratchTextViewMode[] getAllModes() {
            return new ScratchTextViewMode[]{NORMAL, NORMAL_TO_WIN, NORMAL_TO_LOSE, WIN, LOSE};
        }
    }

    /**
     * Each palette gives three fill-gradient stops from top to bottom, a glow color and an outline
     * color. The normal glow color has zero alpha.
     */
    private static final int[] NORMAL_GRADIENT = new int[]{0xfffbd81e, 0xfffbd81e, 0xfffbd81e};
    private static final int NORMAL_GLOW_COLOR = 0x00ffffff;
    private static final int NORMAL_COLOR = 0xff06192a;

    private static final int[] WIN_GRADIENT = new int[]{0xff06db14, 0xff6efd70, 0xff06db14};
    private static final int WIN_GLOW_COLOR = 0xff06db14;
    private static final int WIN_COLOR = 0xff005600;

    private static final int[] LOSE_GRADIENT = new int[]{0xfffa2991, 0xffff8bbf, 0xfffa2991};
    private static final int LOSE_GLOW_COLOR = 0xfffa2991;
    private static final int LOSE_COLOR = 0xff60002e;

    private Paint paintFill;
    private Paint paintStroke;
    private Paint paintGlow;
    /**
     * Reused to offset the fill gradient against the canvas translation.
     */
    private Matrix matrix;

    private RectF rectF = new RectF();
    /**
     * Reused by all three draw methods to hold the measured text bounds.
     */
    private Rect rectangleForDrawText;

    private ScratchTextViewMode mode;
    private float progress;

    /**
     * Updated in place on every draw and handed to a new LinearGradient each time.
     */
    private final int[] currentGradient = {0, 0, 0};
    private int currentGlowColor = 0;
    private int currentStrokeColor = 0;
    private float currentGlowRadius;

    /**
     * Scales with the text size and is truncated to an int: a 60px text size gives 60/30*2.6 =
     * 5.2, so 5. onDraw then uses twice that, 10px, as the stroke width.
     */
    private int basicStroke;

    public ScratchTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        matrix = new Matrix();
        rectangleForDrawText = new Rect();
        paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintGlow = new Paint(Paint.ANTI_ALIAS_FLAG);

        final CommonApplication app = CommonApplication.getInstance();

        setTypeface(app.getBoldFont());

        paintFill.setTypeface(getTypeface());
        paintStroke.setTypeface(getTypeface());
        paintGlow.setTypeface(getTypeface());

        basicStroke = (int) (getTextSize() / 30f * 2.6f);

        // All three layers use 90% of the TextView's text size, for example 54px for 60px text.
        final float textSize = getTextSize() * 0.9f;

        paintFill.setTextSize(textSize);
        paintStroke.setTextSize(textSize);
        paintGlow.setTextSize(textSize);
    }

    /**
     * Text bounds are measured relative to the baseline origin. The canvas is shifted so the
     * center of those bounds lands on the center of rect, and the text is then drawn at 0,0. For
     * example, with rect 200x100 and bounds left 2, right 82, top -40, bottom 0, the text center
     * is (42,-20) and the shift is (58,70), which puts the glyphs at y 30 to 70.
     */
    public void drawFillText(Canvas canvas, String text, RectF rect) {
        paintFill.getTextBounds(text, 0, text.length(), rectangleForDrawText);

        float textXCenter = (rectangleForDrawText.right + rectangleForDrawText.left) / 2.0F;
        float textYCenter = (rectangleForDrawText.bottom + rectangleForDrawText.top) / 2.0F;

        float rectXCenter = (rect.right + rect.left) / 2.0F;
        float rectYCenter = (rect.bottom + rect.top) / 2.0F;

        canvas.save();
        // Starting with Android P, apps that target it cannot use clip operations that expand the
        // clip, such as REPLACE, so INTERSECT is used there.
        canvas.clipRect(rect, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Region.Op.INTERSECT : Region.Op.REPLACE);
        canvas.translate(rectXCenter - textXCenter, rectYCenter - textYCenter);

        paintFill.setStyle(Paint.Style.FILL);

        final Shader gradient = new LinearGradient(0, 0, 0, getHeight(), currentGradient, null, Shader.TileMode.CLAMP);
        matrix.reset();
        // Shifts the shader by the opposite of the canvas translation, so the gradient still runs
        // from the top of the view to its bottom, not relative to the text.
        matrix.postTranslate(-rectXCenter + textXCenter, -rectYCenter + textYCenter);

        gradient.setLocalMatrix(matrix);
        paintFill.setShader(gradient);

        canvas.drawText(text, 0, 0, paintFill);

        canvas.restore();
    }

    public void drawGlowText(Canvas canvas, String text, RectF rect) {
        paintGlow.getTextBounds(text, 0, text.length(), rectangleForDrawText);

        float textXCenter = (rectangleForDrawText.right + rectangleForDrawText.left) / 2.0F;
        float textYCenter = (rectangleForDrawText.bottom + rectangleForDrawText.top) / 2.0F;

        float rectXCenter = (rect.right + rect.left) / 2.0F;
        float rectYCenter = (rect.bottom + rect.top) / 2.0F;

        canvas.save();
        canvas.clipRect(rect, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Region.Op.INTERSECT : Region.Op.REPLACE);
        canvas.translate(rectXCenter - textXCenter, rectYCenter - textYCenter);

        // At progress 0 the radius is 0, which clears the shadow layer. The black glyph drawn here
        // is then covered by the stroke and fill layers drawn after it.
        paintGlow.setShadowLayer(currentGlowRadius, 0f, 0f, currentGlowColor);

        paintGlow.setStyle(Paint.Style.FILL);
        paintGlow.setColor(Color.BLACK);

        canvas.drawText(text, 0, 0, paintGlow);

        canvas.restore();
    }

    public void drawStrokeText(Canvas canvas, String text, RectF rect) {
        paintStroke.getTextBounds(text, 0, text.length(), rectangleForDrawText);

        float textXCenter = (rectangleForDrawText.right + rectangleForDrawText.left) / 2.0F;
        float textYCenter = (rectangleForDrawText.bottom + rectangleForDrawText.top) / 2.0F;

        float rectXCenter = (rect.right + rect.left) / 2.0F;
        float rectYCenter = (rect.bottom + rect.top) / 2.0F;

        canvas.save();
        canvas.clipRect(rect, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Region.Op.INTERSECT : Region.Op.REPLACE);
        canvas.translate(rectXCenter - textXCenter, rectYCenter - textYCenter);

        // The stroke width comes from onDraw, which sets it before any layer is drawn.
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setColor(currentStrokeColor);

        canvas.drawText(text, 0, 0, paintStroke);

        canvas.restore();
    }

    public ScratchTextViewMode getMode() {
        return mode;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Set on every frame. Half of the centered stroke falls inside the glyphs and is covered
        // by the fill, so the visible outline is about basicStroke wide.
        paintStroke.setStrokeWidth(basicStroke * 2);

        rectF.left = 0;
        rectF.top = 0;
        rectF.right = getWidth();
        rectF.bottom = getHeight();

        // Returns before any drawing, so in the layout editor the view shows no text.
        if (isInEditMode()) {
            return;
        }

        int[] startGradient = null;
        int[] endGradient = null;
        int startGlow = 0;
        int endGlow = 0;
        int startColor = 0;
        int endColor = 0;

        switch (mode) {
            case NORMAL:
                startGradient = NORMAL_GRADIENT;
                endGradient = NORMAL_GRADIENT;
                startGlow = NORMAL_GLOW_COLOR;
                endGlow = NORMAL_GLOW_COLOR;
                startColor = NORMAL_COLOR;
                endColor = NORMAL_COLOR;
                break;
            case NORMAL_TO_WIN:
                startGradient = NORMAL_GRADIENT;
                endGradient = WIN_GRADIENT;
                startGlow = NORMAL_GLOW_COLOR;
                endGlow = WIN_GLOW_COLOR;
                startColor = NORMAL_COLOR;
                endColor = WIN_COLOR;
                break;
            case NORMAL_TO_LOSE:
                startGradient = NORMAL_GRADIENT;
                endGradient = LOSE_GRADIENT;
                startGlow = NORMAL_GLOW_COLOR;
                endGlow = LOSE_GLOW_COLOR;
                startColor = NORMAL_COLOR;
                endColor = LOSE_COLOR;
                break;
            case WIN:
                startGradient = WIN_GRADIENT;
                endGradient = WIN_GRADIENT;
                startGlow = WIN_GLOW_COLOR;
                endGlow = WIN_GLOW_COLOR;
                startColor = WIN_COLOR;
                endColor = WIN_COLOR;
                break;
            case LOSE:
                startGradient = LOSE_GRADIENT;
                endGradient = LOSE_GRADIENT;
                startGlow = LOSE_GLOW_COLOR;
                endGlow = LOSE_GLOW_COLOR;
                startColor = LOSE_COLOR;
                endColor = LOSE_COLOR;
                break;
            default:
                break;
        }

        // Blends each gradient stop separately, using progress as the blend amount.
        for (int i = 0; i < currentGradient.length; i++) {
            currentGradient[i] = Utilities.blendColors(startGradient[i], endGradient[i], progress);
        }

        currentGlowColor = Utilities.blendColors(startGlow, endGlow, progress);
        currentStrokeColor = Utilities.blendColors(startColor, endColor, progress);
        // Grows linearly with progress, so progress 0.5 gives a 5px glow.
        currentGlowRadius = 10 * progress;

        // The drawing order matters: the glow goes at the bottom, the outline over it and the fill
        // on top.
        drawGlowText(canvas, getText().toString(), rectF);
        drawStrokeText(canvas, getText().toString(), rectF);
        drawFillText(canvas, getText().toString(), rectF);
    }

    /**
     * Invalidates the view so the next frame recomputes its colors for the new mode.
     */
    public void setMode(ScratchTextViewMode mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * Only stores the value. The blending happens in onDraw on the redraw that invalidate
     * requests.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
