/*
 * Pins each CommonUtils conversion and validator with inputs just inside and just outside its
 * limits, so a change to a pattern or rounding rule fails here before any screen shows it. Each
 * test stands alone and needs no app, looper or backend.
 */
package com.draletor.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draletor.merchant.util.CommonUtils;

import org.junit.Test;

import java.util.Calendar;

/** The conversions and checks that the screens rest on, at their edges. */
public class CommonUtilsTest {

    @Test
    public void md5IsThirtyTwoLowerCaseHexDigitsOfTheUtf8Bytes() {
        // Fixed digests for fixed inputs pin both the algorithm and the lowercase, zero-padded hex
        // form.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", CommonUtils.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtils.md5("abc"));
        // Non-ASCII input is checked only for length, so the 32-character width must hold whatever
        // bytes the characters encode to.
        assertEquals(32, CommonUtils.md5("密码").length());
    }

    @Test
    public void passwordsAreFourToSixteenLettersAndDigits() {
        // Lengths 3 and 17 bracket the allowed 4 to 16. An underscore and null must both give
        // false rather than throw.
        assertFalse(CommonUtils.isValidPassword("ab1"));
        assertTrue(CommonUtils.isValidPassword("ab12"));
        assertTrue(CommonUtils.isValidPassword("abcdefgh12345678"));
        assertFalse(CommonUtils.isValidPassword("abcdefgh123456789"));
        assertFalse(CommonUtils.isValidPassword("ab_12"));
        assertFalse(CommonUtils.isValidPassword(null));
    }

    @Test
    public void mobileNumbersAreElevenDigitsStartingWithOne() {
        // Eleven digits with a leading 1 pass. One digit short, one too many, another first digit,
        // or a letter each fail.
        assertTrue(CommonUtils.isMobileNO("13800000001"));
        assertFalse(CommonUtils.isMobileNO("1380000000"));
        assertFalse(CommonUtils.isMobileNO("138000000012"));
        assertFalse(CommonUtils.isMobileNO("23800000001"));
        assertFalse(CommonUtils.isMobileNO("1380000000a"));
    }

    @Test
    public void verificationCodesAreFourToSixDigits() {
        assertFalse(CommonUtils.isValidValidateCode("123"));
        assertTrue(CommonUtils.isValidValidateCode("1234"));
        assertTrue(CommonUtils.isValidValidateCode("123456"));
        assertFalse(CommonUtils.isValidValidateCode("1234567"));
        assertFalse(CommonUtils.isValidValidateCode("12a4"));
    }

    @Test
    public void withdrawalsAreWholePositiveAmounts() {
        assertTrue(CommonUtils.isValidWithDraw("100"));
        assertFalse(CommonUtils.isValidWithDraw("0"));
        // A leading zero fails even though 0100 reads as 100. Zero, a sign, a fraction and empty
        // input fail too.
        assertFalse(CommonUtils.isValidWithDraw("0100"));
        assertFalse(CommonUtils.isValidWithDraw("-100"));
        assertFalse(CommonUtils.isValidWithDraw("100.5"));
        assertFalse(CommonUtils.isValidWithDraw(""));
    }

    @Test
    public void amountsWeightsAndVolumesHaveTwoDecimals() {
        // The argument is in hundredths, so 12345 reads 123.45 and 5 reads 0.05. Two decimals are
        // always kept, even for zero.
        assertEquals("123.45", CommonUtils.convertRMB2String(12345));
        assertEquals("0.05", CommonUtils.convertRMB2String(5));
        assertEquals("0.00", CommonUtils.convertRMB2String(0));
        // Any remainder rounds up. 12345 g gives 12.35, 12340 g stays 12.34, and 1 g gives 0.01
        // rather than 0.00.
        assertEquals("12.35", CommonUtils.convertG2KG(12345));
        assertEquals("12.34", CommonUtils.convertG2KG(12340));
        assertEquals("0.01", CommonUtils.convertG2KG(1));
        assertEquals("1.50", CommonUtils.convertMl2L(1500));
    }

    @Test
    public void datesReadAsTodayYesterdayOrTheFullDate() {
        // Midnight of the current local day is the boundary the labels switch on.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long today = midnight.getTimeInMillis();
        // Exactly midnight is today (今天). One millisecond earlier is yesterday (昨天) at 23:59. A
        // full day earlier is still yesterday at 00:00. One millisecond before that falls to the
        // full date form.
        assertEquals("今天 00:00", CommonUtils.getLifeStyleDatetime(today));
        assertEquals("昨天 23:59", CommonUtils.getLifeStyleDatetime(today - 1));
        assertEquals("昨天 00:00", CommonUtils.getLifeStyleDatetime(today - 24L * 3600 * 1000));
        assertTrue(CommonUtils.getLifeStyleDatetime(today - 24L * 3600 * 1000 - 1).matches("\\d{4}-\\d{2}-\\d{2} 23:59"));

        Calendar day = Calendar.getInstance();
        // Seconds and milliseconds keep their current values, which the minute-level formats never
        // show.
        day.set(2026, Calendar.MARCH, 5, 10, 30);
        assertEquals("2026年3月5日", CommonUtils.getCurrentDatetimeChinese(day.getTimeInMillis()));
        assertEquals("03-05", CommonUtils.timestamp2date(day.getTimeInMillis()));
    }
}
