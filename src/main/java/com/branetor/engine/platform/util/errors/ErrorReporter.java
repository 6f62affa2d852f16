package com.branetor.engine.platform.util.errors;

import com.branetor.log.output.Log;

/**
 * The one place errors and traces are reported; it hands them to Log.
 */
public class ErrorReporter
{
	public static void trace(String where)
	{
		Log.log("TRACE: " + where);
	}

	public static void enter(String where)
	{
		Log.log("ENTER: " + where);
	}

	public static void log(String message)
	{
		Log.log(message);
	}

	public static void report(String message)
	{
		report(message, new Throwable(message));
	}

	public static void report(String message, Throwable error)
	{
		Log.log(message, error != null ? error : new Throwable(message));
	}

	public static void logError(String message, Throwable error)
	{
		report(message, error);
	}

	public static void reportError(String message, Throwable error)
	{
		report(message, error);
	}

	public static void error(String message, Throwable error)
	{
		report(message, error);
	}

	public static void flush()
	{
		System.err.flush();
		System.out.flush();
	}
}
