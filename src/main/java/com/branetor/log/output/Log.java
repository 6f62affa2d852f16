/*
 * Routes messages to the installed LogSink, or to stderr when no sink is set.
 */
package com.branetor.log.output;

public class Log
{
	private static LogSink sink = null;
	private static boolean enabled = false ;
	
	public Log()
	{
	}
	
	public static void setSink(LogSink sink)
	{
		Log.sink =  sink;
	}
	
	public static void log(String msg)
	{
		// Plain messages are written only while enabled is true.
		if (enabled)
		{
		if (sink!= null)
			sink.write(msg);
		else
			System.err.println(msg);
		}
	}
	/**
	 * This form writes whether or not enabled is set.
	 */
	public static void log(String msg, Throwable tr)
	{
		if (sink!= null)
			sink.write(msg,tr);
		else
		{
			System.err.println(msg);
			tr.printStackTrace();
		}
	}
}
