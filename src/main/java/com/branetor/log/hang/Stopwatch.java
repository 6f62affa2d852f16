/*
 * Records its creation time in startTime and starts lastTime at the same value; the constructors
 * and mark accept a message.
 */
package com.branetor.log.hang;

public class Stopwatch
{
	private final long startTime = System.currentTimeMillis();
	private long lastTime = startTime;

	public Stopwatch()
	{
		this("");
	}

	public Stopwatch(String message)
	{
	}

	public void mark(String message)
	{
	}
}
