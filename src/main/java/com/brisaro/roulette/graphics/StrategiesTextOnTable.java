/*
 * Draws a speech-bubble label above the strategies button: a translucent black body, a green
 * rounded outline and centred white bold text. setText measures the text and rebuilds a
 * seven-point outline whose tail tip sits at the top centre of the button, together with the body
 * rectangle and the text anchor. draw renders only while visible is true and text is non-null, and
 * it scales everything about that tail tip by scale. setText must run before the first visible
 * draw, because the path and points exist only after it. scale starts at 0, so the bubble stays
 * invisible until setScale gives it a positive value.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import com.brisaro.common.CommonApplication;

public class StrategiesTextOnTable extends GraphicsNode {
    public Boolean visible = false;
    public String text = null;
    public Path path;
    PointF[] myPath;
    PointF textPoint;
    public RectF rectangle;
    private Paint paintStroke;
    private Paint paintFill;
    private Paint paintText;
    /**
     * Factor applied about the tail tip in draw; 1 gives the computed size.
     */
    public float scale;
    /**
     * Base unit of the bubble: the font size is 0.4 of it, and the body top sits one textHeight
     * above the button top.
     */
    float textHeight;

    public StrategiesTextOnTable() {
        float glow_width = AllPrecomputations.GENERAL_STROKE * 2f;
        textHeight = AllPrecomputations.get(0.0859375f);


        paintStroke = new Paint();
        paintStroke.setAntiAlias(true);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setColor(0xff148c00);
        paintStroke.setAlpha(200);
        paintStroke.setStrokeWidth(glow_width);
        paintStroke.setDither(true);
        paintStroke.setStrokeJoin(Paint.Join.ROUND);
        paintStroke.setStrokeCap(Paint.Cap.ROUND);
        // Rounds every polygon corner with a 20 px radius; the fill paint uses the same effect, so
        // outline and fill follow one shape.
        paintStroke.setPathEffect(new CornerPathEffect(20));

        paintFill = new Paint();
        paintFill.setAntiAlias(true);
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.BLACK);
        paintFill.setAlpha(130);
        paintFill.setDither(true);
        paintFill.setStrokeJoin(Paint.Join.ROUND);
        paintFill.setStrokeCap(Paint.Cap.ROUND);
        paintFill.setPathEffect(new CornerPathEffect(20));

        paintText = new Paint();
        paintText.setAlpha(130);
        paintText.setAntiAlias(true);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(Color.WHITE);
        paintText.setTextSize(textHeight * 0.4f);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTypeface(CommonApplication.getInstance().getBoldFont());
    }

    private void CalcThePath() {
        Rect bounds = new Rect();
        // text must be non-null here because its length is read; the measured bounds set the body
        // width.
        paintText.getTextBounds(text, 0, text.length(), bounds);

        float w1 = bounds.width() / 2 + textHeight * 0.8f;
        float h1 = textHeight * 0.35f;
        // With cx and top taken from the button, h1 = 0.35 textHeight and w1 = half the text width
        // plus 0.8 textHeight. Point 0 is the tail tip on the button, 1 and 6 form the tail's
        // base, and 2 to 5 are the body corners, which reach 1.5 w1 left and 0.5 w1 right of cx.
        // Example: textHeight 100 and text 200 wide give w1 180 and h1 35, so the body runs from
        // cx-270 to cx+90 and from top-100 to top-35.
        myPath = new PointF[7];
        myPath[0] = new PointF(AllPrecomputations.BUTTON_STRATEGIES_POSITION.centerX(), AllPrecomputations.BUTTON_STRATEGIES_POSITION.top);
        myPath[1] = new PointF(AllPrecomputations.BUTTON_STRATEGIES_POSITION.centerX() - h1, AllPrecomputations.BUTTON_STRATEGIES_POSITION.top - h1);
        myPath[2] = new PointF(AllPrecomputations.BUTTON_STRATEGIES_POSITION.centerX() - w1 * 1.5f, AllPrecomputations.BUTTON_STRATEGIES_POSITION.top - h1);
        myPath[3] = new PointF(AllPrecomputations.BUTTON_STRATEGIES_POSITION.centerX() - w1 * 1.5f, AllPrecomputations.BUTTON_STRATEGIES_POSITION.top - textHeight);
        myPath[4] = new PointF(AllPrecomputations.BUTTON_STRATEGIES_POSITION.centerX() + w1 * 0.5f, AllPrecomputations.BUTTON_STRATEGIES_POSITION.top - textHeight);
        myPath[5] = new PointF(AllPrecomputations.BUTTON_STRATEGIES_POSITION.centerX() + w1 * 0.5f, AllPrecomputations.BUTTON_STRATEGIES_POSITION.top - h1);
        myPath[6] = new PointF(AllPrecomputations.BUTTON_STRATEGIES_POSITION.centerX(), AllPrecomputations.BUTTON_STRATEGIES_POSITION.top - h1);

        // Body rectangle without the tail: left and top come from point 3, right from point 4, and
        // bottom from the tail base at point 6.
        rectangle = new RectF(myPath[3].x, myPath[3].y, myPath[4].x, myPath[6].y);

        path = new Path();
        path.moveTo(myPath[0].x, myPath[0].y);
        for (int i = 1; i < myPath.length; i++) {
            path.lineTo(myPath[i].x, myPath[i].y);
        }
        path.close();


        // drawText takes a baseline, so the anchor drops 0.15 textHeight below the body centre; in
        // the example above, centre y top-67.5 gives a baseline at top-52.5.
        textPoint = new PointF(rectangle.centerX(), rectangle.centerY() + textHeight * 0.15f);
    }

    @Override
    public void draw(Canvas canvas) {
        if (visible) {
            if (text == null) {
                return;
            }
            // Scales about the tail tip, so an animated scale grows the bubble out of the button.
            // The save/restore pair undoes it, so later nodes draw unscaled.
            canvas.save();
            canvas.scale(scale, scale, AllPrecomputations.BUTTON_STRATEGIES_POSITION.centerX(), AllPrecomputations.BUTTON_STRATEGIES_POSITION.top);
            // Fill first, then outline, so the stroke stays on top of the dark body.
            canvas.drawPath(path, paintFill);
            canvas.drawPath(path, paintStroke);
            // Keeps the text inside the body rectangle. From API 28 only intersecting or
            // subtracting clip ops are accepted, so INTERSECT is used there; earlier versions
            // replace the clip with this rectangle.
            canvas.clipRect(
                    new RectF(myPath[3].x, myPath[3].y, myPath[5].x, myPath[5].y),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                            Region.Op.INTERSECT :
                            Region.Op.REPLACE
            );
            canvas.drawText(text, textPoint.x, textPoint.y, paintText);
            canvas.restore();
        }
    }

    public float getScale(){
        return scale;
    }

    public boolean getVisible(){
        return visible;
    }

    public void setScale(float sc){
        scale = sc;
    }

    /**
     * Rebuilds the geometry at once, so the bubble width follows each new text.
     */
    public void setText(String text){
        this.text = text;
        CalcThePath();
    }

    public void setVisible(Boolean isvis ){
        visible = isvis;
    }
}
