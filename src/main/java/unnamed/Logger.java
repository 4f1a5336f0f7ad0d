/*
 * Instances tag every line with the class's simple name; the static log takes any tag and always
 * writes at debug level.
 */
package unnamed;

import android.util.Log;

/**
 * Writes to the Android log under a class's name.
 */
public class Logger {

	private final String tag;

	public Logger(Class<?> type) {
		this.tag = type.getSimpleName();
	}

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	public void debug(String message) {
		Log.d(tag, message);
	}

	public void info(String message) {
		Log.i(tag, message);
	}

	public void error(String message) {
		Log.e(tag, message);
	}
}
