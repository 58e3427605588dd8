/*
 * Turns long amounts into short display strings: plain digits, comma-grouped digits, or a value
 * scaled to thousands, millions, billions, trillions or quadrillions with a letter or word suffix.
 * Each formatter picks a tier by comparing the amount against powers of ten. It formats the scaled
 * value with one to three decimals, so about four significant digits remain, and passes the result
 * to stripTrailingZeros. All formatting uses the US locale, so the decimal separator is always a
 * point. A quantity helper adds a singular or plural label from app string resources to a count.
 */
package unnamed;

import com.brisaro.common.CommonApplication;

import java.util.Locale;

public abstract class ChipsFormatter
{
    /**
     * Fixed to the US locale because stripTrailingZeros looks for a point. A locale with a decimal
     * comma would produce 2,000, which stripTrailingZeros returns unchanged instead of giving 2.
     */
    public static final Locale LOCALE_US;
    
    /**
     * Below 1,000 the digits come back as they are, negatives included, since every negative falls
     * under the first bound. From 10^18 up the raw digits are returned.
     */
    public static String formatCompact(final long theAmount) {
        if (theAmount < 1000L) {
            return String.valueOf(theAmount);
        }
        // A single comma goes after the first digit, so 4567 gives 4,567.
        if (theAmount < 10000L) {
            final String tmp = String.valueOf(theAmount);
            return tmp.substring(0, 1) + "," + tmp.substring(1);
        }
        // Two decimals of thousands: 12300 formats as 12.30 and is stripped to 12.3K.
        if (theAmount < 100000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.2f", theAmount / 1000.0)) + "K";
        }
        if (theAmount < 1000000L) {
            // Rounding can reach the next tier's value: 999999 / 1000 = 999.999 formats as 1000.0
            // and comes out as 1000K.
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.1f", theAmount / 1000.0)) + "K";
        }
        // Millions start with three decimals to keep four digits: 1234567 gives 1.234567, which
        // rounds to 1.235M.
        if (theAmount < 10000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.3f", theAmount / 1000000.0)) + "M";
        }
        if (theAmount < 100000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.2f", theAmount / 1000000.0)) + "M";
        }
        if (theAmount < 1000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.1f", theAmount / 1000000.0)) + "M";
        }
        if (theAmount < 10000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.3f", theAmount / 1.0E9)) + "B";
        }
        if (theAmount < 100000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.2f", theAmount / 1.0E9)) + "B";
        }
        if (theAmount < 1000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.1f", theAmount / 1.0E9)) + "B";
        }
        if (theAmount < 10000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.3f", theAmount / 1.0E12)) + "T";
        }
        if (theAmount < 100000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.2f", theAmount / 1.0E12)) + "T";
        }
        if (theAmount < 1000000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.1f", theAmount / 1.0E12)) + "T";
        }
        if (theAmount < 10000000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.3f", theAmount / 1.0E15)) + "Q";
        }
        if (theAmount < 100000000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.2f", theAmount / 1.0E15)) + "Q";
        }
        if (theAmount < 1000000000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.1f", theAmount / 1.0E15)) + "Q";
        }
        // Amounts from 10^18 up to Long.MAX_VALUE are not scaled.
        return String.valueOf(theAmount);
    }
    
    /**
     * Like formatCompact, except the whole range 1,000 to 999,999 is comma-grouped, so 123456
     * gives 123,456.
     */
    public static String formatShort(final long theAmount) {
        if (theAmount < 1000L) {
            return String.valueOf(theAmount);
        }
        if (theAmount < 1000000L) {
            return String.valueOf(addThousandsSeparators(theAmount));
        }
        // The first million tier has only two decimals, so 1234567 gives 1.23M rather than 1.235M.
        if (theAmount < 100000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.2f", theAmount / 1000000.0)) + "M";
        }
        if (theAmount < 1000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.1f", theAmount / 1000000.0)) + "M";
        }
        if (theAmount < 10000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.3f", theAmount / 1.0E9)) + "B";
        }
        if (theAmount < 100000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.2f", theAmount / 1.0E9)) + "B";
        }
        if (theAmount < 1000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.1f", theAmount / 1.0E9)) + "B";
        }
        if (theAmount < 10000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.3f", theAmount / 1.0E12)) + "T";
        }
        if (theAmount < 100000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.2f", theAmount / 1.0E12)) + "T";
        }
        if (theAmount < 1000000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.1f", theAmount / 1.0E12)) + "T";
        }
        if (theAmount < 10000000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.3f", theAmount / 1.0E15)) + "Q";
        }
        if (theAmount < 100000000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.2f", theAmount / 1.0E15)) + "Q";
        }
        if (theAmount < 1000000000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.1f", theAmount / 1.0E15)) + "Q";
        }
        return String.valueOf(theAmount);
    }
    
    /**
     * Uses word suffixes instead of letters. For example, 2500000 formats as 2.500 and returns 2.5
     * Million.
     */
    public static String formatWithWords(final long theAmount) {
        if (theAmount < 1000L) {
            return String.valueOf(theAmount);
        }
        if (theAmount < 1000000L) {
            return String.valueOf(addThousandsSeparators(theAmount));
        }
        if (theAmount < 10000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.3f", theAmount / 1000000.0)) + " Million";
        }
        if (theAmount < 100000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.2f", theAmount / 1000000.0)) + " Million";
        }
        if (theAmount < 1000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.1f", theAmount / 1000000.0)) + " Million";
        }
        if (theAmount < 10000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.3f", theAmount / 1.0E9)) + " Billion";
        }
        if (theAmount < 100000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.2f", theAmount / 1.0E9)) + " Billion";
        }
        if (theAmount < 1000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.1f", theAmount / 1.0E9)) + " Billion";
        }
        // There is no tier past billions, so 10^12 and above come back as raw digits without
        // commas.
        return String.valueOf(theAmount);
    }
    
    /**
     * Counts stay as plain digits without commas up to 9999. 10000 formats as 10.00 and becomes
     * 10K, and the higher tiers match formatCompact.
     */
    public static String formatCount(final long theAmount) {
        if (theAmount < 10000L) {
            return String.valueOf(theAmount);
        }
        if (theAmount < 100000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.2f", theAmount / 1000.0)) + "K";
        }
        if (theAmount < 1000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.1f", theAmount / 1000.0)) + "K";
        }
        if (theAmount < 10000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.3f", theAmount / 1000000.0)) + "M";
        }
        if (theAmount < 100000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.2f", theAmount / 1000000.0)) + "M";
        }
        if (theAmount < 1000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.1f", theAmount / 1000000.0)) + "M";
        }
        if (theAmount < 10000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.3f", theAmount / 1.0E9)) + "B";
        }
        if (theAmount < 100000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.2f", theAmount / 1.0E9)) + "B";
        }
        if (theAmount < 1000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.1f", theAmount / 1.0E9)) + "B";
        }
        if (theAmount < 10000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.3f", theAmount / 1.0E12)) + "T";
        }
        if (theAmount < 100000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.2f", theAmount / 1.0E12)) + "T";
        }
        if (theAmount < 1000000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.1f", theAmount / 1.0E12)) + "T";
        }
        if (theAmount < 10000000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.3f", theAmount / 1.0E15)) + "Q";
        }
        if (theAmount < 100000000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.2f", theAmount / 1.0E15)) + "Q";
        }
        if (theAmount < 1000000000000000000L) {
            return stripTrailingZeros(String.format(ChipsFormatter.LOCALE_US, "%.1f", theAmount / 1.0E15)) + "Q";
        }
        return String.valueOf(theAmount);
    }
    
    /**
     * Groups the decimal digits in threes with commas, with no scaling or rounding.
     */
    public static String addThousandsSeparators(final long theAmount) {
        final StringBuilder ret = new StringBuilder();
        final String amount = String.valueOf(theAmount);
        final int max = amount.length();
        // digits are appended from the right, then the result is reversed
        for (int i = 0; i < amount.length(); ++i) {
            // i counts the characters already taken from the right, so a comma goes before the
            // 4th, 7th and later digits: 1234567 builds 765,432,1, which reverses to 1,234,567.
            if (i > 0 && i % 3 == 0) {
                ret.append(",");
            }
            ret.append(amount.charAt(max - i - 1));
        }
        return ret.reverse().toString();
    }
    
    /**
     * Exactly 1 takes the singular label. Zero, negatives and anything above 1 take the plural, so
     * 3 gives 3, a space and the plural string. Needs the CommonApplication instance.
     */
    public static String formatQuantity(final int theAmount) {
        if (theAmount == 1) {
            return theAmount + " " + CommonApplication.getInstance().getString(StringIds.quantity_singular);
        }
        return theAmount + " " + CommonApplication.getInstance().getString(StringIds.quantity_plural);
    }
    
    // drops trailing zeros of the fraction, and the point if nothing is left after it
    public static String stripTrailingZeros(final String theAmount) {
        // Reads at most four characters from the end, which matches the one-to-three-decimal %.Nf
        // output used here. Every scaled value in this class is at least 1, so the string is
        // always long enough for the positions read.
        final int length = theAmount.length();
        // No trailing zero: 12.34 is returned unchanged.
        if (theAmount.charAt(length - 1) != '0') {
            return theAmount;
        }
        // One trailing zero: 12.30 becomes 12.3, while 250.0 also loses the point and becomes 250.
        if (theAmount.charAt(length - 2) != '0') {
            if (theAmount.charAt(length - 2) == '.') {
                return theAmount.substring(0, length - 2);
            }
            return theAmount.substring(0, length - 1);
        }
        else {
            // Two trailing zeros: 1.500 becomes 1.5, and 12.00 becomes 12.
            if (theAmount.charAt(length - 3) != '0') {
                if (theAmount.charAt(length - 3) == '.') {
                    return theAmount.substring(0, length - 3);
                }
                return theAmount.substring(0, length - 2);
            }
            else {
                // Three trailing zeros are stripped only when a point comes before them, so 2.000
                // becomes 2, while a string like 1000 with no point is returned whole.
                if (theAmount.charAt(length - 4) != '.') {
                    return theAmount;
                }
                return theAmount.substring(0, length - 4);
            }
        }
    }
    
    static {
        LOCALE_US = Locale.US;
    }
}
