/*
 * Draws a roulette "Win Chance" / "Win Spread" panel and computes its numbers from the chips
 * currently on the table. betMeterCalculator spreads every chip's payout multiplier over 37 pocket
 * slots and derives three values. The first is the share of pockets that pay anything, which
 * becomes the win chance. The other two are the smallest and largest payout relative to the total
 * stake, which become min and max. setWinChanceFloat rebuilds the gradient that fills the chance
 * bar, and draw renders either the live panel or a greyed placeholder, depending on visible and
 * enabled.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.brisaro.common.CommonApplication;
import com.brisaro.roulette.engine.structures.GameRouletteType;
import com.brisaro.roulette.responses.MainResponse_2;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;

public class BetMeter extends GraphicsNode {
	private Paint paint;
	private Paint titlePaint;
	private Paint valueTextPaint;
	/**
	 * Half of the precomputed line width; also scales the chance-bar insets and its corner radius
	 * rnd.
	 */
	private float stroke;
	private LinearGradient gradient;
	private Paint paintGradient;
	/**
	 * Four gradient stops: green up to just below the chance fraction, black from just above it.
	 */
	private float[] gradientPositions;

	/**
	 * The same RectF object as AllPrecomputations.BET_METER_AREA; all layout below is derived from
	 * it once, in the constructor.
	 */
	private RectF bounds;
	/**
	 * Rectangle of the win-chance bar.
	 */
	private RectF wcb;
	private int semiBlack = 0x96000000;
	private int disabledWhite = 0x96E6E6E6;
	private int gold = 0xFFF6B74E;

	/**
	 * Layout values, all derived from bounds in the constructor; the initial values of gainHeight
	 * and gainWidth are overwritten there.
	 */
	private float areaWidth;
	private float winChancePercent;
	private float spacer;
	private float gainX;
	private float gainY;
	private float gainHeight = 20.0f;
	private float gainWidth = 0.0f;
	private float rnd;

	/**
	 * Lowest and highest payout per unit staked across covered pockets; both are 0 when nothing
	 * pays.
	 */
	private float min = 0.0f;
	private float max = 0.0f;

	private NumberFormat twoDForm = new DecimalFormat("#0.00");

	/**
	 * Starts from the cached main response; a NullPointerException while reading it makes the
	 * meter invisible rather than failing.
	 */
	private Boolean visible;

	private Boolean enabled = true;

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Font sizes scale with screen height relative to 480, so 13.5 units at 480 px become 27 units
	 * at 960 px.
	 */
	public BetMeter() {

		try {
			visible = ((MainResponse_2) CommonApplication.getInstance().getCachedMainResponse()).hand_meter_purchased == 1;
		} catch (NullPointerException e) {
			visible = false;
		}
		stroke = AllPrecomputations.get(0.00625f) / 2.0f;
		winChancePercent = 0.0f;

		paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize((13.5f * AllPrecomputations.HEIGHT) / 480.0f);
		paint.setStrokeWidth(stroke);
		paint.setTypeface(CommonApplication.getInstance().getDigitFont());

		titlePaint = new Paint();
		titlePaint.setTextSize((13.5f * AllPrecomputations.HEIGHT) / 480.0f);
		titlePaint.setAntiAlias(true);
		titlePaint.setTypeface(CommonApplication.getInstance().getBoldFont());
		titlePaint.setColor(gold);
		titlePaint.setTextAlign(Paint.Align.CENTER);

		valueTextPaint = new Paint();
		valueTextPaint.setTextSize((13.5f * AllPrecomputations.HEIGHT) / 480.0f);
		valueTextPaint.setAntiAlias(true);
		valueTextPaint.setTypeface(CommonApplication.getInstance().getRegularFont());
		valueTextPaint.setColor(Color.WHITE);
		valueTextPaint.setTextAlign(Paint.Align.CENTER);

		bounds = AllPrecomputations.BET_METER_AREA;
		areaWidth = bounds.right - bounds.left;
		// The panel is divided into five rows of height spacer: chance title, chance bar, spread
		// title, spread text, gain bar.
		spacer = (bounds.bottom - bounds.top) / 5.0f;
		gainHeight = 0.7f * spacer;
		// Bar width is the area width minus one spacer, leaving half a spacer on each side, which
		// gainX applies on the left.
		gainWidth = bounds.right - bounds.left - 2 * spacer * 0.5f;
		gainX = bounds.left + 0.5f * spacer;
		gainY = bounds.top + 4.0f * spacer;

		// The chance bar is inset by areaWidth / 5.3 on both sides and sits one spacer tall,
		// starting 1.1 spacers down.
		wcb = new RectF(bounds.left + (areaWidth / 5.3f), bounds.top + (spacer * 1.1f), bounds.right - (areaWidth / 5.3f), bounds.top + (1.1f * spacer) + spacer);

		rnd = stroke * 10.0f;

		// All stops start at 0 until setWinChanceFloat supplies a real percentage.
		gradientPositions = new float[]{0.0f, 0.0f, 0.0f, 0.0f};

		gradient = new LinearGradient(wcb.left + (stroke * 1.5f), wcb.top + (stroke * 1.5f), wcb.right + (-1.5f * stroke), wcb.bottom - (stroke * 1.5f),
			new int[]{0xFF148C00, 0xFF148C00, Color.BLACK, Color.BLACK}, gradientPositions, Shader.TileMode.CLAMP);
		paintGradient = new Paint();
		paintGradient.setAntiAlias(true);
		paintGradient.setDither(true);
		paintGradient.setShader(gradient);
	}

	/**
	 * Maps a payout multiplier to an x offset inside the gain bar. The first quarter, first,
	 * covers 0x to 1x linearly; the rest is logarithmic up to max.
	 */
	private float CalcMe(float dice, float first) {
		if (dice >= 0.0f && dice < 1.0f) {
			// Example: first = 50 and dice = 0.5 gives an offset of 25.
			return (float) Math.floor(first * dice);
		} else {
			// Uses base max + 2, so even dice == max stays short of the right edge. Example:
			// gainWidth 200, first 50, max 3, dice 3 gives log5(3) ≈ 0.683, floor(0.683 * 150) =
			// 102, and an offset of 152.
			return (float) (first + Math.floor(log_x(dice, max + 2.0f) * (gainWidth - first)));
		}
	}

	/**
	 * Change of base: log of x in the given base.
	 */
	private float log_x(float x, float base) {
		return (float) (Math.log10(x) / Math.log10(base));
	}

	/**
	 * Does nothing unless the main response marks a gold member; otherwise it forces the meter
	 * visible and recomputes the win chance, min and max. Slots 0 to 35 hold numbers 1 to 36 (the
	 * colour loops index RED_SQUARES and BLACK_SQUARES minus one), and slot 36 holds the zero
	 * pocket(s).
	 */
	public void betMeterCalculator(long totalCash, long chipValue, Chip[] superChips, GameRouletteType gameRouletteType) {
		if (CommonApplication.getInstance().getMainResponse().gold_member == 1) {
			if (!getVisible()) {
				setVisible(true);
			}

			// The total stake, used as the divisor for the spread; null chip slots are skipped
			// here and below.
			long total = 0;
			for (Chip achip : superChips) {
				if (achip == null) {
					continue;
				}
				total += achip.getChipValue();
			}

			BetMeterCalc[] chx = new BetMeterCalc[37];
			for (int i = 0; i < 37; i++) {
				chx[i] = new BetMeterCalc();
			}
			for (Chip achip : superChips) {
				if (achip == null)
				{
					continue;
				}
				int chipPosition = achip.getPositionIndex();

				// Position 0 in European, and positions 1 and 2 in American, skip to the final
				// else branch and are credited to slot 36 at 36x.
				if (!(gameRouletteType == GameRouletteType.EUROPEAN && chipPosition == 0) && (gameRouletteType != GameRouletteType.AMERICAN || (chipPosition != 1 && chipPosition != 2))) {
					if ((gameRouletteType == GameRouletteType.AMERICAN) && (chipPosition == 3)) {
						// Adds 36x to slot 36 once for each entry in this position's combination,
						// not once per chip.
						for (int i : AllPrecomputations.COMBINATION_MAP.get(new Integer(chipPosition))) {
							chx[36].addMultip(36, achip.getChipValue());
							chx[36].setSqNumber(chipPosition);
						}
					} else if (chipPosition < AllPrecomputations.BET_DOUZIN_POSITIONS_OFFSET) { //inside bets and columns
						int res = 0;
						int lastNumber = 0;
						for (int i : AllPrecomputations.COMBINATION_MAP.get(new Integer(chipPosition))) {
							lastNumber = i;
							if (i <= 35) {
								// Multiplier is 36 over the count of covered numbers, so a
								// two-number combination pays 18x. For the six listed positions,
								// one extra number (not in the map) is counted, so a two-entry map
								// gives 36/3 = 12x, and that extra pocket is credited in the
								// default case below.
								res = (chipPosition == 10 || chipPosition == 4 || chipPosition == 8 || chipPosition == 9 || chipPosition == 13 || chipPosition == 14) ? (36 / (AllPrecomputations.COMBINATION_MAP.get(new Integer(chipPosition)).length + 1)) : (36 / AllPrecomputations.COMBINATION_MAP.get(new Integer(chipPosition)).length);
								chx[i].addMultip(res, achip.getChipValue());
								chx[i].setSqNumber(chipPosition);
							}
						}
						// the last combined number selects a column
						switch (lastNumber) {
						// 36 credits slots 0, 3, …, 33; 37 credits slots 1, 4, …, 34; 38 credits
						// slots 2, 5, …, 35; each at 3x.
						case 36:
							for (int i = 0; i < 36; i += 3) {
								chx[i].addMultip(3, achip.getChipValue());
								chx[i].setSqNumber(chipPosition);
							}
							break;
						case 37:
							for (int i = 1; i < 37; i += 3) {
								chx[i].addMultip(3, achip.getChipValue());
								chx[i].setSqNumber(chipPosition);
							}
							break;
						case 38:
							for (int i = 2; i < 36; i += 3) {
								chx[i].addMultip(3, achip.getChipValue());
								chx[i].setSqNumber(chipPosition);
							}
							break;
						default:
							// For these European single-offset positions, the extra pocket counted
							// in res above gets the same multiplier in slot 36.
							if (gameRouletteType == GameRouletteType.EUROPEAN && (chipPosition == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET || chipPosition == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 4 || chipPosition == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 5 || chipPosition == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 6 || chipPosition == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 9 || chipPosition == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 10)) {
								res = (chipPosition == 10 || chipPosition == 4 || chipPosition == 8 || chipPosition == 9 || chipPosition == 13 || chipPosition == 14) ? (36 / (AllPrecomputations.COMBINATION_MAP.get(new Integer(chipPosition)).length + 1)) : (36 / AllPrecomputations.COMBINATION_MAP.get(new Integer(chipPosition)).length);
								chx[36].addMultip(res, achip.getChipValue());
								chx[36].setSqNumber(chipPosition);
							}
							break;
						}
					} else if (chipPosition < AllPrecomputations.BET_HALF_POSITIONS_OFFSET) { //Dozen 1st, Dozen 2nd, Dozen 3rd
						int res = 0;
						for (int j : AllPrecomputations.COMBINATION_MAP.get(new Integer(chipPosition))) {
							res = j;
						}
						// The last map entry picks the dozen: 0 → slots 0–11, 1 → slots 12–23, 2 →
						// slots 24–35, each at 3x.
						switch (res) {
						case 0:
							for (int i = 0; i < 12; i++) {
								chx[i].addMultip(3, achip.getChipValue());
								chx[i].setSqNumber(chipPosition);
							}
							break;
						case 1:
							for (int i = 12; i < 24; i++) {
								chx[i].addMultip(3, achip.getChipValue());
								chx[i].setSqNumber(chipPosition);
							}
							break;
						case 2:
							for (int i = 24; i < 36; i++) {
								chx[i].addMultip(3, achip.getChipValue());
								chx[i].setSqNumber(chipPosition);
							}
							break;
						}
					} else { //halves, colours and parity
						int[] resa = new int[11];
						resa = AllPrecomputations.COMBINATION_MAP.get(resa);
						int res = 0;
						for (int j : AllPrecomputations.COMBINATION_MAP.get(new Integer(chipPosition))) {
							res = j;
						}

						// The last map entry picks an even-money bet at 2x: 0 → slots 0–17, 1 →
						// odd slots, 2 → red, 3 → black, 4 → even slots, 5 → slots 18–35.
						switch (res) {
						case 0:
							for (int i = 0; i < 18; i++) {
								chx[i].addMultip(2, achip.getChipValue());
								chx[i].setSqNumber(chipPosition);
							}
							break;
						case 1:
							for (int i = 1; i < 36; i += 2) {
								chx[i].addMultip(2, achip.getChipValue());
								chx[i].setSqNumber(chipPosition);
							}
							break;
						case 2:
							for (int i : AllPrecomputations.RED_SQUARES) {
								chx[i - 1].addMultip(2, achip.getChipValue());
								chx[i - 1].setSqNumber(chipPosition);
							}
							break;
						case 3:
							for (int i : AllPrecomputations.BLACK_SQUARES) {
								chx[i - 1].addMultip(2, achip.getChipValue());
								chx[i - 1].setSqNumber(chipPosition);
							}
							break;
						case 4:
							for (int i = 0; i < 36; i += 2) {
								chx[i].addMultip(2, achip.getChipValue());
								chx[i].setSqNumber(chipPosition);
							}
							break;
						case 5:
							for (int i = 18; i < 36; i++) {
								chx[i].addMultip(2, achip.getChipValue());
								chx[i].setSqNumber(chipPosition);
							}
							break;
						}
					}
				} else { //ZERO, THREEZERO
					// Zero-pocket bets all land in the single slot 36 at 36x.
					chx[36].addMultip(36, achip.getChipValue());
					chx[36].setSqNumber(chipPosition);
				}
			}

			// Counts the slots flagged isBeted as winning pockets.
			int winningNumbers = 0;
			for (int i = 0; i < 37; i++) {
				if ((chx[i] != null) && (chx[i].isBeted)) {
					winningNumbers++;
				}
			}

			// Each pocket's payout is the sum of multiplier × stake over its bets, divided by the
			// total stake. A single 10 chip on one number gives 360 / 10 = 36x. Pockets paying 0
			// are left out, so no division happens when total is 0.
			ArrayList<Float> spread = new ArrayList<Float>();
			for (int i = 0; i < 37; i++) {
				if (chx[i] != null) {
					ArrayList<Integer> mult = chx[i].getMultip();
					int win = 0;
					for (int j = 0; j < chx[i].getBet().size(); j++) {
						win += mult.get(j) * (Long) chx[i].getBet().get(j);
					}

					if (win != 0) {
						spread.add(((float) win) / total);
					}
				}
			}
			// Always divides by 37 pockets, so bets covering 18 pockets give 48.65%.
			this.setWinChanceFloat((float) winningNumbers / 37.0f * 100.0f);
			// Sorting puts the smallest payout first and the largest last; with no covered pocket,
			// both are reset to 0.
			if (spread.size() > 0) {
				Collections.sort(spread);
				setMin(spread.get(0));
				setMax(spread.get(spread.size() - 1));
			} else {
				setMin(0.0f);
				setMax(0.0f);
			}
		}
	}

	/**
	 * Draws the live panel only when visible and enabled are both true; otherwise it draws the
	 * same frame greyed out, with fixed "0%" and "0.00x" texts and no bar fills.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (visible && enabled) {
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			titlePaint.setColor(gold);
			canvas.drawRoundRect(bounds, 10.0f, 10.0f, paint);

			paint.setColor(semiBlack);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(bounds, 10.0f, 10.0f, paint);

			canvas.drawText("Win Chance", bounds.left + areaWidth / 2.0f, bounds.top + 0.8f * spacer, titlePaint);

			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFFF6A021);
			canvas.drawRoundRect(new RectF(wcb.left, wcb.top, wcb.right, wcb.bottom), rnd, rnd, paint);

			paint.setColor(Color.TRANSPARENT);
			canvas.drawRoundRect(new RectF(wcb.left + stroke, wcb.top + stroke, wcb.right - stroke, wcb.bottom - stroke), rnd, rnd, paint);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFF148C00);

			// The chance bar is drawn with paintGradient, whose shader comes from the latest
			// setWinChanceFloat call.
			canvas.drawRoundRect(new RectF(wcb.left + (stroke * 1.5f), wcb.top + (stroke * 1.5f), wcb.right + (-1.5f * stroke), wcb.bottom - (stroke * 1.5f)), rnd, rnd, paintGradient);

			canvas.drawText(twoDForm.format(winChancePercent) + "%", bounds.left + areaWidth / 2.0f, bounds.top + 1.81f * spacer, valueTextPaint);

			canvas.drawText("Win Spread", bounds.left + areaWidth / 2.0f, bounds.top + 2.9f * spacer, titlePaint);

			paint.setColor(Color.WHITE);
			String text = "";
			// A single multiplier is shown when every covered pocket pays the same, for example
			// "36.00x".
			if (min == max) {
				text = twoDForm.format(min) + "x";
			} else {
				text = twoDForm.format(min) + "x - " + twoDForm.format(max) + "x";
			}
			canvas.drawText(text, bounds.left + areaWidth / 2.0f, bounds.top + 3.7f * spacer, valueTextPaint);

			// first is a quarter of the gain bar and marks 1x; CalcMe uses the same value.
			float first = gainWidth * 1.0f / 4.0f;
			paint.setColor(semiBlack);
			canvas.drawRoundRect(new RectF(gainX, gainY, gainX + gainWidth, gainY + gainHeight), 4.0f, 4.0f, paint);

			paint.setColor(gold);
			// The gold segment covers the part of [min, max] below 1x. When both are at or above
			// 1x, both ends equal first and the segment has zero width.
			canvas.drawRect((min < 1) ? gainX + CalcMe(min, first) : gainX + first, gainY + 2.0f, (max <= 1) ? gainX + CalcMe(max, first) : gainX + first, gainY + gainHeight
				- 2.0f, paint);

			paint.setColor(0xFF148C00);
			// The green segment covers the part of [min, max] above 1x, starting at first when min
			// is below 1x.
			canvas.drawRect((min >= 1) ? gainX + CalcMe(min, first) : gainX + first, gainY + 2.0f, (max > 1) ? gainX + CalcMe(max, first) : gainX + first, gainY + gainHeight
				- 2.0f, paint);

			// When min equals max, the green segment above has zero width, so a 2-pixel marker is
			// drawn at that multiplier when it is above 1x.
			if (min == max) {
				canvas.drawRect((min >= 1) ? gainX + CalcMe(min, first) : gainX + first, gainY + 2.0f, (max > 1) ? gainX + CalcMe(min, first) + 2.0f : gainX + first, gainY
					+ gainHeight - 2.0f, paint);
			}

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			// A 2-pixel white tick at first marks the 1x break-even point.
			canvas.drawRect(new RectF(gainX + first - 1.0f, gainY + 2.0f, gainX + first + 1.0f, gainY + gainHeight - 2.0f), paint);

			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFFF6A021);
			canvas.drawRoundRect(new RectF(gainX + 1.0f, gainY + 1.0f, gainX + gainWidth - 1.0f, gainY + gainHeight - 1.0f), 4.0f, 4.0f, paint);

			Path path = new Path();
			path.moveTo(bounds.left, bounds.left);
			path.lineTo(bounds.left - 100.0f, bounds.left - 100.0f);
			canvas.drawPath(path, paint);
		} else {
			// Placeholder look; it uses the same row positions as the live branch.
			paint.setColor(disabledWhite);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(bounds, 10.0f, 10.0f, paint);

			paint.setColor(semiBlack);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(bounds, 10.0f, 10.0f, paint);

			titlePaint.setColor(disabledWhite);
			paint.setColor(disabledWhite);
			canvas.drawText("Win Chance", bounds.left + areaWidth / 2.0f, bounds.top + 0.8f * spacer, titlePaint);

			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(new RectF(wcb.left, wcb.top, wcb.right, wcb.bottom), rnd, rnd, paint);

			paint.setStyle(Paint.Style.FILL);
			canvas.drawText("0%", bounds.left + areaWidth / 2.0f, bounds.top + 1.81f * spacer, paint);

			canvas.drawText("Win Spread", bounds.left + areaWidth / 2.0f, bounds.top + 2.9f * spacer, titlePaint);

			canvas.drawText("0.00x", bounds.left + areaWidth / 2.0f, bounds.top + 3.7f * spacer, paint);

			float first = gainWidth * 1.0f / 4.0f;

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(disabledWhite);
			canvas.drawRect(new RectF(gainX + first - 1.0f, gainY + 2.0f, gainX + first + 1.0f, gainY + gainHeight - 2.0f), paint);

			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(new RectF(gainX + 1.0f, gainY + 1.0f, gainX + gainWidth - 1.0f, gainY + gainHeight - 1.0f), 4.0f, 4.0f, paint);

		}
	}

	public boolean getVisible() {
		return visible;
	}

	public void setMax(float max) {
		this.max = max;

	}

	public void setMin(float min) {
		this.min = min;

	}

	public void setVisible(Boolean visible) {
		this.visible = visible;

	}

	/**
	 * Stops sit 2% either side of the chance fraction, giving a 4% blend. Example: 48.65 gives
	 * stops 0, 0.4665, 0.5065, 1. A new LinearGradient is built because the stops are passed to it
	 * at construction.
	 */
	public void setWinChanceFloat(Float perc) {
		gradientPositions = new float[]{0.0f, perc / 100.0f - 0.02f, perc / 100.0f + 0.02f, 1.0f};

		gradient = new LinearGradient(wcb.left + (stroke * 1.5f), wcb.top + (stroke * 1.5f), wcb.right + (-1.5f * stroke), wcb.bottom - (stroke * 1.5f),
			new int[]{0xFF148C00, 0xFF148C00, Color.BLACK, Color.BLACK}, gradientPositions, Shader.TileMode.CLAMP);
		paintGradient.setShader(gradient);

		winChancePercent = perc;
	}
}
