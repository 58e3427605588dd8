package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.GeneralMessageDialogListener;
import com.brisaro.common.util.TextWrapper;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import java.util.HashSet;
import java.util.Set;

/**
 * Diálogo genérico que simplemente muestra un mensaje y con botones,
 * y las respectivas acciones asociadas con dichos botones.
 */
public class GeneralMessageDialog extends GeneralSmallDialog {

	/* Variables necesarias:
	 * Uno o más botones a renderizar
	 * Un mensaje a mostrar
	 * Uno o más listeners adjuntos
	 */
	public MyTextView messageText;
	public MyTextView subtitleText;
	public LinearLayout buttonContainer;
	public Set<GeneralMessageDialogListener> listeners;
	public String message;
	public String subtitle;
	/**
	 * Paired by index with buttonTextIds; it must be at least as long, or button creation fails
	 * with an out-of-bounds index.
	 */
	public final int[] buttonLayoutIds;
	public final int[] buttonTextIds;


	/**
	 * Crea un mensaje general
	 * @param context : contexto
	 * @param textResIdTitle : no usado
	 * @param textResIdMessage : string de resources del mensaje
	 * @param layoutButtons : array de layouts a usar para crear los botones.
	 * @param footerButtonsTextId : textos de los botones
	 */
	public GeneralMessageDialog(final Context context, int textResIdTitle, int textResIdMessage, int[] layoutButtons, int... footerButtonsTextId) {
		super(context, R.layout.dialog_with_message);
		// The title id is accepted but never used.
		message = context.getString(textResIdMessage);
		buttonLayoutIds = layoutButtons;
		buttonTextIds = footerButtonsTextId;
		// A set, so adding the same listener twice notifies it once; the order of calls is not
		// defined.
		listeners = new HashSet<>();
	}

	/**
	 * Crea un mensaje general
	 * @param context : contexto
	 * @param message : mensaje a mostrar
	 * @param layoutButtons : array de layouts a usar para crear los botones.
	 * @param footerButtonsTextId : textos de los botones
	 */
	public GeneralMessageDialog(Context context, String message, int[] layoutButtons, int... footerButtonsTextId) {
		super(context, R.layout.dialog_with_message);
		this.message = message;
		buttonLayoutIds = layoutButtons;
		buttonTextIds = footerButtonsTextId;
		listeners = new HashSet<>();
	}
	/**
	 * Crea un mensaje general
	 * @param context : contexto
	 * @param message : mensaje a mostrar
	 * @param subtitle : el titulo en letras más pequeñas/clear
	 * @param layoutButtons : array de layouts a usar para crear los botones.
	 * @param footerButtonsTextId : textos de los botones
	 */
	public GeneralMessageDialog(Context context, String message, String subtitle,  int[] layoutButtons, int... footerButtonsTextId) {
		super(context, R.layout.dialog_with_message);
		this.message = message;
		buttonLayoutIds = layoutButtons;
		buttonTextIds = footerButtonsTextId;
		this.subtitle = subtitle;
		listeners = new HashSet<>();
	}


	public void addListener(GeneralMessageDialogListener listener){
		listeners.add(listener);
	}

	/**
	 * Each listener receives the index of the button tapped, not a view id.
	 */
	public final void notifyListeners(int id){
		 for(GeneralMessageDialogListener listener : listeners){
		 	listener.onButtonClick(id);
		 }
	}
	
	public void removeAllListeners(){
		listeners.clear();
	}
	
	public void setMessageText(String txt){
		// Valid only after onCreate; before that messageText is null.
		messageText.setText(txt);
	}
	/**
	 * 
	 * @param txt
	 * @param r_shouldWrapLines : true: va a "lb-wrappear" el text segun el maximo de chars, false: usa texto como tal.
	 * @param r_maxCharsPerLine : el máximo número de chars que va a haber por cada linea, de lo contrario lb-wrapea
	 */
	public void setWrappedMessage(String txt, boolean r_shouldWrapLines, int r_maxCharsPerLine){
		
		if(r_shouldWrapLines){
			final String textFinal = TextWrapper.wrapLines(txt, r_maxCharsPerLine);
			
			// Posting delays the update to the view's message queue, so it lands after any pending
			// setText from onCreate.
			messageText.post(new Runnable() {
				@Override
				public void run() {
				messageText.setText(textFinal);
				messageText.postInvalidate();
				}
			});
		} else {
			final String finalSimpleTxt = txt;
			messageText.post(new Runnable() {
				@Override
				public void run() {
					messageText.setText(finalSimpleTxt);
					messageText.postInvalidate();
				}
			});
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageText = (MyTextView) this.findViewById(R.id.tv_dialog_message);
		buttonContainer = (LinearLayout) findViewById(R.id.ll_dialog_buttons);
		// The subtitle view stays hidden unless a subtitle was passed to the constructor.
		if (subtitle != null) {
			subtitleText = (MyTextView)findViewById(R.id.tv_dialog_message_subtitle);
			subtitleText.setVisibility(View.VISIBLE);
			subtitleText.setText(subtitle);
		}
		final String inflater = Context.LAYOUT_INFLATER_SERVICE;
		final LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
		// The text array sets the button count; extra layout ids are ignored.
		for (int i = 0; i < buttonTextIds.length; i++) {
			MyButton b = (MyButton) li.inflate(buttonLayoutIds[i],
					null);
			b.setText(buttonTextIds[i]);
			b.setTypeface(CommonApplication.getInstance().getRegularFont());
			final int buttonIndex = i;
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					notifyListeners(buttonIndex);
				}

			});
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// Gap only between buttons: with 3 buttons, the first two get a right margin and the
			// last gets none.
			if(i != buttonTextIds.length - 1){
				params.setMargins(0, 0,
						(int) getContext().getResources().getDimensionPixelSize(R.dimen.element_gap), 0);
			}
			buttonContainer.addView(b, params);

		}

		messageText.setText(message);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void show() {
		super.show();
		// Forces a redraw of the message once the dialog is on screen.
		messageText.invalidate();
	}

}
