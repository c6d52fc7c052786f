/*
 * Left-pads a value below 10 with one zero, so 7 gives "07" and 12 gives "12".
 */
package com.torvonix.common.screen;

public final class Padding {

	public static String padTwo(int value) {
		return value < 10 ? '0' + String.valueOf(value) : String.valueOf(value);
	}

}
