package unnamed;

/**
 * Told the new state of a SettingsCheckBox.
 */
public interface SettingsListener {

    /**
     * Gets the box's state after the change: true when it is now checked.
     */
    void onChanged(boolean checked);
}
