/*
 * Lists one-, two- and three-player modes, each with a one-letter code. fromCode turns a code back
 * into a mode, and next cycles SINGLE, DOUBLE, TRIPLE and back to SINGLE.
 */
package com.branetor.game.ui2;

public enum GameMode
{
	SINGLE("S", 1),
	DOUBLE("D", 2),
	TRIPLE("T", 3);
	
	public final int playerCount;
	public final String code;
	
	GameMode(String code, int playerCount)
	{
		this.playerCount = playerCount;
		this.code = code;
	}
	
	public static GameMode fromCode(String code)
	{
		// The match is exact and case-sensitive, so "s" is not found; it still yields SINGLE
		// through the fallback below.
		if (code != null)
		{
			GameMode[] options = values();

			for (int i = 0; i < options.length; i++)
				if (code.compareTo(options[i].code) == 0)
					return options[i];
		}
		// A null or unmatched code, such as "X", falls back to SINGLE.
		return SINGLE;
	}

	public GameMode next()
	{
		return (playerCount == 1) ? DOUBLE :
			(playerCount == 2) ? TRIPLE : SINGLE;
	}
}
