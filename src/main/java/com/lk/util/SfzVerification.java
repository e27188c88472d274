package com.lk.util;

import android.content.Context;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验 (GB 11643-1999): 18 digits, the last one the ISO 7064 MOD 11-2 check
 * character (0-9 or upper-case X), or the old 15 digits; a province code that exists and a real
 * birth date that is not in the future.
 */
public class SfzVerification {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";
	private static final String PROVINCES = "11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,"
			+ "44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91";

	/**
	 * "" when idCard is a valid number, else the message to show. A 15-digit number is checked
	 * as born in 19yy, with no check character.
	 */
	public static String IDCardValidate(String idCard) {
		if (idCard.length() != 15 && idCard.length() != 18) {
			return "身份证号码长度应该为15位或18位。";
		}
		String body = idCard.length() == 18 ? idCard.substring(0, 17) : idCard;
		if (!body.matches("[0-9]+")) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		}
		String birth = birthDate(idCard);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date date = format.parse(birth);
			if (date.after(new Date()) || birth.compareTo("19000101") < 0) {
				return "身份证生日不在有效范围。";
			}
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		if (!PROVINCES.contains(idCard.substring(0, 2))) {
			return "身份证地区编码错误。";
		}
		if (idCard.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (body.charAt(i) - '0') * WEIGHTS[i];
			}
			if (idCard.charAt(17) != CHECK_CODES.charAt(sum % 11)) {
				return "身份证无效，不是合法的身份证号码。";
			}
		}
		return "";
	}

	/**
	 * Whether the ID number of a search form may be sent: an empty number passes (the form
	 * searches by the other fields); else it must be valid and, when csrq (yyyyMMdd) is given,
	 * born on that day. A failure is shown as a toast.
	 */
	public static boolean isCorrectInput(Context context, String sfzh, String csrq) {
		if (sfzh == null || sfzh.length() == 0) {
			return true;
		}
		String message = IDCardValidate(sfzh);
		if (message.equals("") && csrq != null && csrq.length() > 0 && !birthDate(sfzh).equals(csrq)) {
			message = "身份证号码与出生日期不符。";
		}
		if (!message.equals("")) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private static String birthDate(String idCard) {
		return idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
	}
}
