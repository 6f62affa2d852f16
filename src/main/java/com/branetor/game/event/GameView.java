/*
 * Callbacks the event handlers and EventQueue use to update the game screen, selection and map
 * controller.
 */
package com.branetor.game.event;

import com.branetor.game.controller.MapViewListener;
import com.branetor.b.b.b.event.MapMessageEvent;
import com.branetor.game.model.Corridor;
import com.branetor.game.model.TransportPermit;
import com.branetor.game.movement.Point;
import com.branetor.b.b.b.save.MapObject;
import com.branetor.b.b.b.save.Unit;

public interface GameView {

	/**
	 * Called by EventQueue only after pending drains with no pause, no player out and isWaiting
	 * true.
	 */
	void refresh2();

	void clearSelection();
	
	void updateHud();

	void showTurn(int value);

	void showMapObject(MapObject selected);

	void showAttack(Corridor result);

	void showMapMessage(MapMessageEvent mme);

	void showPoint(Point point);

	void showError(String tag, Throwable error);

	void showMessage(String message, boolean result);

	void setPaused(boolean b);

	void showCount(boolean on, int id);

	void setPermit(boolean on, TransportPermit t);

	/**
	 * The result is returned by PlayerTurnHandler, so false halts the queue.
	 */
	boolean handleMessage(GmrEventMessage gm);

	void showError();

	void showGameOver();

	void addPoint(Point point);

	MapViewListener getMapController();

	Unit getSelectedUnit();

	void selectUnit(int groupId);

	void endTurnUi();

	/**
	 * Returned by the start-turn handler; false halts the queue's pending loop.
	 */
	boolean canAct();

	boolean isWaiting();

	void showLog();

	void refreshPlayers();

	void refreshUnits();
	
}
