/*
 * Stand-in for the APICloud engine's UZUtility, which no registry serves.
 */
package com.uzmap.pkg.uzkit;

public class UZUtility {

	/** A CSS pixel value such as "300" or "300px" as an int; 0 when it is none. */
	public static int parseCssPixel(String value) {
		try {
			return (int) Double.parseDouble(value.trim().replace("px", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
