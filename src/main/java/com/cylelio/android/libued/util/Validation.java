/*
 * Regex checks through Pattern.matches, which needs the whole string to match, not just a part.
 */
package com.cylelio.android.libued.util;

import java.util.regex.Pattern;

/**
 * Input checks of the account screens.
 */
public class Validation {

	/** Member name and password: 6-20 letters or digits. */
	public static String UserNamePattern = "[A-Za-z0-9]{6,20}";
	public static String MailPattern = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";
	/**
	 * A 1 followed by ten more digits: exactly 11 digits.
	 */
	private static final String PHONE_PATTERN = "1\\d{10}";

	public static boolean isPhoneNumber(String s) {
		return Pattern.matches(PHONE_PATTERN, s);
	}

	public static boolean validateIsNumber(String s) {
		// At least one digit; the empty string fails.
		return Pattern.matches("\\d+", s);
	}

	public static boolean validateEmail(String s) {
		return Pattern.matches(MailPattern, s);
	}

	public static boolean isEmail(String s) {
		return validateEmail(s);
	}

	/** A validation code: 5 digits. */
	public static boolean isValidateCode(String s) {
		return Pattern.matches("\\d{5}", s);
	}

	/**
	 * Reuses UserNamePattern, a public non-final field, so reassigning it changes both rules;
	 * "abc123" passes and "abc12" (5 chars) fails.
	 */
	public static boolean isPassword(String s) {
		return Pattern.matches(UserNamePattern, s);
	}
}
