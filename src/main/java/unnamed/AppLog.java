/*
 * Static wrappers around android.util.Log, each forwarding the caller's tag and message, and the
 * cause where one is given. The many names are aliases: each short or long form calls one of five
 * base methods, one per level from verbose to error, so changing a base method changes every alias
 * of that level.
 */
package unnamed;

import android.util.Log;

/**
 * The app's logger: every call form the code uses, each a line in android.util.Log under the
 * caller's tag. The names are grouped by the log level they write at.
 */
public final class AppLog {

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private AppLog() {
	}

	public static void verbose(String tag, String message) {
		Log.v(tag, message);
	}

	public static void v(String tag, String message) {
		// Short alias for verbose.
		verbose(tag, message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void debug(String tag, String message, Throwable cause) {
		Log.d(tag, message, cause);
	}

	public static void d(String tag, String message) {
		// d, logDebug and c all end in Log.d.
		debug(tag, message);
	}

	public static void d(String tag, String message, Throwable cause) {
		debug(tag, message, cause);
	}

	public static void logDebug(String tag, String message) {
		debug(tag, message);
	}

	public static void c(String tag, String message) {
		// Despite its own letter, c writes at debug level.
		debug(tag, message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void i(String tag, String message) {
		info(tag, message);
	}

	public static void log(String tag, String message) {
		// log writes at info level, not debug.
		info(tag, message);
	}

	public static void logInfo(String tag, String message) {
		info(tag, message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	public static void warn(String tag, String message, Throwable cause) {
		Log.w(tag, message, cause);
	}

	public static void w(String tag, String message) {
		// Only the message form exists for w; warnings with a cause need warn.
		warn(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}

	public static void error(String tag, String message, Throwable cause) {
		Log.e(tag, message, cause);
	}

	public static void e(String tag, String message) {
		// e and the logError forms end in Log.e.
		error(tag, message);
	}

	public static void e(String tag, String message, Throwable cause) {
		error(tag, message, cause);
	}

	public static void logError(String tag, String message) {
		error(tag, message);
	}

	public static void logError(String tag, String message, Throwable cause) {
		error(tag, message, cause);
	}

	public static void errorWithCause(String tag, String message, Throwable cause) {
		// errorWithCause, errorWithThrowable, exception and logException are each the same error
		// with a cause under another name.
		error(tag, message, cause);
	}

	public static void errorWithThrowable(String tag, String message, Throwable cause) {
		error(tag, message, cause);
	}

	public static void exception(String tag, String message, Throwable cause) {
		error(tag, message, cause);
	}

	public static void logException(String tag, String message, Throwable cause) {
		error(tag, message, cause);
	}
}
