/*
 * Holds named option lists plus integer, flag and UnitStats values keyed by name, on top of a
 * faction reference fixed to Faction.EMPIRE at construction. Lookups fall back to a default when a
 * name is absent: false for flags and 0 for integers. Name membership is checked against
 * selectedNames only.
 */
package com.branetor.b.b.b.stats;

import com.branetor.game.faction.Faction;
import com.branetor.model.request.FactionRef;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class GameOptions extends FactionRef {

	public Vector<String> optionNames = new Vector<String>();
	public Vector<String> selectedNames = new Vector<String>();
	public Vector<String> choiceNames = new Vector<String>();

	public Map<String, Integer> intValues = new HashMap<String, Integer>();
	public Map<String, Boolean> flagValues = new HashMap<String, Boolean>();
	public Map<String, UnitStats> objectValues = new HashMap<String, UnitStats>();

	public boolean isFlagSet(String name) {
		return (flagValues.containsKey(name)) ? flagValues.get(name).booleanValue() : false;
	}

	/**
	 * Scans selectedNames linearly with an exact, case-sensitive compareTo match; name must be
	 * non-null because compareTo is called on it.
	 */
	public boolean containsName(String name) {
		boolean found = false;

		for (int i = 0; i < selectedNames.size(); i++) {
			String iName = selectedNames.get(i);

			if (name.compareTo(iName) == 0) {
				found = true;
				break;
			}
		}

		return found;
	}

	public int getIntValue(String name) {
		int value = (intValues.containsKey(name)) ? intValues.get(name).intValue() : 0;

		return value;
	}

	public GameOptions() {
		super(Faction.EMPIRE);
	}
}
