/*
 * Turns long amounts into short display strings. Each format method picks a band by comparing the
 * amount against powers of ten, divides by that band's unit, and formats with Locale.US to three,
 * two or one decimals, so that about four significant digits remain. It then passes the text to
 * trimTrailingZeros to drop a zero fraction before adding the suffix or word. Amounts below the
 * first band, and at or above the last band, come back as plain digits. addThousandsSeparators
 * supplies the comma form that formatShort and formatWithWords use below one million.
 */
package com.brisaro.common.util;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;

import java.util.Locale;

/**
 * Utility methods for formatting monetary values to use suffixes like K, M, B, etc.
 */
public class FormatMoney {
    /**
     * Fixed to US so that String.format always writes '.' as the decimal point, which is the
     * character trimTrailingZeros checks for when it removes a whole zero fraction.
     */
    public static final Locale locale = Locale.US;

    /**
     * Format a money value to be as short as possible using any K, M, B, T, Q, etc. suffixes necessary.
     *
     * @param money The amount of money
     * @return The money formatted to be as short as possible
     */
    public static String formatAbbreviated(long money) {
        // Anything below 1,000, including every negative amount, is returned as plain digits.
        if (money < 1000) {
            return String.valueOf(money);
        } else if (money < 10000) {
            // Between 1,000 and 9,999 there are exactly four digits, so one comma after the first
            // digit is enough: 4500 becomes "4,500".
            String string = String.valueOf(money);
            return string.substring(0, 1) + "," + string.substring(1);
        } else if (money < 100000) {
            // The K suffix starts at 10,000 with two decimals: 12500 / 1000.0 = 12.5, which is
            // formatted as "12.50" and trimmed to "12.5K".
            String number = String.format(locale, "%.2f", money / 1000.0);
            return trimTrailingZeros(number) + "K";
        } else if (money < 1000000) {
            // Six-digit amounts keep one decimal: 250000 gives "250.0", which is trimmed to
            // "250K".
            String number = String.format(locale, "%.1f", money / 1000.0);
            return trimTrailingZeros(number) + "K";
        } else if (money < 10000000) {
            // Each larger unit repeats the same three, two and one decimal pattern: 1234567 /
            // 1000000.0 = 1.234567, which is formatted as "1.235" and gives "1.235M".
            String number = String.format(locale, "%.3f", money / 1000000.0);
            return trimTrailingZeros(number) + "M";
        } else if (money < 100000000) {
            String number = String.format(locale, "%.2f", money / 1000000.0);
            return trimTrailingZeros(number) + "M";
        } else if (money < 1000000000) {
            String number = String.format(locale, "%.1f", money / 1000000.0);
            return trimTrailingZeros(number) + "M";
        } else if (money < 10000000000L) {
            String number = String.format(locale, "%.3f", money / 1000000000.0);
            return trimTrailingZeros(number) + "B";
        } else if (money < 100000000000L) {
            String number = String.format(locale, "%.2f", money / 1000000000.0);
            return trimTrailingZeros(number) + "B";
        } else if (money < 1000000000000L) {
            String number = String.format(locale, "%.1f", money / 1000000000.0);
            return trimTrailingZeros(number) + "B";
        } else if (money < 10000000000000L) {
            String number = String.format(locale, "%.3f", money / 1000000000000.0);
            return trimTrailingZeros(number) + "T";
        } else if (money < 100000000000000L) {
            String number = String.format(locale, "%.2f", money / 1000000000000.0);
            return trimTrailingZeros(number) + "T";
        } else if (money < 1000000000000000L) {
            String number = String.format(locale, "%.1f", money / 1000000000000.0);
            return trimTrailingZeros(number) + "T";
        }  else if (money < 10000000000000000L) {
            // The Q suffix covers 10^15 up to, but not including, 10^18.
            String number = String.format(locale, "%.3f", money / 1000000000000000.0);
            return trimTrailingZeros(number) + "Q";
        } else if (money < 100000000000000000L) {
            String number = String.format(locale, "%.2f", money / 1000000000000000.0);
            return trimTrailingZeros(number) + "Q";
        } else if (money < 1000000000000000000L) {
            String number = String.format(locale, "%.1f", money / 1000000000000000.0);
            return trimTrailingZeros(number) + "Q";
        }

        // Amounts from 10^18 up to Long.MAX_VALUE have no suffix band and fall through to plain
        // digits with no separators.
        return String.valueOf(money);
    }


    /**
     * Format a money value with thousands separators below one million
     * and M, B, T, Q suffixes from one million on.
     *
     * @param money The amount of money
     * @return The money formatted to be as short as possible
     */
    public static String formatShort(long money) {
        // Unlike formatAbbreviated, there is no K suffix here. Amounts from 1,000 to 999,999 are
        // written in full with commas, so 250000 becomes "250,000".
        if (money < 1000) {
            return String.valueOf(money);
        } else if (money < 1000000) {
            return String.valueOf(addThousandsSeparators(money));
        } else if (money < 100000000) {
            // The millions band starts at two decimals rather than three, so 1234567 gives "1.23M"
            // here but "1.235M" from formatAbbreviated.
            String number = String.format(locale, "%.2f", money / 1000000.0);
            return trimTrailingZeros(number) + "M";
        } else if (money < 1000000000) {
            String number = String.format(locale, "%.1f", money / 1000000.0);
            return trimTrailingZeros(number) + "M";
        } else if (money < 10000000000L) {
            String number = String.format(locale, "%.3f", money / 1000000000.0);
            return trimTrailingZeros(number) + "B";
        } else if (money < 100000000000L) {
            String number = String.format(locale, "%.2f", money / 1000000000.0);
            return trimTrailingZeros(number) + "B";
        } else if (money < 1000000000000L) {
            String number = String.format(locale, "%.1f", money / 1000000000.0);
            return trimTrailingZeros(number) + "B";
        } else if (money < 10000000000000L) {
            String number = String.format(locale, "%.3f", money / 1000000000000.0);
            return trimTrailingZeros(number) + "T";
        } else if (money < 100000000000000L) {
            String number = String.format(locale, "%.2f", money / 1000000000000.0);
            return trimTrailingZeros(number) + "T";
        } else if (money < 1000000000000000L) {
            String number = String.format(locale, "%.1f", money / 1000000000000.0);
            return trimTrailingZeros(number) + "T";
        }  else if (money < 10000000000000000L) {
            String number = String.format(locale, "%.3f", money / 1000000000000000.0);
            return trimTrailingZeros(number) + "Q";
        } else if (money < 100000000000000000L) {
            String number = String.format(locale, "%.2f", money / 1000000000000000.0);
            return trimTrailingZeros(number) + "Q";
        } else if (money < 1000000000000000000L) {
            String number = String.format(locale, "%.1f", money / 1000000000000000.0);
            return trimTrailingZeros(number) + "Q";
        }

        // Amounts of 10^18 or more get the same plain-digit fallback as in formatAbbreviated.
        return String.valueOf(money);
    }


    /**
     * Format a money value as a string with up to the first 999,999 displayed as numbers and
     * switches to displaying Millions or Billions after that.
     *
     * @param money The amount of money
     * @return The money formatted to be as short as possible
     */
    public static String formatWithWords(long money) {
        if (money < 1000) {
            return String.valueOf(money);
        } else if (money < 1000000) {
            // This is the same comma form as formatShort for six-digit amounts.
            return String.valueOf(addThousandsSeparators(money));
        } else if (money < 10000000) {
            // Word suffixes carry a leading space: 1500000 formats as "1.500", which is trimmed to
            // "1.5 Million".
            String number = String.format(locale, "%.3f", money / 1000000.0);
            return trimTrailingZeros(number) + " Million";
        } else if (money < 100000000) {
            String number = String.format(locale, "%.2f", money / 1000000.0);
            return trimTrailingZeros(number) + " Million";
        } else if (money < 1000000000) {
            String number = String.format(locale, "%.1f", money / 1000000.0);
            return trimTrailingZeros(number) + " Million";
        } else if (money < 10000000000L) {
            // Billion is the largest unit this method uses.
            String number = String.format(locale, "%.3f", money / 1000000000.0);
            return trimTrailingZeros(number) + " Billion";
        } else if (money < 100000000000L) {
            String number = String.format(locale, "%.2f", money / 1000000000.0);
            return trimTrailingZeros(number) + " Billion";
        } else if (money < 1000000000000L) {
            String number = String.format(locale, "%.1f", money / 1000000000.0);
            return trimTrailingZeros(number) + " Billion";
        }

        // Amounts from one trillion upward come back as plain digits with no separators, so
        // 2000000000000 stays "2000000000000".
        return String.valueOf(money);
    }


    /**
     * Format a money value to be as short as possible using any K, M, B, T, Q, etc. suffixes necessary,
     * but not use the suffix until 10,000 or more.
     *
     * @param money The amount of money
     * @return The money formatted to be as short as possible
     */
    public static String formatAbbreviatedStartingAt10K(long money) {
        // Below 10,000 the digits are returned without a comma, so 9999 stays "9999". From there
        // on the bands match formatAbbreviated.
        if (money < 10000) {
            return String.valueOf(money);
        } else if (money < 100000) {
            String number = String.format(locale, "%.2f", money / 1000.0);
            return trimTrailingZeros(number) + "K";
        } else if (money < 1000000) {
            String number = String.format(locale, "%.1f", money / 1000.0);
            return trimTrailingZeros(number) + "K";
        } else if (money < 10000000) {
            String number = String.format(locale, "%.3f", money / 1000000.0);
            return trimTrailingZeros(number) + "M";
        } else if (money < 100000000) {
            String number = String.format(locale, "%.2f", money / 1000000.0);
            return trimTrailingZeros(number) + "M";
        } else if (money < 1000000000) {
            String number = String.format(locale, "%.1f", money / 1000000.0);
            return trimTrailingZeros(number) + "M";
        } else if (money < 10000000000L) {
            String number = String.format(locale, "%.3f", money / 1000000000.0);
            return trimTrailingZeros(number) + "B";
        } else if (money < 100000000000L) {
            String number = String.format(locale, "%.2f", money / 1000000000.0);
            return trimTrailingZeros(number) + "B";
        } else if (money < 1000000000000L) {
            String number = String.format(locale, "%.1f", money / 1000000000.0);
            return trimTrailingZeros(number) + "B";
        } else if (money < 10000000000000L) {
            String number = String.format(locale, "%.3f", money / 1000000000000.0);
            return trimTrailingZeros(number) + "T";
        } else if (money < 100000000000000L) {
            String number = String.format(locale, "%.2f", money / 1000000000000.0);
            return trimTrailingZeros(number) + "T";
        } else if (money < 1000000000000000L) {
            String number = String.format(locale, "%.1f", money / 1000000000000.0);
            return trimTrailingZeros(number) + "T";
        }  else if (money < 10000000000000000L) {
            String number = String.format(locale, "%.3f", money / 1000000000000000.0);
            return trimTrailingZeros(number) + "Q";
        } else if (money < 100000000000000000L) {
            String number = String.format(locale, "%.2f", money / 1000000000000000.0);
            return trimTrailingZeros(number) + "Q";
        } else if (money < 1000000000000000000L) {
            String number = String.format(locale, "%.1f", money / 1000000000000000.0);
            return trimTrailingZeros(number) + "Q";
        }

        return String.valueOf(money);
    }

    /**
     * Add a comma every 3 digits of a money value.
     * Example: 12,500
     *
     * @param money The amount of money
     * @return The money with comma separators
     */
    public static String addThousandsSeparators(long money) {
        // The loop copies the digits from last to first and inserts a comma each time three digits
        // have been copied, then reverses the result. For example, 1234567 builds "765,432,1",
        // which reverses to "1,234,567". The callers shown pass only values from 1,000 to 999,999.
        StringBuilder stringBuilder = new StringBuilder();
        String moneyString = String.valueOf(money);
        int reverseIndex = moneyString.length();

        for (int i = 0; i < moneyString.length(); i++) {
            if (i > 0 && i % 3 == 0) {
                stringBuilder.append(",");
            }

            stringBuilder.append(moneyString.charAt(reverseIndex-i-1));
        }

        return stringBuilder.reverse().toString();
    }

    /**
     * Format a string for the quantity, using the singular label for 1
     * and the plural label otherwise.
     *
     * @param quantity The quantity of items
     * @return The formatted quantity string
     */
    public static String formatQuantityLabel(int quantity) {
        // Only exactly 1 takes the singular label; 0, negative values and every other count take
        // the plural. Both labels come from the application's string resources.
        if (quantity == 1) {
            return quantity + " " + CommonApplication.getInstance().getString(R.string.quantity_singular);
        }
        return quantity + " " + CommonApplication.getInstance().getString(R.string.quantity_plural);
    }

    /**
     * Removes a zero fraction from a number formatted with one to three decimals, looking at no
     * more than the last four characters. For example, "12.50" becomes "12.5", "3.100" becomes
     * "3.1", "250.0" becomes "250", "12.00" becomes "12" and "1.000" becomes "1". A string not
     * ending in '0' is returned unchanged. The method expects the decimal point within the last
     * four characters, as the callers' %.1f, %.2f and %.3f patterns produce.
     */
    public static String trimTrailingZeros(String str) {
        int length = str.length();
        int lastIndex = length - 1;
        if (str.charAt(lastIndex) == '0') {
            char secondChar = str.charAt(lastIndex-1);
            if (secondChar == '0') {
                char thirdChar = str.charAt(lastIndex - 2);
                if (thirdChar == '0'){
                    int forthIndex = lastIndex - 3;
                    // Three trailing zeros directly after the point, as in "1.000", are removed
                    // together with the point.
                    if (str.charAt(forthIndex) == '.') {
                        return str.substring(0, forthIndex);
                    }
                    return str;
                }

                String newString = str.substring(0,lastIndex-1);

                // For two zeros after the point, as in "12.00", the point left dangling after
                // cutting the zeros is removed too.
                if (thirdChar == '.') {
                    newString = newString.substring(0,newString.length()-1);
                }
                return newString;
            }

            // A single zero right after the point, as in "250.0", goes together with the point.
            if (secondChar == '.') {
                return str.substring(0,lastIndex-1);
            }

            // A nonzero digit before the final zero means only that one zero is dropped, so
            // "1.230" becomes "1.23".
            return str.substring(0,lastIndex);
        }

        return str;
    }
}
