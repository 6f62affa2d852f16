/*
 * Rebuilds a shared list of production messages from the game state, pairing each "city produced
 * unit" text with that city's position.
 */
package com.branetor.b.a.describe;

import com.branetor.b.b.b.event.PlayerPositionInfo;
import com.branetor.game.movement.Point;

import java.util.Vector;

public class ProductionEntry {
  public static Vector<ProductionEntry> all = new Vector<ProductionEntry>();

  public final String text;
  public final Point location;

  public ProductionEntry(String text, Point location) {
    this.text = text;
    this.location = location.copy();
  }

  public static void refresh(GameState state) {
    // Clearing first means the list reflects only the latest call.
    all.clear();
    
    for (int productionEntry = 0;
    	      productionEntry < state.transports.size();
    	      ++productionEntry) {
    	 
    	    PlayerPositionInfo unitTransport = state.transports.get(productionEntry);

    	    // Each transport's player field selects the city, and its count field is the produced
    	    // unit's id.
    	    String info = state.getCity(unitTransport.player).name +
    	        		" produced " + state.getUnitById(unitTransport.count).name;

          all.add(new ProductionEntry(info, state.getCity(unitTransport.player).getPosition()));
    }
  }

  @Override
  public String toString() {
    return text;
  }
}
