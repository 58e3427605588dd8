/*
 * Declares a tappable, drawable piece of the french bets strip that also draws a highlight overlay
 * and reports its bet.
 */
package com.brisaro.roulette.graphics.frenchbets;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.brisaro.roulette.graphics.frenchbets.more.FrenchBet;

public interface FrenchBetSegment {
    public boolean contains(PointF p);
    public void draw(Canvas canvas);
    public void drawOverlay(Canvas canvas);
    public FrenchBet frenchBet();
}
