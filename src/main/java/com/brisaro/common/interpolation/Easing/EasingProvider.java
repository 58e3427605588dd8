/*
 * Maps a progress value, normally from 0 to 1, onto easing curves for animation. apply picks a
 * curve by its Ease constant and either computes it inline or calls a public helper with fixed
 * parameters; the helpers can also be called directly. All methods are static and keep no state,
 * and several curves leave the 0 to 1 range on the way.
 */
package com.brisaro.common.interpolation.Easing;

@SuppressWarnings({"EmptyCatchBlock", "WeakerAccess", "unused"})
public class EasingProvider {

    // Any Ease constant without a case falls to default and returns time unchanged, giving linear
    // motion. Input is not clamped, so values outside 0 to 1 extrapolate the formulas.
    public static float apply(final Ease easing, float time) {
        switch (easing) {
            case QUAD_IN:
                return powerIn(time, 2);
            case QUAD_OUT:
                return powerOut(time, 2);
            case QUAD_IN_OUT:
                return powerInOut(time, 2);
            case CUBIC_IN:
                return powerIn(time, 3);
            case CUBIC_OUT:
                return powerOut(time, 3);
            case CUBIC_IN_OUT:
                return powerInOut(time, 3);
            case QUART_IN:
                return powerIn(time, 4);
            case QUART_OUT:
                return powerOut(time, 4);
            case QUART_IN_OUT:
                return powerInOut(time, 4);
            case QUINT_IN:
                return powerIn(time, 5);
            case QUINT_OUT:
                return powerOut(time, 5);
            case QUINT_IN_OUT:
                return powerInOut(time, 5);
            case SINE_IN:
                return (float)(1 - Math.cos(time * Math.PI / 2));
            case SINE_OUT:
                return (float)Math.sin(time * Math.PI / 2);
            case SINE_IN_OUT:
                return (float)(-0.5 * (Math.cos(Math.PI * time) - 1));
            case BACK_IN:
                // With the 1.7 overshoot constant, time 0.5 gives 0.25 * (1.35 - 1.7) = -0.0875,
                // so the curve dips below 0 before rising to 1.
                return (float)(time * time * ((1.7 + 1) * time - 1.7));
            case BACK_OUT:
                return (float)((time - 1) * (time - 1 ) * ((1.7 + 1) * (time - 1) + 1.7) + 1);
            case BACK_IN_OUT:
                return backInOut(time, 1.7f);
            case CIRC_IN:
                return (float) -(Math.sqrt(1 - time * time) - 1);
            case CIRC_OUT:
                return (float)Math.sqrt(1 - (time - 1) * (time - 1));
            case CIRC_IN_OUT:
                if ((time *= 2) < 1) {
                    return (float)(-0.5 * (Math.sqrt(1 - time * time) - 1));
                }
                // The left operand of the multiplication assigns time - 2 before the right one
                // reads time. Example: 0.75 is doubled to 1.5 and then shifted to -0.5, giving 0.5
                // * (sqrt(0.75) + 1), about 0.933.
                return (float)(0.5 * (Math.sqrt(1 - (time -= 2) * time) + 1));
            case BOUNCE_IN:
                return bounceIn(time);
            case BOUNCE_OUT:
                return bounceOut(time);
            case BOUNCE_IN_OUT:
                if (time < 0.5f) {
                    return bounceIn(time * 2) * 0.5f;
                }
                return bounceOut(time * 2 - 1) * 0.5f + 0.5f;
            case ELASTIC_IN:
                return elasticIn(time, 1, 0.3);
            case ELASTIC_OUT:
                return elasticOut(time, 1, 0.3);
            case ELASTIC_IN_OUT:
                return elasticInOut(time, 1, 0.45);
            case EXPO_IN:
                return (float)(Math.pow(2, 10 * (time - 1)) - 0.001);
            case EXPO_OUT:
                return (float)(-Math.pow(2, -10 * time) + 1);
            case EXPO_IN_OUT:
                if ((time *= 2) < 1) {
                    return (float)(0.5 * Math.pow(2, 10 * (time - 1)));
                }
                // --time runs before pow uses it, so the second half works on the doubled time
                // minus 1.
                return (float)(0.5 * (-Math.pow(2, -10 * --time) + 2));
            case SLOWMO:
                return slowMo(time, 0.7f, 0.7f);
            default:
                return time;
        }
    }

    public static float elasticIn(float time, double amplitude, double period) {
        double s;

        if (time == 0 || time == 1) {
            return time;
        }

        // s shifts the sine's phase. With amplitude 1, asin(1) is pi/2, so s = period / 4, which
        // is 0.075 for 0.3. An amplitude whose absolute value is below 1 gives asin an argument
        // beyond 1 and the result is NaN.
        s = period / (Math.PI * 2) * Math.asin(1 / amplitude);

        return -(float)(amplitude * Math.pow(2, 10 * (time - 1)) * Math.sin((time - 1 - s) * (Math.PI * 2) / period));
    }

    public static float elasticInOut(float time, double a, double p) {
        double s = p / (Math.PI * 2) * Math.asin(1 / a);
        time *= 2;

        if (time < 1) {
            return (float)(-0.5 * (a * Math.pow(2, 10 * (time -= 1)) * Math.sin((time - s) * (2 * Math.PI) / p)));
        }
        return (float)(a * Math.pow(2, -10 * (time -= 1)) * Math.sin((time - s) * (2 * Math.PI) / p) * 0.5 + 1);
    }

    public static float elasticOut(float time, double a, double p) {
        if(time == 0 || time == 1) {
            return time;
        }

        double s = p / (Math.PI * 2) * Math.asin(1 / a);
        return (float)(a * Math.pow(2, -10 * time) * Math.sin((time - s) * (Math.PI * 2) / p) + 1);
    }

    public static float powerIn(float time, double p) {
        return (float)Math.pow(time, p);
    }

    // Doubling time splits the range into two halves: the first is powerIn at half height and the
    // second mirrors it. With p = 2, time 0.25 gives 0.5² * 0.5 = 0.125, and 0.75 gives 1 - 0.5² *
    // 0.5 = 0.875.
    public static float powerInOut(float time, double p) {

        time = time * 2;

        if (time < 1) {
            return (float)((Math.pow(time, p)) * 0.5);
        }

        return (float)(1 - Math.abs(Math.pow(2 - time, p)) * 0.5);
    }

    public static float powerOut(float time, double p) {
        return (float)(1 - Math.pow(1 - time, p));
    }

    public static float backInOut(float time, float s) {
        // The overshoot is scaled for the in-out form, so 1.7 becomes 2.5925. At time 0.5 the
        // doubled value 1 takes the second branch and is shifted to -1, giving (1 * (-3.5925 +
        // 2.5925) + 2) * 0.5 = 0.5.
        s *= 1.525;

        float f2;
        if ((time *= 2) < 1) {
            f2 = time * time * ((s + 1) * time - s);
        } else {
            f2 = ((time -= 2) * time * ((s + 1) * time + s) + 2);
        }

        return (float)(f2 * 0.5);
    }

    public static float bounceOut(float time) {
        // piecewise parabolas, one per bounce
        if (time < (1 / 2.75)) {
            // 7.5625 is 2.75 squared, so this arc reaches exactly 1 at time 1 / 2.75. Each later
            // arc is centred in its segment with minima 0.75, 0.9375 and 0.984375. At time 1 the
            // last arc gives 7.5625 * (0.125 / 2.75)² + 0.984375 = 1.
            return (float)(7.5625 * time * time);
        } else if (time < (2 / 2.75)) {
            return (float)(7.5625 * (time -= (1.5 / 2.75)) * time + 0.75);
        } else if (time < (2.5 / 2.75)) {
            return (float)(7.5625 * (time -= (2.25 / 2.75)) * time + 0.9375);
        } else {
            return (float)(7.5625 * (time -= (2.625 / 2.75)) * time + 0.984375);
        }
    }

    public static float bounceIn(float time) {
        return 1 - bounceOut(1 - time);
    }

    public static float slowMo(float time, float linearRatio, float power) {

        if (time == 0 || time == 1) {
            return time;
        }

        // With apply's 0.7 values, a is 0.15 and b is 0.85, and between them f = 0.3 * time +
        // 0.35, a slow linear stretch that gives 0.44 at 0.3. The outer parts blend from 0 up to f
        // and from f up to 1 with fourth-power terms. They meet f at a and b and reach 1 at time
        // 1, because (1 - b) / a is 1.
        float r = (linearRatio > 1) ? 1 : linearRatio;
        float a = ((1 - r) / 2f);
        float b = a + r;
        float f = (0.5f - time) * (r == 1 ? 0 : power) + time;

        if (time < a) {
            return f - (1-(time / a)) * (1-(time / a)) * (1-(time / a)) * (1-(time / a)) * f;
        }

        if (time > b) {
            return f + (time - f) * ((time-b) / a) * ((time-b) / a) * ((time-b) / a) * ((time-b) / a);
        }

        return f;
    }
}
