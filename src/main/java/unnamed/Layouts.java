package unnamed;

import com.brisaro.common.R;

/**
 * The layouts the code names through this class, as aliases of R.
 */
public final class Layouts {

    private Layouts() {
    }

    /**
     * messageDialog has no counterpart in LayoutIds, and vipLevelDialog is a layout apart from
     * abzorba_vip_dialog.
     */
    public static final int messageDialog = R.layout.message_dialog;
    public static final int vipLevelDialog = R.layout.vip_level_dialog;
}
