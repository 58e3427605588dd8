/*
 * Counts down to a deadline and writes the time left, after an optional prefix, into a text view
 * on each tick, then once more as zero on finish. Both constructors start the timer at once.
 */
package com.brisaro.common.util.animation;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

public class MyCountDownTimer extends CountDownTimer{

    public MyTextView textView;
    public String prefix;

    public MyCountDownTimer(MyTextView textView, String prefix,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.prefix = prefix;
        start();
    }

    public MyCountDownTimer(MyTextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        // An empty prefix keeps the string concatenation in updateText from printing a literal
        // "null".
        prefix = "";
        start();
    }

    public void updateText(long millisUntilFinished)
    {
        if (textView == null)
            return;

        // Values at or below zero are clamped to 0, so the text never shows a negative duration.
        if (millisUntilFinished > 0)
            textView.setText(prefix + Utilities.formatDuration(millisUntilFinished));
        else
            textView.setText(prefix + Utilities.formatDuration(0));
    }

    @Override
    public void onFinish() {
        updateText(0);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        updateText(millisUntilFinished);
    }


}
