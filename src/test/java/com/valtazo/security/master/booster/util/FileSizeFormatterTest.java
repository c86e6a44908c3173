/*
 * Checks FileSizeFormatter on byte counts: a size split into number and unit, and a size formatted
 * with an optional zero text.
 */
package com.valtazo.security.master.booster.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

public class FileSizeFormatterTest {

    @Before
    public void setUp() {
        // A fixed locale keeps the decimal point, so 1536 gives "1.5" and not "1,5".
        Locale.setDefault(Locale.US);
    }

    @Test
    public void sizesSplitIntoNumberAndUnit() {
        assertArrayEquals(new String[]{"512", "B"}, FileSizeFormatter.splitFileSize(null, 512, true));
        assertArrayEquals(new String[]{"1.5", "KB"}, FileSizeFormatter.splitFileSize(null, 1536, true));
        // 2304 × 1024 × 1024 bytes is 2304 MB, and 2304 / 1024 = 2.25 GB.
        assertArrayEquals(new String[]{"2.25", "GB"}, FileSizeFormatter.splitFileSize(null, 2304L * 1024 * 1024, false));
    }

    @Test
    public void emptySizeGivesTheZeroTextWhenOneIsPassed() {
        assertEquals("0B", FileSizeFormatter.formatFileSize(null, 0, true, "0B"));
        assertEquals("0B", FileSizeFormatter.formatFileSize(null, 0, true));
        // 3 × 1024 × 1024 bytes is shown with one decimal place, "3.0MB", when an empty array of
        // zero texts is passed.
        assertEquals("3.0MB", FileSizeFormatter.formatFileSize(null, 3L * 1024 * 1024, true, new String[0]));
    }
}
