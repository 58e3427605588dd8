package unnamed;

/**
 * Told by the lucky wheel view what the player asks for: a spin (valid when the wheel may spin
 * now), the spin type to show, or closing the wheel.
 */
public interface WheelListener {

    /**
     * Also called when spinning is not allowed now, with isValid false.
     */
    void onSpinRequested(boolean isValid);

    void onSelectSpinType();

    void onClose();
}
