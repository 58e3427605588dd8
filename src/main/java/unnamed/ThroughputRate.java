/*
 * Holds an amount counted over a duration in a time unit and converts it to a per-second rate.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public class ThroughputRate {
    public long amount;
    public long duration;
    public TimeUnit unit;

    public ThroughputRate(long amount, long duration, TimeUnit unit) {
        this.amount = amount;
        this.duration = duration;
        this.unit = unit;
    }

    public double ratePerSecond() {
        double rate;
        switch (this.unit) {
            case MILLISECONDS:
                // For example, amount 500 over duration 250 ms gives 500 / 250 × 1000 = 2000 per
                // second.
                rate = (((double) this.amount) / ((double) this.duration)) * ((double) TimeUnit.SECONDS.toMillis(1));
                break;
            case MICROSECONDS:
                rate = (((double) this.amount) / ((double) this.duration)) * ((double) TimeUnit.SECONDS.toMicros(1));
                break;
            case NANOSECONDS:
                rate = (((double) this.amount) / ((double) this.duration)) * ((double) TimeUnit.SECONDS.toNanos(1));
                break;
            default:
                // Coarser units go through toSeconds, so 120 over 2 MINUTES gives 120 / 120 = 1
                // per second, and a zero duration gives Infinity or NaN in double division.
                rate = ((double) this.amount) / ((double) this.unit.toSeconds(this.duration));
                break;
        }
        return rate;
    }
}
