/*
 * A value record that holds a timestamp and reports a fixed event type of 3, so equality and
 * hashing depend only on the timestamp.
 */
package unnamed;

public final class EventRecord extends AbstractEventRecord {

    public final long eventTimestamp;

    public EventRecord(int eventType, long timestamp) {
        this.eventTimestamp = timestamp;
    }

    @Override
    public final int getEventType() {
        return 3;
    }

    @Override
    public final long getEventTimestamp() {
        return this.eventTimestamp;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = false;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AbstractEventRecord)) {
            return false;
        }
        AbstractEventRecord other = (AbstractEventRecord) obj;
        other.getEventType();
        // Any AbstractEventRecord reporting the same timestamp compares equal to this one.
        if (this.eventTimestamp == other.getEventTimestamp()) {
            return true;
        }
        return z;
    }

    @Override
    public final int hashCode() {
        // The timestamp is folded to 32 bits by XOR of its high and low halves; for example,
        // 0x100000001 folds to 0 before the constant is mixed in.
        long timestamp = this.eventTimestamp;
        // constant part folds in the fixed event type
        return 0xd4d2d6c0 ^ (int) (timestamp ^ (timestamp >>> 32));
    }

    @Override
    public final String toString() {
        return "EventRecord{eventType=3, eventTimestamp=" + this.eventTimestamp + "}";
    }
}
