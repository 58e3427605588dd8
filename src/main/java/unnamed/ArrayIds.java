package unnamed;

import com.brisaro.common.R;

/**
 * The arrays the code names through this class, as aliases of R.
 */
public final class ArrayIds {

    private ArrayIds() {
    }

    /**
     * Each constant is the same int as its R field, so either name reaches the same resource.
     */
    public static final int faq = R.array.faq;
    public static final int levelNames = R.array.levelNames;
    public static final int optionLabels = R.array.optionLabels;
    public static final int tutorialMessages = R.array.tutorialMessages;
    public static final int vip_info = R.array.vip_info;
    public static final int vip_table = R.array.vip_table;
}
