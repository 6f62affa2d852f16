/*
 * Callback that receives a ready game's view, map listener, state and array of initial points in
 * one call.
 */
package com.branetor.app.screen;

import com.branetor.game.session.GameView;
import com.branetor.game.controller.MapViewListener;
import com.branetor.b.a.describe.GameState;
import com.branetor.game.movement.Point;

public interface GameReadyCallback {
	public void onGameReady(GameView view, MapViewListener listener, GameState state, Point[] initialPos);
}
