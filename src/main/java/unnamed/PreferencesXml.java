package unnamed;

import com.brisaro.common.R;

/**
 * The XML resources the code names through this class, as aliases of R.
 */
public final class PreferencesXml {

    private PreferencesXml() {
    }

    /**
     * The settings screen's preference XML, named without importing R.
     */
    public static final int preferences = R.xml.preferences;
}
