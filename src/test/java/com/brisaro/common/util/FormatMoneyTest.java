/*
 * Checks FormatMoney's static methods against exact strings, using values just below and at each
 * style's switch point and the rounding that carries an amount into the next suffix.
 */
package com.brisaro.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** How chip and diamond amounts read on the lobby, the shop and the dialogs. */
public class FormatMoneyTest {

    @Test
    public void abbreviatedKeepsAboutFourDigitsAndCarriesIntoTheNextSuffix() {
        assertEquals("999", FormatMoney.formatAbbreviated(999));
        assertEquals("1,234", FormatMoney.formatAbbreviated(1234));
        assertEquals("12.5K", FormatMoney.formatAbbreviated(12500));
        assertEquals("123.5K", FormatMoney.formatAbbreviated(123456));
        assertEquals("2.5M", FormatMoney.formatAbbreviated(2500000));
        // 9,999,999 is 9.999999M; at one decimal that rounds to 10.0M, and the trailing zero is
        // trimmed to "10M".
        assertEquals("10M", FormatMoney.formatAbbreviated(9999999));
        assertEquals("7B", FormatMoney.formatAbbreviated(7000000000L));
        // A negative amount comes back with no separator and no suffix.
        assertEquals("-5000", FormatMoney.formatAbbreviated(-5000));
    }

    @Test
    public void theOtherStylesSwitchToSuffixesAtTheirOwnThresholds() {
        assertEquals("9999", FormatMoney.formatAbbreviatedStartingAt10K(9999));
        assertEquals("10K", FormatMoney.formatAbbreviatedStartingAt10K(10000));
        // formatShort keeps the full number with separators up to 999,999 and shows two decimals
        // from a million on.
        assertEquals("999,999", FormatMoney.formatShort(999999));
        assertEquals("1.25M", FormatMoney.formatShort(1250000));
        assertEquals("1.5 Million", FormatMoney.formatWithWords(1500000));
        assertEquals("2 Billion", FormatMoney.formatWithWords(2000000000L));
    }

    @Test
    public void separatorsAndTrailingZeros() {
        assertEquals("1,234,567", FormatMoney.addThousandsSeparators(1234567));
        assertEquals("100", FormatMoney.addThousandsSeparators(100));
        assertEquals("12.5", FormatMoney.trimTrailingZeros("12.50"));
        // Trimming drops the point as well once only zeros follow it, while a number with no point
        // keeps its zeros.
        assertEquals("100", FormatMoney.trimTrailingZeros("100.00"));
        assertEquals("3", FormatMoney.trimTrailingZeros("3.000"));
        assertEquals("1000", FormatMoney.trimTrailingZeros("1000"));
    }
}
