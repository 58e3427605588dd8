/*
 * Shared TypeEvaluator instances for animating enum and Boolean properties, which have no
 * in-between values. Each one ignores the fraction and the start value and returns the end value,
 * so an animator using it sets the property straight to its target rather than blending.
 */
package com.brisaro.roulette.graphics;

import android.animation.TypeEvaluator;

public class TypeEvaluators {

    /**
     * Each field is public, static and not final, so any caller may replace it.
     */
    public static TypeEvaluator<RoundEndMessage.State> inGameMessageStateEvaluator = new TypeEvaluator<RoundEndMessage.State>() {
        public RoundEndMessage.State evaluate(float fraction, RoundEndMessage.State startValue, RoundEndMessage.State endValue) {
            return endValue;
        }
    };

    public static TypeEvaluator<Seat.State> seatStateEvaluator = new TypeEvaluator<Seat.State>() {
        public Seat.State evaluate(float fraction, Seat.State startValue, Seat.State endValue) {
            return endValue;
        }
    };

    /**
     * For example, fraction 0.3 from false to true already yields true.
     */
    public static TypeEvaluator<Boolean> booleanEvaluator = new TypeEvaluator<Boolean>() {
        public Boolean evaluate(float fraction, Boolean startValue, Boolean endValue) {
            return endValue;
        }
    };

    public static TypeEvaluator<Chip.State> chipStateEvaluator = new TypeEvaluator<Chip.State>() {
        public Chip.State evaluate(float fraction, Chip.State startValue, Chip.State endValue) {
            return endValue;
        }
    };

    public static TypeEvaluator<Speak.State> speakStateEvaluator = new TypeEvaluator<Speak.State>() {
        public Speak.State evaluate(float fraction, Speak.State startValue, Speak.State endValue) {
            return endValue;
        }
    };

    public static TypeEvaluator<GiftReceived.State> giftReceivedStateEvaluator = new TypeEvaluator<GiftReceived.State>() {
        public GiftReceived.State evaluate(float fraction, GiftReceived.State startValue, GiftReceived.State endValue) {
            return endValue;
        }
    };

}
