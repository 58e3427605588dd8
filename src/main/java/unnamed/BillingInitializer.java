package unnamed;

import com.brisaro.common.interfaces.AmazonBillingInterface;

/**
 * Holds the store billing implementation that BaseActivity builds from the class named in the
 * billing_class_name string.
 */
public final class BillingInitializer {

    public static AmazonBillingInterface billing;

    private BillingInitializer() {
    }

    public static void initialize(Object instance) {
        // Throws ClassCastException unless instance implements AmazonBillingInterface; null passes
        // and clears billing.
        billing = (AmazonBillingInterface) instance;
    }
}
