/*
 * Holds the french bets strip geometry, paints and number tables as shared static state.
 * initFrenchBets must run with the view height before any segment is built, because segment
 * constructors read the radii, cell sizes and cell arrays it fills. The class also supplies
 * hit-test helpers (circle and side-of-line tests) and a routine that centres clipped text in a
 * rectangle.
 */
package com.brisaro.roulette.graphics.frenchbets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public class FrenchBetsTools {

    /**
     * Width to height ratio of the french bets area.
     */
    public static final float FRENCH_BETS_RATIO = 4.3769230769230769230769230769231f;

    /**
     * Fraction of HEIGHT used as the strip height through get.
     */
    public static float FRENCH_BETS_HEIGHT_REL = 0.69f;
    public static int HEIGHT;
    public static float FRENCH_BETS_HEIGHT;
    public static float FRENCH_BETS_WIDTH;

    /**
     * Width to height ratio of a single number rectangle.
     */
    public static final float FRENCH_BETS_STRETCH_FACTOR = 0.67538461538461538461538461538462f;

    public static float FRENCH_BETS_RADIUS_SMALL;
    public static float FRENCH_BETS_RADIUS_BIG;
    public static float FRENCH_BETS_RECTANGLE_HEIGHT;
    public static float FRENCH_BETS_RECTANGLE_WIDTH;

    public static Paint paintStroke;
    public static final int STROKE_COLOR = 0xFFFFFFFF;
    public static float STROKE_WIDTH = 2;

    public static RectF[] FRENCH_BETS_RECTANGLES_UP;
    public static RectF[] FRENCH_BETS_RECTANGLES_DOWN;

    public static Paint paintOverlay;
    public static final int OVERLAY_COLOR = 0x96FFFFFF;
    public static final int OVERLAY_ALPHA = 170;

    public static Paint paintText;
    public static final int TEXT_COLOR = 0xFFFFFFFF;
    public static int FRENCH_BETS_FONTSIZE;
    private static Rect rectangleForDrawText = new Rect();

    public static final int RED_SEGMENT_COLOR = 0xFFB01636;
    public static final int BLACK_SEGMENT_COLOR = 0xFF000000;
    public static final int GREEN_SEGMENT_COLOR = 0xFF439A4E;

    public static final int GROUP_SEGMENT_COLOR = 0xFF1E3B3F;

    public static final int[] POSITIONS_ON_WHEEL_EU = {0, 6, 12, 15, 18, 24, 27, 30, 36, 39, 42, 48, 51, 54, 60, 63, 66, 72, 75, 78, 84, 87, 90, 96, 99, 102, 108, 111, 114, 120, 123, 126, 132, 135, 138, 144, 147};

    /**
     * For each number, its index in the french bets layout.
     */
    public static final int[] INDEXES_EU = {4, 27, 10, 2, 8, 23, 14, 35, 20, 31, 22, 18, 0, 16, 29, 6, 25, 12, 33, 7, 28, 9, 32, 21, 24, 11, 3, 15, 36, 34, 19, 30, 5, 26, 13, 1, 17};
    /**
     * Numbers in wheel order.
     */
    public static int[] ROULETTE_SEQUENCE_EU = {12, 35, 3, 26, 0, 32, 15, 19, 4, 21, 2, 25, 17, 34, 6, 27, 13, 36, 11, 30, 8, 23, 10, 5, 24, 16, 33, 1, 20, 14, 31, 9, 22, 18, 29, 7, 28};

    /**
     * Derives every size from one height: for height 1000, the strip is 690 tall, RADIUS_BIG 345,
     * RADIUS_SMALL 115, cell height 230, cell width about 155.3, font 100 and stroke 7. A later
     * call replaces all fields, but LeTiersDuCylindreSegment copies them into its own paths at
     * construction, so existing segments keep the old geometry.
     */
    public static void initFrenchBets(int height) {
        FrenchBetsTools.HEIGHT = height;
        FRENCH_BETS_HEIGHT = get(FRENCH_BETS_HEIGHT_REL);
        FRENCH_BETS_WIDTH = FRENCH_BETS_HEIGHT * FRENCH_BETS_RATIO;
        FRENCH_BETS_RADIUS_BIG = FRENCH_BETS_HEIGHT / 2.f;
        FRENCH_BETS_RADIUS_SMALL = FRENCH_BETS_RADIUS_BIG / 3;
        FRENCH_BETS_RECTANGLE_HEIGHT = FRENCH_BETS_RADIUS_SMALL * 2;
        FRENCH_BETS_RECTANGLE_WIDTH = FRENCH_BETS_RECTANGLE_HEIGHT * FRENCH_BETS_STRETCH_FACTOR;

        // Each row has 15 cells and starts at x = RADIUS_BIG, leaving room for the left end ring.
        // The upper row spans y from 0 to 2 small radii. The lower row spans y from 4 to 6 small
        // radii, leaving a band of 2 small radii between the rows.
        FRENCH_BETS_RECTANGLES_UP = new RectF[15];
        FRENCH_BETS_RECTANGLES_DOWN = new RectF[15];
        for (int i = 0; i < FRENCH_BETS_RECTANGLES_UP.length; i++) {
            FRENCH_BETS_RECTANGLES_UP[i] = new RectF(FRENCH_BETS_RECTANGLE_WIDTH * i + FRENCH_BETS_RADIUS_BIG, 0, FRENCH_BETS_RECTANGLE_WIDTH * (i + 1) + FRENCH_BETS_RADIUS_BIG, FRENCH_BETS_RECTANGLE_HEIGHT);
            FRENCH_BETS_RECTANGLES_DOWN[i] = new RectF(FRENCH_BETS_RECTANGLE_WIDTH * i + FRENCH_BETS_RADIUS_BIG, FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RADIUS_SMALL, FRENCH_BETS_RECTANGLE_WIDTH * (i + 1) + FRENCH_BETS_RADIUS_BIG, FRENCH_BETS_RECTANGLE_HEIGHT + FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RADIUS_SMALL);
        }

        FRENCH_BETS_FONTSIZE = (int) (0.29f * FRENCH_BETS_RADIUS_BIG);
        // Truncated to int, so any font below 15 gives 0.071 × 14 ≈ 0.99, which becomes 0. On
        // Android a stroke width of 0 draws a hairline.
        STROKE_WIDTH = (int) (0.071f * FRENCH_BETS_FONTSIZE);

        paintStroke = new Paint();
        paintStroke.setStrokeWidth(STROKE_WIDTH);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setAntiAlias(true);
        paintStroke.setColor(STROKE_COLOR);

        paintOverlay = new Paint();
        paintOverlay.setStyle(Paint.Style.FILL);
        paintOverlay.setAntiAlias(true);
        paintOverlay.setColor(OVERLAY_COLOR);
        // setAlpha runs after setColor, so it replaces the colour's own alpha with 170.
        paintOverlay.setAlpha(OVERLAY_ALPHA);

        paintText = new Paint();
        paintText.setColor(TEXT_COLOR);
        paintText.setAntiAlias(true);
    }

    /**
     * Scales a fraction of the view height; this returns 0 until initFrenchBets has set HEIGHT.
     */
    public static float get(float po) {
        return HEIGHT * po;
    }

    /**
     * The comparison is strict, so a point exactly on the circle counts as outside.
     */
    public static boolean isInCircle(PointF p, PointF centre, double radius) {
        double dx = p.x - centre.x;
        double dy = p.y - centre.y;
        double distance = Math.sqrt(dx * dx + dy * dy);
        return distance < radius;
    }

    /**
     * Tests the sign of the cross product of the line direction with the vector from (x1, y1) to
     * p. For the line (0,0)→(1,0) and p = (0,1), the result is 1 × 1 − 0 × 0 = 1, so the point is
     * left. A point on the line is false here and in isRight.
     */
    public static boolean isLeft(double x1, double y1, double x2, double y2, PointF p) {
        return ((x2 - x1) * (p.y - y1) - (y2 - y1) * (p.x - x1)) > 0;
    }

    /**
     * Mirror of isLeft: true for a negative cross product.
     */
    public static boolean isRight(double x1, double y1, double x2, double y2, PointF p) {
        return ((x2 - x1) * (p.y - y1) - (y2 - y1) * (p.x - x1)) < 0;
    }

    /**
     * Gets the point on circle
     * @param circleCenterX the x coordinate of the center of the circle
     * @param circleCenterY the Y coordinate of the center of the circle
     * @param angle the angle on the circle for which we want to find the coordinates
     * @param distance the distance from the center
     * @return point on the circle
     */
    public static PointF getPositionOnCircle(double circleCenterX, double circleCenterY, double angle, double distance) {
        // Takes the angle in radians. Because screen y grows downward, increasing angles move
        // clockwise on screen.
        return new PointF((float) (circleCenterX + Math.cos(angle) * distance), (float) (circleCenterY + Math.sin(angle) * distance));
    }

    /**
     * Uses the shared text paint and FRENCH_BETS_FONTSIZE.
     */
    public static void addText(Canvas canvas, String text, RectF rect){
        drawText(HEIGHT, canvas, paintText, text, rect, FRENCH_BETS_FONTSIZE);
    }

    /**
     * Draws with the baseline at position and with whatever text size paintText was last given by
     * drawText.
     */
    public static void addText(Canvas canvas, String text, PointF position) {
        canvas.drawText(text, position.x, position.y, paintText);
    }

    /**
     * The text bounds from getTextBounds are relative to the baseline origin, with top negative.
     * Translating by rectangle centre minus bounds centre therefore centres the glyph box. save
     * and restore keep the clip and translation from affecting later drawing. Setting the size
     * here also changes it for later addText(PointF) calls.
     */
    public static void drawText(int height, Canvas canvas, Paint paint, String text, RectF rectangle, float fontSize) {
        paint.setTextSize(fontSize);
        paint.getTextBounds(text, 0, text.length(), rectangleForDrawText);

        float textCenterX = (rectangleForDrawText.left + rectangleForDrawText.right) / 2.f;
        float textCenterY = (rectangleForDrawText.top + rectangleForDrawText.bottom) / 2.f;

        float rectangleCenterX = (rectangle.left + rectangle.right) / 2.f;
        float rectangleCenterY = (rectangle.top + rectangle.bottom) / 2.f;

        canvas.save();
        canvas.clipRect(rectangle, Region.Op.INTERSECT);
        canvas.translate(rectangleCenterX - textCenterX, rectangleCenterY - textCenterY);
        canvas.drawText(text, 0, 0, paint);
        canvas.restore();
    }

}
