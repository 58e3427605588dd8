/*
 * Shows a cancelable two-button confirmation dialog with an optional title and message, and passes
 * the user's choice to each registered listener. Constructors only store the text and the button
 * order. The views are looked up and filled in onCreate, which Android runs on the first show(),
 * so the view fields stay null until then. For that reason showMessage and showTitleAndMessage
 * call show() before touching them. Clicking either button hides the dialog before listeners are
 * notified.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brisaro.common.R;
import com.brisaro.common.interfaces.YesNoDialogListener;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import java.util.HashSet;
import java.util.Set;

public class YesNoDialog extends GeneralSmallDialog {	
	public String message;
	public String title;
	public MyTextView titleText;
	public MyTextView messageText;
	/**
	 * When true, the two button layouts are exchanged and the yes button goes first in the row. It
	 * is read only in onCreate, so it must be set before the first show().
	 */
	public boolean buttonsSwapped;

	public YesNoDialog(Context _context, int _message) {
		this (_context, "", _context.getString(_message));
	}
	
	public YesNoDialog(Context _context, int _message, boolean _pbuttonsSwapped) {
		this (_context, "", _context.getString(_message));
		// Set after delegation because the three-argument constructor resets the flag to false.
		buttonsSwapped = _pbuttonsSwapped;
	}
	
	public YesNoDialog(Context _context, String _message) {
		this (_context, "", _message);
	}

	public YesNoDialog(Context _context, int _title, int _message) {
		this (_context, _context.getString(_title), _context.getString(_message));
	}
	
	public YesNoDialog(Context _context, String _title, String _message) {
		super(_context, R.layout.J0);
		title = _title;
		message = _message;
		buttonsSwapped = false;
	}
		
	public MyButton yesButton;
	public MyButton noButton;
	
	/**
	 * A set, so adding the same listener twice registers it once. HashSet iteration order is
	 * unspecified, so listeners are notified in no fixed order.
	 */
	public Set<YesNoDialogListener> listeners = new HashSet<YesNoDialogListener>();
	
	public void addListener(YesNoDialogListener _listener) {
		listeners.add(_listener);
	}

	public final void notifyNo() {
		for (YesNoDialogListener lister : listeners) {
			lister.onNo();
		}
	}

	public final void notifyYes() {
		for (YesNoDialogListener lister : listeners) {
			lister.onYes();
		}
	}

	public void clearListeners() {
		listeners.clear();
	}

	
	public void showMessage (String _message) {
		show();
		message = _message;
		titleText.setVisibility(View.GONE);
		
		// Only text longer than one character is applied and made visible. A null, empty or
		// one-character message leaves the view's earlier text and visibility as they were.
		if (_message != null && _message.length() > 1) {
			messageText.setText(_message);
			messageText.setVisibility(View.VISIBLE);
		}
		messageText.requestLayout();
	}
	
	public void showTitleAndMessage (String _title, String _message) {
		show();
		title = _title;
		message = _message;
		if (_title != null && _title.length() > 1) {
			titleText.setText(_title);
			titleText.setVisibility(View.VISIBLE);
		}
		titleText.requestLayout();
		
		if (_message != null && _message.length() > 1) {
			messageText.setText(_message);
			messageText.setVisibility(View.VISIBLE);
		}
		messageText.requestLayout();
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setCancelable(true);
		titleText = (MyTextView)findViewById(R.id.zf);
		messageText = (MyTextView)findViewById(R.id.yf);
		LinearLayout opsVisibleLayout = (LinearLayout)findViewById(R.id.xf);
		titleText.setText(title);
		messageText.setText(message);
		if (title.equals("")) {
			titleText.setVisibility(View.GONE);
		}
		if (message.equals("")) {
			messageText.setVisibility(View.GONE);
		}

		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		// With buttonsSwapped, the yes and no buttons trade their inflated layouts.
		yesButton = (MyButton) inflater.inflate(buttonsSwapped? R.layout.J : R.layout.K, null);
		yesButton.setText(R.string.p5);
		
		noButton = (MyButton) inflater.inflate(buttonsSwapped? R.layout.K :  R.layout.J, null);
		noButton.setText(R.string.h3);

		LinearLayout.LayoutParams noParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only the first button added gets this right margin, which separates the pair. When
		// swapped, that first button is the yes button even though the params are named for no.
		noParams.setMargins(0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.f), 0);
		LinearLayout.LayoutParams yesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		opsVisibleLayout.addView(buttonsSwapped? yesButton : noButton, noParams);
		opsVisibleLayout.addView(buttonsSwapped? noButton : yesButton, yesParams);
		
		yesButton.setOnClickListener(new View.OnClickListener () {

			@Override
			public void onClick(View v) {
				hide();
				// Disabled for 1000 ms after a click, so taps in that window cannot notify
				// listeners again. The delayed runnable re-enables it.
				yesButton.setEnabled(false);
				notifyYes();
				yesButton.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						yesButton.setEnabled(true);
						
					}
				}, 1000);
			}});
		
		noButton.setOnClickListener(new View.OnClickListener () {

			@Override
			public void onClick(View v) {
				hide();
				notifyNo();
			}});
		
	}

}
