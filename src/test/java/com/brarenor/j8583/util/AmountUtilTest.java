/*
 * Tests AmountUtil conversions between decimal amounts and 12-digit minor-unit strings, including
 * blank and malformed input.
 */
package com.brarenor.j8583.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class AmountUtilTest {

    @Test
    public void formattedAmount() {
        assertEquals("000000001234", AmountUtil.formattedAmount("12.34"));
        // A blank amount gives all zeros rather than an error.
        assertEquals("000000000000", AmountUtil.formattedAmount(" "));
    }

    @Test
    public void rawAmount() {
        assertEquals("12.34", AmountUtil.rawAmount("000000001234"));
        // Malformed input to rawAmount gives 0.00 instead of throwing, unlike formattedBillingAmt
        // below.
        assertEquals("0.00", AmountUtil.rawAmount("12a"));
    }

    @Test
    public void formattedBillingAmt() {
        assertEquals("000000001234", AmountUtil.formattedBillingAmt("12.34"));
        // One decimal place is padded, so 12.5 becomes 1250.
        assertEquals("000000001250", AmountUtil.formattedBillingAmt("12.5"));
        assertEquals("000000000000", AmountUtil.formattedBillingAmt(""));
        try {
            AmountUtil.formattedBillingAmt("12a");
            fail("accepted 12a");
        } catch (RuntimeException expected) {
            assertEquals("Invalid field value :12a", expected.getMessage());
        }
    }
}
