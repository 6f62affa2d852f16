/*
 * Pairs a label with an enabled flag, both fixed at construction.
 */
package com.branetor.model.request;

public class NamedFlag
{
	public final String label ;
	public final boolean enabled ;
	
	public NamedFlag(String label, boolean enabled)
	{
		this.label = label; 
		this.enabled = enabled ;
	}

}
