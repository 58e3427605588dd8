/*
 * Abstract type that adds no members of its own to ReceiverBase.
 */
package unnamed;

public abstract class AbstractSupportBase extends ReceiverBase {
}
