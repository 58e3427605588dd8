/*
 * Puts an InstantOfferCallback behind YesNoDialog's two buttons, so no becomes onCancel and yes
 * becomes onBuy.
 */
package unnamed;

import android.content.Context;

import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.interfaces.YesNoDialogListener;

/**
 * An instant offer: a title, the offer text and two buttons, yes (buy) and no (cancel).
 */
public class InstantOfferDialog extends YesNoDialog {

    public InstantOfferDialog(Context context, String title, String message) {
        super(context, title, message);
    }

    public void setCallback(final InstantOfferCallback callback) {
        // Listeners are cleared before the new one is added, so a second setCallback does not
        // leave an earlier callback still attached.
        clearListeners();
        addListener(new YesNoDialogListener() {
            @Override
            public void onNo() {
                callback.onCancel();
            }

            @Override
            public void onYes() {
                callback.onBuy();
            }
        });
    }

    public void showOffer(String title, String message) {
        showTitleAndMessage(title, message);
    }
}
