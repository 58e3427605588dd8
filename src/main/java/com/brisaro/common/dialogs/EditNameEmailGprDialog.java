/*
 * Shows a dialog for editing the player's name and email, gated on acceptance of the terms and
 * conditions. onCreate looks up the views and fills them from the constructor values. Tapping a
 * label or its icon swaps that label for its edit field. The shared main response from
 * CommonApplication decides whether the terms row and the email opt-in row appear and whether
 * continue starts enabled. On continue the entered values are validated, passed to the listener's
 * onSubmit, and the dialog dismisses itself. setListener must be called before any link or
 * continue tap, since those handlers call the listener with no null check.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.responses.enumerations.UserType;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

public class EditNameEmailGprDialog extends GeneralSmallDialog
{
  public String name;
  public String email;
  /**
   * Compared with the main response's loyalty level in onCreate to decide whether the opt-in
   * checkbox starts ticked.
   */
  public Integer loyaltyLevel;
  public EditNameEmailGprDialogListener listener;

  public EditNameEmailGprDialog(Context context, String name, String email, Integer loyaltyLevel)
  {
    super(context, R.layout.z);
    this.name = name;
    this.email = email;
    this.loyaltyLevel = loyaltyLevel;
  }

  public final void setTermsLink(MyTextView gtcText)
  {
    SpannableStringBuilder regularString = new SpannableStringBuilder("I accept the ");
    SpannableString termsAndContitionsPart = new SpannableString("terms & conditions");
    termsAndContitionsPart.setSpan(new ClickableSpan()
    {
      @Override
      public void onClick(View widget)
      {
        listener.onTermsClick();
      }
    }, 0, termsAndContitionsPart.length(), 0);
    regularString.append(termsAndContitionsPart);
    regularString.append("\nand ");

    SpannableString privacyPolicy = new SpannableString("privacy policy");
    privacyPolicy.setSpan(new ClickableSpan()
    {
      @Override
      public void onClick(View widget)
      {
        listener.onPrivacyPolicyClick();
      }
    }, 0, privacyPolicy.length(), 0);
    regularString.append(privacyPolicy);
    // The white span is set before the last sentence is appended, and SPAN_EXCLUSIVE_EXCLUSIVE
    // does not grow on append. So it covers only the text up to "privacy policy", not the age
    // sentence.
    regularString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, regularString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    regularString.append(" and I confirm \nI am over 18 years of age.");

    // Without LinkMovementMethod the ClickableSpans would show but never receive taps.
    gtcText.setMovementMethod(LinkMovementMethod.getInstance());
    gtcText.setText(regularString, TextView.BufferType.SPANNABLE);
  }

  public void setListener(EditNameEmailGprDialogListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    //Get views
    final MyTextView nameText = (MyTextView) findViewById(R.id.u9);
    final MyTextView emailText = (MyTextView) findViewById(R.id.r9);
    final LinearLayout gtcLinearLayout = (LinearLayout) findViewById(R.id.z9);
    final CheckBox gtcCheck = (CheckBox) findViewById(R.id.y9);
    // Hidden at first; the end of onCreate decides, from acceptedGtc, whether the terms row is
    // shown.
    gtcLinearLayout.setVisibility(View.GONE);
    final LinearLayout emailOptInLayout = (LinearLayout) findViewById(R.id.x9);
    final CheckBox emailOptInCheck = (CheckBox) findViewById(R.id.w9);
    emailOptInLayout.setVisibility(View.GONE);

    //edit fields
    final DialogEditText editNameField = (DialogEditText) findViewById(R.id.t9);
    editNameField.setVisibility(View.GONE);
    // The same integer resource b is the upper bound for the name in the continue handler's
    // validation.
    editNameField.setMaxLength(wContext.getResources().getInteger(R.integer.b));
    final DialogEditText editEmailField = (DialogEditText) findViewById(R.id.p9);
    editEmailField.setVisibility(View.GONE);

    //edit icons
    final ImageButton editNameIcon = (ImageButton) findViewById(R.id.s9);
    final ImageButton editEmailIcon = (ImageButton) findViewById(R.id.o9);

    //fillTheInfo
    nameText.setText(name);
    editNameField.setText(name);
    emailText.setText(email);
    editEmailField.setText(email);

    //Hide for facebook users
    if (UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_FACEBOOK)
    {
    	// View q9 is hidden only for users whose user_type_int maps to UserType.IS_FACEBOOK.
    	findViewById(R.id.q9).setVisibility(View.GONE);
    }

    //Setup listeners
    final View.OnClickListener nameClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        nameText.setVisibility(View.GONE);
        editNameField.setVisibility(View.VISIBLE);
        editNameField.setFocusToEdit();
      }
    };
    final View.OnClickListener emailClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        emailText.setVisibility(View.GONE);
        editEmailField.setVisibility(View.VISIBLE);
        editEmailField.setFocusToEdit();
      }
    };
    final MyButton continueBtn = (MyButton) findViewById(R.id.v9);
    // Continue proceeds only if the terms row is visible and ticked, or the main response already
    // has acceptedGtc. Otherwise the click does nothing. This is on top of the button being
    // disabled until the box is ticked.
    continueBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //if showing gtc, checkbox needs to be checked before processing continue click
        if((gtcLinearLayout.getVisibility() == View.VISIBLE && gtcCheck.isChecked()) || CommonApplication.getInstance().getMainResponse().acceptedGtc)
        {
          //get values
          String newName = editNameField.getText();
          String newEmail = editEmailField.getText();

          //validate fields
          boolean isNewNameValid = newName.length() > 0 && newName.length() <= wContext.getResources().getInteger(R.integer.b);
          // A name is valid at 1 to resource-b characters; an empty name always fails. The email
          // is judged only by Utilities.isValidEmail.
          boolean isNewEmailValid = Utilities.isValidEmail(newEmail);

          // An empty email means "no email", and onSubmit gets null for it. Valid name with a
          // rejected non-empty email shows toast z1. An invalid name with a valid email shows the
          // name toast. When the name is invalid and the email is not valid either, no branch
          // matches and the dialog stays open with no message.
          if (isNewNameValid && newEmail.length() == 0)
          {
            Boolean emailOptInChosen = null;
            if (emailOptInLayout.getVisibility() == View.VISIBLE)
            {
              // The value passed on is the negation of the checkbox state. It stays null when the
              // opt-in row is hidden, so the listener can tell "not asked" from an answer.
              emailOptInChosen = !emailOptInCheck.isChecked();
            }
            listener.onSubmit(newName, null, emailOptInChosen);
            dismiss();
          } else if (isNewNameValid && !isNewEmailValid)
          {
            CommonApplication.getInstance().showToast(wContext.getString(R.string.z1), false);
          } else if (!isNewNameValid && isNewEmailValid)
          {
            CommonApplication.getInstance().showToast("Name has to be less than 10 letters", false);
          } else if (isNewNameValid && isNewEmailValid)
          {
            Boolean emailOptInChosen = null;
            if (emailOptInLayout.getVisibility() == View.VISIBLE)
            {
              emailOptInChosen = !emailOptInCheck.isChecked();
            }
            listener.onSubmit(newName, newEmail, emailOptInChosen);
            dismiss();
          }
        }
      }
    });
    nameText.setOnClickListener(nameClickListener);
    editNameIcon.setOnClickListener(nameClickListener);
    emailText.setOnClickListener(emailClickListener);
    editEmailIcon.setOnClickListener(emailClickListener);

    //set the checkbox state according to user's state
    gtcCheck.setChecked(CommonApplication.getInstance().getMainResponse().acceptedGtc);
    // Users who haven't accepted see the terms row with its links, and continue stays disabled
    // until the checkbox listener below enables it.
    if (!CommonApplication.getInstance().getMainResponse().acceptedGtc)
    {
      setTermsLink((MyTextView) findViewById(R.id.A9));
      gtcLinearLayout.setVisibility(View.VISIBLE);
      continueBtn.setEnabled(false);
    }
    else
    {
      gtcLinearLayout.setVisibility(View.GONE);
      continueBtn.setEnabled(true);
    }

    gtcCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        continueBtn.setEnabled(isChecked);
      }
    });

    // Ticked only when the main response's loyalty level equals the value given to the
    // constructor.
    emailOptInCheck.setChecked(CommonApplication.getInstance().getMainResponse().loyaltyLevel == loyaltyLevel);

    // The opt-in row shows only for loyalty levels above 1; otherwise onSubmit gets null for the
    // opt-in.
    if (CommonApplication.getInstance().getMainResponse().loyaltyLevel > 1)
    {
      emailOptInLayout.setVisibility(View.VISIBLE);
    }
    else
    {
      emailOptInLayout.setVisibility(View.GONE);
    }
  }

  //region Inner

  public interface EditNameEmailGprDialogListener
  {
    /**
     * email is null when the field was left empty; emailOptIn is null when the opt-in row was
     * hidden.
     */
    void onSubmit(String username, String email, Boolean emailOptIn);
    void onTermsClick();
    void onPrivacyPolicyClick();
  }

  //endregion
}
