/*
 * Contract for a tappable shape that draws itself and an overlay on a Canvas and tests whether a
 * point lies inside it.
 */
package com.brisaro.roulette.graphics.frenchbets.more;

import android.graphics.Canvas;
import android.graphics.PointF;

public interface FrenchPath
{
	void drawOverlay(Canvas c);
	void draw(Canvas c);
	boolean contains(PointF p);
}
