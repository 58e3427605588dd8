/*
 * Shows an about dialog with the player's id, the game version, and two pages (about and credits)
 * held in a ViewAnimator and swapped by two buttons. Taps on terms, privacy and feedback hand off
 * to other apps through intents built from the login response; if no app can handle one, the tap
 * does nothing. All views are found and wired once, in onCreate.
 */
package com.brisaro.roulette.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewAnimator;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.GeneralClosableDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.R;

public class InfoDialog extends GeneralClosableDialog {

    /**
     * Kept as fields because the toggle listeners change their text and the displayed page after
     * onCreate returns.
     */
    public MyTextView titleView;
    public MyButton creditsButton;
    public ViewAnimator viewAnimator;
    public MyTextView customerValueView;
    public MyButton goBackButton;

    public InfoDialog(Context context) {
        super(context, R.layout.info_dialog_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = (MyTextView) findViewById(R.id.title);
        creditsButton = (MyButton) findViewById(R.id.creditsButton);
        goBackButton = (MyButton) findViewById(R.id.goBackButton);
        viewAnimator = (ViewAnimator) findViewById(R.id.viewAnimator);
        customerValueView = (MyTextView) findViewById(R.id.customerValue);
        // The id comes from the main response held by the application object; String.valueOf turns
        // it into text whatever its type.
        customerValueView.setText(String.valueOf(CommonApplication.getInstance().getMainResponse().general_uid));
        findViewById(R.id.termsAndConditions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the login response at tap time. ActivityNotFoundException,
                // raised when no app can open it, is swallowed so the tap does nothing.
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(CommonApplication.getInstance().getLoginResponse().termsUrl)));
                } catch (ActivityNotFoundException ignore) {
                }
            }
        });
        findViewById(R.id.privacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same handling as the terms link, using the privacy URL.
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(CommonApplication.getInstance().getLoginResponse().privacyUrl)));
                } catch (ActivityNotFoundException ignore) {
                }
            }
        });
        MyTextView versionValueView = (MyTextView) findViewById(R.id.versionValue);
        // Uses a plain text replace of the literal $1 in the string resource, not a format call,
        // so the resource must contain $1 exactly.
        versionValueView.setText(getContext().getString(R.string.about_dialog_version_value).replace("$1", Constants.GAME_VERSION_NAME));
        findViewById(R.id.sendFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with text/html lets the user pick any app that accepts such content.
                // The subject packs the app name, player id, version name and number, game and
                // platform ids, OS version and device model, joined by " - ".
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.app_name) + " - " + "Id: " + CommonApplication.getInstance().getMainResponse().general_uid + " - " + "Version Name: " + Constants.GAME_VERSION_NAME + " - " + "Version Number: " + Constants.GAME_VERSION_NUMBER + " - " + "Game Id: " + Constants.GAME_ID.getId() + " - " + "Game Sub Id: " + Constants.GAME_SUB_ID.getId() + " - " + "Platform Id: " + Constants.PLATFORM.getId() + " - " + "Android Ver: " + Constants.OS_VERSION + " - " + "Device: " + Constants.DEVICE_MODEL);
                // EXTRA_EMAIL expects an array of addresses; here it holds only the feedback
                // address from the login response.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{CommonApplication.getInstance().getLoginResponse().feedbackEmail});
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException ignore) {
                }
            }
        });

        // Both buttons toggle between the about page and the credits page
        creditsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes exactly two pages. From page 0, the button is relabelled about, the
                // title becomes credits and page 1 is shown. From page 1, the labels swap back and
                // page 0 is shown. Any index other than 0 is treated as 1.
                int displayedChild = viewAnimator.getDisplayedChild();
                if (displayedChild == 0) {
                    creditsButton.setText(R.string.about_dialog_about);
                    titleView.setText(R.string.about_dialog_credits);
                } else {
                    creditsButton.setText(R.string.about_dialog_credits);
                    titleView.setText(R.string.about_dialog_about);
                }
                viewAnimator.setDisplayedChild(displayedChild == 0 ? 1 : 0);
            }
        });

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int displayedChild = viewAnimator.getDisplayedChild();
                if (displayedChild == 0) {
                    creditsButton.setText(R.string.about_dialog_about);
                    titleView.setText(R.string.about_dialog_credits);
                } else {
                    creditsButton.setText(R.string.about_dialog_credits);
                    titleView.setText(R.string.about_dialog_about);
                }
                viewAnimator.setDisplayedChild(displayedChild == 0 ? 1 : 0);
            }
        });
    }

}
