/*
 * Marker interface that adds no members, only the Base supertype.
 */
package unnamed;

public interface BaseMarker extends Base {
}
