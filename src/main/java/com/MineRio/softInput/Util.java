/*
 * Uses the default locale's rules; empty text comes back unchanged, and null throws.
 */
package com.MineRio.softInput;

public class Util
{
	/** Upper-cases the first character, for example "ok" becomes "Ok". */
	public static String Capitalize(String text)
	{
		if (text.isEmpty())
			return text;
		return text.substring(0, 1).toUpperCase() + text.substring(1);
	}
}
