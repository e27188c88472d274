/*
 * Checks the ID-number validator. IDCardValidate returns an empty string for a valid 18- or
 * 15-digit number, and otherwise one text giving the reason. isCorrectInput takes a context, a
 * number and a birth value, returns true or false, and shows the reason as a toast. Empty input to
 * isCorrectInput passes without a toast.
 */
package com.lk.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SfzVerificationTest {

    @Test
    public void validNumbersGiveEmptyText() {
        // The birth part of this number falls on the leap day of a leap year, and the birthday
        // check accepts it.
        assertEquals("", SfzVerification.IDCardValidate("653201199001011230"));
        assertEquals("", SfzVerification.IDCardValidate("11010519491231002X"));
        assertEquals("", SfzVerification.IDCardValidate("653201200002290011"));
        // the old 15 digits: born 19yy, no check character
        assertEquals("", SfzVerification.IDCardValidate("653201900101123"));
    }

    @Test
    public void invalidNumbersGiveTheReason() {
        // This number differs from the first valid number only in its last character, so the check
        // character alone makes it fail. The next case shows that the check character X must be
        // upper case.
        assertEquals("身份证无效，不是合法的身份证号码。", SfzVerification.IDCardValidate("653201199001011231"));
        assertEquals("身份证无效，不是合法的身份证号码。", SfzVerification.IDCardValidate("11010519491231002x"));
        // A day that does not exist in its month fails the birthday check for both lengths. The
        // 15-digit form reads its birth part as 19yy.
        assertEquals("身份证生日无效。", SfzVerification.IDCardValidate("653201199002301230"));
        assertEquals("身份证生日无效。", SfzVerification.IDCardValidate("653201900230123"));
        // A well-formed birthday in a year far ahead is reported as out of range rather than as
        // invalid.
        assertEquals("身份证生日不在有效范围。", SfzVerification.IDCardValidate("653201209901011230"));
        // Only the first two digits differ from a valid number, so the region code is the part
        // that fails.
        assertEquals("身份证地区编码错误。", SfzVerification.IDCardValidate("993201199001011230"));
        assertEquals("身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。",
                SfzVerification.IDCardValidate("6532011990010112A0"));
        // Seventeen characters and the empty string both fail the length check.
        assertEquals("身份证号码长度应该为15位或18位。", SfzVerification.IDCardValidate("65320119900101123"));
        assertEquals("身份证号码长度应该为15位或18位。", SfzVerification.IDCardValidate(""));
    }

    @Test
    public void searchFormsPassAnEmptyOrValidNumberAndToastTheRest() {
        assertTrue(SfzVerification.isCorrectInput(RuntimeEnvironment.getApplication(), "", null));
        // A non-null birth value must match the birth digits in the number. A value one day off is
        // refused with its own message, as checked below.
        assertTrue(SfzVerification.isCorrectInput(RuntimeEnvironment.getApplication(), "653201199001011230", "19900101"));
        assertNull(ShadowToast.getLatestToast());

        assertFalse(SfzVerification.isCorrectInput(RuntimeEnvironment.getApplication(), "653201199001011231", null));
        assertEquals("身份证无效，不是合法的身份证号码。", ShadowToast.getTextOfLatestToast());
        assertFalse(SfzVerification.isCorrectInput(RuntimeEnvironment.getApplication(), "653201199001011230", "19900102"));
        assertEquals("身份证号码与出生日期不符。", ShadowToast.getTextOfLatestToast());
    }
}
