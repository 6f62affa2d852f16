/*
 * Receives output from Log, either a message alone or a message with its throwable.
 */
package com.branetor.log.output;

public interface LogSink
{
	public void write(String msg);
	public void write(String msg, Throwable tr);
}
