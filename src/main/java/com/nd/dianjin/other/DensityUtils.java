/*
 * Converts dp to pixels and byte counts to readable sizes for the UI.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.text.format.Formatter;

public class DensityUtils {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 34 dp at density 0.75 is 25.5,
		// plus 0.5 gives 26.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String formatSize(Context context, long bytes) {
		return Formatter.formatFileSize(context, bytes);
	}
}
