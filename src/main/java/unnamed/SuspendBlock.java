/*
 * Single-method callback taking a receiver and an io0 completion and returning an Object.
 */
package unnamed;

public interface SuspendBlock {
    Object invoke(Object receiver, io0 completion);
}
