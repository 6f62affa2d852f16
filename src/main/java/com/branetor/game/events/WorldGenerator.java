/*
 * Generates a game map, either at random or from the fixed tutorial layout, and passes the terrain
 * grid, cities and units to the world listener. configure must run first: it creates the MapGrid
 * and sets the size fields that every step reads. run then takes the tutorial path or the random
 * path. The random path fills a row-major Cell array with elevation and a painted moisture field,
 * and cuts that field into sea, clear, rough and mountain by histogram breaks. It then adds
 * rivers, forest and borders, flood-fills regions, places cities and player starts, computes
 * neighbour bits and copies the result into the MapGrid. Progress messages and errors go to the
 * progress listener, and every random draw uses the one SeededRandom built from the seed.
 */
package com.branetor.game.events;

import com.branetor.b.b.b.event.EventListener;
import com.branetor.b.b.b.event.MapMessageEvent;
import com.branetor.game.model.City;
import com.branetor.game.model.Civilization;
import com.branetor.game.model.Counted;
import com.branetor.game.model.Domain;
import com.branetor.game.model.MapGrid;
import com.branetor.game.model.Terrain;
import com.branetor.game.model.Tile;
import com.branetor.game.model.Unit;
import com.branetor.game.model.UnitType;
import com.branetor.game.movement.UnitMover;
import com.branetor.game.setup.GameMode;
import com.branetor.log.output.Log;
import com.branetor.log.output.LoggerRegistry;
import com.branetor.log.output.PrefixLogger;
import com.branetor.random.SeededRandom;
import com.branetor.random.WeightedTable;
import com.branetor.util.basic.Pair;

import java.util.Vector;

// Builds a random or tutorial world and hands it to the world listener.
public class WorldGenerator implements Runnable {
    /**
     * Shared by all instances; prints the histogram, the terrain breaks and the player start
     * positions, and logs failures.
     */
    private static final PrefixLogger log = LoggerRegistry.getLogger("MapMaker311");

    /**
     * Map being filled; configure creates it, most helpers read its size and wrap flags, and
     * applyToWorld writes the final tiles into it.
     */
    private MapGrid settings = null;
    /**
     * width * height, which is also the length of cells.
     */
    private int cellCount;
    /**
     * Interior count (height-2)*(width-2), computed the same way on wrapping maps; the base for
     * land percentages and city counts.
     */
    private int landCells;
    /**
     * Inclusive bounds of the cells that assignTerrain jitters: the whole axis when it wraps,
     * otherwise every column or row except the first and last.
     */
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    /**
     * Sum of cell counts over the land regions, set by assignRegions; placeCities divides by it to
     * size the city weights.
     */
    private int regionCellTotal;
    private GameMode mapType;
    private int playerCount;
    /**
     * Receives the MapMessageEvent progress and error messages.
     */
    private EventListener progressListener = null;
    /**
     * Receives the finished grid, cities and units through onUpdate, and only when building
     * succeeds.
     */
    private GameEventListener worldWriter = null;

    /**
     * Each getCount() call supplies the id of one new city or unit.
     */
    private Counted idGenerator = null;
    /**
     * Cities in creation order; the weighted tables in assignPlayerStarts refer to cities by their
     * index in this list.
     */
    private Vector<City> cities = new Vector<City>();
    private Vector<Unit> units = new Vector<Unit>();
    /**
     * Row-major grid: the cell at column c and row r sits at r * width + c, as cellIndex and
     * cellIndexAt compute.
     */
    private Cell[] cells = null;
    private SeededRandom random = null;
    Civilization mapView = null;
    /**
     * Sum of two draws made in generate. Larger values widen the elevation band, add moisture
     * blobs and lower the clear and rough shares.
     */
    private int continentSpread = 0;
    /**
     * Either the hint value or the sum of two draws. It scales the river and forest counts and
     * caps the water share in assignTerrain.
     */
    private int moisture = 0;
    /**
     * Number of interior cells whose moisture lies above the water-break bucket, set by
     * assignTerrain and never negative; rivers, forests and city counts scale from it.
     */
    private int landCount = 0;
    /**
     * Regions are indexed by id: a cell's landRegion or seaRegion field holds the region's
     * position in the matching vector.
     */
    private Vector<Region> landRegions = new Vector<Region>();
    private Vector<Region> seaRegions = new Vector<Region>();

    /**
     * Scale of the progress messages; the steps report 0, 1500, 2500, 3500, 5000, 7500 and 8500
     * out of it.
     */
    private static int progressTotal = 10000;
    /**
     * Throughout this class neighborDy is added to the column and neighborDx to the row. Entries 0
     * to 7 are the eight neighbours clockwise from north (0 north, 2 east, 4 south, 6 west, odd
     * indices diagonal). Entry 8 is the cell itself, and entries 9 to 24 walk the ring at distance
     * 2 clockwise from north.
     */
    private static int[] neighborDy = //
            new int[] { 0, 1, 1, 1, 0, -1, -1, -1, 0, 0, 1, 2, 2, 2, 2, 2, 1, 0, -1, -2, -2, -2, -2, -2, -1 };
    private static int[] neighborDx = //
            new int[] { -1, -1, 0, 1, 1, 1, 0, -1, 0, -2, -2, -2, -1, 0, 1, 2, 2, 2, 2, 2, 1, 0, -1, -2, -2 };
    /**
     * A winHint of -1 means no hint. Otherwise generate takes it as the moisture value,
     * assignTerrain takes it as the water percentage clamped to 1..99, and placeCities switches to
     * a smaller city count when it is above 90.
     */
    public HintSettings options = new HintSettings();

    // Terrain rows of the tutorial map.
    private static final String[] templateRows = {
            "EEEEEEEEEEEEEEEEEEEEEEEEEEEEEE", //
            "EMLLLSSSSSSSSSSSSSSSSLLSSSSSSE", //
            "ESLLSSSSSSSSSSSSSSSSSSLSSSSSSE", //
            "ESSSSSSSSSSSSSSSSSSSSSSSSSSSSE", //
            "ESSSSSSSSSSSSSSSSSSSLLSSSSSSSE", //
            "ELLMLLLLSSSSSSSSSSSSSLSSSSSSSE", //
            "EVLMLLSSSSSSSSSSSSSSSSSSSSSSSE", //
            "ELLLLLLVVSLLLSLLLLLSLLSSSSSSSE", //
            "ECLLLLLLLCLLLLLLLLLCSSSSSSSSCE", //
            "ELLLLLLLLSLLLSLLLLLSLLSSSSSSSE", //
            "EVVLLSSSSSSSSSSSSSSSSLLSSSSSSE", //
            "ELLVRRLSSSSSSSSSSSSSSLLSSSSSSE", //
            "EFFLLRSSSSSSSSSSSSSSSSRRRSSSSE", //
            "EFFMMLLSSSSSSSSSSSSSSSSSSSSSSE", //
            "EFFSSLLSSSSSSSSSSSSSSSSSSSSSSE", //
            "ESSSSSSSSSSSSSSSSSSSSSSSSSSSSE", //
            "ESSSSSSSSSSSSSSSSSSSSSLSSSSSSE", //
            "ESSSSSSSSLLSSSSSSSSSSSLLSSSSSE", //
            "ESSSSSSSSSLSSSSSSSSSSSLLSSSSSE", //
            "EEEEEEEEEEEEEEEEEEEEEEEEEEEEEE" };

    /**
     * Working state for one map square during generation; only applyToWorld carries the terrain
     * and flags over to the MapGrid tiles.
     */
    private class Cell {
        /**
         * Set once a region, or the edge case in assignRegions, has taken the cell; it is never
         * reset on an existing cell.
         */
        public boolean claimed = false;
        public int elevation;
        /**
         * Five-point average written by smoothElevation; initTerrain starts each cell's moisture
         * from it.
         */
        public int smoothed;
        public int row;
        public int column;
        /**
         * Painted to 0..100 by initTerrain, then jittered and clamped to 0..299 by assignTerrain;
         * it serves as the height both for the terrain breaks and for the downhill walk of rivers.
         */
        public int moisture;
        public Terrain terrain;
        /**
         * Starts as a small random value in initTerrain; computeCoastBits adds the direction bits
         * 2 to 16 on top of it, and edges and cities reset it to 0.
         */
        public int flags;
        /**
         * Index into landRegions or seaRegions; -1 while no region of that kind holds the cell.
         */
        public int landRegion;
        public int seaRegion;

        public Cell(int column, int row, int elevation) {
            this.elevation = elevation;
            this.smoothed = 0;
            this.row = row;
            this.column = column;
            this.moisture = 0;
            this.terrain = Terrain.SEA;
            this.flags = 0;
            this.claimed = false;
            this.landRegion = -1;
            this.seaRegion = -1;
        }

        /**
         * Copies only the coordinates and elevation; createRivers uses it to snapshot the scratch
         * Cell, whose coordinates are overwritten for each probe.
         */
        public Cell copy() {
            return new Cell(column, row, elevation);
        }
    }

    /**
     * A connected group of land cells or of sea cells found by assignRegions.
     */
    private class Region {

        public int cellCount = 0;
        /**
         * Set by addCity when a city beside the sea lands in the region, and by placeCities for
         * every city it places there; placeCities and addCitiesByRegion read it.
         */
        public boolean coastal = false;
        public final int id;
        public final boolean sea;

        public Region(int id, boolean sea) {
            this.id = id;
            this.sea = sea;
        }

        /**
         * Keeps claimed, cellCount and the cell's region index in step; callers must only pass
         * cells of the region's own kind.
         */
        public void claim(Cell cell) {
            cell.claimed = true;
            cellCount++;
            if (sea)
                cell.seaRegion = id;
            else
                cell.landRegion = id;
        }
    }

    /**
     * Every random draw in this class comes from this one generator, so the sequence of draws
     * depends on the seed and on the order of the steps.
     */
    public WorldGenerator(String seed) {
        this.random = new SeededRandom(seed);
    }

    // Clamps a row to the map height
    private int clampRow(int row) {
        // Rows are clamped whatever wrapY says; countReachable maps the rows of its window through
        // here.
        if (row < 0)
            row = 0;
        else if (row >= settings.height)
            row = settings.height - 1;
        return row;
    }

    // Moves a linear index by offset, wrapping within the same row
    private int offsetWrapped(int value, int offset) {
        // Example: with width 10, value 23 and offset -5, the row spans 20..29 and the raw result
        // 18 lies below it, so it becomes 28 and the move wraps within the row.
        int block = value / settings.width;
        int blockStart = settings.width * block;
        int blockEnd = settings.width + blockStart - 1;

        int result = value + offset;
        while (result < blockStart)
            result += settings.width;
        while (result > blockEnd)
            result -= settings.width;
        return result;
    }

    /**
     * Same row-major formula as cellIndexAt but without wrapping, so the cell's coordinates must
     * already be in range.
     */
    private int cellIndex(Cell cell) {
        return cell.row * settings.width + cell.column;
    }

    // Chebyshev distance, taking wrapped axes into account
    private int wrappedDistance(Cell a, Cell b) {
        // Example: width 100 with wrapX, columns 2 and 97: dx is 95, more than half the width, so
        // it becomes 5. The larger of dx and dy is returned.
        int dx = Math.abs(a.column - b.column);
        int dy = Math.abs(a.row - b.row);
        if (settings.wrapX && dx > settings.width / 2)
            dx = settings.width - dx;
        if (settings.wrapY && dy > settings.height / 2)
            dy = settings.height - dy;
        return dx <= dy ? dy : dx;
    }

    @Override
    public void run() {
        // Tutorial modes take the fixed layout and every other mode is generated at random; both
        // paths read settings and the listeners that configure sets.
        if (GameMode.isTutorial(mapType))
            buildTutorialWorld();
        else
            generate();
    }

    /**
     * Runs the random steps in a fixed order, each one depending on the state that earlier steps
     * leave in cells and in the region vectors.
     */
    private void generate() {
        try {
            MapMessageEvent intro = new MapMessageEvent("Please wait while building world . . .", 0, progressTotal);
            progressListener.handle(intro);
            // continentSpread and moisture must be set before initTerrain, which reads both.
            continentSpread = this.random.nextBounded(51) + this.random.nextBounded(51);
            if (this.options.winHint == -1)
                moisture = this.random.nextBounded(51) + this.random.nextBounded(51);
            else
                moisture = this.options.winHint;
            // initTerrain ends by running assignTerrain, so the grid already holds sea, clear,
            // rough and mountain when the rivers start.
            this.initTerrain(Terrain.SEA);
            MapMessageEvent rivers = new MapMessageEvent("Building the rivers . . .", 1500, progressTotal);
            progressListener.handle(rivers);
            this.createRivers();
            MapMessageEvent forests = new MapMessageEvent("Adding the forest . . .", 2500, progressTotal);
            progressListener.handle(forests);
            this.addForests();
            MapMessageEvent edges = new MapMessageEvent("Edging . . .", 3500, progressTotal);
            progressListener.handle(edges);
            // Edges are applied after rivers and forests, so border cells end up as edge whatever
            // those steps wrote there, and before regions, which skip edge cells.
            this.addEdges();
            MapMessageEvent continents = new MapMessageEvent("Building continents . . .", 5000, progressTotal);
            progressListener.handle(continents);
            // Regions must exist before placeCities, which weights cells by their land region and
            // marks regions coastal.
            this.assignRegions();
            MapMessageEvent citiesStep = new MapMessageEvent("Adding cities . . .", 7500, progressTotal);
            progressListener.handle(citiesStep);
            this.placeCities();
            MapMessageEvent finalizing = new MapMessageEvent("Finalizing cities . . .", 8500, progressTotal);
            progressListener.handle(finalizing);
            // Names and specializations come first, because assignPlayerStarts then overrides
            // efficiency and specialization of the start cities.
            this.assignCityDetails();
            this.assignPlayerStarts();
            this.reserveCities();
            // Neighbour bits are computed only after every city exists, since city cells change
            // what their neighbours see.
            this.computeCoastBits();
            this.applyToWorld();
            // The MapGrid is encoded only after applyToWorld has filled its tiles.
            this.settings.encodeStrings();
            System.err.println("# cities: " + cities.size());
            worldWriter.onUpdate(settings, cities, units);
        } catch (Throwable err) {
            err.printStackTrace();
            MapMessageEvent finalStep = new MapMessageEvent(err.getMessage());
            progressListener.handle(finalStep);
            log.logError(err);
        }
    }

    /**
     * Every city that the random placers create goes through here, so the cell terrain, the cities
     * list and the region coastal flags stay in step.
     */
    private void addCity(int column, int row, String reason) {
        int id = this.idGenerator.getCount();
        City city = new City(column, row, id);

        // The terrain becomes CITY at once, so the neighbour checks in the city placers see the
        // new city straight away.
        cells[cellIndexAt(column, row)].terrain = Terrain.CITY;
        cells[cellIndexAt(column, row)].flags = 0;
        cities.add(city);
        int region;

        // A land region becomes coastal as soon as one of its cities touches a sea cell in any of
        // the eight directions.
        if (cells[cellIndexAt(column, row)].landRegion >= 0) {
            region = cells[cellIndexAt(column, row)].landRegion;
            Region land = this.landRegions.get(region);
            boolean isCoastal = this.isNextToSea(column, row);
            if (isCoastal)
                land.coastal = true;
        } else if (cells[cellIndexAt(column, row)].seaRegion >= 0) {
            // cities in sea regions change no region state
        }
    }

    private void initTerrain(Terrain terrain) {
        // Example: continentSpread 40 gives spread 36 and base 32, so elevations are 32 plus a
        // draw bounded by 36, a band centred near 50; a larger continentSpread widens the band
        // around the same centre.
        int spread = this.continentSpread / 2 + 16;
        int base = 50 - spread / 2;
        // The array is rebuilt on each call, so every cell starts with moisture 0 and no region.
        this.cells = new Cell[this.cellCount];

        for (int i = 0; i < this.cellCount; ++i) {
            int column = i % this.settings.width;
            int row = i / this.settings.width;
            int elevation = this.random.nextBounded(spread) + base;
            Cell cell = new Cell(column, row, elevation);
            this.cells[i] = cell;

            cell.terrain = terrain;
            // This small random value seeds each cell's flags; computeCoastBits later adds
            // direction bits to it.
            cell.flags = this.random.nextBounded(2);
        }

        // Smoothing reads only elevation and writes only smoothed, so the order in which cells are
        // visited does not change the result.
        this.smoothElevation();

        // Paint moisture blobs stretched between two nearby centres
        int baseCount = this.cellCount / 300 + 10;
        int blobCount = baseCount + this.continentSpread * baseCount / 50;
        int radius = Math.max(3, Math.min(8, (this.settings.width + this.settings.height) / 25));
        // These offsets are drawn once and shared by every blob, so all blobs stretch in the same
        // direction.
        int offsetRow = (-radius + this.random.nextBounded(radius + radius)) / 2;
        int offsetCol = (-radius + this.random.nextBounded(radius + radius)) / 2;

        for (int blob = 0; blob < blobCount; ++blob) {
            Cell centerBlock = this.randomCell(radius);
            Cell offsetBlock = new Cell(0, 0, 0);

            // The second focus sits at the shared offset plus a small jitter of about a quarter
            // radius either way.
            offsetBlock.row = this.wrapRow(centerBlock.row + offsetRow - radius / 4 + this.random.nextBounded(radius / 2));
            offsetBlock.column = this.wrapColumn(centerBlock.column + offsetCol - radius / 4 + this.random.nextBounded(radius / 2));

            int targetMoisture = this.random.nextBounded(101);
            // x is the distance between the two foci; a cell lies inside the blob when its summed
            // distance to both foci exceeds x by less than radius.
            int x = this.wrappedDistance(centerBlock, offsetBlock);
            Cell paintCell = new Cell(0, 0, 0);

            // The row window starts no higher than row 1 and stops before rowEnd, which never
            // exceeds height-2, so the outer rows are never painted.
            paintCell.row = Math.max(1, Math.min(centerBlock.row, offsetBlock.row) - radius);
            int rowEnd = Math.min(this.settings.height - 2, Math.max(centerBlock.row, offsetBlock.row) + radius + 1);

            int columnStart;
            int columnEnd;
            int probeColumnStart;
            // On wrapping maps painting starts radius columns left of the centre and wraps, while
            // probe keeps an unwrapped column for the distance test; wrappedDistance folds
            // differences larger than half the width back.
            if (this.settings.wrapX) {
                columnStart = Math.min(centerBlock.column, offsetBlock.column) - radius;
                probeColumnStart = this.wrapColumn(centerBlock.column - radius);
                columnEnd = this.wrapColumn(centerBlock.column + radius + 1);
            } else {
                // On non-wrapping maps the column window covers both foci plus radius, stays off
                // the outer column on each side, and columnEnd is exclusive.
                probeColumnStart = Math.max(1, Math.min(centerBlock.column, offsetBlock.column) - radius);
                columnEnd = Math.min(this.settings.width - 2, Math.max(centerBlock.column, offsetBlock.column) + radius) + 1;
                columnStart = probeColumnStart;
            }
            Cell probe = new Cell(paintCell.column, paintCell.row, 0);
            while (paintCell.row != rowEnd) {
                probe.column = columnStart;
                paintCell.column = probeColumnStart;
                while (paintCell.column != columnEnd) {
                    // Example: radius 6 with summed distances exceeding x by 3 gives dist 50, so
                    // the cell moves halfway from its smoothed elevation toward targetMoisture; at
                    // dist 0 or below it takes targetMoisture in full.
                    int dist = 100 * (this.wrappedDistance(probe, centerBlock) + this.wrappedDistance(probe, offsetBlock) - x) / radius;
                    // Each write starts from the smoothed elevation, not from the stored moisture,
                    // so where two blob windows overlap the later blob decides the value; window
                    // cells outside the blob get the smoothed elevation unchanged.
                    int current = cells[cellIndex(paintCell)].smoothed;
                    if (dist < 100) {
                        int clamped = Math.max(dist, 0);
                        int scaled = current + (100 - clamped) * (targetMoisture - current) / 100;
                        int bounded = Math.max(0, Math.min(100, scaled));
                        current = bounded;
                    }
                    cells[cellIndex(paintCell)].moisture = current;

                    paintCell.column = this.wrapColumn(paintCell.column + 1);
                    ++probe.column;
                }
                paintCell.row += 1;
                probe.row += 1;
            }
        }

        // The moisture field is complete only at this point, which is why terrain is assigned at
        // the end of initTerrain.
        this.assignTerrain();
    }

    /**
     * x receives the row and y the column, as assignRegions passes them. Neighbours in all eight
     * directions are claimed when they match the region's kind: sea regions take SEA cells, and
     * land regions take any other terrain except EDGE. Each claimed cell is queued so the flood
     * fill continues from it.
     */
    private void expandRegion(Region r, int x, int y, Vector<Cell> queue) {

        for (int dir = 0; dir < 8; ++dir) {
            int nx = this.wrapColumn(neighborDy[dir] + y);
            int ny = this.wrapRow(neighborDx[dir] + x);
            int i = cellIndexAt(nx, ny);
            Cell cell = this.cells[i];
            if (!cell.claimed && cell.terrain != Terrain.EDGE) {
                if (r.sea && cell.terrain == Terrain.SEA) {
                    r.claim(cell);
                    queue.add(cell);
                } else if (!r.sea && cell.terrain != Terrain.SEA) {
                    r.claim(cell);
                    queue.add(cell);
                }
            }
        }

    }

    // Wraps the column on X-wrapped maps, otherwise clamps it
    private int adjustColumn(int column) {
        // Example: with width 100 and wrapX, column -3 becomes 97; without wrapX it becomes 0. The
        // single addition of width only covers columns down to -width.
        if (this.settings.wrapX)
            column = (this.settings.width + column) % this.settings.width;
        else if (column < 0)
            column = 0;
        else if (column >= this.settings.width)
            column = this.settings.width - 1;

        return column;
    }

    /**
     * Wraps over the whole grid rather than one row. smoothElevation passes a cell index as x and
     * -1 or 1 as y, which steps one row up or down, so the top and bottom rows wrap onto each
     * other.
     */
    private int linearIndex(int x, int y) {
        int block = this.settings.width * y + x;

        while (block < 0)
            block += this.cellCount;
        while (block >= this.cellCount)
            block -= this.cellCount;
        return block;
    }

    // 0 city, 1 sea, 2 clear, 3 forest, 4 mountain, 5 river, 6 rough, 7 edge
    private int terrainCode(Terrain terrain) {
        // Every switch statement and code comparison on terrain in this class uses these codes;
        // any terrain not listed returns -1.
        return terrain == Terrain.CITY ? 0 : //
                terrain == Terrain.CLEAR ? 2 : //
                        terrain == Terrain.SEA ? 1 : //
                                terrain == Terrain.FOREST ? 3 : //
                                        terrain == Terrain.ROUGH ? 6 : //
                                                terrain == Terrain.MOUNTAIN ? 4 : //
                                                        terrain == Terrain.RIVER ? 5 : //
                                                                terrain == Terrain.EDGE ? 7 : //
                                                                        -1;
    }

    // Turns the moisture values into sea, clear, rough and mountain terrain
    private void assignTerrain() {
        // firstRow stays 2 unless wrapY sets it to 0 below; it is the first row whose terrain is
        // reassigned.
        int firstRow = 2;
        // The buckets cover the clamped range 0..299 of the jittered moisture.
        int[] histogram = new int[300];
        for (int i = 0; i < 300; i++)
            histogram[i] = 0;
        // Example: continentSpread 40 gives jitterRange 3, so each value moves by the difference
        // of two draws bounded by 3, that is at most 2 either way.
        int jitterRange = this.continentSpread / 15 + 1;

        for (int y = this.minY; y <= maxY; ++y)
            for (int x = this.minX; x <= maxX; ++x) {
                int current = cells[cellIndexAt(x, y)].moisture;
                int jitter = this.random.nextBounded(jitterRange) - this.random.nextBounded(jitterRange);
                int adjusted = Math.min(300 - 1, Math.max(0, current + jitter));
                cells[cellIndexAt(x, y)].moisture = adjusted;
                ++histogram[adjusted];
            }

        // Only buckets 0..99 are logged.
        String hist = "HIST:";
        for (int i = 0; i < 100; i++)
            hist += "[" + Integer.toString(i) + "]" + Integer.toString(histogram[i]);
        log.print(hist);

        int percent;
        // percent is the share of interior cells that should fall at or below the water-break
        // bucket. Example: 6000 cells and moisture 40 give min(90, 82, 70) = 70.
        if (this.options.winHint != -1)
            percent = this.options.winHint > 99 ? 99 : this.options.winHint < 1 ? 1 : this.options.winHint;
        else
            percent = Math.min(Math.min(90, this.cellCount / 500 + 70), this.moisture / 2 + 50);
        // The scan walks the buckets upward until the running count reaches maskLand, and that
        // bucket becomes waterBreak. Example: 70 percent of 5684 interior cells is 3978.
        int maskLand = percent * this.landCells / 100;
        int mask = 0;
        int i = 0;

        int waterBreak;
        while (true) {
            i += histogram[mask];
            if (i >= maskLand) {
                waterBreak = mask++;
                break;
            }
            ++mask;
        }

        // i now counts the cells up to and including the water-break bucket, so landCount is the
        // number of cells above it.
        this.landCount = landCells - i;
        if (landCount < 0) {
            landCount = 0;
        }
        // The clear break adds a share of the remaining cells on top of i. Example: with i 3980 of
        // 5684, continentSpread 40 and a draw of 3, the share is 82 percent of 1704, a target of
        // 5377.
        percent = i + (90 - this.continentSpread / 8 - this.random.nextBounded(10)) * (this.landCells - i) / 100;
        int clearBreak = waterBreak + 1;
        while (true) {
            i += histogram[clearBreak];
            if (i >= percent) {
                break;
            }
            ++clearBreak;
        }

        // Same scheme for rough, with a base of 85 percent of the cells left after the clear
        // break; everything from roughBreak upward becomes mountain.
        percent = i + (85 - this.continentSpread / 8 - this.random.nextBounded(10)) * (this.landCells - i) / 100;
        int roughBreak = clearBreak + 1;
        while (true) {
            i += histogram[roughBreak];
            if (i >= percent) {
                int lastColumn;
                int firstColumn;
                // Non-wrapping axes skip two cells on each side, so those bands keep the terrain
                // that initTerrain was given.
                if (settings.wrapX) {
                    lastColumn = settings.width - 1;
                    firstColumn = 0;
                } else {
                    lastColumn = settings.width - 3;
                    firstColumn = 2;
                }
                int lastRow;
                if (settings.wrapY) {
                    lastRow = settings.height - 1;
                    firstRow = 0;
                } else {
                    lastRow = settings.height - 3;
                }
                String breaks = Integer.toString(this.landCells) + " --> BREAKS:LT=" + Integer.toString(this.landCount) + " wat_brk:"
                        + Integer.toString(waterBreak) + " clr_brk:" + Integer.toString(clearBreak) + " rgh_brk:" + Integer.toString(roughBreak);
                log.print(breaks);
                // mask tracks the linear index of (column, firstRow) alongside column, which works
                // because the columns of a row are contiguous in cells.
                while (firstRow <= lastRow) {
                    mask = cellIndexAt(firstColumn, firstRow);
                    for (int column = firstColumn; column <= lastColumn; ++column, ++mask) {
                        i = cells[cellIndexAt(column, firstRow)].moisture;
                        // A cell with only water-level neighbours keeps its terrain three times out of four
                        if (cells[cellIndexAt(this.wrapColumn(column - 1), firstRow)].moisture < waterBreak
                                && cells[cellIndexAt(this.wrapColumn(column + 1), firstRow)].moisture < waterBreak
                                && cells[cellIndexAt(column, this.wrapRow(firstRow - 1))].moisture < waterBreak
                                && cells[cellIndexAt(column, this.wrapRow(firstRow + 1))].moisture < waterBreak
                                && this.random.nextBounded(4) != 0)
                            continue;

                        // The thresholds are strict: a value equal to waterBreak is already clear,
                        // one equal to clearBreak is rough, and one equal to roughBreak is
                        // mountain.
                        if (i < waterBreak)
                            cells[mask].terrain = Terrain.SEA;
                        else if (i < clearBreak)
                            cells[mask].terrain = Terrain.CLEAR;
                        else if (i < roughBreak)
                            cells[mask].terrain = Terrain.ROUGH;
                        else
                            cells[mask].terrain = Terrain.MOUNTAIN;
                    }
                    firstRow += 1;
                }

                return;
            }
            ++roughBreak;
        }
    }

    // Always wraps the column into the map width
    private int wrapColumn(int column) {
        // Repeated subtraction handles any offset, not just one width out of range.
        while (column >= this.settings.width)
            column -= this.settings.width;
        while (column < 0)
            column += this.settings.width;
        return column;
    }

    /**
     * Same rule as wrapColumn applied to rows: any offset is folded into 0..height-1, whatever
     * wrapY says.
     */
    private int wrapRow(int y) {
        while (y >= this.settings.height)
            y -= this.settings.height;
        while (y < 0)
            y += this.settings.height;
        return y;
    }

    /**
     * Both coordinates are wrapped, so any pair of integers maps to a valid index into cells.
     */
    private int cellIndexAt(int column, int y) {
        return this.wrapColumn(column) + this.wrapRow(y) * this.settings.width;
    }

    // Runs rivers downhill from random sources; paths that do not reach the sea are undone
    private void createRivers() {
        // rawnext is scratch that is reused for each probed neighbour; lowestCell and the path
        // entries are copies because rawnext keeps changing.
        Cell riverCell = new Cell(0, 0, 0);
        Cell lowestCell = new Cell(0, 0, 0);
        Cell rawnext = new Cell(0, 0, 0);
        // attempts bounds the number of fresh starts and stepsLeft bounds the work within one
        // start; together they end the loop even when no river can be placed.
        int attempts = 10000;

        // At most 199 cells are recorded per path; terrainStack holds each cell's terrain from
        // before it became river, so a failed path can be restored.
        Cell[] riverPath = new Cell[200];
        Terrain[] terrainStack = new Terrain[200];

        // Example: landCount 1700 and moisture 40 give 13 percent, a budget of 221 river cells.
        int riverLimit = this.landCount * (this.moisture / 5 + 5) / 100;

        boolean autoAdvance = false;
        int stepsLeft = 10000;
        label116:
        while (riverLimit > 0) {
            // A start rejected by the neighbour check sets autoAdvance, so the next pass neither
            // spends an attempt nor refreshes stepsLeft; rejected starts draw on the current
            // stepsLeft budget instead.
            if (!autoAdvance) {
                if (--attempts == 0)
                    return;
                stepsLeft = 10000;
            }
            --stepsLeft;
            if (stepsLeft == 0)
                return;

            // Padding 2 keeps each source two cells from the border of a non-wrapping axis.
            Cell riverTip = this.randomCell(2);
            autoAdvance = false;
            int dir = 0;
            while (true) {
                // dir steps through 0, 2, 4, 6 and 8, that is the four straight neighbours and, at
                // 8, the source itself; a source on or beside sea or river is rejected.
                if (dir > 8)
                    break;

                rawnext.row = this.wrapRow(riverTip.row + neighborDx[dir]);
                rawnext.column = this.wrapColumn(riverTip.column + neighborDy[dir]);
                int terrainValue = this.terrainCode(cells[cellIndex(rawnext)].terrain);
                if (terrainValue == 1 || terrainValue == 5) {
                    autoAdvance = true;
                    break;
                }

                dir += 2;
            }

            if (autoAdvance)
                continue;
            int heapTop = 0;
            boolean revisitGuard = false;
            Terrain currentTerrain;

            stepsLeft = 10000;
            while (true) {
                --stepsLeft;
                if (stepsLeft == 0) {
                    break label116;
                }
                int terrainValue;
                currentTerrain = cells[cellIndex(riverTip)].terrain;
                terrainValue = this.terrainCode(currentTerrain);
                // Sea, river and edge cells keep their terrain; any other cell on the path turns
                // to river and uses one unit of the budget.
                if (terrainValue != 1 && terrainValue != 5 && terrainValue != 7) {
                    int a1 = cellIndex(riverTip);
                    cells[a1].terrain = Terrain.RIVER;
                    --riverLimit;
                }

                boolean nextToSea = false;
                int lowestAltitude = 101;
                // Only the four straight neighbours are candidates, so rivers run in orthogonal
                // steps.
                for (int nextDir = 0; nextDir <= 6; nextDir += 2) {
                    boolean terrainCollision = false;
                    rawnext.row = this.wrapRow(riverTip.row + neighborDx[nextDir]);
                    rawnext.column = this.wrapColumn(riverTip.column + neighborDy[nextDir]);
                    // A neighbour within one cell of any earlier path cell is skipped, which stops
                    // the river from touching or looping back onto itself.
                    if (heapTop != 0) {
                        int pi = 0;
                        while (true) {
                            if (pi >= heapTop)
                                break;
                            if (this.wrappedDistance(rawnext, riverPath[pi]) <= 1) {
                                terrainCollision = true;
                                break;
                            }
                            ++pi;
                        }

                        if (terrainCollision)
                            continue;
                    }

                    int lowestTest = cells[cellIndex(rawnext)].moisture;
                    int neighborValue = this.terrainCode(cells[cellIndex(rawnext)].terrain);
                    if (neighborValue == 1 /* sea */ || neighborValue == 5 /* river */) {
                        // Water neighbours get 100 subtracted, so they beat any land value of 0 or
                        // more; since lowestAltitude starts at 101, only values of at most 100 can
                        // be chosen at all.
                        lowestTest -= 100;
                        nextToSea = true;
                    }

                    if (neighborValue != 7) {
                        if (lowestTest < lowestAltitude) {
                            lowestCell = rawnext.copy();
                            lowestAltitude = lowestTest;
                        }
                    }
                }
                if (nextToSea) {
                    // The path ends here and is kept: a river neighbour chosen as lowest joins the
                    // existing river at once.
                    if (this.terrainCode(cells[cellIndex(lowestCell)].terrain) != 1 /* sea */) {
                        continue label116;
                    }
                    // A sea target with more than 4 connected sea or city cells ends the path,
                    // which is kept. A smaller pool is entered instead, and revisitGuard skips
                    // this check while the walk stays next to water, so the river crosses the pool
                    // and goes on.
                    if (!revisitGuard && this.countReachable(lowestCell, 5) > 4) {
                        continue label116;
                    }
                    revisitGuard = true;
                } else {
                    revisitGuard = false;
                }
                // A full path array or no eligible neighbour ends the walk without reaching water,
                // and the path is undone below.
                if (heapTop >= 199)
                    break;
                if (lowestAltitude > 100)
                    break;

                // The tip is pushed with the terrain it had before this pass marked it, and the
                // walk then moves to the chosen neighbour.
                riverPath[heapTop] = riverTip.copy();
                terrainStack[heapTop] = currentTerrain;
                riverTip = lowestCell.copy();
                ++heapTop;
            }
            // To undo, the tip gets its terrain back, the budget is refunded by the number of
            // pushed cells, and the stack is popped in reverse so each cell recovers its saved
            // terrain.
            int a1 = cellIndex(riverTip);
            cells[a1].terrain = currentTerrain;
            riverLimit += heapTop;

            while (true) {
                int last = heapTop - 1;
                if (heapTop != 0) {
                    rawnext = riverPath[last];
                    cells[cellIndex(rawnext)].terrain = terrainStack[last];
                    heapTop = last;
                    continue;
                }
                break;
            }

        }
    }

    private int rowOfDummy = 0;

    // Turns random cells into forest, more likely the fewer clear neighbours they have
    private void addForests() {
        Cell neighbor = new Cell(0, 0, 0);
        // Example: landCount 1700, continentSpread 40 and moisture 40 give 5 + 1 + 5 = 11 percent,
        // so 187 forest cells; limiter allows 10000 draws beyond that.
        int forestLeft = this.landCount * (this.continentSpread / 8 + 1 + this.moisture / 8) / 100;
        int limiter = forestLeft + 10000;

        while (forestLeft > 0 && limiter-- != 0) {
            Cell cell = this.randomCell(1);
            int terrainCode = terrainCode(cells[cellIndex(cell)].terrain);
            // Sea and river cells are never forested. Any other cell, including one that is
            // already forest, can be chosen and then still counts against the target.
            if (terrainCode != 1 && terrainCode != 5) {
                // chance is 1 plus the number of straight neighbours that are not clear. Example:
                // a cell with three clear neighbours has chance 2 and becomes forest when the draw
                // bounded by 6 is below 2; with no clear neighbour, chance is 5.
                int chance = 1;
                for (int dir = 0; dir < 8; dir += 2) {
                    neighbor.row = this.wrapRow(cell.row + neighborDx[dir]);
                    neighbor.column = this.wrapColumn(cell.column + neighborDy[dir]);
                    if (terrainCode(cells[cellIndex(neighbor)].terrain) != 2)
                        chance++;
                }
                if (this.random.nextBounded(6) < chance) {
                    int a1 = cellIndex(cell);
                    cells[a1].terrain = Terrain.FOREST;
                    --forestLeft;
                }
            }
        }
    }

    /**
     * Checks all eight neighbours for SEA only, so river and city cells do not count; coordinates
     * wrap on both axes.
     */
    private boolean isNextToSea(int column, int y) {
        int i;
        boolean value = false;
        int dir = 0;
        while (dir <= 7) {
            i = this.cellIndexAt(this.wrapColumn(neighborDy[dir] + column), this.wrapRow(neighborDx[dir] + y));
            if (cells[i].terrain == Terrain.SEA) {
                value = true;
                break;
            }
            ++dir;
        }
        return value;
    }

    /**
     * On a non-wrapping axis the draw is bounded by the size minus twice padding and then shifted
     * by padding, which keeps the cell padding cells from each border; a wrapping axis can yield
     * any row or column.
     */
    private Cell randomCell(int padding) {
        int row = this.settings.wrapY ? this.random.nextBounded(this.settings.height) : this.random.nextBounded(this.settings.height - padding * 2)
                + padding;

        int column = this.settings.wrapX ? this.random.nextBounded(this.settings.width) : this.random.nextBounded(this.settings.width - padding * 2)
                + padding;

        return new Cell(column, row, 0);
    }

    // Scales value by a random factor of 100 +/- jitterPercents percent
    private int jitter(int value, int jitterPercents) {
        // Example: value 100, jitterPercents 25 and draws of 10 and 20 give (10 + 100 + 20 - 25) *
        // 100 / 100 = 105. Summing two draws makes factors near 100 likelier than the extremes,
        // and the integer division truncates.
        return (this.random.nextBounded(jitterPercents + 1) + 100 + this.random.nextBounded(jitterPercents + 1) - jitterPercents) * value / 100;
    }

    // Marks the borders of non-wrapping axes as edge
    private void addEdges() {
        // Flags are cleared too, so edge cells carry no random bit into the MapGrid.
        if (!settings.wrapX || !settings.wrapY) {
            if (!settings.wrapX) {
                for (int i = 0; i < this.settings.height; ++i) {
                    this.cells[cellIndexAt(0, i)].terrain = Terrain.EDGE;
                    if (!settings.wrapX)
                        this.cells[cellIndexAt(0, i)].flags = 0;
                    this.cells[cellIndexAt(this.settings.width - 1, i)].terrain = Terrain.EDGE;
                    if (!settings.wrapX)
                        this.cells[cellIndexAt(this.settings.width - 1, i)].flags = 0;
                }
            }

            if (!settings.wrapY)
                for (int i = 0; i < this.settings.width; ++i) {
                    this.cells[cellIndexAt(i, 0)].terrain = Terrain.EDGE;
                    if (!settings.wrapY)
                        this.cells[cellIndexAt(i, 0)].flags = 0;
                    this.cells[cellIndexAt(i, this.settings.height - 1)].terrain = Terrain.EDGE;
                    if (!settings.wrapY)
                        this.cells[cellIndexAt(i, this.settings.height - 1)].flags = 0;
                }
        }
    }

    /**
     * Inverse of the row-major index: the column is the remainder, and rowOf gives the quotient.
     */
    private int columnOf(int i) {
        return i % this.settings.width;
    }

    /**
     * Takes the single letter at the given column of the template row and lets Terrain.fromCode
     * turn it into terrain; column and row must lie within the 30 by 20 template.
     */
    private Terrain terrainAt(int column, int row) {
        String collumString = templateRows[row];
        // Drop columns lower than us
        collumString = collumString.substring(column);
        // Only take the first character
        collumString = collumString.substring(0, 1);
        return Terrain.fromCode(collumString);
    }

    // Flood-fills connected land and sea cells into regions
    private void assignRegions() {
        // Reset first because the total is recomputed on every call.
        this.regionCellTotal = 0;
        Vector<Cell> remaining = new Vector<Cell>();
        // Cells stay claimed between calls, so a second call, such as the one placeCities makes,
        // creates no new regions and only recomputes regionCellTotal.
        for (int i = 0; i < this.cellCount; ++i) {
            Cell cell = this.cells[i];
            Region region;
            if (!cell.claimed) {
                // Edge cells are claimed without a region and never queued, so the flood fill
                // below never runs with a null region.
                if (cells[i].terrain == Terrain.EDGE) {
                    cell.claimed = true;
                    region = null;
                } else if (cells[i].terrain == Terrain.SEA) {
                    region = new Region(seaRegions.size(), true);
                    seaRegions.add(region);
                    region.claim(cell);
                    remaining.add(cell);
                } else {
                    region = new Region(landRegions.size(), false);
                    landRegions.add(region);
                    region.claim(cell);
                    remaining.add(cell);
                }

                // remaining works as a FIFO queue, with removal from the front, so the fill is
                // breadth-first; the queue is empty again before the next unclaimed cell is
                // examined.
                while (remaining.size() > 0) {
                    Cell t = remaining.get(0);
                    remaining.remove(0);
                    this.expandRegion(region, t.row, t.column, remaining);
                }
            }
        }

        // Only land regions count; sea and edge cells are left out.
        for (int i = 0; i < landRegions.size(); i++)
            this.regionCellTotal += landRegions.get(i).cellCount;
    }

    private int rowOf(int i) {
        return i / this.settings.width;
    }

    // Averages each elevation with its four neighbours
    private void smoothElevation() {
        // Left and right neighbours wrap within the row, while up and down wrap over the whole
        // grid. Example: elevations 50, 52, 48, 60 and 40 give 250 / 5 = 50.
        for (int i = 0; i < this.cellCount; ++i) {
            int val = this.cells[i].elevation;
            val += this.cells[offsetWrapped(i, -1)].elevation;
            val += this.cells[offsetWrapped(i, 1)].elevation;
            val += this.cells[linearIndex(i, -1)].elevation;
            val += this.cells[linearIndex(i, 1)].elevation;
            this.cells[i].smoothed = val / 5;
        }

    }

    private void applyToWorld() {
        // The terrain goes into the tile's region field and the flags into setState, using
        // coordinates that are already in range.
        for (int row = 0; row < this.settings.height; row++)
            for (int column = 0; column < this.settings.width; column++) {
                Cell cell = this.cells[this.cellIndexAt(column, row)];
                Tile tiles = this.settings.getWrappedCell(column, row);
                tiles.region = cell.terrain;
                tiles.setState(cell.flags);
            }
    }

    /**
     * Last fallback for placing cities: any random cell that is not already a city or edge and has
     * no city among its eight neighbours receives one, whatever its terrain, sea included. At most
     * count + 10000 draws are made.
     */
    private void addSparseCities(int count) {
        Cell neighbor = new Cell(0, 0, 0);
        int limiter = count + 10000;

        while (count > 0 && limiter-- != 0) {
            Cell cell = this.randomCell(1);
            int terrainCode = terrainCode(cells[cellIndex(cell)].terrain);
            switch (terrainCode) {
            case 0: // city
                continue;
            case 7: // edge
                continue;
            default:
                boolean softReset = false;
                for (int ii = 0; ii < 8; ii++) {
                    neighbor.row = this.wrapRow(cell.row + neighborDx[ii]);
                    neighbor.column = this.wrapColumn(cell.column + neighborDy[ii]);
                    terrainCode = terrainCode(cells[cellIndex(neighbor)].terrain);
                    if (terrainCode == 0)
                        softReset = true;
                }
                if (softReset)
                    continue;
                this.addCity(cell.column, cell.row, "add city 3");
                --count;
            }
        }
    }

    private void reserveCities() {
    }

    // Adds cities on coastal spots, favouring clear terrain and water access
    private void addCitiesByRegion(int count) {
        // Picks random cells away from the border and accepts each by a weighted chance out of 12;
        // at most count + 10000 draws are made.
        Cell cell = new Cell(0, 0, 0);
        Cell neighbor = new Cell(0, 0, 0);

        int limiter = count + 10000;
        while (count > 0 && limiter-- != 0) {
            cell = this.randomCell(1);
            int terrainCode = terrainCode(cells[cellIndex(cell)].terrain);
            // randMax is the number of accepting values out of 12: 1 to start, plus 1 for rough or
            // 3 for clear ground.
            int randMax = 1;
            if (terrainCode == 0)
                continue;
            if (terrainCode == 6) // rough
                ++randMax;
            else if (terrainCode == 2) // clear
                randMax += 3;

            // A cell counts as coastal when its land region already is; a cell outside any land
            // region starts as not coastal.
            boolean coastal = cells[cellIndex(cell)].landRegion >= 0 ? landRegions.get(cells[cellIndex(cell)].landRegion).coastal :
                    false;
            boolean reset = false;

            for (int i = 0; i < 8; ++i) {
                neighbor.row = this.wrapRow(cell.row + neighborDx[i]);
                neighbor.column = this.wrapColumn(cell.column + neighborDy[i]);
                terrainCode = terrainCode(cells[cellIndex(neighbor)].terrain);
                switch (terrainCode) {
                case 0: // city
                    reset = true;
                    break;
                case 1: // sea
                    // A sea neighbour adds 1. If at least 21 connected sea or city cells hang off
                    // it, it adds another 1 and makes the spot coastal, so a small pond alone does
                    // not qualify.
                    int reachable = countReachable(neighbor, 21);
                    if (reachable > 20) {
                        coastal = true;
                        ++randMax;
                    }
                    ++randMax;
                    break;
                case 5: // river
                    ++randMax;
                    break;
                default:
                }
            }

            // Example: clear ground beside two cells of a large sea gives 1 + 3 + 2*2 = 8, so the
            // draw bounded by 12 accepts it for the values 0..7.
            if (!coastal)
                continue;
            if (reset)
                continue;
            if (random.nextBounded(12) >= randMax)
                continue;

            this.addCity(cell.column, cell.row, "add city 2");
            --count;
        }
    }

    // Stores the neighbour bits (north 2, east 4, south 8, west 16) in the flags
    private void computeCoastBits() {
        // Neighbours past the border of a non-wrapping axis stay BLANK, so they set no bit.
        for (int y = 0; y < this.settings.height; ++y)
            for (int x = 0; x < this.settings.width; ++x) {
                Terrain north = Terrain.BLANK;
                Terrain east = Terrain.BLANK;
                Terrain south = Terrain.BLANK;
                Terrain west = Terrain.BLANK;
                if (y > 0 || this.settings.wrapY)
                    north = this.cells[cellIndexAt(x, this.wrapRow(y - 1))].terrain;
                if (y + 1 < this.settings.height || this.settings.wrapY)
                    south = this.cells[cellIndexAt(x, this.wrapRow(y + 1))].terrain;
                if (x > 0 || this.settings.wrapX)
                    west = this.cells[cellIndexAt(this.wrapColumn(x - 1), y)].terrain;
                if (x + 1 < this.settings.width || this.settings.wrapX)
                    east = this.cells[cellIndexAt(this.wrapColumn(x + 1), y)].terrain;

                // Edge and city cells end with flags 0, while clear cells keep whatever flags they
                // had.
                if (this.cells[cellIndexAt(x, y)].terrain == Terrain.EDGE)
                    this.cells[cellIndexAt(x, y)].flags = 0;
                else if (this.cells[cellIndexAt(x, y)].terrain == Terrain.CITY)
                    this.cells[cellIndexAt(x, y)].flags = 0;
                else if (this.cells[cellIndexAt(x, y)].terrain == Terrain.SEA) {
                    // Sea cells mark their land neighbours as Terrain.isLand judges them. Example:
                    // land to the north and west with an earlier flags value of 1 gives 1 + 2 + 16
                    // = 19.
                    int bits = Terrain.isLand(north) ? 2 : 0;
                    bits |= Terrain.isLand(east) ? 4 : 0;
                    bits |= Terrain.isLand(south) ? 8 : 0;
                    bits |= Terrain.isLand(west) ? 16 : 0;
                    this.cells[cellIndexAt(x, y)].flags = bits + this.cells[cellIndexAt(x, y)].flags;
                } else if (this.cells[cellIndexAt(x, y)].terrain == Terrain.RIVER) {
                    // River cells mark the neighbours that carry water, sea or river, so a river
                    // cell links both to its own course and to the coast.
                    int bits = (north == Terrain.SEA || north == Terrain.RIVER) ? 2 : 0;
                    bits |= (east == Terrain.SEA || east == Terrain.RIVER) ? 4 : 0;
                    bits |= (south == Terrain.SEA || south == Terrain.RIVER) ? 8 : 0;
                    bits |= (west == Terrain.SEA || west == Terrain.RIVER) ? 16 : 0;
                    this.cells[cellIndexAt(x, y)].flags = bits + this.cells[cellIndexAt(x, y)].flags;
                } else if (this.cells[cellIndexAt(x, y)].terrain == Terrain.ROUGH ||
                        this.cells[cellIndexAt(x, y)].terrain == Terrain.MOUNTAIN || this.cells[cellIndexAt(x, y)].terrain == Terrain.FOREST) {
                    Terrain t = this.cells[cellIndexAt(x, y)].terrain;
                    // Rough, mountain and forest cells mark only neighbours of the same terrain; +
                    // and | give the same result here because the bits are distinct.
                    int bits = north == t ? 2 : 0;
                    bits += east == t ? 4 : 0;
                    bits += south == t ? 8 : 0;
                    bits += west == t ? 16 : 0;
                    this.cells[cellIndexAt(x, y)].flags = bits + this.cells[cellIndexAt(x, y)].flags;
                }

            }
    }

    // Places cities by weighted random picks, lowering the weights around each new city
    private void placeCities() {
        // Example: landCells 5684 and landCount 1700 give min(113, 113) = 113, and a jitter factor
        // of 105 makes 118. On 6000 cells the cap is max(30, 200) = 200, so 118 cities are wanted.
        int jittered = this.jitter(Math.min(this.landCells / 50, this.landCount / 15), 25);
        int citiesLeft = Math.min(Math.max(this.cellCount / 200, 200), Math.max(10, jittered));

        System.err.println("W: " + options.winHint + " TL: " + citiesLeft + " FA: " + Math.max(cellCount / 200, 200) + " FB:" + Math.max(10, citiesLeft));
        // Hints above 90 replace landCount with a tenth of landCells when computing the count.
        if (options.winHint != -1 && options.winHint > 90) {
            int fakeLand = this.landCells / 10;
            System.err.println("Land: " + this.landCount + "   Eff Sz:" + this.landCells + " Fake:" + fakeLand);
            int jittered2 = this.jitter(Math.min(landCells / 50, fakeLand / 15), 25);
            citiesLeft = Math.min(Math.max(cellCount / 200, 200), Math.max(10, jittered2));
            System.err.println("W: " + options.winHint + " TL: " + citiesLeft + " FA: " + Math.max(cellCount / 200, 200) + " FB:" + Math.max(10,
                    citiesLeft));
        }

        // Adds no regions after the call in generate, but refreshes regionCellTotal, which the
        // weights just below depend on.
        this.assignRegions();

        WeightedTable citiesToLay = new WeightedTable(cellCount, random);
        // Example: regionCellTotal 1700 gives 32500 / 1701 = 19 per land cell and 4 for a cell
        // outside any land region. Once regionCellTotal reaches 32500 both weights become 0, the
        // table total stays 0, the loop below is skipped, and the fallbacks must place every city.
        int shareinland = (32500 / (regionCellTotal + 1));
        int retain = Math.min(200, shareinland);
        int set = retain / 4;

        int terrainCode;
        for (int i = 0; i < cellCount; i++) {
            terrainCode = terrainCode(cells[i].terrain);
            // Sea, edge and mountain cells can never be picked. total is kept equal to the sum of
            // the weights by hand, here and wherever a weight changes.
            if (terrainCode != 1 && terrainCode != 7 && terrainCode != 4 /* mountain */) {
                terrainCode = cells[i].landRegion;
                if (terrainCode >= 0) {
                    citiesToLay.weights[i] = retain;
                    citiesToLay.total += retain;
                } else {
                    citiesToLay.weights[i] = set;
                    citiesToLay.total += set;
                }
            } else
                citiesToLay.weights[i] = 0;
        }

        int limiter = 100;
        boolean exceed = false;
        // limiter is refreshed after each successful placement but not after a failed inland walk,
        // so about a hundred failed walks in a row hand the remaining count to addCitiesByRegion
        // and end the loop.
        while (citiesToLay.total != 0 && citiesLeft != 0) {
            if (!exceed)
                limiter = 100;
            --limiter;
            if (limiter == 0) {
                int placedBefore = cities.size();
                this.addCitiesByRegion(citiesLeft);
                citiesLeft -= cities.size() - placedBefore;
                break;
            }

            int a4 = citiesToLay.pick();
            int column = this.columnOf(a4);
            int row = this.rowOf(a4);

            int regionIndex = cells[a4].landRegion;
            // A pick is used where it lies if it is outside any land region, if its region already
            // has a coastal city, or if it touches the sea.
            if (regionIndex < 0 || this.landRegions.get(regionIndex).coastal || this.isNextToSea(column, row)) {
                column = columnOf(a4);
                row = rowOf(a4);
                exceed = false;
            } else {
                // Inland pick on a region without a coastal city
                int offSideDirection = this.random.nextBounded(8);
                int distance = Math.max(this.settings.width, this.settings.height);

                exceed = false;
                walk:
                while (!exceed) {
                    if (--distance == 0) {
                        exceed = true;
                        continue;
                    }

                    column = this.wrapColumn(column + neighborDy[offSideDirection]);
                    row = this.wrapRow(row + neighborDx[offSideDirection]);
                    a4 = cellIndexAt(column, row);
                    terrainCode = terrainCode(cells[a4].terrain);
                    switch (terrainCode) {
                    case 0:
                    case 1:
                    case 4:
                        continue;
                    case 7:
                        exceed = true;
                        continue;
                    default:
                        if (this.isNextToSea(column, row))
                            break walk;
                    }
                }

                // A failed walk places nothing and leaves exceed set, which the limiter check
                // above counts.
                if (exceed)
                    continue;
            }

            // For an inland pick, column, row and a4 now point at the cell where the walk ended,
            // and the weight cleared below belongs to that cell.
            this.addCity(column, row, "AC 1596");
            --citiesLeft;

            // Once the region is marked coastal, later picks in it skip the walk and are used
            // where they fall.
            if (cells[a4].landRegion >= 0)
                landRegions.get(cells[a4].landRegion).coastal = true;

            citiesToLay.total -= citiesToLay.weights[a4];
            citiesToLay.weights[a4] = 0;

            // Ring 1 weights drop to 0, and ring r from 2 to 4 keeps weight / (6 - r), but at
            // least 1. Example: a weight of 19 becomes 4, 6 and 9 in rings 2, 3 and 4, so cities
            // spread out but can still come fairly close.
            for (int ring = 1; ring < 5; ++ring) {
                Vector<Pair<Integer, Integer>> neighbors =
                        UnitMover.collectNeighbours(column, row, ring, false, this.settings);
                int divisor = 6 - ring;

                for (int n = neighbors.size() - 1; n >= 0; n--) {
                    int index = cellIndexAt(neighbors.get(n).first.intValue(), neighbors.get(n).second.intValue());
                    if (citiesToLay.weights[index] != 0) {
                        int weight;
                        if (ring == 1)
                            weight = 0;
                        else
                            weight = Math.max(1, citiesToLay.weights[index] / divisor);

                        // Subtracting the difference keeps total equal to the sum of the weights.
                        citiesToLay.total -= (citiesToLay.weights[index] - weight);
                        citiesToLay.weights[index] = weight;
                    }
                }
            }

        }

        // The leftover count goes first to the coastal placer and then to the sparse one; each
        // measures what it placed by the change in cities.size().
        if (citiesLeft > 0) {
            Log.log("ToLay2 -> still at: " + citiesLeft);
            int placedBefore = cities.size();
            this.addCitiesByRegion(citiesLeft);
            citiesLeft -= cities.size() - placedBefore;
        }
        if (citiesLeft > 0) {
            Log.log("done with ToLay2 still at: " + citiesLeft);
            this.addSparseCities(citiesLeft);
        }
    }

    // Names the cities and sets their efficiency and specialization
    private void assignCityDetails() {
        // names[i] becomes the display name of city i, so the returned array must hold at least
        // one name per city.
        String[] names = mapView.randomBattles(cities.size());
        UnitType[] us = UnitType.values();
        int len = us.length;
        for (int i = 0; i < cities.size(); ++i) {
            City city = cities.get(i);
            city.displayName = names[i];
            // Efficiency is 60 plus a draw bounded by 100; assignPlayerStarts later sets the start
            // cities to 100.
            city.efficiency = this.random.nextBounded(100) + 60;
            city.productionType = UnitType.NONE;
            int index = this.random.nextBounded(len);
            // A specialization needs ADVANCED mode, a draw bounded by 3 that is not 0, and a
            // random unit type that has stats, is available in ADVANCED mode and is not NONE,
            // AIRBASE or CITY. A sea-domain type also needs the city to touch the sea. The null
            // test on stats comes before any use of stats.
            if (mapType == GameMode.ADVANCED && this.random.nextBounded(3) != 0 && us[index].stats != null &&
                    us[index].stats.isAvailable(GameMode.ADVANCED) && us[index] != UnitType.NONE && us[index] != UnitType.AIRBASE && us[index] != UnitType.CITY && (isNextToSea(city.x, city.y) || us[index].stats.domain != Domain.SEA))
                city.specialization = us[index];
            else
                city.specialization = UnitType.NONE;
        }
    }

    // Chooses a starting city for each player, spreading them apart
    private void assignPlayerStarts() {
        // Index k in 1..9 sums the cities of regions that hold exactly k cities, and index 10
        // collects regions with more than 9.
        int[] sizeCounts = new int[11];
        boolean[] allowedSizes = new boolean[11];

        for (int i = 0; i < 11; ++i) {
            sizeCounts[i] = 0;
            allowedSizes[i] = false;
        }

        int size = this.cities.size();
        Log.log("N City: " + size);
        // This table scores region sizes rather than cities: weights[k] is the weight of region
        // size k.
        WeightedTable citiesToLay = new WeightedTable(size, random);
        for (int i = 0; i < citiesToLay.size; ++i)
            citiesToLay.weights[i] = 0;

        Cell[] playerCities = new Cell[this.playerCount];

        int[] countOfRegionCities = new int[landRegions.size()];
        for (int i = 0; i < landRegions.size(); i++)
            countOfRegionCities[i] = 0;

        for (int column = 0; column < size; ++column) {
            City city = cities.get(column);
            int regionIndex = cells[cellIndexAt(city.x, city.y)].landRegion;
            if (regionIndex >= 0)
                countOfRegionCities[regionIndex]++;
        }

        // Example: two regions of 3 cities and one of 5 give sizeCounts[3] = 6 and sizeCounts[5] =
        // 5; sizeCounts[k] / k is then the number of regions of size k.
        for (int i = 0; i < countOfRegionCities.length; i++)
            if (countOfRegionCities[i] > 0)
                if (countOfRegionCities[i] > 9)
                    sizeCounts[10] += countOfRegionCities[i];
                else
                    sizeCounts[countOfRegionCities[i]] += countOfRegionCities[i];

        boolean regionAllowed;

        // A size qualifies when there are at least as many regions of that size as players. Sizes
        // 2 to 4 weigh 10 and the others 1, and one qualifying size is drawn below.
        for (int i = 1; i <= 9; ++i) {
            if (sizeCounts[i] / i >= this.playerCount) {
                if (i >= 2 && i <= 4)
                    citiesToLay.weights[i] = 10;
                else
                    citiesToLay.weights[i] = 1;
                citiesToLay.total += citiesToLay.weights[i];
            }
        }

        // When no single size is enough, sizes from 2 upward are allowed until their regions add
        // up to playerCount. Example: with 3 players and the regions above, the cumulative counts
        // for sizes 2 to 5 are 0, 2, 2 and 3, so sizes 2..5 are allowed. If even size 9 is not
        // enough, regionAllowed is false and every city becomes a candidate.
        if (citiesToLay.total == 0) {
            int total = 0;
            allowedSizes[2] = true;
            total += sizeCounts[2] / 2;
            boolean enough = false;
            for (int i = 3; i <= 9; ++i) {
                allowedSizes[i] = true;
                total += sizeCounts[i] / i;
                if (total >= this.playerCount) {
                    regionAllowed = true;
                    enough = true;
                    break;
                }
            }
            if (enough)
                regionAllowed = true;
            else
                regionAllowed = false;
        } else {
            int index = citiesToLay.pick();
            allowedSizes[index] = true;
            regionAllowed = true;
        }

        WeightedTable coastalCityWeights = new WeightedTable(size, random);
        for (int i = 0; i < citiesToLay.size; ++i)
            citiesToLay.weights[i] = 0;

        // A city is a candidate when its land region holds fewer than 10 cities, that count is an
        // allowed size and the city touches the sea, or whenever regionAllowed is false.
        for (int column = 0; column < size; ++column) {
            City city = cities.get(column);
            int regionIndex = cells[cellIndexAt(city.x, city.y)].landRegion;
            if (!regionAllowed || (regionIndex >= 0 && countOfRegionCities[regionIndex] < 10 && allowedSizes[countOfRegionCities[regionIndex]] && this.isNextToSea(city.x, city.y)))
                coastalCityWeights.weights[column] = 1;
            else
                coastalCityWeights.weights[column] = 0;
        }
        int index;
        Cell testCell;
        City chosen;
        int chosenRegion;
        int placed = 0;
        // Each pass picks a start for one player, then narrows and reweights the candidates for
        // the next player.
        for (int player = 0; player < this.playerCount; player++) {
            playerCities[player] = null;
            // The total is recomputed from the weights on each pass because the weights below are
            // rewritten directly.
            coastalCityWeights.recomputeTotal();

            // No candidate left: fall back to every city without an owner
            if (coastalCityWeights.total <= 0) {
                for (int column = 0; column < size; ++column)
                    if (cities.get(column).ordinal == -1)
                        coastalCityWeights.weights[column] = 1;
                coastalCityWeights.recomputeTotal();
            }
            index = coastalCityWeights.pick();
            chosen = cities.get(index);
            // The start city gets the player's ordinal, full efficiency and no specialization.
            chosen.ordinal = (short) player;
            chosen.efficiency = 100;
            chosen.specialization = UnitType.NONE;
            log.print("Player Position " + Integer.toString(chosen.ordinal) + "  gets city at [" + Integer.toString(chosen.x) + ", " + Integer.toString
                    (chosen.y) + "]");
            playerCities[player] = new Cell(chosen.x, chosen.y, 0);
            ++placed;
            // Nothing is reweighted after the last player.
            if (placed >= this.playerCount)
                break;
            coastalCityWeights.weights[index] = 0;
            chosen = cities.get(index);

            index = cellIndexAt(chosen.x, chosen.y);
            chosenRegion = cells[index].landRegion;
            // While regions are in force, no two players start in the same land region.
            if (regionAllowed && chosenRegion >= 0) {
                for (int column = 0; column < size; ++column) {
                    chosen = cities.get(column);
                    if (chosenRegion == cells[cellIndexAt(chosen.x, chosen.y)].landRegion)
                        coastalCityWeights.weights[column] = 0;
                }
            }
            // Every remaining candidate's weight becomes min(160, distance squared / 100 + 1),
            // taken over all starts placed so far. Example: a city 10 cells from the nearest start
            // weighs 2 and one 50 away weighs 26; from 127 cells on the cap of 160 holds, so
            // distant cities are favoured.
            for (int i = 0; i < size; ++i) {
                chosen = cities.get(i);
                if (coastalCityWeights.weights[i] != 0) {
                    coastalCityWeights.weights[i] = 160;
                    for (int n = 0; n <= player; n++)
                        if (playerCities[n] != null) {
                            testCell = new Cell(chosen.x, chosen.y, 0);
                            int distance = wrappedDistance(playerCities[n], testCell);
                            int dw = distance * distance / 100 + 1;
                            coastalCityWeights.weights[i] = Math.min(coastalCityWeights.weights[i], dw);
                        }
                }
            }
        }
    }

    /**
     * Builds the fixed tutorial map: terrain from templateRows, then regions, four named cities
     * and fifteen units at fixed positions, then the same finishing steps as the random path.
     * Rivers, forests, edges, random city placement and player starts are not run.
     */
    private void buildTutorialWorld() {
        int index = 0;
        try {

            MapMessageEvent start = new MapMessageEvent("Please wait while building tutorial world . . .", 0, progressTotal);
            progressListener.handle(start);
            this.cells = new Cell[this.cellCount];

            while (index < this.cellCount) {
                int column = index % this.settings.width;
                int row = index / this.settings.width;
                Cell cell = new Cell(column, row, 1);
                this.cells[index] = cell;
                // Terrain comes straight from the template, and flags start at 0 so that only
                // computeCoastBits sets bits.
                cell.terrain = this.terrainAt(column, row);
                cell.flags = 0;
                ++index;
            }

            // Regions are built from the template terrain. The tutorial cities are added without
            // addCity, so their cells keep the template terrain and no region is marked coastal.
            this.assignRegions();

            MapMessageEvent citiesStep = new MapMessageEvent("Adding cities . . .", 7500, progressTotal);
            progressListener.handle(citiesStep);

            int cityId = this.idGenerator.getCount();
            // Only this first city gets ordinal 0 and so belongs to the first player; the other
            // three keep whatever ordinal City gives them.
            City city = new City(1, 8, cityId);
            city.specialization = UnitType.NONE;
            city.efficiency = 100;
            city.ordinal = 0;
            city.displayName = "One";
            this.cities.add(city);
            cityId = this.idGenerator.getCount();
            city = new City(9, 8, cityId);
            city.specialization = UnitType.NONE;
            city.efficiency = 100;
            city.displayName = "Two";
            this.cities.add(city);
            cityId = this.idGenerator.getCount();
            city = new City(19, 8, cityId);
            city.specialization = UnitType.NONE;
            city.efficiency = 100;
            city.displayName = "Three";
            this.cities.add(city);
            cityId = this.idGenerator.getCount();
            city = new City(28, 8, cityId);
            city.specialization = UnitType.NONE;
            city.efficiency = 100;
            city.displayName = "Four";
            this.cities.add(city);

            // Units take their ids from the same counter as the cities.
            int unitId = this.idGenerator.getCount();
            Unit unit = new Unit(6, 7, unitId, UnitType.ARMY);
            this.units.add(unit);

            unitId = this.idGenerator.getCount();
            unit = new Unit(6, 8, unitId, UnitType.ARMY);
            this.units.add(unit);

            unitId = this.idGenerator.getCount();
            unit = new Unit(6, 9, unitId, UnitType.ARMY);
            this.units.add(unit);

            unitId = this.idGenerator.getCount();
            unit = new Unit(15, 9, unitId, UnitType.ARMY);
            this.units.add(unit);

            unitId = this.idGenerator.getCount();
            unit = new Unit(12, 8, unitId, UnitType.ARMY);
            this.units.add(unit);

            unitId = this.idGenerator.getCount();
            unit = new Unit(17, 7, unitId, UnitType.ARMY);
            this.units.add(unit);

            unitId = this.idGenerator.getCount();
            unit = new Unit(16, 13, unitId, UnitType.DESTROYER);
            this.units.add(unit);

            unitId = this.idGenerator.getCount();
            unit = new Unit(16, 15, unitId, UnitType.BATTLESHIP);
            this.units.add(unit);

            unitId = this.idGenerator.getCount();
            unit = new Unit(14, 15, unitId, UnitType.CRUISER);
            this.units.add(unit);

            unitId = this.idGenerator.getCount();
            unit = new Unit(12, 2, unitId, UnitType.DESTROYER);
            this.units.add(unit);

            unitId = this.idGenerator.getCount();
            unit = new Unit(10, 2, unitId, UnitType.BATTLESHIP);
            this.units.add(unit);

            unitId = this.idGenerator.getCount();
            unit = new Unit(14, 1, unitId, UnitType.CRUISER);
            this.units.add(unit);

            unitId = this.idGenerator.getCount();
            unit = new Unit(10, 17, unitId, UnitType.ARMY);
            this.units.add(unit);

            unitId = this.idGenerator.getCount();
            unit = new Unit(22, 17, unitId, UnitType.ARMY);
            this.units.add(unit);

            unitId = this.idGenerator.getCount();
            unit = new Unit(22, 1, unitId, UnitType.ARMY);
            this.units.add(unit);

            MapMessageEvent finalStep = new MapMessageEvent("Finalizing cities . . .", 8500, progressTotal);
            progressListener.handle(finalStep);

            // computeCoastBits runs on the finished terrain, then applyToWorld and encodeStrings
            // fill the MapGrid before onUpdate hands it on.
            this.computeCoastBits();
            this.applyToWorld();
            this.settings.encodeStrings();

            worldWriter.onUpdate(settings, cities, units);

        } catch (Throwable err) {
            err.printStackTrace();
            MapMessageEvent finalStep = new MapMessageEvent(err.getMessage());
            progressListener.handle(finalStep);
            log.logError(err);
        }
    }

    // Counts sea and city cells reachable from cell within a 21x21 window, stopping at limit
    int countReachable(Cell cell, int limit) {
        // Grid index 11 on each axis maps to the start cell, so the window spans from 11 cells
        // before the start to 9 after it, in both columns and rows; rows outside the map are
        // clamped, and columns wrap or clamp through adjustColumn.
        final int gridSize = 21;
        int[][] grid = new int[gridSize][];
        for (int i = 0; i < 21; i++)
            grid[i] = new int[21];

        // Each grid cell is marked before it is queued and is queued at most once, so 441 = 21 *
        // 21 slots always suffice.
        int qRowHead[] = new int[441];
        int qColHead[] = new int[441];

        // The start cell counts as the first reached cell; a start that is neither sea nor city
        // returns 0.
        int reached = 1;
        if (terrainCode(cells[cellIndex(cell)].terrain) == 1 /* sea */ || terrainCode(cells[cellIndex(cell)].terrain) == 0 /* city */) {
            int x, y;
            int queueLength;
            for (x = 0; x < gridSize; x++)
                for (y = 0; y < 21; y++)
                    grid[x][y] = 0;
            int rowOrigin = cell.row - 10 - 1;
            int columnOrigin = cell.column - 10 - 1;

            grid[11][11] = 1;
            qRowHead[0] = 11;
            qColHead[0] = 11;
            queueLength = 0;

            // queueLength is the index of the last queued entry, so the loop runs until the queue
            // is drained or the limit is reached.
            for (int curQ = 0; curQ <= queueLength; curQ++) {
                int x1 = qRowHead[curQ];
                int y1 = qColHead[curQ];

                for (int dirX = 0; dirX <= 7; dirX++) {
                    // nextX is the grid column and nextY the grid row; they are stored in qRowHead
                    // and qColHead respectively.
                    int nextX = neighborDy[dirX] + x1;
                    int nextY = neighborDx[dirX] + y1;

                    if (nextX >= 0 && nextX < gridSize && nextY >= 0 && nextY < gridSize)
                        if ((grid[nextX][nextY]) == 0) {
                            grid[nextX][nextY] = 1;
                            int tileRow = this.clampRow(rowOrigin + nextY);
                            int tileColumn = this.adjustColumn(columnOrigin + nextX);
                            if (terrainCode(cells[cellIndexAt(tileColumn, tileRow)].terrain) == 1 /* sea */ || terrainCode(cells[cellIndexAt(tileColumn, tileRow)].terrain) == 0 /* city */) {
                                // Returning at the limit lets callers ask only whether a body of
                                // water exceeds a threshold. Example: limit 5 returns 5 as soon as
                                // five connected cells are found, which createRivers reads as more
                                // than 4.
                                if (++reached >= limit) {
                                    return reached;
                                } else {
                                    ++queueLength;
                                    qRowHead[queueLength] = nextX;
                                    qColHead[queueLength] = nextY;
                                }
                            }
                        }
                }
            }
        } else
            reached = 0;
        return reached;
    }

    /**
     * Must run before run(): it stores the collaborators, builds the MapGrid and derives every
     * size field that the generation steps read.
     */
    public void configure(GameMode mode, int columns, boolean xwrap, int rows, boolean ywrap, int playerCount, EventListener progressListener,
                          GameEventListener worldWriter, Civilization mapView, Counted idGenerator) {
        this.mapType = mode;
        this.playerCount = playerCount;
        this.progressListener = progressListener;
        this.worldWriter = worldWriter;
        this.mapView = mapView;
        this.idGenerator = idGenerator;
        // BASIC and tutorial modes ignore the given size and wrap flags: BASIC is 50 by 50 and
        // tutorials are 30 by 20, both without wrapping.
        if (this.mapType == GameMode.BASIC)
            this.settings = new MapGrid(50, false, 50, false, this.playerCount);
        else if (GameMode.isTutorial(this.mapType))
            this.settings = new MapGrid(30, false, 20, false, this.playerCount);
        else
            this.settings = new MapGrid(columns, xwrap, rows, ywrap, this.playerCount);

        this.cellCount = this.settings.height * this.settings.width;
        // Example: a 100 by 60 map has 6000 cells and 98 * 58 = 5684 interior cells.
        this.landCells = (this.settings.height - 2) * (this.settings.width - 2);
        // Example: width 100 without wrapX gives minX 1 and maxX 98; with wrapX they are 0 and 99.
        this.minX = this.settings.wrapX ? 0 : 1;
        this.maxX = (this.settings.wrapX ? this.settings.width : this.settings.width - 1) - 1;
        this.minY = this.settings.wrapY ? 0 : 1;
        this.maxY = (this.settings.wrapY ? this.settings.height : this.settings.height - 1) -
                1;

        this.regionCellTotal = 0;
    }
}
