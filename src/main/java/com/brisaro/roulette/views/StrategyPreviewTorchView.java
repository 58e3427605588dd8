/*
 * Draws a translucent torch beam: a filled shape that widens from a narrow end near startX to the
 * full container height at endX, with a half-elliptical notch at the narrow end, shaded by a
 * horizontal amber gradient. All geometry is computed once in the constructor from the given
 * coordinates, the button and flame view sizes and the torch type, so those views must already be
 * laid out; onDraw only paints the stored path.
 */
package com.brisaro.roulette.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import com.brisaro.common.CommonApplication;

public class StrategyPreviewTorchView extends View {

    public Paint gradientPaint;
    public Path outlinePath;
    public Path arcPath;
    public float startX, endX;
    public float baseY;
    public float topY;
    public float bottomY;
    public View flameView;
    public View containerView;
    public View buttonView;
    public float offset;
    /**
     * Gap between the button and flame centres, minus the per-type vertical offset; it is added to
     * the top edge.
     */
    public float centerOffset;

    public StrategyPreviewTorchView(Context context, float startX, float endX, float baseY, float offset,
                                    View flameView, View buttonView, View containerView, int torchType, boolean equations) {
        super(context);

        int containerLocation[] = new int[2];
        containerView.getLocationInWindow(containerLocation);

        // Assigns the real view parameters
        this.startX = startX;
        this.endX = endX;
        this.baseY = baseY;

        this.flameView = flameView;
        this.buttonView = buttonView;
        this.containerView = containerView;
        this.offset = offset;

        // Defaults in dp converted to pixels by density; torch type 2 and any type other than 3 or
        // 4 end up with these values.
        float topArcHeight = 13 * CommonApplication.getInstance().getDisplayMetrics().density;
        float bottomArcHeight = 22 * CommonApplication.getInstance().getDisplayMetrics().density;
        // With offset 100, equations false and a button top of 50, this is 100 * 0.78 + 50 = 128.
        float topYValue = (offset * (equations ? 0.87f : 0.78f)) + buttonView.getTop();
        float verticalCenterOffset = (2.2f * CommonApplication.getInstance().getDisplayMetrics().density);

        if (torchType == 2) {
            topArcHeight = 13 * CommonApplication.getInstance().getDisplayMetrics().density;
            bottomArcHeight = 22 * CommonApplication.getInstance().getDisplayMetrics().density;
            verticalCenterOffset = (2.2f * CommonApplication.getInstance().getDisplayMetrics().density);
            topYValue = (offset * (equations ? 0.87f : 0.78f)) + buttonView.getTop();
        } else if (torchType == 3) {
            topArcHeight = 14 * CommonApplication.getInstance().getDisplayMetrics().density;
            bottomArcHeight = 30 * CommonApplication.getInstance().getDisplayMetrics().density;
            // Negative here, so type 3 moves startX left and the shape down instead of right and
            // up.
            verticalCenterOffset = (2.2f * CommonApplication.getInstance().getDisplayMetrics().density) * -1;
            topYValue = (offset * (equations ? 0.98f : 0.78f)) + buttonView.getTop();
        } else if (torchType == 4) {
            topArcHeight = 14 * CommonApplication.getInstance().getDisplayMetrics().density;
            bottomArcHeight = 27.5f * CommonApplication.getInstance().getDisplayMetrics().density;
            verticalCenterOffset = (3.1f * CommonApplication.getInstance().getDisplayMetrics().density);
            topYValue = (offset * (equations ? 0.93f : 0.73f)) + buttonView.getTop();
        }

        // Shifts the narrow end horizontally by the same per-type amount.
        this.startX = startX + verticalCenterOffset;

        // Integer division on view heights: a 60-pixel button and a 20-pixel flame give 30 - 10 =
        // 20.
        float parentCenterY = buttonView.getHeight() / 2 - flameView.getHeight() / 2;

        centerOffset = parentCenterY - verticalCenterOffset;
        // Continuing the example at density 2, type 2: offset 4.4, centerOffset 20 - 4.4 = 15.6,
        // topY 128 + 15.6 = 143.6, and bottomY below is 143.6 + 44 = 187.6.
        topY = topYValue + centerOffset;


        bottomY = topY + bottomArcHeight;

        outlinePath = new Path();
        arcPath = new Path();

        // amber, fading out
        int[] gradientColors = new int[]{
                0xD8FFB400,
                0xB4FFB400,
                0x96FFB400,
                0x6EFFB400,
                0x46FFB400
        };

        float[] gradientStops = new float[]{
                0f,
                0.2f,
                0.45f,
                0.75f,
                1f
        };

        gradientPaint = new Paint();
        // Start and end share topY, so the gradient runs horizontally from the narrow end to endX
        // and repeats beyond those bounds.
        gradientPaint.setShader(new LinearGradient(this.startX, topY, endX, topY, gradientColors, gradientStops, Shader.TileMode.REPEAT));
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setAntiAlias(true);

        outlinePath.reset();
        // Trapezoid: the narrow end spans topY to bottomY at startX, the wide end spans 0 to the
        // container height at endX; filling closes it back to the start.
        outlinePath.moveTo(this.startX, topY);
        outlinePath.lineTo(endX, 0);
        outlinePath.lineTo(endX, containerView.getHeight());
        outlinePath.lineTo(this.startX, bottomY);

        // Starts a second contour at the top of the narrow end for the arc.
        outlinePath.moveTo(this.startX, topY);
        outlinePath.setFillType(Path.FillType.EVEN_ODD);
        // Half-ellipse from the top of the narrow end, sweeping clockwise through its rightmost
        // point at startX + topArcHeight down to bottomY; its closing chord lies on the
        // trapezoid's left edge, so with even-odd filling the overlapping half-ellipse is left
        // empty.
        arcPath.arcTo(new RectF(this.startX - topArcHeight, topY, this.startX + topArcHeight, bottomY), -90, 180);
        outlinePath.addPath(arcPath);

    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(0x00000000);
        canvas.drawPath(outlinePath, gradientPaint);
    }
}
