/*
 * Reports a hang by logging it with a HANG prefix and passing it to ErrorReporter, together with a
 * new Throwable that captures the caller's stack.
 */
package com.branetor.log.hang;

import com.branetor.engine.platform.util.errors.ErrorReporter;
import com.branetor.log.output.Log;

public class HangReporter
{
	public static void reportHang(String message)
	{
		Log.log("HANG: "+message);
		ErrorReporter.report(message, new Throwable(message));
	}
}
