/*
 * Formats with String.format and logs it at error level under one tag.
 */
package logging;

import android.util.Log;

public final class Logger {
	private static final String TAG = "Logger";

	public static void error(String format, Object... args) {
		Log.e(TAG, String.format(format, args));
	}
}
