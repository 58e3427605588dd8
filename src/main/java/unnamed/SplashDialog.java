/*
 * onCreate wires the layout: Glide puts the image from imageUrl into the picture view, the splash
 * button shows buttonTitle and reports the given action, and the close button reports onClose.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.brisaro.common.R;
import com.brisaro.common.dialogs.GeneralSmallDialog;
import com.brisaro.common.platform.responses.enumerations.SplashAction;
import com.brisaro.common.views.MyButton;
import com.bumptech.glide.Glide;

/**
 * The server's campaign splash: its image from a URL and one button that reports the splash
 * action; the close button reports onClose. The listener decides when the dialog goes.
 */
public class SplashDialog extends GeneralSmallDialog {

    public interface Listener {
        void onAction(SplashAction action);

        void onClose();

        void onCampaignEvent(int campaignId, int itemId, int extra);
    }

    public final String imageUrl;
    public final String buttonTitle;
    public final SplashAction action;
    /**
     * The click handlers read this field when a button is tapped, not when they are set, so it
     * must be set before the first tap or that tap throws a NullPointerException.
     */
    public Listener listener;

    public SplashDialog(Context context, String imageUrl, String buttonTitle, SplashAction action) {
        super(context, R.layout.splash_dialog);
        this.imageUrl = imageUrl;
        this.buttonTitle = buttonTitle;
        this.action = action;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeButton.setOnClickListener(v -> listener.onClose());
        // Glide ties the load to the dialog's context and fills the image view only when the image
        // arrives, which can be after the dialog is already showing.
        Glide.with(getContext()).load(imageUrl).into((ImageView) findViewById(R.id.splash_image));
        MyButton button = findViewById(R.id.splash_button);
        button.setText(buttonTitle);
        button.setOnClickListener(v -> listener.onAction(action));
    }
}
