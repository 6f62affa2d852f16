package com.branetor.game.ui2;

import com.codename1.k.j_2;
import com.codename1.k.r;
import com.codename1.k.s;
import com.branetor.game.controller.MapViewState;
import com.branetor.b.a.describe.Cell;
import com.branetor.b.a.describe.GameState;
import com.branetor.b.a.describe.ZoomLevel;
import com.branetor.b.a.dialog.BasePanel;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.app.core.platform.Platform;
import com.branetor.game.session.GameView;
import com.branetor.game.model.AttackAction;
import com.branetor.game.model.Domain;
import com.branetor.game.model.ReinforcementOrder;
import com.branetor.game.model.Terrain;
import com.branetor.game.model.TransportPermit;
import com.branetor.game.model.UnitType;
import com.branetor.game.movement.Point;
import com.branetor.game.movement.Side;
import com.branetor.b.b.b.order.OrderType;
import com.branetor.b.b.b.save.Castle;
import com.branetor.b.b.b.save.Unit;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;
import com.branetor.images.ThemeColors;
import com.branetor.util.basic.Pair;

/**
 * Scrollable, zoomable map component. The map is drawn tile by tile at the
 * current zoom level, followed by a text line for the active input mode.
 * Touch input pans the map, pinches change the zoom and taps are passed on to
 * the {@link GameView}.
 */
public class MapView extends j_2 {

	private GameState gameState;
	private MapViewState viewState;
	private int pressX = -1;
	private int pressY = -1;
	/**
	 * Finger positions at the current pinch base, index 0 and 1.
	 */
	private int touchX[] = new int[2];
	private int touchY[] = new int[2];
	private boolean selecting;
	private boolean alternate;
	private boolean moved;
	private boolean zooming;
	private boolean multiTouch;
	private boolean saving;
	private int pinchDistance;
	private int pinchStep;
	/**
	 * Null until bind. drawCell and the release handlers use it without a check.
	 */
	GameView gameView = null;
	boolean inPress = false;
	boolean inPressArray = false;
	boolean inRelease = false;
	boolean inReleaseArray = false;
	boolean inDrag = false;
	boolean inDragArray = false;

	private Point tapPoint;
	private int tapFade;

	public MapView() {
		this.gameState = null;
		this.viewState = null;
		this.pressX = -1;
		this.pressY = -1;
		this.touchX = new int[2];
		this.touchY = new int[2];
		this.selecting = false;
		this.alternate = false;
		this.moved = false;
		this.zooming = false;
		this.multiTouch = false;
		this.saving = false;
		this.pinchDistance = 0;
		this.pinchStep = 0;
		this.tapPoint = null;
		// 750 is the full-strength fade, matching setTapPoint and the divisor in drawCell.
		this.tapFade = 750;
	}

	// ----- coordinate helpers -------------------------------------------------

	/** Screen position (centre) of a map tile, or {@code null} if it is not in view. */
	private Pair<Integer, Integer> screenOf(final Point tile) {
		return screenPosition(tile, false);
	}

	/** Which map tile a screen point falls on, or {@code null} if none. */
	private Point tileAt(int x, int y) {
		Point returnField = null;
		if (this.viewState != null && this.gameState != null && this.gameState.map != null) {
			final int imagePixels = this.viewState.zoom.pixels;
			int relativeX = 0;
			int minX = K() + (imagePixels / 2);
			// minX starts at the centre of the first column and advances one centre at a time. The
			// final test moves one column further when x lies past the half-tile mark. With 48 px
			// tiles, K() 0 and x 100, minX stops at 72, and 28 > 24 gives column 2.
			while ((minX + imagePixels) < x) {
				minX += imagePixels;
				relativeX++;
			}
			if ((x - minX) > (imagePixels / 2)) {
				++relativeX;
			}
			int relativeY = 0;
			int minY = L() + (imagePixels / 2);
			while ((minY + (imagePixels / 2)) < y) {
				minY += imagePixels;
				++relativeY;
			}
			if ((y - minY) > (imagePixels / 2)) {
				++relativeY;
			}
			// The offset counts from the view cursor, so it is wrapped. The isInside test returns
			// null for tiles beyond a map that does not wrap.
			final int tileX = this.gameState.map.wrapX(relativeX + this.viewState.cursorX);
			final int tileY = this.gameState.map.wrapY(relativeY + this.viewState.cursorY);
			if (this.gameState.map.isInside(tileX, tileY)) {
				returnField = new Point(tileX, tileY);
			}
		}
		return returnField;
	}

	/** Whether a tile lies on screen at least {@code buffer} tiles away from the edges. */
	public boolean isInView(final Point tile, final int buffer) {
		boolean rt = false;
		// No null checks here: gameState, its map and viewState must already be bound. visibleCols
		// rounds down, so a partly shown column does not count as in view.
		final int pixels = this.viewState.zoom.pixels;
		final int visibleCols = P() / pixels;
		final int visibleRows = Q() / pixels;
		final Point oldPoint = new Point(this.viewState.cursorX, this.viewState.cursorY);
		if (this.gameState.map.isInside(tile) && this.gameState.map.isInside(oldPoint)) {
			boolean insideX = false;
			if (tile.x >= oldPoint.x) {
				insideX = (tile.x - oldPoint.x >= buffer) && (tile.x < visibleCols + oldPoint.x - buffer);
			} else if (this.gameState.map.wrapX) {
				final int wrapDelta = this.gameState.map.width - oldPoint.x;
				insideX = (tile.x + wrapDelta >= buffer)
						&& (wrapDelta + tile.x < visibleCols - buffer);
			}
			if (insideX) {
				boolean insideY = false;
				if (tile.y >= oldPoint.y) {
					insideY = (tile.y - oldPoint.y >= buffer) && (tile.y < visibleRows + oldPoint.y - buffer);
				} else if (this.gameState.map.wrapY) {
					final int wrapDelta = this.gameState.map.height - oldPoint.y;
					insideY = (tile.y + wrapDelta >= buffer)
							&& (wrapDelta + tile.y < visibleRows - buffer);
				}
				if (insideY) {
					rt = true;
				}
			}
		}
		return rt;
	}

	private int distance(final int x[], final int y[]) {
		return (int) Math.sqrt(
				(x[0] - x[1]) * (x[0] - x[1]) + (y[0] - y[1]) * (y[0] - y[1]));
	}

	private void panBy(int x, int y) {
		int shiftX = 0;
		int shiftY = 0;
		// Resolve per-pixel drag delta into discrete tile increments
		if (x > this.pressX) {
			while ((x - this.pressX) > this.viewState.zoom.pixels) {
				--shiftX;
				this.pressX += this.viewState.zoom.pixels;
			}
		} else {
			while ((this.pressX - x) > this.viewState.zoom.pixels) {
				++shiftX;
				this.pressX -= this.viewState.zoom.pixels;
			}
		}
		if (shiftX != 0) {
			// The test looks at the column that would become the right screen edge, in the
			// cursor's row only. If that column is not inside the map, the whole horizontal shift
			// is dropped, not clamped.
			if (shiftX > 0) {
				final int col = this.viewState.cursorX + shiftX + ((P() / this.viewState.zoom.pixels) - 1);
				final int tx = this.gameState.map.wrapX(col);
				if (!this.gameState.map.isInside(tx, this.viewState.cursorY)) {
					shiftX = 0;
				}
			} else {
				final int col = this.viewState.cursorX + shiftX;
				final int tx = this.gameState.map.wrapX(col);
				if (!this.gameState.map.isInside(tx, this.viewState.cursorY)) {
					shiftX = 0;
				}
			}
		}
		if (y > this.pressY) {
			while ((y - this.pressY) > this.viewState.zoom.pixels) {
				--shiftY;
				this.pressY += this.viewState.zoom.pixels;
			}
		} else {
			while ((this.pressY - y) > this.viewState.zoom.pixels) {
				++shiftY;
				this.pressY -= this.viewState.zoom.pixels;
			}
		}
		if (shiftY != 0) {
			if (shiftY > 0) {
				final int row = this.viewState.cursorY + shiftY + ((Q() / this.viewState.zoom.pixels) - 1);
				final int ty = this.gameState.map.wrapY(row);
				if (!this.gameState.map.isInside(this.viewState.cursorX, ty)) {
					shiftY = 0;
				}
			} else {
				final int row = this.viewState.cursorY + shiftY;
				final int ty = this.gameState.map.wrapY(row);
				if (!this.gameState.map.isInside(this.viewState.cursorX, ty)) {
					shiftY = 0;
				}
			}
		}
		// Consume the pan if we have changed the cursor
		if ((shiftX != 0) || (shiftY != 0)) {
			// The cursor is always stored wrapped. The shift is applied only after both axes
			// passed their edge checks.
			this.viewState.cursorX = this.gameState.map.wrapX(this.viewState.cursorX + shiftX);
			this.viewState.cursorY = this.gameState.map.wrapY(this.viewState.cursorY + shiftY);
			az();
		}
		return;
	}

	/** Top-left screen corner of a map tile, or {@code null} if it is off screen. */
	private Pair<Integer, Integer> tileToScreen(final int tileX, final int tileY) {
		Pair<Integer, Integer> rt = null;
		if (this.gameState.map.isInside(tileX, tileY)) {
			// One column and row beyond the rounded-down count are accepted, so the partly visible
			// edge tiles are still drawn.
			final int cols = (P() / this.viewState.zoom.pixels) + 1;
			final int rows = (Q() / this.viewState.zoom.pixels) + 1;
			int colFromTopLeft = -1;
			if (tileX >= this.viewState.cursorX) {
				colFromTopLeft = tileX - this.viewState.cursorX;
			} else if (this.gameState.map.wrapX) {
				// With width 100, cursor 95 and tileX 3, the column is 8. A tile left of the
				// cursor on a map that does not wrap stays at -1 and gives null.
				colFromTopLeft = (this.gameState.map.width - this.viewState.cursorX) + tileX;
			}
			if ((colFromTopLeft >= 0) && (colFromTopLeft <= cols)) {
				int rowFromTopLeft = -1;
				if (tileY >= this.viewState.cursorY) {
					rowFromTopLeft = tileY - this.viewState.cursorY;
				} else if (this.gameState.map.wrapY) {
					rowFromTopLeft = (this.gameState.map.height - this.viewState.cursorY) + tileY;
				}
				if ((rowFromTopLeft >= 0) && (rowFromTopLeft <= rows)) {
					final int imagePixels = this.viewState.zoom.pixels;
					final int cX = K() + (colFromTopLeft * imagePixels);
					final int cY = L() + (rowFromTopLeft * imagePixels);
					rt = new Pair<>(cX, cY);
				}
			}
		}
		return rt;
	}

	/** Screen centre of a tile; unless {@code checked}, {@code null} when it is not in view. */
	private Pair<Integer, Integer> screenPosition(final Point tile, final boolean checked) {
		Pair<Integer, Integer> rt = null;
		if (this.isInView(tile, 0) || checked) {
			final int imagePixels = this.viewState.zoom.pixels;
			int relativeX;
			int relativeY;
			// On wrapping maps the shorter of the direct and the wrapped offset is used, and it
			// may be negative. With width 100, cursor 10 and tile 95, the direct offset is 85 and
			// the wrapped one is -15, so -15 is used. The result is the tile centre, not its
			// corner.
			if (tile.x >= this.viewState.cursorX) {
				relativeX = tile.x - this.viewState.cursorX;
				if (this.gameState.map.wrapX) {
					final int oppositeW = -(this.viewState.cursorX + (this.gameState.map.width - tile.x));
					if (Math.abs(oppositeW) < relativeX) {
						relativeX = oppositeW;
					}
				}
			} else {
				relativeX = -(this.viewState.cursorX - tile.x);
				if (this.gameState.map.wrapX) {
					final int oppositeW = this.gameState.map.width - this.viewState.cursorX + tile.x;
					if (oppositeW < Math.abs(relativeX)) {
						relativeX = oppositeW;
					}
				}
			}
			if (tile.y >= this.viewState.cursorY) {
				relativeY = tile.y - this.viewState.cursorY;
				if (this.gameState.map.wrapY) {
					final int oppositeH = -(this.viewState.cursorY + (this.gameState.map.height - tile.y));
					if (Math.abs(oppositeH) < relativeY) {
						relativeY = oppositeH;
					}
				}
			} else {
				relativeY = -(this.viewState.cursorY - tile.y);
				if (this.gameState.map.wrapY) {
					final int oppositeH = this.gameState.map.height - this.viewState.cursorY + tile.y;
					if (oppositeH < Math.abs(relativeY)) {
						relativeY = oppositeH;
					}
				}
			}
			final int cX = (K() + (imagePixels / 2)) + (relativeX * imagePixels);
			final int cY = (L() + (imagePixels / 2)) + (relativeY * imagePixels);
			rt = new Pair<>(cX, cY);
		}
		return rt;
	}

	/** Draws a three pixel wide line between two tiles, taking the short way round wrapped maps. */
	private void drawPathSegment(final int rgb, final int rgb2, final Point start,
								 final Point end, final r g) {
		if ((start != null) && this.gameState.map.isInside(start) &&
				(end != null) && this.gameState.map.isInside(end)) {
			int relativeX;
			int relativeY;
			// The same shortest-way rule, between the two ends. With width 100, start 98 and end
			// 2, the direct delta is -96 and the wrapped one is 4. The line then runs right,
			// across the map edge.
			if (end.x >= start.x) {
				relativeX = end.x - start.x;
				if (this.gameState.map.wrapX) {
					final int oppositeW = -(start.x + (this.gameState.map.width - end.x));
					if (Math.abs(oppositeW) < relativeX) {
						relativeX = oppositeW;
					}
				}
			} else {
				relativeX = -(start.x - end.x);
				if (this.gameState.map.wrapX) {
					final int oppositeW = this.gameState.map.width - start.x + end.x;
					if (oppositeW < Math.abs(relativeX)) {
						relativeX = oppositeW;
					}
				}
			}
			if (end.y >= start.y) {
				relativeY = end.y - start.y;
				if (this.gameState.map.wrapY) {
					final int oppositeH = -(start.y + (this.gameState.map.height - end.y));
					if (Math.abs(oppositeH) < relativeY) {
						relativeY = oppositeH;
					}
				}
			} else {
				relativeY = -(start.y - end.y);
				if (this.gameState.map.wrapY) {
					final int oppositeH = this.gameState.map.height - start.y + end.y;
					if (oppositeH < Math.abs(relativeY)) {
						relativeY = oppositeH;
					}
				}
			}
			// Convert to screen
			final Pair<Integer, Integer> ssPos = this.screenPosition(start, true);
			// checked is true so the start gets coordinates even when it is off screen. The end
			// follows from the tile delta, so a segment partly on screen is still drawn.
			final int ssX = ssPos.first;
			final int ssY = ssPos.second;
			final int imagePixels = this.viewState.zoom.pixels;
			final int dX = relativeX * imagePixels;
			final int dY = relativeY * imagePixels;
			final int eeX = ssX + dX;
			final int eeY = ssY + dY;
			// Middle line in the first colour, the outer two in the second
			for (int j = -1; j < 2; j++) {
				if (j == 0) {
					g.a(rgb);
				} else {
					g.a(rgb2);
				}
				// Each of the three lines is offset along both axes by j, so they sit side by side
				// on a diagonal.
				g.c(ssX + j, ssY + j, eeX + j, eeY + j);
			}
		}
		return;
	}

	// ----- rendering ----------------------------------------------------------

	/** Draws one map cell: terrain, unit or city, borders, overlays and markers. */
	private void drawCell(final r g, final int tileX, final int tileY) {
		final Pair<Integer, Integer> p = this.tileToScreen(tileX, tileY);
		if (p != null) {
			final int imagePixels = this.viewState.zoom.pixels;
			int overlay = -1;
			UnitType drawType = null;
			int drawId = -1;
			int cityId = -1;
			boolean outlined = false;
			boolean container = false;
			boolean inView = false;
			boolean selectedTile = false;
			boolean sentry = false;
			// Initialize with the terrain details
			final Cell cell = this.gameState.map.cellAt(tileX, tileY);
			Terrain terrain = cell.terrain;
			int imageIndex = cell.getCode();
			// The location being viewed gets an outline
			if ((this.viewState.mode == InputMode.VIEWLOC_MODE) && (this.viewState.origin.x == tileX) && (this.viewState.origin.y == tileY)) {
				inView = true;
			}
			// A reinforcement waiting to be placed is drawn at its position
			if (this.viewState.waiting && (this.gameState.deployments.get(this.viewState.pendingId).position.x == tileX)
					&& (this.gameState.deployments.get(this.viewState.pendingId).position.y == tileY)) {
				drawType = this.gameState.deployments.get(this.viewState.pendingId).unitType;
				drawId = this.gameState.deployments.get(this.viewState.pendingId).unitOrder;
				cityId = -1;
				outlined = false;
			}
			// Otherwise, check to see if we are in the middle of a combat: the attacker
			else if (this.viewState.dragging && (this.viewState.messages.get(0).combat.allyType != UnitType.NONE) && (this.viewState.messages.get(0).combat.battleType != AttackAction.NONE) && (this.viewState.messages.get(0).combat.position.x == tileX) && (this.viewState.messages.get(0).combat.position.y == tileY) && ((this.viewState.messages.get(0).damage != this.viewState.messages.get(0).combat.checks.size()) ||
					(this.viewState.messages.get(0).combat.battleType == AttackAction.BOMB))) {
				// The attacker stays drawn until the round index (damage) reaches the number of steps. For a
				// bombing it stays to the end.
				drawType = this.viewState.messages.get(0).combat.allyType;
				drawId = this.viewState.messages.get(0).combat.allyOrigin;
				// Overlay on the attacker during the defender's step
				if ((this.viewState.messages.get(0).damage < this.viewState.messages.get(0).combat.checks.size()) && (viewState.messages.get(0).combat.checks.get(viewState.messages.get(0).damage).terrain == Side.DEF)) {
					overlay = viewState.messages.get(0).turnsLeft;
				}
			} else if (this.viewState.dragging && (this.viewState.messages.get(0).combat.targetPosition.x == tileX) && (this.viewState.messages.get(0).combat.targetPosition.y == tileY)) {
				drawType = this.viewState.messages.get(0).combat.enemyType;
				// Check to see if the target switches types during the attack
				if (this.viewState.messages.get(0).combat.bombType != UnitType.NONE) {
					drawType = this.viewState.messages.get(0).combat.bombType;
				}
				drawId = this.viewState.messages.get(0).combat.enemyOrigin;
				// Overlay on the target during the attacker's step
				if ((this.viewState.messages.get(0).damage < this.viewState.messages.get(0).combat.checks.size()) && (viewState.messages.get(0).combat.checks.get(viewState.messages.get(0).damage).terrain == Side.ATT)) {
					overlay = viewState.messages.get(0).turnsLeft;
				}
				// A city target replaces the terrain with plain ground at index 0, so the city
				// sprite is drawn over it.
				if (this.viewState.messages.get(0).combat.enemyType == UnitType.CITY) {
					cityId = this.viewState.messages.get(0).combat.allySupply;
					terrain = Terrain.CLEAR;
					imageIndex = 0;
				}
				// Once all steps are done and the attacker won
				if ((this.viewState.messages.get(0).damage == this.viewState.messages.get(0).combat.checks.size()) && (viewState.messages.get(0).combat.terrain == Side.ATT)) {
					// A city is drawn in its new colors, a unit is gone
					if (this.viewState.messages.get(0).combat.enemyType == UnitType.CITY) {
						// A bombed city keeps its owner
						if (this.viewState.messages.get(0).combat.battleType != AttackAction.BOMB) {
							drawId = this.viewState.messages.get(0).combat.allyOrigin;
						}
						cityId = this.viewState.messages.get(0).combat.enemySupply;
					} else {
						drawType = null;
					}
				}
			} else if (this.viewState.mode == InputMode.PRODMAP_MODE) {
				// Only cities are shown on the production map
				if (terrain == Terrain.CITY) {
					// Get the castle and store info in order to draw it
					final Castle c = (Castle) this.gameState.getUnitAt(tileX, tileY);
					// A city without a primary unit shows its own tile
					if (c.primaryTile == UnitType.NONE) {
						// The cast needs every CITY terrain tile to hold a Castle. A null unit
						// there would fail on primaryTile.
						drawType = c.tile;
						cityId = c.enterFee;
						container = ((c.childIds != null) && (c.childIds.length > 0));
					} else {
						drawType = c.primaryTile;
						container = false;
					}
					terrain = Terrain.CLEAR;
					imageIndex = 0;
					drawId = c.order;
				}
			} else {
				// The selected unit is drawn at its own position while selecting
				final Unit u = this.gameView.getSelectedUnit();
				if ((u != null) && this.selecting && (this.alternate) && (u.getPosition().x == tileX) && (u.getPosition().y == tileY)) {
					drawType = u.tile;
					drawId = u.order;
					outlined = this.gameState.selectedUnit != null;
					if (drawType == UnitType.CITY) {
						final Castle c = (Castle) u;
						cityId = c.enterFee;
						terrain = Terrain.CLEAR;
						imageIndex = 0;
						container = ((c.childIds != null) && (c.childIds.length > 0));
						drawId = c.order;
					} else {
						container = ((u.childIds != null) && (u.childIds.length > 0));
						drawId = u.order;
						sentry = (u.details.orderType == OrderType.ORD_SENTRY) || (u.details.orderType == OrderType.ORD_SLEEP);
					}
					overlay = -1;
					selectedTile = true;
				} else {
					// Otherwise, check regular map position
					drawType = null;
					drawId = -1;
					cityId = -1;
					Unit pu = this.gameState.getUnitAt(tileX, tileY);
					if ((this.gameState.selectedUnit != null) && (this.gameState.selectedUnit.getPosition().x == tileX) && (this.gameState.selectedUnit.getPosition().y == tileY)) {
						pu = this.gameState.selectedUnit;
					}
					if (terrain == Terrain.CITY) {
						// Cities replace the terrain image
						terrain = Terrain.CLEAR;
						imageIndex = 0;
						if (pu != null) {
							final Castle c = (Castle) pu;
							cityId = c.enterFee;
							container = ((c.childIds != null) && (c.childIds.length > 0));
							drawType = UnitType.CITY;
							drawId = pu.order;
							if ((viewState.mode == InputMode.VIEWCITY_MODE) && (pu.groupId == viewState.selectedIndex)) {
								inView = true;
							}
						}
					} else {
						// Otherwise the unit is drawn on top
						if (pu != null) {
							drawType = pu.tile;
							drawId = pu.order;
							// The container marker shows only when the unit's order equals
							// playerId. For cities the marker depends only on childIds.
							container = ((pu.childIds != null) && (pu.childIds.length > 0) && (drawId == this.gameState.playerId));
							// Determine if the unit is sleeping or sentried
							sentry = (pu.details.orderType == OrderType.ORD_SENTRY) || (pu.details.orderType == OrderType.ORD_SLEEP);
						}
					}
					// While selecting without the alternate view, the selected unit's own image
					// is hidden at its position, showing only a city or the map's selected unit
					if ((u != null) && this.selecting &&
							(!this.alternate) && (u.getPosition().x == tileX) &&
							(u.getPosition().y == tileY) &&
							((pu == null) || (pu.groupId == u.groupId))) {
						// Check for cities, and clear the unit image otherwise
						if ((drawType != null) && (drawType != UnitType.CITY))
							drawType = null;
						if ((this.gameState.selectedUnit != null) &&
								(this.gameState.selectedUnit.getPosition().x == tileX) &&
								(this.gameState.selectedUnit.getPosition().y == tileY)) {
							// getUnitAt must return a unit here, because pu.tile is read without a
							// check.
							pu = this.gameState.getUnitAt(tileX, tileY);
							drawType = pu.tile;
							drawId = pu.order;
							if ((pu.childIds != null) && (pu.childIds.length > 0) && (drawId == this.gameState.playerId)) {
								container = true;
							}
						}
					}
				}
			}
			// Draw the terrain and color-converted sprite, scaled to the zoom level
			g.a(ImageCache.get(ImageAsset.terrainTile(terrain, imageIndex), imagePixels), p.first, p.second, imagePixels, imagePixels);
			if (drawType != null) {
				s unitImg;
				if (drawType == UnitType.CITY) {
					unitImg = ThemeColors.getTile(drawId, ImageAsset.cityForSize(cityId, container), imagePixels);
				} else {
					unitImg = ThemeColors.getTile(drawId, ImageAsset.unitImage(drawType, container, sentry), imagePixels);
				}
				g.a(unitImg, p.first, p.second, imagePixels, imagePixels);
				if (outlined) {
					g.a(0);
					g.a(p.first, p.second, imagePixels, imagePixels, 3);
				}
				if (inView || (this.viewState.visible && selectedTile)) {
					g.a(0x00ffffff);
					g.a(p.first, p.second, imagePixels, imagePixels, 3);
				}
			} else if (inView) {
				g.a(0x00ffffff);
				g.a(p.first, p.second, imagePixels, imagePixels, 3);
			}
			// Draw border on top
			final int edges = this.gameState.getBlankEdges(tileX, tileY);
			if (edges > 0) {
				final s borderImg = ImageCache.get(ImageAsset.terrainTile(Terrain.BLANK, edges), imagePixels);
				g.a(borderImg, p.first, p.second, imagePixels, imagePixels);
			}
			// Then we draw the combat overlay
			if (overlay >= 0) {
				final s oImg = ImageCache.get(ImageAsset.overlayForIndex(overlay), imagePixels);
				g.a(oImg, p.first, p.second, imagePixels, imagePixels);
			}
			// Hover tile - white outline
			if ((this.viewState.hoverTile != null) && (this.viewState.hoverTile.x == tileX) && (this.viewState.hoverTile.y == tileY)) {
				g.a(0x00ffffff);
				g.a(p.first, p.second, imagePixels, imagePixels, 3);
			}
			// Target tile - red outline
			if ((this.viewState.targetTile != null) && (this.viewState.targetTile.x == tileX) && (this.viewState.targetTile.y == tileY)) {
				g.a(0x00ff0000);
				g.a(p.first, p.second, imagePixels, imagePixels, 3);
			}
			// Transient tap marker (fading touch icon) at the last tapped point
			if ((this.tapPoint != null) && (this.tapPoint.x == tileX) && (this.tapPoint.y == tileY)) {
				// tapFade starts at 750 and gives 128. Each fadeTap removes 150, so the values run
				// 102, 76, 51 and 25, and the marker is removed on the fifth call.
				final int alpha = (this.tapFade * 128) / 750;
				final s touchImg = ImageCache.get(ImageAsset.TOUCH, 0);
				g.d(alpha);
				g.a(touchImg, p.first, p.second, imagePixels, imagePixels);
				g.d(0xff);
			}
		}
		return;
	}

	// ----- j_2 hooks ----------------------------------------------------

	@Override
	public void a(final r g) {
		final int pixelsW = P();
		final int pixelsH = Q();
		// Nothing is drawn until the component has a non-zero size on both axes.
		if ((pixelsW != 0) && (pixelsH != 0)) {
			if ((this.gameState != null) && (this.gameState.map != null)) {
				final int imageSize = this.viewState.zoom.pixels;
				final int maxHorizontalTiles = (P() / imageSize) + 1;
				final int maxVerticalTiles = (Q() / imageSize) + 1;
				int finishedRows = 0;
				int finishedColumns = 0;
				for (int vRow = 0; vRow < maxVerticalTiles; vRow++) {
					finishedColumns = 0;
					for (int hColumn = 0; hColumn < maxHorizontalTiles; hColumn++) {
						// Figure out the valid x, y to be used
						final int tileX = this.viewState.cursorX + hColumn;
						final int tileY = this.viewState.cursorY + vRow;
						// Now, adjust from there
						final int adjustedX = this.gameState.map.wrapX(tileX);
						final int adjustedY = this.gameState.map.wrapY(tileY);
						// Now, actually draw the cell
						this.drawCell(g, adjustedX, adjustedY);
						// Columns and rows are capped at the map size, so a small wrapping map is
						// drawn once and never repeated across the screen. For example, a map 10
						// wide at 48 px on a 720 px screen draws 10 columns, not 16.
						++finishedColumns;
						// Check to see of we are finished rendering this row
						if (finishedColumns >= this.gameState.map.width) {
							break;
						}
					}
					++finishedRows;
					// Check to see if we are finished rendering this screen
					if (finishedRows >= this.gameState.map.height) {
						break;
					}
				}
				// Render void areas of screen with a solid gray color
				// Right void
				if (this.gameState.map.wrapX) {
					// A wrapping map leaves a void only when the whole map is narrower than the
					// screen. A map that does not wrap leaves one past its last column: width 100,
					// cursor 90 and 48 px tiles fill 480 px, and the rest is gray.
					if (this.gameState.map.width * imageSize < P()) {
						g.a(0x555555);
						g.d(K() + (this.gameState.map.width * imageSize), L(),
								P() - (this.gameState.map.width * imageSize), Q());
					}
				} else if ((this.gameState.map.width - this.viewState.cursorX) * imageSize < P()) {
					g.a(0x555555);
					g.d(K() + ((this.gameState.map.width - this.viewState.cursorX) * imageSize),
							L(),
							P() - ((this.gameState.map.width - this.viewState.cursorX) * imageSize),
							Q());
				}
				// Bottom void
				if (this.gameState.map.wrapY) {
					if (this.gameState.map.height * imageSize < Q()) {
						g.a(0x555555);
						g.d(K(), L() + (this.gameState.map.height * imageSize), P(),
								Q() - (imageSize * this.gameState.map.height));
					}
				} else if ((this.gameState.map.height - this.viewState.cursorY) * imageSize < Q()) {
					g.a(0x555555);
					g.d(K(), L() + ((this.gameState.map.height - this.viewState.cursorY) * imageSize), P(),
							Q() - (imageSize * (this.gameState.map.height - this.viewState.cursorY)));
				}
				// Draw text indicating which mode we are currently in
				if (this.viewState.mode == InputMode.MAPMOVE) {
					g.a(0xffffff);
					g.a(FontManager.getMediumFont());
					// Select Mode sits one step of g.e().a() below L(). The other mode labels use
					// two steps.
					final int baseY = L() + g.e().a();
					g.a("Select Mode", K() + 5, baseY);
				}
				if (this.viewState.mode == InputMode.PATHMODE) {
					g.a(0xffffff);
					g.a(FontManager.getMediumFont());
					final int baseY = L() + (2 * g.e().a());
					g.a("Pathing Mode", K() + 5, baseY);
					// Draw the pathing here
					for (int i = 0; i < this.gameState.plans.size(); i++) {
						final TransportPermit tp = this.gameState.plans.get(i);
						// Each disallowed domain clears one channel of white. Without land and sea
						// the colour is 0xff0000. With no domain allowed it is 0. The middle line
						// stays white.
						int color = 0xffffff;
						// Remove transport capabilities from path
						if (!tp.landAllowed) {
							color = 0xff00ff;
						}
						if (!tp.seaAllowed) {
							color &= 0xffff00;
						}
						if (!tp.airAllowed) {
							color &= 0x00ffff;
						}
						drawPathSegment(0x00ffffff, color, tp.start, tp.end, g);
					}
				}
				if (this.viewState.mode == InputMode.ESCORT_MODE) {
					g.a(0xffffff);
					g.a(FontManager.getMediumFont());
					final int baseY = L() + (2 * g.e().a());
					g.a("Escort Mode", K() + 5, baseY);
				}
				if (this.viewState.mode == InputMode.PATROL_MODE) {
					g.a(0xffffff);
					g.a(FontManager.getMediumFont());
					final int baseY = L() + (2 * g.e().a());
					g.a("Patrol Mode", K() + 5, baseY);
					// Draw the user chosen points
					if (this.viewState.tiles.size() > 0) {
						// Initialize
						Point p = null;
						// Each chosen point is marked, and a line joins it to the previous point
						// in list order.
						for (int i = 0; i < this.viewState.tiles.size(); i++) {
							final Point n = this.viewState.tiles.get(i);
							final Pair<Integer, Integer> startS = this.screenOf(n);
							if (startS != null) {
								g.a(startS.first - 1, startS.second - 1, 3, 3, 1, 1);
							}
							// Draw a line between here and the last point, if not null
							if (p != null) {
								this.drawPathSegment(0x00ffffff, 0x00ffffff, p, n, g);
							}
							// Now, set as the last point
							p = n;
						}
					}
					// Draw current patrols
					for (int i = 0; i < this.gameState.units.size(); i++) {
						final Unit u = this.gameState.units.get(i);
						final boolean doDraw = u.details.orderType == OrderType.ORD_PATROL;
						if (doDraw) {
							Point p = null;
							for (int j = 0; j < u.details.locations.size(); j++) {
								Point n = u.details.locations.get(j);
								// Air patrol points are relative to the carrier
								if (u.tile.stats.domain == Domain.AIR) {
									// Air patrol points are offsets from the carrier at unitGroupId,
									// wrapped onto the map. A skipped point leaves p unchanged, so
									// the line joins its neighbours. If the skipped point is the
									// last one, the closing segment is also skipped.
									final Unit carrier = this.gameState.getMasterUnit(u.details.unitGroupId);
									if (carrier == null) {
										// Without a carrier the point is skipped
										continue;
									}
									final int newX = this.gameState.map.wrapX(n.x + carrier.getPosition().x);
									final int newY = this.gameState.map.wrapY(n.y + carrier.getPosition().y);
									n = new Point(newX, newY);
								}
								final Pair<Integer, Integer> startS = this.screenOf(n);
								if (startS != null) {
									g.a(startS.first - 1, startS.second - 1, 3, 3, 1, 1);
								}
								// Draw a line between here and the last point, if not null
								if (p != null) {
									this.drawPathSegment(0x00ffff00, 0x00ffff00, p, n, g);
								}
								// Now, set as the last point
								p = n;
								// Close the patrol loop from the last point back to the first
								if (j == u.details.locations.size() - 1) {
									// The first point is read again from the path because for air
									// units n has already been replaced by its map position.
									final Point firstP = u.details.locations.get(0);
									if (u.tile.stats.domain == Domain.AIR) {
										final Unit carrier = this.gameState.getMasterUnit(u.details.unitGroupId);
										if (carrier != null) {
											final int lastX = this.gameState.map.wrapX(firstP.x + carrier.getPosition().x);
											final int lastY = this.gameState.map.wrapY(firstP.y + carrier.getPosition().y);
											final Point lastP = new Point(lastX, lastY);
											this.drawPathSegment(0x00ffff00, 0x00ffff00, n, lastP, g);
										}
									} else {
										this.drawPathSegment(0x00ffff00, 0x00ffff00, n, firstP, g);
									}
								}
							}
						}
					}
				}
				if (this.viewState.mode == InputMode.PATROL_LOC_MODE) {
					g.a(0xffffff);
					g.a(FontManager.getMediumFont());
					final int baseY = L() + (2 * g.e().a());
					g.a("Patrol Loc Mode", K() + 5, baseY);
					// Mark each patrolled location
					for (int i = 0; i < this.gameState.units.size(); i++) {
						final Unit u = this.gameState.units.get(i);
						final boolean doDraw = (u.details.orderType == OrderType.ORD_PATROL_LOC);
						if (doDraw) {
							// A unit patrolling a location must have at least one path point.
							final Pair<Integer, Integer> startS = this.screenOf(u.details.locations.get(0));
							if (startS != null) {
								g.a(0x00ff0000);
								g.b(startS.first - 4, startS.second - 4, 9, 9, 1, 1);
							}
							// Now draw a line from this point through to the patrolling unit
							this.drawPathSegment(0x00ffffff, 0x00ffffff, u.details.locations.get(0), u.getPosition(), g);
						}
					}
				}
				if (this.viewState.mode == InputMode.SURVEY_MODE) {
					g.a(0xffffff);
					g.a(FontManager.getMediumFont());
					final int baseY = L() + (2 * g.e().a());
					g.a("Survey Mode", K() + 5, baseY);
				}
				if (this.viewState.mode == InputMode.PRODMAP_MODE) {
					g.a(0xffffff);
					g.a(FontManager.getMediumFont());
					final int baseY = L() + (2 * g.e().a());
					g.a("Production Map Mode", K() + 5, baseY);
				}
				if (this.viewState.mode == InputMode.AWAKE_SENTRY_MODE) {
					g.a(0xffffff);
					g.a(FontManager.getMediumFont());
					final int baseY = L() + (2 * g.e().a());
					g.a("Awake/Sentry Mode", K() + 5, baseY);
				}
				if (this.viewState.mode == InputMode.DISTANCE_MODE) {
					g.a(0xffffff);
					g.a(FontManager.getMediumFont());
					final int baseY = L() + (2 * g.e().a());
					String msg = "Distance Mode";
					// A distance is shown only when both the hover and the target tile are set.
					final boolean result = (this.viewState.hoverTile != null) && (this.viewState.targetTile != null);
					if (result) {
						final int distance = this.gameState.map.distance(this.viewState.hoverTile, this.viewState.targetTile);
						msg = msg + ":  " + Integer.toString(distance);
					}
					g.a(msg, K() + 5, baseY);
				}
				if (this.viewState.mode == InputMode.VIEWCITY_MODE) {
					g.a(0xffffff);
					g.a(FontManager.getMediumFont());
					final int baseY = L() + (2 * g.e().a());
					g.a("Viewing " + this.gameView.getViewedCityName(), K() + 5, baseY);
				}
				if (this.viewState.mode == InputMode.VIEWLOC_MODE) {
					g.a(0xffffff);
					g.a(FontManager.getMediumFont());
					final int baseY = L() + (2 * g.e().a());
					g.a("Viewing Location " + viewState.origin.toString(), K() + 5, baseY);
				}
				if (this.viewState.mode == InputMode.SAVE_GAME) {
					g.a(0xffffff);
					g.a(FontManager.getMediumFont());
					final int baseY = L() + (2 * g.e().a());
					g.a("Saving Game", K() + 5, baseY);
				}
			} else {
				// Without a map the whole area is filled gray.
				g.a(0x555555);
				g.d(K(), L(), P(), Q());
			}
		}
		return;
	}

	// ----- owner-driven configuration -----------------------------------------

	public void bind(final GameView view, final GameState state, final MapViewState vs) {
		// All three must be bound before any painting or input. Most methods use them without null
		// checks.
		this.gameView = view;
		this.viewState = vs;
		this.gameState = state;
		// A tap marker left from an earlier game must not be faded on the new map.
		this.tapPoint = null;
		this.az();
	}

	/**
	 * Moves the view cursor so the screen centre stays in place across a zoom change. The level
	 * given is the one before the change; viewState already holds the new one.
	 */
	public void setZoom(final ZoomLevel oldLevel) {
		if ((this.gameState != null) && (this.gameState.map != null) && (this.viewState != null)) {
			// Find the screen centre at the old zoom level
			final int oldZoomPix = oldLevel.pixels;
			// First the tile at the screen centre at the old level. With 480 px at 48 px,
			// relativeX is 5, so cursor 20 gives centre 25.
			int relativeX = ((this.P() / oldZoomPix) / 2);
			int relativeY = ((this.Q() / oldZoomPix) / 2);
			int newX = this.gameState.map.wrapX(relativeX + this.viewState.cursorX);
			if (newX >= this.gameState.map.width) {
				newX = this.gameState.map.width - 1;
			}
			int newY = this.gameState.map.wrapY(relativeY + this.viewState.cursorY);
			if (newY >= this.gameState.map.height) {
				newY = this.gameState.map.height - 1;
			}
			// Now determine the top-left position around that centre at the new level
			relativeX = ((this.P() / this.viewState.zoom.pixels) / 2);
			relativeY = ((this.Q() / this.viewState.zoom.pixels) / 2);
			newX = this.gameState.map.wrapX(newX - relativeX);
			// If wrapX leaves a negative value, the cursor is pinned to 0.
			if (newX < 0) {
				newX = 0;
			}
			newY = this.gameState.map.wrapY(newY - relativeY);
			if (newY < 0) {
				newY = 0;
			}
			this.viewState.cursorX = newX;
			this.viewState.cursorY = newY;
			az();
		}
	}

	/** Moves the view so the given tile is at the centre of the screen. */
	public void centerOn(final Point point) {
		// With 480 px at 48 px, half a screen is 5 tiles, so point 40 gives cursor 35. Near a
		// non-wrapping edge, a negative result is pinned at 0.
		final int relativeX = ((this.P() / this.viewState.zoom.pixels) / 2);
		final int relativeY = ((this.Q() / this.viewState.zoom.pixels) / 2);
		int newX = this.gameState.map.wrapX(point.x - relativeX);
		if (newX < 0) {
			newX = 0;
		}
		int newY = this.gameState.map.wrapY(point.y - relativeY);
		if (newY < 0) {
			newY = 0;
		}
		this.viewState.cursorX = newX;
		this.viewState.cursorY = newY;
		az();

	}

	/** Centres a tile on screen unless it is already visible at least {@code buffer} tiles from the edges. */
	public void ensureVisible(final Point n, final int buffer) {
		if (!isInView(n, buffer)) {
			centerOn(n);
		}
		return;
	}

	/** Centres a tile on screen unless it is already visible. */
	public void reveal(final Point n) {
		ensureVisible(n, 0);
		return;
	}

	/** Scrolls the area between the tiles next to a location at north-west (7) and south-east (3) into view. */
	public void focusOn(final Point n, final boolean callback) {
		Point touchTile = this.gameState.map.neighborAt(n.x, n.y, 7, 1);
		if (touchTile == null) {
			touchTile = n.copy();
		}
		Point maxTile = this.gameState.map.neighborAt(n.x, n.y, 3, 1);
		if (maxTile == null) {
			maxTile = n.copy();
		}
		if (touchTile.sameAs(maxTile)) {
			// A single tile only needs scrolling to
			this.scrollTo(touchTile);
		} else {
			// Determine the required visible block
			final int distance = (1 + this.gameState.map.distance(touchTile, maxTile));
			// The block is square and covers the distance plus one tile. A distance of 2 at 48 px
			// gives 144 px.
			int buffer = distance * this.viewState.zoom.pixels;
			final Pair<Integer, Integer> screen = tileToScreen(touchTile.x, touchTile.y);
			// The four-argument a(...) is used only while no BasePanel instance exists and not on
			// Windows, and only for a tile with a screen position. Otherwise az() is called.
			if ((screen != null) && (BasePanel.instanceCount <= 0) && (!Platform.isWindows())) {
				a(screen.first, screen.second, buffer, buffer);
			} else {
				az();
			}
		}
		return;
	}

	/** Scrolls a single tile into view, or repaints when it is off screen or scrolling is unavailable. */
	public void scrollTo(final Point point) {
		final Pair<Integer, Integer> screen = tileToScreen(point.x, point.y);
		if ((screen != null) && (BasePanel.instanceCount <= 0) && (!Platform.isWindows())) {
			a(screen.first, screen.second, this.viewState.zoom.pixels, this.viewState.zoom.pixels);
		} else {
			az();
		}
		return;
	}

	/** Starts the fading touch marker at a map tile, or removes it for {@code null}. */
	public void setTapPoint(final Point point) {
		if (point != null) {
			this.tapFade = 750;
			final Point oldTap = this.tapPoint;
			this.tapPoint = point.copy();
			// The new tile and the previous marker tile both go through scrollTo.
			this.scrollTo(this.tapPoint);
			if (oldTap != null) {
				this.scrollTo(oldTap);
			}
		} else {
			this.tapPoint = null;
		}
		return;
	}

	public void setSelecting(final boolean selecting) {
		this.selecting = selecting;
		this.az();
		return;
	}

	public void setAlternate(final boolean alternate) {
		this.alternate = alternate;
		this.az();
		return;
	}

	public void toggleAlternate() {
		// The alternate view can be toggled only while selecting.
		if (this.selecting) {
			this.alternate = !this.alternate;
			this.az();
		}
		return;
	}

	/** Shows the pending reinforcement and the one before it. */
	public void selectNextDeployment() {
		// Obtain the old and new points of deployment, display at new
		ReinforcementOrder oldOrder = null;
		// The deployment before pendingId is handled first, so the new deployment is focused last.
		if (this.viewState.pendingId > 0) {
			oldOrder = this.gameState.deployments.get(this.viewState.pendingId - 1);
		}
		final ReinforcementOrder newOrder = this.gameState.deployments.get(this.viewState.pendingId);
		reveal(newOrder.position);
		if (oldOrder != null) {
			this.focusOn(oldOrder.position, false);
		}
		this.focusOn(newOrder.position, false);
		return;
	}

	/** Steps the tap marker's fade, removing it once it has faded out. */
	public void fadeTap() {
		if (this.tapPoint != null) {
			// 750 in steps of 150 lasts five calls.
			this.tapFade -= 150;
			if (this.tapFade <= 0) {
				this.tapPoint = null;
			} else {
				this.scrollTo(this.tapPoint);
			}
		}
		return;
	}

	// ----- drag / zoom / click -------------------------------------------------

	@Override
	public void c(final int x, final int y) {
		// Each handler has its own guard flag, so a nested call into the same handler is ignored.
		// The flag is cleared in finally, so an exception cannot leave the handler blocked.
		if (!this.inPress) {
			this.inPress = true;
			try {
				this.moved = false;
				this.zooming = false;
				this.multiTouch = false;
				// saving records that this gesture began in SAVE_GAME. If the mode changes before
				// release, the release is swallowed.
				if (this.viewState.mode == InputMode.SAVE_GAME) {
					this.saving = true;
				}
				if ((this.viewState.mode == InputMode.MAPMOVE) || (this.viewState.mode == InputMode.PATHMODE) ||
						(this.viewState.mode == InputMode.ESCORT_MODE) || (this.viewState.mode == InputMode.PATROL_MODE) ||
						(this.viewState.mode == InputMode.PATROL_LOC_MODE) || (this.viewState.mode == InputMode.SURVEY_MODE) ||
						(this.viewState.mode == InputMode.PRODMAP_MODE) || (this.viewState.mode == InputMode.AWAKE_SENTRY_MODE) ||
						(this.viewState.mode == InputMode.DISTANCE_MODE) || (this.viewState.mode == InputMode.VIEWCITY_MODE) ||
						(this.viewState.mode == InputMode.VIEWLOC_MODE) || (this.viewState.mode == InputMode.SAVE_GAME)) {
					this.pressX = x;
					this.pressY = y;
				} else if (this.viewState.mode != InputMode.UNITMOVE) {
					// Modes not listed, other than UNITMOVE, leave pressX and pressY untouched. A
					// later drag then measures from the old values.
					return;
				}
				this.pressX = x;
				this.pressY = y;
			} finally {
				this.inPress = false;
			}
		}
	}

	@Override
	public void d(final int x, final int y) {
		if (!this.inRelease) {
			this.inRelease = true;
			try {
				if (this.saving) {
					this.saving = false;
					if (this.viewState.mode != InputMode.SAVE_GAME) {
						this.pressX = -1;
						this.pressY = -1;
						this.moved = false;
						this.az();
						return;
					}
				}
				// The release that ends a pinch is never treated as a tap. zooming stays set until
				// the next press.
				if (this.zooming) {
					this.pressX = -1;
					this.pressY = -1;
					if (!this.multiTouch) {
						this.gameView.multiMoveDone();
					} else {
						this.gameView.multiPinchDone();
					}
					return;
				} else if ((this.viewState.mode == InputMode.PATHMODE) ||
						(this.viewState.mode == InputMode.ESCORT_MODE) ||
						(this.viewState.mode == InputMode.PATROL_MODE) ||
						(this.viewState.mode == InputMode.PATROL_LOC_MODE) ||
						(this.viewState.mode == InputMode.SURVEY_MODE) ||
						(this.viewState.mode == InputMode.AWAKE_SENTRY_MODE) ||
						(this.viewState.mode == InputMode.DISTANCE_MODE) ||
						(this.viewState.mode == InputMode.PRODMAP_MODE) ||
						(this.viewState.mode == InputMode.VIEWCITY_MODE) ||
						(this.viewState.mode == InputMode.VIEWLOC_MODE)) {
					// Show unit info
					if (!this.moved) {
						// Info is shown only for a tap without movement. UNITMOVE below always
						// passes the tile, together with the moved flag.
						final Point p = this.tileAt(x, y);
						if (p != null) {
							this.gameView.onMapTap(p, this.viewState.mode, false);
						}
					}
				} else if (this.viewState.mode == InputMode.MAPMOVE) {
					// Check for click without movement, invokes info dialogs
					if (!this.moved) {
						final Point p = this.tileAt(x, y);
						if (p != null) {
							this.gameView.onMapTap(p, this.viewState.mode, false);
						}
					}
				} else if (this.viewState.mode == InputMode.UNITMOVE) {
					// Pass on the released tile, telling whether the map was dragged
					final Point p = this.tileAt(x, y);
					if (p != null) {
						this.gameView.onMapTap(p, this.viewState.mode, this.moved);
					}
				}
				// -1 marks that no press is active.
				this.pressX = -1;
				this.pressY = -1;
				this.moved = false;
				this.az();
			} finally {
				this.inRelease = false;
			}
		}
	}

	@Override
	public void d(final int[] x, final int[] y) {
		if (!this.inDragArray) {
			this.inDragArray = true;
			try // If we are more than one, engage the pinch mode
			{
				// Two or more pointers start or continue a pinch. A single pointer pans only while
				// no pinch is active.
				if (x.length > 1) {
					this.startPinch(x, y);
				} else if (!this.zooming) {
					this.e(x[0], y[0]);
				}
			} finally {
				this.inDragArray = false;
			}
		}
	}

	private void startPinch(final int[] x, final int[] y) {
		this.multiTouch = true;
		// The first two-finger event records the base positions. Later events are compared with
		// that base.
		if (!this.zooming) {
			// Engage the pinch, reset the values
			this.moved = false;
			this.zooming = true;
			this.touchX[0] = x[0];
			this.touchY[0] = y[0];
			this.touchX[1] = x[1];
			this.touchY[1] = y[1];
			resetPinch(this.viewState.zoom.pixels);
		} else {
			this.handlePinch(x, y);
		}
		return;
	}

	private boolean handlePinch(final int alignX[], final int alignY[]) {
		boolean rt = false;
		final int distance = this.distance(alignX, alignY);
		if (distance != this.pinchDistance) {
			// Zooming needs a change in distance larger than pinchStep. With a step of 48 and a
			// base of 200, a distance of 249 zooms in and 248 does nothing. After a level change
			// the base moves to the current fingers, so each further step needs another pinchStep
			// of travel.
			if ((distance > this.pinchDistance) &&
					((distance - this.pinchDistance) > this.pinchStep)) {
				// At ZHIGH or ZLOW the base is not reset, so spreading further has no effect.
				if (this.viewState.zoom != ZoomLevel.ZHIGH) {
					final ZoomLevel nextZoom = ZoomLevel.nextLevel(this.viewState.zoom, true);
					gameView.setZoomLevel(nextZoom);
					this.touchX[0] = alignX[0];
					this.touchX[1] = alignX[1];
					this.touchY[0] = alignY[0];
					this.touchY[1] = alignY[1];
					resetPinch(this.pinchStep);
				}
			} else if ((this.pinchDistance > distance) &&
					((this.pinchDistance - distance) > this.pinchStep)) {
				if (this.viewState.zoom != ZoomLevel.ZLOW) {
					final ZoomLevel nextZoom = ZoomLevel.nextLevel(this.viewState.zoom, false);
					gameView.setZoomLevel(nextZoom);
					this.touchX[0] = alignX[0];
					this.touchX[1] = alignX[1];
					this.touchY[0] = alignY[0];
					this.touchY[1] = alignY[1];
					resetPinch(this.pinchStep);
				}
			}
			// The result is true whenever the finger distance differs from the base, whether or
			// not a zoom level changed.
			rt = true;
		}
		return rt;
	}

	/** Takes the current finger distance as the pinch base; the zoom step is a fixed size. */
	private void resetPinch(final int size) {
		this.pinchDistance = this.distance(this.touchX, this.touchY);
		this.pinchStep = ZoomLevel.Z48.pixels;
	}

	@Override
	public void e(final int x, final int y) {
		// Drags are ignored while a pinch is active. zooming is cleared only by the next press or
		// by n(), so lifting one finger of a pinch never pans the map.
		if (!this.inDrag && !this.zooming) {
			this.inDrag = true;
			try {
				// Any drag event marks the gesture as moved before panning, even one shorter than
				// a tile. A release after it then shows no unit info, and UNITMOVE passes true to
				// showUnitInfo.
				this.moved = true;
				if (this.viewState.mode == InputMode.SAVE_GAME) {
					this.saving = true;
				}
				if ((this.viewState.mode == InputMode.MAPMOVE) || (this.viewState.mode == InputMode.PATHMODE)
						|| (this.viewState.mode == InputMode.ESCORT_MODE)
						|| (this.viewState.mode == InputMode.PATROL_MODE)
						|| (this.viewState.mode == InputMode.PATROL_LOC_MODE)
						|| (this.viewState.mode == InputMode.SURVEY_MODE)
						|| (this.viewState.mode == InputMode.PRODMAP_MODE)
						|| (this.viewState.mode == InputMode.AWAKE_SENTRY_MODE)
						|| (this.viewState.mode == InputMode.DISTANCE_MODE)
						|| (this.viewState.mode == InputMode.VIEWCITY_MODE)
						|| (this.viewState.mode == InputMode.VIEWLOC_MODE)
						|| (this.viewState.mode == InputMode.SAVE_GAME)
						|| (this.viewState.mode == InputMode.UNITMOVE)) {
					this.panBy(x, y);
				}
			} finally {
				this.inDrag = false;
			}
		}
	}

	@Override
	public void e(final int x[], final int y[]) {
		if (!this.inPressArray) {
			this.inPressArray = true;
			try {
				// Only the first pointer is forwarded as a press. The other pointers matter only
				// to the pinch in d(int[], int[]).
				this.c(x[0], y[0]);
			} finally {
				this.inPressArray = false;
			}
		}
	}

	@Override
	public void f(final int x[], final int y[]) {
		if (!this.inReleaseArray) {
			this.inReleaseArray = true;
			try {
				// Only the first pointer's position is used for the release.
				this.d(x[0], y[0]);
			} finally {
				this.inReleaseArray = false;
			}
		}
	}

	@Override
	public void k(final int x, final int y) {
		System.err.println("Long Pointer Press");
		return;
	}

	@Override
	protected void n() {
		super.n();
		// All gesture state is cleared after super.n(), so the next press starts with no pan,
		// pinch or movement left over.
		this.pressX = -1;
		this.pressY = -1;
		this.moved = false;
		this.zooming = false;
		this.multiTouch = false;
		this.az();
	}

}
