/*
 * Static regex checks on user-entered phone numbers, email addresses, passwords and zip codes.
 */
package com.torvonix.common.screen;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InputValidator {

	public static boolean isValidPhone(int areaCode, String phoneText) {
		boolean bValid = false;
		try {
			// Area code 86 needs a 1 followed by ten digits, and other codes accept 6 to 11
			// digits; any exception, such as a null phoneText, yields false.
			String regEx = areaCode == 86 ? "^1\\d{10}$" : "\\d{6,11}$";
			Pattern p = Pattern.compile(regEx);
			Matcher r = p.matcher(phoneText);
			bValid = r.matches();
		} catch (Exception ex) {
		}
		return bValid;
	}

	public static boolean isValidEmail(String email) {
		// The pattern is matched against the trimmed email, while the 200-character limit counts
		// the untrimmed length.
		boolean bValid = email.trim().matches(
				"[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");

		boolean vaildLength = email.length() <= 200;
		return bValid && vaildLength;
	}

	public static boolean isValidPassword(String password) {
		// Only ASCII letters and digits, 6 to 16 of them.
		boolean legalCharacters = password.matches("[a-zA-Z0-9]{6,16}");

		boolean vaildLength = password.length() <= 16 && password.length() >= 6;

		return legalCharacters && vaildLength;
	}

	public static boolean isValidZipCode(String zipCode) {
		if (zipCode == null) {
			return false;
		}
		// Exactly six digits, since matches() must cover the whole string.
		String regEx = "\\d{6}$";
		Pattern p = Pattern.compile(regEx);
		Matcher r = p.matcher(zipCode);
		boolean bValid = r.matches();
		return bValid;
	}

}
