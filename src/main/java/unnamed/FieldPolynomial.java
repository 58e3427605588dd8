/*
 * Models polynomials whose coefficients are GaloisField elements, stored highest degree first,
 * with addition, multiplication, scaling by a monomial and long division. The constructor drops
 * leading zeros, so degree() is the length minus one and isZero() only needs the first slot; each
 * newly built result passes through that constructor to keep this true. Every binary operation
 * requires both operands to have equal fields and throws IllegalArgumentException otherwise.
 */
package unnamed;

public final class FieldPolynomial {

    public final GaloisField field;
    /**
     * Index 0 holds the highest-degree term. A polynomial with more than one coefficient never
     * starts with 0, and the zero polynomial is exactly {0}.
     */
    public final int[] coefficients;

    public FieldPolynomial(GaloisField field, int[] coefficients) {
        // An empty array has no degree at all, so it is refused rather than treated as zero.
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int coefficientsLength = coefficients.length;
        // Strip leading zero coefficients, keeping a single zero for the zero polynomial
        if (coefficientsLength > 1 && coefficients[0] == 0) {
            int i = 1;
            while (i < coefficientsLength && coefficients[i] == 0) {
                i++;
            }
            // Example: {0, 0, 3, 5} stops at i = 2 and keeps {3, 5}; {0, 0} runs to the end and
            // becomes {0}.
            if (i == coefficientsLength) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[coefficientsLength - i];
                System.arraycopy(coefficients, i, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            // The caller's array is kept as given, not copied.
            this.coefficients = coefficients;
        }
    }

    public FieldPolynomial add(FieldPolynomial other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero()) {
            // The operand object itself is returned, not a new polynomial.
            return other;
        }
        if (other.isZero()) {
            return this;
        }

        int[] smallerCoefficients = this.coefficients;
        int[] largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length) {
            int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }
        int[] sumDiff = new int[largerCoefficients.length];
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        // High-order terms present only in the larger polynomial are copied unchanged
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);

        // Aligns the shorter array with the low-order end: with lengths 4 and 2, lengthDiff is 2,
        // so smaller[0] pairs with larger[2].
        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
            sumDiff[i] =
                    GaloisField.add(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
        }

        return new FieldPolynomial(field, sumDiff);
    }

    public FieldPolynomial[] divide(FieldPolynomial other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (other.isZero()) {
            throw new IllegalArgumentException("Divide by 0");
        }

        FieldPolynomial fieldPolynomial = new FieldPolynomial(field, new int[]{0});
        // Only the divisor's leading coefficient is inverted, once, and every step of the loop
        // reuses it.
        int denominatorLeadingTerm = other.getCoefficient(other.degree());
        int inverseDenominatorLeadingTerm = field.inverse(denominatorLeadingTerm);

        FieldPolynomial remainder = this;
        // Each pass adds scale·x^degreeDifference to the quotient and adds the scaled, shifted
        // divisor to the remainder. The loop ends when the remainder is zero or its degree falls
        // below the divisor's.
        while (remainder.degree() >= other.degree() && !remainder.isZero()) {
            int degreeDifference = remainder.degree() - other.degree();
            int scale = field.multiply(remainder.getCoefficient(remainder.degree()), inverseDenominatorLeadingTerm);
            final FieldPolynomial term = other.multiplyByMonomial(degreeDifference, scale);
            final FieldPolynomial monomial = field.buildMonomial(degreeDifference, scale);
            fieldPolynomial = fieldPolynomial.add(monomial);
            remainder = remainder.add(term);
        }
        // Quotient first, then remainder
        return new FieldPolynomial[]{fieldPolynomial, remainder};
    }

    public int getCoefficient(int degree) {
        // Degrees count from the low end: for {3, 5}, getCoefficient(0) is 5 and getCoefficient(1)
        // is 3. A degree above degree() gives a negative index and throws.
        return coefficients[coefficients.length - 1 - degree];
    }

    public int[] getCoefficients() {
        return coefficients;
    }

    public int degree() {
        return coefficients.length - 1;
    }

    public boolean isZero() {
        // Relies on the constructor's normalisation: a zero first slot can only belong to the
        // single-element zero polynomial.
        return coefficients[0] == 0;
    }

    public FieldPolynomial multiply(FieldPolynomial other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero() || other.isZero()) {
            return new FieldPolynomial(field, new int[]{0});
        }
        int[] aCoefficients = this.coefficients;
        int aLength = aCoefficients.length;
        int[] bCoefficients = other.coefficients;
        int bLength = bCoefficients.length;
        // Example: operands with 2 and 3 coefficients give 4 product slots, for degree 1 + 2 = 3.
        int[] product = new int[aLength + bLength - 1];
        for (int i = 0; i < aLength; i++) {
            int aCoeff = aCoefficients[i];
            for (int j = 0; j < bLength; j++) {
                // Slot indices of both operands count from the top, so the product of their terms
                // lands in slot i + j.
                product[i + j] = GaloisField.add(product[i + j], field.multiply(aCoeff, bCoefficients[j]));
            }
        }
        return new FieldPolynomial(field, product);
    }

    public FieldPolynomial multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return new FieldPolynomial(field, new int[]{0});
        }
        int size = coefficients.length;
        // Extra trailing slots stay zero, shifting the polynomial up by the given degree
        int[] product = new int[size + degree];
        for (int i = 0; i < size; i++) {
            // Example: {1, 2} scaled by c at degree 2 becomes {c·1, c·2, 0, 0}.
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new FieldPolynomial(field, product);
    }


    @Override
    public String toString() {
        // The zero polynomial appends nothing, so it prints as an empty string.
        final StringBuilder result = new StringBuilder(8 * degree());
        for (int degree = degree(); degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else {
                    if (result.length() > 0) {
                        result.append(" + ");
                    }
                }
                // Coefficients print as powers of a through field.log. A coefficient of 1 is
                // omitted on non-constant terms, so 1·x^2 prints as x^2.
                if (degree == 0 || coefficient != 1) {
                    int alphaPower = field.log(coefficient);
                    if (alphaPower == 0) {
                        result.append('1');
                    } else if (alphaPower == 1) {
                        result.append('a');
                    } else {
                        result.append("a^");
                        result.append(alphaPower);
                    }
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }

}
