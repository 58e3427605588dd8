/*
 * Marker interface that extends Base without adding members of its own.
 */
package unnamed;

public interface ValueSource extends Base
{
}
