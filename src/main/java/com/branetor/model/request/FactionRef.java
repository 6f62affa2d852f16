/*
 * Wraps a single Faction value in a reference that cannot be reassigned.
 */
package com.branetor.model.request;

import com.branetor.game.faction.Faction;

public class FactionRef
{
	public final Faction faction ;
	
	public FactionRef(Faction faction)
	{
		this.faction = faction ;
	}
}
