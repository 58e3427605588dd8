/*
 * Collects an email address for a VIP reward of a given amount. The submit button stays disabled
 * until the terms checkbox is checked. A valid address, with its spaces removed, goes to the
 * listener together with the amount, and then the dialog closes.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.VipPopupDialogListener;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

public class VipPopupDialog extends GeneralSmallDialog
{
	public long amount;
	public Context context;
	public VipPopupDialogListener listener;

	public VipPopupDialog(Context context, long amount, VipPopupDialogListener listener)
	{
		super(context, R.layout.H0);
		this.amount = amount;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Reports the dialog to CommonApplication each time it starts, including when it becomes
		// visible again after being hidden.
		CommonApplication.notifyDialogShown(1);
	}
	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		MyTextView titleText = findViewById(R.id.uf);
		// Puts the amount, formatted in words, in place of the $1 placeholder in the title string.
		titleText.setText(context.getString(R.string.h5).replace("$1",
				FormatMoney.formatWithWords(amount)));
		final EditText editText = findViewById(R.id.ve);
		editText.setTypeface(CommonApplication.getInstance().getRegularFont());
		final Button submitButton = findViewById(R.id.tf);
		submitButton.setOnClickListener(v -> submitInput(editText, v));
		final CheckBox checkBox = findViewById(R.id.te);
		checkBox.setChecked(false);
		// Submit starts disabled and follows the checkbox state from here on.
		submitButton.setEnabled(false);
		MyTextView checkBoxTermsTextView = findViewById(R.id.ue);
		// Tapping the terms text toggles the checkbox through performClick, which also fires the
		// checked-change listener set below.
		checkBoxTermsTextView.setOnClickListener(v -> clickCheckBox(checkBox, v));

		checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> setButtonEnabled(submitButton, buttonView, isChecked));
	}
	public static void setButtonEnabled(Button submitButton, CompoundButton buttonView, boolean isChecked) {
		submitButton.setEnabled(isChecked);
	}

	public static void clickCheckBox(CheckBox checkBox, View v) {
		checkBox.performClick();
	}

	private void submitInput(EditText editText, View v)
	{
		// Spaces are removed before validation, and the same stripped text is sent to the
		// listener. On success the dialog dismisses and returns before the toast line is reached.
		String inputValue = editText.getText().toString().replace(" ", "");
		if (Utilities.isValidEmail(inputValue))
		{
			if (listener != null)
			{
				listener.onInputSubmitted(editText.getText().toString().replace(" ", ""),amount);
				dismiss();
				return;
			}
		}
		// invalid input or no listener to receive it
		CommonApplication.getInstance().showToast(context.getString(R.string.e5), false);
	}
}
