/*
 * Interpolates vector-valued samples linearly between consecutive time points. It expects times in
 * ascending order, with one row of values per time, and keeps the arrays it is given. Each getPos
 * finds the segment containing t and blends that segment's two end rows. Outside the sampled
 * range, getPos either extends the end segment's slope (extrapolate, the default) or holds the end
 * row. getSlope returns a segment's difference quotient. The array getPos variants store its
 * result in the shared slopeBuffer, so concurrent calls on one instance share that buffer.
 */
package unnamed;

public class PiecewiseLinearInterpolator extends Interpolator2 {
    public double[] times;
    public double[][] values;
    /**
     * Scratch space one value row wide, filled by getSlope when the array getPos variants
     * extrapolate.
     */
    public double[] slopeBuffer;
    public boolean extrapolate = true;
    /**
     * Set to 0 by the constructor when rows have more than two components; the getPos methods do
     * not read it.
     */
    public double extrapolationValue = Double.NaN;

    public PiecewiseLinearInterpolator(double[] times, double[][] values) {
        int numPoints = times.length;
        // The row width comes from values[0], so values must hold at least one row; an empty array
        // throws.
        int valueDimension = values[0].length;
        this.slopeBuffer = new double[valueDimension];
        this.times = times;
        this.values = values;
        if (valueDimension > 2) {
            double lastx = 0.0D;
            double lasty = 0.0D;

            for(int i = 0; i < times.length; ++i) {
                double x = values[i][0];
                double y = values[i][0];
                if (i > 0) {
                    double dx = x - lastx;
                    double dy = y - lasty;
                    Math.hypot(dx, dy);
                }

                lastx = x;
                lasty = x;
            }

            this.extrapolationValue = 0.0D;
        }

    }

    @Override
    public double[] getTimePoints() {
        return this.times;
    }

    @Override
    public double getPos(double t, int k) {
        int MAX_NUM_POINTS = this.times.length;
        if (this.extrapolate) {
            // Before the first time, the line of the first segment is extended, because getSlope
            // clamps t to that segment. With times 0,1,2 and values 0,10,30, t=-1 gives 0 +
            // (-1)*10 = -10.
            if (t <= this.times[0]) {
                return this.values[0][k] + (t - this.times[0]) * this.getSlope(this.times[0], k);
            }

            // Past the end, the last segment is extended: with the same data, t=3 gives 30 +
            // (3-2)*20 = 50.
            if (t >= this.times[MAX_NUM_POINTS - 1]) {
                return this.values[MAX_NUM_POINTS - 1][k] + (t - this.times[MAX_NUM_POINTS - 1]) * this.getSlope(this.times[MAX_NUM_POINTS - 1], k);
            }
        } else {
            // Without extrapolation, an out-of-range t takes the end value.
            if (t <= this.times[0]) {
                return this.values[0][k];
            }

            if (t >= this.times[MAX_NUM_POINTS - 1]) {
                return this.values[MAX_NUM_POINTS - 1][k];
            }
        }

        // Scans segments in order. A NaN t fails every comparison and falls through to the final
        // 0.
        for(int i = 0; i < MAX_NUM_POINTS - 1; ++i) {
            if (t == this.times[i]) {
                return this.values[i][k];
            }

            if (t < this.times[i + 1]) {
                double h = this.times[i + 1] - this.times[i];
                // x is the fraction of the segment covered. Times 1 and 2 with values 10 and 30
                // give x=0.5 at t=1.5, and the result is 20.
                double x = (t - this.times[i]) / h;
                return this.values[i][k] * (1.0D - x) + this.values[i + 1][k] * x;
            }
        }

        return 0.0D;
    }

    @Override
    public void getPos(double t, double[] vret) {
        // vret needs one slot per value component. Results are written into it, and nothing is
        // returned.
        int MAX_NUM_POINTS = this.times.length;
        int MAX_NUM_DIMENSION = this.values[0].length;
        if (this.extrapolate) {
            if (t <= this.times[0]) {
                // Fills slopeBuffer with the first segment's slope for each component, then
                // extends every component from the first row.
                this.getSlope(this.times[0], this.slopeBuffer);

                for(int k = 0; k < MAX_NUM_DIMENSION; ++k) {
                    vret[k] = this.values[0][k] + (t - this.times[0]) * this.slopeBuffer[k];
                }

                return;
            }

            if (t >= this.times[MAX_NUM_POINTS - 1]) {
                this.getSlope((double)this.times[MAX_NUM_POINTS - 1], this.slopeBuffer);

                for(int k = 0; k < MAX_NUM_DIMENSION; ++k) {
                    vret[k] = this.values[MAX_NUM_POINTS - 1][k] + (t - this.times[MAX_NUM_POINTS - 1]) * this.slopeBuffer[k];
                }

                return;
            }
        } else {
            if (t <= this.times[0]) {
                for(int k = 0; k < MAX_NUM_DIMENSION; ++k) {
                    vret[k] = this.values[0][k];
                }

                return;
            }

            if (t >= this.times[MAX_NUM_POINTS - 1]) {
                for(int k = 0; k < MAX_NUM_DIMENSION; ++k) {
                    vret[k] = this.values[MAX_NUM_POINTS - 1][k];
                }

                return;
            }
        }

        // An exact hit on times[i] writes that row and keeps going. For ascending times, t <
        // times[i+1] then also holds, so the same row is written again by interpolation with x=0.
        for(int i = 0; i < MAX_NUM_POINTS - 1; ++i) {
            if (t == this.times[i]) {
                for(int k = 0; k < MAX_NUM_DIMENSION; ++k) {
                    vret[k] = this.values[i][k];
                }
            }

            if (t < this.times[i + 1]) {
                double h = this.times[i + 1] - this.times[i];
                double x = (t - this.times[i]) / h;

                for(int k = 0; k < MAX_NUM_DIMENSION; ++k) {
                    vret[k] = this.values[i][k] * (1.0D - x) + this.values[i + 1][k] * x;
                }

                return;
            }
        }

    }

    @Override
    public void getPos(double t, float[] vret) {
        // Follows the same steps as the double-array version, computing in double and narrowing
        // each component to float only when writing it.
        int MAX_NUM_POINTS = this.times.length;
        int MAX_NUM_DIMENSION = this.values[0].length;
        if (this.extrapolate) {
            if (t <= this.times[0]) {
                this.getSlope(this.times[0], this.slopeBuffer);

                for(int k = 0; k < MAX_NUM_DIMENSION; ++k) {
                    vret[k] = (float)(this.values[0][k] + (t - this.times[0]) * this.slopeBuffer[k]);
                }

                return;
            }

            if (t >= this.times[MAX_NUM_POINTS - 1]) {
                this.getSlope((double)this.times[MAX_NUM_POINTS - 1], this.slopeBuffer);

                for(int k = 0; k < MAX_NUM_DIMENSION; ++k) {
                    vret[k] = (float)(this.values[MAX_NUM_POINTS - 1][k] + (t - this.times[MAX_NUM_POINTS - 1]) * this.slopeBuffer[k]);
                }

                return;
            }
        } else {
            if (t <= this.times[0]) {
                for(int k = 0; k < MAX_NUM_DIMENSION; ++k) {
                    vret[k] = (float)this.values[0][k];
                }

                return;
            }

            if (t >= this.times[MAX_NUM_POINTS - 1]) {
                for(int k = 0; k < MAX_NUM_DIMENSION; ++k) {
                    vret[k] = (float)this.values[MAX_NUM_POINTS - 1][k];
                }

                return;
            }
        }

        for(int i = 0; i < MAX_NUM_POINTS - 1; ++i) {
            if (t == this.times[i]) {
                for(int k = 0; k < MAX_NUM_DIMENSION; ++k) {
                    vret[k] = (float)this.values[i][k];
                }
            }

            if (t < this.times[i + 1]) {
                double h = this.times[i + 1] - this.times[i];
                double x = (t - this.times[i]) / h;

                for(int k = 0; k < MAX_NUM_DIMENSION; ++k) {
                    vret[k] = (float)(this.values[i][k] * (1.0D - x) + this.values[i + 1][k] * x);
                }

                return;
            }
        }

    }

    @Override
    public double getSlope(double t, int j) {
        int MAX_NUM_POINTS = this.times.length;
        double pos = t;
        // Clamps t into the sampled range, so an out-of-range t takes the slope of the end
        // segment.
        if (t < this.times[0]) {
            pos = this.times[0];
        } else if (t >= this.times[MAX_NUM_POINTS - 1]) {
            pos = this.times[MAX_NUM_POINTS - 1];
        }

        for(int i = 0; i < MAX_NUM_POINTS - 1; ++i) {
            // Picks the first segment ending at or after pos, so at an inner knot the earlier
            // segment's slope applies. Times 0,1,2 with values 0,10,30 give 10 at t=1, not 20.
            if (pos <= this.times[i + 1]) {
                double h = this.times[i + 1] - this.times[i];
                return (this.values[i + 1][j] - this.values[i][j]) / h;
            }
        }

        // With a single time point the loop never runs and the slope is 0.
        return 0.0D;
    }

    @Override
    public void getSlope(double t, double[] slope) {
        int knotIndex = this.times.length;
        int values_length = this.values[0].length;
        double pos = t;
        // Clamping with <= here gives the same segment as the scalar version's <, because times[0]
        // already lies in the first segment.
        if (t <= this.times[0]) {
            pos = this.times[0];
        } else if (t >= this.times[knotIndex - 1]) {
            pos = this.times[knotIndex - 1];
        }

        // With a single time point nothing is written, so slope keeps its earlier contents.
        for(int i = 0; i < knotIndex - 1; ++i) {
            if (pos <= this.times[i + 1]) {
                double h = this.times[i + 1] - this.times[i];

                for(int c = 0; c < values_length; ++c) {
                    slope[c] = (this.values[i + 1][c] - this.values[i][c]) / h;
                }
                return;
            }
        }

    }
}
