/*
 * Lets a player pick a buy-in amount between a minimum and a maximum, using a seek bar and
 * press-and-hold plus and minus buttons, then reports the choice to registered listeners. A caller
 * calls configure, which stores the range and shows the dialog. onCreate then binds the views and
 * builds the SeekBarController, and updateViews pushes the range into it. Every seek bar change
 * passes through the controller's listener into updateCurrentValue, which keeps currentValue equal
 * to minValue plus the bar's offset.
 */
package unnamed;

import com.brisaro.common.util.FormatMoney;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.brisaro.common.dialogs.GeneralBigDialog;
import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.R;

import java.util.HashSet;
import java.util.Set;

public class BuyIntoGameDialog extends GeneralBigDialog {

    public long minValue;
    public long maxValue;
    public long maxConfig;
    public MyTextView buyInAmountText;
    public MyTextView minBuyInText;
    public MyTextView maxBuyInText;
    public long currentValue;
    public boolean refillFlag;
    public int reserve;
    public SeekBarController seekBarController;
    /**
     * As a HashSet, this keeps one copy of a listener added twice, and the order in which
     * listeners are notified is not defined.
     */
    public Set listeners;
    public boolean refillPending;
    public boolean pendingToShow;
    public long step;
    public Handler handler;
    /**
     * Milliseconds between repeats while a button is held; it starts at baseDelay and shrinks as
     * the hold continues.
     */
    public int delay;
    public final int baseDelay = 250;
    public boolean showPending;

    public BuyIntoGameDialog(Context context) {
        super(context, R.layout.buy_into_game_dialog_layout);
        listeners = new HashSet();
    }

    public final void __bindViews() {
        minBuyInText = findViewById(R.id.buyIntoGameDialogRoulette_tvMinBuyInAmountValue);
        buyInAmountText = findViewById(R.id.buyIntoGameDialogRoulette_tvBuyInAmount);
        maxBuyInText = findViewById(R.id.buyIntoGameDialogRoulette_tvMaxBuyInAmountValue);
    }

    public final void __bindClicks() {
        findViewById(R.id.buyIntoGameDialogRoulette_btnBuyIntoGame).setOnClickListener(this::__buyIntoGameButtonClicked);
        findViewById(R.id.buyIntoGameDialogRoulette_btnMinus).setOnTouchListener(this::__minusButtonTouch);
        findViewById(R.id.buyIntoGameDialogRoulette_btnPlus).setOnTouchListener(this::__plusButtonTouch);
    }

    private void __buyIntoGameButtonClicked(View view) {
        onBuyClicked();
    }

    private boolean __minusButtonTouch(View view, MotionEvent event) {
        return handleMinusTouch(view, event);
    }

    private boolean __plusButtonTouch(View view, MotionEvent event) {
        return handlePlusTouch(view, event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        notifyDismissed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        __bindViews();
        __bindClicks();
        refillFlag = false;
        refillPending = false;
        pendingToShow = false;
        showPending = false;
        SeekBar seekbar = findViewById(R.id.buyIntoGameDialogRoulette_VagViewSeekbar).findViewById(R.id.vagCustomSeekbar_seekbar);
        seekBarController = new SeekBarController(seekbar);
        seekBarController.setChangeListener(new ProgressListener() {
            @Override
            public void onValueChanged() {
                updateCurrentValue();
            }
        });
        handler = new Handler();
        delay = 250;
        updateViews();
    }

    /**
     * Maps a long offset range onto the SeekBar's int positions by working in fractions of the
     * bar's maximum.
     */
    public class SeekBarController {

        public SeekBar seekBar;
        public long progressValue;
        public long maxValue;

        public SeekBarController(SeekBar seekBar) {
            this.seekBar = seekBar;
        }

        public final long getProgressValue() {
            return progressValue;
        }

        public final void setMaxValue(long value) {
            seekBar.setMax(Integer.MAX_VALUE);
            maxValue = value;
        }

        public final void setChangeListener(ProgressListener listener) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Converts the bar position back to a long offset and truncates it. With
                    // maxValue 4900 and the bar at its maximum, the ratio is 1.0 and progressValue
                    // becomes 4900.
                    progressValue = (long) (maxValue * ((double) seekBar.getProgress() / seekBar.getMax()));
                    listener.onValueChanged();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        public final long getMaxValue() {
            return maxValue;
        }

        public final void updateProgress(long value) {
            progressValue = value;
            // After storing the offset, this scales it to a bar position. setProgress fires
            // onProgressChanged when the position changes, and that recomputes progressValue from
            // the position and updates currentValue.
            int progress = (int) (seekBar.getMax() * (((double) value) / maxValue));
            seekBar.setProgress(progress);
        }
    }

    /**
     * Hides before notifying. Hide does not go through dismiss, so listeners get onBuyIntoGame but
     * not onDismissed.
     */
    public void onBuyClicked() {
        hide();
        notifyBuyIn();
    }

    /**
     * Holding the minus button starts incrementRunnable after 500 ms, which keeps lowering the
     * amount. Releasing it stops the repeats, resets the delay and applies one more step.
     * Returning true consumes the gesture, so the UP event arrives here.
     */
    public boolean handleMinusTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.postDelayed(incrementRunnable, 500);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(incrementRunnable);
            delay = baseDelay;
            if (currentValue > minValue) {
                // Progress is an offset from minValue, hence the subtraction. With minValue 100,
                // currentValue 600 and step 49, the bar moves to offset 451, which gives 551.
                seekBarController.updateProgress(currentValue - step - minValue);
            }
        }
        return true;
    }

    public Runnable incrementRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentValue > minValue) {
                seekBarController.updateProgress(currentValue - step - minValue);
                // Each repeat comes 10 ms sooner, down to 10 ms: 240, 230 and so on, reaching the
                // floor after 24 repeats.
                delay = Math.max(delay - 10, 10);
                handler.postDelayed(this, delay);
            }
        }
    };

    public Runnable decrementRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentValue < maxValue) {
                seekBarController.updateProgress(currentValue + step - minValue);
                delay = Math.max(delay - 10, 10);
                handler.postDelayed(this, delay);
            }
        }
    };

    public View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BuyIntoGameDialog.this.dismiss();
        }
    };

    public boolean handlePlusTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.postDelayed(decrementRunnable, 500);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(decrementRunnable);
            delay = baseDelay;
            if (currentValue < maxValue) {
                seekBarController.updateProgress(currentValue + step - minValue);
            }
        }
        return true;
    }

    public final void updateCurrentValue() {
        long value = seekBarController.getProgressValue() + minValue;
        currentValue = value;
        buyInAmountText.setText(FormatMoney.formatAbbreviated(value));
    }

    /**
     * Does nothing until onCreate has built the controller. After that it sets the bar's range to
     * maxValue minus minValue and starts the selection at the full range, so the default amount is
     * maxValue.
     */
    public final void updateViews() {
        if (seekBarController != null) {
            seekBarController.setMaxValue(maxValue - minValue);
            minBuyInText.setText(FormatMoney.formatAbbreviated(minValue));
            maxBuyInText.setText(FormatMoney.formatAbbreviated(maxValue));
            seekBarController.updateProgress(seekBarController.getMaxValue());
            buyInAmountText.setText(FormatMoney.formatAbbreviated(currentValue));
            updateCurrentValue();
        }
    }

    public long getMinValue() {
        return minValue;
    }

    /**
     * The maximum is capped before the check, so a minimum above 10^10 throws
     * IllegalArgumentException. An equal minimum and maximum are accepted. The values are stored
     * before show, so onCreate's own updateViews sees them.
     */
    public void configure(boolean wFlag_refill, long wMaxValue, long wMinValue, long wDefValue, int wReserve) {
        if (wMaxValue > Math.pow(10, 10)) { // cap the maximum at 10^10
            wMaxValue = (long) Math.pow(10, 10);
        }
        if (wMaxValue < wMinValue) {
            throw new IllegalArgumentException();
        }
        minValue = wMinValue;
        maxConfig = wMaxValue;
        maxValue = wMaxValue;
        reserve = wReserve;
        refillFlag = wFlag_refill;
        // This is one percent of the range, truncated. A range under 100 gives 0; for example, 50
        // × 0.01 = 0.5 becomes 0, and the check below raises it to 1.
        step = Math.round((long) ((wMaxValue - wMinValue) * 0.01f));
        if (step == 0) {
            step = 1;
        }
        updateViews();

        AppLog.log("buyinto", "setConfiguration(allvalues) wFlag_refill: "
                + wFlag_refill
                + " wFlag_refillHasBeenPending: "
                + refillPending
                + " wFlag_isPendingToShow: "
                + pendingToShow);

        // Without refill, the dialog always opens and a pending refill is cleared. With refill, it
        // opens only when neither refillPending nor pendingToShow is set; otherwise nothing is
        // shown.
        if (!wFlag_refill) {
            refillPending = false;
            show();
        } else if (!refillPending && !pendingToShow) {
            show();
            // show() may run onCreate, which resets refillFlag, so it is set again here.
            refillFlag = wFlag_refill;
            showPending = true;
        }
    }

    public void addListener(BuyIntoGameListener listener) {
        listeners.add(listener);
    }

    /**
     * A refill buy sets refillPending, which stops later refill configure calls from showing the
     * dialog until a non-refill configure clears it. With no listeners, neither flag changes.
     */
    public final void notifyBuyIn() {
        for (Object listener : listeners) {
            BuyIntoGameListener _listener = (BuyIntoGameListener) listener;
            AppLog.log("buyinto", "emitBuyIntoGameButtonPressed.wFlag_refill:" + refillFlag);
            if (refillFlag) {
                refillPending = true;
            }
            _listener.onBuyIntoGame(currentValue, reserve, refillFlag);
            showPending = false;
        }
    }

    public final void notifyDismissed() {
        for (Object listener : listeners) {
            BuyIntoGameListener _listener = (BuyIntoGameListener) listener;
            _listener.onDismissed(refillFlag);
            showPending = false;
        }
    }

    public interface ProgressListener {
        void onValueChanged();
    }
}
