/*
 * Chooses, stores and carries out high-level orders for the AI player's units, keyed by unit group
 * id in an OrderBook. updateUnit drives one unit: beginUnitTurn either keeps the stored order or
 * cancels it and calls decideOrder, then executeOrder runs repeatedly, and a fresh order is
 * decided whenever the stored one has become ARD_NONE. decideOrder tries a project directive, then
 * a chooser picked by the unit's domain, and stores the result through updateTransportState, which
 * also keeps the per-city nearArmies and nearTroops counters in step. The taskEnabled flags,
 * shared by all these methods, bar a task type once it has been chosen or ruled out, until the
 * next reset. Most executed orders first let tryTacticalOverride replace the move with a scored
 * step to a neighbouring tile, and the flags and orders are written by saveTaskFlags and
 * saveOrders and read back by load.
 */
package com.branetor.ai.orders;

import com.branetor.game.setup.GameMode;
import com.branetor.game.setup.PlayerType;
import com.branetor.game.model.CaptureType;
import com.branetor.game.model.Domain;
import com.branetor.game.model.MapGrid;
import com.branetor.game.model.Terrain;
import com.branetor.game.model.UnitType;
import com.branetor.game.movement.Point;
import com.branetor.b.b.b.save.Castle;
import com.branetor.b.b.b.save.Player;
import com.branetor.b.b.b.save.Unit;
import com.branetor.random.WeightedTable;
import com.branetor.util.basic.FlagText;
import com.branetor.util.basic.Pair;
import com.branetor.xml.KeyValueStore;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Two construction paths exist: the public constructor starts with an empty order book, and load
 * restores flags and orders from saved values; both build the same attack table.
 */
public class UnitOrderAi {
    /**
     * Bounds the executeOrder loop in updateUnit; reaching it calls game.moveFocus, so a unit
     * whose orders keep completing cannot loop without end within one update.
     */
    private static final int ORD_REPEAT_LIMIT = 10;
    /**
     * Public and shared by every method here; most readers take a copy of an entry, change the
     * copy and write it back through updateTransportState rather than editing the stored order.
     */
    public OrderBook orders = new OrderBook();
    /**
     * updateCount rises by one each time an order list is fetched for scanning and scanCount by
     * one for each order visited in such a scan.
     */
    public int updateCount = 0;
    public int scanCount = 0;
    public int moveCount = 0;
    public int attackCount = 0;
    /**
     * Together with lastPosition, identifies the unit and tile of the previous beginUnitTurn; a
     * change in either resets taskEnabled, so flags cleared while handling one unit on one tile
     * stay cleared for repeated calls on that same unit and tile.
     */
    private int lastUnitId = -1;
    private Point lastPosition = null;
    /**
     * Indexed by OrderType.number, with 15 slots; true means that order type may still be picked.
     * Java starts them all false until beginUnitTurn first resets them, which lastPosition
     * starting null makes sure of.
     */
    private boolean[] taskEnabled = new boolean[15];
    /**
     * Scratch arrays for tryTacticalOverride: slots 0 to 7 hold the eight neighbour directions and
     * slot 8 staying on the current tile. Each call clears them first, so they carry nothing
     * between calls.
     */
    private int[] candidateScores = new int[9];
    private Point[] candidatePositions = new Point[9];
    /**
     * Attacker type to target type to a base desire score, filled by initAttackTable; the attack
     * searches subtract distance from it and add a random term.
     */
    private Map<UnitType, Map<UnitType, Integer>> attackTable = new HashMap<>();
    private final AiTurnController game;
    /**
     * The production manager's per-city records; this class raises and lowers their nearArmies and
     * nearTroops counters, clamping them to 0..255.
     */
    private final CityStore cityStates;

    /**
     * Fresh start: no stored orders, and all task flags false until beginUnitTurn first resets
     * them.
     */
    public UnitOrderAi(AiTurnController model) {
        this.game = model;
        this.cityStates = this.game.productionManager;
        this.initAttackTable();
    }

    /**
     * Restores the state written by saveTaskFlags and saveOrders; values must already hold the
     * AORDS entry, which load arranges before calling this.
     */
    private UnitOrderAi(Map<String, String> flags, KeyValueStore values, AiTurnController model) {
        this.game = model;
        this.cityStates = this.game.productionManager;
        this.initAttackTable();
        // Reads OOK0 to OOK14 back into their slots, the same key order saveTaskFlags writes.
        for (int i = 0; i < 15; ++i) {
            this.taskEnabled[i] = FlagText.isTrue(flags.get("OOK" + Integer.toString(i)));
        }
        String orderXml = values.readValue("AORDS");
        // A failure while parsing or reading an order is printed and not rethrown; orders added
        // before the failure stay in the book and the rest are not loaded.
        try {
            XmlNode root = XmlNode.parse(orderXml);
            for (int idx = 0; idx < root.getChildren().size(); ++idx) {
                XmlNode child = root.getChildren().get(idx);
                Order order = Order.read(child);
                this.orders.add(order);
            }
        }
        catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /** Returns a 0..100 score for a fight of `attacker` against `defender` at `location`. */
    private int estimateCombatOdds(Unit attacker, Unit defender, Point location) {
        int winTimes100 = 0;
        // atkWin is used as the attacker's chance out of 100, estimated with the terrain of the
        // fight tile; each side's weight below is the other side's strength times its own chance.
        int atkWin = this.game.estimateOdds(attacker.tile, attacker.damage, attacker.order,
                                  defender.tile, defender.order, this.game.mapView.tileAt(location.x, location.y), 0);
        // Weight of the attacker winning. When the attacker has fewer shots than the defender has
        // hits left, the weight is cut to 4/5 of the share of hits the shots cover. Example: 1
        // shot against 4 hits turns 600 into 600*4*1/20 = 120.
        int atkStrength = this.game.unitStrength(defender) * atkWin;
        int defHits = defender.tile.stats.maxStrength - defender.damage;
        if (attacker.tile.stats.shots < defHits)
            atkStrength = atkStrength * 4 * attacker.tile.stats.shots / (defHits * 5);
        // A zero attacker weight returns 0 at once, which also keeps the division below from
        // seeing a zero denominator when both weights would be zero.
        if (atkStrength != 0) {
            int defStrength = this.game.unitStrength(attacker) * (100 - atkWin);
            int atkHits = attacker.tile.stats.maxStrength - attacker.damage;
            // The defender's weight is cut the same way, and the result is the attacker's share of
            // both weights. Example: atkWin 60, both strengths 10, enough shots: 600 and 400 give
            // 60; with the attacker's weight cut to 120 it gives 120*100/520 = 23.
            winTimes100 = atkStrength * 100 / ((defender.tile.stats.shots < atkHits
                    ? defStrength * 4 * defender.tile.stats.shots / (atkHits * 5) : defStrength) + atkStrength);
        }
        return winTimes100;

    }

    /** Returns a 0..100 score for an air attack of the given type on `city`; 0 for other unit types. */
    private int estimateCityAttackOdds(UnitType attacker, Castle city) {
        int ret = 0;
        // structVal is the smaller of age in turns times enterFee over 100 and the upkeep of the
        // city's primary tile type, or 0 when the city has none.
        CityRecord stats = this.cityStates.getOrCreate(city.groupId);
        int structVal;
        if (city.primaryTile == UnitType.NONE)
            structVal = 0;
        else
            structVal = Math.min(stats.age.turns * city.enterFee / 100, city.primaryTile.stats.upkeep);
        // Bombers add the build executor's value estimate scaled by enterFee times the bomber's
        // maxHealth over 100, floored at 0; fighters use structVal alone.
        int total = attacker == UnitType.BOMBER
                ? structVal + Math.max(0, this.game.buildExecutor.estimateValue(city, UnitType.NONE) * (city.enterFee * attacker.stats.maxHealth) / 100)
                : structVal;
        // The second element of the cargo info for the city tile is added to defense and, plus
        // one, divides it; the plus one keeps that division from being by zero.
        Pair cargo = this.game.getCargoInfo(city.getPosition());
        int defense = total + ((Integer) cargo.second).intValue();
        int defenders = ((Integer) cargo.second).intValue() + 1;
        int base;
        int weighted;
        // defense is divided by defenders before the multiply, so it is averaged in whole numbers.
        // Example bomber: defense 24, cargo 2, so 3 defenders, weighted 8*50 = 400 and result
        // 400*100/1000 = 40; a fighter with the same figures gets 528*100/924 = 57.
        if (attacker == UnitType.BOMBER) {
            base = 600;
            weighted = defense / defenders * 50;
        } else {
            if (attacker != UnitType.AFIGHTER)
                return ret;
            base = 396;
            weighted = defense / defenders * 66;
        }
        ret = weighted * 100 / (base + weighted);
        return ret;
    }

    /**
     * values.load must run before the constructor reads AORDS from it.
     */
    public static UnitOrderAi load(Map<String, String> flags, KeyValueStore values, AiTurnController model) {
        values.load("AORDS");
        return new UnitOrderAi(flags, values, model);
    }

    /**
     * Scores the eight neighbouring tiles and staying put with scoreTarget, adds fuel and landing
     * penalties for units that must get back to a landing spot, and, when some candidate is worth
     * taking, replaces the unit's AI order with ARD_NONE and a direct move to it. The pair's first
     * value says whether that happened and the second is orderUnit's result.
     */
    private BoolPair tryTacticalOverride(Unit unit, Order order, Point p) {
        // A unit with removeColCount 0 gets no override; the same value later bounds which
        // neighbour moves are affordable.
        if (unit.removeColCount == 0)
            return new BoolPair(false, false);
        // dir points toward p, or is 8 when there is no distinct target; cp, the neighbour in that
        // direction, is compared later with each candidate to detect a bad step in the intended
        // direction.
        int dir = p != null && !p.sameAs(unit.getPosition())
                ? this.game.mapView.directionTo(unit.getPosition(), p) : 8;
        Point cp = this.game.mapView.neighbor(unit.getPosition().x, unit.getPosition().y, dir);
        if (cp == null)
            return new BoolPair(false, false);
        for (int i = 0; i < 9; ++i) {
            this.candidateScores[i] = 0;
            this.candidatePositions[i] = null;
        }
        // While game.focusUnit is set, staying scores -11000, so it can win only when hold lowers
        // the bar and every neighbour scores lower.
        if (this.game.focusUnit != null)
            this.candidateScores[8] = -11000;
        else
            this.candidateScores[8] = this.scoreTarget(unit, order, unit.getPosition());
        this.candidatePositions[8] = unit.getPosition();
        boolean lastInRange = false;
        boolean hold = false;
        // Fuel rules apply only to units with non-zero hitPoints and a target. fuelLeft is
        // removeRowCount times visibility, and a landing spot with non-zero visibility adds
        // 2*removeRowCount to its distance. Staying loses the unit's strength when that fuel
        // cannot reach the nearest landing spot.
        if (p != null && unit.tile.stats.hitPoints != 0) {
            Unit landingSpot = this.findNearestUnit(unit, unit.getPosition(), true);
            if (landingSpot != null) {
                int landingDist = this.game.mapView.distance(unit.getPosition(), landingSpot.getPosition());
                if (landingSpot.tile.stats.visibility != 0)
                    landingDist += 2 * unit.removeRowCount;
                int fuelLeft = unit.removeRowCount * unit.tile.stats.visibility;
                int ownStrength = this.game.unitStrength(unit);
                // staying put without reaching a landing spot is penalized
                if (fuelLeft < landingDist)
                    this.candidateScores[8] -= ownStrength;
                // With this turn's removeColCount added, lastInRange marks a unit within 2 of
                // running short of its nearest landing spot, and hold is set when going on to p
                // and then to the landing spot nearest p needs more. Example: fuel 8 + 3 = 11; a
                // route of 6 + 5 = 11 is allowed, 12 sets hold.
                fuelLeft += unit.removeColCount;
                lastInRange = landingDist > fuelLeft - 2;
                landingSpot = this.findNearestUnit(unit, p, true);
                if (landingSpot != null) {
                    int routeDist = this.game.mapView.distance(unit.getPosition(), p);
                    routeDist += this.game.mapView.distance(p, landingSpot.getPosition());
                    if (landingSpot.tile.stats.visibility != 0)
                        routeDist += 2 * unit.removeRowCount;
                    if (routeDist > fuelLeft)
                        hold = true;
                }
            }
        }
        // With no target and a losing score for staying, hold forces the unit to move.
        if (this.candidateScores[8] < 0 && p == null)
            hold = true;
        for (int i = 0; i <= 7; ++i) {
            Point np = this.game.mapView.neighbor(unit.getPosition().x, unit.getPosition().y, i);
            if (np != null) {
                // Unreachable or unaffordable neighbours get -32000, below the -20000 bar that
                // hold uses, so they can never be picked.
                int cost = this.game.getMoveCost(np, unit.tile);
                if (cost < 0 || cost > unit.removeColCount) {
                    this.candidateScores[i] = -32000;
                } else {
                    this.candidatePositions[i] = np;
                    this.candidateScores[i] = this.scoreTarget(unit, order, np);
                    // A negative neighbour pushes a quarter of its size onto the opposite
                    // direction, favouring a step away from it. Example: -40 adds 10.
                    if (this.candidateScores[i] < 0)
                        this.candidateScores[MapGrid.oppositeDirections[i]] -= this.candidateScores[i] / 4;
                    short hp = unit.removeRowCount;
                    // This fuel leaves out removeColCount, so the landing check for moves is
                    // stricter than the one for staying.
                    int fuel = hp * unit.tile.stats.visibility;
                    int ownStrength = this.game.unitStrength(unit);
                    // penalize moves from which the nearest landing spot is out of fuel range
                    if (lastInRange) {
                        Unit uj = this.findNearestUnit(unit, np, true);
                        int dj = this.game.mapView.distance(np, uj.getPosition());
                        if (uj.tile.stats.visibility != 0)
                            dj += 2 * unit.removeRowCount;
                        if (dj >= fuel)
                            this.candidateScores[i] -= ownStrength;
                    }
                    // if penalized and in the intended direction, then set override
                    if (this.candidateScores[i] < 0 && cp.sameAs(np) && this.game.strategy.isTransporter(unit))
                        hold = true;
                }
            }
        }
        // Without hold only positive scores win, so the unit keeps its normal order when nothing
        // nearby scores above 0. Ties keep the lower index, so staying in slot 8 must beat every
        // move strictly. Example: 5 in slot 1 and 5 for staying picks slot 1.
        int best = 0;
        Point bestPos = null;
        if (hold)
            best = -20000;
        boolean found = false;
        for (int i = 0; i <= 8; ++i) {
            if (this.candidateScores[i] > best) {
                best = this.candidateScores[i];
                bestPos = this.candidatePositions[i];
                found = true;
            }
        }
        // The position check covers an off-map neighbour, which keeps score 0 and no position and
        // can top the scan when hold lowered the bar. The AI order becomes ARD_NONE before the
        // move, so updateUnit decides a new order on its next pass if this returns true.
        if (found && bestPos != null) {
            this.cancelUnitOrder(unit);
            com.branetor.b.b.b.order.Order order2 = new com.branetor.b.b.b.order.Order(com.branetor.b.b.b.order.OrderType.ORD_MOVE_TO);
            order2.xLocation = bestPos.x;
            order2.yLocation = bestPos.y;
            this.game.log("Tactical Overrides order : " + order.type.name() + "  for  " + unit.groupId);
            return new BoolPair(true, this.game.orderUnit(unit, order2));
        }
        return new BoolPair(false, false);
    }

    /**
     * Finds where a unit can land near p: first the closest entry of game.cities reachable from p
     * for this unit's type, returning at once for one on p itself, then any army with homeId -1
     * that can carry the unit and is strictly closer. Returns null when neither exists.
     */
    private Unit findNearestUnit(Unit unit, Point p, boolean moving) {
        int closest = Integer.MAX_VALUE;
        Unit ret = null;
        for (int i = 0; i < this.game.cities.size(); ++i) {
            Unit u = (Unit)this.game.cities.get(i);
            Point pos = u.getPosition();
            int dist0 = this.game.mapView.distance(pos, p);
            if (dist0 < closest && this.game.tileMap.canMove(p, pos, unit.tile)) {
                ret = u;
                closest = dist0;
                if (dist0 == 0)
                    return ret;
            }
        }
        for (int i = 0; i < this.game.armies.size(); ++i) {
            Unit u = this.game.armies.get(i);
            if (u.homeId != -1 || !u.tile.stats.canCarry(unit.tile))
                continue;
            int dist0 = this.game.mapView.distance(u.getPosition(), p);
            // When moving, a carrier with non-zero visibility farther than its removeColCount has
            // its distance raised by whole multiples of the unit's visibility. Example: distance
            // 7, visibility 3 gives 7 + 2*3 = 13. Cities, checked first, win ties.
            if (u.tile.stats.visibility != 0 && dist0 > u.removeColCount && moving)
                dist0 += (dist0 / unit.tile.stats.visibility) * unit.tile.stats.visibility;
            if (dist0 >= closest)
                continue;
            ret = u;
            closest = dist0;
        }
        return ret;
    }

    /**
     * Looks for a land tile next to sea near the city whose id is pieceIndex, from which the unit
     * can move onto at least one neighbour. Areas of radius 0 to 10 are tried in turn and the
     * first radius with a candidate returns its best tile, the one nearest the unit with a small
     * random term; null when none is found.
     */
    private Point findSafeTile(Unit unit, int pieceIndex) {
        int bestScore = 0;
        Point bestTile = null;
        Castle city = (Castle)this.game.getUnit(pieceIndex);
        for (int radius = 0; radius <= 10; ++radius) {
            Vector<Point> possible = this.game.mapView.areaAround(city.getPosition(), radius, true);
            for (int idx = possible.size(); idx-- > 0; ) {
                Point tile = possible.get(idx);
                if (this.game.mapView.tileAt(tile.x, tile.y) != Terrain.SEA && this.game.mapView.isNextToSea(tile)) {
                    Vector<Point> neighbors = this.game.mapView.neighbors(tile);
                    for (int n = 0; n < neighbors.size(); ++n) {
                        Point nrel = neighbors.get(n);
                        if (this.game.tileMap.canMove(unit.getPosition(), nrel, unit.tile)) {
                            // Scores start at 500 less the distance from the unit, so any tile
                            // closer than 500 counts as found; one reachable neighbour is enough,
                            // hence the break.
                            int score = 500;
                            score -= this.game.mapView.distance(unit.getPosition(), tile);
                            score += this.game.nextRandom(2);
                            if (score > bestScore) {
                                bestScore = score;
                                bestTile = tile;
                            }
                            break;
                        }
                    }
                }
            }
            if (bestScore > 0)
                return bestTile;
        }

        return null;
    }

    /**
     * Stores an order and keeps city counters in step: the commitment of the stored entry is
     * released first, then the new order replaces it and its own commitment is added. setOrder and
     * decideOrder route their order changes through here.
     */
    private void updateTransportState(Unit unit, Order order) {
        Order existing = this.orders.getOrCreate(order.id);
        this.releaseLoadCommitment(unit, existing);
        Order updated = this.orders.update(existing.id, order);
        if (updated.type == OrderType.ARD_AR_LOAD || updated.type == OrderType.ARD_AR_COAST) {
            if (updated.type == OrderType.ARD_AR_LOAD) {
                // A load order adds the unit type's fuel value to the city's nearArmies, and a
                // wait order below adds it to nearTroops, both capped at 255.
                CityRecord stats = this.cityStates.getOrCreate(updated.state.secondaryId);
                stats.stats.nearArmies = Math.min(stats.stats.nearArmies + unit.tile.stats.fuel, 255);
            }
            // Load and coastal-pickup orders then set each transport's order listed by
            // copyExploreOrders to ARD_NONE, so it chooses again against the new demand; setOrder
            // re-enters this method with ARD_NONE, which adds no counter and clears nothing
            // further.
            Vector<Order> loadOrders = this.orders.copyExploreOrders();
            for (int i = 0; i < loadOrders.size(); ++i) {
                Order ord0 = loadOrders.get(i);
                Unit uj = this.game.getArmy(ord0.id);
                if (uj == null || uj.tile != UnitType.TRANSPORT)
                    continue;
                this.setOrder(ord0.id, OrderType.ARD_NONE);
            }
        } else if (updated.type == OrderType.ARD_TR_WAIT) {
            CityRecord stats = this.cityStates.getOrCreate(updated.state.secondaryId);
            stats.stats.nearTroops = Math.min(stats.stats.nearTroops + unit.tile.stats.fuel, 255);
        }
    }

    /**
     * Called by chooseAirOrder to pick a destination: a city (ARD_MOVELOC) or a carrier or air
     * base (ARD_MOVEUNI) within path, drawn from a weighted table of up to 50 entries. The order
     * is left unchanged when the total weight is not positive.
     */
    private void assignMoveTarget(Unit unit, Order order, int path) {
        WeightedTable table = new WeightedTable(50, this.game.vRand);
        Vector<Point> targets = new Vector<Point>();
        int mdist = 1000;
        // Only P_AI3 measures mdist, the unit's distance to the nearest non-city spot; otherwise
        // it stays 1000 and the weights below are plain distances, favouring farther targets.
        if (this.game.aiType == PlayerType.P_AI3) {
            for (int i = 0; i < this.game.spots.size(); ++i) {
                Unit u0 = this.game.spots.get(i);
                if (u0.tile == UnitType.CITY)
                    continue;
                int dist0 = this.game.mapView.distance(unit.getPosition(), u0.getPosition());
                mdist = Math.min(mdist, dist0);
            }
        }
        boolean full = false;
        if (this.taskEnabled[OrderType.ARD_MOVELOC.number]) {
            for (int i = 0; i < this.game.cities.size(); ++i) {
                Castle city = this.game.cities.get(i);
                int dist1 = this.game.mapView.distance(unit.getPosition(), city.getPosition());
                if (dist1 > path)
                    continue;
                targets.add(city.getPosition());
                // With mdist known, a city's weight becomes max(-3, mdist - cdist) + 4, favouring
                // cities nearer the spots than the unit is. Example: mdist 12, cdist 5 gives 11;
                // cdist 20 gives 1.
                if (mdist < 1000) {
                    int cdist = 1000;
                    for (int j = 0; j < this.game.spots.size(); ++j) {
                        Unit u2 = this.game.spots.get(j);
                        if (u2.tile == UnitType.CITY)
                            continue;
                        int dist2 = this.game.mapView.distance(city.getPosition(), u2.getPosition());
                        cdist = Math.min(cdist, dist2);
                    }
                    dist1 = Math.max(-3, mdist - cdist);
                    dist1 += 4;
                }
                table.weights[targets.size() - 1] = dist1;
                if (targets.size() < 50)
                    continue;
                full = true;
                break;
            }
        }
        if (!full && this.taskEnabled[OrderType.ARD_MOVEUNI.number]) {
            for (int i = 0; i < this.game.armies.size(); ++i) {
                Unit carrier = this.game.armies.get(i);
                if (carrier.tile != UnitType.CARRIER && carrier.tile != UnitType.AIRBASE)
                    continue;
                int dist2 = this.game.mapView.distance(carrier.getPosition(), unit.getPosition());
                if (dist2 > path)
                    continue;
                // Carriers and air bases with a fuel limit are skipped when their cargo doubled
                // reaches their remaining health. A carrier gets weight distance + 25, while an
                // air base is weighted like a city.
                if (carrier.tile.stats.fuel != -1 && this.game.getCargoInfo(carrier) * 2 >= carrier.remainingHealth())
                    continue;
                if (carrier.tile == UnitType.CARRIER) {
                    if (dist2 - unit.removeRowCount * 2 > path)
                        continue;
                    targets.add(carrier.getPosition());
                    table.weights[targets.size() - 1] = dist2 + 25;
                } else {
                    int weight = dist2;
                    if (mdist < 1000) {
                        int cdist = 1000;
                        for (int j = 0; j < this.game.spots.size(); ++j) {
                            Unit u3 = this.game.spots.get(j);
                            if (u3.tile == UnitType.CITY)
                                continue;
                            int spotDist = this.game.mapView.distance(carrier.getPosition(), u3.getPosition());
                            cdist = Math.min(cdist, spotDist);
                        }
                        weight = Math.max(-3, mdist - cdist);
                        weight += 4;
                    }
                    targets.add(carrier.getPosition());
                    table.weights[targets.size() - 1] = weight;
                }
                if (targets.size() >= 50)
                    break;
            }
        }
        table.size = targets.size();
        table.recomputeTotal();
        if (table.total <= 0)
            return;
        // The picked position is looked up with findCityAt: a city there gives ARD_MOVELOC if that
        // task is still enabled, any other unit gives ARD_MOVEUNI aimed at its group id, and
        // nothing found leaves the order as it was.
        int target = table.pick();
        Unit u4 = this.game.findCityAt(targets.get(target));
        if (u4 == null || u4.tile != UnitType.CITY) {
            if (u4 != null) {
                order.type = OrderType.ARD_MOVEUNI;
                order.state.projectId = u4.groupId;
            }
        } else if (this.taskEnabled[OrderType.ARD_MOVELOC.number]) {
            order.type = OrderType.ARD_MOVELOC;
            order.state.position.copyFrom(targets.get(target));
            order.state.secondaryId = u4.groupId;
        }
    }

    /**
     * Rates tile p for the unit: positive for a capture or a fight worth taking, negative for
     * forbidden or threatened tiles. Attack values start from a random term minus 65 plus
     * aggression/5 and the estimated odds. Example: random 10, aggression 50, odds 70 gives 10 -
     * 65 + 10 + 70 = 25.
     */
    private int scoreTarget(Unit unit, Order order, Point p) {
        int score = 0;
        int ctype = 0; // 0 = score neighbours, 1 = own city, -1 = own city with an enemy capturer nearby
        Unit defender = unit;
        Unit u;
        if (this.game.mapView.tileAt(p.x, p.y) == Terrain.CITY) {
            u = this.game.findAnyAt(p);
            Castle city = (Castle)u;
            // On our own city ctype becomes 1, or -1 when a non-city spot with a capture mode is
            // within 2 tiles; neither case scores neighbours.
            if (city.order == this.game.playerIndex) {
                ctype = 1;
                for (int i = 0; i < this.game.spots.size(); ++i) {
                    Unit u2 = this.game.spots.get(i);
                    if (u2.tile == UnitType.CITY)
                        continue;
                    if (!CaptureType.isCapture(u2.tile.stats.mode))
                        continue;
                    if (this.game.mapView.distance(p, u2.getPosition()) > 2)
                        continue;
                    ctype = -1;
                    break;
                }
            } else if (CaptureType.isCapture(unit.tile.stats.mode)) {
                // Capturing units rate a city not ours at +1000; units that neither capture nor
                // bomb rate it -1000.
                score += 1000;
            } else if (unit.tile.stats.mode == CaptureType.BOMB && city.order != -1) {
                int value = this.game.nextRandom(20) - 65;
                value += this.game.aggression / 5;
                value += this.estimateCityAttackOdds(unit.tile, city);
                if (order.type == OrderType.ARD_ATTCITY && order.state.secondaryId == city.groupId)
                    value += 10;
                if (value < 0 || this.game.aiType != PlayerType.P_AI3 || this.game.hateLevels[city.order] > -10)
                    score += value;
            } else {
                score -= 1000;
            }
        } else {
            u = this.game.findAnyAt(p);
            if (u == null || u.order == -1) {
                // nothing to score
            } else if (u.order != this.game.playerIndex) {
                // An enemy on a tile the unit cannot enter can be scored only by units with a
                // spotter, and not when it is airborne; other units score -1000 there.
                if (this.game.mapView.tileAt(p.x, p.y) == Terrain.BLANK || !unit.tile.stats.canEnter(this.game.mapView.tileAt(p.x, p.y))) {
                    if (unit.tile.stats.hasSpotter && u.tile.stats.domain != Domain.AIR) {
                        Player p3 = this.game.players.get(u.order);
                        int value = this.game.nextRandom(20) - 65;
                        value += this.game.aggression / 5;
                        value += this.estimateCombatOdds(unit, u, p);
                        if (p3.isHuman() && u.tile == UnitType.TRANSPORT)
                            value += 100;
                        score += value;
                    } else {
                        score -= 1000;
                    }
                } else {
                    // A reachable enemy gets the same random-and-odds value, plus another random
                    // bonus when the stored ATTUNIT order already aims here. Under P_AI3 a
                    // positive value against an owner hated at -10 or below is dropped unless the
                    // target is a human player's transport; a human amphibious unit may still add
                    // 100 when nextRandom(5) returns 0.
                    int value = this.game.nextRandom(20) - 65;
                    value += this.game.aggression / 5;
                    value += this.estimateCombatOdds(unit, u, p);
                    if (order.type == OrderType.ARD_ATTUNIT && order.state.position.sameAs(p)) {
                        value += this.game.nextRandom(20) + 5;
                    }
                    Player p4 = this.game.players.get(u.order);
                    if (value < 0 || this.game.aiType != PlayerType.P_AI3 || this.game.hateLevels[u.order] > -10 || p4.isHuman() && u.tile == UnitType.TRANSPORT) {
                        score += value;
                    } else if (p4.isHuman() && u.tile.stats.amphibious && this.game.nextRandom(5) == 0) {
                        score += 100;
                    }
                }
            } else if (u.groupId != unit.groupId) {
                // another friendly unit is the one at risk here
                defender = u;
            }
        }
        // Each adjacent unit not ours, unowned ones included, whose attack odds on the defender
        // exceed 50 costs (odds - 47)/4. Example: odds 75 costs 7. Capturing units also gain 10
        // for each adjacent city tile we do not own.
        if (ctype == 0) {
            for (int i = 0; i <= 7; ++i) {
                Point np = this.game.mapView.neighbor(p.x, p.y, i);
                if (np == null)
                    continue;
                u = this.game.findAnyAt(np);
                if (u != null && u.order != this.game.playerIndex) {
                    int cv = this.estimateCombatOdds(u, defender, np);
                    if (cv > 50) {
                        cv -= 47;
                        score -= cv / 4;
                    }
                }
                Terrain ja = this.game.mapView.tileAt(np.x, np.y);
                if (CaptureType.isCapture(unit.tile.stats.mode) && ja == Terrain.CITY) {
                    Unit u2 = this.game.findAnyAt(np);
                    Castle city = (Castle)u2;
                    if (city.order != this.game.playerIndex)
                        score += 10;
                }
            }
        } else if (ctype == -1) {
            // An own city with a capturer nearby costs 10 in place of neighbour scoring.
            score -= 10;
        }
        return score;

    }

    /**
     * Undoes the commitment an order added to its city: ARD_AR_LOAD subtracts the unit's remaining
     * health from nearArmies if the city still exists, and ARD_TR_WAIT subtracts it from
     * nearTroops only while the city is still ours, both floored at 0.
     */
    private void releaseLoadCommitment(Unit unit, Order order) {
        if (order.type == OrderType.ARD_AR_LOAD) {
            Castle city = this.game.getCity(order.state.secondaryId);
            if (city != null) {
                CityRecord cmap = this.cityStates.getOrCreate(order.state.secondaryId);
                cmap.stats.nearArmies = Math.max(cmap.stats.nearArmies - unit.remainingHealth(), 0);
            }
        } else if (order.type == OrderType.ARD_TR_WAIT) {
            Castle city = this.game.getCity(order.state.secondaryId);
            if (city != null && city.order == this.game.playerIndex) {
                CityRecord cmap = this.cityStates.getOrCreate(order.state.secondaryId);
                cmap.stats.nearTroops = Math.max(cmap.stats.nearTroops - unit.remainingHealth(), 0);
            }
        }
    }

    /**
     * Sets a patrol point on a ring around the unit, sized from what is left of path after
     * reaching its nearest landing spot. Returns without change when patrol is disabled, when
     * hitPoints*visibility/2 is 0, when no landing spot exists, or when the ring is empty or has
     * no positive weight.
     */
    private void assignPatrol(Unit unit, Order order, int path) {
        if (!this.taskEnabled[OrderType.ARD_PATROL.number])
            return;
        int landLegs = unit.tile.stats.hitPoints;
        int moves = unit.tile.stats.visibility;
        int maxpath = landLegs * moves;
        maxpath /= 2;
        if (maxpath == 0)
            return;
        Unit u = this.findNearestUnit(unit, unit.getPosition(), true);
        if (u == null)
            return;
        Point p = u.getPosition();
        // epath halves what is left of path after reaching the landing spot, less removeRowCount
        // for a carrier, and is capped at maxpath. Example: path 20, spot 4 away gives 8; a
        // carrier with removeRowCount 2 gives 6; maxpath 3*4/2 = 6 keeps 6.
        int epath = path - this.game.mapView.distance(unit.getPosition(), p);
        epath /= 2;
        if (u.tile == UnitType.CARRIER)
            epath -= unit.removeRowCount;
        epath = Math.min(epath, maxpath);
        Vector<Point> targets = this.game.mapView.ringAround(unit.getPosition(), epath);
        if (targets.size() == 0)
            return;
        WeightedTable table = new WeightedTable(targets.size(), this.game.vRand);
        // Only every fourth ring tile, from a random start among the first four, has a weight set.
        int targetIdx = Math.min(targets.size() - 1, this.game.nextRandom(4));
        while (targetIdx < targets.size()) {
            int mdist = 1000;
            for (int i = 0; i < this.game.spots.size(); ++i) {
                Unit u2 = this.game.spots.get(i);
                if (u2.tile == UnitType.CITY)
                    continue;
                int dist = this.game.mapView.distance(targets.get(targetIdx), u2.getPosition());
                mdist = Math.min(mdist, dist);
            }
            // Weight is 25 less the distance to the nearest non-city spot, at least 5, then cut to
            // the distance of the nearest existing patrol point, so a tile already patrolled gets
            // 0 and is not set. Example: a spot 8 away gives 17, a patrol point 3 away cuts it to
            // 3.
            int cscore = 25 - mdist;
            cscore = Math.max(5, cscore);
            // lower the weight of spots close to existing patrol targets
            this.updateCount += 1;
            Vector<Order> ords2 = this.orders.ofType(OrderType.ARD_PATROL);
            for (int i = 0; i < ords2.size(); ++i) {
                this.scanCount += 1;
                Order o2 = ords2.get(i);
                if (o2.type != OrderType.ARD_PATROL)
                    continue;
                int dist = this.game.mapView.distance(targets.get(targetIdx), o2.state.position);
                cscore = Math.min(cscore, dist);
            }
            if (cscore > 0)
                table.weights[targetIdx] = cscore;
            targetIdx += 4;
        }
        table.recomputeTotal();
        if (table.total <= 0)
            return;
        int target = table.pick();
        order.type = OrderType.ARD_PATROL;
        order.state.position.copyFrom(targets.get(target));
    }

    /**
     * Picks a city not ours for a loaded transport and a landing tile near it. Each city starts at
     * 300 less its distance, halved if inland, cut by other transports' ARD_TR_TGT orders, scaled
     * by its owner's influence and given a small random term; the best above 0 wins. Returns null
     * with no cities, no positive score or no landing tile.
     */
    private Target chooseTransportRoute(Unit unit) {
        if (this.game.cityList.size() == 0)
            return null;
        int bscore = 0;
        Castle best = null;
        for (int i = 0; i < this.game.cityList.size(); ++i) {
            Castle u = this.game.cityList.get(i);
            // skip our own cities
            if (u.order == this.game.playerIndex)
                continue;
            int range = 300 - this.game.mapView.distance(unit.getPosition(), u.getPosition());
            if (!this.game.mapView.isNextToSea(u.getPosition()))
                range /= 2;
            // Except for P_AI1, other transports' routes cut the score: the first one headed to a
            // different city on the same continent halves it, and one headed to this city halves
            // it, twice when nothing was halved before, then ends the scan. Example: 260 with
            // another transport bound here becomes 65.
            if (this.game.aiType != PlayerType.P_AI1) {
                boolean first = true;
                this.updateCount += 1;
                Vector<Order> ords = this.orders.ofType(OrderType.ARD_TR_TGT);
                for (int j = 0; j < ords.size(); ++j) {
                    this.scanCount += 1;
                    Order o = ords.get(j);
                    if (o.id == unit.groupId)
                        continue;
                    if (o.type != OrderType.ARD_TR_TGT)
                        continue;
                    if (o.state.route.index != u.groupId) {
                        if (!first)
                            continue;
                        int region = this.game.tileMap.getContinent(u.getPosition());
                        Castle u2 = (Castle)this.game.getUnit(o.state.route.index);
                        if (region != this.game.tileMap.getContinent(u2.getPosition()))
                            continue;
                        range /= 2;
                        first = false;
                        continue;
                    }
                    range /= 2;
                    if (!first)
                        break;
                    range /= 2;
                    break;
                }
            }
            // Owned cities scale by the owner's influence value over 10; unowned ones, order -1,
            // keep the raw value.
            if (u.order != -1)
                range = (range * this.game.influenceValues[u.order]) / 10;
            int score = range;
            score += this.game.nextRandom(4);
            if (score > bscore) {
                bscore = score;
                best = u;
            }
        }
        if (bscore == 0)
            return null;
        Point p = this.findSafeTile(unit, best.groupId);
        if (p == null)
            return null;
        Target goal = new Target();
        goal.index = best.groupId;
        goal.position.copyFrom(p);
        return goal;
    }

    /**
     * Order chooser for transports: carrying cargo to a target (ARD_TR_TGT), repair in a coastal
     * city, waiting at a coastal city where nearArmies exceeds nearTroops (ARD_TR_WAIT), meeting a
     * land unit on a coast (ARD_TR_COAST) and exploring, each replacing the pick only with a
     * higher score; ARD_RANDOM stays when nothing scores.
     */
    private void chooseDefaultOrder(Unit unit, Order order) {
        order.type = OrderType.ARD_RANDOM;
        int score = 0;
        // cargoDamage holds getCargoInfo for the unit and initialHop the remaining health less
        // that, the room left. Example: a cargo of 3 and a target 40 away score 3*30 - 40 = 50,
        // and the score is at least 1.
        int cargoDamage = this.game.getCargoInfo(unit);
        int initialHop = unit.remainingHealth() - cargoDamage;
        if (cargoDamage > 0 && this.taskEnabled[OrderType.ARD_TR_TGT.number]) {
            Target goal = this.chooseTransportRoute(unit);
            if (goal != null) {
                order.type = OrderType.ARD_TR_TGT;
                order.state.route.copyFrom(goal);
                score = cargoDamage * 30 - this.game.mapView.distance(unit.getPosition(), goal.position);
                score = Math.max(1, score);
            }
        }
        int repairGoal = -1;
        int repairHop = 0;
        if (this.taskEnabled[OrderType.ARD_REPAIR.number] && unit.damage > 0) {
            // Damage of at least half maxStrength, rounded up, widens the repair search to 200
            // tiles and disables exploring; lighter damage searches 50. Example: maxStrength 7
            // gives a threshold of 4.
            if (unit.damage >= (unit.tile.stats.maxStrength + 1) / 2) {
                this.taskEnabled[OrderType.ARD_EXPLORE.number] = false;
                repairGoal = 200;
                repairHop = 200;
            } else {
                repairGoal = 50;
                repairHop = 50;
            }
        }
        // With no room left, waiting and coastal pickups stay disabled until the next reset.
        if (initialHop <= 0) {
            this.taskEnabled[OrderType.ARD_TR_WAIT.number] = false;
            this.taskEnabled[OrderType.ARD_TR_COAST.number] = false;
        }
        for (int i = 0; i < this.game.cities.size(); ++i) {
            Castle u = this.game.cities.get(i);
            CityRecord cmap = this.cityStates.getOrCreate(u.groupId);
            if (!this.game.mapView.isNextToSea(u.getPosition()))
                continue;
            int dist0 = this.game.mapView.distance(unit.getPosition(), u.getPosition());
            // A coastal city inside the repair radius is considered only for repair, never for
            // waiting; each accepted repair shrinks the radius to that distance plus one.
            if (dist0 <= repairGoal) {
                int cscore = repairHop - dist0;
                cscore += this.game.nextRandom(2);
                if (cscore > score && this.game.tileMap.canMove(unit.getPosition(), u.getPosition(), unit.tile)) {
                    order.type = OrderType.ARD_REPAIR;
                    order.state.secondaryId = u.groupId;
                    repairGoal = Math.min(repairGoal, dist0 + 1);
                    score = cscore;
                }
                continue;
            }
            if (!this.taskEnabled[OrderType.ARD_TR_WAIT.number])
                continue;
            if ((cmap.stats.nearArmies - cmap.stats.nearTroops) <= 0)
                continue;
            // Waiting scores 10 plus 15 per unit of unmet demand the transport can hold, less
            // distance, plus random, at least 2. Example: demand 3, room 2, distance 12 gives 10 +
            // 30 - 12 = 28 before the random term.
            int cscore = 10;
            int ntroops = cmap.stats.nearArmies - cmap.stats.nearTroops;
            ntroops = Math.min(initialHop, ntroops);
            cscore += ntroops * 15;
            cscore -= dist0;
            cscore += this.game.nextRandom(10);
            cscore = Math.max(2, cscore);
            if (cscore <= score)
                continue;
            if (!this.game.tileMap.canMove(unit.getPosition(), u.getPosition(), unit.tile))
                continue;
            order.type = OrderType.ARD_TR_WAIT;
            order.state.secondaryId = u.groupId;
            score = cscore;
        }
        // Coastal pickups are looked at only while the best score is under 30. A land unit's
        // ARD_AR_COAST order qualifies when the transport has room for its movement value, no
        // other unit's ARD_TR_COAST order names it, and the transport can reach the order's
        // destination tile.
        if (this.taskEnabled[OrderType.ARD_TR_COAST.number] && score < 30) {
            this.updateCount += 1;
            Vector<Order> ords = this.orders.ofType(OrderType.ARD_AR_COAST);
            for (int i = 0; i < ords.size(); ++i) {
                this.scanCount += 1;
                Order o = ords.get(i);
                Unit u0 = null;
                boolean goodGo = false;
                u0 = this.game.getArmy(o.id);
                if (o.type == OrderType.ARD_AR_COAST && initialHop >= u0.tile.stats.movement) {
                    goodGo = true;
                    this.updateCount += 1;
                    for (int j = 0; j < ords.size(); ++j) {
                        this.scanCount += 1;
                        Order o2 = ords.get(j);
                        if (o2.type != OrderType.ARD_TR_COAST)
                            continue;
                        if (o2.id == unit.groupId)
                            continue;
                        if (o2.state.projectId != o.id)
                            continue;
                        goodGo = false;
                        break;
                    }
                }
                if (!goodGo)
                    continue;
                int cscore = 25 - this.game.mapView.distance(unit.getPosition(), u0.getPosition());
                cscore += this.game.nextRandom(10);
                cscore = Math.max(2, cscore);
                if (cscore <= score)
                    continue;
                if (!this.game.tileMap.canMove(unit.getPosition(), o.state.moves.destination, unit.tile)) {
                    continue;
                }
                order.type = OrderType.ARD_TR_COAST;
                order.state.projectId = o.id;
                score = cscore;
            }
        }
        // Exploring is taken only when nothing scored at least 1.
        if (this.taskEnabled[OrderType.ARD_EXPLORE.number] && score < 1) {
            Point p = this.game.findBlankTileNear(unit, 0);
            if (p != null) {
                this.game.log(" Unexplored loc @ " + (int) p.x + ", " + (int) p.y);
                order.type = OrderType.ARD_EXPLORE;
                order.state.position.copyFrom(p);
            }
        }
    }

    /**
     * Prepares a unit's update: on a new unit or tile it resets the task flags and disables those
     * that cannot apply, then keeps the stored order or replaces it through decideOrder. An
     * ARD_DISBAND order returns at once, left for executeOrder to carry out.
     */
    private void beginUnitTurn(Unit unit) {
        Order ord0 = this.orders.getOrCreate(unit.groupId).copy();
        if (ord0.type == OrderType.ARD_DISBAND) {
            return;
        }
        Point p1 = unit.getPosition();
        if (this.lastUnitId != unit.groupId || this.lastPosition == null || !this.lastPosition.sameAs(p1)) {
            Player p0 = this.game.players.get(this.game.playerIndex);
            // For a P_AI3 player the movement manager is given the unit and its current order
            // before the flags are reset.
            if (p0.race == PlayerType.P_AI3)
                this.game.movementManager.moveUnit(unit, ord0);
            this.resetTaskFlags();
            if (this.game.countArmies(UnitType.TRANSPORT) == 0) {
                this.taskEnabled[OrderType.ARD_AR_LOAD.number] = false;
                this.taskEnabled[OrderType.ARD_AR_COAST.number] = false;
            }
            if (this.game.gameType == GameMode.BASIC) {
                this.taskEnabled[OrderType.ARD_EXPLORE.number] = false;
                this.taskEnabled[OrderType.ARD_PATROL.number] = false;
            }
            this.lastUnitId = unit.groupId;
            this.lastPosition = p1;
        }
        Unit home = this.game.findUnit(unit.homeId, false);
        // A real task is kept unless nextRandom(10) returns 0, provided the unit's home is missing
        // or a city and the task type is still enabled. Keeping it clears that flag, so a second
        // call for the same unit on the same tile replaces the order unless the flags were reset
        // in between.
        if (ord0.type != OrderType.ARD_RANDOM && ord0.type != OrderType.ARD_NONE && (home == null || home.tile == UnitType.CITY) && this.taskEnabled[ord0.type.number] && this.game.nextRandom(10) != 0) {
            this.taskEnabled[ord0.type.number] = false;
        } else {
            this.cancelUnitOrder(unit);
            this.decideOrder(unit, ord0);
        }
    }

    /**
     * Order chooser for land units. Each accepted candidate shrinks the search radii (repairGoal,
     * loadGoal, attackGoal, baseGoal) for the rest, so later candidates must be both closer and
     * better. A radius of -1 means that task is disabled, and Math.min keeps it at -1 whatever is
     * found.
     */
    private void chooseLandOrder(Unit unit, Order order) {
        order.type = OrderType.ARD_RANDOM;
        int score = 0;
        int repairGoal = this.taskEnabled[OrderType.ARD_REPAIR.number] && unit.damage != 0 ? 20 : -1;
        int loadGoal = this.taskEnabled[OrderType.ARD_AR_LOAD.number] ? 25 : -1;
        int attackGoal;
        if (this.taskEnabled[OrderType.ARD_ATTCITY.number])
            attackGoal = 50;
        else
            attackGoal = -1;
        int baseGoal;
        if (this.taskEnabled[OrderType.ARD_ABASE.number])
            baseGoal = 50;
        else
            baseGoal = -1;
        Point p = unit.getPosition();
        // A unit riding a transport whose target is more than 1 tile off stays aboard (ARD_TRANS)
        // with score 100, and the attack radius is cut to that distance less one.
        Unit home = this.game.getUnit(unit.homeId);
        if (home != null && home.tile == UnitType.TRANSPORT) {
            Order homeOrder = this.orders.getOrCreate(unit.homeId);
            int routeDist = this.game.mapView.distance(p, homeOrder.state.route.position);
            if (homeOrder.type == OrderType.ARD_TR_TGT && routeDist > 1) {
                order.type = OrderType.ARD_TRANS;
                score = 100;
                attackGoal = Math.min(attackGoal, routeDist - 1);
            }
        }
        for (int i = 0; i < this.game.cityList.size(); ++i) {
            Castle u = this.game.cityList.get(i);
            CityRecord cmap = this.cityStates.getOrCreate(u.groupId);
            Point p2 = u.getPosition();
            int dist0 = this.game.mapView.distance(p, p2);
            // baseGoal tracks the distance to the nearest own city, which decides later whether
            // ARD_ABASE applies.
            if (u.order == this.game.playerIndex) {
                if (dist0 < baseGoal) {
                    baseGoal = dist0;
                }
                // Repair in an own city scores 200 - 2*distance, for example 184 at 8 tiles;
                // choosing it blocks loading (loadGoal 0) and cuts the attack radius to a third of
                // that distance.
                if (dist0 <= repairGoal) {
                    int cscore;
                    cscore = 200 - dist0 * 2;
                    cscore += this.game.nextRandom(2);
                    if (cscore > score && this.game.tileMap.canMove(unit.getPosition(), u.getPosition(), unit.tile)) {
                        order.type = OrderType.ARD_REPAIR;
                        order.state.secondaryId = u.groupId;
                        repairGoal = Math.min(repairGoal, dist0 + 1);
                        loadGoal = 0;
                        attackGoal = Math.min(attackGoal, dist0 / 3);
                        score = cscore;
                    }
                } else if (this.game.mapView.isNextToSea(u.getPosition()) && dist0 <= loadGoal && (this.game.countArmies(UnitType.TRANSPORT) != 0 || u.primaryTile == UnitType.TRANSPORT && u.trainTurns < 10)) {
                    int cscore;
                    cscore = 35 - dist0;
                    cscore += this.game.nextRandom(5);
                    if (cmap.stats.nearArmies > 0) {
                        cscore += 15;
                    }
                    if (cscore > score && this.game.tileMap.canMove(unit.getPosition(), u.getPosition(), unit.tile)) {
                        order.type = OrderType.ARD_AR_LOAD;
                        order.state.secondaryId = u.groupId;
                        repairGoal = Math.min(repairGoal, (3 * dist0) + 1);
                        loadGoal = Math.min(loadGoal, dist0 + 5);
                        attackGoal = Math.min(attackGoal, dist0 * 2);
                        score = cscore;
                    }
                }
            } else if (dist0 <= attackGoal) {
                // Attacking a city not ours scores 200 - distance, scaled by owner influence, less
                // 4 for each other unit already attacking it except for P_AI1. Example: 12 away,
                // random 0, influence 8 gives 188*8/10 = 150; two other attackers make it 142.
                int cscore = 200 - dist0;
                cscore += this.game.nextRandom(2);
                if (u.order != -1)
                    cscore = (cscore * this.game.influenceValues[u.order]) / 10;
                if (this.game.aiType != PlayerType.P_AI1) {
                    this.updateCount += 1;
                    Vector<Order> ords2 = this.orders.ofType(OrderType.ARD_ATTCITY);
                    for (int j = 0; j < ords2.size(); ++j) {
                        this.scanCount += 1;
                        Order o = ords2.get(j);
                        if (o.id == unit.groupId)
                            continue;
                        if (o.type != OrderType.ARD_ATTCITY)
                            continue;
                        if (o.state.secondaryId != u.groupId)
                            continue;
                        cscore -= 4;
                    }
                }
                if (cscore > score && this.game.tileMap.canMove(unit.getPosition(), u.getPosition(), unit.tile)) {
                    order.type = OrderType.ARD_ATTCITY;
                    order.state.secondaryId = u.groupId;
                    order.state.position.copyFrom(u.getPosition());
                    repairGoal = Math.min(repairGoal, dist0);
                    attackGoal = Math.min(attackGoal, dist0 + 10);
                    loadGoal = 0;
                    score = cscore;
                }
            }
        }
        // Unit attacks search out to 50 when the city attack radius was disabled. Each non-city
        // spot scores its attackTable value less distance plus random, scaled by influence and
        // halved for each other unit already targeting it.
        if (this.taskEnabled[OrderType.ARD_ATTUNIT.number]) {
            if (attackGoal == -1) {
                attackGoal = 50;
            }
            for (int i = 0; i < this.game.spots.size(); ++i) {
                Unit u2 = this.game.spots.get(i);
                if (u2.tile == UnitType.CITY)
                    continue;
                int dist1 = this.game.mapView.distance(unit.getPosition(), u2.getPosition());
                if (dist1 > attackGoal)
                    continue;
                int attackValue = this.attackTable.get(unit.tile).get(u2.tile);
                int cscore = attackValue;
                cscore -= dist1;
                cscore += this.game.nextRandom(10);
                if (u2.order != -1)
                    cscore = (cscore * this.game.influenceValues[u2.order]) / 10;
                if (this.game.aiType != PlayerType.P_AI1) {
                    this.updateCount += 1;
                    Vector<Order> ords2 = this.orders.ofType(OrderType.ARD_ATTUNIT);
                    for (int j = 0; j < ords2.size(); ++j) {
                        this.scanCount += 1;
                        Order o = ords2.get(j);
                        if (o.id == unit.groupId)
                            continue;
                        if (o.state.projectId != u2.groupId)
                            continue;
                        if (o.type != OrderType.ARD_ATTUNIT)
                            continue;
                        cscore /= 2;
                    }
                }
                if (cscore > score && this.game.tileMap.canMove(unit.getPosition(), u2.getPosition(), unit.tile)) {
                    order.type = OrderType.ARD_ATTUNIT;
                    order.state.position.copyFrom(u2.getPosition());
                    order.state.projectId = u2.groupId;
                    // For example, attackValue 80 at distance 10 caps later searches at 40. High-value
                    // targets allow a wider search.
                    attackGoal = Math.min(attackGoal, dist1 + 110 - attackValue);
                    score = cscore;
                }
            }
        }
        // Infantry more than 6 tiles, or armour more than 15, from the nearest own city, standing
        // on clear terrain and with nextRandom(50) at least the score, also measures air bases; if
        // still that far it takes ARD_ABASE and returns, overriding any earlier pick. A baseGoal
        // of -1 fails these tests. Example: infantry 9 from a city but 4 from an air base does not
        // switch.
        if ((unit.tile == UnitType.INFANTRY && baseGoal > 6 || unit.tile == UnitType.ARMOR && baseGoal > 15) && this.game.nextRandom(50) >= score && this.game.mapView.tileAt(unit.getPosition().x, unit.getPosition().y) == Terrain.CLEAR) {
            for (int i = 0; i < this.game.armies.size(); ++i) {
                Unit u3 = this.game.armies.get(i);
                if (u3.tile != UnitType.AIRBASE)
                    continue;
                int dist1 = this.game.mapView.distance(u3.getPosition(), unit.getPosition());
                if (dist1 < baseGoal) {
                    baseGoal = dist1;
                }
            }
            if (unit.tile == UnitType.INFANTRY && baseGoal > 6 || unit.tile == UnitType.ARMOR && baseGoal > 15) {
                order.type = OrderType.ARD_ABASE;
                return;
            }
        }
        // A unit aboard a transport stays aboard unless it found something scoring 50 or more that
        // is not a load order.
        if (home != null && home.tile == UnitType.TRANSPORT && (score < 50 || order.type == OrderType.ARD_AR_LOAD)) {
            order.type = OrderType.ARD_TRANS;
            score = 100;
        }
        // Exploring replaces any pick, ARD_TRANS included, when nextRandom(50) is at least the
        // score; no position is set for it.
        if (this.taskEnabled[OrderType.ARD_EXPLORE.number] && this.game.nextRandom(50) >= score) {
            order.type = OrderType.ARD_EXPLORE;
        }

        // With transports in play and nothing chosen, the unit takes a coastal pickup: it walks to
        // the pair's first tile and a transport later sails to the second.
        if (order.type == OrderType.ARD_RANDOM && this.game.countArmies(UnitType.TRANSPORT) > 0 && this.taskEnabled[OrderType.ARD_AR_COAST.number]) {
            Pair pair = this.game.findTargetPair(unit.getPosition(), unit.tile);
            if (pair != null) {
                order.type = OrderType.ARD_AR_COAST;
                order.state.moves.origin.copyFrom((Point) pair.first);
                order.state.moves.destination.copyFrom((Point) pair.second);
            }
        }
    }

    /**
     * Marks up to tbd units for disbanding, lowest grade first. Candidates are units with no
     * children whose order is ARD_AR_LOAD, ARD_AR_COAST, ARD_RANDOM, ARD_NONE or ARD_PATROL and
     * that have no non-city spot within 2 tiles.
     */
    private void disbandWeakest(int tbd) {
        if (tbd == 0)
            return;
        Vector<Pair> candidates = new Vector<Pair>();
        this.updateCount += 1;
        Vector<Order> ords = this.orders.getOrders();
        candidateScanning:
        for (int i = 0; i < ords.size(); ++i) {
            this.scanCount += 1;
            Order o = ords.get(i);
            Unit u = this.game.getArmy(o.id);
            if (u.hasChildren())
                continue;
            // Base value strength/5 + 100, cut to 4/5 for loading, 1/2 for coastal pickup and 1/4
            // for idle orders, then raised by half for units tied to a project. Example: strength
            // 50 gives 110, idle 27, with a project 40.
            int cscores = this.game.unitStrength(u) / 5 + 100;
            if (o.type == OrderType.ARD_AR_LOAD) {
                cscores = (4 * cscores) / 5;
            } else if (o.type == OrderType.ARD_AR_COAST) {
                cscores /= 2;
            } else if (o.type == OrderType.ARD_RANDOM || o.type == OrderType.ARD_NONE) {
                cscores /= 4;
            } else if (o.type != OrderType.ARD_PATROL) {
                // dont 'disband' any other sort of order
                continue candidateScanning;
            }

            if (o.pieceIndex != -1) {
                cscores = (cscores * 3) / 2;
            }
            // The grade grows with the unitCounts entry for the type and with the army count and
            // falls with surplusUnits and how many armies of that type exist, capped at 20000.
            int grade = this.game.unitCounts.get(u.tile);
            grade = grade * cscores * this.game.armies.size();
            grade /= this.game.surplusUnits * (this.game.countArmies(u.tile) + 1);
            grade = Math.min(20000, grade);
            // and only if sufficient distance from enemy units
            Point p = u.getPosition();
            int mindist = 1000;
            for (int j = 0; j < this.game.spots.size(); ++j) {
                Unit u2 = this.game.spots.get(j);
                if (u2.tile == UnitType.CITY)
                    continue;
                int dist0 = this.game.mapView.distance(p, u2.getPosition());
                mindist = Math.min(dist0, mindist);
                if (mindist <= 2)
                    break;
            }
            // Units far from every spot are graded lower and so go first: beyond 20 tiles the
            // grade is scaled by 20/(mindist+1). Example: 30 tiles turns 310 into 200. With no
            // spot at all, mindist stays 1000 and is not scaled.
            if (mindist < 1000 && mindist > 20)
                grade = (20 * grade) / (mindist + 1);
            if (mindist > 2) {
                candidates.add(new Pair(o.id, grade));
            }
        }
        // Each round removes the lowest grade; among equal grades the earliest one stays chosen.
        // The loop stops early when candidates run out.
        while (tbd > 0) {
            if (candidates.size() <= 0)
                return;
            Pair best = candidates.get(0);
            int index = 0;
            for (int i = 1; i < candidates.size(); ++i) {
                Pair cand = candidates.get(i);
                if (((Integer)cand.second).intValue() >= ((Integer)best.second).intValue())
                    continue;
                best = cand;
                index = i;
            }
            candidates.remove(index);
            this.setOrder(((Integer)best.first).intValue(), OrderType.ARD_DISBAND);
            tbd--;
        }
    }

    /**
     * Order chooser for air units. range is removeRowCount times visibility plus removeColCount,
     * the same fuel measure tryTacticalOverride uses, and a spot counts only when going there and
     * on to the landing spot nearest it fits within range.
     */
    private void chooseAirOrder(Unit unit, Order order) {
        int range = unit.removeRowCount * unit.tile.stats.visibility + unit.removeColCount;
        order.type = OrderType.ARD_RANDOM;
        int score = 0;
        for (int i = 0; i < this.game.spots.size(); ++i) {
            Unit u = this.game.spots.get(i);
            int dist0 = this.game.mapView.distance(unit.getPosition(), u.getPosition());
            // is target within range
            if (dist0 >= range)
                continue;
            // is there somewhere to land after
            Unit u2 = this.findNearestUnit(unit, u.getPosition(), true);
            if (u2 == null)
                continue;
            int dist1 = this.game.mapView.distance(u.getPosition(), u2.getPosition());
            if (dist0 + dist1 > range)
                continue;
            // Non-city targets score the attackTable value less distance plus random, scaled by
            // influence and halved per other attacker; the halving is skipped in BASIC mode.
            if (u.tile != UnitType.CITY) {
                if (!this.taskEnabled[OrderType.ARD_ATTUNIT.number])
                    continue;
                int cscore = this.attackTable.get(unit.tile).get(u.tile) - dist0;
                cscore += this.game.nextRandom(5);
                if (u.order != -1)
                    cscore = (cscore * this.game.influenceValues[u.order]) / 10;
                if (this.game.gameType != GameMode.BASIC) {
                    this.updateCount += 1;
                    Vector<Order> ords2 = this.orders.ofType(OrderType.ARD_ATTUNIT);
                    for (int j = 0; j < ords2.size(); ++j) {
                        this.scanCount += 1;
                        Order o2 = ords2.get(j);
                        if (o2.id == unit.groupId)
                            continue;
                        if (o2.type != OrderType.ARD_ATTUNIT)
                            continue;
                        if (o2.state.projectId != u.groupId)
                            continue;
                        cscore /= 2;
                    }
                }
                if (cscore > score) {
                    order.type = OrderType.ARD_ATTUNIT;
                    order.state.position.copyFrom(u.getPosition());
                    order.state.projectId = u.groupId;
                    score = cscore;
                }
            } else {
                // Cities are attacked only when the random-and-odds value from
                // estimateCityAttackOdds is positive; the score is then the CITY entry of
                // attackTable less distance plus that value, halved per other attacker except for
                // P_AI1, scaled by influence. Example: fighter entry 25, distance 6, value 20
                // gives 39.
                Castle u2c = (Castle)u;
                if (this.taskEnabled[OrderType.ARD_ATTCITY.number]) {
                    int cscore = this.game.nextRandom(20) - 65;
                    cscore += (this.game.aggression / 5);
                    cscore += this.estimateCityAttackOdds(unit.tile, u2c);
                    if (cscore <= 0)
                        continue;
                    int ascore = this.attackTable.get(unit.tile).get(UnitType.CITY);
                    ascore -= dist0;
                    ascore += cscore;
                    if (this.game.aiType != PlayerType.P_AI1) {
                        this.updateCount += 1;
                        Vector<Order> ords2 = this.orders.ofType(OrderType.ARD_ATTCITY);
                        for (int j = 0; j < ords2.size(); ++j) {
                            this.scanCount += 1;
                            Order o2 = ords2.get(j);
                            if (o2.id == unit.groupId)
                                continue;
                            if (o2.type != OrderType.ARD_ATTCITY)
                                continue;
                            if (o2.state.secondaryId != u2c.groupId)
                                continue;
                            ascore /= 2;
                        }
                    }
                    if (u2c.order != -1)
                        ascore = (this.game.influenceValues[u2c.order] * ascore) / 10;
                    if (ascore > score) {
                        order.type = OrderType.ARD_ATTCITY;
                        order.state.secondaryId = u2c.groupId;
                        score = ascore;
                    }
                } else {
                    // With city attacks disabled, the unit may fly to a city instead: 5 -
                    // distance/4 plus random, set to 0 when another unit already has that
                    // destination, except for P_AI1.
                    if (!this.taskEnabled[OrderType.ARD_MOVELOC.number])
                        continue;
                    int cscore = 5;
                    cscore -= dist0 / 4;
                    cscore += this.game.nextRandom(2);
                    if (this.game.aiType != PlayerType.P_AI1) {
                        this.updateCount += 1;
                        Vector<Order> ords2 = this.orders.ofType(OrderType.ARD_MOVELOC);
                        for (int j = 0; j < ords2.size(); ++j) {
                            this.scanCount += 1;
                            Order o2 = ords2.get(j);
                            if (o2.id == unit.groupId)
                                continue;
                            if (o2.type != OrderType.ARD_MOVELOC)
                                continue;
                            if (!o2.state.position.sameAs(u2c.getPosition()))
                                continue;
                            cscore = 0;
                            break;
                        }
                    }
                    if (cscore > score) {
                        order.type = OrderType.ARD_MOVELOC;
                        order.state.position.copyFrom(u2c.getPosition());
                        score = cscore;
                    }
                }
            }
        }
        // Exploring within range replaces the pick when nextRandom(50) is at least the score, and
        // then scores 40 less its distance.
        if (this.taskEnabled[OrderType.ARD_EXPLORE.number] && this.game.nextRandom(50) >= score) {
            Point p = this.game.findBlankTileNear(unit, range);
            if (p != null) {
                order.type = OrderType.ARD_EXPLORE;
                order.state.position.copyFrom(p);
                score = 40 - this.game.mapView.distance(unit.getPosition(), p);
            }
        }
        // With still no score, a unit whose home is a carrier patrols around; others get a move
        // target and then also patrol when still on ARD_RANDOM, or when nextRandom(5) returns 0
        // unless heading to a carrier, which can replace that target.
        if (score == 0) {
            Unit home = this.game.getUnit(unit.homeId);
            if (home != null && home.tile == UnitType.CARRIER) {
                this.assignPatrol(unit, order, range);
            } else {
                this.assignMoveTarget(unit, order, range);
                Unit uNew = this.game.getUnit(order.state.projectId);
                if (order.type != OrderType.ARD_MOVEUNI || uNew == null || uNew.tile != UnitType.CARRIER) {
                    if (this.game.nextRandom(5) == 0 || order.type == OrderType.ARD_RANDOM) {
                        this.assignPatrol(unit, order, range);
                    }
                }
            }
        }
    }

    /**
     * Carries out one step of the stored order. true asks updateUnit for another pass, deciding
     * anew first if the order is now ARD_NONE; false ends the unit's update. Finished or
     * impossible orders are set to ARD_NONE and return true.
     */
    private boolean executeOrder(Unit unit) {
        boolean done = false;
        Order order = this.orders.getOrCreate(unit.groupId).copy();
        this.game.log("processing order " + order.type.name() + " gid " + unit.groupId + " ( " + unit.tile.name() + " )");
        // ARD_NONE does nothing and returns false.
        if (order.type == OrderType.ARD_NONE) {
            // will get new order
        } else if (order.type == OrderType.ARD_ABASE) {
            // Air-base building issues ORD_MORPH after clearing the AI order.
            this.cancelUnitOrder(unit);
            com.branetor.b.b.b.order.Order aOrder = new com.branetor.b.b.b.order.Order(com.branetor.b.b.b.order.OrderType.ORD_MORPH);
            done = this.game.orderUnit(unit, aOrder);
        } else if (order.type == OrderType.ARD_DISBAND) {
            // The unit is gone after disband, so false is returned.
            this.cancelUnitOrder(unit);
            this.game.disband(unit);
        } else if (order.type == OrderType.ARD_RANDOM) {
            // Random moves clear the AI order first, so after they succeed the next pass picks a
            // new one.
            this.cancelUnitOrder(unit);
            done = this.moveRandomly(unit, order);
        } else if (order.type == OrderType.ARD_EXPLORE) {
            // Passing the unit's own position makes tryTacticalOverride use direction 8, so no
            // neighbour counts as the intended step; patrol, repair and the transport orders below
            // do the same.
            BoolPair pair2 = this.tryTacticalOverride(unit, order, unit.getPosition());
            if (pair2.first) {
                done = pair2.second;
            } else {
                com.branetor.b.b.b.order.Order order2 = new com.branetor.b.b.b.order.Order(com.branetor.b.b.b.order.OrderType.ORD_EXPLORE);
                done = this.game.orderUnit(unit, order2);
            }
        } else if (order.type == OrderType.ARD_PATROL) {
            BoolPair pair2 = this.tryTacticalOverride(unit, order, unit.getPosition());
            if (pair2.first) {
                done = pair2.second;
            } else if (unit.getPosition().sameAs(order.state.position)) {
                this.cancelUnitOrder(unit);
                done = true;
            } else {
                com.branetor.b.b.b.order.Order order2 = new com.branetor.b.b.b.order.Order(com.branetor.b.b.b.order.OrderType.ORD_MOVE_TO);
                order2.xLocation = order.state.position.x;
                order2.yLocation = order.state.position.y;
                done = this.game.orderUnit(unit, order2);
            }
        } else if (order.type == OrderType.ARD_MOVELOC) {
            // A destination within 1 tile counts as reached.
            if (this.game.mapView.distance(order.state.position, unit.getPosition()) <= 1) {
                this.cancelUnitOrder(unit);
                done = true;
            } else {
                com.branetor.b.b.b.order.Order order2 = new com.branetor.b.b.b.order.Order(com.branetor.b.b.b.order.OrderType.ORD_MOVE_TO);
                order2.xLocation = order.state.position.x;
                order2.yLocation = order.state.position.y;
                BoolPair pair2 = this.tryTacticalOverride(unit, order, order.state.position);
                if (pair2.first) {
                    done = pair2.second;
                } else {
                    done = this.game.orderUnit(unit, order2);
                }
            }
        } else if (order.type == OrderType.ARD_ATTCITY) {
            Castle u2 = this.game.findCityById(order.state.secondaryId);
            if (u2 == null) {
                this.cancelUnitOrder(unit);
                done = true;
            } else {
                Point p2 = u2.getPosition();
                BoolPair pair2 = this.tryTacticalOverride(unit, order, p2);
                if (pair2.first) {
                    done = pair2.second;
                } else {
                    com.branetor.b.b.b.order.Order order2 = new com.branetor.b.b.b.order.Order(com.branetor.b.b.b.order.OrderType.ORD_MOVE_TO);
                    order2.xLocation = p2.x;
                    order2.yLocation = p2.y;
                    done = this.game.orderUnit(unit, order2);
                }
            }
        } else if (order.type == OrderType.ARD_ATTUNIT) {
            Unit u2 = this.game.findUnit(order.state.projectId, false);
            if (u2 == null) {
                this.cancelUnitOrder(unit);
                done = true;
            } else if (this.game.mapView.distance(u2.getPosition(), unit.getPosition()) > unit.removeColCount + unit.tile.stats.visibility) {
                this.cancelUnitOrder(unit);
                done = true;
            } else {
                Point p2 = u2.getPosition();
                BoolPair pair2 = this.tryTacticalOverride(unit, order, p2);
                if (pair2.first) {
                    done = pair2.second;
                } else {
                    com.branetor.b.b.b.order.Order order2 = new com.branetor.b.b.b.order.Order(com.branetor.b.b.b.order.OrderType.ORD_MOVE_TO);
                    order2.xLocation = p2.x;
                    order2.yLocation = p2.y;
                    done = this.game.orderUnit(unit, order2);
                }
            }
        } else if (order.type == OrderType.ARD_MOVEUNI) {
            Unit u2 = this.game.getArmy(order.state.projectId);
            if (u2 == null) {
                this.cancelUnitOrder(unit);
                done = true;
            } else {
                Point p1 = unit.getPosition();
                Point p2 = u2.getPosition();
                if (p1.sameAs(p2)) {
                    this.cancelUnitOrder(unit);
                    done = true;
                } else {
                    BoolPair pair2 = this.tryTacticalOverride(unit, order, p2);
                    if (pair2.first) {
                        done = pair2.second;
                    } else {
                        com.branetor.b.b.b.order.Order order2 = new com.branetor.b.b.b.order.Order(com.branetor.b.b.b.order.OrderType.ORD_MOVE_TO);
                        order2.xLocation = p2.x;
                        order2.yLocation = p2.y;
                        done = this.game.orderUnit(unit, order2);
                    }
                }
            }
        } else if (order.type == OrderType.ARD_REPAIR) {
            BoolPair pair2 = this.tryTacticalOverride(unit, order, unit.getPosition());
            if (pair2.first) {
                done = pair2.second;
            } else {
                Castle u1 = this.game.getCity(order.state.secondaryId);
                if (u1 == null) {
                    this.cancelUnitOrder(unit);
                    done = true;
                } else {
                    Point p1 = unit.getPosition();
                    Point p2 = u1.getPosition();
                    if (p1.sameAs(p2)) {
                        // Resting is ordered on every pass spent on the city; until the unit's own
                        // order clears, false ends this update and the AI order stays.
                        com.branetor.b.b.b.order.Order order2 = new com.branetor.b.b.b.order.Order(com.branetor.b.b.b.order.OrderType.ORD_FULL_REST);
                        this.game.orderUnit(unit, order2);

                        if (unit.details.orderType == com.branetor.b.b.b.order.OrderType.ORD_NO_ORDER) { // check repair is finished
                            this.cancelUnitOrder(unit);
                            done = true;
                        }
                    } else {
                        com.branetor.b.b.b.order.Order order2 = new com.branetor.b.b.b.order.Order(com.branetor.b.b.b.order.OrderType.ORD_MOVE_TO);
                        order2.xLocation = p2.x;
                        order2.yLocation = p2.y;
                        done = this.game.orderUnit(unit, order2);
                    }
                }
            }
        } else if (order.type == OrderType.ARD_AR_LOAD) {
            Castle u1 = this.game.getCity(order.state.secondaryId);
            if (u1 == null) {
                this.cancelUnitOrder(unit);
                done = true;
            } else {
                Point p1 = u1.getPosition();
                Point p3 = unit.getPosition();
                BoolPair pair2 = this.tryTacticalOverride(unit, order, p1);
                if (pair2.first) {
                    done = pair2.second;
                } else {
                    // count sums the movement values of transports homed at the city and of
                    // transports waiting for it (ARD_TR_WAIT) within 8 tiles; needed sums those of
                    // the other land units homed there.
                    int count = 0;
                    int needed = 0;
                    for (int i = 0; i < this.game.armies.size(); ++i) {
                        Unit u2 = this.game.armies.get(i);
                        if (u2.tile == UnitType.TRANSPORT) {
                            if (u2.homeId == u1.groupId) {
                                count += u2.tile.stats.movement;
                            } else {
                                Order o2 = this.orders.getOrCreate(u2.groupId);
                                if (o2 == null)
                                    continue;
                                if (o2.type != OrderType.ARD_TR_WAIT)
                                    continue;
                                if (o2.state.secondaryId != u1.groupId)
                                    continue;
                                Point p2 = u2.getPosition();
                                int cdist = this.game.mapView.distance(p1, p2);
                                if (cdist >= 8)
                                    continue;
                                count += u2.tile.stats.movement;
                            }
                        } else {
                            if (u2.homeId != u1.groupId)
                                continue;
                            if (u2.tile.stats.domain != Domain.LAND)
                                continue;
                            if (u2.groupId == unit.groupId)
                                continue;
                            needed += u2.tile.stats.movement;
                        }
                    }

                    // When the transports cannot take more than the units already waiting and the
                    // unit is within 3 tiles, it wanders nearby; otherwise it heads to the city,
                    // and once there it returns false and waits.
                    if (count <= needed && this.game.mapView.distance(p3, p1) <= 3) {
                        done = this.moveRandomly(unit, order);
                    } else {
                        if (!p3.sameAs(p1)) {
                            com.branetor.b.b.b.order.Order order2 = new com.branetor.b.b.b.order.Order(com.branetor.b.b.b.order.OrderType.ORD_MOVE_TO);
                            order2.xLocation = p1.x;
                            order2.yLocation = p1.y;
                            done = this.game.orderUnit(unit, order2);
                        }
                    }
                }
            }
        } else if (order.type == OrderType.ARD_AR_COAST) {
            // A unit whose home is a transport has already boarded, so its pickup order ends.
            if (unit.homeId != -1 && this.game.getUnit(unit.homeId).tile == UnitType.TRANSPORT) {
                this.cancelUnitOrder(unit);
                done = true;
            } else {
                Point p0 = unit.getPosition();
                BoolPair pair2 = this.tryTacticalOverride(unit, order, p0);
                if (pair2.first) {
                    done = pair2.second;
                } else {
                    // Boards the first adjacent transport, other than itself, whose cargo plus
                    // this unit's movement value fits its remaining health; otherwise it walks to
                    // the pickup origin and, once there, returns false to wait.
                    for (int i = 0; i < this.game.armies.size(); ++i) {
                        Unit u1 = this.game.armies.get(i);
                        if (u1.groupId == unit.groupId)
                            continue;
                        if (u1.tile != UnitType.TRANSPORT)
                            continue;
                        Point p1 = u1.getPosition();
                        int cdist = this.game.mapView.distance(p0, p1);
                        if (cdist != 1)
                            continue;
                        int ncap = this.game.getCargoInfo(u1);
                        ncap += unit.tile.stats.movement;
                        if (ncap > u1.remainingHealth())
                            continue;
                        com.branetor.b.b.b.order.Order aOrder = new com.branetor.b.b.b.order.Order(com.branetor.b.b.b.order.OrderType.ORD_MOVE_TO);
                        aOrder.xLocation = p1.x;
                        aOrder.yLocation = p1.y;
                        done = this.game.orderUnit(unit, aOrder);
                        return done;
                    }
                    if (!p0.sameAs(order.state.moves.origin)) {
                        com.branetor.b.b.b.order.Order aOrder = new com.branetor.b.b.b.order.Order(com.branetor.b.b.b.order.OrderType.ORD_MOVE_TO);
                        aOrder.xLocation = order.state.moves.origin.x;
                        aOrder.yLocation = order.state.moves.origin.y;
                        done = this.game.orderUnit(unit, aOrder);
                    }
                }
            }
        } else if (order.type == OrderType.ARD_TR_COAST) {
            Unit u2 = this.game.getArmy(order.state.projectId);
            if (u2 == null) {
                this.cancelUnitOrder(unit);
                done = true;
            } else {
                Point p0 = unit.getPosition();
                BoolPair pair2 = this.tryTacticalOverride(unit, order, p0);
                if (pair2.first) {
                    done = pair2.second;
                } else {
                    Order o2 = this.orders.getOrCreate(u2.groupId);
                    // The pickup ends when the land unit's order is no longer ARD_AR_COAST or the
                    // room left (fuel less cargo) no longer fits it; otherwise the transport sails
                    // to the meeting tile and returns false once there.
                    if (o2 == null || o2.type != OrderType.ARD_AR_COAST || unit.tile.stats.fuel - this.game.getCargoInfo(unit) < u2.tile.stats.movement) {
                        this.cancelUnitOrder(unit);
                        done = true;
                    } else {
                        if (!p0.sameAs(o2.state.moves.destination)) {
                            com.branetor.b.b.b.order.Order aOrder = new com.branetor.b.b.b.order.Order(com.branetor.b.b.b.order.OrderType.ORD_MOVE_TO);
                            aOrder.xLocation = o2.state.moves.destination.x;
                            aOrder.yLocation = o2.state.moves.destination.y;
                            done = this.game.orderUnit(unit, aOrder);
                        }
                    }
                }
            }
        } else if (order.type == OrderType.ARD_TR_WAIT) {
            BoolPair pair2 = this.tryTacticalOverride(unit, order, unit.getPosition());
            if (pair2.first) {
                done = pair2.second;
            } else {
                Castle u2 = this.game.getCity(order.state.secondaryId);
                if (u2 == null) {
                    this.cancelUnitOrder(unit);
                    done = true;
                } else {
                    int initialHop = this.game.getCargoInfo(unit);
                    // In its home city the transport waits while it has room for at least two more
                    // than the land units homed there and the city's next product is a land unit
                    // due in under 3 turns. Otherwise it takes a route with ARD_TR_TGT when it has
                    // troops and a target exists, else drops the order.
                    if (unit.homeId == u2.groupId) {
                        int remainingHop = unit.tile.stats.fuel - initialHop;
                        int troops = 0;
                        for (int i = 0; i < this.game.armies.size(); ++i) {
                            Unit u1 = this.game.armies.get(i);
                            if (u1.groupId == unit.groupId)
                                continue;
                            if (u1.homeId != u2.groupId)
                                continue;
                            if (u1.tile.stats.domain != Domain.LAND)
                                continue;
                            troops += u1.tile.stats.movement;
                        }
                        if (troops + 2 <= remainingHop && u2.primaryTile != UnitType.NONE && u2.primaryTile.stats.domain == Domain.LAND && u2.trainTurns < 3) {
                            // keep waiting for more land units
                        } else {
                            Target goal = this.chooseTransportRoute(unit);
                            if (troops > 0 && goal != null) {
                                order.state.route.copyFrom(goal);
                                order.type = OrderType.ARD_TR_TGT;
                                // Storing through updateTransportState both records the route and
                                // releases the nearTroops commitment of the wait order.
                                this.updateTransportState(unit, order);
                                done = true;
                            } else {
                                this.cancelUnitOrder(unit);
                                done = true;
                            }
                        }
                    } else {
                        // Away from the city it sails there while nearArmies shows demand, and
                        // drops the order when that is 0.
                        CityRecord cmap = this.cityStates.getOrCreate(u2.groupId);
                        if (cmap.stats.nearArmies == 0) {
                            this.cancelUnitOrder(unit);
                            done = true;
                        } else {
                            com.branetor.b.b.b.order.Order aOrder = new com.branetor.b.b.b.order.Order(com.branetor.b.b.b.order.OrderType.ORD_MOVE_TO);
                            aOrder.xLocation = u2.getPosition().x;
                            aOrder.yLocation = u2.getPosition().y;
                            done = this.game.orderUnit(unit, aOrder);
                        }
                    }
                }
            }
        } else if (order.type == OrderType.ARD_TR_TGT) {
            BoolPair pair2 = this.tryTacticalOverride(unit, order, unit.getPosition());
            if (pair2.first) {
                done = pair2.second;
            } else {
                int initialHop = this.game.getCargoInfo(unit);
                Castle u2 = this.game.getCity(unit.homeId);
                // A transport with no cargo and no city as home has nothing to deliver.
                if (initialHop == 0 && u2 == null) {
                    this.cancelUnitOrder(unit);
                    done = true;
                } else {
                    Point p1 = order.state.route.position;
                    boolean moved;
                    if (!unit.getPosition().sameAs(p1)) {
                        com.branetor.b.b.b.order.Order aOrder = new com.branetor.b.b.b.order.Order(com.branetor.b.b.b.order.OrderType.ORD_MOVE_TO);
                        aOrder.xLocation = p1.x;
                        aOrder.yLocation = p1.y;
                        moved = this.game.orderUnit(unit, aOrder);
                    } else {
                        moved = false;
                    }
                    Point p0 = unit.getPosition();
                    // The move may end with the unit gone, so getArmy is checked first. Farther
                    // than 1 tile from the landing tile the move result decides; otherwise cargo
                    // is unloaded by giving each child ARD_NONE and requeueing it, and an empty
                    // transport ends its order.
                    if (this.game.getArmy(unit.groupId) != null) {
                        int cdist = this.game.mapView.distance(p1, p0);
                        if (!p0.sameAs(p1) && cdist > 1) {
                            done = moved;
                        } else if (this.game.getCargoInfo(unit) > 0) {
                            // unload the cargo
                            for (int i = 0; i < unit.childIds.length; ++i) {
                                int cgid = unit.childIds[i];
                                this.setOrder(cgid, OrderType.ARD_NONE);
                                this.game.unitQueue.requeue(this.game.getArmy(cgid));
                            }
                        } else {
                            this.cancelUnitOrder(unit);
                            done = true;
                        }
                    }
                }
            }
        } else if (order.type == OrderType.ARD_TRANS) {
            Unit u2 = this.game.getArmy(unit.homeId);
            if (u2 == null || u2.tile != UnitType.TRANSPORT) {
                // transport no longer exists, or home is not a transport
                this.cancelUnitOrder(unit);
                done = true;
            } else {
                // While the carrying transport is still in the unit queue, this unit is requeued
                // as well.
                if (this.game.unitQueue.contains(u2)) {
                    this.game.unitQueue.requeue(unit);
                }
                BoolPair pair2 = this.tryTacticalOverride(unit, order, unit.getPosition());
                // Only the override's move result counts; without an override the rider returns
                // false.
                done = pair2.second;
            }
        } else {
            // Any other order type only offers a tactical override.
            BoolPair pair2 = this.tryTacticalOverride(unit, order, unit.getPosition());
            if (pair2.first) {
                done = pair2.second;
                return done;
            }
        }
        return done;

    }

    /**
     * Fills attackTable with 14 attacker rows of 14 target values each. Lookups unbox
     * get(...).get(...), so every attacker and target type looked up must be one of these keys.
     * TRANSPORT targets carry 2500 in 11 rows, far above distance and random terms. Example: a
     * destroyer 10 tiles from a submarine scores 90 - 10 before the random term.
     */
    private void initAttackTable() {
        Map<UnitType, Integer> m;
        m = new HashMap<UnitType, Integer>();
        this.attackTable.put(UnitType.CITY, m);
        m.put(UnitType.CITY, 0);
        m.put(UnitType.ARMY, 0);
        m.put(UnitType.STDFIGHTER, 0);
        m.put(UnitType.TRANSPORT, 0);
        m.put(UnitType.DESTROYER, 0);
        m.put(UnitType.SUBMARINE, 0);
        m.put(UnitType.CRUISER, 0);
        m.put(UnitType.BATTLESHIP, 0);
        m.put(UnitType.CARRIER, 0);
        m.put(UnitType.INFANTRY, 0);
        m.put(UnitType.ARMOR, 0);
        m.put(UnitType.AFIGHTER, 0);
        m.put(UnitType.BOMBER, 0);
        m.put(UnitType.AIRBASE, 0);
        m = new HashMap<UnitType, Integer>();
        this.attackTable.put(UnitType.ARMY, m);
        m.put(UnitType.CITY, 120);
        m.put(UnitType.ARMY, 80);
        m.put(UnitType.STDFIGHTER, 60);
        m.put(UnitType.TRANSPORT, 2500);
        m.put(UnitType.DESTROYER, 85);
        m.put(UnitType.SUBMARINE, 0);
        m.put(UnitType.CRUISER, 0);
        m.put(UnitType.BATTLESHIP, 0);
        m.put(UnitType.CARRIER, 100);
        m.put(UnitType.INFANTRY, 80);
        m.put(UnitType.ARMOR, 70);
        m.put(UnitType.AFIGHTER, 60);
        m.put(UnitType.BOMBER, 65);
        m.put(UnitType.AIRBASE, 100);
        m = new HashMap<UnitType, Integer>();
        this.attackTable.put(UnitType.STDFIGHTER, m);
        m.put(UnitType.CITY, 0);
        m.put(UnitType.ARMY, 30);
        m.put(UnitType.STDFIGHTER, 35);
        m.put(UnitType.TRANSPORT, 2500);
        m.put(UnitType.DESTROYER, 35);
        m.put(UnitType.SUBMARINE, 40);
        m.put(UnitType.CRUISER, 30);
        m.put(UnitType.BATTLESHIP, 25);
        m.put(UnitType.CARRIER, 50);
        m.put(UnitType.INFANTRY, 30);
        m.put(UnitType.ARMOR, 35);
        m.put(UnitType.AFIGHTER, 30);
        m.put(UnitType.BOMBER, 45);
        m.put(UnitType.AIRBASE, 50);
        m = new HashMap<UnitType, Integer>();
        this.attackTable.put(UnitType.TRANSPORT, m);
        m.put(UnitType.CITY, 0);
        m.put(UnitType.ARMY, 0);
        m.put(UnitType.STDFIGHTER, 0);
        m.put(UnitType.TRANSPORT, 50);
        m.put(UnitType.DESTROYER, 0);
        m.put(UnitType.SUBMARINE, 0);
        m.put(UnitType.CRUISER, 0);
        m.put(UnitType.BATTLESHIP, 0);
        m.put(UnitType.CARRIER, 0);
        m.put(UnitType.INFANTRY, 0);
        m.put(UnitType.ARMOR, 0);
        m.put(UnitType.AFIGHTER, 0);
        m.put(UnitType.BOMBER, 0);
        m.put(UnitType.AIRBASE, 0);
        m = new HashMap<UnitType, Integer>();
        this.attackTable.put(UnitType.DESTROYER, m);
        m.put(UnitType.CITY, 0);
        m.put(UnitType.ARMY, 0);
        m.put(UnitType.STDFIGHTER, 30);
        m.put(UnitType.TRANSPORT, 2500);
        m.put(UnitType.DESTROYER, 75);
        m.put(UnitType.SUBMARINE, 90);
        m.put(UnitType.CRUISER, 50);
        m.put(UnitType.BATTLESHIP, 0);
        m.put(UnitType.CARRIER, 50);
        m.put(UnitType.INFANTRY, 0);
        m.put(UnitType.ARMOR, 0);
        m.put(UnitType.AFIGHTER, 30);
        m.put(UnitType.BOMBER, 35);
        m.put(UnitType.AIRBASE, 0);
        m = new HashMap<UnitType, Integer>();
        this.attackTable.put(UnitType.SUBMARINE, m);
        m.put(UnitType.CITY, 0);
        m.put(UnitType.ARMY, 0);
        m.put(UnitType.STDFIGHTER, 0);
        m.put(UnitType.TRANSPORT, 2500);
        m.put(UnitType.DESTROYER, 25);
        m.put(UnitType.SUBMARINE, 60);
        m.put(UnitType.CRUISER, 85);
        m.put(UnitType.BATTLESHIP, 100);
        m.put(UnitType.CARRIER, 100);
        m.put(UnitType.INFANTRY, 0);
        m.put(UnitType.ARMOR, 0);
        m.put(UnitType.AFIGHTER, 0);
        m.put(UnitType.BOMBER, 0);
        m.put(UnitType.AIRBASE, 0);
        m = new HashMap<UnitType, Integer>();
        this.attackTable.put(UnitType.CRUISER, m);
        m.put(UnitType.CITY, 0);
        m.put(UnitType.ARMY, 25);
        m.put(UnitType.STDFIGHTER, 10);
        m.put(UnitType.TRANSPORT, 2500);
        m.put(UnitType.DESTROYER, 75);
        m.put(UnitType.SUBMARINE, 50);
        m.put(UnitType.CRUISER, 70);
        m.put(UnitType.BATTLESHIP, 25);
        m.put(UnitType.CARRIER, 100);
        m.put(UnitType.INFANTRY, 25);
        m.put(UnitType.ARMOR, 30);
        m.put(UnitType.AFIGHTER, 10);
        m.put(UnitType.BOMBER, 15);
        m.put(UnitType.AIRBASE, 100);
        m = new HashMap<UnitType, Integer>();
        this.attackTable.put(UnitType.BATTLESHIP, m);
        m.put(UnitType.CITY, 0);
        m.put(UnitType.ARMY, 25);
        m.put(UnitType.STDFIGHTER, 10);
        m.put(UnitType.TRANSPORT, 2500);
        m.put(UnitType.DESTROYER, 80);
        m.put(UnitType.SUBMARINE, 10);
        m.put(UnitType.CRUISER, 80);
        m.put(UnitType.BATTLESHIP, 90);
        m.put(UnitType.CARRIER, 100);
        m.put(UnitType.INFANTRY, 25);
        m.put(UnitType.ARMOR, 30);
        m.put(UnitType.AFIGHTER, 10);
        m.put(UnitType.BOMBER, 15);
        m.put(UnitType.AIRBASE, 100);
        m = new HashMap<UnitType, Integer>();
        this.attackTable.put(UnitType.CARRIER, m);
        m.put(UnitType.CITY, 0);
        m.put(UnitType.ARMY, 0);
        m.put(UnitType.STDFIGHTER, 10);
        m.put(UnitType.TRANSPORT, 2500);
        m.put(UnitType.DESTROYER, 80);
        m.put(UnitType.SUBMARINE, 0);
        m.put(UnitType.CRUISER, 30);
        m.put(UnitType.BATTLESHIP, 30);
        m.put(UnitType.CARRIER, 50);
        m.put(UnitType.INFANTRY, 0);
        m.put(UnitType.ARMOR, 0);
        m.put(UnitType.AFIGHTER, 10);
        m.put(UnitType.BOMBER, 15);
        m.put(UnitType.AIRBASE, 0);

        m = new HashMap<UnitType, Integer>();
        this.attackTable.put(UnitType.INFANTRY, m);
        m.put(UnitType.CITY, 120);
        m.put(UnitType.ARMY, 80);
        m.put(UnitType.STDFIGHTER, 60);
        m.put(UnitType.TRANSPORT, 2500);
        m.put(UnitType.DESTROYER, 85);
        m.put(UnitType.SUBMARINE, 0);
        m.put(UnitType.CRUISER, 0);
        m.put(UnitType.BATTLESHIP, 0);
        m.put(UnitType.CARRIER, 100);
        m.put(UnitType.INFANTRY, 80);
        m.put(UnitType.ARMOR, 70);
        m.put(UnitType.AFIGHTER, 60);
        m.put(UnitType.BOMBER, 65);
        m.put(UnitType.AIRBASE, 100);
        // ARMOR matches the ARMY and INFANTRY rows except for its ARMOR value of 85 and BOMBER
        // value of 10.
        m = new HashMap<UnitType, Integer>();
        this.attackTable.put(UnitType.ARMOR, m);
        m.put(UnitType.CITY, 120);
        m.put(UnitType.ARMY, 80);
        m.put(UnitType.STDFIGHTER, 60);
        m.put(UnitType.TRANSPORT, 2500);
        m.put(UnitType.DESTROYER, 85);
        m.put(UnitType.SUBMARINE, 0);
        m.put(UnitType.CRUISER, 0);
        m.put(UnitType.BATTLESHIP, 0);
        m.put(UnitType.CARRIER, 100);
        m.put(UnitType.INFANTRY, 80);
        m.put(UnitType.ARMOR, 85);
        m.put(UnitType.AFIGHTER, 60);
        m.put(UnitType.BOMBER, 10);
        m.put(UnitType.AIRBASE, 100);
        // AFIGHTER matches STDFIGHTER except for its CITY value of 25, which chooseAirOrder uses
        // as the base for city attacks.
        m = new HashMap<UnitType, Integer>();
        this.attackTable.put(UnitType.AFIGHTER, m);
        m.put(UnitType.CITY, 25);
        m.put(UnitType.ARMY, 30);
        m.put(UnitType.STDFIGHTER, 35);
        m.put(UnitType.TRANSPORT, 2500);
        m.put(UnitType.DESTROYER, 35);
        m.put(UnitType.SUBMARINE, 40);
        m.put(UnitType.CRUISER, 30);
        m.put(UnitType.BATTLESHIP, 25);
        m.put(UnitType.CARRIER, 50);
        m.put(UnitType.INFANTRY, 30);
        m.put(UnitType.ARMOR, 35);
        m.put(UnitType.AFIGHTER, 30);
        m.put(UnitType.BOMBER, 45);
        m.put(UnitType.AIRBASE, 50);
        m = new HashMap<UnitType, Integer>();
        this.attackTable.put(UnitType.BOMBER, m);
        m.put(UnitType.CITY, 50);
        m.put(UnitType.ARMY, 25);
        m.put(UnitType.STDFIGHTER, 0);
        m.put(UnitType.TRANSPORT, 2500);
        m.put(UnitType.DESTROYER, 45);
        m.put(UnitType.SUBMARINE, 40);
        m.put(UnitType.CRUISER, 40);
        m.put(UnitType.BATTLESHIP, 45);
        m.put(UnitType.CARRIER, 50);
        m.put(UnitType.INFANTRY, 25);
        m.put(UnitType.ARMOR, 35);
        m.put(UnitType.AFIGHTER, 0);
        m.put(UnitType.BOMBER, 0);
        m.put(UnitType.AIRBASE, 50);
        m = new HashMap<UnitType, Integer>();
        this.attackTable.put(UnitType.AIRBASE, m);
        m.put(UnitType.CITY, 0);
        m.put(UnitType.ARMY, 0);
        m.put(UnitType.STDFIGHTER, 0);
        m.put(UnitType.TRANSPORT, 0);
        m.put(UnitType.DESTROYER, 0);
        m.put(UnitType.SUBMARINE, 0);
        m.put(UnitType.CRUISER, 0);
        m.put(UnitType.BATTLESHIP, 0);
        m.put(UnitType.CARRIER, 0);
        m.put(UnitType.INFANTRY, 0);
        m.put(UnitType.ARMOR, 0);
        m.put(UnitType.AFIGHTER, 0);
        m.put(UnitType.BOMBER, 0);
        m.put(UnitType.AIRBASE, 0);
    }

    /**
     * Order chooser for units that are neither land, air nor transport. Attacks search out to 500
     * tiles, exploring scores 51 less its distance, and cities are considered only when damaged
     * with repair enabled or when the best score is under 25: moving to an owned foreign coastal
     * city, or repairing in an own one.
     */
    private void chooseFallbackOrder(Unit d, Order order) {
        order.type = OrderType.ARD_RANDOM;
        int score = 0;
        int repairGoal = -1;
        int repairHop = 0;
        if (this.taskEnabled[OrderType.ARD_REPAIR.number] && d.damage > 0) {
            // Heavy damage, at least half maxStrength rounded up, also turns off unit attacks and
            // exploring before the attack search runs.
            if (d.damage >= (d.tile.stats.maxStrength + 1) / 2) {
                this.taskEnabled[OrderType.ARD_ATTUNIT.number] = false;
                this.taskEnabled[OrderType.ARD_EXPLORE.number] = false;
                repairGoal = 200;
                repairHop = 200;
            } else {
                repairGoal = 50;
                repairHop = 50;
            }
        }
        int attackGoal = -1;
        attackGoal = this.taskEnabled[OrderType.ARD_ATTUNIT.number] ? 500 : -1;

        if (this.taskEnabled[OrderType.ARD_ATTUNIT.number]) {
            for (int i = 0; i < this.game.spots.size(); ++i) {
                Unit u = this.game.spots.get(i);
                if (u.tile == UnitType.CITY)
                    continue;
                int dist1 = this.game.mapView.distance(d.getPosition(), u.getPosition());

                if (dist1 > attackGoal)
                    continue;
                int attackValue = this.attackTable.get(d.tile).get(u.tile);
                int cscore = attackValue;
                cscore -= dist1;
                cscore += this.game.nextRandom(10);
                if (u.order != -1)
                    cscore = (cscore * this.game.influenceValues[u.order]) / 10;
                if (this.game.aiType != PlayerType.P_AI1) {
                    this.updateCount += 1;
                    Vector<Order> ords2 = this.orders.ofType(OrderType.ARD_ATTUNIT);
                    for (int j = 0; j < ords2.size(); ++j) {
                        this.scanCount += 1;
                        Order o = ords2.get(j);
                        if (o.id == d.groupId)
                            continue;
                        if (o.state.projectId != u.groupId)
                            continue;
                        if (o.type != OrderType.ARD_ATTUNIT)
                            continue;
                        cscore /= 2;
                    }
                }
                if (cscore > score && this.game.tileMap.canMove(d.getPosition(), u.getPosition(), d.tile)) {
                    order.type = OrderType.ARD_ATTUNIT;
                    order.state.position.copyFrom(u.getPosition());
                    order.state.projectId = u.groupId;
                    // As in chooseLandOrder, but the cap is dist + 105 - attackValue.
                    attackGoal = Math.min(attackGoal, dist1 + 105 - attackValue);
                    score = cscore;
                }
            }
        }
        if (this.taskEnabled[OrderType.ARD_EXPLORE.number] && this.game.nextRandom(50) >= score) {
            Point p = this.game.findBlankTileNear(d, 0);
            if (p != null) {
                order.type = OrderType.ARD_EXPLORE;
                order.state.position.copyFrom(p);
                score = 51 - this.game.mapView.distance(d.getPosition(), p);
            }
        }
        if (repairHop > 0 || score < 25) {
            for (int i = 0; i < this.game.cityList.size(); ++i) {
                Castle u = this.game.cityList.get(i);
                // Owned foreign coastal cities score 25 - distance/4 plus random, scaled by
                // influence. Example: 40 away, random 0, influence 6 gives 15*6/10 = 9.
                if (u.order != this.game.playerIndex) {
                    if (!this.taskEnabled[OrderType.ARD_MOVELOC.number])
                        continue;
                    if (u.order == -1)
                        continue;
                    if (!this.game.mapView.isNextToSea(u.getPosition()))
                        continue;
                    int cscore = 25 - this.game.mapView.distance(d.getPosition(), u.getPosition()) / 4;
                    cscore += this.game.nextRandom(5);
                    cscore = (cscore * this.game.influenceValues[u.order]) / 10;
                    if (cscore <= score)
                        continue;
                    if (!this.game.tileMap.canMove(d.getPosition(), u.getPosition(), d.tile))
                        continue;
                    order.type = OrderType.ARD_MOVELOC;
                    order.state.position.copyFrom(u.getPosition());
                    order.state.secondaryId = u.groupId;
                    score = cscore;
                } else if (repairGoal > 0) {
                    int cscore;
                    int dist0 = this.game.mapView.distance(d.getPosition(), u.getPosition());
                    if (dist0 <= repairGoal) {
                        cscore = repairHop - dist0;
                        cscore += this.game.nextRandom(2);
                        if (cscore > score && this.game.tileMap.canMove(d.getPosition(), u.getPosition(), d.tile)) {
                            order.type = OrderType.ARD_REPAIR;
                            order.state.secondaryId = u.groupId;
                            repairGoal = Math.min(repairGoal, dist0 + 1);
                            score = cscore;
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a project directive, order.pieceIndex, into an order by the project's pieceType and
     * reports whether one was set; the project object is this package's Unit type, not the save
     * Unit. Type 0 moves to the project position, and other types set nothing.
     */
    private boolean applyDirective(Unit d, Order order) {
        boolean directed = false;
        // if has instructions, then do them
        if (order.pieceIndex != -1) {
            com.branetor.ai.orders.Unit ins = this.game.movementManager.findProject(order.pieceIndex);
            Point moc = d.getPosition();
            switch (ins.pieceType) {
                case 0:
                    order.type = OrderType.ARD_MOVELOC;
                    order.state.position.copyFrom(ins.position);
                    directed = true;
                    break;
                // Types 1 and 4: air units stage at the landing spot nearest the project when it
                // is more than half their range away, transports head for a landing tile near city
                // troopCount, and other units move to the project when more than 4 tiles off.
                case 1:
                case 4:
                    if (d.tile.stats.domain == Domain.AIR) {
                        Point unitPosition = d.getPosition();
                        // moving is false here, so carrier distances are not raised.
                        Unit u2 = this.findNearestUnit(d, ins.position, false);
                        Point goc = u2 == null ? null : u2.getPosition();
                        if (goc != null) {
                            int dist1 = this.game.mapView.distance(goc, unitPosition);
                            int range = d.removeRowCount * d.tile.stats.visibility + d.removeColCount;
                            if (dist1 > range / 2) {
                                order.type = OrderType.ARD_MOVELOC;
                                order.state.position.copyFrom(goc);
                                directed = true;
                            }
                        }
                    } else if (d.tile == UnitType.TRANSPORT) {
                        Point safeTile = this.findSafeTile(d, ins.troopCount);
                        if (safeTile != null) {
                            order.type = OrderType.ARD_TR_TGT;
                            order.state.route.index = ins.troopCount;
                            order.state.route.position.copyFrom(safeTile);
                            directed = true;
                        }
                    } else {
                        int cdist = this.game.mapView.distance(moc, ins.position);
                        if (cdist > 4) {
                            order.type = OrderType.ARD_MOVELOC;
                            order.state.position.copyFrom(ins.position);
                            directed = true;
                        }
                    }
                    break;
                // Types 2 and 3: capturing units attack city troopCount when they can reach it,
                // and others head for a landing tile near it.
                case 2:
                case 3: {
                    Castle targetCity = this.game.findCityById(ins.troopCount);
                    Point ncp = targetCity.getPosition();
                    if (CaptureType.isCapture(d.tile.stats.mode)) {
                        if (this.game.tileMap.canMove(moc, ncp, d.tile)) {
                            order.type = OrderType.ARD_ATTCITY;
                            order.state.secondaryId = ins.troopCount;
                            directed = true;
                        }
                    } else {
                        Point safeTile = this.findSafeTile(d, ins.troopCount);
                        if (safeTile != null) {
                            order.type = OrderType.ARD_TR_TGT;
                            order.state.route.index = ins.troopCount;
                            order.state.route.position.copyFrom(safeTile);
                            directed = true;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return directed;
    }

    /**
     * The domain chooser runs and overwrites the directive's type unless a directive applied in a
     * mode other than BASIC, STANDARD or tutorial and its task type is still enabled. Transports
     * use chooseDefaultOrder and other units that are neither land nor air chooseFallbackOrder.
     */
    private void decideOrder(Unit d, Order order) {
        boolean directed = this.applyDirective(d, order);
        if (this.game.gameType == GameMode.BASIC || this.game.gameType == GameMode.STANDARD || GameMode.isTutorial(this.game.gameType)
                || order.pieceIndex == -1 || (!directed || !this.taskEnabled[order.type.number])) {
            if (d.tile.stats.domain == Domain.LAND) {
                this.chooseLandOrder(d, order);
            } else if (d.tile.stats.domain == Domain.AIR) {
                this.chooseAirOrder(d, order);
            } else if (d.tile == UnitType.TRANSPORT) {
                this.chooseDefaultOrder(d, order);
            } else {
                this.chooseFallbackOrder(d, order);
            }
        }
        // Storing adjusts city counters; clearing the chosen type's flag keeps that type from
        // being picked again for this unit on this tile until the flags reset.
        this.updateTransportState(d, order);
        if (order.type != OrderType.ARD_RANDOM && order.type != OrderType.ARD_NONE) {
            this.taskEnabled[order.type.number] = false;
        }

    }

    // Moves the unit in random directions, letting a tactical override take over when one applies.
    private boolean moveRandomly(Unit unit, Order order) {
        // Tries up to 2*visibility random steps, checking for a tactical override toward each
        // step's tile first. ORD_MOVE_DIR carries the direction in its distance field. Returns
        // false at the first refused move and true after all tries.
        boolean done = false;
        for (int tries = 0; tries < (unit.tile.stats.visibility * 2); ++tries) {
            int dir = this.game.nextRandom(8);
            com.branetor.b.b.b.order.Order aOrder = new com.branetor.b.b.b.order.Order(com.branetor.b.b.b.order.OrderType.ORD_MOVE_DIR);
            aOrder.distance = dir;
            Point p = this.game.mapView.neighbor(unit.getPosition().x, unit.getPosition().y, dir);
            BoolPair pair2 = this.tryTacticalOverride(unit, order, p);
            if (pair2.first) {
                done = pair2.second;
                return done;
            }
            if (!this.game.orderUnit(unit, aOrder))
                return done;
        }
        done = true;
        return done;

    }

    /**
     * Re-enables every order type; beginUnitTurn calls it when the unit or its tile changes.
     */
    public void resetTaskFlags() {
        for (int i = 0; i < 15; ++i) {
            this.taskEnabled[i] = true;
        }
    }

    /**
     * Removes the unit's order from the book, releasing its city counters first when the army
     * still exists; unlike cancelUnitOrder it leaves no ARD_NONE entry behind.
     */
    public void cancelOrder(int groupId) {
        Order order = this.orders.findById(groupId);
        Unit u = null;
        if (order != null) {
            u = this.game.getArmy(groupId);
        }
        if (u != null && order != null)
            this.releaseLoadCommitment(u, order);
        if (order != null)
            this.orders.remove(order);
    }

    /**
     * Changes only the type on a copy and stores it through updateTransportState; ARD_NONE also
     * resets the order's other fields. Nothing happens when the army is gone.
     */
    public void setOrder(int groupId, OrderType newType) {
        Order order = this.orders.getOrCreate(groupId).copy();
        Unit u = this.game.getArmy(groupId);
        if (u == null)
            return;
        order.type = newType;
        if (newType == OrderType.ARD_NONE) {
            order.reset();
        }

        this.updateTransportState(u, order);
    }

    /**
     * Most order endings go through here, keeping the entry as ARD_NONE so updateUnit decides
     * anew.
     */
    public void cancelUnitOrder(Unit u) {
        this.setOrder(u.groupId, OrderType.ARD_NONE);
    }

    /**
     * Writes OOK0 to OOK14 in slot order, the keys the private constructor reads back.
     */
    public void saveTaskFlags(TagWriter writer) throws Throwable {
        for (int i = 0; i < 15; ++i) {
            writer.writeAttr("OOK" + Integer.toString(i), FlagText.toText(this.taskEnabled[i]));
        }
    }

    /**
     * Removes orders tied to any of the given project ids. The book's list is copied first so
     * removals do not disturb the loop; unlike cancelOrder, city counters are not released.
     */
    public void removeLostProjectOrders(Vector<Integer> projects) {
        if (projects.size() == 0)
            return;
        Vector<Order> ords = new Vector<Order>();
        Vector<Order> tmp = this.orders.getOrders();
        for (int i = 0; i < tmp.size(); ++i) {
            ords.add(tmp.get(i));
        }
        for (int i = 0; i < ords.size(); ++i) {
            Order order = ords.get(i);
            boolean remove = false;
            for (int j = 0; j < projects.size(); ++j) {
                if (order.pieceIndex == projects.get(j).intValue()) {
                    System.err.println("Removing order for lost project: " + order.pieceIndex);
                    remove = true;
                    break;
                }
            }
            if (remove)
                this.orders.remove(order);
        }
    }

    public Order getOrder(int groupId) {
        return this.orders.getOrCreate(groupId);
    }

    public void refreshOrders() {
        this.orders.removeMissing(this.game);
    }

    /**
     * One AORDS element holding each order's own output, the layout the private constructor parses
     * back as child nodes.
     */
    public void saveOrders(TagWriter writer) throws Throwable {
        writer.startTag("AORDS");
        Vector<Order> ords = this.orders.getOrders();
        for (int i = 0; i < ords.size(); ++i) {
            Order order = ords.get(i);
            order.write(writer);
        }
        writer.endTag();
    }

    /**
     * Adds each load and wait order's weight to its city's counters, if the city is ours and the
     * unit exists: remaining health, or 255 for units whose fuel is -1, capped at 255. Counters
     * are not cleared first.
     */
    public void updateLoadCounts() {
        this.updateCount += 1;
        Vector<Order> ords = this.orders.getOrders();
        for (int i = 0; i < ords.size(); ++i) {
            this.scanCount += 1;
            Order order = ords.get(i);
            if (order.state.secondaryId == -1)
                continue;
            if (order.id == -1)
                continue;
            Castle city = this.game.findCityById(order.state.secondaryId);
            Unit u = this.game.getArmy(order.id);
            CityRecord cmap = this.cityStates.getOrCreate(order.state.secondaryId);
            if (order.type == OrderType.ARD_AR_LOAD && city != null && city.order == this.game.playerIndex && u != null) {
                cmap.stats.nearArmies = Math.min(cmap.stats.nearArmies + (u.tile.stats.fuel == -1 ? 255 : u.remainingHealth()), 255);
            } else if (order.type == OrderType.ARD_TR_WAIT && city != null && city.order == this.game.playerIndex && u != null) {
                cmap.stats.nearTroops = Math.min(cmap.stats.nearTroops + (u.tile.stats.fuel == -1 ? 255 : u.remainingHealth()), 255);
            } else
                continue;
        }
    }

    /**
     * Each order detached from the given piece is set back to ARD_NONE, which also releases its
     * counters.
     */
    public void cancelOrdersFor(int groupId) {
        Vector<Order> ords = this.orders.detachPiece(groupId);
        for (int i = 0; i < ords.size(); ++i) {
            Order order = ords.get(i);
            this.setOrder(order.id, OrderType.ARD_NONE);
        }
    }

    /**
     * Sets how many units to disband: minDistance when there are more than 50 armies, plus
     * (mgLevel - 100)/100 above mgLevel 200; that many per cent of the armies, with the count
     * capped at 10 and the result at least 1, and no more than a fifth of the cities. Example: 120
     * armies, minDistance 3, mgLevel 450: 6, then 7, and 20 cities cap it at 4.
     */
    public void disbandSurplusUnits() {
        int count = 0;
        if (this.game.armies.size() > 50) {
            count = this.game.minDistance;
        }
        if (this.game.mgLevel > 200)
            count += (this.game.mgLevel - 100) / 100;
        if (count > 0) {
            count = Math.max(1, Math.min(count, 10) * this.game.armies.size() / 100);
            count = Math.min(count, this.game.cities.size() / 5);
            this.disbandWeakest(count);
        }
    }

    /**
     * Ends attack, unit-move and transport-target orders that name targetId in any of their three
     * target fields.
     */
    public void cancelOrdersTargeting(int targetId) {
        this.updateCount += 1;
        Vector<Order> allOrders = this.orders.getActiveOrders();
        for (int i = 0; i < allOrders.size(); ++i) {
            this.scanCount += 1;
            Order order = allOrders.get(i);
            if (order.type != OrderType.ARD_ATTCITY && order.type != OrderType.ARD_ATTUNIT && order.type != OrderType.ARD_MOVEUNI && order.type != OrderType.ARD_TR_TGT)
                continue;
            if (order.state.secondaryId != targetId && order.state.projectId != targetId && order.state.route.index != targetId)
                continue;
            this.cancelUnitOrder(this.game.getArmy(order.id));
        }
    }

    /**
     * Drops orders whose unit, target unit, target city or route city no longer exists, checked in
     * that order so one message is printed per removed order; the list is copied first, and
     * counters are not released.
     */
    public void removeInvalidOrders() {
        Vector<Order> ords = new Vector<Order>();
        Vector<Order> tmp = this.orders.getOrders();
        for (int i = 0; i < tmp.size(); ++i) {
            ords.add(tmp.get(i));
        }
        for (int i = 0; i < ords.size(); ++i) {
            Order order = ords.get(i);
            if (this.game.getUnit(order.id) == null) {
                System.err.println("Removing order for: " + order.id);
                this.orders.remove(order);
            } else if (order.state.projectId != -1 && this.game.getUnit(order.state.projectId) == null) {
                System.err.println("Removing order for lost u target: " + order.state.projectId);
                this.orders.remove(order);
            } else if (order.state.secondaryId != -1 && this.game.getUnit(order.state.secondaryId) == null) {
                System.err.println("Removing order for lost c target: " + order.state.secondaryId);
                this.orders.remove(order);
            } else if (order.state.route.index != -1 && this.game.getUnit(order.state.route.index) == null) {
                System.err.println("Removing order for lost tc target: " + order.state.route.index);
                this.orders.remove(order);
            }
        }
    }

    /**
     * Public entry for one unit. Example: an order that keeps finishing and being replaced stops
     * after 10 passes, and game.moveFocus runs.
     */
    public void updateUnit(Unit unit) {
        this.beginUnitTurn(unit);
        int iter = 0;
        while (iter < ORD_REPEAT_LIMIT && this.executeOrder(unit)) {
            iter++;
            Order order = this.orders.getOrCreate(unit.groupId).copy();
            if (order.type == OrderType.ARD_NONE)
                this.decideOrder(unit, order);
        }
        if (iter >= ORD_REPEAT_LIMIT)
            this.game.moveFocus();
    }

}
