/*
 * Moves units for the movement callbacks, resolves attacks and updates what the owner can see.
 * Each callback picks a destination and hands it to followPath. followPath loops: it gets the next
 * cell from the PathFinder, checks range, cost and supply, and then either hands combat on a
 * foreign city or unit to the MoveResolver or calls moveOneStep. moveOneStep relocates the unit,
 * charges supply, handles boarding and unloading, refreshes sightings and writes a MoveResult
 * status; followPath keeps stepping only while that status stays INIT. Game events are gathered
 * into vectors and passed on through the MoveResult, and randomness comes from two time-seeded
 * generators.
 */
package com.branetor.game.movement;

import com.branetor.util.basic.Pair;
import com.branetor.random.SeededRandom;
import com.branetor.random.WeightedTable;
import com.branetor.game.setup.GameMode;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.game.model.CaptureType;
import com.branetor.game.model.City;
import com.branetor.game.model.EmpireGame;
import com.branetor.game.model.Location;
import com.branetor.game.model.VisibilityLevel;
import com.branetor.game.model.MapGrid;
import com.branetor.game.model.MoveType;
import com.branetor.game.model.Terrain;
import com.branetor.game.model.Unit;
import com.branetor.game.model.UnitType;
import com.branetor.game.model.Domain;
import com.branetor.game.model.Tile;
import com.branetor.game.model.Roster;
import com.branetor.b.b.b.order.Order;
import com.branetor.b.b.b.order.OrderType;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Moves units on the map, resolves attacks, and reconciles knowledge.
 */
public class UnitMover implements MoveListener {

    /**
     * Slot count of the shared weighted table. chooseMoveDestination collects a square of side
     * 2r+1, so radius 14 gives 841 candidates, which fit, while radius 15 gives 961, which exceed
     * 900 and end the radius search.
     */
    private static int capacity = 30 * 30;
    /**
     * Static, so every UnitMover uses the same table; chooseMoveDestination zeroes its weights and
     * total before filling them, and draws only from the first size slots.
     */
    private static final WeightedTable randomPicker = new WeightedTable(capacity, new SeededRandom(Long.toString(System.currentTimeMillis())));
    /**
     * Draws the random visiting order of neighbour cells in findReachableTarget, onMoveAttack and
     * onMoveBlocked; the generator passed to the constructor goes only to the MoveResolver.
     */
    private SeededRandom randomSource = new SeededRandom(Long.toString(System.currentTimeMillis()));
    private final EmpireGame game;
    private final MapGrid map;
    /**
     * Path finder used by followPath: setContext binds it to the moving unit, findPath plans
     * toward the destination, and nodeAt gives the next cell from a position.
     */
    private final PathFinder visibilityChecker;
    /**
     * Decides city attacks and unit duels once followPath finds a foreign occupant on the next
     * cell.
     */
    private final MoveResolver attackPlanner;

    public UnitMover(EmpireGame game, SeededRandom random) {
        this.game = game;
        this.map = game.getMap();
        this.visibilityChecker = new PathFinder(game);
        this.attackPlanner = new MoveResolver(game, random);
    }

    /**
     * Row-major cell number, unique per cell while col stays below width; with width 60, row 2 and
     * col 5 give 2 * 60 + 5 = 125. Used as the key of the visited set in findReachableTarget.
     */
    private int tileIndex(Tile tile) {
        return tile.row * map.width + tile.col;
    }

    /**
     * Counts the cells from getNearbyCells around center whose flag for playerIndex is not set.
     * chooseMoveDestination adds 1 and uses the sum as a draw weight, so candidates surrounded by
     * more unflagged cells are chosen more often.
     */
    private int countUnreachable(Point center, int playerIndex, int radius) {
        Vector<Tile> neighbours = map.getNearbyCells(center.x, center.y, radius, true);
        int count = 0;
        for (int i = 0; i < neighbours.size(); ++i) {
            if (neighbours.get(i).hasFlag(playerIndex)) {
                continue;
            }
            ++count;
        }
        return count;
    }

    /**
     * Breadth-first search from the unit's cell. It returns the cell from which the first
     * neighbour without the owner's flag was seen, not that neighbour itself, or null once the
     * queue empties or the step limit is hit. Land units spread only over land; every other domain
     * spreads over sea or city cells.
     */
    private Point findReachableTarget(Unit unit) {
        Vector queue = new Vector();
        Map seen = new HashMap();
        Point origin = new Point(unit.x, unit.y);
        Tile start = map.getCell(origin.x, origin.y);
        int startIndex = tileIndex(start);
        // The map serves as a set of visited cell indices; marking the start first keeps it from
        // being queued again.
        seen.put(startIndex, startIndex);
        queue.add(start);
        boolean landBound = unit.unitType.stats.domain == Domain.LAND;
        int steps = 0;
        // At most 1600 cells are taken off the queue, which bounds the work on large maps even
        // when the flagged area is wide.
        while (steps < 40 * 40 && queue.size() > 0) {
            Tile current = (Tile) queue.remove(0);
            ++steps;
            Vector<Tile> neighbours = map.getNearbyCells(current.col, current.row, 1, false);
            while (neighbours.size() > 0) {
                // Neighbours are removed in random order, so among several equally distant
                // unflagged cells the one found, and so the returned cell, varies from call to
                // call.
                Tile next = neighbours.remove(randomSource.nextBounded(neighbours.size()));
                int index = tileIndex(next);
                if (seen.containsKey(index)) {
                    continue;
                }
                seen.put(index, index);
                // This test comes before the terrain tests, so an unflagged neighbour of any
                // terrain, edges included, ends the search; the returned cell is current, which
                // either is the start or already passed the terrain and occupant tests.
                if (!next.hasFlag(unit.ordinal)) {
                    return new Point(current.col, current.row);
                }
                if (next.region == Terrain.EDGE) {
                    continue;
                }
                if (landBound && !Terrain.isLand(next.region)) {
                    continue;
                }
                if (!landBound && !Terrain.isSeaOrCity(next.region)) {
                    continue;
                }
                Unit occupant = next.getUnit();
                // && binds tighter than ||: the cell is queued if it is empty, or if it holds a
                // unit of the same owner that is a city or lies two or more cells from the mover.
                // Own units right next to the mover therefore block expansion.
                if (occupant == null || occupant.ordinal == unit.ordinal && (map.distance(unit.x, unit.y, next.col, next.row) >= 2 || occupant.unitType == UnitType.CITY)) {
                    queue.add(next);
                }
            }
        }
        return null;
    }

    /**
     * Returns a cell to head for. Non-air units use the breadth-first search. Air units compute a
     * budget, fix a refuel target (nearest city or carrier, or the carrier named by the order),
     * then draw weighted candidates in growing squares. If that fails they fall back to a random
     * own city or a carrier. Null means there is no refuel target at all.
     */
    private Point chooseMoveDestination(Unit unit, boolean wakeUp) {
        Point result;
        if (unit.unitType.stats.domain != Domain.AIR) {
            result = findReachableTarget(unit);
        } else {
            int maxRange;
            int pointsLeft;
            Point current = new Point(unit.x, unit.y);
            int i;
            int xbestTotal;
            // ADVANCED mode starts the square search at radius 3, counts unflagged cells within 2
            // and steps two cells back toward the unit; other modes use radius 2, a count radius
            // of 1 and one step.
            if (game.getGameType() == GameMode.ADVANCED) {
                i = 3;
                maxRange = 2;
            } else {
                i = 2;
                maxRange = 1;
            }
            // The same budget formula appears in findClosestTarget, followPath and updateAirFuel:
            // rangeRemaining 2, visibility 5 and supply 3 give 2 * 5 + 3 = 13.
            int totalRemaining = unit.rangeRemaining * unit.unitType.stats.visibility + unit.supplyRemaining;
            Point target;
            // A group id of -1 means the order names no carrier, so the nearest city or carrier is
            // looked up; the search ignores range only when the call is not a wake-up.
            if (unit.order.unitGroupId == -1) {
                Unit closest = findClosestTarget(unit, current, !wakeUp);
                if (closest == null) {
                    return null;
                }
                Point updatedTarget = new Point(closest.x, closest.y);
                // A carrier target also costs its visibility times the mover's rangeRemaining on
                // top of the distance; a city costs only the distance. For example, a budget of 13
                // with a city 5 away leaves 8 spare.
                if (closest.unitType != UnitType.CITY) {
                    int distanceToTarget = distanceBetween(current, updatedTarget);
                    xbestTotal = totalRemaining - (closest.unitType.stats.visibility * unit.rangeRemaining + distanceToTarget);
                } else {
                    xbestTotal = totalRemaining - distanceBetween(current, updatedTarget);
                }
                target = updatedTarget;
            } else {
                // The carrier comes from the order's group id and is dereferenced directly, so the
                // id has to name an existing object here.
                Unit carrier = game.getObject(unit.order.unitGroupId);
                Point carrierLocation = new Point(carrier.x, carrier.y);
                int distanceToCarrierLoc = distanceBetween(current, carrierLocation);
                xbestTotal = totalRemaining - (carrier.unitType.stats.visibility * unit.rangeRemaining + distanceToCarrierLoc);
                target = carrierLocation;
            }
            // Largest square radius to try: half the spare budget plus the count radius. A spare
            // of 8 in basic mode gives 8 / 2 + 1 = 5, so radii 2 to 5; if this is below the start
            // radius the loop is skipped and the fallback runs.
            int index = xbestTotal / 2 + maxRange;
            Vector<Pair<Integer, Integer>> buf = null;
            // The shared static table still holds weights from the last call, so it is cleared
            // before any candidate is weighted.
            randomPicker.total = 0;
            for (int j = 0; j < randomPicker.size; ++j) {
                randomPicker.weights[j] = 0;
            }
            // When false, the candidates of the current radius are reused after a city pick was discarded.
            boolean refill = true;
            // Each pass collects the whole square of radius i, not just its outer ring, so inner
            // cells are candidates again at every radius.
            while (i <= index) {
                int k;
                Point pickedPoint;
                if (refill) {
                    buf = collectNeighbours(unit.x, unit.y, i, true, map);
                    // A square too large for the table's slots ends the search and leads to the
                    // fallback below.
                    if (buf.size() > capacity) {
                        break;
                    }
                    for (k = 0; k < buf.size(); ++k) {
                        Pair<Integer, Integer> candidate = buf.get(k);
                        pickedPoint = new Point(candidate.first, candidate.second);
                        Tile cellAtPoint = map.getCell(candidate.first, candidate.second);
                        // Candidates off the map, already flagged for the owner, or failing
                        // isPathClear keep whatever weight their slot already holds and are not
                        // added to the total.
                        if (cellAtPoint == null || cellAtPoint.hasFlag(unit.ordinal) || !isPathClear(current, pickedPoint, unit.unitType, unit.ordinal)) {
                            continue;
                        }
                        // A candidate on the unit's own cell is returned at once, with no
                        // weighting or drawing.
                        if (pickedPoint.sameAs(current)) {
                            return pickedPoint;
                        }
                        // The weight is the number of unflagged cells around the candidate plus 1,
                        // so a cell with 3 unflagged neighbours weighs 4 and no accepted candidate
                        // weighs 0.
                        int pickedCount = countUnreachable(pickedPoint, unit.ordinal, maxRange);
                        randomPicker.weights[k] = pickedCount + 1;
                        randomPicker.total += randomPicker.weights[k];
                    }
                }
                // A non-zero total means at least one candidate of this square can be drawn;
                // limiting size to the buffer keeps the draw inside the current square's slots.
                if (randomPicker.total != 0) {
                    randomPicker.size = buf.size();
                    k = randomPicker.pick();
                    Pair<Integer, Integer> chosen = buf.get(k);
                    pickedPoint = new Point(chosen.first, chosen.second);
                    Point candidateTarget = pickedPoint.copy();
                    // Finds the first cell from the picked candidate back toward the unit; the
                    // candidate is returned or moved based on that cell.
                    int direction = directionTo(candidateTarget, current);
                    Tile step = map.getNeighbour(candidateTarget.x, candidateTarget.y, direction, 1);
                    // An edge cell is replaced by the cell one step inward on each axis that
                    // touches the border; for example, column 0 becomes 1 and column width-1
                    // becomes width-2.
                    if (step.region == Terrain.EDGE) {
                        int stepX = step.col;
                        int stepY = step.row;
                        if (stepX == 0) {
                            ++stepX;
                        }
                        if (stepX == map.width - 1) {
                            --stepX;
                        }
                        if (stepY == 0) {
                            ++stepY;
                        }
                        if (stepY == map.height - 1) {
                            --stepY;
                        }
                        step = map.getCell(stepX, stepY);
                    }
                    // If the unit cannot enter the cell next to the candidate, the candidate
                    // itself is returned unchanged.
                    if (!unit.unitType.stats.canEnter(step.region)) {
                        return pickedPoint;
                    }
                    // Only ADVANCED mode takes this second step: the target moves to the checked
                    // cell, and the cell after it, in the same direction, becomes the one tested
                    // for a city.
                    if (maxRange == 2) {
                        direction = directionTo(candidateTarget, current);
                        candidateTarget.x = (short) step.col;
                        candidateTarget.y = (short) step.row;
                        step = map.getNeighbour(candidateTarget.x, candidateTarget.y, direction, 1);
                    }
                    // A city there disqualifies this candidate: its weight is removed from the
                    // total and the draw repeats over the same buffer. Once every weight is used
                    // up, the total is 0 and the radius grows.
                    if (step.region == Terrain.CITY) {
                        randomPicker.total -= randomPicker.weights[k];
                        randomPicker.weights[k] = 0;
                        refill = false;
                        continue;
                    }
                    // In basic mode this is the drawn cell; in ADVANCED mode it is the cell one
                    // step from it toward the unit.
                    return candidateTarget;
                }
                ++i;
                refill = true;
            }
            // Since this branch handles only air units, the refuel target is returned unless the
            // unit already stands on it.
            if (unit.unitType.stats.domain != Domain.AIR || !current.sameAs(target)) {
                return target;
            }
            // Already at the refuel target: first try an own city, chosen uniformly at random,
            // that lies within the budget, is not this cell, and has at least one unflagged cell
            // within half the budget plus the count radius.
            pointsLeft = unit.rangeRemaining * unit.unitType.stats.visibility + unit.supplyRemaining;
            Roster facts = game.getPlayerState(unit.ordinal);
            // A separate table sized to the owner's city count; each qualifying city gets weight 1
            // and every other city weight 0.
            WeightedTable cityChance = new WeightedTable(facts.cities.size(), new SeededRandom(Long.toString(System.currentTimeMillis())));
            cityChance.total = 0;
            for (int idx = 0; idx < facts.cities.size(); ++idx) {
                cityChance.weights[idx] = 0;
                City cityLoc = facts.cities.get(idx);
                Point cityPoint = new Point(cityLoc.x, cityLoc.y);
                if (map.distance(cityLoc.x, cityLoc.y, current.x, current.y) <= pointsLeft && !cityPoint.sameAs(current)) {
                    buf = collectNeighbours(cityPoint.x, cityPoint.y, pointsLeft / 2 + maxRange, true, map);
                    int pickedCount = buf.size();
                    // Scans the city's neighbours from the back and stops at the first unflagged
                    // one, since one is enough to qualify the city.
                    while (--pickedCount >= 0) {
                        Pair<Integer, Integer> neighbour = buf.get(pickedCount);
                        Tile cellAt = map.getCell(neighbour.first, neighbour.second);
                        if (cellAt != null && !cellAt.hasFlag(unit.ordinal)) {
                            cityChance.total++;
                            cityChance.weights[idx] = 1;
                            break;
                        }
                    }
                }
            }
            if (cityChance.total != 0) {
                int cityIndex = cityChance.pick();
                City cityLoc = facts.cities.get(cityIndex);
                return new Point(cityLoc.x, cityLoc.y);
            }
            // No city qualified: among own units able to carry this one, within the budget and
            // standing on the unit's current cell, take the one with the most unflagged cells
            // nearby. If none has any, the refuel target is kept.
            int bestTotal = 0;
            for (int idx = 0; idx < facts.units.size(); ++idx) {
                Unit other = facts.units.get(idx);
                if (!other.unitType.stats.canCarry(unit.unitType)) {
                    continue;
                }
                Point otherLoc = new Point(other.x, other.y);
                if (map.distance(other.x, other.y, unit.x, unit.y) <= pointsLeft && otherLoc.sameAs(current)) {
                    buf = collectNeighbours(otherLoc.x, otherLoc.y, pointsLeft / 2 + maxRange, true, map);
                    int remaining = buf.size();
                    int clearSpots = 0;
                    while (--remaining >= 0) {
                        Pair<Integer, Integer> pairPoint = buf.get(remaining);
                        Point pickedPoint = new Point(pairPoint.first, pairPoint.second);
                        Tile cellAt = map.getCell(pickedPoint.x, pickedPoint.y);
                        if (cellAt != null && !cellAt.hasFlag(unit.ordinal)) {
                            ++clearSpots;
                        }
                    }
                    if (clearSpots > bestTotal) {
                        bestTotal = clearSpots;
                        target = otherLoc.copy();
                    }
                }
            }
            result = target;
        }
        return result;
    }

    /**
     * Lists the coordinates of every cell in the square of side 2 * radius + 1 around the center,
     * column by column, skipping cells getCell returns as null and, if asked, edge cells. Radius 1
     * yields up to 9 pairs. A radius of 0 or less yields the center alone, unchecked. The pairs
     * hold each cell's own col and row, not the loop counters.
     */
    public static Vector<Pair<Integer, Integer>> collectNeighbours(int centerX, int centerY, int radius, boolean excludeEdges, MapGrid grid) {
        Vector result;
        if (radius <= 0) {
            result = new Vector();
            result.add(new Pair(centerX, centerY));
        } else {
            result = new Vector();
            int minY = centerY - radius;
            int maxX = centerX + radius;
            int maxY = centerY + radius;
            int x = centerX - radius;
            while (x <= maxX) {
                int y = minY;
                while (y <= maxY) {
                    Tile cell = grid.getCell(x, y);
                    if (cell != null && (!excludeEdges || cell.region != Terrain.EDGE)) {
                        result.add(new Pair(cell.col, cell.row));
                    }
                    ++y;
                }
                ++x;
            }
        }
        return result;
    }

    /**
     * False off the map and on edges. A cell without the owner's flag counts as passable whatever
     * its terrain. A flagged city is passable only if the owner holds it, and any other flagged
     * cell only if the unit type can enter its terrain.
     */
    private boolean canPassThrough(Point p, UnitType unitType, int ordinal) {
        boolean result;
        Tile cell = map.getCell(p.x, p.y);
        if (cell == null) {
            result = false;
        } else {
            Terrain terrain = cell.region;
            result = terrain == Terrain.EDGE ? false : (!cell.hasFlag(ordinal) ? true : (terrain == Terrain.CITY ? ((City) cell.getUnit()).ordinal == ordinal : unitType.stats.canEnter(terrain)));
        }
        return result;
    }

    // Heads straight for the target and, when blocked, walks along the edge of the obstacle
    // until it gets closer again; gives up once it comes back to where it started circling.
    private boolean isPathClear(Point moveFrom, Point moveTo, UnitType unitType, int ordinal) {
        // Directions follow directionTo: 0 for negative y, 2 for positive x, 4 for positive y, 6
        // for negative x, and odd values for the diagonals between them, so adding 1 turns one
        // eighth clockwise.
        boolean straight = true;
        int dist = 0;
        // notOKPoint is the cell where the straight walk was blocked, and dup is the first cell
        // entered on an even direction while circling; stepping onto either again means the loop
        // around the obstacle is closed.
        Point notOKPoint = null;
        Point dup = null;
        int nogoing_dirb = 8;
        // Air units are not walked at all: the method returns true for them without checking any
        // cell.
        if (unitType.stats.domain != Domain.AIR) {
            Point current = moveFrom.copy();
            Point target = moveTo.copy();
            int nogoing_dir = 8;
            outer:
            while (true) {
                int newDist;
                if (straight) {
                    int cd = directionTo(current, target);
                    Tile t = map.getNeighbour(current.x, current.y, cd, 1);
                    Point next = new Point(t.col, t.row);
                    if (next.sameAs(target)) {
                        return true;
                    }
                    if (canPassThrough(next, unitType, ordinal)) {
                        current = next.copy();
                        nogoing_dir = cd;
                        continue;
                    }
                    // Blocked: remember where, note the distance still to go, and scan the
                    // directions clockwise, starting one past the blocked direction and stopping
                    // when the scan comes back to it.
                    straight = false;
                    notOKPoint = current.copy();
                    newDist = distanceBetween(current, target);
                    nogoing_dir = (cd + 1) % 8;
                    dup = null;
                    nogoing_dirb = cd;
                } else if (distanceBetween(current, target) < dist) {
                    newDist = distanceBetween(current, target);
                    int stepDir = directionTo(current, target);
                    Tile stepCell = map.getNeighbour(current.x, current.y, stepDir, 1);
                    Point stepPoint = new Point(stepCell.col, stepCell.row);
                    if (stepPoint.sameAs(target)) {
                        return true;
                    }
                    if (canPassThrough(stepPoint, unitType, ordinal)) {
                        straight = true;
                        current = stepPoint;
                        nogoing_dir = stepDir;
                        continue;
                    }
                    notOKPoint = current.copy();
                    nogoing_dir = (stepDir + 1) % 8;
                    dup = null;
                    nogoing_dirb = stepDir;
                } else {
                    // Not closer yet: keep the distance reference and go on following the obstacle
                    // from the current direction.
                    newDist = dist;
                }
                do {
                    Tile nextCell = map.getNeighbour(current.x, current.y, nogoing_dir, 1);
                    if (nextCell != null) {
                        Point next = new Point(nextCell.col, nextCell.row);
                        if (next.sameAs(target)) {
                            return true;
                        }
                        if (next.sameAs(notOKPoint) || next.sameAs(dup)) {
                            return false;
                        }
                        if (canPassThrough(next, unitType, ordinal)) {
                            // After stepping in direction d, the next scan starts 2 back for odd d
                            // or 1 back for even d and ends before (d + 5) % 8. For example, d = 2
                            // scans 1 to 6 and stops at 7, which keeps the walk hugging the
                            // obstacle.
                            nogoing_dirb = (nogoing_dir + 5) % 8;
                            if (nogoing_dir % 2 != 0) {
                                nogoing_dir += 6;
                                nogoing_dir %= 8;
                            } else {
                                nogoing_dir += 7;
                                nogoing_dir %= 8;
                                if (dup == null) {
                                    dup = next.copy();
                                }
                            }
                            current = next.copy();
                            dist = newDist;
                            continue outer;
                        }
                    }
                    ++nogoing_dir;
                    nogoing_dir %= 8;
                } while (nogoing_dir != nogoing_dirb);
                // Every direction around the cell was tried without finding a passable one.
                return false;
            }
        }
        return true;
    }

    /**
     * Picks one of eight directions toward the target. Deltas are first folded to the shorter way
     * round on wrapping axes; with width 100, dx 70 becomes -30. Exact diagonals need |dx| equal
     * to |dy|, so dx 2 and dy -5 give 0. Equal points give 7.
     */
    private int directionTo(Point from, Point to) {
        int dir;
        int deltaY = to.y - from.y;
        int deltaX = to.x - from.x;
        if (map.wrapX) {
            if (deltaX * 2 > map.width) {
                deltaX -= map.width;
            } else if (deltaX * 2 < -map.width) {
                deltaX += map.width;
            }
        }
        if (map.wrapY) {
            if (deltaY * 2 > map.height) {
                deltaY -= map.height;
            } else if (deltaY * 2 < -map.height) {
                deltaY += map.height;
            }
        }
        dir = Math.abs(deltaX) > Math.abs(deltaY) ? (deltaX > 0 ? 2 : 6) :
                (deltaX == deltaY ? (deltaX > 0 ? 3 : 7) :
                        deltaX == -deltaY ? (deltaX > 0 ? 1 : 5) : (deltaY > 0 ? 4 : 0));
        return dir;
    }

    /**
     * Scans squares of radius 1 up to supply-1, capped at 5, and answers true at the first cell
     * that is an own city, holds any unit of another owner, holds an own unit able to carry this
     * one with room left, or has no occupant. With supply 1 or less nothing is scanned and the
     * answer is false.
     */
    private boolean isThreatenedAt(int x, int y, Unit unit) {
        int rRAdius = Math.min(unit.supplyRemaining - 1, 5);
        for (int rAdius = 1; rAdius <= rRAdius; ++rAdius) {
            Vector<Pair<Integer, Integer>> neighbours = collectNeighbours(x, y, rAdius, false, map);
            for (int i = 0, neighboursSize = neighbours.size(); i < neighboursSize; ++i) {
                Pair<Integer, Integer> pair = neighbours.get(i);
                // Cells are read as cells[x][y], and edges are not excluded, so an edge cell with
                // no occupant also answers true.
                Tile cell = map.cells[pair.first][pair.second];
                if (cell.region == Terrain.CITY) {
                    City city = (City) cell.contents.occupant;
                    if (city.ordinal == unit.ordinal) {
                        return true;
                    }
                    continue;
                }
                if (cell.contents != null && cell.contents.occupant != null) {
                    Unit occupant = cell.contents.occupant;
                    if (occupant.ordinal != unit.ordinal) {
                        return true;
                    }
                    // Room is measured with the mover's movement stat as its weight: capacity 6
                    // with cargo 4 admits a unit of movement 2, since 2 + 4 is not above 6.
                    if (occupant.unitType.stats.canCarry(unit.unitType) && unit.unitType.stats.movement + occupant.cargoWeight() <= occupant.capacity()) {
                        return true;
                    }
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 1 or 2 as the step cost, or a negative code for a refused step: -1 edge, -2 foreign
     * city, -3 sea unit onto land terrain, -4 stacking refused, -5 carrier full, -6 terrain not
     * enterable and no valid attack. followPath reports -5 as TARGET_LOC_IS_FULL and every other
     * negative as NO_PATH.
     */
    public int moveCost(int x, int y, Unit unit) {
        int ID = 1;
        // Counts as carried only while aboard something outside a city; a unit inside a city with
        // a carrier id is treated as free.
        final boolean onCarrier = unit.carrierId != -1 && map.getCell(unit.x, unit.y).region != Terrain.CITY;
        final Tile target = map.cells[x][y];
        final Terrain terrain = target.region;
        if (terrain == Terrain.EDGE) {
            ID = -1;
        } else if (unit.unitType.stats.domain == Domain.SEA && !unit.unitType.stats.hasSpotter && (
                terrain == Terrain.CLEAR || terrain == Terrain.FOREST || terrain == Terrain.MOUNTAIN || terrain == Terrain.RIVER || terrain == Terrain.ROUGH)) {
            ID = -3;
        } else {
            final Unit targetUnit = target.getUnit();
            if (terrain == Terrain.CITY) {
                City city = (City) target.contents.occupant;
                // With overflight on, a unit on its last supply point and with range left may not
                // enter a city of another owner.
                if (game.hasOverflight() && unit.supplyRemaining == 1 && unit.rangeRemaining != 0 && city.ordinal != unit.ordinal) {
                    return -2;
                }
                // Only CAPT, CAPT_PP and BOMB units may move into a city of another owner; own
                // cities and these cases go on to the terrain check further down.
                if (unit.unitType.stats.mode != CaptureType.CAPT && unit.unitType.stats.mode != CaptureType.CAPT_PP
                        && city.ordinal != unit.ordinal && unit.unitType.stats.mode != CaptureType.BOMB) {
                    return -2;
                }
            } else if (targetUnit != null && targetUnit.ordinal == unit.ordinal) {
                // && binds first: this branch covers a non-air unit leaving a carrier for a
                // friendly stack, or a friendly unit that cannot carry the mover. A carrier able
                // to load that unit checks its own room, an air unit may stack only where
                // isThreatenedAt finds a match, and every other case is refused.
                if (onCarrier && unit.unitType.stats.domain != Domain.AIR || !targetUnit.unitType.stats.canCarry(unit.unitType)) {
                    if (unit.unitType == UnitType.CARRIER && unit.unitType.stats.canCarry(targetUnit.unitType)) {
                        if (unit.capacity() < targetUnit.unitType.stats.movement + unit.cargoWeight()) {
                            ID = -5;
                        }
                        return ID;
                    }
                    if (unit.unitType.stats.domain == Domain.AIR) {
                        if (!isThreatenedAt(x, y, unit)) {
                            ID = -4;
                        }
                        return ID;
                    }
                    return -4;
                }
                // A friendly carrier with fuel not -1 must have room: capacity 6, cargo 5 and a
                // mover of movement 2 give 7, over 6, so -5.
                if (targetUnit.unitType.stats.fuel != -1 && targetUnit.cargoWeight() + unit.unitType.stats.movement > targetUnit.capacity()) {
                    ID = -5;
                }
                return ID;
            }
            if (unit.unitType.stats.canEnter(terrain)) {
                // An undamaged ARMOR unit pays 2 in forest, river or rough; every other enterable
                // move costs 1.
                if (unit.unitType == UnitType.ARMOR && !unit.isDamaged() && (terrain == Terrain.FOREST || terrain == Terrain.RIVER || terrain == Terrain.ROUGH)) {
                    ID = 2;
                }
            } else if (!unit.unitType.stats.hasSpotter || targetUnit == null || targetUnit.ordinal == unit.ordinal
                    || (targetUnit.unitType.stats.domain != Domain.LAND || unit.unitType.stats.domain != Domain.SEA)
                    && (unit.unitType.stats.domain != Domain.LAND || targetUnit.unitType.stats.domain != Domain.SEA)
                    && (unit.unitType != UnitType.ARMOR || targetUnit.unitType != UnitType.INFANTRY)
                    || !unit.unitType.stats.canEnter(game.getMap().getCell(unit.x, unit.y).region)
                    || unit.unitType.stats.damageAgainst(targetUnit.unitType) <= 0) {
                ID = -6;
            }
        }
        return ID;
    }

    public int distanceBetween(Point from, Point to) {
        return map.distance(from.x, from.y, to.x, to.y);
    }

    /**
     * Moves the unit one cell and returns what the move revealed. A step onto the unit's own cell
     * only updates fuel and reports NOTHING_NEW. Otherwise the unit is lifted, unloaded if
     * carried, charged, placed, possibly boarded or loading, sightings are refreshed at both
     * cells, and a status is written. If no status applies, it stays as it was, and followPath
     * goes on.
     */
    public VisibilityLevel moveOneStep(MoveResult moveResult, Unit unit, Point oneStep, Point moveTo, int moveCost) {
        VisibilityLevel result = VisibilityLevel.NOTHING_NEW;
        Vector<GameEvent> events = new Vector<>();
        Point unitAt = new Point(unit.x, unit.y);
        if (unitAt.sameAs(oneStep)) {
            updateAirFuel(unit, events);
            moveResult.routeEvents(events);
        } else {
            Tile mapFrom = map.getCell(unitAt.x, unitAt.y);
            Tile mapTo = map.getCell(oneStep.x, oneStep.y);
            // Records the region ids of the owner's spots around the destination before the move,
            // so regions that appear only afterward can be told apart.
            Map<Integer, Integer> oldRegions = new HashMap<>();
            Vector<Tile> nbs = map.getNearbyCells(oneStep.x, oneStep.y, 1, true);
            for (int i = 0; i < nbs.size(); i++) {
                Tile t = nbs.get(i);
                Location r = t.getSpot(unit.ordinal);
                if (r != null) {
                    oldRegions.put(r.regionId, r.regionId);
                }
            }
            result = game.exploreTerrain(oneStep.x, oneStep.y, unit.unitType, unit.ordinal, -1, events);
            // Overflight units are not removed from their old cell; the view is refreshed for them
            // instead.
            if (!game.isOverflightUnit(unit.groupId)) {
                mapFrom.removeObject(unit);
            } else {
                game.refreshView(events);
            }
            Unit advCarrier = null;
            if (unit.carrierId != -1) {
                advCarrier = game.getObject(unit.carrierId);
            }
            if (advCarrier != null) {
                // An amphibious unit leaving a city loads from its carrier before being unloaded
                // from it.
                if (unit.unitType.stats.amphibious && mapFrom.region == Terrain.CITY) {
                    unit.loadFrom(advCarrier, events);
                }
                advCarrier.unloadCargo(unit, false, events);
            }
            // Supply is floored at 0; the caller has already checked that the cost fits the
            // supply.
            unit.setSupply(Math.max(0, unit.supplyRemaining - moveCost), events);
            unit.moveTo(oneStep.x, oneStep.y, events);
            if (mapTo.getUnit() == null) {
                mapTo.addObject(unit, game.getPlayerCount());
            } else {
                Unit occupant = mapTo.getUnit();
                // Entering a cell with an occupant either boards it, takes it aboard when the
                // mover is the carrier (the passenger's supply drops to 0), or else hands the
                // mover to registerObject.
                if (occupant.unitType.stats.canCarry(unit.unitType)) {
                    occupant.loadCargo(unit, events);
                    unit.unloadAll(occupant, events);
                    // Boarding at the final destination ends the turn's movement for move-to,
                    // patrol and air units by setting supply to 0; land units boarding anything
                    // but a city are also put to sleep.
                    if ((unit.order.orderType == OrderType.ORD_MOVE_TO || unit.order.orderType == OrderType.ORD_PATROL
                            || unit.unitType.stats.domain == Domain.AIR) && moveTo.sameAs(oneStep)) {
                        unit.setSupply(0, events);
                    }
                    if (occupant.unitType != UnitType.CITY && unit.unitType.stats.domain == Domain.LAND) {
                        unit.setOrder(new Order(OrderType.ORD_SLEEP), events);
                    }
                } else if (unit.unitType.stats.canCarry(occupant.unitType)) {
                    unit.loadCargo(occupant, events);
                    occupant.setSupply(0, events);
                    mapTo.addObject(unit, game.getPlayerCount());
                } else {
                    game.registerObject(unit, events);
                }
            }
            game.updateSightings(unitAt.x, unitAt.y, false, events);
            game.updateSightings(oneStep.x, oneStep.y, false, events);
            VisibilityLevel oooResult = VisibilityLevel.NOTHING_NEW;
            boolean oldRegionAlert = false;
            nbs = map.getNearbyCells(oneStep.x, oneStep.y, 1, true);
            for (int i = 0; i < nbs.size(); ++i) {
                Tile t = nbs.get(i);
                Location r = t.getSpot(unit.ordinal);
                if (r != null) {
                    // A spot in a region id not in the earlier set marks the step as entering new
                    // regions, which keeps NEW_UNI_SIGHT from being merged with the older
                    // sightings.
                    if (!oldRegions.containsKey(r.regionId)) {
                        oldRegionAlert = true;
                    }
                    if (r.unitType == UnitType.CITY) {
                        if (r.storage == -1) {
                            oooResult = oooResult.max(VisibilityLevel.OLD_NCITY_SIGHT);
                        } else {
                            oooResult = oooResult.max(VisibilityLevel.XOLD_CITY_SIGHT);
                        }
                    } else if (r.storage == -1) {
                        oooResult = oooResult.max(VisibilityLevel.OLD_NUNI_SIGHT);
                    } else {
                        oooResult = oooResult.max(VisibilityLevel.XOLD_UNI_SIGHT);
                    }
                }
            }
            if (result == VisibilityLevel.NEW_UNI_SIGHT && !oldRegionAlert) {
                result = result.max(oooResult);
            }
            // Status priority: running out of points wins over reaching the destination, which
            // wins over the sighting kinds. For example, a last-point step that reveals
            // NEW_UNI_SIGHT reports RAN_OUT_OF_POINTS_ENEMY_DISCOVERY even on the destination.
            if (unit.supplyRemaining == 0) {
                if (result == VisibilityLevel.NEW_UNI_SIGHT) {
                    moveResult.status = MoveStatus.RAN_OUT_OF_POINTS_ENEMY_DISCOVERY;
                } else {
                    moveResult.status = MoveStatus.RAN_OUT_OF_POINTS;
                }
            } else if (oneStep.sameAs(moveTo)) {
                if (result == VisibilityLevel.NEW_UNI_SIGHT) {
                    moveResult.status = MoveStatus.REACHED_DESIRED_LOC_ENEMY_DISCOVERY;
                } else {
                    moveResult.status = MoveStatus.REACHED_DESIRED_LOC;
                }
            } else if (result == VisibilityLevel.NEW_UNI_SIGHT) {
                moveResult.status = MoveStatus.ENEMY_DISCOVERY;
            } else if (result == VisibilityLevel.XOLD_UNI_SIGHT) {
                moveResult.status = MoveStatus.ENEMY_NEXT;
            } else if (result == VisibilityLevel.OLD_NUNI_SIGHT) {
                moveResult.status = MoveStatus.NEUTRAL_NEXT;
            } else if (result == VisibilityLevel.XOLD_CITY_SIGHT) {
                moveResult.status = MoveStatus.ENEMY_CITY_NEXT;
            } else if (result == VisibilityLevel.OLD_NCITY_SIGHT) {
                moveResult.status = MoveStatus.NEUTRAL_CITY_NEXT;
            }
            // Fuel is updated unless the status already reads UNIT_DIED.
            if (moveResult.status != MoveStatus.UNIT_DIED) {
                updateAirFuel(unit, events);
            }
            // Events are routed only after every state change of the step has been made.
            for (int i = 0; i < events.size(); ++i) {
                moveResult.routeEvent(events.get(i));
            }
        }
        return result;
    }

    /**
     * Returns the nearest own city reachable by isPathClear, or the nearest uncarried own unit
     * able to carry this one, within a bound. The bound starts at the range budget plus 1, or at
     * 51 for units without positive hitPoints. Cities go first and carriers must be strictly
     * nearer, so a city wins a tie. A city at distance 0 returns at once.
     */
    public Unit findClosestTarget(Unit unit, Point ref, boolean ignoreRange) {
        int besttotal = (unit.unitType.stats.hitPoints > 0 ? unit.rangeRemaining * unit.unitType.stats.visibility + unit.supplyRemaining : 50) + 1;
        Unit result = null;
        Roster facts = game.getPlayerState(unit.ordinal);
        int idx = 0;
        while (idx < facts.cities.size()) {
            City current = facts.cities.get(idx);
            Point location = new Point(current.x, current.y);
            int distance = distanceBetween(location, ref);
            if (distance < besttotal && isPathClear(ref, location, unit.unitType, unit.ordinal)) {
                if (distance == 0) {
                    return current;
                }
                besttotal = distance;
                result = current;
            }
            ++idx;
        }
        idx = 0;
        while (idx < facts.units.size()) {
            Unit other = facts.units.get(idx);
            if (other.carrierId == -1 && other.unitType.stats.canCarry(unit.unitType)) {
                Point location = new Point(other.x, other.y);
                int distance = distanceBetween(location, ref);
                // When range is ignored, a carrier farther than its own supply gets a penalty
                // based on the mover's visibility: distance 7 and visibility 3 add 7 / 3 * 3 = 6,
                // giving 13.
                if (other.unitType.stats.visibility != 0 && (distance > other.supplyRemaining) && ignoreRange) {
                    distance += distance / unit.unitType.stats.visibility * unit.unitType.stats.visibility;
                }
                if (distance < besttotal) {
                    besttotal = distance;
                    result = other;
                }
            }
            ++idx;
        }
        return result;
    }

    /**
     * Only air units change. A carried unit has its fortified flag cleared. A free unit is flagged
     * fortified when no refuel point exists or the nearest one is not strictly closer than its
     * budget: budget 13 with the nearest point at 13 sets the flag.
     */
    public void updateAirFuel(Unit unit, Vector<GameEvent> events) {
        if (unit.unitType.stats.domain == Domain.AIR) {
            if (unit.carrierId != -1) {
                if (unit.fortified) {
                    unit.setFortified(false, events);
                }
            } else {
                boolean withinReach;
                int airPoints = unit.rangeRemaining * unit.unitType.stats.visibility + unit.supplyRemaining;
                Point unitAt = new Point(unit.x, unit.y);
                Unit closest = findClosestTarget(unit, unitAt, false);
                if (closest == null) {
                    unit.setFortified(true, events);
                } else {
                    withinReach = game.getMap().distance(closest.x, closest.y, unit.x, unit.y) < airPoints;
                    unit.setFortified(!withinReach, events);
                }
            }
        }
    }

    /**
     * Single directional step: the neighbour in the order's distance direction becomes the target,
     * and followPath is asked to step straight onto it instead of planning a path.
     */
    @Override
    public void onMoveStart(MoveResult moveResult, Unit unit) {
        if (unit.unitType.stats.sensor == MoveType.MV_NONE) {
            moveResult.errorDetail = "Unit Cannot Move";
            moveResult.error = MoveError.GENERAL_ERROR;
        } else {
            Tile nextLocT = map.getNeighbour(unit.x, unit.y, unit.order.distance, 1);
            if (nextLocT == null) {
                moveResult.errorDetail = "Location is off the map!";
                moveResult.error = MoveError.GENERAL_ERROR;
            } else {
                Point nextLoc = new Point(nextLocT.col, nextLocT.row);
                followPath(moveResult, unit, nextLoc, true, unit.order.flagged);
            }
        }
    }

    /**
     * Sends the mover toward a random empty sea cell within 2 of the interceptor's move-to
     * destination, or of its position when it has no move-to order. With no such cell, the mover's
     * order is cleared and NO_PATH reported.
     */
    @Override
    public void onMoveAttack(MoveResult moveResult, Unit mover, Unit intercepter) {
        Point target;
        if (intercepter.order.orderType == OrderType.ORD_MOVE_TO) {
            target = new Point(intercepter.order.xLocation, intercepter.order.yLocation);
        } else {
            target = new Point(intercepter.x, intercepter.y);
        }
        Vector<Tile> regions = map.getNearbyCells(target.x, target.y, 2, false);
        Point moveTarget = null;
        while (regions.size() > 0) {
            Tile location = regions.remove(randomSource.nextBounded(regions.size()));
            if (location.getUnit() == null && location.region == Terrain.SEA) {
                moveTarget = new Point(location.col, location.row);
                break;
            }
        }
        if (moveTarget == null) {
            Vector<GameEvent> events = new Vector<>();
            mover.clearOrder(events);
            moveResult.routeEvents(events);
            moveResult.status = MoveStatus.NO_PATH;
        } else {
            mover.order.xLocation = moveTarget.x;
            mover.order.yLocation = moveTarget.y;
            followPath(moveResult, mover, moveTarget, false, false);
        }
    }

    /**
     * Steps the unit toward moveTo until a status other than INIT is set. With noPathCalc, moveTo
     * itself is used as the next cell and may be attacked directly. Otherwise the path finder
     * plans the route and foreign occupants end the move. heedFlagAsRootOrder only skips the range
     * check before the first step.
     */
    public void followPath(MoveResult moveResult, Unit unit, Point moveTo, boolean noPathCalc, boolean heedFlagAsRootOrder) {
        visibilityChecker.setContext(unit);
        Point oldUnitLoc = new Point(unit.x, unit.y);
        // TERRAIN_EXPLORED matches none of the stop tests below and differs from NOTHING_NEW, so
        // the first pass always computes a path.
        VisibilityLevel tilesVisible = VisibilityLevel.TERRAIN_EXPLORED;
        while (true) {
            Point currentUnitLoc = new Point(unit.x, unit.y);
            if (unit.x == moveTo.x && unit.y == moveTo.y) {
                if (tilesVisible == VisibilityLevel.NEW_UNI_SIGHT) {
                    moveResult.status = MoveStatus.REACHED_DESIRED_LOC_ENEMY_DISCOVERY;
                } else {
                    moveResult.status = MoveStatus.REACHED_DESIRED_LOC;
                }
                break;
            }
            // These sighting kinds come from the previous moveOneStep and halt the move before
            // another cell is entered.
            if (tilesVisible == VisibilityLevel.XOLD_UNI_SIGHT) {
                moveResult.status = MoveStatus.ENEMY_NEXT;
                break;
            }
            if (tilesVisible == VisibilityLevel.OLD_NUNI_SIGHT) {
                moveResult.status = MoveStatus.NEUTRAL_NEXT;
                break;
            }
            if (tilesVisible == VisibilityLevel.XOLD_CITY_SIGHT) {
                moveResult.status = MoveStatus.ENEMY_CITY_NEXT;
                break;
            }
            if (tilesVisible == VisibilityLevel.OLD_NCITY_SIGHT) {
                moveResult.status = MoveStatus.NEUTRAL_CITY_NEXT;
                break;
            }
            Point dst = null;
            if (noPathCalc) {
                dst = new Point(moveTo.x, moveTo.y);
            } else {
                // The path is replanned only after a step revealed something; otherwise the
                // existing plan is followed from the unit's current cell.
                if (tilesVisible != VisibilityLevel.NOTHING_NEW) {
                    if (!visibilityChecker.findPath(currentUnitLoc, moveTo)) {
                        moveResult.status = MoveStatus.NO_PATH;
                        break;
                    }
                    tilesVisible = VisibilityLevel.NOTHING_NEW;
                }
                dst = visibilityChecker.nodeAt(unit.x, unit.y);
            }
            if (dst == null) {
                moveResult.status = MoveStatus.NO_PATH;
                break;
            }
            // Range limits apply only to unit types with positive hitPoints. A budget of 6 with
            // the next cell 6 from the destination is already too little, so NO_PATH.
            if (visibilityChecker.unitType.stats.hitPoints > 0) {
                int rangeLeft = unit.rangeRemaining * unit.unitType.stats.visibility + unit.supplyRemaining;
                if (rangeLeft <= map.distance(dst.x, dst.y, moveTo.x, moveTo.y)) {
                    moveResult.status = MoveStatus.NO_PATH;
                    break;
                }
                // Once the unit has moved during this call, every further step is checked against
                // range; the flag can only exempt the first step.
                if (oldUnitLoc.x != unit.x || oldUnitLoc.y != unit.y) {
                    if (isOutOfRange(rangeLeft, dst, unit)) {
                        moveResult.status = MoveStatus.MOVING_OUT_OF_RANGE;
                        break;
                    }
                }
                if (!heedFlagAsRootOrder && isOutOfRange(rangeLeft, dst, unit)) {
                    moveResult.status = MoveStatus.MOVING_OUT_OF_RANGE;
                    break;
                }
            }
            int cost = moveCost(dst.x, dst.y, unit);
            if (cost < 0) {
                if (cost == -5) {
                    moveResult.status = MoveStatus.TARGET_LOC_IS_FULL;
                } else {
                    moveResult.status = MoveStatus.NO_PATH;
                }
                break;
            }
            // Supply 1 against an ARMOR forest cost of 2 gives NOT_ENUFF_POINTS; supply 0 gives
            // RAN_OUT_OF_POINTS.
            if (unit.supplyRemaining < cost) {
                if (unit.supplyRemaining > 0) {
                    moveResult.status = MoveStatus.NOT_ENUFF_POINTS;
                } else {
                    moveResult.status = MoveStatus.RAN_OUT_OF_POINTS;
                }
                break;
            }
            Tile nextCellObj = map.getCell(dst.x, dst.y);
            if (nextCellObj.region == Terrain.CITY) {
                final City city = (City) nextCellObj.getUnit();
                // A city of another owner is attacked only on a direct step by a unit whose
                // capture mode is not NONE; a planned path ends there with PRE_TERMINATED. Own
                // cities fall through to a normal step.
                if (city.ordinal != unit.ordinal) {
                    if (noPathCalc && unit.unitType.stats.mode != CaptureType.NONE) {
                        // With overflight on, an attack is abandoned when isThreatenedAt finds
                        // nothing around the attacker's own cell.
                        if (game.hasOverflight() && !isThreatenedAt(unit.x, unit.y, unit)) {
                            moveResult.status = MoveStatus.NO_PATH;
                            break;
                        }
                        Vector<GameEvent> events = new Vector<>();
                        game.exploreTerrain(city.x, city.y, unit.unitType, unit.ordinal, -1, events);
                        moveResult.routeEvents(events);
                        events.clear();
                        boolean attackHappened = attackPlanner.resolveCityAttack(moveResult, unit, city);
                        // Only BOMB units pay the step's cost and update fuel after a city attack;
                        // overflight units that did not attack get a view refresh.
                        if (attackHappened && unit.unitType.stats.mode == CaptureType.BOMB) {
                            unit.setSupply(Math.max(0, unit.supplyRemaining - cost), events);
                            updateAirFuel(unit, events);
                            moveResult.routeEvents(events);
                            events.clear();
                        } else if (!attackHappened && game.isOverflightUnit(unit.groupId)) {
                            game.refreshView(events);
                            moveResult.routeEvents(events);
                            events.clear();
                        }
                    } else {
                        moveResult.status = MoveStatus.PRE_TERMINATED;
                    }
                    break;
                }
            } else if (nextCellObj.getUnit() != null) {
                final Unit unitOnTile = nextCellObj.getUnit();
                if (unitOnTile.ordinal != unit.ordinal) {
                    // Combat goes ahead only when the step is direct or canEngage at 1 is false,
                    // and damageAgainst is not 0; every other meeting with an enemy ends as
                    // PRE_TERMINATED.
                    if (noPathCalc || !unit.unitType.stats.canEngage(unitOnTile.unitType, 1)) {
                        if (unit.unitType.stats.damageAgainst(unitOnTile.unitType) == 0) {
                            moveResult.status = MoveStatus.PRE_TERMINATED;
                            break;
                        }
                    } else {
                        moveResult.status = MoveStatus.PRE_TERMINATED;
                        break;
                    }
                    // occupyMode tells the duel that the attacker cannot enter the defender's
                    // terrain.
                    boolean occupyMode = !unit.unitType.stats.canEnter(nextCellObj.region);
                    Vector<GameEvent> events = new Vector<>();
                    game.exploreTerrain(unitOnTile.x, unitOnTile.y, unit.unitType, unit.ordinal, -1, events);
                    Location loc = game.getSpot(unit.ordinal, unitOnTile.x, unitOnTile.y);
                    // Gives the attacker's owner a spot for the defender before the duel if the
                    // game has none at that cell.
                    if (loc == null) {
                        loc = unitOnTile.deploySpot(game.getCount(), unit.ordinal, game.getTurnCount(unit.ordinal), events);
                        game.registerSpot(loc, events);
                    }
                    moveResult.routeEvents(events);
                    events.clear();
                    boolean attackHappened = attackPlanner.resolveDuel(moveResult, unit, unitOnTile, occupyMode);
                    if (attackHappened) {
                        game.refreshView(events);
                        unit.setSupply(Math.max(0, unit.supplyRemaining - cost), events);
                        updateAirFuel(unit, events);
                        moveResult.routeEvents(events);
                        events.clear();
                    } else if (!attackHappened && game.isOverflightUnit(unit.groupId)) {
                        game.refreshView(events);
                        moveResult.routeEvents(events);
                        events.clear();
                    }
                    break;
                }
            }
            // The moving step; its sighting result steers the stop tests and replanning of the
            // next pass.
            tilesVisible = moveOneStep(moveResult, unit, dst, moveTo, cost);
            if (moveResult.status == MoveStatus.INIT) {
                continue;
            }
            return;
        }
    }

    /**
     * True only when the nearest refuel point now lies between unitSupply-1 and unitSupply away
     * and, measured from newPlace, the nearest one is missing or farther than unitSupply-1. Supply
     * 8 with distance 7 now and 8 from newPlace gives true; at distance 5 now it gives false.
     */
    public boolean isOutOfRange(int unitSupply, Point newPlace, Unit unit) {
        boolean result = false;
        Point unitAt = new Point(unit.x, unit.y);
        Unit closest = findClosestTarget(unit, unitAt, false);
        if (closest == null) {
            result = false;
        } else {
            int distance = distanceBetween(unitAt, new Point(closest.x, closest.y));
            if (distance >= unitSupply - 1 && distance <= unitSupply) {
                int distancenew;
                Point locCity = newPlace;
                Tile hereCell = map.cells[unit.x][unit.y];
                // Standing in a city of another owner, the check is made from the current cell
                // instead of newPlace.
                if (hereCell.region == Terrain.CITY) {
                    Unit city = hereCell.contents.occupant;
                    if (city.ordinal != unit.ordinal) {
                        locCity = unitAt;
                    }
                }
                Unit newClose = findClosestTarget(unit, locCity, false);
                if (newClose == null) {
                    return true;
                }
                distancenew = distanceBetween(locCity, new Point(newClose.x, newClose.y));
                if (distancenew > unitSupply - 1) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Heads for the nearest refuel point and clears the order once it is reached or cannot be
     * reached; with no refuel point at all, the order is cleared with NO_PATH.
     */
    @Override
    public void onMoveEnd(MoveResult moveResult, Unit unit) {
        Unit closest = findClosestTarget(unit, new Point(unit.x, unit.y), false);
        if (closest == null) {
            moveResult.status = MoveStatus.NO_PATH;
            Vector<GameEvent> events = new Vector<>();
            unit.clearOrder(events);
            moveResult.routeEvents(events);
        } else {
            followPath(moveResult, unit, new Point(closest.x, closest.y), false, false);
            if (moveResult.status == MoveStatus.REACHED_DESIRED_LOC_ENEMY_DISCOVERY || moveResult.status == MoveStatus.REACHED_DESIRED_LOC || moveResult.status == MoveStatus.NO_PATH) {
                Vector<GameEvent> events = new Vector<>();
                unit.clearOrder(events);
                moveResult.routeEvents(events);
            }
        }
    }

    /**
     * Retargets to a random empty cell the unit can enter within 2 of the order's first location,
     * or clears the order with NO_PATH when none exists.
     */
    @Override
    public void onMoveBlocked(MoveResult moveResult, Unit unit) {
        Point target = unit.order.locations.get(0).copy();
        Vector<Tile> regions = map.getNearbyCells(target.x, target.y, 2, false);
        Point moveTarget = null;
        while (regions.size() > 0) {
            Tile location = regions.remove(randomSource.nextBounded(regions.size()));
            if (location.getUnit() == null && unit.unitType.stats.canEnter(location.region)) {
                moveTarget = new Point(location.col, location.row);
                break;
            }
        }
        if (moveTarget == null) {
            Vector<GameEvent> events = new Vector<>();
            unit.clearOrder(events);
            moveResult.routeEvents(events);
            moveResult.status = MoveStatus.NO_PATH;
        } else {
            unit.order.xLocation = moveTarget.x;
            unit.order.yLocation = moveTarget.y;
            followPath(moveResult, unit, moveTarget, false, false);
        }
    }

    /**
     * Cycles through the order's locations, with commandLimit as the current index. Air units read
     * them as offsets from the carrier named by the order, and index 0 means the carrier itself;
     * other units read absolute points. The loop continues only while legs are reached with supply
     * left.
     */
    @Override
    public void onMoveStopped(MoveResult moveResult, Unit unit) {
        while (true) {
            Point actualTarget;
            if (unit.unitType.stats.domain == Domain.AIR) {
                Unit carrier = game.getObject(unit.order.unitGroupId);
                if (carrier == null) {
                    Vector<GameEvent> events = new Vector<>();
                    unit.clearOrder(events);
                    moveResult.routeEvents(events);
                    moveResult.status = MoveStatus.NO_PATH;
                    break;
                }
                if (unit.order.commandLimit == 0) {
                    actualTarget = new Point(carrier.x, carrier.y);
                } else {
                    Point offsetToLimit = unit.order.locations.get(unit.order.commandLimit);
                    actualTarget = new Point(carrier.x + offsetToLimit.x, carrier.y + offsetToLimit.y);
                    // The offset point is wrapped onto the map; a cell that is still missing ends
                    // the order with NO_PATH.
                    actualTarget.x = (short) game.getMap().wrapX(actualTarget.x);
                    actualTarget.y = (short) game.getMap().wrapY(actualTarget.y);
                    if (game.getMap().getCell(actualTarget.x, actualTarget.y) == null) {
                        Vector<GameEvent> events = new Vector<>();
                        unit.clearOrder(events);
                        moveResult.routeEvents(events);
                        moveResult.status = MoveStatus.NO_PATH;
                        break;
                    }
                }
            } else {
                actualTarget = unit.order.locations.get(unit.order.commandLimit);
            }
            if (actualTarget.x == unit.x && actualTarget.y == unit.y) {
                // Arrived: advance to the next location, wrapping from the last to 0, so with 3
                // locations index 2 goes to 0.
                unit.order.commandLimit++;
                if (unit.order.commandLimit >= unit.order.locations.size()) {
                    unit.order.commandLimit = 0;
                }
                Vector<GameEvent> events = new Vector<>();
                // The advanced order is set again as a copy, so the change is made through
                // setOrder and its events.
                unit.setOrder(unit.order.copy(), events);
                moveResult.routeEvents(events);
            } else {
                followPath(moveResult, unit, actualTarget, false, false);
                if (moveResult.status != MoveStatus.REACHED_DESIRED_LOC || unit.supplyRemaining == 0) {
                    break;
                }
            }
        }
    }

    /**
     * Follows the order's stored x and y, honouring its flagged setting, and clears the order once
     * reached or unreachable.
     */
    @Override
    public void onMoveCancelled(MoveResult moveResult, Unit unit) {
        Point moveTo = new Point(unit.order.xLocation, unit.order.yLocation);
        followPath(moveResult, unit, moveTo, false, unit.order.flagged);
        if (moveResult.status == MoveStatus.REACHED_DESIRED_LOC_ENEMY_DISCOVERY || moveResult.status == MoveStatus.REACHED_DESIRED_LOC || moveResult.status == MoveStatus.NO_PATH) {
            Vector<GameEvent> events = new Vector<>();
            unit.clearOrder(events);
            moveResult.routeEvents(events);
        }
    }

    /**
     * wakeUp is true when the status is no longer INIT on entry. A destination is chosen and run
     * as a temporary move-to order. The outcome decides whether the saved order comes back, the
     * order is cleared, or the status is rewritten. Nested calls happen only when wakeUp is false
     * and see NO_PATH, so there is at most one nested call.
     */
    @Override
    public void onMoveFailed(MoveResult moveResult, Unit unit) {
        boolean wakeUp = moveResult.status != MoveStatus.INIT;
        Order defaultOrder = unit.order.copy();
        Point closestLandTile = chooseMoveDestination(unit, wakeUp);
        Point startLocation = new Point(unit.x, unit.y);
        if (closestLandTile == null || closestLandTile.sameAs(startLocation)) {
            Vector<GameEvent> events = new Vector<>();
            unit.clearOrder(events);
            moveResult.routeEvents(events);
            moveResult.status = MoveStatus.NO_PATH;
            if (!wakeUp) {
                onMoveFailed(moveResult, unit);
            }
        } else {
            // On a wake-up the status is reset so the move can run, and the order to restore
            // becomes an explore order.
            if (wakeUp) {
                moveResult.status = MoveStatus.INIT;
                defaultOrder = new Order(OrderType.ORD_EXPLORE);
            }
            defaultOrder.xLocation = closestLandTile.x;
            defaultOrder.yLocation = closestLandTile.y;
            defaultOrder.unitGroupId = unit.order.unitGroupId;
            short current_supply = unit.supplyRemaining;
            Order orderCopy = new Order(OrderType.ORD_MOVE_TO);
            orderCopy.xLocation = defaultOrder.xLocation;
            orderCopy.yLocation = defaultOrder.yLocation;
            // The temporary order is set without collecting events; onMoveCancelled may itself
            // clear it when the move reaches the cell or finds no path.
            unit.setOrder(orderCopy, null);
            onMoveCancelled(moveResult, unit);
            // Any of these outcomes counts as progress, so the saved order replaces the temporary
            // one.
            if (moveResult.status == MoveStatus.RAN_OUT_OF_POINTS || moveResult.status == MoveStatus.RAN_OUT_OF_POINTS_ENEMY_DISCOVERY
                    || moveResult.status == MoveStatus.REACHED_DESIRED_LOC_ENEMY_DISCOVERY
                    || moveResult.status == MoveStatus.NOT_ENUFF_POINTS || moveResult.status == MoveStatus.REACHED_DESIRED_LOC
                    || moveResult.status == MoveStatus.ENEMY_DISCOVERY || moveResult.status == MoveStatus.ENEMY_NEXT
                    || moveResult.status == MoveStatus.NEUTRAL_NEXT) {
                Vector<GameEvent> events = new Vector<>();
                unit.setOrder(defaultOrder, events);
                moveResult.routeEvents(events);
            } else if (moveResult.status != MoveStatus.UNIT_DIED) {
                // Stopping to keep within range counts as reaching the destination.
                if (moveResult.status == MoveStatus.MOVING_OUT_OF_RANGE) {
                    Vector<GameEvent> events = new Vector<>();
                    unit.setOrder(defaultOrder, events);
                    moveResult.routeEvents(events);
                    moveResult.status = MoveStatus.REACHED_DESIRED_LOC;
                } else if (moveResult.status == MoveStatus.ENEMY_CITY_NEXT || moveResult.status == MoveStatus.NEUTRAL_CITY_NEXT) {
                    Vector<GameEvent> events = new Vector<>();
                    unit.setOrder(defaultOrder, events);
                    moveResult.routeEvents(events);
                    // An air unit facing an enemy city is reported as PRE_TERMINATED.
                    if (unit.unitType.stats.domain == Domain.AIR && moveResult.status == MoveStatus.ENEMY_CITY_NEXT) {
                        moveResult.status = MoveStatus.PRE_TERMINATED;
                    }
                } else if (moveResult.status == MoveStatus.PRE_TERMINATED || moveResult.status == MoveStatus.COMBAT_OCCURED) {
                    Vector<GameEvent> events = new Vector<>();
                    unit.clearOrder(events);
                    moveResult.routeEvents(events);
                } else if (moveResult.status == MoveStatus.NO_PATH || moveResult.status == MoveStatus.TARGET_LOC_IS_FULL) {
                    // Unchanged supply means no step was paid for: supply 5 before and 5 after
                    // clears the order.
                    boolean wasStuck = current_supply == unit.supplyRemaining;
                    Vector<GameEvent> events = new Vector<>();
                    if (!wasStuck) {
                        Tile dester = map.getCell(orderCopy.xLocation, orderCopy.yLocation);
                        // The unit moved but stopped short of a cell already flagged for the
                        // owner. An edge target is stored in the restored order and counted as
                        // reached; otherwise the saved order returns and, on a first call, one new
                        // destination is tried.
                        if (dester != null && dester.hasFlag(unit.ordinal)) {
                            if (dester.region == Terrain.EDGE) {
                                defaultOrder.xLocation = dester.col;
                                defaultOrder.yLocation = dester.row;
                                unit.setOrder(defaultOrder, events);
                                moveResult.routeEvents(events);
                                moveResult.status = MoveStatus.REACHED_DESIRED_LOC;
                            } else {
                                unit.setOrder(defaultOrder, events);
                                moveResult.routeEvents(events);
                                if (moveResult.status == MoveStatus.NO_PATH && !wakeUp) {
                                    onMoveFailed(moveResult, unit);
                                }
                            }
                            return;
                        }
                    }
                    unit.clearOrder(events);
                    moveResult.routeEvents(events);
                }
            }
        }
    }

}
