package com.branetor.game.ui2;

/**
 * The interface fixes no order between update and activate.
 */
public interface Updatable {
	public void update();
	public void activate();
}
