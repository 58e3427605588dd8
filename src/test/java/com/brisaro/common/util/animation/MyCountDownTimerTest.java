package com.brisaro.common.util.animation;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.brisaro.common.views.MyTextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The countdown text of the offers, the piggy bank and the daily bonus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyCountDownTimerTest {

    @Test
    public void showsThePrefixAndTheTimeLeftThenZeroWhenItEnds() {
        MyTextView text = new MyTextView(RuntimeEnvironment.getApplication());
        MyCountDownTimer timer = new MyCountDownTimer(text, "Collect in:\n", 60000, 1000);
        // Cancelled at once, so only the calls below write the text.
        timer.cancel();

        // 3725000 ms is 1 h 2 min 5 s: hours show as a third field.
        timer.onTick(3725000);
        assertEquals("Collect in:\n01:02:05", text.getText().toString());
        // Under an hour only minutes and seconds show.
        timer.onTick(59000);
        assertEquals("Collect in:\n00:59", text.getText().toString());
        // 90061000 ms is 1 d 1 h 1 min 1 s.
        timer.onTick(90061000);                       // with days, seconds are left out
        assertEquals("Collect in:\n1d 01:01", text.getText().toString());
        timer.onTick(-1);                              // a late tick shows zero, not a negative time
        assertEquals("Collect in:\n00:00", text.getText().toString());
        timer.onFinish();
        assertEquals("Collect in:\n00:00", text.getText().toString());
    }
}
