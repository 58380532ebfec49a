package com.raltavel.RSL;

/**
 * Warnings of the game: notable events and caught exceptions, kept in the error log (ErrorLog,
 * which also prints them to the debug log).
 */
public class RSLExceptionHandler {

	public static void warning(String message) {
		ErrorLog.log("WARNING: " + message);
	}

	public static void warning(Throwable t) {
		ErrorLog.log("WARNING: " + t);
		ErrorLog.logException(t);
	}
}
