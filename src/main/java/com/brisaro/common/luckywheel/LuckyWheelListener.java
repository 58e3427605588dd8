/*
 * Callbacks for the start, finish and cancellation of a spin. The finish callback carries one
 * boolean.
 */
package com.brisaro.common.luckywheel;

public interface LuckyWheelListener {
    void onSpinStarted();
    void onSpinFinished(boolean b);
    void onSpinCanceled();
}
