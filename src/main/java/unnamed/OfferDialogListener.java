package unnamed;

/**
 * Told when the offer of an OfferDialog is claimed.
 */
public interface OfferDialogListener {

    /**
     * Called when the player claims the dialog's offer; it carries no offer details.
     */
    void onOfferClaimed();
}
