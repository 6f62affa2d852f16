package com.branetor.b.a.describe;

/**
 * Implementers are notified with the id of a unit removed from the local
 * representation of the game state. Pass as parameter to GameState constructor.
 */
public interface StateListener
{
	/**
	 * Called from GameState.removeFromMaster after the unit has left the id index and its map
	 * cell.
	 */
	public void onValueChanged(int unitId);
}
