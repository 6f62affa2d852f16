/*
 * Declares the operations a map view offers to controller code: showing or hiding the cursor, grid
 * and tile highlights, enabling the end-turn, undo and panel controls, loading a map from a
 * CommandPanel, centering, zooming, selecting tiles, moving units and handling turns. canMoveTo is
 * the only method that answers a question. The two getters return the short and long countdown
 * timers, and every other method returns nothing.
 */
package com.branetor.game.controller;

import com.branetor.commandpanel.CommandPanel;
import com.branetor.b.a.describe.ZoomLevel;
import com.branetor.game.event.ShortCountdownTimer;
import com.branetor.game.event.LongCountdownTimer;
import com.branetor.game.movement.Point;

public interface MapViewListener {

	void setCursorVisible(boolean visible);

	void setGridVisible(boolean visible);

	void setEndTurnEnabled(boolean enabled);

	void setUndoEnabled(boolean enabled);

	void setPanelEnabled(boolean enabled);

	void loadMap(CommandPanel gui);

	void centerOn(Point p);

	void setTileHighlight(Point hoverTile2, boolean visible);

	void moveUnit(Point p, int key);

	void setZoom(ZoomLevel zoom);

	void selectTile(Point target);

	boolean canMoveTo(Point origin, int kind);

	void clearSelection2();

	void refreshView();

	void repaintAll();

	void showMessage(String msg);

	void showTile(Point t);

	void deselectTile(Point t);

	void nextTurn();

	void endTurn();

	void cancelOrder();

	ShortCountdownTimer getInfo();

	LongCountdownTimer getMenu();

	void hideMenu();

	void resetView();

	void saveGame();

	void setTitle(String text);

	void requestRefresh();

	void onStop();
}
