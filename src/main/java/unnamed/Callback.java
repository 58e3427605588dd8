/*
 * Declares a pair of callbacks, one for confirming and one for cancelling.
 */
package unnamed;

public interface Callback {
    void onConfirm();
    void onCancel();
}
