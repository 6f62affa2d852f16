/*
 * Enumerates player kinds, each with a short code for serialized slots, a rank and a display label
 * that toString returns. P_NONE marks an empty slot, which GameSetup leaves out of its
 * active-player count.
 */
package com.branetor.game.setup;

//////////////////////////////////////////////////
// Player Type
//////////////////////////////////////////////////

public enum PlayerType {

	P_NONE("N", 0, "None"),
	P_HUMAN("H", 1000, "Human"),
	P_AI1("AI1", 100, "AI - Easy"),
	P_AI2("AI2", 200, "AI - Moderate"),
	P_AI3("AI3", 300, "AI - Expert");

	public final String code;
	/**
	 * Ranks run from 0 for P_NONE through 100, 200 and 300 for the AI levels to 1000 for P_HUMAN.
	 */
	public final int rank;
	public final String label;

	public static PlayerType fromCode(String code) {
		// A null or unknown code gives null; matching is exact and case-sensitive.
		if (code != null) {
			PlayerType[] values = PlayerType.values();
			for (int i = 0; i < values.length; i++) {
				if (code.compareTo(values[i].code) == 0) {
					return values[i];
				}
			}
		}

		return null;
	}

	@Override
	public String toString() {
		return this.label;
	}

	private PlayerType(String code, int rank, String label) {
		this.code = code;
		this.label = label;
		this.rank = rank;
	}
}
