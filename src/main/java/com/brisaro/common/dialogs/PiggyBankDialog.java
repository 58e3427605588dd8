/*
 * Shows a chip savings offer in one of three states and passes purchase and close requests to a
 * listener. onCreate binds the views and the close click, then refreshLayout hides the optional
 * rows and picks a state. If details is null the unavailable state is shown. Otherwise the active
 * view fills in the chips and the price, then shows the full state with a reset countdown when
 * resetTimestamp is set, or the pending state with the hands left. The countdown is one
 * CountDownTimer field that is cancelled before each restart and in onStop.
 */
package com.brisaro.common.dialogs;

import com.brisaro.common.util.Utilities;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.UserPiggyBankDetails;
import com.brisaro.common.util.RoundedCornersImgTransformation;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import androidx.core.content.res.ResourcesCompat;
import com.brisaro.common.util.FormatMoney;
import unnamed.StringIds;
import unnamed.AppLog;
import unnamed.DrawableIds;
import unnamed.ViewIds;
import unnamed.LayoutIds;
import unnamed.Colors;

public class PiggyBankDialog extends BaseDialog {

    /**
     * Gets buy taps with the store price point, which may be null, and close requests. While a
     * listener is set, closing calls onDismiss and does not dismiss the dialog here.
     */
    public interface PurchaseListener {
        void onPurchase(CheckoutPricePointResponse pricePoint);
        void onDismiss();
    }

    /**
     * View layout
     */
    public FrameLayout rootLayout;

    public ImageView backgroundImage;

    public ImageView image;
    public ImageView badgeBackground;

    public MyTextView titleText;
    public MyTextView resetTimerText;

    public LinearLayout chipsRow;
    public MyTextView chipsText;
    public MyTextView loyaltyText;
    public MyTextView handsText;

    public MyButton buyButton;

    public PurchaseListener listener;

    /**
     * May be null, and refreshLayout then shows the unavailable state.
     */
    public final UserPiggyBankDetails details;

    public final void __bindViews() {
        rootLayout = (FrameLayout) findViewById(ViewIds.piggy_bank_root);

        backgroundImage = (ImageView) findViewById(ViewIds.piggy_bank_background_image);

        image = (ImageView) findViewById(ViewIds.piggy_bank_image);

        badgeBackground = (ImageView) findViewById(ViewIds.piggy_bank_badge_background);

        titleText = (MyTextView) findViewById(ViewIds.piggy_bank_title);
        resetTimerText = (MyTextView) findViewById(ViewIds.piggy_bank_reset_timer);

        chipsRow = (LinearLayout) findViewById(ViewIds.piggy_bank_chips_row);
        chipsText = (MyTextView) findViewById(ViewIds.piggy_bank_chips);
        loyaltyText = (MyTextView) findViewById(ViewIds.piggy_bank_loyalty);
        handsText = (MyTextView) findViewById(ViewIds.piggy_bank_hands);

        buyButton = (MyButton) findViewById(ViewIds.piggy_bank_buy);
    }

    public final void __bindClicks() {
        findViewById(ViewIds.piggy_bank_close).setOnClickListener(v -> onCloseRequested());
    }

    /**
     * With no listener the dialog dismisses itself; with a listener, only onDismiss is called.
     */
    public void onCloseRequested(){
        if (listener != null) {
            listener.onDismiss();
        } else {
            dismiss();
        }
    }

    /**
     * This runs after layout because the corner radius is 5% of the measured width: a 600 px wide
     * image gets a 30 px radius. Each call decodes the bitmap from resId again and transforms it.
     */
    public final void setRoundedBackground(final ImageView image, final int resId) {
        Utilities.runAfterLayout(image, new Runnable() {
            @Override
            public void run() {
                RoundedCornersImgTransformation transformation = new RoundedCornersImgTransformation((int) ((float)image.getWidth() * 0.05F), 0, RoundedCornersImgTransformation.CornerType.ALL);
                image.setImageBitmap(transformation.transform(BitmapFactory.decodeResource(wContext.getResources(), resId)));
            }
        });

    }

    /**
     * Chooses the Amazon or the Google price point from the application's subscription flag.
     * Either one may be null, and the code that reads loyalty points from it checks for that.
     */
    public final CheckoutPricePointResponse getGoogleOrAmazonPricePoint() {
        return CommonApplication.getInstance().isAmazonSubscription() ? details.amazonCheckoutPricePointResponse : details.googleCheckoutPricePointResponse;
    }

    public final void applyTextShadow(MyTextView textView) {
        // The shadow radius and both offsets are 7% of the text size, cut down to an int. A 40 px
        // text size gives 2.8, so each is 2 px.
        textView.setShadowLayer((int)((float)textView.getTextSize() * 0.07F), (int)((float)textView.getTextSize() * 0.07F), (int)((float)textView.getTextSize() * 0.07F), ResourcesCompat.getColor(wContext.getResources(), Colors.text_shadow, null));
    }

    public final void refreshLayout() {
        // Hides every optional row first, so each state only shows again the rows it uses.
        resetTimerText.setVisibility(View.GONE);
        chipsRow.setVisibility(View.GONE);
        loyaltyText.setVisibility(View.GONE);
        handsText.setVisibility(View.GONE);

        Utilities.runAfterLayout(rootLayout, new Runnable() {
            @Override
            public void run() {
                // Applies a 0.8 scale without storing it. onCreate queues a second scaling at 0.84
                // that also records wScaleFactor.
                float scale = Utilities.calcDialogScale(rootLayout, 0.8F);
                rootLayout.setScaleX(scale);
                rootLayout.setScaleY(scale);

                applyTextShadow(titleText);
                applyTextShadow(resetTimerText);
                applyTextShadow(chipsText);
                applyTextShadow(loyaltyText);
                applyTextShadow(handsText);
            }
        });

        if (details != null) {
            showActiveState();
        } else {
            showUnavailableState();
        }
    }

    public final void showUnavailableState() {
        titleText.setTextColor(-5460560);
        titleText.setText(wContext.getString(StringIds.piggy_bank_unavailable_title));

        badgeBackground.setBackgroundResource(DrawableIds.piggy_bank_badge_unavailable);

        setRoundedBackground(backgroundImage, DrawableIds.piggy_bank_background);

        buyButton.setText(wContext.getString(StringIds.piggy_bank_unavailable_button));
        // The button is disabled and this state sets no click listener, so no purchase can start.
        buyButton.setEnabled(false);

        handsText.setVisibility(View.GONE);
    }

    public final void showActiveState() {
        chipsRow.setVisibility(View.VISIBLE);
        // longValue unboxes the chip amount, so currentAmountOfChips must not be null here.
        chipsText.setText(FormatMoney.formatAbbreviated(details.currentAmountOfChips.longValue()));

        String amount = "$ " + details.price;
        // The "$1" placeholder in the string resource is replaced with the amount: a price of 4.99
        // gives "$ 4.99".
        buyButton.setText(wContext.getString(StringIds.piggy_bank_buy_price).replace("$1", amount));
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The price point passed on may be null if neither store has one.
                    listener.onPurchase(getGoogleOrAmazonPricePoint());
                }
            }
        });

        loyaltyText.setVisibility(View.VISIBLE);

        // A reset timestamp leads to the full state with a countdown; without one the pending
        // state shows the hands left.
        if (details.resetTimestamp != null) {
            showResetState();
        } else {
            showPendingState();
        }
    }

    public final void showResetState() {
        titleText.setText(wContext.getString(StringIds.piggy_bank_full_title));
        titleText.setTextColor(ResourcesCompat.getColor(wContext.getResources(), Colors.piggy_bank_highlight, null));

        if (getGoogleOrAmazonPricePoint() != null) {
            String text = "+ " + getGoogleOrAmazonPricePoint().loyalty_points;
            String full = text + " VIP pts";

            Spannable wordtoSpan = new SpannableString(full);

            wordtoSpan.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(wContext.getResources(), Colors.piggy_bank_highlight, null)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // With loyalty_points 50, text is "+ 50" (length 4) and full is "+ 50 VIP pts" (length
            // 12). The first span colors 0–4 and this one colors 5–12, leaving the space between
            // them uncolored.
            wordtoSpan.setSpan(new ForegroundColorSpan(-1), text.length() + 1, text.length() + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            loyaltyText.setText(wordtoSpan);
        }

        handsText.setTextColor(-14025397);

        resetTimerText.setVisibility(View.VISIBLE);

        badgeBackground.setBackgroundResource(DrawableIds.piggy_bank_badge_full);

        setRoundedBackground(backgroundImage, DrawableIds.piggy_bank_background_full);

        handsText.setVisibility(View.GONE);

        if (resetTimer != null) {
            resetTimer.cancel();
        }

        AppLog.debug(TAG, "FULL millisToReset: " + details.resetTimestamp);
        // resetTimestamp is on the same clock as System.currentTimeMillis, so the difference is
        // the milliseconds left, which becomes the countdown length.
        visualCountDownTimer(resetTimerText, details.resetTimestamp - System.currentTimeMillis());
    }

    public final void showPendingState() {
        titleText.setTextColor(-155096);
        titleText.setText(wContext.getString(StringIds.piggy_bank_pending_title));

        badgeBackground.setBackgroundResource(DrawableIds.piggy_bank_badge_pending);

        setRoundedBackground(backgroundImage, DrawableIds.piggy_bank_background);

        if (getGoogleOrAmazonPricePoint() != null) {
            String text = "+ " + getGoogleOrAmazonPricePoint().loyalty_points;
            String full = text + " VIP pts";

            Spannable wordtoSpan = new SpannableString(full);

            wordtoSpan.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(wContext.getResources(), Colors.piggy_bank_highlight, null)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan.setSpan(new ForegroundColorSpan(-1), text.length() + 1, text.length() + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            loyaltyText.setText(wordtoSpan);
        }

        handsText.setVisibility(View.VISIBLE);

        // With maxHands 50 and handsPlayed 38 this gives 12.
        int remainingHands = details.maxHands - details.handsPlayed;
        // Above 100 hands left, a fixed message takes the place of the count.
        if (remainingHands > 100) {
            handsText.setText("Play more hands to add extra chips");
        } else {
            String text = " " + remainingHands;
            String full = "Full in" + text + " hands";

            Spannable wordtoSpan = new SpannableString(full);

            wordtoSpan.setSpan(new ForegroundColorSpan(-1), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(wContext.getResources(), Colors.piggy_bank_highlight, null)), 7, text.length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // With 12 hands left, text is " 12" (length 3) and full is "Full in 12 hands" (length
            // 16). The spans cover 0–7 "Full in", 7–10 " 12" in the highlight color, and 11–16
            // "hands".
            wordtoSpan.setSpan(new ForegroundColorSpan(-1), text.length() + 7 + 1, 7 + text.length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            handsText.setText(wordtoSpan);
        }
    }


    /**
     * Only one countdown runs at a time. visualCountDownTimer replaces it, and onStop cancels it
     * and clears it.
     */
    public CountDownTimer resetTimer;

    public final void visualCountDownTimer(final MyTextView textView, final long duration) {
        AppLog.debug(TAG, "visualCountDownTimer: " + duration);

        if (resetTimer != null) {
            resetTimer.cancel();
        }

        // Ticks once per second, and each tick rewrites the text with the time left; onFinish
        // writes a zero duration.
        resetTimer = new CountDownTimer(duration, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                setTimerText(textView, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                setTimerText(textView, 0L);
            }
        };

        resetTimer.start();
    }

    public final void setTimerText(TextView textView, long millisUntilFinished) {
        // Values of zero or less are shown as a zero duration, so the text never shows a negative
        // time.
        if (millisUntilFinished > 0L) {
            textView.setText(wContext.getString(StringIds.piggy_bank_reset_timer).replace("$1", Utilities.formatDuration(millisUntilFinished)));
        } else {
            textView.setText(wContext.getString(StringIds.piggy_bank_reset_timer).replace("$1", Utilities.formatDuration(0L)));
        }
    }


    public PiggyBankDialog(Context context, UserPiggyBankDetails details, PurchaseListener listener) {
        super(context);

        this.details = details;
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        // Back does nothing when there is no listener, because super.onBackPressed is not called;
        // with a listener, onDismiss is called.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.piggy_bank_dialog);

        __bindViews();
        __bindClicks();

        refreshLayout();

        Utilities.runAfterLayout(rootLayout, new Runnable() {
            @Override
            public void run() {
                // Unlike the scaling in refreshLayout, this one keeps its result in wScaleFactor.
                wScaleFactor = Utilities.calcDialogScale(rootLayout, 0.84F);

                rootLayout.setScaleX(wScaleFactor);
                rootLayout.setScaleY(wScaleFactor);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancelling stops the ticks from updating the text after the dialog has stopped. Setting
        // the field to null means the next countdown starts from a new timer.
        if (resetTimer != null) {
            resetTimer.cancel();
            resetTimer = null;
        }
    }

    public static final String TAG = "e";

}
