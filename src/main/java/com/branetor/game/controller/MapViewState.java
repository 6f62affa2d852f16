/*
 * Holds mutable map-view state as public fields and has no methods. The fields cover cursor
 * position, zoom, the current and previous input mode, selection, tile lists, hover, target and
 * origin points, and several flags. Callers read and write the fields directly, so any consistency
 * between them has to be kept outside this class.
 */
package com.branetor.game.controller;

import com.branetor.b.a.describe.FlagSetting;
import com.branetor.b.a.describe.PendingCombat;
import com.branetor.b.a.describe.ZoomLevel;
import com.branetor.game.ui2.InputMode;
import com.branetor.game.movement.Point;

import java.util.Vector;

public class MapViewState {

	// the cursor x and y
	public int cursorX = 0;
	public int cursorY = 0;

	// the zoom level
	public ZoomLevel zoom = ZoomLevel.ZMID;

	// the current mode
	public InputMode mode = InputMode.UNITMOVE;
	public InputMode previousMode = null;

	// index of the current selection
	public int selectedIndex = -1;

	public Vector<PendingCombat> messages = new Vector<PendingCombat>();

	public boolean dragging = false;

	public boolean waiting = false;

	public int pendingId = -1;

	public Point selectedTile = null;

	public Vector<Point> tiles = new Vector<Point>();

	public Point hoverTile = null;

	public Point targetTile = null;

	public FlagSetting highlight = null;

	public boolean paused = false;

	public boolean visible = true;

	public Point origin = null;

}
