/*
 * Touch-driven wheel of French roulette bets: setup builds three sector segments and 37 number
 * segments, onDraw paints them and highlights whichever segments lie under the finger, and
 * onTouchEvent records each touch for onDraw to read. Hover notifications reach the listener from
 * inside onDraw on each down or move redraw, while lifting the finger calls onBetPlaced directly
 * for every segment under it.
 */
package com.brisaro.roulette.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.brisaro.roulette.graphics.frenchbets.FrenchBetSegment;
import com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools;
import com.brisaro.roulette.graphics.frenchbets.LeTiersDuCylindreSegment;
import com.brisaro.roulette.graphics.frenchbets.NumberSegment;
import com.brisaro.roulette.graphics.frenchbets.OrphelinsSegment;
import com.brisaro.roulette.graphics.frenchbets.VoisinsDuZeroSegment;
import com.brisaro.roulette.interfaces.FrenchBetListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppLog;

public class FrenchBetsWheelView extends View {

    public NumberSegment numberSegments[];

    public List segments;

    public FrenchBetListener listener;

    public FrenchBetsWheelView(Context context) {
        super(context);

    }

    public void refresh(){
        invalidate();
    }

    /**
     * Must run before the first draw; with a height of 0 it stores the listener but leaves
     * segments unbuilt.
     */
    public void setup(int height, FrenchBetListener listener) {
        this.listener = listener;


        if (height == 0) {
            AppLog.warn("frenchWheel","Height 0!!!");
            return;
        }

        // Sets up the shared geometry the segments read, so it has to come before any segment is
        // constructed.
        FrenchBetsTools.initFrenchBets(height);

        setFocusable(true);

        setVisibility(View.VISIBLE);

        numberSegments = new NumberSegment[37];

        segments = new ArrayList();
        segments.add(new VoisinsDuZeroSegment());
        segments.add(new OrphelinsSegment());
        segments.add(new LeTiersDuCylindreSegment());


        // Each NumberSegment receives the shared array while it is still being filled, so when
        // number i is built, entries above i are still null. Numbers are added after the sectors,
        // so they draw over them and are hit-tested after them.
        for (int i = 0; i <= 36; i++) {

            numberSegments[i] = new NumberSegment(i, numberSegments);
            segments.add(numberSegments[i]);

        }

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Leaves a transparent border of stroke width around the segments
        canvas.translate(FrenchBetsTools.STROKE_WIDTH, FrenchBetsTools.STROKE_WIDTH);

        Iterator iterator = segments.iterator();
        while (iterator.hasNext()) {
            FrenchBetSegment segment = (FrenchBetSegment) iterator.next();
            segment.draw(canvas);
        }

        if (touched) {
            if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN) {

                AppLog.debug("frenchWheel","ACTION_MOVE | ACTION_DOWN");

                iterator = segments.iterator();
                while (iterator.hasNext()) {
                    FrenchBetSegment segment = (FrenchBetSegment) iterator.next();
                    // More than one segment can contain the point; each one is then highlighted
                    // and reported.
                    if (segment.contains(touchPoint)) {
                        segment.drawOverlay(canvas);
                        listener.onBetHovered(segment.frenchBet().betPositions());
                    }
                }

            }

        }

    }

    /**
     * touched, action and touchPoint are written by onTouchEvent and read by the next onDraw.
     */
    public boolean touched = false;
    public int action;
    public PointF touchPoint;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        action = event.getAction();
        touchPoint = new PointF(event.getX(), event.getY());

        // Down and move only store the point and request a redraw; the hover callback comes from
        // onDraw.
        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN) {
            touched = true;
            invalidate();
            return true;
        }

        // Lifting reports every segment under the last point but requests no redraw, so the
        // highlight from the last move stays until the view is repainted for another reason.
        if (action == MotionEvent.ACTION_UP) {

            Iterator iterator = segments.iterator();
            while (iterator.hasNext()) {
                FrenchBetSegment segment = (FrenchBetSegment) iterator.next();
                if (segment.contains(touchPoint)) {
                    listener.onBetPlaced(segment.frenchBet().betPositions());
                }
            }

            return true;
        }

        // Any other action, such as a cancel, clears the touch state and repaints without the
        // highlight.
        touched = false;
        invalidate();

        return true;
    }

        /**
         * Holds a position array; the reference is stored as given, not copied.
         */
        public static class BetPositions {
            public int[] positions;

            public BetPositions(int[] positions) {
                this.positions = positions;
            }
        }

}
