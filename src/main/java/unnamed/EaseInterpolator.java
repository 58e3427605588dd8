package unnamed;

import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

/**
 * The name part of the code gives com.brisaro.common.interpolation.Easing.EasingInterpolator.
 */
public class EaseInterpolator extends EasingInterpolator {

    public EaseInterpolator(Ease ease) {
        // Adds nothing; behaves exactly as EasingInterpolator with the given ease.
        super(ease);
    }
}
