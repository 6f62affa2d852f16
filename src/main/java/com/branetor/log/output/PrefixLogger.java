/*
 * Prints messages to stdout after the name and a colon; logError prints only the stack trace,
 * without the prefix.
 */
package com.branetor.log.output;

public class PrefixLogger
{
	private final String prefix;

	public PrefixLogger(String name)
	{
		prefix = name + ": ";
	}

	public void print(String msg)
	{
		System.out.println(prefix + msg);
	}

	public void logError(Throwable e)
	{
		e.printStackTrace();
	}

}
