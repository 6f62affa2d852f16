/*
 * Lists the three factions, each carrying a two-letter code string fixed at construction.
 */
package com.branetor.game.faction;

public enum Faction
{
	EMPIRE("ED"), GENERAL("PG"), NONE("NO");

	public final String code;

	Faction(String code)
	{
		this.code = code;
	}

}
