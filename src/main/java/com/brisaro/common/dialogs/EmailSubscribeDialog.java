/*
 * Shows a dialog with one text field and a submit button that sends the field's text to an
 * EditTextDialogListener. For users who haven't yet accepted the terms, a checkbox gates
 * submission. The views are bound in onCreate, so setEmailHint, setInputHint and showMessage work
 * only once the dialog has been created. showMessage calls show() first, which creates the dialog
 * on first use. onStop drops the field and listener references.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.EditTextDialogListener;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

public class EmailSubscribeDialog extends GeneralSmallDialog
{
  public EditTextDialogListener listener;
  public MyTextView infoText;
  public DialogEditText emailField;
  public MyButton submitButton;

  public EmailSubscribeDialog(Context context)
  {
    super(context, R.layout.B);
  }

  public void setListener(EditTextDialogListener listener)
  {
    this.listener = listener;
  }

  /**
   * emailField is assigned in onCreate, so calling this before the dialog is created has no view
   * to act on.
   */
  public void setEmailHint(String textString, int maxCharactersCount)
  {
    emailField.setHint(textString, maxCharactersCount);
  }

  /**
   * The hint and its colour; like setEmailHint, only after onCreate.
   */
  public void setInputHint(String hint, int color)
  {
    emailField.editText.setHint(hint);
    emailField.editText.setHintTextColor(color);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    emailField = (DialogEditText) findViewById(R.id.H2);
    infoText = ((MyTextView) findViewById(R.id.G2));
    infoText.setVisibility(View.GONE);
    submitButton = (MyButton) findViewById(R.id.I2);
    submitButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Sends the raw field text; no checking happens here, so the listener decides what is
        // acceptable.
        listener.onTextEntered(emailField.getText());
      }
    });

    final CheckBox termsAcceptCheckBox = (CheckBox) findViewById(R.id.J2);
    final MyTextView termsLink = (MyTextView) findViewById(R.id.L2);
    final LinearLayout termsLayout = (LinearLayout) findViewById(R.id.K2);

    // Users who already accepted get the terms row hidden and submit enabled. Others start with
    // submit disabled, and only ticking the box enables it.
    if (CommonApplication.getInstance().getMainResponse().acceptedGtc)
    {
      termsLayout.setVisibility(View.GONE);
      termsAcceptCheckBox.setChecked(true);
      submitButton.setEnabled(true);
    }
    else
    {
      termsAcceptCheckBox.setChecked(false);
      submitButton.setEnabled(false);
      termsAcceptCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
          submitButton.setEnabled(isChecked);
        }
      });
      termsLink.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // performClick toggles the box and also fires the change listener above, so tapping the
          // link text enables or disables submit too.
          termsAcceptCheckBox.performClick();
        }
      });
    }
  }

  public void showMessage(String title, String info, String promoCode)
  {
    // show() comes first so that onCreate has bound infoText and emailField before they are
    // written. The info text is revealed because onCreate hides it.
    show();
    infoText.setText(info);
    infoText.setVisibility(View.VISIBLE);
    emailField.setText(promoCode);
  }

  @Override
  public void onStop()
  {
    super.onStop();
    // After this the dialog holds no reference to the listener or the field view.
    emailField = null;
    listener = null;
  }

}
