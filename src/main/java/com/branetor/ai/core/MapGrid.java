/*
 * Stores a rectangular terrain map as one byte per tile and answers geometric queries on it:
 * wrapping coordinates, stepping in one of eight directions, listing rings, square areas and
 * neighbours, and measuring distances and headings. Coordinates pass through normalizeX and
 * normalizeY first, which fold values into range only on wrapping axes. tileAt then returns null
 * for anything still off the board, and the neighbour and direction methods use that null to drop
 * off-map tiles. Tiles are stored column-major, at index x * height + y.
 */
package com.branetor.ai.core;

import com.branetor.game.model.Terrain;
import com.branetor.game.movement.Point;

import java.util.Vector;

public class MapGrid {
    public final int width;
    public final boolean wrapsX;
    public final int height;
    public final boolean wrapsY;
    /**
     * Each entry is the first byte of a tile's Terrain code, laid out column-major by index().
     */
    private final byte[] tiles;

    public MapGrid(int width, boolean wrapsX, int height, boolean wrapsY) {
        this.width = width;
        this.wrapsX = wrapsX;
        this.height = height;
        this.wrapsY = wrapsY;

        // Builds width*height copies of the blank code; the byte array has one entry per tile only
        // when that code encodes to a single byte.
        String row = "";
        for (int x = 0; x < width; ++x) {
            row += Terrain.BLANK.code;
        }

        String map = "";
        for (int y = 0; y < height; ++y) {
            map += row;
        }
        this.tiles = map.getBytes();
    }

    /**
     * Adopts the given array as the tile store without copying or checking its length, so it must
     * hold sizeX*sizeY bytes in column-major order.
     */
    public MapGrid(int sizeX, boolean wrapsX, int sizeY, boolean wrapsY, byte[] map) {
        this.width = sizeX;
        this.wrapsX = wrapsX;
        this.height = sizeY;
        this.wrapsY = wrapsY;
        this.tiles = map;
    }

    /**
     * Column-major: with height 10, tile (3, 4) is at 3*10 + 4 = 34. There is no bounds check, so
     * callers validate first.
     */
    private int index(int x, int y) {
        return x * height + y;
    }

    /**
     * Plain bounds test with no wrapping; ringAround calls it after normalizing, so only overflow
     * on non-wrapping axes is dropped.
     */
    private boolean isOnBoard(Point point) {
        return point.x >= 0 && point.x < width && point.y >= 0 && point.y < height;
    }

    /**
     * Folds x into [0, width) only on a horizontally wrapping map, e.g. width 10 turns -3 into 7
     * and 12 into 2; otherwise x comes back unchanged and may be off the board.
     */
    public int normalizeX(int x) {
        if (wrapsX) {
            while (x < 0) x += width;
            while (x >= width) x -= width;
        }
        return x;
    }

    /**
     * Same folding as normalizeX, applied to rows with height.
     */
    public int normalizeY(int y) {
        if (wrapsY) {
            while (y < 0) y += height;
            while (y >= height) y -= height;
        }
        return y;
    }

    // Directions run clockwise from 0 (row - 1) to 7 (row - 1, col - 1).
    public Terrain tileInDirection(int col, int row, int direction, int length) {
        // The start is normalized, then shifted by length tiles; tileAt normalizes again, so the
        // shifted point wraps where it can and yields null past a non-wrapping edge.
        col = normalizeX(col);
        row = normalizeY(row);

        // A length of zero returns the start tile whatever the direction; an off-board start falls
        // through to the switch and ends as null.
        if (length == 0 && isValidPosition(col, row)) {
            return tileAt(col, row);
        }

        // Rows grow downward, so direction 1 from (5, 5) with length 2 lands on (7, 3).
        switch (direction) {
            case 0:
                row -= length;
                break;
            case 1:
                row -= length;
                col += length;
                break;
            case 2:
                col += length;
                break;
            case 3:
                row += length;
                col += length;
                break;
            case 4:
                row += length;
                break;
            case 5:
                row += length;
                col -= length;
                break;
            case 6:
                col -= length;
                break;
            case 7:
                row -= length;
                col -= length;
                break;
            default:
                // Directions outside 0-7 give null instead of a tile.
                return null;
        }

        return tileAt(col, row);
    }

    /**
     * Steps one tile in direction dir, using the same clockwise numbering as tileInDirection, and
     * returns the wrapped coordinates; an unknown dir leaves the position where it is.
     */
    public Point neighbor(int col, int row, int dir) {
        switch (dir) {
            case 0:
                row -= 1;
                break;
            case 1:
                row -= 1;
                col += 1;
                break;
            case 2:
                col += 1;
                break;
            case 3:
                row += 1;
                col += 1;
                break;
            case 4:
                row += 1;
                break;
            case 5:
                row += 1;
                col -= 1;
                break;
            case 6:
                col -= 1;
                break;
            case 7:
                row -= 1;
                col -= 1;
                break;
            default:
                break;
        }

        int nx = normalizeX(col);
        int ny = normalizeY(row);

        // tileAt serves as the on-board test, so a step past a non-wrapping edge gives null.
        return tileAt(nx, ny) == null ? null : new Point(nx, ny);
    }

    /**
     * Lists the tiles on the square outline at Chebyshev distance ringSize from startTile. For
     * start (5, 5) and size 1 the order is (4,4), (4,6), (5,4), (5,6), (6,4), (6,6), then (4,5),
     * (6,5). Where 2*ringSize+1 exceeds a wrapping dimension, wrapped points can repeat.
     */
    public Vector<Point> ringAround(Point startTile, int ringSize) {
        Vector<Point> ring = new Vector<>();

        // Size 0 returns the start point as given, without normalizing it.
        if (ringSize == 0) {
            ring.add(startTile);
            return ring;
        }

        int left = startTile.x - ringSize;
        int top = startTile.y - ringSize;
        int right = startTile.x + ringSize;
        int bottom = startTile.y + ringSize;

        for (int x = left; x <= right; x++) {
            Point topPoint = new Point(normalizeX(x), normalizeY(top));
            Point bottomPoint = new Point(normalizeX(x), normalizeY(bottom));
            if (isOnBoard(topPoint)) {
                ring.add(topPoint);
            }
            if (isOnBoard(bottomPoint)) {
                ring.add(bottomPoint);
            }
        }

        // The first and last rows were added by the loop above, so this starts one row lower and
        // stops one row higher and each corner appears once.
        for (int y = top + 1; y < bottom; y++) {
            Point leftPoint = new Point(normalizeX(left), normalizeY(y));
            Point rightPoint = new Point(normalizeX(right), normalizeY(y));
            if (isOnBoard(leftPoint)) {
                ring.add(leftPoint);
            }
            if (isOnBoard(rightPoint)) {
                ring.add(rightPoint);
            }
        }

        return ring;
    }

    /**
     * Fills the whole square of side 2*rings+1 around center, row by row, wrapping on wrapping
     * axes and skipping off-board rows and columns. With rings 1 and includeCenter false, an
     * interior center yields 8 points. The center test compares with center as given, so it only
     * skips a point when center is already in range.
     */
    public Vector<Point> areaAround(Point center, int rings, boolean includeCenter) {
        Vector<Point> area = new Vector<>();

        int left = center.x - rings;
        int top = center.y - rings;
        int right = center.x + rings;
        int bottom = center.y + rings;

        for (int row = top; row <= bottom; row++) {
            int y = row;
            if (wrapsY) {
                while (y < 0) y += height;
                while (y >= height) y -= height;
            }
            // Only a non-wrapping axis can reach this skip, since the wrap block above always
            // brings y into range.
            if (y < 0 || y >= height) continue;

            for (int col = left; col <= right; col++) {
                int x = col;
                if (wrapsX) {
                    while (x < 0) x += width;
                    while (x >= width) x -= width;
                }
                if (x < 0 || x >= width) continue;
                if (!includeCenter && x == center.x && y == center.y) continue;
                area.add(new Point(x, y));
            }
        }

        return area;
    }

    /**
     * Stores the first byte of the terrain's code. There is no wrapping or bounds check, so col
     * and row must already be on the board.
     */
    public void setTile(int col, int row, Terrain terrain) {
        byte value = terrain.code.getBytes()[0];
        tiles[index(col, row)] = value;
    }

    /**
     * Because of the normalizing, every coordinate on a wrapping axis is valid; only non-wrapping
     * axes can fail.
     */
    public boolean isValidPosition(int col, int row) {
        col = normalizeX(col);
        row = normalizeY(row);
        if (col < 0 || col >= width) return false;
        return row >= 0 && row < height;
    }

    /**
     * True when any of the eight surrounding tiles is SEA; off-board directions give null and are
     * skipped.
     */
    public boolean isNextToSea(Point point) {
        Terrain terrain;
        for (int dir = 0; dir <= 7; dir++) {
            terrain = tileInDirection(point.x, point.y, dir, 1);
            if (terrain == null) continue;
            if (terrain == Terrain.SEA) return true;
        }
        return false;
    }

    /**
     * Turns the stored byte back into a one-character code string and looks up its Terrain;
     * off-board positions give null.
     */
    public Terrain tileAt(int col, int row) {
        col = normalizeX(col);
        row = normalizeY(row);
        if (!isValidPosition(col, row)) return null;

        int idx = index(col, row);
        return Terrain.fromCode(new String(new byte[]{tiles[idx]}));
    }

    /**
     * Collects the on-board neighbours in direction order 0-7: eight inside the map, fewer at
     * non-wrapping edges (three at such a corner).
     */
    public Vector<Point> neighbors(Point point) {
        Vector<Point> result = new Vector<>();
        Point n;

        for (int dir = 0; dir <= 7; dir++) {
            n = neighbor(point.x, point.y, dir);
            if (n != null) result.add(n);
        }
        return result;
    }

    /**
     * Keeps only the neighbours whose tile is SEA. tileInDirection and neighbor wrap the same way,
     * so the checked terrain and the returned point are the same tile.
     */
    public Vector<Point> neighborsOnSea(Point point) {
        Vector<Point> result = new Vector<>();
        Point n;
        Terrain terrain;

        for (int dir = 0; dir <= 7; dir++) {
            terrain = tileInDirection(point.x, point.y, dir, 1);
            if (terrain == null || terrain != Terrain.SEA) continue;

            n = neighbor(point.x, point.y, dir);
            if (n != null) result.add(n);
        }

        return result;
    }

    /**
     * Chebyshev distance that takes the shorter way round on wrapping axes: with width 10, x
     * values 1 and 9 give dx 8, folded to 2. A diagonal step counts as one.
     */
    public int distance(Point a, Point b) {
        int dx = Math.abs(a.x - b.x);
        int dy = Math.abs(a.y - b.y);

        if (wrapsX && dx > width / 2) {
            dx = width - dx;
        }
        if (wrapsY && dy > height / 2) {
            dy = height - dy;
        }

        return dx > dy ? dx : dy;
    }

    // Returns the direction (0-7) from start towards end, or 8 when both are the same point.
    public int directionTo(Point start, Point end) {
        int dy = end.y - start.y;
        int dx = end.x - start.x;

        if (dy == 0 && dx == 0) {
            return 8;
        }

        // On a wrapping axis the delta is moved to the shorter way round: with width 10, dx 7
        // becomes -3, so the heading turns west.
        if (wrapsX) {
            if (dx * 2 > width) {
                dx -= width;
            } else if (dx * 2 < -width) {
                dx += width;
            }
        }

        if (wrapsY) {
            if (dy * 2 > height) {
                dy -= height;
            } else if (dy * 2 < -height) {
                dy += height;
            }
        }

        // A larger horizontal delta gives east (2) or west (6), exact diagonals give 3, 7, 1 or 5,
        // and everything else gives south (4) or north (0). For dx 3, dy -3 the first two tests
        // fail and dx == -dy gives 1.
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx > 0 ? 2 : 6;
        } else if (dx == dy) {
            return dx > 0 ? 3 : 7;
        } else if (dx == -dy) {
            return dx > 0 ? 1 : 5;
        } else {
            return dy > 0 ? 4 : 0;
        }
    }
}
