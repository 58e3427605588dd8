/*
 * Static logger that appends timestamped lines to a text file on external storage and, when
 * enabled, broadcasts messages as an Intent through BroadcastSender. init must run first, because
 * it stores a weak application Context and reads the remote and debug flags from LocationSettings.
 * Without a live context, both file writing and broadcasting are skipped. Every log method writes
 * to the file first and then broadcasts.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

public abstract class Logger {

	/**
	 * Documents folder under external storage; writeToFile creates the directory on demand.
	 */
	public static final String LOG_DIRECTORY = Environment.getExternalStorageDirectory() + "/Documents/";
	public static String tagPrefix = "[XPush]" + "-";
	/**
	 * Weak, so the logger never keeps the application alive; once the context is collected,
	 * broadcasts stop and writeToFile passes null to LocationSettings.
	 */
	public static WeakReference<Context> contextRef = null;
	public static boolean remoteLogging;
	public static boolean debugMode;


	public static String getTimestamp() {
		final Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		cal.setTimeInMillis(System.currentTimeMillis());
		return DateFormat.format("dd-MM-yyyy kk:mm:ss", cal).toString();
	}

	public static void init(Context context) {

		if (context == null)
			contextRef = null;
		else {
			try {
				// Keeps the application context rather than the passed one, so a short-lived
				// context such as an Activity is not held.
				contextRef = new WeakReference<>(context.getApplicationContext());
				remoteLogging = !!LocationSettings.isLogIntentsEnabled(context);
				debugMode = !!LocationSettings.isLoggingEnabled(context);

			}
			catch (NullPointerException e) {
				contextRef = null;
				new StringBuilder().append(Logger.tagPrefix).append("LogEventsUtils");
			}
		}
	}

	public static void logInfo(String tag, String message) {
		writeToFile(tag + " - " + message);
		if (debugMode)
			new StringBuilder().append(tagPrefix).append(tag);


		if (contextRef == null) {
			return;
		}

		Context context = contextRef.get();

		if (context == null) {
			return;
		}

		if (remoteLogging) {
			// The broadcast carries only the prefixed message; the tag appears only in the file
			// line.
			BroadcastSender.getInstance(context).sendBroadcast(new Intent("ie.imobile.extremepush.action_event_message").putExtra("extras_message", tagPrefix + message));
		}
	}

	public static void logError(String tag, String message, Throwable t) {
		writeToFile(tag + " - " + message);
		if (debugMode)
			new StringBuilder().append(tagPrefix).append(tag);

		if (contextRef == null) {
			return;
		}

		Context context = contextRef.get();
		if (context == null) {
			return;
		}

		if (remoteLogging) {
			// Unlike logInfo, the broadcast carries the stack trace of t, while the file line gets
			// only the message.
			BroadcastSender.getInstance(context).sendBroadcast(new Intent("ie.imobile.extremepush.action_event_message").putExtra("extras_message", tagPrefix + Log.getStackTraceString(t)));

		}
	}


	public static void logException(String tag, Throwable t) {
		writeToFile(tag + " - " + Log.getStackTraceString(t));
		if (debugMode)
			new StringBuilder().append(tagPrefix).append(tag);


		if (contextRef == null) {
			return;
		}

		Context context = contextRef.get();
		if (context == null) {
			return;
		}

		if (remoteLogging) {
			BroadcastSender.getInstance(context).sendBroadcast(new Intent("ie.imobile.extremepush.action_event_message").putExtra("extras_message", tagPrefix +Log.getStackTraceString(t)));

		}

	}

	public static void logDebug(String tag, String message) {
		writeToFile(tag + " - " + message);
		if (debugMode)
			new StringBuilder().append(tagPrefix).append(tag);

		if (contextRef == null) {
			return;
		}

		Context context = contextRef.get();

		if (context == null) {
			return;
		}


		if (remoteLogging) {
			BroadcastSender.getInstance(context).sendBroadcast(new Intent("ie.imobile.extremepush.action_event_message").putExtra("extras_message", tagPrefix + message));

		}
	}

	public static boolean writeToFile(String data) {
		try {
			// File logging stays off unless init stored a context and LocationSettings enables
			// file logs for it.
			if (contextRef == null || !LocationSettings.isFileLogsEnabled(contextRef.get()))
				return false;

			String newData = getTimestamp() + "\t" + data;

			File dir = new File(LOG_DIRECTORY);
			// mkdir creates only the last folder and its result is ignored; if the folder is
			// missing, a later step throws IOException and false is returned.
			dir.mkdir();
			File file = new File(LOG_DIRECTORY + "XPushLogsTxt.txt");
			if (!file.exists())
				file.createNewFile();
			// Opens in append mode, so each call adds one line ended by the platform line
			// separator.
			FileOutputStream fOut = new FileOutputStream(file, true);
			fOut.write((newData + System.getProperty("line.separator")).getBytes());
			fOut.close();
			return true;
		}
		catch (FileNotFoundException e) {
			e.getMessage();
		}
		catch (IOException e) {
			e.getMessage();
		}

		return false;
	}
}
