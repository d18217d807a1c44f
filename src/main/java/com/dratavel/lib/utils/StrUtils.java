package com.dratavel.lib.utils;

import com.dratavel.lib.diag.Logger;

import java.nio.charset.StandardCharsets;

public class StrUtils {

	/**
	 * The number in the text, or 0 for null or text that is not one.
	 */
	public static long getLong(String text, String caller) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			new Logger("StrUtils", "getLong").warn(caller + " not a number >" + text + "<");
			return 0;
		}
	}

	/**
	 * Text whose characters are UTF-8 bytes, read as UTF-8; null stays null.
	 */
	public static String convertUTF8ToString(String text) {
		return text == null ? null : new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}
}
