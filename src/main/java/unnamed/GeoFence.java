/*
 * Holds a fence's id, label, centre coordinates and radius.
 */
package unnamed;

public final class GeoFence {
    public String fenceId;
    public String label;
    public float radius;
    public double longitude;
    public double latitude;

    public String toString() {
        return "id: " + this.fenceId + " latitude: " + this.latitude + " longitude " + this.longitude + " radius: " + this.radius;
    }

    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (other instanceof GeoFence) {
            GeoFence fence = (GeoFence)other;
            // Matches on the id, ignoring case, and on exact latitude and longitude; label and
            // radius play no part. A null fenceId on the argument throws NullPointerException.
            return fence.fenceId.equalsIgnoreCase(this.fenceId) && fence.latitude == this.latitude && fence.longitude == this.longitude;
        } else {
            return false;
        }
    }
}
