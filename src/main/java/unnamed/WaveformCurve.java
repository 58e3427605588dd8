/*
 * Holds a piecewise-linear curve over positions 0 to 1 and uses its integral to drive the phase of
 * a periodic wave. addPoint inserts sorted points and clears the integral table. normalize scales
 * the values and rebuilds cumulative trapezoid integrals, and valueAt and integralAt interpolate
 * between points. waveValue and derivativeAt evaluate the wave chosen by shape, with shape 7 using
 * the ShapeTable that setShape looks up by name.
 */
package unnamed;

import java.util.Arrays;

public class WaveformCurve {
    public float[] values = new float[0];
    public double[] positions = new double[0];
    public double[] integrals;
    public int shape;
    public String shapeName;
    public ShapeTable evaluator;
    public double twoPi = 2 * Math.PI;
    public boolean normalized = false;

    /**
     * For positions [0, 1], adding 0.5 gives insertion point 1; the arrays grow to three, the tail
     * shifts right and the point lands at index 1, giving [0, 0.5, 1].
     */
    public void addPoint(double position, float value) {
        int counter = (values).length + 1;
        int n = Arrays.binarySearch(positions, position);
        if (n < 0) {
            n = - n - 1;
        }
        positions = Arrays.copyOf(positions, counter);
        values = Arrays.copyOf(values, counter);
        // The integrals reset to zeros, so integralAt gives meaningful results only after
        // normalize runs again.
        integrals = new double[counter];
        System.arraycopy(positions, n, positions, n+1, counter - n - 1);
        System.arraycopy(values, n, values, n+1, counter - n - 1);
        positions[n] = position;
        values[n] = value;
        normalized = false;
    }

    public double valueAt(double x) {
        if (x <= 0) {
            x = 1.0E-5;
        } else if (x >= 1) {
            x = 0.999999;
        }
        int n = Arrays.binarySearch(positions, x);
        double x2;
        double y2;
        if (n > 0) {
            return values[n];
        } else if (n == 0) {
            return 0.0D;
        } else {
            // With positions [0, 0.5, 1] and values [0, 2, 0], x = 0.25 gives insertion point 1,
            // slope 4 and intercept 0, so the result is 1.0. This branch needs one point below x
            // and one above it.
            n = (-n - 1);
            float y1 = values[n];
            double tmpMinus;
            x2 = positions[n];
            float y0 = values[n-1];
            double x1 = positions[n-1];
            double t0 = (y1 - y0) / (x2 - x1);
            tmpMinus = y0 - t0 * x1;
            y2 = tmpMinus + x * t0;
        }
        return y2;
    }

    public double integralAt(double positionIn) {
        double position = positionIn;
        if (position < 0) {
            position = 0;
        } else if (position > 1) {
            position = 1;
        }
        int n = Arrays.binarySearch(positions, position);
        double p2;
        if (n > 0) {
            p2 = integrals[n];
        } else if (n == 0) {
            p2 = 0.0D;
        } else {
            n = (-n - 1);
            float y1 = values[n];
            double position2 = positions[n];
            float y0 = values[n - 1];
            double positionIn2 = positions[n - 1];
            double t0 = (y1 - y0) / (position2 - positionIn2);
            double t1 = y0 - t0 * positionIn2;
            double positionIn1 = position - positionIn2;
            double positionIn0 = integrals[n-1];
            // Integrates the line y = t0*p + t1 from the left point to the position and adds the
            // stored integral there. After normalize, the example points give values [0, 4, 0] and
            // integrals [0, 1, 2], so position 0.25 yields 0.25.
            double t01 = t0 * (position * position - positionIn2 * positionIn2) / 2.0;
            p2 = positionIn0 + t1 * positionIn1 + t01;
        }
        return p2;
    }

    public double derivativeAt(double period, double phase, double aconst) {
        double p = period;
        // The phase advances with position at the rate given by the curve value.
        double ph = phase + integralAt(p);
        // aconst shifts the amplitude; shape 7 ignores amp and returns the table slope at the
        // fractional part of the phase.
        double amp = aconst + valueAt(p);
        switch (shape) {
            case 3: {
                return 2.0 * amp;
            }
            case 5: {
                return - twoPi * amp * Math.sin(twoPi * ph);
            }
            case 6: {
                return amp * 4.0 * (((ph * 4.0 + 2.0) % 4.0) - 2) ;
            }
            case 1: {
                return 0;
            }
            case 4: {
                return -2.0 * amp;
            }
            case 2: {
                return amp * 4.0 * (Math.signum(((ph * 4.0 + 3.0) % 4.0) - 2));
            }
            case 7: {
                return evaluator.slope(ph%1, 0);
            }
            default: {
                return amp * twoPi * Math.cos(twoPi * ph);
            }
        }
    }

    public double waveValue(double period, double phase) {
        double p = period;
        double ph = phase + integralAt(p);
        switch (shape) {
            // For ph = 0.25, (0.5 + 1) % 2 - 1 gives 0.5, on a ramp that rises from -1 to 1 over
            // each cycle.
            case 3: {
                return ((ph * 2.0 + 1.0) % 2.0) - 1.0;
            }
            case 6: {
                double tmp = 1 - Math.abs((ph * 4) % 4 - 2);
                return tmp * tmp;
            }
            case 1: {
                return Math.signum(0.5 - (ph) % 1.0);
            }
            case 5: {
                return Math.cos(twoPi * ph);
            }
            case 4: {
                return 1.0 - ((ph * 2.0 + 1.0) % 2.0);
            }
            case 2: {
                return 1.0 - Math.abs((ph * 4.0 + 1.0) % 4.0 - 2);
            }
            case 7: {
                return evaluator.value(ph%1.0, 0);
            }
            default: {
                return Math.sin(twoPi * ph);
            }
        }
    }
    public void normalize() {
        double max = 0.0;
        double integral = 0.0;
        double  d;
        int i;
        for (i = 0; i < values.length; i++) {
            d = values[i];
            max += d;
        }

        for (i = 1; i < values.length; i++) {
                integral += 0.5D * (values[i-1] + values[i]) * (positions[i] - positions[i-1]);
        }

        // Dividing the sum of the values by the trapezoid area makes the area after scaling equal
        // that sum; this needs a nonzero area.
        double coeff = max / integral;

        for (i = 0; i < values.length; i++) {
            values[i] *= coeff;
        }

        integrals[0] = 0.0D;
        for (i=1; i < values.length; i++) {
            double x = 0.5D * (values[i-1] + values[i]) * (positions[i] - positions[i-1]);

            integrals[i] = integrals[i-1] + x;
        }
        normalized = true;
    }

    public void setShape(int shape, String name) {
        this.shape = shape;
        shapeName = name;
        // A null name leaves the previous evaluator in place.
        if (name != null) {
            evaluator = ShapeTable.fromName(name);
        }
    }

    @Override
    public String toString() {
        String str = "pos =" + Arrays.toString(positions) + " " +
            "period=" + Arrays.toString(values);
        return str;
    }

}
