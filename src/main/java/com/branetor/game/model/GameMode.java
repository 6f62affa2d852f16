/*
 * Lists the game modes, each with a one-letter code; fromCode returns the mode whose code matches
 * exactly, or null for a null or unknown code.
 */
package com.branetor.game.model;

public enum GameMode {
	MASTER("R"), SOLITAIRE("S"), MULTIPLAY("M"), CHALLENGE("C"), MASSIVE("V");
	
	public final String code;
	
	private GameMode(String code) {
		this.code = code;
	}

	public static GameMode fromCode(String code) {
		int i;

		if (code != null) {
			GameMode[] gameTypes = GameMode.values();
			for (i = 0; i < gameTypes.length; i++) {
				if (code.compareTo(gameTypes[i].code) == 0) {
					return gameTypes[i];
				}
			}
		}

		return null;
	}
}
