/*
 * Callback contract through which an implementer receives the map grid, cities and units together
 * in one update call.
 */
package com.branetor.game.events;

import com.branetor.game.model.City;
import com.branetor.game.model.MapGrid;
import com.branetor.game.model.Unit;

import java.util.Vector;

public interface GameEventListener {
	public void onUpdate(MapGrid map, Vector<City> cities, Vector<Unit> units);
}
