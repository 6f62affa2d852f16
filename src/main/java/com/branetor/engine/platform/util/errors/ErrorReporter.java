/*
 * Sends the program's errors and traces to Log; only report(String) writes to System.err, and
 * flush flushes both standard streams. install catches what any thread throws and nobody catches,
 * and an instance takes UI errors as an ActionListener whose event source is the throwable. Every
 * two-argument variant ends in report(message, error).
 */
package com.branetor.engine.platform.util.errors;

import com.branetor.log.output.Log;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;

/**
 * The one place errors and traces are reported; it hands them to Log. An instance is the UI
 * thread's error handler: the event source is the throwable.
 */
public class ErrorReporter implements ActionListener
{
	/**
	 * Also reports what other threads throw and nobody catches.
	 */
	public static void install()
	{
		// Replaces any default handler set earlier for all threads, and labels each report with
		// the thread's name.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> report("Uncaught in " + thread.getName(), error));
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// The cast needs the source to be a Throwable; any other source throws ClassCastException
		// here.
		report("UI thread error", (Throwable) event.getSource());
	}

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
		// Only this one-argument form skips Log and prints to standard error.
		System.err.println(message);
	}

	public static void report(String message, Throwable error)
	{
		// With a null error, a new Throwable carrying the message is created here, so Log always
		// gets a throwable, and its stack trace points at this call.
		Log.log(message, error != null ? error : new Throwable(message));
	}

	public static void log(String message, Throwable error)
	{
		report(message, error);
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
		// Standard error is flushed first, then standard output.
		System.err.flush();
		System.out.flush();
	}
}
