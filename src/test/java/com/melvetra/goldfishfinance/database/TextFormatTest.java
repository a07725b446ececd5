/*
 * Checks TextFormat.formatCount: counts under 1000 stay as they are, thousands get K,
 * ten-thousands get 万 with one decimal.
 */
package com.melvetra.goldfishfinance.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Read and share counts as the opinion and news lists show them. */
public class TextFormatTest {

    @Test
    public void countsBecomeThousandsAndTenThousands() {
        assertEquals("999", TextFormat.formatCount("999"));
        assertEquals("1K", TextFormat.formatCount("1000"));
        assertEquals("2.5K", TextFormat.formatCount("2500"));
        assertEquals("1万", TextFormat.formatCount("10000"));
        assertEquals("2.3万", TextFormat.formatCount("23000"));
        // At 12.3456万 the decimal is dropped, and 1234万 gets a thousands separator.
        assertEquals("12万", TextFormat.formatCount("123456"));
        assertEquals("1,234万", TextFormat.formatCount("12345678"));
    }
}
