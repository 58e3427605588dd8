/*
 * Counts down and writes the prefixed remaining time into a text view on each tick, then a zero
 * reading when it finishes. Both constructors call start(), so ticking begins as soon as the timer
 * is built.
 */
package unnamed;

import android.os.CountDownTimer;

import com.brisaro.common.views.MyTextView;

public class TextCountDownTimer extends CountDownTimer {
    public MyTextView textView;
    public String prefix;

    public TextCountDownTimer(MyTextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.prefix = "";
        this.start();
    }

    public TextCountDownTimer(MyTextView textView, String prefix, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.prefix = prefix;
        this.start();
    }


    @Override
    public void onTick(long millisUntilFinished) {
        updateText(millisUntilFinished);
    }


    @Override
    public void onFinish() {
        updateText(0);
    }

    /**
     * A null textView makes this a no-op, so setting the field to null stops updates without
     * cancelling the timer.
     */
    public void updateText(long remainingDuration) {
        if (textView == null) {
            return;
        }
        // Any non-positive value is formatted as 0. For example, -5 shows the same text as
        // onFinish, so the display never goes negative.
        if (remainingDuration > 0) {
            textView.setText(prefix + ViewUtils.formatDurationCompact(remainingDuration));
        } else {
            textView.setText(prefix + ViewUtils.formatDurationCompact(0L));
        }
    }

}
