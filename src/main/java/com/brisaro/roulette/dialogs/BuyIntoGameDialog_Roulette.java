/*
 * Lets a player pick a buy-in amount between a minimum and a maximum, using a slider or plus and
 * minus buttons that repeat while held, and reports the choice to registered listeners.
 * setConfiguration stores the bounds, seat and refill flag, derives a step size, refreshes the
 * display and decides whether to show the dialog. WrapperForSlider maps a long offset from
 * minBuyIn onto the SeekBar's int progress, and each progress change recomputes buyInAmount as
 * that offset plus minBuyIn. The slider and handler are created in onCreate, and refreshDisplay
 * does nothing until they exist. Buying in hides the dialog and calls onBuyIn on each listener,
 * while dismiss calls onAutoSitChanged.
 */
package com.brisaro.roulette.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.brisaro.common.dialogs.GeneralBigDialog;
import com.brisaro.common.util.FormatMoney;
import unnamed.AppLog;
import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.R;
import com.brisaro.roulette.interfaces.BuyIntoGameDialogListener;

import java.util.HashSet;
import java.util.Set;

public class BuyIntoGameDialog_Roulette extends GeneralBigDialog {

    /**
     * Milliseconds between repeated steps. It is reset to 250 on each release, and each repeat
     * lowers it by 10 down to a floor of 10.
     */
    public int                       repeatDelay;
    public long                      increment;
    public long                      minBuyIn;
    public long                      maxBuyIn;
    public long                      configuredMaxBuyIn;
    /**
     * Derived in updateBuyInAmount as the slider's offset plus minBuyIn. The steppers read it to
     * compute their next offset.
     */
    public long                      buyInAmount;
    public int                       seatId;
    public Handler                   handler;
    // Keeps stepping the amount down while the minus button is held, a little faster each time
    public Runnable minusRepeater = new Runnable() {
        @Override public void run() {
            long wBuyIn = buyInAmount;
            if (wBuyIn > minBuyIn) {
                // updateProgress takes an offset from minBuyIn, so minBuyIn is subtracted.
                // buyInAmount itself is rewritten by the slider's change listener when the
                // progress moves.
                slider.updateProgress(wBuyIn - increment - minBuyIn);
                // After a release resets the delay to 250, the repeats wait 240, 230 and so on,
                // and reach the floor of 10 after 24 steps.
                repeatDelay = Math.max(repeatDelay - 10, 10);
                // Reposting itself keeps the loop going until ACTION_UP removes it or the amount
                // reaches its bound.
                handler.postDelayed(this, repeatDelay);
            }
        }
    };

    // Keeps stepping the amount up while the plus button is held, a little faster each time
    public Runnable plusRepeater = new Runnable() {
        @Override public void run() {
            long wBuyIn = buyInAmount;
            if (wBuyIn < maxBuyIn) {
                slider.updateProgress(wBuyIn + increment - minBuyIn);
                repeatDelay = Math.max(repeatDelay - 10, 10);
                handler.postDelayed(this, repeatDelay);
            }
        }
    };

    /**
     * A HashSet, so registering the same listener twice adds it only once.
     */
    public Set<BuyIntoGameDialogListener>  listeners;
    public WrapperForSlider slider;
    /**
     * Cleared in onCreate and checked in setConfiguration to hold back showing a refill.
     */
    public boolean                         pendingToShow;
    public boolean                         refill;
    /**
     * Set once a refill buy-in has been sent, and blocks further refill shows until a non-refill
     * configuration or onCreate clears it.
     */
    public boolean                         refillPending;

    @BindView(R.id.buyIntoGameDialogRoulette_tvBuyInAmount)
    public MyTextView wTV_buyInAmount;
    @BindView(R.id.buyIntoGameDialogRoulette_tvMaxBuyInAmountValue) public MyTextView wTV_maxBuyInAmountValue;
    @BindView(R.id.buyIntoGameDialogRoulette_tvMinBuyInAmountValue) public MyTextView wTV_minBuyInAmountValue;

    public BuyIntoGameDialog_Roulette(Context context) {
        super(context, R.layout.buy_into_game_dialog_layout);
        // This listener is created but never attached to any view
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        };
        listeners = new HashSet<BuyIntoGameDialogListener>();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Listeners are told after the superclass has closed the dialog, with the refill flag as
        // it stands at that moment.
        notifyDismissed();
    }

    @OnClick(R.id.buyIntoGameDialogRoulette_btnBuyIntoGame)
    public void doOnClickBTN_buyIntoGame() {
        // hide() rather than dismiss() is used, so buying in does not fire onAutoSitChanged, which
        // only dismiss sends.
        hide();
        notifyBuyIntoGame();
    }

    @OnTouch(R.id.buyIntoGameDialogRoulette_btnMinus)
    public boolean doOnTouchBTN_minus(View pView, MotionEvent pEvent) {
        switch (pEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Repetition starts only after a 500 ms hold. A short tap gets its single step on
                // ACTION_UP.
                handler.postDelayed(minusRepeater, 500);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Removing the queued repeater stops the loop. Resetting the delay makes the next
                // hold start slowly again. The release itself then applies one more step.
                handler.removeCallbacks(minusRepeater);
                repeatDelay = 250;
                long wBuyIn = buyInAmount;
                if (wBuyIn > minBuyIn) {
                    slider.updateProgress(wBuyIn - increment - minBuyIn);
                }
                break;
            }
        }
        // Consuming the gesture makes the view keep sending events, so the ACTION_UP that stops
        // the repeater reaches this handler.
        return true;
    }

    @OnTouch(R.id.buyIntoGameDialogRoulette_btnPlus)
    public boolean doOnTouchBTN_plus(View pView, MotionEvent pEvent) {
        switch (pEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                handler.postDelayed(plusRepeater, 500);
                break;
            }
            case MotionEvent.ACTION_UP: {
                handler.removeCallbacks(plusRepeater);
                repeatDelay = 250;
                long wBuyIn = buyInAmount;
                if (wBuyIn < maxBuyIn) {
                    slider.updateProgress(wBuyIn + increment - minBuyIn);
                }
                break;
            }
        }
        return true;
    }

    public void addListener(BuyIntoGameDialogListener pListener) {
        listeners.add(pListener);
    }

    public final void notifyBuyIntoGame() {
        for (BuyIntoGameDialogListener wListener : listeners) {
            AppLog.log("buyinto", "emitBuyIntoGameButtonPressed.wFlag_refill:" + refill);
            // The flag is set inside the loop, so with no listeners registered refillPending stays
            // unchanged.
            if (refill)
                refillPending = true;
            wListener.onBuyIn(buyInAmount, seatId, refill);
        }
    }

    public final void notifyDismissed() {
        for (BuyIntoGameDialogListener wListener : listeners) {
            // Each listener receives the refill flag as it stands at dismissal.
            wListener.onAutoSitChanged(refill);
        }
    }

    public long getMinBuyIn() {
        return minBuyIn;
    }

    public void setConfiguration(boolean pRefill,
                                  long pMax,
                                  long pMin,
                                  long pBuyInAmountDefaultValue,
                                  int pSeatId) {
        // The cap of 10^10 is applied before the comparison, so a pMin above the cap also causes a
        // throw.
        if (pMax > Math.pow(10, 10)) {
            pMax = (long) Math.pow(10, 10);
        }
        // Equal bounds are allowed and give a slider range of 0.
        if (pMax < pMin)
            throw new IllegalArgumentException();
        minBuyIn = pMin;
        configuredMaxBuyIn = pMax;
        maxBuyIn = pMax;
        seatId = pSeatId;
        refill = pRefill;

        // One step of the plus/minus buttons is one percent of the range, at least 1
        increment = Math.round((long) ((pMax - pMin) * 0.01F));
        // The cast to long truncates before rounding. A range of 150 gives 1.5, which becomes 1,
        // and any range under 100 gives 0, which is raised to 1 here.
        if (increment == 0)
            increment = 1;

        // Before onCreate the slider is null and nothing is drawn. onCreate calls refreshDisplay
        // again once the views are bound.
        refreshDisplay();
        AppLog.log("buyinto", "setConfiguration(allvalues) wFlag_refill: " + pRefill + " wFlag_refillHasBeenPending: " + refillPending + " " + "wFlag_isPendingToShow: " + pendingToShow);
        // A non-refill configuration always shows the dialog and clears any outstanding refill.
        if (!pRefill) {
            refillPending = false;
            this.show();
        } else {
            // A refill is shown only if no refill buy-in is outstanding and pendingToShow is
            // false.
            if (refillPending || pendingToShow)
                return;
            else {
                this.show();
                // show() may run onCreate, which resets refill, so it is set again here.
                refill = pRefill;
            }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // These resets run on the first show. This is why setConfiguration restores refill right
        // after calling show().
        refill = false;
        refillPending = false;
        pendingToShow = false;

        // The SeekBar is looked up inside its enclosing custom view rather than directly in the
        // dialog layout.
        SeekBar wSlider = (SeekBar) findViewById(R.id.buyIntoGameDialogRoulette_VagViewSeekbar).findViewById(R.id.vagCustomSeekbar_seekbar);

        slider = new WrapperForSlider(wSlider);
        slider.setChangeListener(new WrapperForSliderChangeListener() {
            @Override
            public void onValueChanged() {
                updateBuyInAmount();
            }
        });

        // The Handler is bound to the thread that runs onCreate, so both repeaters run on that
        // thread.
        handler = new Handler();
        repeatDelay = 250;
        refreshDisplay();
    }

    public final void refreshDisplay() {
        if (slider != null) {
            // The slider works in offsets from minBuyIn. For example, a minimum of 100 and a
            // maximum of 10,100 give a range of 10,000.
            slider.setRange(maxBuyIn - minBuyIn);

            wTV_minBuyInAmountValue.setText(FormatMoney.formatAbbreviated(minBuyIn));
            wTV_maxBuyInAmountValue.setText(FormatMoney.formatAbbreviated(maxBuyIn));
            // Moving to the full range makes the amount start at maxBuyIn.
            slider.updateProgress(slider.getRange());
            wTV_buyInAmount.setText(FormatMoney.formatAbbreviated(buyInAmount));
            // updateProgress has already stored the full range as the value, so this sets
            // buyInAmount to maxBuyIn even when setProgress fires no change callback because the
            // progress is unchanged.
            updateBuyInAmount();
        }
    }

    public final void updateBuyInAmount() {
        // For example, an offset of 2,500 with a minimum of 100 gives 2,600.
        buyInAmount = slider.getValue() + minBuyIn;
        wTV_buyInAmount.setText(FormatMoney.formatAbbreviated(buyInAmount));
    }

    /**
     * Keeps a long value from 0 to range next to the SeekBar's int progress, so amounts larger
     * than an int can still be shown proportionally.
     */
    public class WrapperForSlider {
        public long range, value;
        public SeekBar seekBar;

        public WrapperForSlider(SeekBar pSeekBar) {
            seekBar = pSeekBar;
        }

        public final void setChangeListener(final WrapperForSliderChangeListener pListener) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar pSeekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar pSeekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar pSeekBar, int pProgress, boolean b) {
                    // Scaling through the int progress loses precision on large ranges, so the
                    // recomputed value can be off slightly from what updateProgress stored.
                    value = (long) (getRange() * (pSeekBar.getProgress() / (double) pSeekBar.getMax()));
                    pListener.onValueChanged();

                }
            });
        }

        public final long getRange() {
            return range;
        }

        public final long getValue() {
            return value;
        }

        public final void setRange(long pRange) {
            // The SeekBar max is fixed at Integer.MAX_VALUE for the finest resolution, and the
            // real long range is kept in range.
            seekBar.setMax(Integer.MAX_VALUE);
            range = pRange;
        }

        public final void updateProgress(long pValue) {
            value = pValue;
            // An offset of 5,000 in a range of 10,000 gives progress of about 1,073,741,823. With
            // a range of 0, the value 0/0 is NaN, which casts to progress 0.
            int wProgress = (int) (seekBar.getMax() * ((double) pValue / range));
            // When the progress actually changes, the SeekBar calls onProgressChanged, which
            // recomputes value from the progress and updates buyInAmount.
            seekBar.setProgress(wProgress);
        }
    }

    /**
     * Called after the wrapper has recomputed its value from the SeekBar progress.
     */
    public interface WrapperForSliderChangeListener {
        void onValueChanged();
    }

}
