/*
 * Hands out one shared PrefixLogger per name, creating and caching it on the first request so that
 * later calls with the same name get the same instance.
 */
package com.branetor.log.output;

import java.util.HashMap;
import java.util.Map;

public class LoggerRegistry
{
	private static Map<String, PrefixLogger> loggers = new HashMap<String, PrefixLogger>();

	public static PrefixLogger getLogger(String name)
	{
		PrefixLogger logger;
		if (loggers.containsKey(name))
		{
			logger = loggers.get(name);
		}
		else
		{
			logger = new PrefixLogger(name);
			loggers.put(name, logger);
		}
		return logger;
	}

}
