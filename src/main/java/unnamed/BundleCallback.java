package unnamed;

import android.os.Bundle;
import android.os.IInterface;

/**
 * Binder-based callback interface; each result is delivered as a Bundle.
 */
public interface BundleCallback extends IInterface
{

    /** Receives the result bundle. */
    public abstract void onResult(Bundle bundle);
}
