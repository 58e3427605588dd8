package unnamed;

/**
 * The <code>FloatEvaluator</code> class implements the {@link Evaluator} for Float/Number
 * values
 */
public class FloatEvaluator implements Evaluator {

	/**
	 * Implement the {@link Evaluator} method to interpolate a fraction between 0 and 1 using a
	 * starting value and an ending value
	 *
	 * @param fraction The fraction to interpolate
	 * @param v1 The starting value
	 * @param v2 The ending value
	 * @return An interpolated value
	 */
	@Override
	public Object evaluate(float fraction, Object v1, Object v2) {
		// Both values must be Numbers or the casts throw ClassCastException.
		return interpolate(fraction, (Number)v1, (Number)v2);
	}

	/**
	 * This function returns the result of linearly interpolating between {@code v1} and {@code
	 * v2} using to {@code fraction}
	 *
	 * @param fraction The fraction used to interpolate between {@code v1} and {@code v2}
	 * @param v1 The starting value
	 * @param v2 The ending value
	 * @return An interpolated value
	 */
	public Float interpolate(float fraction, Number v1, Number v2) {
		float start = v1.floatValue();
		// Fraction 0.25 from 2 to 10 gives 4; fractions outside 0 to 1 extrapolate.
		return start + fraction * (v2.floatValue() - start);
	}

}
