/*
 * Checks mainland resident ID numbers: a 15-character one must be all digits whose positions 6–11,
 * read as 19yyMMdd, form a real date no later than today; any other length goes to the
 * 18-character check. That check also needs the weighted mod-11 check character to match.
 */
package com.quavavel.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号校验：15位和18位居民身份证
 */
public class IdcardValidator {

	/** 18位号码前17位的加权因子 */
	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9,
			10, 5, 8, 4, 2 };
	/** 加权和除以11的余数对应的校验码 */
	private static final String VERIFY_CODES = "10X98765432";

	public boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		// Trimmed first, so surrounding blanks don't change the length test or fail the regex.
		idcard = idcard.trim();
		if (idcard.length() == 15) {
			return idcard.matches("\\d{15}")
					&& isValidDate("19" + idcard.substring(6, 12));
		}
		return isValidate18Idcard(idcard);
	}

	private boolean isValidate18Idcard(String idcard) {
		if (!idcard.matches("\\d{17}[\\dxX]")) {
			return false;
		}
		if (!isValidDate(idcard.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idcard.charAt(i) - '0') * POWER[i];
		}
		// The remainder 0..10 indexes VERIFY_CODES; for example, a remainder of 2 requires 'X',
		// and lowercase 'x' passes through toUpperCase.
		char check = VERIFY_CODES.charAt(sum % 11);
		return Character.toUpperCase(idcard.charAt(17)) == check;
	}

	/** yyyyMMdd，须为真实日期且不晚于今天 */
	private boolean isValidDate(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing makes 19990230 fail instead of rolling over into March.
		format.setLenient(false);
		try {
			Date date = format.parse(text);
			return !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
