package com.raltavel.RSL;

import com.raltavel.rslCore.RSLDebug;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Errors kept across runs: each entry is written, with its time, to the file FILE_NAME in the
 * app's files directory (opened by RSLMainApp.init) and to the debug log.
 */
public class ErrorLog {
	public static final String FILE_NAME = "error.log";

	private static PrintWriter out;
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	/**
	 * Opens the log file for appending. Needs RSLMainApp.APP_FILE_PATH.
	 */
	public static synchronized void open() {
		if (out != null) {
			return;
		}
		try {
			out = new PrintWriter(new FileWriter(new File(RSLMainApp.APP_FILE_PATH, FILE_NAME), true), true);
		} catch (IOException e) {
			RSLDebug.printStackTrace(e);
		}
	}

	public static synchronized void log(String message) {
		RSLDebug.println(message);
		if (out != null) {
			out.println(TIME_FORMAT.format(new Date()) + " " + message);
		}
	}

	public static synchronized void logException(Throwable t) {
		RSLDebug.printStackTrace(t);
		if (out != null) {
			out.println(TIME_FORMAT.format(new Date()) + " " + t);
			t.printStackTrace(out);
		}
	}
}
