/*
 * Pins down the input checks, display masks and timed cache that the screens share, with
 * TestSupport.freshProcess run before each test.
 */
package com.hk515.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hk515.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the shared helpers that the screens' checks and caches rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    @Before
    public void freshProcess() {
        TestSupport.freshProcess();
    }

    @Test
    public void phoneIdCardAndLengthChecks() {
        // A mobile number here is 11 digits starting with 1: the second case starts with 2 and the
        // third has only 10 digits.
        assertTrue(StringUtils.isMobileNumber("13800000001"));
        assertFalse(StringUtils.isMobileNumber("23800000001"));
        assertFalse(StringUtils.isMobileNumber("1380000000"));
        // Both the 18-character form ending in X and the 15-digit form pass, while 16 digits fail.
        assertTrue(StringUtils.isValidIdCard("11010119900101123X"));
        assertTrue(StringUtils.isValidIdCard("110101900101123"));
        assertFalse(StringUtils.isValidIdCard("1101011990010112"));
        assertTrue(StringUtils.isEmail("a.b@c.cn"));
        assertFalse(StringUtils.isEmail("a@b"));
        // With bounds 6 and 16, five characters is out of range, six is in, and null counts as
        // out.
        assertTrue(StringUtils.isLengthOutOfRange("12345", 6, 16));
        assertFalse(StringUtils.isLengthOutOfRange("123456", 6, 16));
        assertTrue(StringUtils.isLengthOutOfRange(null, 6, 16));
        assertTrue(StringUtils.isBlank("  "));
        assertTrue(StringUtils.containsChinese("ab张"));
    }

    @Test
    public void accountsAreMaskedForDisplay() {
        assertEquals("138****5678", StringUtils.formatMobilePhone("13812345678"));
        // The ID card keeps its first 3 and last 4 characters with 11 stars between, so the masked
        // text keeps all 18 positions.
        assertEquals("110***********1234", StringUtils.maskIdCard("110101199001011234"));
        assertEquals("**** **** **** 3445", StringUtils.maskBankAccount("6222020200112233445"));
        // An email account keeps three characters before the @, while an 11-digit account is
        // masked like a phone number.
        assertEquals("abc***@mail.cn", StringUtils.maskAlipayAccount("abcdef@mail.cn"));
        assertEquals("139****0000", StringUtils.maskAlipayAccount("13911110000"));
    }

    @Test
    public void cachedValuesKeepUntilTheirDurationEnds() {
        CacheHelper cache = CacheHelper.getInstance(RuntimeEnvironment.getApplication());
        cache.put("fresh", "A");
        // A duration of 0 makes the entry out of date as soon as it is stored.
        cache.put("stale", "B", 0);
        assertEquals("A", cache.getObject("fresh", false));
        // Out of date at once, yet still there to show while fresh data is fetched.
        assertNull(cache.getObject("stale", false));
        assertEquals("B", cache.getObject("stale", true));
        // Removing drops the entry even for reads that accept stale values.
        cache.remove("fresh");
        assertNull(cache.getObject("fresh", true));
    }
}
