/*
 * Builds an AI-side copy of the game map: each tile's terrain with land and sea continent numbers,
 * city counts per land continent, and the current units and armies. refresh has to run before the
 * queries, since they read the width, height, wrap flags and continent grid it fills; until then
 * width and height are 0 and every point counts as off the map. The grid is built by two flood
 * fills on the first refresh, under the game lock, and later refreshes only collect units and
 * armies again.
 */
package com.branetor.b.b.a.ai;

import com.branetor.b.b.b.save.Castle;
import com.branetor.b.b.b.save.Unit;
import com.branetor.game.model.Domain;
import com.branetor.game.model.EmpireGame;
import com.branetor.game.model.MapGrid;
import com.branetor.game.model.Terrain;
import com.branetor.game.model.Tile;
import com.branetor.game.model.UnitType;
import com.branetor.game.movement.Point;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class AiMapState {
    /**
     * Filled by game.collectUnits during refresh.
     */
    public Map<Integer, Unit> units = new HashMap<>();
    public Map<Integer, Castle> armies = new HashMap<>();
    /**
     * Land continent number mapped to the number of CITY tiles on it, written by the land pass of
     * refresh.
     */
    public Map<Integer, Integer> continentCities = new HashMap<>();
    public int width = 0;
    public int height = 0;
    public boolean wrapsY = false;
    public boolean wrapsX = false;
    /**
     * Indexed [x][y]; null until the first refresh builds it, and never rebuilt afterwards.
     */
    private Cell[][] continents = null;
    private final EmpireGame game;

    public AiMapState(EmpireGame game) {
        this.game = game;
    }

    /**
     * Wraps before checking, so every coordinate on a wrapping axis passes.
     */
    private boolean isValid(int x, int y) {
        x = wrapX(x);
        y = wrapY(y);
        if (x < 0 || x >= width) return false;
        return y >= 0 && y < height;
    }

    public int countArmies(int player) {
        int i = 0;
        for (Castle army : armies.values()) {
            // Counts the armies whose order field equals player.
            i = army.order == player ? i + 1 : i;
        }
        return i;
    }

    /**
     * Gives the land continent label, or Cell.NONE for off-map points and for tiles the land pass
     * left unlabelled.
     */
    public int getContinent(Point target) {
        int x = wrapX(target.x);
        int y = wrapY(target.y);

        if (!isValid(x, y)) {
            return Cell.NONE;
        } else {
            return continents[x][y].landContinent;
        }
    }

    /**
     * Land units need a land start with the same land continent at both ends, sea units need a
     * sea-or-city start with the same sea continent, and air units pass any on-map pair.
     */
    public boolean canMove(Point from, Point to, UnitType type) {
        if (!isValid(from.x, from.y) || !isValid(to.x, to.y)) {
            return false;
        }

        Cell start = continents[wrapX(from.x)][wrapY(from.y)];
        Cell end = continents[wrapX(to.x)][wrapY(to.y)];

        // && binds tighter than ||, so each of the three lines is a separate domain case.
        return type.stats.domain == Domain.LAND && Terrain.isLand(start.terrain) && start.landContinent == end.landContinent
                || type.stats.domain == Domain.SEA && Terrain.isSeaOrCity(start.terrain) && start.seaContinent == end.seaContinent
                || type.stats.domain == Domain.AIR;
    }

    public Unit getUnit(int id) {
        // Gives null for ids that are not in the map.
        return units.containsKey(id) ? units.get(id) : null;
    }

    public Terrain getTile(Point target) {
        int x = wrapX(target.x);
        int y = wrapY(target.y);
        // Off-map points read as Terrain.EDGE rather than null, so callers can compare terrain
        // without a null check.
        return !isValid(x, y) ? Terrain.EDGE : continents[x][y].terrain;
    }

    /**
     * Linear scan that returns the first army found at that position in the map's iteration order,
     * or null if there is none.
     */
    public Castle findArmy(Point at) {
        for (Castle army : armies.values()) {
            if (army.getPosition().sameAs(at)) {
                return army;
            }
        }

        return null;
    }

    public int continentCityCount(int continent) {
        // Zero for continents with no entry, including Cell.NONE.
        return continentCities.containsKey(continent) ? continentCities.get(continent) : 0;
    }

    public int wrapX(int x) {
        if (wrapsX) {
            while (x < 0) x += width;
            while (x >= width) x -= width;
        }
        return x;
    }

    public int wrapY(int y) {
        if (wrapsY) {
            while (y < 0) y += height;
            while (y >= height) y -= height;
        }
        return y;
    }

    public void refresh() {
        // The lock is held for the whole update and released in finally even if the fill or the
        // unit collection throws.
        game.beginLock();

        try {
            // The grid is built only on the first call; later calls go straight to collecting
            // units.
            if (continents == null) {
                MapGrid map = game.getMap();
                continents = new Cell[map.width][];
                // Per-pass visited flags; a tile is flagged when first seen, so it is queued at
                // most once in each pass.
                boolean[][] lWfound = new boolean[map.width][];
                boolean[][] sWfound = new boolean[map.width][];
                for (int x = 0; x < map.width; ++x) {
                    continents[x] = new Cell[map.height];
                    lWfound[x] = new boolean[map.height];
                    sWfound[x] = new boolean[map.height];
                    for (int y = 0; y < map.height; ++y) {
                        // Copies each tile's terrain; both continent labels start as NONE.
                        continents[x][y] = new Cell(map.cells[x][y].region);
                        lWfound[x][y] = false;
                        sWfound[x][y] = false;
                    }
                }

                // Size and wrap flags are set only here, after the grid exists; the scan below
                // relies on width and height.
                width = map.width;
                height = map.height;
                wrapsY = map.wrapY;
                wrapsX = map.wrapX;

                int nextLCont = 0;
                int nextSCont;
                nextSCont = 0;

                // Two flood-fill passes: the first labels connected sea regions, the second labels
                // land continents and counts the cities on each.
                boolean land;
                for (int loop = 0; loop < 2; ++loop) {
                    // Loop 0 is the sea pass and loop 1 the land pass; each has its own visited
                    // array, so every tile is examined once per pass.
                    land = loop == 1;
                    Vector<Point> open = new Vector<>();

                    for (int i = 0; i < width * height; ++i) {
                        short cont = Cell.NONE;
                        // Scans row by row: with width 10, i = 23 is (3, 2).
                        int x = i % width;
                        int y = i / width;

                        boolean[][] fWfound = land ? lWfound : sWfound;
                        // Tiles reached by an earlier fill in this pass are skipped, so each
                        // region gets one label.
                        if (fWfound[x][y]) continue;
                        fWfound[x][y] = true;

                        Cell cont0 = continents[x][y];

                        // An unlabelled tile of the right kind starts a new region, numbered from
                        // 0 upward in scan order; other tiles only get marked visited.
                        if (land && cont0.landContinent == Cell.NONE && Terrain.isLand(cont0.terrain)) {
                            cont = (short) nextLCont;
                            nextLCont += 1;
                        } else if (!land && cont0.seaContinent == Cell.NONE && Terrain.isSeaOrCity(cont0.terrain)) {
                            cont = (short) nextSCont;
                            nextSCont += 1;
                        }

                        int cities = 0;
                        if (cont != Cell.NONE) {
                            open.add(new Point(x, y));
                            // Breadth-first fill: take the oldest queued tile, label it, count it
                            // if it is a city, then queue its unvisited neighbours of the same
                            // kind.
                            while (open.size() > 0) {
                                Point pos = open.get(0);
                                open.remove(0);
                                Cell cell = continents[pos.x][pos.y];
                                if (land) {
                                    cell.landContinent = cont;
                                } else {
                                    cell.seaContinent = cont;
                                }

                                if (cell.terrain == Terrain.CITY) {
                                    cities += 1;
                                }

                                for (int dir = 0; dir < 8; ++dir) {
                                    // The game map's neighbour lookup handles wrapping; null means
                                    // the step leaves the map.
                                    Tile neighbour = map.getNeighbour(pos.x, pos.y, dir, 1);
                                    if (neighbour == null || fWfound[neighbour.col][neighbour.row]) continue;

                                    // Neighbours of the wrong kind are flagged too, without a
                                    // label, and are then skipped by the outer scan for the rest
                                    // of this pass.
                                    fWfound[neighbour.col][neighbour.row] = true;

                                    // && binds tighter than ||, so this rejects non-land tiles in
                                    // the land pass and tiles that are neither sea nor city in the
                                    // sea pass.
                                    if (land && !Terrain.isLand(neighbour.region) || !land && !Terrain.isSeaOrCity(neighbour.region)) {
                                        continue;
                                    }

                                    open.add(new Point(neighbour.col, neighbour.row));
                                }
                            }

                            // Only land continents keep a city count; the total counted during the
                            // sea pass is dropped.
                            if (land) {
                                continentCities.put((int) cont, cities);
                            }
                        }

                    }
                }

            }
            // Runs on every refresh, under the same lock, handing the units and armies maps to the
            // game to fill.
            game.collectUnits(units, armies);
        } finally {
            game.endLock();
        }

    }

}
