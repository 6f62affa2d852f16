/*
 * Callback that receives a chosen int together with the game view, the map view listener and the
 * game state it applies to.
 */
package com.branetor.app.screen;

import com.branetor.game.controller.MapViewListener;
import com.branetor.b.a.describe.GameState;
import com.branetor.game.session.GameView;

/**
 * Listener notified with a chosen value
 */
public interface ChoiceListener
{
	public void onSelect(
			final GameView gv,
			final MapViewListener viewListener,
			final GameState slot, final int choice);
}
