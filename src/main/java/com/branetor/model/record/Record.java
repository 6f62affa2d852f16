/*
 * Holds a named primary and backup KeyValueStore together with a timestamp; the constructor always
 * leaves node null.
 */
package com.branetor.model.record;

import com.branetor.xml.KeyValueStore;
import com.branetor.xml.XmlNode;

public class Record
{
	public final String name;
	public final XmlNode node;
	public final KeyValueStore store, backup;
	public final long timestamp ;
	
	
	
	public Record(String name, KeyValueStore store, KeyValueStore backup, long timeStamp)
	{
		super();
		this.name = name;
		this.node = null ;
		this.store = store;
		this.backup = backup ;
		this.timestamp = timeStamp ;
	}

}
