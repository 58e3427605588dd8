package unnamed;

/**
 * The answer to an InstantOfferDialog: buy the offer or cancel.
 */
public interface InstantOfferCallback {

    void onCancel();

    void onBuy();
}
