/*
 * Draws a roulette betting layout onto a Canvas and turns touches on it into highlighted bet areas
 * and chip placements. Geometry, colour lists and the map from a touched square to the cells it
 * covers all come from the statically imported AllPrecomputations values. The class keeps four
 * boolean arrays, parallel to the single, dozen, half and zero position arrays, and draw paints a
 * translucent overlay on each cell whose flag is set. onTouch and highlightPositions fill those
 * arrays the same way from a square index; onTouch also drives the scene's zoom and, when the
 * finger lifts, its addBetChip call. reset and every finger lift clear the arrays and turn the
 * zoom off.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.brisaro.common.CommonApplication;
import com.brisaro.roulette.R;
import com.brisaro.roulette.engine.structures.BettingRound;
import com.brisaro.roulette.engine.structures.GameRouletteType;

import static com.brisaro.roulette.graphics.AllPrecomputations.*;
import static com.brisaro.common.util.Utilities.drawCenteredTextStyled;

public class BettingTable extends TouchNode {
    /**
     * Set when the latest DOWN or MOVE landed on a square that got highlighted; an ACTION_UP
     * inside the table places a chip only while it is true, then clears it.
     */
    private boolean isSquare;
    public GameRouletteType gameRouletteType;
    private Paint paint, inPaint, touchPaint, fontPaint, paintOverlay, paintFillRedBlack;
    private int goldColor = 0xFFEEC900;
    /**
     * Index into BETTING_SQUARES of the last square the finger was found on; it is not cleared
     * when the finger later leaves every square, so only isSquare tells whether it is current.
     */
    public int positionIndex;
    /**
     * One flag per entry of BET_SINGLE_POSITIONS: indices 0 to 35 are drawn as the numbers 1 to
     * 36, and higher indices are the column cells labelled with twoTo1. All four flag arrays are
     * cleared by assigning new arrays, not by filling the old ones.
     */
    public boolean[] bet_single_positions_clicked;
    /**
     * One flag per dozen cell; the highlight code maps indices 0, 1 and 2 to the numbers 1-12,
     * 13-24 and 25-36.
     */
    public boolean[] bet_douzin_positions_clicked;
    /**
     * One flag per half cell, in the drawn order 1-18, even, red, black, odd, 19-36.
     */
    public boolean[] bet_half_positions_clicked;
    /**
     * One flag per zero cell; draw shows only index 0 and only for EUROPEAN, while the AMERICAN
     * code also sets indices 1 and 2.
     */
    public boolean[] bet_zero_clicked;
	/**
	 * Diamonds filled red and black inside the two colour cells, built once here from the fixed
	 * cell rectangles.
	 */
	private Path redPath, blackPath;
	private int whiteColor = 0xFFFFFFFF;
    private RouletteScene rouletteScene;

	/**
	 * Sizes each flag array to match its position array so draw can index both together, and sets
	 * up paints that draw recolours later: inPaint starts black for the first pass over
	 * BLACK_SQUARES, and paintFillRedBlack is recoloured before each fill.
	 */
	public BettingTable(GameRouletteType gameRouletteType, RouletteScene rouletteScene) {
        this.gameRouletteType = gameRouletteType;
        this.rouletteScene = rouletteScene;
		bet_single_positions_clicked = new boolean[BET_SINGLE_POSITIONS.length];
        bet_douzin_positions_clicked = new boolean[BET_DOUZIN_POSITIONS.length];
        bet_half_positions_clicked = new boolean[BET_HALF_POSITIONS.length];
        bet_zero_clicked = new boolean[BET_ZERO_POSITIONS.length];
		paint = new Paint();
		paint.setColor(whiteColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(GENERAL_STROKE);
		paint.setAntiAlias(true);
		fontPaint = new Paint();
		fontPaint.setColor(0xFFFFFFFF);
		fontPaint.setStyle(Paint.Style.FILL);
		fontPaint.setAntiAlias(true);
		touchPaint = new Paint();
		touchPaint.setColor(0xFFFFFFFF);
		// Alpha 170 of 255 leaves about a third of the cell underneath visible.
		touchPaint.setAlpha(170);
		inPaint = new Paint();
		inPaint.setColor(0xFF000000);
        inPaint.setAntiAlias(true);
		paintFillRedBlack = new Paint();
        paintFillRedBlack.setColor(0xFFFF0000);
		paintFillRedBlack.setStyle(Paint.Style.FILL);
        paintFillRedBlack.setAntiAlias(true);

		RectF r = BET_HALF_POSITIONS[2];
		// inset of the diamond from the field border, shared by both diamonds
		float arm = (r.right - r.left) * 0.08f;
		// The diamond touches the midpoint of each side of the cell, pulled in by arm; a cell 100
		// wide and 60 tall at (0,0) gives the points (50,8), (92,30), (50,52) and (8,30).
		redPath = new Path();
		redPath.reset();
		redPath.moveTo(r.left + (r.right - r.left) / 2, r.top + arm);   // top
		redPath.lineTo(r.right - arm, r.top + (r.bottom - r.top) / 2);  // right
		redPath.lineTo(r.left + (r.right - r.left) / 2, r.bottom - arm);// bottom
		redPath.lineTo(r.left + arm , r.top + (r.bottom - r.top) / 2);  // left
		// The last lineTo goes back to the start point, so the stroked outline meets at the top
		// corner.
		redPath.lineTo(r.left + (r.right - r.left) / 2, r.top + arm);

		// The black diamond reuses arm, which is taken from the red cell's width, so the two
		// insets match only while both cells are the same width.
		r = BET_HALF_POSITIONS[3];
		blackPath = new Path();
		blackPath.reset();
		blackPath.moveTo(r.left + (r.right - r.left) / 2, r.top + arm);
		blackPath.lineTo(r.right - arm, r.top + (r.bottom - r.top) / 2);
		blackPath.lineTo(r.left + (r.right - r.left) / 2, r.bottom - arm);
		blackPath.lineTo(r.left + arm , r.top + (r.bottom - r.top) / 2);
		blackPath.lineTo(r.left + (r.right - r.left) / 2, r.top + arm);
	}

	@Override
	public void draw(Canvas canvas) {
        // Any exception thrown while drawing is caught below and dropped, so the rest of that
        // frame is skipped and nothing is reported.
        try {
            RectF r;
        // Each number cell gets a filled oval inset by BET_OVAL on every side; an 80x100 cell with
        // BET_OVAL 10 gives a 60x80 oval.
        int size = BET_OVAL;
		// Black ovals come first and use inPaint's current colour, which the constructor sets to
		// black and the black-half case below sets back to black near the end of each frame.
		for (int position : BLACK_SQUARES) {
			// Square numbers are 1-based, hence position - 1; the rectangle is copied so the
			// shared precomputed rectangle itself is not shrunk.
			r = new RectF(BET_SINGLE_POSITIONS[position - 1]);
			r.set(r.left + size, r.top + size, r.right - size,
					r.bottom - size);
			canvas.drawArc(r, 0, 360, false, inPaint);
		}
            // inPaint is switched to red for the red-number pass.
            inPaint.setColor(0xffff0000);
            for (int position : RED_SQUARES) {
                r = new RectF(BET_SINGLE_POSITIONS[position - 1]);
                r.set(r.left + size, r.top + size, r.right - size,
                        r.bottom - size);
                canvas.drawArc(r, 0, 360, false, inPaint);
            }

		// Outlines and labels each single cell: indices below 36 show the number i + 1, and the
		// rest show the twoTo1 text at a smaller size.
		for (int i=0; i<BET_SINGLE_POSITIONS.length; i++) {
				canvas.drawRect(BET_SINGLE_POSITIONS[i], paint);
                if (i < 36)
                    drawCenteredTextStyled(HEIGHT,canvas, fontPaint, String.valueOf(i + 1), BET_SINGLE_POSITIONS[i], 20 , false);
                else
                    drawCenteredTextStyled(HEIGHT, canvas, fontPaint, CommonApplication.getInstance().getString(R.string.twoTo1), BET_SINGLE_POSITIONS[i], 15, false);

                // The overlay is drawn after the label, so a highlighted cell's text still shows
                // through the translucent white.
                if (bet_single_positions_clicked[i])
                    canvas.drawRect(BET_SINGLE_POSITIONS[i], touchPaint);
			}
            for (int i=0; i<BET_DOUZIN_POSITIONS.length; i++) {
                canvas.drawRect(BET_DOUZIN_POSITIONS[i], paint);
                // Only indices 0 to 2 get a label; any further dozen cell is outlined only.
                switch (i) {
                    case 0:
                        drawCenteredTextStyled(HEIGHT, canvas, fontPaint, CommonApplication.getInstance().getString(R.string.first12), BET_DOUZIN_POSITIONS[i], 25, false);
                        break;
                    case 1 :
                        drawCenteredTextStyled(HEIGHT, canvas, fontPaint, CommonApplication.getInstance().getString(R.string.second12), BET_DOUZIN_POSITIONS[i], 25, false);
                        break;
                    case 2 :
                        drawCenteredTextStyled(HEIGHT, canvas, fontPaint, CommonApplication.getInstance().getString(R.string.third12), BET_DOUZIN_POSITIONS[i], 25, false);
                        break;
                }
                if (bet_douzin_positions_clicked[i])
                    canvas.drawRect(BET_DOUZIN_POSITIONS[i], touchPaint);
            }
            for (int i=0; i<BET_HALF_POSITIONS.length; i++) {
                canvas.drawRect(BET_HALF_POSITIONS[i], paint);
                switch (i) {
                    case 0:
                        drawCenteredTextStyled(HEIGHT, canvas, fontPaint, CommonApplication.getInstance().getString(R.string.oneTo18), BET_HALF_POSITIONS[i], 20, false);
                        break;
                    case 1 :
                        drawCenteredTextStyled(HEIGHT, canvas, fontPaint, CommonApplication.getInstance().getString(R.string.even), BET_HALF_POSITIONS[i], 20, false);
                        break;
                    // The colour cells carry a diamond instead of text, filled first and then
                    // outlined with the white stroke paint.
                    case 2 :
						paintFillRedBlack.setColor(0xFFFF0000);
						canvas.drawPath(redPath, paintFillRedBlack);
						canvas.drawPath(redPath, paint);
						// Cases 2 and 3 set inPaint, the oval paint, to red and then black, which
						// leaves it black for the first oval pass of the next frame.
						inPaint.setColor(0xFFFF0000);
                        break;
                    case 3 :
						paintFillRedBlack.setColor(0xFF000000);
						canvas.drawPath(blackPath, paintFillRedBlack);
						canvas.drawPath(blackPath, paint);
						inPaint.setColor(0xFF000000);
                        break;
                    case 4 :
                        drawCenteredTextStyled(HEIGHT, canvas, fontPaint, CommonApplication.getInstance().getString(R.string.odd), BET_HALF_POSITIONS[i], 20, false);
                        break;
                    case 5 :
                        drawCenteredTextStyled(HEIGHT, canvas, fontPaint, CommonApplication.getInstance().getString(R.string.nineteenTo36), BET_HALF_POSITIONS[i], 20, false);
                        break;
                }
                if (bet_half_positions_clicked[i])
                    canvas.drawRect(BET_HALF_POSITIONS[i], touchPaint);
            }
            // The zero cell is drawn only for EUROPEAN; for other types nothing from
            // BET_ZERO_POSITIONS or BET_ZERO_PATHS is drawn here.
            if (gameRouletteType == GameRouletteType.EUROPEAN) {
                // Zero uses its own path shape rather than a rectangle, filled green and then
                // outlined.
                paintFillRedBlack.setColor(0xFF2EB82E);
                canvas.drawPath(BET_ZERO_PATHS[0], paintFillRedBlack);
				canvas.drawPath(BET_ZERO_PATHS[0], paint);
                drawCenteredTextStyled(HEIGHT, canvas, fontPaint, "0", BET_ZERO_POSITIONS[0], 25, false);
                // fontPaint is switched to stroke to draw a ring around the zero label, with a
                // radius of 8.9% of the cell height truncated to int (a height of 200 gives 17),
                // and then switched back to fill so later text is not drawn hollow.
                fontPaint.setStyle(Paint.Style.STROKE);
                fontPaint.setStrokeWidth(GENERAL_STROKE*2);
                canvas.drawCircle(BET_ZERO_POSITIONS[0].centerX(), BET_ZERO_POSITIONS[0].centerY(), (int)((float)BET_ZERO_POSITIONS[0].height()*0.089f), fontPaint);
                fontPaint.setStyle(Paint.Style.FILL);
				// The highlight follows the zero path, not its bounding rectangle.
				if (bet_zero_clicked[0])
				canvas.drawPath(BET_ZERO_PATHS[0], touchPaint);
			}
        }
        catch (Exception ex) {
        }
    }

    /**
     * Replaces all highlights with the union of the cells covered by each entry of positions,
     * reading each entry with the same offsets and COMBINATION_MAP as the touched index in
     * onTouch: zero bets below BET_SINGLE_POSITIONS_OFFSET, then inside bets, dozens from
     * BET_DOUZIN_POSITIONS_OFFSET and halves from BET_HALF_POSITIONS_OFFSET. An empty array just
     * clears everything. It does not touch the zoom or isSquare.
     */
    public void highlightPositions(int[] positions) {
        bet_single_positions_clicked = new boolean[BET_SINGLE_POSITIONS.length];
        bet_douzin_positions_clicked = new boolean[BET_DOUZIN_POSITIONS.length];
        bet_half_positions_clicked = new boolean[BET_HALF_POSITIONS.length];
        bet_zero_clicked = new boolean[BET_ZERO_POSITIONS.length];
        for (int i=0; i<positions.length; i++) {
            int pos = positions[i];
            if (pos < BET_SINGLE_POSITIONS_OFFSET) {


				// A zero-range position lights zero cells only for the matching game type:
				// EUROPEAN accepts 0, and AMERICAN accepts 1 and 2 directly and 3 through
				// COMBINATION_MAP; other values are ignored.
				if (gameRouletteType == GameRouletteType.EUROPEAN) {
					if (pos == 0)
						bet_zero_clicked[0] = true;
				}
                else {
                    if (gameRouletteType == GameRouletteType.AMERICAN) {
                        if (pos == 1 || pos == 2)
                            bet_zero_clicked[pos] = true;
                        else {
                            if (pos == 3) {
                                // Every position looked up in COMBINATION_MAP must have an entry,
                                // because a for-each over a null array throws
                                // NullPointerException, and nothing here catches it.
                                int[] tmp = COMBINATION_MAP.get(new Integer(pos));
                                for (int j : tmp)
                                    bet_zero_clicked[j] = true;
                            }
                        }
                    }
                }

            }
            else {
                if (pos < BET_DOUZIN_POSITIONS_OFFSET) {
                    // Lights each single cell listed for this bet; test keeps the last listed
                    // index, which decides below whether a whole column is added.
                    int[] tmp = COMBINATION_MAP.get(new Integer(pos));
                    int test = 0;
                    for (int j : tmp) {
                        test = j;
                        bet_single_positions_clicked[j] = true;
                    }
                    // A last index of 36, 37 or 38 is a column cell, so its twelve numbers are lit
                    // as well.
                    switch (test) {
                        case 36 :
                            // The body adds 2 and the loop header adds 1, so k steps by 3: case 36
                            // lights indices 0, 3, ..., 33, which are the numbers 1, 4, ..., 34,
                            // the same set onTouch builds with k=k+3.
                            for (int k=0; k < 36; k++) {
                                bet_single_positions_clicked[k] = true;
								k += 2;
                            }
                            break;
                        case 37:
                            for (int k=1; k < 36; k++) {
                                bet_single_positions_clicked[k] = true;
								k += 2;
                            }
                            break;
                        case 38:
                            for (int k=2; k < 36; k++) {
                                bet_single_positions_clicked[k] = true;
                                k += 2;
                            }
                            break;
                        // Bets at these offsets from BET_SINGLE_POSITIONS_OFFSET also light a zero
                        // cell. For EUROPEAN that is offsets 0, 4, 5, 6, 9 and 10. For AMERICAN,
                        // offsets 4, 6, 9 and 11 light zero cell 1, and offsets 0, 4, 5 and 9
                        // light cell 2, so offsets 4 and 9 light both.
                        default:
                            if (gameRouletteType == GameRouletteType.EUROPEAN) {
                                 if (pos == BET_SINGLE_POSITIONS_OFFSET || pos == BET_SINGLE_POSITIONS_OFFSET+4 ||
                                    pos == BET_SINGLE_POSITIONS_OFFSET+5 || pos == BET_SINGLE_POSITIONS_OFFSET+6 ||
                                    pos == BET_SINGLE_POSITIONS_OFFSET+9 || pos == BET_SINGLE_POSITIONS_OFFSET+10)
                                    bet_zero_clicked[0] = true;
                            } else
                                if (gameRouletteType == GameRouletteType.AMERICAN) {
									if (pos == BET_SINGLE_POSITIONS_OFFSET+4 || pos == BET_SINGLE_POSITIONS_OFFSET+6 ||
											pos == BET_SINGLE_POSITIONS_OFFSET+9 || pos == BET_SINGLE_POSITIONS_OFFSET+11)
										bet_zero_clicked[1] = true;
									if (pos == BET_SINGLE_POSITIONS_OFFSET || pos == BET_SINGLE_POSITIONS_OFFSET+4 ||
											pos == BET_SINGLE_POSITIONS_OFFSET+5  || pos == BET_SINGLE_POSITIONS_OFFSET+9)
										bet_zero_clicked[2] = true;
                                }
                    }
                }
                else {
                    if (pos < BET_HALF_POSITIONS_OFFSET) {
                        int[] tmp = COMBINATION_MAP.get(new Integer(pos));
                        int test = 0;
                        for (int j : tmp) {
                            test = j;
                            bet_douzin_positions_clicked[j] = true;
                        }
                        // The last listed dozen index picks which twelve numbers to add; 0 gives
                        // indices 0-11, which are the numbers 1-12.
                        switch (test) {
                            case 0 :
                                for (int k=0; k < 12; k++)
                                    bet_single_positions_clicked[k] = true;
                                break;
                            case 1 :
                                for (int k=12; k < 24; k++)
                                    bet_single_positions_clicked[k] = true;
                                break;
                            case 2 :
                                for (int k=24; k < 36; k++)
                                    bet_single_positions_clicked[k] = true;
                                break;
                        }
                    }
                    else {
                        // Half Board
                        int[] tmp = COMBINATION_MAP.get(new Integer(pos));
                        int test = 0;
                        for (int j : tmp) {
                            test = j;
                            bet_half_positions_clicked[j] = true;
                        }
                        // The half index picks its numbers: 0 gives indices 0-17; 1 gives the odd
                        // indices, which are the even numbers 2-36; 2 and 3 give the RED_SQUARES
                        // or BLACK_SQUARES lists shifted to 0-based; 4 gives the even indices,
                        // which are the odd numbers; 5 gives indices 18-35.
                        switch (test) {
                            case 0:
                                for (int k=0; k < 18; k++)
                                    bet_single_positions_clicked[k] = true;
                                break;
                            case 1:
                                for (int k=1; k < 36; k += 2)
                                    bet_single_positions_clicked[k] = true;
                                break;
                            case 2 :
                                for (int j : RED_SQUARES)
                                    bet_single_positions_clicked[j - 1] = true;
                                break;
                            case 3 :
                                for (int j : BLACK_SQUARES)
                                    bet_single_positions_clicked[j - 1] = true;
                                break;
                            case 4 :
                                for (int k=0; k < 36; k += 2)
                                    bet_single_positions_clicked[k] = true;
                                break;
                            case 5 :
                                for (int k=18; k < 36; k++)
                                    bet_single_positions_clicked[k] = true;
                                break;
                        }
                    }
                }

            }
        }
    }

	/**
	 * Returns true for every event. While the player has a seat (getPlayerSeat not -1), the round
	 * is BETTING and the touch is inside BETTING_TABLE_RECT, DOWN and MOVE re-highlight the square
	 * under the finger and zoom the scene, and UP places a chip if a square was found; any other
	 * UP only turns the zoom off and clears the highlights.
	 */
	@Override
    public boolean onTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The zoom offsets are the touch point scaled by -0.285, so a touch at (400, 300) gives
        // (-114, -85.5); they are sent to the scene each time a square is highlighted.
        float zx = -x*0.285f;
        float zy = -y*0.285f;
        if (rouletteScene.getPlayerSeat() != -1)
			if (rouletteScene.getBettingRound() == BettingRound.BETTING) {
		    	if (BETTING_TABLE_RECT.contains(event.getX(), event.getY())) {
                    // Only DOWN stamps the touch time, so a drag keeps the time of first contact.
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        rouletteScene.setTouchTime(System.currentTimeMillis());
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Highlights are rebuilt from scratch on each DOWN or MOVE, so only the
                        // square now under the finger stays lit.
                        bet_single_positions_clicked = new boolean[BET_SINGLE_POSITIONS.length];
                        bet_douzin_positions_clicked = new boolean[BET_DOUZIN_POSITIONS.length];
                        bet_half_positions_clicked = new boolean[BET_HALF_POSITIONS.length];
                        bet_zero_clicked = new boolean[BET_ZERO_POSITIONS.length];
                        // Squares are tested in index order, and null entries are skipped. The
                        // first handled match sets the highlights, zooms and returns, so where
                        // squares overlap the lower index wins.
                        for (int i=0; i<BETTING_SQUARES.length; i++) {
                            if (BETTING_SQUARES[i] != null)
                                if (BETTING_SQUARES[i].contains(x,y))
                                {
                                    isSquare = true;
                                    positionIndex = i;
                                    // Zero-range squares are handled as in highlightPositions; a
                                    // zero-range index that the game type does not accept neither
                                    // highlights nor returns, and the scan goes on.
                                    if (i < BET_SINGLE_POSITIONS_OFFSET) {
										if (gameRouletteType == GameRouletteType.EUROPEAN) {
											if (i == 0) {
												bet_zero_clicked[0] = true;
												rouletteScene.setZoom(true);
												rouletteScene.setZx(zx);
												rouletteScene.setZy(zy);
												return true;
											}
										}
                                        else
                                            if (gameRouletteType == GameRouletteType.AMERICAN) {
                                                if (i == 1 || i == 2) {
                                                    bet_zero_clicked[i] = true;
													rouletteScene.setZoom(true);
													rouletteScene.setZx(zx);
													rouletteScene.setZy(zy);
													return true;
												} else {
													if (i==3) {
                                                        int[] tmp = COMBINATION_MAP.get(new Integer(i));
                                                        for (int j : tmp)
                                                            bet_zero_clicked[j] = true;
													    rouletteScene.setZoom(true);
													    rouletteScene.setZx(zx);
													    rouletteScene.setZy(zy);
													    return true;
                                                    }
                                                }
                                            }
                                    }
                                    else {
                                        if (i < BET_DOUZIN_POSITIONS_OFFSET) {
                                            int[] tmp = COMBINATION_MAP.get(new Integer(i));
                                            int test = 0;
                                            for (int j : tmp) {
                                                test = j;
                                                bet_single_positions_clicked[j] = true;
                                            }
                                            // The same column expansion as in highlightPositions,
                                            // written here with a step of 3 in the loop header.
                                            switch (test) {
                                                case 36 :
                                                    for (int k=0; k < 36; k=k+3) {
                                                        bet_single_positions_clicked[k] = true;
													}
                                                    break;
                                                case 37:
                                                    for (int k=1; k < 36; k=k+3) {
                                                        bet_single_positions_clicked[k] = true;
                                                    }
                                                    break;
                                                case 38:
                                                    for (int k=2; k < 36; k=k+3) {
                                                        bet_single_positions_clicked[k] = true;
                                                    }
                                                    break;
                                                default:
                                                    // These offset lists must stay equal to those in
                                                    // highlightPositions, so that touching a square and
                                                    // passing its index to highlightPositions light the
                                                    // same zero cells.
                                                    if (gameRouletteType == GameRouletteType.EUROPEAN) {
                                                        if (i == BET_SINGLE_POSITIONS_OFFSET || i == BET_SINGLE_POSITIONS_OFFSET+4 ||
                                                            i == BET_SINGLE_POSITIONS_OFFSET+5 || i == BET_SINGLE_POSITIONS_OFFSET+6 ||
                                                            i == BET_SINGLE_POSITIONS_OFFSET+9 || i == BET_SINGLE_POSITIONS_OFFSET+10)
                                                            bet_zero_clicked[0] = true;
                                                    }
                                                    else
                                                        if (gameRouletteType == GameRouletteType.AMERICAN) {
															if (i == BET_SINGLE_POSITIONS_OFFSET+4 || i == BET_SINGLE_POSITIONS_OFFSET+6
																	|| i == BET_SINGLE_POSITIONS_OFFSET+9 || i == BET_SINGLE_POSITIONS_OFFSET+11)
																bet_zero_clicked[1] = true;
															if (i == BET_SINGLE_POSITIONS_OFFSET || i == BET_SINGLE_POSITIONS_OFFSET+4
																	|| i == BET_SINGLE_POSITIONS_OFFSET+5  || i == BET_SINGLE_POSITIONS_OFFSET+9)
																bet_zero_clicked[2] = true;
                                                        }
                                            }
											// Every handled square turns the zoom on toward the
											// touch, and returning here skips the isSquare reset
											// below.
											rouletteScene.setZoom(true);
											rouletteScene.setZx(zx);
											rouletteScene.setZy(zy);
											return true;
                                        }
                                        else
                                            if (i < BET_HALF_POSITIONS_OFFSET) {
                                            int[] tmp = COMBINATION_MAP.get(new Integer(i));
                                            int test = 0;
                                            for (int j : tmp) {
                                                test = j;
                                                bet_douzin_positions_clicked[j] = true;
                                            }
                                            switch (test) {
                                                case 0 :
                                                    for (int k=0; k < 12; k++)
                                                        bet_single_positions_clicked[k] = true;
                                                    break;
                                                case 1 :
                                                    for (int k=12; k < 24; k++)
                                                        bet_single_positions_clicked[k] = true;
                                                    break;
                                                case 2 :
                                                    for (int k=24; k < 36; k++)
                                                        bet_single_positions_clicked[k] = true;
                                                    break;
                                            }
											rouletteScene.setZoom(true);
											rouletteScene.setZx(zx);
											rouletteScene.setZy(zy);
											return true;
                                        }
                                        else {
                                            // Half Board
                                            int[] tmp = COMBINATION_MAP.get(new Integer(i));
                                            int test = 0;
                                            for (int j : tmp) {
                                                test = j;
                                                bet_half_positions_clicked[j] = true;
                                            }
                                            switch (test) {
                                                case 0:
                                                    for (int k=0; k < 18; k++) {
                                                        bet_single_positions_clicked[k] = true;
                                                    }
                                                    break;
                                                case 1:
                                                    for (int k=1; k < 36; k=k+2) {
                                                        bet_single_positions_clicked[k] = true;
                                                    }
                                                    break;
                                                case 2 :
                                                    for (int j : RED_SQUARES) {
                                                        bet_single_positions_clicked[j - 1] = true;
                                                    }
                                                    break;
                                                case 3 :
                                                    for (int j : BLACK_SQUARES) {
                                                        bet_single_positions_clicked[j - 1] = true;
                                                    }
                                                    break;
                                                case 4 :
                                                    for (int k=0; k < 36; k=k+2) {
                                                        bet_single_positions_clicked[k] = true;
                                                    }
                                                    break;
                                                case 5 :
                                                    for (int k=18; k < 36; k++) {
                                                        bet_single_positions_clicked[k] = true;
                                                    }
                                                    break;
                                            }
											rouletteScene.setZoom(true);
											rouletteScene.setZx(zx);
											rouletteScene.setZy(zy);
											return true;
                                        }
                                    }
                                }
                            // Reached for every square that did not return, null entries included,
                            // so if no square is handled isSquare ends false and a later UP places
                            // no chip.
                            isSquare = false;
                        }
                       // A DOWN or MOVE inside the table is consumed even when no square matched,
                       // which leaves every highlight cleared.
                       return true;
                    }
					// A lift on a highlighted square asks the scene to add a chip before the zoom
					// and highlights are cleared; isSquare is reset first, so only one chip is
					// added per touch.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (isSquare) {
                            isSquare = false;
                            rouletteScene.addBetChip();
                        }
                        rouletteScene.setZoom(false);
                        bet_single_positions_clicked = new boolean[BET_SINGLE_POSITIONS.length];
                        bet_douzin_positions_clicked = new boolean[BET_DOUZIN_POSITIONS.length];
                        bet_half_positions_clicked = new boolean[BET_HALF_POSITIONS.length];
                        bet_zero_clicked = new boolean[BET_ZERO_POSITIONS.length];
                    }
                    return true;
                }
			}
        // Lifts outside the table, outside the betting round or without a seat still end the zoom
        // and the highlights, but never add a chip.
        if (event.getAction() == MotionEvent.ACTION_UP) {
			rouletteScene.setZoom(false);
            bet_single_positions_clicked = new boolean[BET_SINGLE_POSITIONS.length];
            bet_douzin_positions_clicked = new boolean[BET_DOUZIN_POSITIONS.length];
            bet_half_positions_clicked = new boolean[BET_HALF_POSITIONS.length];
            bet_zero_clicked = new boolean[BET_ZERO_POSITIONS.length];
        }
	    return true;
    }

	/**
	 * Turns the zoom off and clears every highlight; isSquare and positionIndex keep their values.
	 */
	public void reset() {
		rouletteScene.setZoom(false);
		bet_single_positions_clicked = new boolean[BET_SINGLE_POSITIONS.length];
		bet_douzin_positions_clicked = new boolean[BET_DOUZIN_POSITIONS.length];
		bet_half_positions_clicked = new boolean[BET_HALF_POSITIONS.length];
		bet_zero_clicked = new boolean[BET_ZERO_POSITIONS.length];
	}

}
