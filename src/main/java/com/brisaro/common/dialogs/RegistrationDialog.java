/*
 * Registration dialog with an editable name and subtitle, a terms checkbox for users who have not
 * accepted the terms yet, and a loyalty opt-out checkbox. onCreate fills the views from the
 * constructor values and from the application's main response. It then wires the click-to-edit,
 * terms and submit handlers. On a valid submit, the listener's onSubmit receives the entered name,
 * the subtitle or null, and the opt-out answer, and the dialog dismisses itself. The terms and
 * privacy links call the listener's other two methods.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.brisaro.common.platform.responses.enumerations.UserType;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import unnamed.BitmapLoader;
import unnamed.IntegerIds;
import unnamed.LayoutIds;
import unnamed.StringIds;
import unnamed.ViewIds;

public class RegistrationDialog extends ClosableLayoutDialog {

    public String name;
    public String subtitle;
    public Integer requiredLoyaltyLevel;

    /**
     * Set the listener before the user can tap submit or either link, because those handlers reach
     * it through getListener.
     */
    public void setListener(RegistrationListener listener) {
        this.listener = listener;
    }

    public RegistrationListener listener;

    /**
     * These values are only stored here. onCreate copies name and subtitle into both the label and
     * the edit field, and compares requiredLoyaltyLevel with the user's loyalty level to preset
     * the opt-out box.
     */
    public RegistrationDialog(Context aContext,
                              String name,
                              String subtitle,
                              Integer requiredLoyaltyLevel) {
        super(aContext, LayoutIds.registrationDialog);
        this.name = name;
        this.subtitle = subtitle;
        this.requiredLoyaltyLevel = requiredLoyaltyLevel;
    }

    public static RegistrationListener getListener(RegistrationDialog dialog) {
        return dialog.listener;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final MyTextView nameLabel            = findViewById(ViewIds.nameLabel);
        final MyTextView subtitleLabel        = findViewById(ViewIds.subtitleLabel);
        final LinearLayout termsHolder        = findViewById(ViewIds.termsHolder);
        final CheckBox termsCheckBox          = findViewById(ViewIds.termsCheckBox);
        final LinearLayout optOutCheckBoxView = findViewById(ViewIds.optOutHolder);
        final CheckBox optOutButton           = findViewById(ViewIds.optOutCheckBox);
        // Both optional rows start hidden; the terms and loyalty checks at the end of onCreate
        // decide whether each one is shown.
        termsHolder.setVisibility(View.GONE);
        optOutCheckBoxView.setVisibility(View.GONE);

        final DialogEditText nameEditText = findViewById(ViewIds.nameEditText);
        nameEditText.setVisibility(View.GONE);
        // Typing is capped at the same resource limit that the submit handler uses to decide
        // nameValid.
        nameEditText.setMaxLength(wContext.getResources().getInteger(IntegerIds.maxNameLength));

        final DialogEditText subtitleEditText = findViewById(ViewIds.subtitleEditText);
        subtitleEditText.setVisibility(View.GONE);

        final ImageButton    nameEditButton = findViewById(ViewIds.nameEditButton);
        final ImageButton    subtitleEditButton = findViewById(ViewIds.subtitleEditButton);

        nameLabel.setText(name);
        nameEditText.setText(name);
        subtitleLabel.setText(subtitle);
        subtitleEditText.setText(subtitle);

        // Users of the Facebook type get the non-Facebook part of the layout hidden.
        if (UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_FACEBOOK) {
            findViewById(ViewIds.nonFacebookView).setVisibility(View.GONE);
        }

        // Tapping the label or its edit button swaps the label for the edit field and moves focus
        // into it.
        View.OnClickListener editNameListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameLabel.setVisibility(View.GONE);
                nameEditText.setVisibility(View.VISIBLE);
                nameEditText.setFocusToEdit();
            }
        };

        View.OnClickListener editSubtitleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subtitleLabel.setVisibility(View.GONE);
                subtitleEditText.setVisibility(View.VISIBLE);
                subtitleEditText.setFocusToEdit();
            }
        };
        final MyButton submit = findViewById(ViewIds.submitButton);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit goes ahead only if the terms row is shown and ticked, or if the main
                // response says the terms were already accepted; otherwise the tap does nothing.
                if ((termsHolder.getVisibility() == View.VISIBLE && termsCheckBox.isChecked())
                        || CommonApplication.getInstance().getMainResponse().acceptedGtc) {
                    String enteredName    = nameEditText.getText();
                    String enteredSubtitle    = subtitleEditText.getText();
                    // A name is valid with 1 to maxNameLength characters. For example, with a
                    // limit of 12, a 12-character name passes, while an empty or 13-character name
                    // fails.
                    boolean nameValid    = enteredName.length() > 0 && enteredName.length() <= wContext.getResources().getInteger(IntegerIds.maxNameLength);
                    boolean subtitleValid    = BitmapLoader.isValidText(enteredSubtitle);
                    // An empty subtitle is tested before subtitle validity, so a valid name with
                    // no subtitle is submitted with status null.
                    if (nameValid && enteredSubtitle.length() == 0) {
                        // When the opt-out row is visible, the third argument is the inverse of
                        // the box: an unticked box sends true and a ticked one sends false. A
                        // hidden row sends null.
                        getListener(RegistrationDialog.this).onSubmit(enteredName, null,
                                optOutCheckBoxView.getVisibility() == View.VISIBLE ?
                                        !optOutButton.isChecked() : null);
                        dismiss();
                    }
                    else if (nameValid && !subtitleValid) {
                        // A valid name with a non-empty subtitle that fails isValidText only shows
                        // a toast, and the dialog stays open.
                        CommonApplication.getInstance().showToast(wContext.getString(StringIds.invalidSubtitle), false);
                    }
                    else if (!nameValid && subtitleValid) {
                                        // Reached when the name is empty or too long but the
                                        // subtitle passes; if both fail, no branch runs and the
                                        // tap has no effect.
                                        CommonApplication.getInstance().showToast("Name has to be less than 10 letters", false);
                    }
                    else if (nameValid && subtitleValid){
                    // With both fields valid, the subtitle is passed as entered, and the opt-out
                    // argument follows the same rule as above.
                    getListener(RegistrationDialog.this).onSubmit(enteredName, enteredSubtitle,
                            optOutCheckBoxView.getVisibility() == View.VISIBLE ?
                                    !optOutButton.isChecked() : null);
                            dismiss();
                    }
                }
            }
        });

        nameLabel.setOnClickListener(editNameListener);
        nameEditButton.setOnClickListener(editNameListener);

        subtitleLabel.setOnClickListener(editSubtitleListener);
        subtitleEditButton.setOnClickListener(editSubtitleListener);
        // Users who have not accepted the terms see the terms row with its links, and submit
        // starts disabled; the box is preset from the same acceptance flag.
        boolean acceptedGtc = CommonApplication.getInstance().getMainResponse().acceptedGtc;
        termsCheckBox.setChecked(acceptedGtc);
        if(!CommonApplication.getInstance().getMainResponse().acceptedGtc) {
            showTermsText((MyTextView) findViewById(ViewIds.termsText));
            termsHolder.setVisibility(View.VISIBLE);
            submit.setEnabled(false);// to be enabled via onCheckedChangeListener
        }else{
            termsHolder.setVisibility(View.GONE);
            submit.setEnabled(true);
        }
        // Submit's enabled state follows the box. Together with the check in the submit handler,
        // this makes ticking required for users who have not accepted yet.
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                submit.setEnabled(isChecked);
            }
        });
        // The box starts ticked only when the user's loyalty level equals the constructor's
        // requiredLoyaltyLevel. A ticked box makes onSubmit receive false for opt-out.
        boolean optOut = CommonApplication.getInstance().getMainResponse().loyaltyLevel == requiredLoyaltyLevel;
        optOutButton.setChecked(optOut);
        // The opt-out row is shown only for loyalty levels above 1.
        boolean showView = CommonApplication.getInstance().getMainResponse().loyaltyLevel > 1;
        if (showView) {
            optOutCheckBoxView.setVisibility(View.VISIBLE);
        }else{
            optOutCheckBoxView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the terms sentence with its two link phrases as clickable spans that call the
     * listener. Each span range is taken right after its phrase is appended, as the last
     * t.length() or p.length() characters. The white colour span is set before the closing
     * sentence is added, and its exclusive-exclusive flags stop it from spreading over that
     * appended text. LinkMovementMethod is what lets taps on the spans reach their onClick.
     */
    public final void showTermsText(final MyTextView text) {
        SpannableStringBuilder sp = new SpannableStringBuilder("I accept the ");
        String t = "terms & conditions";
        String p = "privacy policy";
        String s = " and I confirm \nI am over 18 years of age.";
        sp.append(t);
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getListener(RegistrationDialog.this).onTermsClicked();
            }
        }, sp.length() -  t.length(), sp.length(), 0);
        sp.append("\nand ");
        sp.append(p);
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getListener(RegistrationDialog.this).onPrivacyClicked();
            }
        }, sp.length() -  p.length(), sp.length(), 0);
        sp.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.append(s);

        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText(sp, TextView.BufferType.SPANNABLE);
    }


    /**
     * In onSubmit, status is the subtitle or null, and optOut is null when the opt-out row is
     * hidden.
     */
    public interface RegistrationListener {
        void onSubmit(String nickname, String status, Boolean optOut);
        void onTermsClicked();
        void onPrivacyClicked();
    }
}
