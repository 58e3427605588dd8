package com.brisaro.common.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.BundlePricePointResponse;
import com.brisaro.common.views.MyTextView;

import java.util.concurrent.TimeUnit;

import unnamed.ChipsFormatter;
import unnamed.ColorResources;
import unnamed.Colors;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import unnamed.BitmapLoader;
import io.reactivex.rxjava3.schedulers.Schedulers;
import unnamed.ViewIds;

/**
 * Modal offer for one bundle price point. It shows chips, diamonds, spins and scratches, a live
 * expiry countdown and a buy button. Only BLUE exists as a bundle type, and setIcons currently
 * ignores it.
 */
public class BundleOfferDialog extends LayoutDialog {
    public enum ENUM_TYPES_OF_BUNDLE_OFFER {
        BLUE,
    }

    public BundlePricePointResponse pricePoint;
    public CompositeDisposable disposables;
    public BundleOfferListener listener;
    public Context context;
    public ENUM_TYPES_OF_BUNDLE_OFFER bundleType = ENUM_TYPES_OF_BUNDLE_OFFER.BLUE;

    public MyTextView infoText;

    public MyTextView loyaltyText;

    public MyTextView diamondsText;

    public MyTextView chipsText;

    public ImageView luckyWheelIcon;

    public ImageView diamondsIcon;

    public ImageView chipsIcon;

    public MyTextView expiresText;

    public Button buyButton;

    public Button closeButton2;

    public FrameLayout spinsFrame;

    public MyTextView spinsText;

    public ImageView priceBadge;

    public ImageView vipImage;

    public FrameLayout chipsFrame;

    public FrameLayout scratchesFrame;

    public MyTextView scratchesText;

    public ImageView bundleIcon;

    public ImageView bannerImage;

    public MyTextView headerText;

    public ViewGroup spinsContainer;

    /**
     * Must run before setupViews2, since every setter there reads these fields. The buy click goes
     * to onBuyClick, which calls listener with no null check, so a click after release would reach
     * a null listener.
     */
    public final void __bindViews() {
        priceBadge = (ImageView) findViewById(ViewIds.PRICE_BADGE);
        chipsIcon = (ImageView) findViewById(ViewIds.CHIPS_ICON);
        diamondsIcon = (ImageView) findViewById(ViewIds.DIAMONDS_ICON);
        chipsText = (MyTextView) findViewById(ViewIds.CHIPS_TEXT);
        luckyWheelIcon = (ImageView) findViewById(ViewIds.LUCKY_WHEEL_ICON);
        diamondsText = (MyTextView) findViewById(ViewIds.DIAMONDS_TEXT);
        bundleIcon = (ImageView) findViewById(ViewIds.BUNDLE_ICON);
        chipsFrame = (FrameLayout) findViewById(ViewIds.CHIPS_FRAME);
        spinsText = (MyTextView) findViewById(ViewIds.SPINS_TEXT);
        scratchesFrame = (FrameLayout) findViewById(ViewIds.SCRATCHES_FRAME);
        scratchesText = (MyTextView) findViewById(ViewIds.SCRATCHES_TEXT);
        expiresText = (MyTextView) findViewById(ViewIds.EXPIRES_TEXT);
        buyButton = (Button) findViewById(ViewIds.BUY_BUTTON);
        loyaltyText = (MyTextView) findViewById(ViewIds.LOYALTY_TEXT);
        infoText = (MyTextView) findViewById(ViewIds.INFO_TEXT);
        vipImage = (ImageView) findViewById(ViewIds.VIP_IMAGE);
        spinsFrame = (FrameLayout) findViewById(ViewIds.SPINS_FRAME);
        bannerImage = (ImageView) findViewById(ViewIds.BANNER_IMAGE);
        headerText = (MyTextView) findViewById(ViewIds.HEADER_TEXT);
        spinsContainer = (ViewGroup) findViewById(ViewIds.SPINS_CONTAINER);
        closeButton2 = (Button) findViewById(ViewIds.CLOSE_BUTTON2);

        buyButton.setOnClickListener(this::onBuyClick);
    }

    // region public

    public BundlePricePointResponse getResponse() {
        return pricePoint;
    }

    public BundlePricePointResponse getPricePoint() {
        return pricePoint;
    }

    /**
     * Runs from the dismiss listener. Dispose comes after clear, so the composite rejects any
     * later add and no countdown can restart. Clearing the dismiss listener and nulling listener
     * make onClosed fire only once, even if release is called again.
     */
    public void release() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
            disposables.dispose();
        }

        setOnDismissListener(null);

        if (listener != null) {
            listener.onClosed();
            listener = null;
        }
    }

    /**
     * Any running countdown is always stopped first, so at most one interval updates expiresText
     * at a time.
     */
    public void resumeTimer(long remainingMillis, boolean resumeTimer) {
        stopCountdown();

        if (resumeTimer) {
            startCountdown(remainingMillis);
        }
    }

    /**
     * Shadow radius, dx and dy are each 7% of the text size, truncated to int. For example, 40px
     * text gives 2.8, which becomes 2px.
     */
    public void addButtonShadows(Button... buttons) {
        for (TextView text : buttons) {
            text.setShadowLayer((int) (text.getTextSize() * 0.07F), (int) (text.getTextSize() * 0.07F),
                    (int) (text.getTextSize() * 0.07F), ColorResources.getColor(wContext.getResources(), Colors.SHADOW, null));
        }
    }

    public void addTextShadows(MyTextView... textViews) {
        for (TextView text : textViews) {
            text.setShadowLayer((int) (text.getTextSize() * 0.07F), (int) (text.getTextSize() * 0.07F),
                    (int) (text.getTextSize() * 0.07F), ColorResources.getColor(wContext.getResources(), Colors.SHADOW, null));
        }
    }

    // endregion

    // region overrides

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views are bound before setupViews2 fills them. The dismiss listener is set here so
        // that dismissals from setupViews2's setters also go through release.
        super.onCreate(savedInstanceState);

        __bindViews();

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                release();
            }
        });
        setupViews2();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopCountdown();
    }

    // endregion

    public final void setPriceBadge() {
        // Parent prices below 2 get the low badge. A price of exactly 2 already gets the high one.
        if (pricePoint.parentPricePoint.price < 2) {
            priceBadge.setImageResource(DrawableIds.PRICE_BADGE_LOW);
        }
        else {
            priceBadge.setImageResource(DrawableIds.PRICE_BADGE_HIGH);
        }
    }

    public final void setVipLevelImage() {
        // The loyalty level is used directly as an array index, so it must be within
        // Constants.VIP_LEVEL_IMG's bounds.
        int level = (int) CommonApplication.getInstance().getMainResponse().loyaltyLevel;
        vipImage.setImageResource(Constants.VIP_LEVEL_IMG[level]);
    }

    /**
     * A missing chips price point or view dismisses the dialog rather than showing an empty value.
     * The same rule holds for diamonds and for spins and scratches.
     */
    public final void setChipsValue() {
        if (pricePoint.chipsPricePoint == null || chipsText == null) {
            dismiss();
            return;
        }
        chipsText.setText(ChipsFormatter.format(pricePoint.chipsPricePoint.value));
    }

    public final void setDiamondsValue() {
        if (pricePoint.diamondsPricePoint == null || diamondsText == null) {
            dismiss();
            return;
        }
        diamondsText.setText(ChipsFormatter.format(pricePoint.diamondsPricePoint.value));
    }

    public final void setSpinsAndScratches() {
        if (pricePoint.luckyWheelSpins == null ||
                spinsText == null ||
                scratchesText == null ||
                spinsFrame == null ||
                spinsContainer == null) {
            dismiss();
            return;
        }
        // Only counts above 1 take the plural, so 0 renders as "0 Spin" and 1 as "1 Spin".
        if (pricePoint.luckyWheelSpins > 1) {
            spinsText.setText(pricePoint.luckyWheelSpins + " Spins");
        }
        else {
            spinsText.setText(pricePoint.luckyWheelSpins + " Spin");
        }
        if (pricePoint.scratches > 1) {
            scratchesText.setText(pricePoint.scratches + " Scratches");
        }
        else {
            scratchesText.setText(pricePoint.scratches + " Scratch");
        }

        // Both spin views are hidden even after their text is set.
        spinsFrame.setVisibility(View.GONE);
        spinsContainer.setVisibility(View.GONE);
    }

    public final void setIcons() {
        switch (bundleType) {
            case BLUE:
                break;
        }
        chipsIcon.setImageDrawable(wContext.getResources().getDrawable(DrawableIds.CHIPS));
        diamondsIcon.setImageDrawable(wContext.getResources().getDrawable(DrawableIds.DIAMONDS));
        luckyWheelIcon.setImageDrawable(wContext.getResources().getDrawable(DrawableIds.LUCKY_WHEEL));
        bundleIcon.setImageDrawable(wContext.getResources().getDrawable(DrawableIds.BUNDLE));
        buyButton.setBackgroundResource(DrawableIds.BUY_BUTTON_BACKGROUND);
    }

    public final void setBuyButtonPrice() {
        buyButton.setText("$" + pricePoint.parentPricePoint.price);
    }

    /**
     * A null price point dismisses before any setter can read it. After that, each setter may
     * dismiss on its own missing data, but the later steps still run.
     */
    public final void setupViews2() {
        if (pricePoint == null) {
            dismiss();
            return;
        }
        setPriceBadge();
        setVipLevelImage();
        setChipsValue();
        setDiamondsValue();
        setSpinsAndScratches();
        setIcons();
        // expires_in is passed as milliseconds to startCountdown.
        startCountdown(pricePoint.parentPricePoint.expires_in);
        setBuyButtonPrice();

        loyaltyText.setText("+" + pricePoint.parentPricePoint.loyalty_points);

        addTextShadows(expiresText, loyaltyText, infoText);
        addButtonShadows(buyButton);
    }

    public final void startCountdown(final long remainingTimeMillis) {
        // The interval ticks immediately, then once per second. Each tick maps to remaining minus
        // elapsed. For example, 5000 gives 5000, 4000, 3000, 2000, 1000. Ticks that are zero or
        // below are filtered out, so the text stays at the last positive value. Ticks are computed
        // on io and the text is written on the main thread.
        disposables.add(Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .map(sec -> remainingTimeMillis - sec * 1000L)
                .filter(millis -> millis > 0L)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> dismiss())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long millis) {
                        updateText(millis);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    private void updateText(long millis) {
                        // The value is clamped at zero before formatting, so the text is never a
                        // negative time.
                        final String text = BitmapLoader.formatCountdown(Math.max(0L, millis));

                        final String expiresIn = "Expires in:\n";
                        Spannable string = new SpannableString(expiresIn + text);
                        // The first two spans cover only the "Expires in:" label. The next two
                        // start where the label ends and cover exactly the formatted time, so each
                        // part gets its own color.
                        string.setSpan(new RelativeSizeSpan(1.1F), 0, expiresIn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        string.setSpan(new ForegroundColorSpan(ColorResources.getColor(wContext.getResources(), Colors.EXPIRES_HIGHLIGHT, null)), 0, expiresIn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        string.setSpan(new RelativeSizeSpan(1.1F), expiresIn.length(), expiresIn.length() + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        string.setSpan(new ForegroundColorSpan(ColorResources.getColor(wContext.getResources(), Colors.EXPIRES_TEXT, null)), expiresIn.length(), expiresIn.length() + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        expiresText.setLineSpacing(0, 1.15F);
                        expiresText.setText(string);
                    }
                }));
    }

    private void onBuyClick(View view) {
        listener.onBuy();
    }

    /**
     * Clears without disposing, so the same composite can accept a new countdown later. After
     * release has disposed it, this does nothing.
     */
    public void stopCountdown() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }

    public BundleOfferDialog(Context context, BundlePricePointResponse response, BundleOfferListener listener) {
        super(context, true, LayoutIds.BUNDLE_OFFER);
        this.context = context;
        this.pricePoint = response;
        this.listener = listener;
        // Created here, not in onCreate, so startCountdown always has a live composite to add to.
        this.disposables = new CompositeDisposable();
    }

    public interface BundleOfferListener {
        void onClosed();

        void onBuy();
    }
}
