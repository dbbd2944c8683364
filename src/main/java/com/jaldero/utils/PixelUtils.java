package com.jaldero.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density conversions for views sized in code.
 */
public class PixelUtils {

	/**
	 * Height of the display in pixels.
	 */
	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Converts a value in dp to pixels for the display's density; at 480 dpi, 16 dp gives 48 px.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
	}
}
