/*
 * Builder that yields PendingPurchasesParams only after enablePendingPurchases has been called.
 */
package unnamed;

public final class PendingPurchasesBuilder {
    public boolean pendingPurchasesEnabled;

    public PendingPurchasesBuilder(DefaultConstructorMarker defaultConstructorMarker) {
    }

    public final PendingPurchasesBuilder enablePendingPurchases() {
        this.pendingPurchasesEnabled = true;
        return this;
    }

    public final PendingPurchasesParams build() {
        // Without the enable call, build throws IllegalArgumentException; once enabled, it passes
        // true, false and null.
        if (this.pendingPurchasesEnabled) {
            return new PendingPurchasesParams(true, false, null);
        }
        throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
    }
}
