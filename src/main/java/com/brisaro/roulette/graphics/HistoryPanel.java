/*
 * Draws a rounded panel that also works as a button. When the main response marks a gold member,
 * the panel lists the stored previous numbers: green for 0, red for red numbers and yellow for
 * black ones. Otherwise it spells out the letters in history, with a dimmed outline that changes
 * while pressed. A touch that goes down inside the panel and comes up inside it calls the
 * listener, whatever the membership.
 */
package com.brisaro.roulette.graphics;

import com.brisaro.common.util.Utilities;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.brisaro.common.CommonApplication;
import com.brisaro.roulette.engine.structures.PreviousNumbers;


public class HistoryPanel extends TouchNode 
{
	private ClickListener listener;

	private boolean pressed;
	/**
	 * ARGB colours: alpha 0x96 (150 of 255) is used for the fill and the idle outline, and 0x64
	 * (100) for the pressed outline.
	 */
	private int semiBlack = 0x96000000;
	private int disabledWhite = 0x96E6E6E6;
	private int disabledWhitePressed = 0x64E6E6E6;

	/**
	 * In the non-gold branch these letters are indexed with the same i as numberHistory, so
	 * numberHistory must not be longer than these seven letters.
	 */
	String[] history = { "H", "I", "S", "T", "O", "R", "Y" };
	private PreviousNumbers previousNumbers;

	private Paint paintRect;
	private Paint paintText;
	private float stroke;
	private Paint paintOutStroke;
	private Paint paintBlackFill;
	private boolean visible;

	public HistoryPanel() 
	{
		previousNumbers = new PreviousNumbers();

		paintRect = new Paint();
		paintRect.setColor(disabledWhite);
		paintRect.setAntiAlias(true);

		paintText = new Paint();
		paintText.setColor(disabledWhite);
		paintText.setAntiAlias(true);
		paintText.setTypeface(CommonApplication.getInstance().getBoldFont());
		stroke = AllPrecomputations.get(0.00625f) / 3f;

		visible = true;

		paintOutStroke = new Paint();
		paintOutStroke.setStrokeWidth(stroke);
		paintOutStroke.setStyle(Style.STROKE);
		paintOutStroke.setAntiAlias(true);
		
		paintBlackFill = new Paint();
		paintBlackFill.setStyle(Style.FILL);
		paintBlackFill.setColor(Color.BLACK);
		paintBlackFill.setAntiAlias(true);
	}

	@Override
	public void draw(Canvas canvas) 
	{
		
		// This is checked on each frame, so a membership change shows on the next draw without any
		// call to this panel.
		if(CommonApplication.getInstance().getMainResponse().gold_member != 0)
		{
			paintText.setColor(Color.WHITE);
			paintRect.setColor(semiBlack);
			canvas.drawRoundRect(AllPrecomputations.HISTORY_PANEL_RECT, 10, 10, paintRect);
			
			for (int i = 0; i < previousNumbers.numberHistory.length; i++) 
			{
				int number = previousNumbers.numberHistory[i];
				// -1 marks an empty history slot, which is skipped.
				if (number != -1) 
				{
					// This writes into the shared precomputed RectF, so both edges are reset
					// first. Red entries then move the left edge and black entries the right edge;
					// without the reset, that shift would carry over to later entries and frames.
					RectF currNumberPos = AllPrecomputations.HISTORY_PANEL_ITEMS[i];
					currNumberPos.left = AllPrecomputations.HISTORY_PANEL_ITEMS_Left;
					currNumberPos.right = AllPrecomputations.HISTORY_PANEL_ITEMS_Right;
					if(number == 0)
						paintText.setColor(Color.GREEN);
					else if (AllPrecomputations.isRed(number)){
						paintText.setColor(Color.RED);
						currNumberPos.left = AllPrecomputations.HISTORY_PANEL_RECT_Left_SideSpace;
					}
					else if (AllPrecomputations.isBlack(previousNumbers.numberHistory[i])){
						paintText.setColor(Color.YELLOW);
						currNumberPos.right = AllPrecomputations.HISTORY_PANEL_RECT_Right_SideSpace;
					}
					
				 	Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT, canvas, paintText, String.valueOf(previousNumbers.numberHistory[i]), currNumberPos, 13f, false);
				}
			}
			
			// The outline is drawn after the numbers so it lies on top of the fill.
			paintOutStroke.setColor(Color.WHITE);
			canvas.drawRoundRect(AllPrecomputations.HISTORY_PANEL_RECT, 10, 10, paintOutStroke);
		}

		else
		{
			paintRect.setColor(semiBlack);
			canvas.drawRoundRect(AllPrecomputations.HISTORY_PANEL_RECT, 10, 10, paintRect);
			for (int i = 0; i < previousNumbers.numberHistory.length; i++) 
				Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT, canvas, paintText, history[i], AllPrecomputations.HISTORY_PANEL_ITEMS[i], 13f, false);
	
			// Only this branch shows the pressed state; the gold branch outline is always white.
			paintOutStroke.setColor(pressed ? disabledWhitePressed : disabledWhite);
			canvas.drawRoundRect(AllPrecomputations.HISTORY_PANEL_RECT, 10, 10, paintOutStroke);
		}

	}

	public PreviousNumbers getPreviousNumbers() 
	{
		return previousNumbers;
	}

	public boolean getVisible() 
	{
		return visible;
	}

	@Override
	public boolean onTouch(MotionEvent event) 
	{
		// Events pass through while the panel is visible or while a press is under way, so hiding
		// the panel mid-press still lets the release finish.
		if (pressed || visible) 
		{
			switch (event.getAction()) 
			{
	
				case MotionEvent.ACTION_DOWN:
					if (AllPrecomputations.HISTORY_PANEL_RECT.contains(event.getX(), event.getY())) 
					{
						pressed = true;
						return true;
					}
					break;
	
				case MotionEvent.ACTION_UP:
					if (pressed) 
					{
						pressed = false;
						if (AllPrecomputations.HISTORY_PANEL_RECT.contains(event.getX(), event.getY()) && listener != null) 
							listener.onClick(event);						
						return true;
					}
					break;
	
				case MotionEvent.ACTION_MOVE:
					if (pressed) 
						return true;					
					break;
			}
		}
		return false;
	}

	public void setOnClickListener(ClickListener clickListener) 
	{
		this.listener = clickListener;
	}

	public void setPreviousNumbers(PreviousNumbers previousNumbers) 
	{
		this.previousNumbers = previousNumbers;
	}

	public void setVisible(Boolean visible) 
	{
		this.visible = visible;
	}
}
