/*
 * Holds a rectangular grid of tiles indexed cells[x][y], with optional wrapping on each axis and a
 * fixed number of flag layers per tile. load builds a grid from two key-value stores, and save
 * writes it back through two tag writers: terrain and unit codes travel as the strings kept in
 * terrainCodes and unitCodes, and each layer travels as one flag character per cell, in row-major
 * order. The lookup helpers fold coordinates on wrapping axes before checking bounds, so callers
 * may pass positions past an edge. encodeStrings must run before save for tile changes to reach
 * the saved strings.
 */
package com.branetor.game.model;

import com.branetor.b.b.b.save.Mark;
import com.branetor.util.basic.FlagText;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.KeyValueStore;
import com.branetor.xml.TagWriter;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class MapGrid {
    /**
     * Maps each getNeighbour direction 0..7 to its reverse, (d + 4) mod 8; for example, 1 (x +
     * dist, y - dist) pairs with 5 (x - dist, y + dist).
     */
    public static final int oppositeDirections[] = {4, 5, 6, 7, 0, 1, 2, 3};

    /**
     * The outer index is x; the constructor fills every entry, so no cell is null afterwards.
     */
    public Tile[][] cells = null;

    public int width;
    public int height;
    public boolean wrapX, wrapY;
    /**
     * Number of flag layers on each tile; load and save handle one P<i> string per layer.
     */
    public final int layerCount;

    /**
     * Set by load or encodeStrings and written unchanged by save, so they lag behind the tiles
     * until encodeStrings runs again.
     */
    private String terrainCodes = null, unitCodes = null;

    public MapGrid(int w, boolean wrapX, int h, boolean wrapY, int layerCount) {
        this.layerCount = layerCount;
        this.wrapX = wrapX;
        this.width = w;

        this.wrapY = wrapY;
        this.height = h;

        cells = new Tile[this.width][];

        int x, y;

        for (x = 0; x < this.width; x++) {
            cells[x] = new Tile[this.height];
            for (y = 0; y < this.height; y++) {
                // Every tile starts as BLANK with layerCount layers, so the grid is complete
                // before load overwrites any tile.
                cells[x][y] = new Tile(x, y, Terrain.BLANK, this.layerCount);
            }
        }
    }

    /**
     * Returns null when scenario.readAttr("GM") is null; otherwise it sizes the grid from job's W,
     * H and N attributes and its HW and VW wrap flags.
     */
    public static MapGrid load(KeyValueStore scenario, KeyValueStore job) {
        KeyValueStore source;

        MapGrid grid = null;

        if (scenario.readAttr("GM") != null) {
            Map<String, String> attr = job.attributes();
            grid = new MapGrid(IntParser.parseIntOrZero(attr.get("W")),
                    FlagText.isTrue(attr.get("HW")),
                    IntParser.parseIntOrZero(attr.get("H")),
                    FlagText.isTrue(attr.get("VW")),
                    IntParser
                    .parseIntOrZero(attr.get("N")));

            // One byte array per layer, filled from P0..P<layerCount - 1>.
            byte[][] layers = new byte[grid.layerCount][];

            StringTokenizer tokenUnits = null;

            int i, x, y;
            int k = 0;
            String key, line, code;

            byte[] terrainLine = null;

            // Pass 0 reads TER and pass 1 reads MI from job; each later pass reads P<i - 2> from
            // scenario, so with layerCount 2 the loop reads TER, MI, P0 and P1.
            for (i = 0; i < grid.layerCount + 2; i++) {
                if (i == 0) {
                    key = "TER";
                    source = job;
                } else if (i == 1) {
                    key = "MI";
                    source = job;
                } else {
                    key = "P" + Integer.toString(i - 2);
                    source = scenario;
                }

                // The scenario's EX child is loaded just before the first layer is read and saved
                // again on the last pass, so the two calls bracket all the layer reads.
                if (i == 2)
                    scenario.load("EX");

                line = source.readText(key);

                switch (i) {
                    case 0: // terrainCodes
                        grid.terrainCodes = line;
                        // Terrain is read one byte per cell, which lines up with encodeStrings
                        // because every Terrain code is a single letter.
                        terrainLine = line.getBytes();
                        break;

                    case 1: // unitCodes
                        grid.unitCodes = line;
                        // Unit states are space-separated integers, one per cell, consumed in the
                        // same order as the terrain bytes.
                        tokenUnits = new StringTokenizer(line, " ");
                        break;

                    default: // layers
                        layers[i - 2] = line.getBytes();
                        break;
                }

                if (i == grid.layerCount + 2 - 1)
                    source.save("EX");
            }

            // Cells are visited row by row, and k counts them, so k = y * width + x; on a grid 3
            // wide, cell (2, 1) reads index 5 of every string.
            for (y = 0; y < grid.height; y++) {
                for (x = 0; x < grid.width; x++) {
                    Tile tile = grid.cells[x][y];

                    code = String.valueOf((char) terrainLine[k]);
                    Terrain region = Terrain.fromCode(code);

                    tile.region = region;

                    // Each cell takes the next token; if the string has fewer tokens than cells,
                    // StringTokenizer.nextToken throws NoSuchElementException.
                    tile.setState(IntParser.parseIntOrZero(tokenUnits
                            .nextToken()));

                    for (i = 0; i < grid.layerCount; i++) {
                        // Each layer flag is the single character at k, interpreted by
                        // FlagText.isTrue.
                        boolean flag = FlagText
                                .isTrue(String.valueOf((char) layers[i][k]));
                        tile.setFlag(i, flag);
                    }
                    k++;
                }
            }
            scenario.save("GM");
            job.save("GM");
        }

        return grid;
    }

    /**
     * Folds x into 0..width-1 only when wrapX is set; for example, width 10 turns -3 into 7 and 23
     * into 3. Without wrapping, x comes back unchanged even when it is off the map.
     */
    public int wrapX(int x) {
        if (wrapX) {
            while (x < 0)
                x += width;
            while (x >= width)
                x -= width;
        }
        return x;
    }

    // relation runs clockwise from 0 (y - dist) to 7 (x - dist, y - dist)
    public Tile getNeighbour(int cellX, int cellY, int relation, int dist) {
        int nearX, nearY;
        int ti, tj;

        // The start is folded first; the offset point is then folded and bounds-checked by
        // getCell. So with width 10 and wrapX, (9, 5) in direction 2 at dist 1 gives ti = 10,
        // which maps to cell (0, 5), while a non-wrapping edge gives null.
        nearX = wrapX(cellX);
        nearY = wrapY(cellY);

        // With dist 0 an on-map start is returned directly. An off-map start falls through to a
        // zero offset, and getCell then returns null.
        if (dist == 0 && isOnMap(nearX, nearY))
            return cells[nearX][nearY];
        else {
            switch (relation) {
                case 0:
                    ti = nearX;
                    tj = nearY - dist;
                    break;
                case 1:
                    ti = nearX + dist;
                    tj = nearY - dist;
                    break;
                case 2:
                    ti = nearX + dist;
                    tj = nearY;
                    break;
                case 3:
                    ti = nearX + dist;
                    tj = nearY + dist;
                    break;
                case 4:
                    ti = nearX;
                    tj = nearY + dist;
                    break;
                case 5:
                    ti = nearX - dist;
                    tj = nearY + dist;
                    break;
                case 6:
                    ti = nearX - dist;
                    tj = nearY;
                    break;
                case 7:
                    ti = nearX - dist;
                    tj = nearY - dist;
                    break;
                default:
                    return null;
            }
        }

        return getCell(ti, tj);
    }

    /**
     * Collects the square of side 2 * dist + 1 around the site, top row first and left to right;
     * wrapping axes fold coordinates and non-wrapping axes drop out-of-range ones. For example,
     * dist 1 in the interior yields 9 tiles (8 without the site), and corner (0, 0) on a
     * non-wrapping map yields 4 (3).
     */
    public Vector<Tile> getNearbyCells(int cellX, int cellY, int dist,
                                       boolean includeSite) {
        Vector<Tile> list = new Vector<Tile>();
        Tile site;
        int topX, topY, i, j;

        int leftX = cellX - dist;
        int rightX = cellX + dist;
        int bottomY = cellY + dist;

        for (j = cellY - dist; j <= bottomY; j++) {
            // On a wrapping axis shorter than 2 * dist + 1, rows or columns fold onto each other,
            // so the same tile can be listed more than once.
            if (wrapY) {
                topY = j;
                while (topY < 0)
                    topY = topY + height;
                while (topY >= height)
                    topY = topY - height;
            } else
                topY = j;

            if (topY < 0 || topY >= height)
                continue;

            for (i = leftX; i <= rightX; i++) {
                if (wrapX) {
                    topX = i;
                    while (topX < 0)
                        topX = topX + width;
                    while (topX >= width)
                        topX = topX - width;
                } else
                    topX = i;

                if (topX < 0 || topX >= width)
                    continue;

                // The centre test compares folded coordinates with the raw cellX and cellY, so it
                // matches only when the centre was already given inside the map.
                if (!includeSite) {
                    if (topX == cellX && topY == cellY)
                        continue;
                }

                site = cells[topX][topY];
                list.add(site);
            }
        }

        return list;
    }

    /**
     * Calls setAllFlags on every tile within width and height.
     */
    public void clearCells() {
        int x, y;

        for (x = 0; x < width; x++)
            for (y = 0; y < height; y++)
                cells[x][y].setAllFlags();

    }

    /**
     * Opens GM on mapInfo, and on scenario too when it is not null. Size, wrap flags, layer count
     * and the TER and MI strings go only to scenario, and the layer flags go to mapInfo inside EX.
     * load reads these same keys: the scenario writer's keys from its job store, and EX from its
     * scenario store.
     */
    public void save(TagWriter mapInfo, TagWriter scenario) throws Throwable {

        mapInfo.startTag("GM");

        if (scenario != null)
            scenario.startTag("GM");

        if (scenario != null)
            scenario.writeAttr("W", Integer.toString(width));

        if (scenario != null) {
            scenario.writeAttr("HW", FlagText.toText(wrapX));
        }

        if (scenario != null)
            scenario.writeAttr("H", Integer.toString(height));

        if (scenario != null) {
            scenario.writeAttr("VW", FlagText.toText(wrapY));
        }

        if (scenario != null)
            scenario.writeAttr("N", Integer.toString(layerCount));

        // Encoding time is reported on System.err at the start and at the end.
        long startTime = System.currentTimeMillis();
        System.err.println("MAp Encode Started");

        if (scenario != null) {
            scenario.startCdata("TER");
            // Writes the stored terrainCodes as they are, not a fresh encoding of the tiles.
            scenario.writeText(terrainCodes);
            scenario.endCdata("TER");
        }
        if (scenario != null) {
            scenario.startCdata("MI");
            scenario.writeText(unitCodes);
            scenario.endCdata("MI");
        }

        StringBuffer[] layers = new StringBuffer[layerCount];
        String[] layerTags = new String[layerCount];

        int x, y, i;
        Tile tile;

        for (i = 0; i < layerCount; i++) {
            layers[i] = new StringBuffer("");
            layerTags[i] = "P" + Integer.toString(i);
        }

        // Uses the same row-major order as load, one FlagText.toText result per cell per layer.
        // load reads back one character per cell, so toText must give a single character for the
        // layout to line up.
        for (y = 0; y < height; y++) {
            for (x = 0; x < width; x++) {
                tile = cells[x][y];

                for (i = 0; i < layerCount; i++) {
                    layers[i].append(FlagText.toText(tile.hasFlag(i)));
                }
            }
        }

        mapInfo.startTag("EX");

        for (i = 0; i < layerCount; i++) {
            mapInfo.startCdata(layerTags[i]);
            mapInfo.writeText(layers[i].toString());
            mapInfo.endCdata(layerTags[i]);
        }

        // As in the other save methods, each endTag() closes the innermost open tag: first EX, then
        // GM.
        mapInfo.endTag();
        mapInfo.endTag();

        if (scenario != null)
            scenario.endTag();

        System.err.println("Map Encode ended " + (System.currentTimeMillis() - startTime) + " msecs");
    }

    /**
     * Coordinates are folded first, so any value passes along a wrapping axis; only non-wrapping
     * axes are range-checked.
     */
    public boolean isOnMap(int x, int y) {
        x = wrapX(x);
        y = wrapY(y);

        return (x >= 0 && x < width && y >= 0 && y < height);
    }

    /**
     * Same folding as wrapX, using height and wrapY.
     */
    public int wrapY(int y) {
        if (wrapY) {
            while (y < 0)
                y += height;
            while (y >= height)
                y -= height;
        }
        return y;
    }

    /**
     * Returns the larger of the x and y gaps, each taken the short way round a wrapping axis. For
     * example, with width 10 and wrapX, x values 1 and 9 give dx 8, which exceeds 5 and becomes 2;
     * with dy 1 the result is 2. The arguments are not folded first.
     */
    public int distance(int x1, int y1, int x2, int y2) {
        int dx = Math.abs(x1 - x2);
        int dy = Math.abs(y1 - y2);

        if (wrapX && dx > width / 2)
            dx = width - dx;

        if (wrapY && dy > height / 2)
            dy = height - dy;

        return (dx > dy ? dx : dy);
    }

    /**
     * Returns null for a cell off a non-wrapping axis.
     */
    public Tile getCell(int x, int y) {
        x = wrapX(x);
        y = wrapY(y);
        return (isOnMap(x, y) ? cells[x][y] : null);
    }

    /**
     * Rebuilds both strings in the row-major order load expects: one region code per cell, and
     * tile states joined by single spaces with none after the last cell. For example, a 2x1 grid
     * with states 3 and 0 gives "3 0".
     */
    public void encodeStrings() {
        int x, y;
        StringBuffer tc, uc;

        tc = new StringBuffer("");
        uc = new StringBuffer("");

        for (y = 0; y < height; y++) {
            for (x = 0; x < width; x++) {
                Tile tile = cells[x][y];

                tc.append(tile.region.code);
                uc.append(tile.getState());

                if (y != height - 1 || x != width - 1)
                    uc.append(" ");
            }
        }

        terrainCodes = tc.toString();
        unitCodes = uc.toString();
    }

    // returns 0..7 as in getNeighbour, or 8 for the same cell
    public int directionTo(int fromX, int fromY, int toX, int toY) {
        // Only a pair on opposite edges, column 0 and the last column, is shifted, so one step
        // across the seam counts as one column. For example, width 10 from x 0 to x 9 gives dx =
        // -1, which is direction 6 when dy is 0. Wider gaps across the seam are not adjusted.
        if (wrapX) {
            if (fromX == 0 && toX == width - 1)
                fromX += width;
            else if (toX == 0 && fromX == width - 1)
                toX += width;
        }

        if (wrapY) {
            if (fromY == 0 && toY == height - 1)
                fromY += height;
            else if (toY == 0 && fromY == height - 1)
                toY += height;
        }

        // Only the signs of dx and dy decide the result, so (0, 0) to (5, 1) gives 3, as (0, 0) to
        // (1, 1) does.
        int dx = toX - fromX;
        int dy = toY - fromY;

        return (dx == 0 && dy < 0 ? 0 : dx > 0 && dy < 0
                ? 1
                : dx > 0 && dy == 0 ? 2 : dx > 0 && dy > 0
                ? 3
                : dx == 0 && dy > 0 ? 4 : dx < 0 && dy > 0
                ? 5
                : dx < 0 && dy == 0 ? 6 : dx < 0 && dy < 0
                ? 7 : 8);
    }

    /**
     * Folds both coordinates whatever wrapX and wrapY say, and does no bounds check, unlike
     * getCell.
     */
    public Tile getWrappedCell(int x, int y) {
        while (x < 0)
            x += width;
        while (x >= width)
            x -= width;
        while (y < 0)
            y += height;
        while (y >= height)
            y -= height;
        return cells[x][y];
    }

    /**
     * Returns null, not an empty vector, when no tile has the layer's flag; otherwise it holds one
     * view per flagged tile, column by column (x outer, y inner).
     */
    public Vector<Mark> collectUnits(int layer) {
        Vector<Mark> units = null;
        Tile tile;
        int x, y;

        for (x = 0; x < width; x++) {
            for (y = 0; y < height; y++) {
                tile = cells[x][y];

                if (tile.hasFlag(layer)) {
                    if (units == null)
                        units = new Vector<Mark>();

                    units.add(tile.toView(layer));
                }
            }
        }

        return units;
    }

    /**
     * Checks the eight neighbours at distance 1 through getNeighbour, so it looks across the seam
     * on a wrapping axis and skips off-map neighbours, which come back as null.
     */
    public boolean isNextToSea(int x, int y) {
        Tile tile;
        int i;

        for (i = 0; i <= 7; i++) {
            tile = getNeighbour(x, y, i, 1);

            if (tile != null && tile.region == Terrain.SEA)
                return true;
        }

        return false;
    }

    /**
     * Gives one byte per cell: the first byte of the region code where the tile has the layer's
     * flag, else BLANK's. The index k = height * x + y is column-major, unlike the row-major saved
     * strings; on a 3x2 grid, cell (2, 1) lands at 5 and (1, 0) at 2.
     */
    public byte[] terrainBytes(int layer) {
        int x, y, k;

        Tile tile;
        byte[] line = new byte[width * height];

        for (y = 0; y < height; y++) {
            for (x = 0; x < width; x++) {
                k = height * x + y;
                tile = cells[x][y];

                if (tile.hasFlag(layer)) {
                    line[k] = tile.region.code.getBytes()[0];
                } else {
                    line[k] = Terrain.BLANK.code.getBytes()[0];
                }
            }
        }

        return line;
    }
}
