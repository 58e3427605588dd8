package unnamed;

import com.bumptech.glide.load.EncodeStrategy;

/**
 * A data encoder that also reports its encode strategy for given options.
 */
public interface EncodeStrategyProvider extends DataEncoder {

    /**
     * Returns the {@link EncodeStrategy} used when encoding data with the given options.
     */
    EncodeStrategy getEncodeStrategy(LoadOptions loadOptions);
}
