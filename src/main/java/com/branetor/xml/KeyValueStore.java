/*
 * Declares a string store that loads from and saves to a blob, reports unsaved changes through
 * isDirty, and reads text, values and attributes by key.
 */
package com.branetor.xml;

import java.util.Map;

public interface KeyValueStore
{
	public Map<String, String> attributes();
	
	public void load(String blob);
	
	public void save(String blob);
	
	public boolean isDirty();

	public String readText(String key);
	
	public String readValue(String key);

	public String readAttr(String key);
}
