/*
 * Abstract base for a computer player that keeps its own copy of the game world by consuming
 * numbered game events and issuing orders back through a game bridge. Events are pulled from the
 * bound session's handle by pollEvents and peekEvents, and processEvents passes them in sequence
 * order to handleEvent, which dispatches on event type to add, update or remove cities, armies and
 * spots and to change map tiles. Each object kind sits in a vector plus an id map, and groupMap
 * indexes all of them by groupId, so the add and remove helpers must change every structure
 * together. Orders sent through the bridge come back as move results that handleMoveResult
 * applies, possibly issuing a follow-up order. Setup is ordered: bindState comes first, then visit
 * starts an InitTask that polls until a game state event has been processed, and save blocks in
 * waitForInit until that has happened.
 */
package com.branetor.ai.core;

import com.branetor.b.b.a.ai.AiMapState;
import com.branetor.b.b.a.ai.GameBridge;
import com.branetor.b.b.b.equipment.EquipmentSession;
import com.branetor.b.b.b.event.DeathEvent;
import com.branetor.b.b.b.event.DrainEvent;
import com.branetor.b.b.b.event.EventType;
import com.branetor.b.b.b.event.FlyoverEvent;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.GameStateEvent;
import com.branetor.b.b.b.event.MapLocationEvent;
import com.branetor.b.b.b.event.NewUnitEvent;
import com.branetor.b.b.b.event.PlayerNameChangeEvent;
import com.branetor.b.b.b.event.StartTurnEvent;
import com.branetor.b.b.b.event.StateSplitEvent;
import com.branetor.b.b.b.event.UnitUpdateEvent;
import com.branetor.game.model.CaptureType;
import com.branetor.game.model.Domain;
import com.branetor.game.model.ObjectKind;
import com.branetor.game.model.Terrain;
import com.branetor.game.model.UnitType;
import com.branetor.game.movement.MoveResult;
import com.branetor.game.movement.MoveStatus;
import com.branetor.game.movement.Point;
import com.branetor.b.b.b.order.Order;
import com.branetor.b.b.b.order.OrderType;
import com.branetor.b.b.b.save.Castle;
import com.branetor.b.b.b.save.Country;
import com.branetor.b.b.b.save.CountryWithStats;
import com.branetor.b.b.b.save.Mark;
import com.branetor.b.b.b.save.Player;
import com.branetor.b.b.b.save.Profile;
import com.branetor.b.b.b.save.TitleInfo;
import com.branetor.b.b.b.save.Unit;
import com.branetor.game.threads.ThreadPool;
import com.branetor.game.setup.GameMode;
import com.branetor.game.setup.Handicap;
import com.branetor.game.setup.PlayerType;
import com.branetor.log.lock.ThreadLock;
import com.branetor.random.SeededRandom;
import com.branetor.util.basic.FlagText;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.KeyValueStore;
import com.branetor.xml.NodeVisitor;
import com.branetor.xml.TagWriter;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Subclasses supply onTurn and onGameStart; the NodeVisitor part is visit(ThreadPool), which
 * starts the initialization task.
 */
public abstract class AbstractAi implements NodeVisitor
{
    /**
     * Nesting depth of handleMoveResult calls, raised on entry and lowered in its finally block,
     * so it is 0 between top-level orders.
     */
    public int vRecurseCount;
    /**
     * Set by bindState; its handle supplies both the event batches and the chained split state
     * data.
     */
    public EquipmentSession gameState;
    /**
     * Receives every order this AI sends, always under this player's userName and playerIndex.
     */
    public GameBridge gameBridge;
    /**
     * Replaced only while rundownOn is true, and refreshed at each start-turn event under the same
     * condition.
     */
    public AiMapState tileMap;
    public boolean rundownOn;
    /**
     * Turn value from the latest StartTurnEvent, passed along with every order and disband
     * request.
     */
    public int currentPlayer;
    /**
     * Sequence number of the last event accepted in sequence mode; pollEvents asks for events
     * after it, and processEvents accepts only the number that follows it.
     */
    public long lastEventId;
    /**
     * Queue that processEvents drains and handles before it touches the batch it was given.
     */
    private Vector<GameEvent> dividedEvents;
    public int numPlayers;
    public Vector<Player> players;
    /**
     * Stays NONE until a game state event or the loading constructor sets it; estimateOdds and
     * initTables depend on it.
     */
    public GameMode gameType;
    public Vector<Profile> unitTypes;
    public Vector<TitleInfo> terrainTypes;
    /**
     * Index by groupId of every tracked city, army and spot; getUnit reads it, so each add and
     * remove helper updates it along with its typed collection.
     */
    public Map<Integer, Unit> groupMap;
    /**
     * Cities that are not spots, kept in step with cityMap by addCity and removeCity.
     */
    public Vector<Castle> cities;
    public Map<Integer, Castle> cityMap;
    /**
     * Units that are neither spots nor cities, kept in step with groupMap2, which getArmy reads.
     */
    public Vector<Unit> armies;
    public Map<Integer, Unit> groupMap2;
    /**
     * Spot objects, kept in step with spotMap; city-typed spots are also added to cityList.
     */
    public Vector<Unit> spots;
    public Map<Integer, Unit> spotMap;
    /**
     * Every city-typed object, whether it is a city or a spot; findCityById searches this list.
     */
    public Vector<Castle> cityList;
    /**
     * mgLevel and ubdLevel are copied from start-turn and drain events and are saved as MG and
     * UBD.
     */
    public int mgLevel;
    public int ubdLevel;
    /**
     * Created from the game state's dimensions or by setMapData, then changed one tile at a time
     * by applyCommand.
     */
    public MapGrid mapView;
    /**
     * Army taken from the fog id or a flyover event; removeUnit clears it when that group dies,
     * and save writes its id, or -1 when it is null.
     */
    public Unit focusUnit;
    /**
     * Seeded from the clock in both constructors; the loading constructor then replaces it with
     * the generator stored under AI_RAND.
     */
    public SeededRandom vRand;
    /**
     * Set by a stop-turn event, returned by flushEvents and reset by clearStop.
     */
    private boolean isDone;
    /**
     * Read and written only while tLock is held, by waitForInit and InitTask.
     */
    private boolean initThreadIsDone;
    public final int playerIndex;
    public final PlayerType aiType;
    private final ThreadLock tLock;
    
    /**
     * Builds an empty AI for player slot aSub; initThreadIsDone starts false, so save waits until
     * an InitTask started by visit has processed a game state event.
     */
    public AbstractAi(int aSub, PlayerType aType) {
        this.vRecurseCount = 0;
        this.gameState = null;
        this.gameBridge = null;
        this.tileMap = null;
        this.rundownOn = true;
        this.currentPlayer = 0;
        this.lastEventId = 0L;
        this.dividedEvents = new Vector<GameEvent>();
        this.numPlayers = 0;
        this.players = new Vector<Player>();
        this.gameType = GameMode.NONE;
        this.unitTypes = null;
        this.terrainTypes = null;
        this.groupMap = new HashMap<Integer, Unit>();
        this.cities = new Vector<Castle>();
        this.cityMap = new HashMap<Integer, Castle>();
        this.armies = new Vector<Unit>();
        this.groupMap2 = new HashMap<Integer, Unit>();
        this.spots = new Vector<Unit>();
        this.spotMap = new HashMap<Integer, Unit>();
        this.cityList = new Vector<Castle>();
        this.mgLevel = 0;
        this.ubdLevel = 0;
        this.mapView = null;
        this.focusUnit = null;
        // Seeding with the current time in milliseconds gives a different sequence of rolls on
        // each run.
        this.vRand = new SeededRandom(Long.toString(System.currentTimeMillis()));
        this.isDone = false;
        this.initThreadIsDone = false;
        this.playerIndex = aSub;
        this.aiType = aType;
        this.tLock = new ThreadLock(this.playerIndex + "_AI_INIT");
    }
    
    /**
     * Rebuilds an AI from saved data: scalar settings come from codeMap under the keys save
     * writes, while players and the random generator are read from documentCons in the order
     * savePlayers writes them.
     */
    public AbstractAi(final Map<String, String> codeMap, final KeyValueStore documentCons) {
        this.vRecurseCount = 0;
        this.gameState = null;
        this.gameBridge = null;
        this.tileMap = null;
        this.rundownOn = true;
        this.currentPlayer = 0;
        this.lastEventId = 0L;
        this.dividedEvents = new Vector<GameEvent>();
        this.numPlayers = 0;
        this.players = new Vector<Player>();
        this.gameType = GameMode.NONE;
        this.unitTypes = null;
        this.terrainTypes = null;
        this.groupMap = new HashMap<Integer, Unit>();
        this.cities = new Vector<Castle>();
        this.cityMap = new HashMap<Integer, Castle>();
        this.armies = new Vector<Unit>();
        this.groupMap2 = new HashMap<Integer, Unit>();
        this.spots = new Vector<Unit>();
        this.spotMap = new HashMap<Integer, Unit>();
        this.cityList = new Vector<Castle>();
        this.mgLevel = 0;
        this.ubdLevel = 0;
        this.mapView = null;
        this.focusUnit = null;
        this.vRand = new SeededRandom(Long.toString(System.currentTimeMillis()));
        this.isDone = false;
        this.initThreadIsDone = false;
        // Restored state does not wait for a game state event, so waitForInit returns at once
        // unless visit later resets the flag.
        this.initThreadIsDone = true;
        this.playerIndex = IntParser.parseIntOrZero(codeMap.get("AIPOS"));
        this.aiType = PlayerType.fromCode(codeMap.get("AITYP"));
        this.tLock = new ThreadLock(this.playerIndex + "_AI_INIT");
        this.mgLevel = IntParser.parseIntOrZero(codeMap.get("MG"));
        this.ubdLevel = IntParser.parseIntOrZero(codeMap.get("UBD"));
        this.numPlayers = IntParser.parseIntOrZero(codeMap.get("AI_NUM_PLAYERS"));
        this.gameType = GameMode.fromCode(codeMap.get("GTA"));
        // save writes -1 for "no focus unit", so only other ids are looked up.
        final int int1 = IntParser.parseIntOrZero(codeMap.get("AIFOGID"));
        if (int1 != -1) {
            this.focusUnit = this.getUnit(int1);
        }
        else {
            this.focusUnit = null;
        }
        // Runs after GTA has been read, because the unit descriptor table is built for the current
        // gameType.
        this.initTables();
        documentCons.load("CPS");
        if (documentCons.isDirty()) {
            // The first node read is "CP", and each following node name comes from readAttr("CP");
            // the loop ends when that returns null, adding one Player per node.
            for (String loadNode = "CP"; loadNode != null; loadNode = documentCons.readAttr("CP")) {
                documentCons.load(loadNode);
                this.players.add(Player.load(documentCons));
            }
        }
        documentCons.save("CPS");
        // Read after the players, matching savePlayers, which writes the player block before
        // AI_RAND.
        this.vRand = SeededRandom.load("AI_RAND", documentCons);
    }
    
    /**
     * Registers the city in all four structures that removeCity later clears.
     */
    private void addCity(final Castle castle) {
        this.cities.add(castle);
        this.cityMap.put(castle.groupId, castle);
        this.cityList.add(castle);
        this.groupMap.put(castle.groupId, castle);
    }
    
    
    /**
     * mapView must already exist, created either by a game state event or by setMapData.
     */
    private void applyCommand(final Mark visualizationMark1) {
        this.mapView.setTile(visualizationMark1.x, visualizationMark1.y, visualizationMark1.tile);
    }
    
    
    /**
     * Applies a partial or full update to a tracked group; ids missing from groupMap are ignored.
     * With ouFlag set, the stats carried by the CountryWithStats replace details wholesale;
     * otherwise each key/value section sets a single field, and the PR, SP, EF, TTC and PA keys
     * write to the city view of the group.
     */
    private void applyUnitUpdate(final Country unitToUpdate) {
        final Unit group = this.getUnit(unitToUpdate.groupId);
        if (group != null) {
            Castle city;
            if (group.tile == UnitType.CITY) {
                city = (Castle)group;
            }
            else {
                city = null;
            }
            if (unitToUpdate.ouFlag) {
                group.details = ((CountryWithStats)unitToUpdate).stats;
            }
            else {
                // -1 marks a coordinate that was not sent; the position changes only when both X
                // and Y arrive in the same update, so a lone X is dropped.
                int intOrZero = -1;
                int intOrZero2 = -1;
                for (int n = 0; n < unitToUpdate.sections.size(); ++n) {
                    final Country.Section section = unitToUpdate.sections.get(n);
                    final String key = section.pair.first;
                    if (key.compareTo("PR") == 0) {
                        city.primaryTile = UnitType.fromCode(section.pair.second);
                    }
                    if (key.compareTo("SP") == 0) {
                        city.secondaryTile = UnitType.fromCode(section.pair.second);
                    }
                    if (key.compareTo("EF") == 0) {
                        city.enterFee = IntParser.parseIntOrZero(section.pair.second);
                    }
                    if (key.compareTo("TTC") == 0) {
                        city.trainTurns = IntParser.parseIntOrZero(section.pair.second);
                    }
                    if (key.compareTo("PA") == 0) {
                        city.productionAmount = IntParser.parseIntOrZero(section.pair.second);
                    }
                    if (key.compareTo("NM") == 0) {
                        group.name = section.pair.second;
                    }
                    if (key.compareTo("O") == 0) {
                        group.order = (short)IntParser.parseIntOrZero(section.pair.second);
                    }
                    if (key.compareTo("TRN") == 0) {
                        group.turns = IntParser.parseIntOrZero(section.pair.second);
                    }
                    if (key.compareTo("HO") == 0) {
                        group.homeId = IntParser.parseIntOrZero(section.pair.second);
                    }
                    if (key.compareTo("RMVR") == 0) {
                        group.removeRowCount = (short)IntParser.parseIntOrZero(section.pair.second);
                    }
                    if (key.compareTo("RMVS") == 0) {
                        group.removeColCount = (short)IntParser.parseIntOrZero(section.pair.second);
                    }
                    if (key.compareTo("DMG") == 0) {
                        group.damage = (short)IntParser.parseIntOrZero(section.pair.second);
                    }
                    if (key.compareTo("X") == 0) {
                        intOrZero = IntParser.parseIntOrZero(section.pair.second);
                    }
                    if (key.compareTo("Y") == 0) {
                        intOrZero2 = IntParser.parseIntOrZero(section.pair.second);
                    }
                    if (key.compareTo("CH") == 0) {
                        // "A" marks an added child; otherwise the child is removed
                        final int intOrZero3 = IntParser.parseIntOrZero(section.pair.second);
                        if (FlagText.isTrue(section.getAttribute("A"))) {
                            // Adding grows the array by one and copies the old ids in order, for
                            // example [4, 7] plus 9 gives [4, 7, 9].
                            if (group.childIds == null) {
                                group.childIds = new int[1];
                                group.childIds[0] = intOrZero3;
                            }
                            else {
                                final int[] childIds = group.childIds;
                                group.childIds = new int[childIds.length + 1];
                                for (int i = 0; i < childIds.length; ++i) {
                                    group.childIds[i] = childIds[i];
                                }
                                group.childIds[childIds.length] = intOrZero3;
                            }
                        }
                        else if (group.childIds.length == 1) {
                            group.childIds = null;
                        }
                        else {
                            // Copies every id except the removed one into an array one shorter,
                            // for example [4, 7, 9] minus 7 gives [4, 9].
                            final int[] childIds2 = group.childIds;
                            group.childIds = new int[childIds2.length - 1];
                            int n3 = 0;
                            for (int j = 0; j < childIds2.length; ++j) {
                                if (childIds2[j] != intOrZero3) {
                                    group.childIds[n3] = childIds2[j];
                                    ++n3;
                                }
                            }
                        }
                    }
                }
                if (intOrZero >= 0 && intOrZero2 >= 0) {
                    group.setPosition(intOrZero, intOrZero2);
                }
            }
        }
    }
    
    /**
     * Every spot is indexed in groupMap, and city-typed spots also go into cityList so that
     * findCityById can reach them.
     */
    private void addSpot(final Unit spot) {
        this.spots.add(spot);
        this.spotMap.put(spot.groupId, spot);
        this.groupMap.put(spot.groupId, spot);
        if (spot.tile == UnitType.CITY) {
            this.cityList.add((Castle)spot);
        }
    }
    
    /**
     * Routing checks the model first, so a city-typed SPOT goes to the spots; other city-typed
     * units go to the cities and everything else to the armies.
     */
    private void addNewUnit(final NewUnitEvent newUnitEvent) {
        final Unit unit = (Unit)newUnitEvent.unit;
        DebugLog.log(this.playerIndex, "Add GID : " + unit.groupId + " " + unit.model.name() + " " + unit.tile.name());
        if (unit.model == ObjectKind.SPOT) {
            this.addSpot(unit);
        }
        else if (unit.tile == UnitType.CITY) {
            this.addCity((Castle)unit);
        }
        else {
            this.addArmy(unit);
        }
    }
    
    
    // Returns true if the unit still has moves left and may act again; recursion is capped at 3 levels.
    private boolean handleMoveResult(final MoveResult moveResult2) {
        // Because the counter rises before the cap check and falls in finally, every early return
        // restores it; a chain of go-home re-orders stops when the fourth nested call sees a count
        // of 4.
        try {
            // stackLimit carries the group id of the moved unit; it is used below as the id for
            // getArmy and for the follow-up order.
            this.log("GMR Result " + moveResult2.status.name() + " for gid " + moveResult2.stackLimit);
            ++this.vRecurseCount;
            if (this.vRecurseCount > 3) {
                this.log("Recurse Count Exceeded`: " + this.vRecurseCount);
                return false;
            }
            // A reported error ends handling before any events are applied.
            if (moveResult2.errorDetail != null) {
                this.log("On exe gmr Unit Order: Error->: " + moveResult2.errorDetail);
                return false;
            }
            // The result's own events are applied without the sequence check, so they do not
            // advance lastEventId; flushEvents then pulls and applies any numbered events still
            // waiting at the handle.
            this.processEvents(moveResult2.ownEvents, false);
            this.flushEvents();
            // INIT, both out-of-points statuses and the failure statuses in the next check all
            // reach the final return false.
            if (moveResult2.status != MoveStatus.INIT) {
                if (moveResult2.status != MoveStatus.RAN_OUT_OF_POINTS && moveResult2.status != MoveStatus.RAN_OUT_OF_POINTS_ENEMY_DISCOVERY) {
                    if (moveResult2.status != MoveStatus.NO_PATH && moveResult2.status != MoveStatus.UNIT_DIED && moveResult2.status != MoveStatus.NOT_ENUFF_POINTS && moveResult2.status != MoveStatus.TARGET_LOC_IS_FULL && moveResult2.status != MoveStatus.FAILURE) {
                        // Looked up after the events were applied, so the army reflects the latest
                        // updates.
                        final Unit army = this.getArmy(moveResult2.stackLimit);
                        // A unit moving out of range is ordered home and the result of that order
                        // is handled recursively, unless it is already going home with
                        // removeRowCount at 0.
                        if (moveResult2.status == MoveStatus.MOVING_OUT_OF_RANGE) {
                            if (army.details.orderType == OrderType.ORD_GO_HOME && army.removeRowCount == 0) {
                                return false;
                            }
                            final Order order = new Order(OrderType.ORD_GO_HOME);
                            final Player player = this.players.get(this.playerIndex);
                            return this.handleMoveResult(this.gameBridge.spawnUnit(player.userName, null, this.playerIndex, this.currentPlayer, moveResult2.stackLimit, order));
                        }
                        if (moveResult2.status == MoveStatus.ENEMY_DISCOVERY) {
                            // For the discovery, adjacency, arrival and success statuses, the
                            // answer is whether removeColCount is non-zero.
                            return army.removeColCount != 0 && true;
                        }
                        if (moveResult2.status == MoveStatus.ENEMY_CITY_NEXT || moveResult2.status == MoveStatus.ENEMY_NEXT) {
                            return army.removeColCount != 0 && true;
                        }
                        if (moveResult2.status == MoveStatus.NEUTRAL_CITY_NEXT || moveResult2.status == MoveStatus.NEUTRAL_NEXT) {
                            return army.removeColCount != 0 && true;
                        }
                        if (moveResult2.status == MoveStatus.REACHED_DESIRED_LOC || moveResult2.status == MoveStatus.REACHED_DESIRED_LOC_ENEMY_DISCOVERY || moveResult2.status == MoveStatus.SUCCESS) {
                            return army.removeColCount != 0 && true;
                        }
                        // Any status not listed above is logged and counts as finished.
                        if (moveResult2.status != MoveStatus.PRE_TERMINATED && moveResult2.status != MoveStatus.COMBAT_OCCURED) {
                            this.log(moveResult2.stackLimit + " unit fell through execute gmr");
                            return false;
                        }
                        return army.removeColCount != 0 && true;
                    }
                }
            }
            return false;
        }
        finally {
            --this.vRecurseCount;
        }
    }
    
    /**
     * Removes the first entry with a matching groupId from each list, plus both map entries,
     * undoing addCity.
     */
    private void removeCity(final Castle city) {
        for (int i = 0; i < this.cities.size(); ++i) {
            if (this.cities.get(i).groupId == city.groupId) {
                this.cities.remove(i);
                break;
            }
        }
        this.cityMap.remove(city.groupId);
        for (int j = 0; j < this.cityList.size(); ++j) {
            if (this.cityList.get(j).groupId == city.groupId) {
                this.cityList.remove(j);
                break;
            }
        }
        this.groupMap.remove(city.groupId);
    }
    
    /**
     * cityList is scanned only when the spot is city-typed, because addSpot adds only such spots
     * to it.
     */
    private void removeSpot(final Unit unit) {
        for (int i = 0; i < this.spots.size(); ++i) {
            if (this.spots.get(i).groupId == unit.groupId) {
                this.spots.remove(i);
                break;
            }
        }
        this.spotMap.remove(unit.groupId);
        this.groupMap.remove(unit.groupId);
        if (unit.tile != UnitType.CITY) {
            return;
        }
        for (int j = 0; j < this.cityList.size(); ++j) {
            if (this.cityList.get(j).groupId == unit.groupId) {
                this.cityList.remove(j);
                break;
            }
        }
    }
    
    /**
     * A null vector is accepted and adds nothing.
     */
    private void addAllSpots(final Vector<Unit> vector) {
        if (vector != null) {
            for (int i = 0; i < vector.size(); ++i) {
                this.addSpot(vector.get(i));
            }
        }
    }
    
    /**
     * Armies are indexed both in groupMap2, for getArmy, and in groupMap, for getUnit.
     */
    private void addArmy(final Unit unit) {
        this.armies.add(unit);
        this.groupMap2.put(unit.groupId, unit);
        this.groupMap.put(unit.groupId, unit);
    }
    
    private void addArmies(final Vector<Unit> vector) {
        if (vector != null) {
            for (int i = 0; i < vector.size(); ++i) {
                this.addArmy(vector.get(i));
            }
        }
    }
    
    /**
     * Removes only the first list entry with the given groupId, together with both map entries.
     */
    private void removeArmy(final Unit unit) {
        for (int i = 0; i < this.armies.size(); ++i) {
            if (this.armies.get(i).groupId == unit.groupId) {
                this.armies.remove(i);
                break;
            }
        }
        this.groupMap2.remove(unit.groupId);
        this.groupMap.remove(unit.groupId);
    }
    
    /**
     * A null vector is accepted and changes no tiles.
     */
    private void applyCommands(final Vector<Mark> vector) {
        if (vector != null) {
            for (int i = 0; i < vector.size(); ++i) {
                this.applyCommand(vector.get(i));
            }
        }
    }
    
    /**
     * An unknown id is logged with a printed stack trace and nothing is thrown. Otherwise the
     * object is removed with the same routing as addNewUnit, and the focus is cleared if it was
     * this group.
     */
    private void removeUnit(final int n) {
        final Unit unit = this.getUnit(n);
        if (unit == null) {
            DebugLog.log(this.playerIndex, "*****Remove GID not found: " + n);
            new Throwable("DU BUG").printStackTrace();
        }
        else {
            DebugLog.log(this.playerIndex, "Remove GID : " + n + " " + unit.model.name() + " " + unit.tile.name());
            if (unit.model == ObjectKind.SPOT) {
                this.removeSpot(unit);
            }
            else if (unit.tile == UnitType.CITY) {
                this.removeCity((Castle)unit);
            }
            else {
                this.removeArmy(unit);
            }
            if (this.focusUnit != null && this.focusUnit.groupId == n) {
                this.focusUnit = null;
            }
        }
    }
    
    /**
     * Draws from vRand, so every roll advances the same generator state that savePlayers writes.
     */
    public int nextRandom(final int n) {
        return this.vRand.nextInt(n);
    }
    
    // Scales n by a random percentage in the range 100 - n2 .. 100 + n2.
    public int calcChance(final int n, final int n2) {
        // Two rolls are summed, so values near 100 percent are likelier than the extremes; for n =
        // 50 and n2 = 10, each roll is 0..10, giving 90..110 percent and, with integer division, a
        // result of 45..55.
        return (100 + this.vRand.nextInt(n2 + 1) + this.vRand.nextInt(n2 + 1) - n2) * n / 100;
    }
    
    /**
     * Counts only the armies vector, so cities and spots of that type are not included.
     */
    public int countArmies(final UnitType unitType) {
        int n = 0;
        for (int i = 0; i < this.armies.size(); ++i) {
            if (this.armies.get(i).tile == unitType) {
                ++n;
            }
        }
        return n;
    }
    
    // Percentage chance (at least 1) that the attacker wins against the defender.
    public int estimateOdds(final UnitType tileTypes1, final int n, final int n2, final UnitType unitType, final int n3, final Terrain tiles5, final int n4) {
        // Attack strength is bombard damage times the modifier against the defender's type; a zero
        // attack returns 0, so the floor of 1 applies only beyond this point.
        final int n5 = tileTypes1.stats.bombardDamage * tileTypes1.stats.modifierAgainst(unitType);
        if (n5 == 0) {
            return 0;
        }
        int n6 = 0;
        // In the advanced mode, land defenders also scale the attack by the modifier against the
        // terrain; in every other case the factor is a flat 10.
        if (this.gameType == GameMode.ADVANCED && unitType.stats.domain == Domain.LAND) {
            n6 = n5 * tileTypes1.stats.modifierAgainst(tiles5);
        }
        else {
            n6 = n5 * 10;
        }
        // n2 is the attacker's player and n3 the defender's, with -1 meaning no player, which
        // getDifficulty maps to H_NONE; the attack is scaled by 100 divided by the attacker's
        // handicap percent.
        final int n7 = n6 * 100 / this.getDifficulty(n2).percent;
        int n8;
        // With no defending player, an attacker handicapped H_ADV3 always gets 100; otherwise
        // defense is the defender's sight, and for a city it is divided by n4 + 1.
        if (n3 == -1) {
            if (this.getDifficulty(n2) == Handicap.H_ADV3) {
                return 100;
            }
            n8 = unitType.stats.sight;
            if (unitType == UnitType.CITY) {
                n8 /= n4 + 1;
            }
        }
        else {
            n8 = unitType.stats.sight * 100 / this.getDifficulty(n3).percent;
        }
        int n9 = n7 / 100;
        // In the advanced mode, the attack is halved when n is at least half the attacker's
        // maximum strength, rounded up, for example 5 or more when the maximum is 9.
        if (this.gameType == GameMode.ADVANCED && n >= (tileTypes1.stats.maxStrength + 1) / 2) {
            n9 /= 2;
        }
        // Attack share of the combined total as a percentage; attack 30 against defense 70 gives
        // 30 * 100 / 100 = 30.
        return Math.max(1, n9 * 100 / (n8 + n9));
    }
    
    /**
     * With b true the id is resolved through tileMap; otherwise only the armies are searched.
     */
    public Unit findUnit(final int n, final boolean b) {
        if (b) {
            return this.tileMap.getUnit(n);
        }
        return this.getArmy(n);
    }
    
    public abstract void onTurn();
    
    /**
     * The bridge's reply is discarded, so this method does not report whether the order was taken.
     */
    public void requestAction(final int n, final int n2, final UnitType unitType) {
        final Player player = this.players.get(this.playerIndex);
        if (this.gameBridge.unitOrder(player.userName, null, this.playerIndex, n, n2, unitType) != null) {}
    }
    
    /**
     * Replaces the whole grid, dropping any tiles applied earlier.
     */
    public void setMapData(final int n, final boolean b, final int n2, final boolean b2, final byte[] array) {
        this.mapView = new MapGrid(n, b, n2, b2, array);
    }
    
    /**
     * While rundownOn is false, the call is ignored and the current tileMap is kept.
     */
    public void setTileMap(final AiMapState map) {
        if (this.rundownOn) {
            this.tileMap = map;
        }
    }
    
    
    public void handleEvent(final GameEvent gameEvent) {
        // Turn-flow, map message, confirmation and cancellation events are ignored entirely; a
        // game state event is dispatched but not logged.
        if (gameEvent.type != EventType.CONTINUETURNEVENT && gameEvent.type != EventType.MAPMSG && gameEvent.type != EventType.ENDTURN && gameEvent.type != EventType.TURNCHANGE && gameEvent.type != EventType.WAITINGCONFIRMATION && gameEvent.type != EventType.GAMECANCELLED) {
            if (gameEvent.type != EventType.GAMSESTATE) {
                this.log("Event: " + gameEvent.toNode().toXml());
            }
            if (gameEvent.type == EventType.GAMSESTATE) {
                final GameStateEvent gameStateEvent = (GameStateEvent)gameEvent;
                // Type tables and players come from the event, and players are appended to the
                // existing list.
                this.gameType = gameStateEvent.mode;
                this.unitTypes = gameStateEvent.unitTypes;
                this.terrainTypes = gameStateEvent.techTypes;
                this.numPlayers = gameStateEvent.players.size();
                for (int i = 0; i < this.numPlayers; ++i) {
                    this.players.add(gameStateEvent.players.get(i));
                }
                // The grid is created before any tiles are applied, because applyCommands writes
                // into it.
                this.mapView = new MapGrid(gameStateEvent.mapWidth, gameStateEvent.horizontalWrap, gameStateEvent.mapHeight, gameStateEvent.verticalWrap);
                final int fogId = gameStateEvent.fogId;
                this.applyCommands(gameStateEvent.splitMapPoints);
                this.addCities(gameStateEvent.splitTexts);
                this.addArmies(gameStateEvent.splitUnits);
                this.addAllSpots(gameStateEvent.splitSpotters);
                if (gameStateEvent.splitActive) {
                    // The game state may continue in a chain of split events
                    StateSplitEvent stateSplitEvent = (StateSplitEvent)this.gameState.handle.nextStateData(gameStateEvent.splitSequence);
                    while (stateSplitEvent != null) {
                        this.applyCommands(stateSplitEvent.moveGroups);
                        this.addCities(stateSplitEvent.combatEvents);
                        this.addArmies(stateSplitEvent.unitSplits);
                        this.addAllSpots(stateSplitEvent.spellSplits);
                        // The chain ends when nextStateData returns null for the next sequence.
                        stateSplitEvent = (StateSplitEvent)this.gameState.handle.nextStateData(stateSplitEvent.sequence);
                    }
                }
                // Resolved only after the armies were added above, so the fog id can be found; -1
                // means no focus unit.
                if (fogId != -1) {
                    this.focusUnit = this.getArmy(fogId);
                }
            }
            else if (gameEvent.type == EventType.STARTTURNEVENT) {
                // The tile map is refreshed before the turn's spottings and custom orders are
                // applied.
                if (this.rundownOn) {
                    this.tileMap.refresh();
                }
                final StartTurnEvent startTurnEvent = (StartTurnEvent)gameEvent;
                this.currentPlayer = startTurnEvent.turn;
                this.mgLevel = startTurnEvent.messageGroup;
                this.ubdLevel = startTurnEvent.buildDelay;
                // Spottings are added as armies, and each custom order is applied through the same
                // path as a unit update event.
                this.addArmies(startTurnEvent.unitSpottings);
                if (startTurnEvent.customOrders != null) {
                    for (int j = 0; j < startTurnEvent.customOrders.size(); ++j) {
                        this.applyUnitUpdate(startTurnEvent.customOrders.get(j));
                    }
                }
            }
            else if (gameEvent.type == EventType.PLAYERNAMECHANGE) {
                final PlayerNameChangeEvent playerNameChangeEvent = (PlayerNameChangeEvent)gameEvent;
                // The event's player field is an index into the players vector.
                this.players.get(playerNameChangeEvent.player).playerName = playerNameChangeEvent.name;
            }
            else if (gameEvent.type == EventType.DRAIN_EVENT) {
                this.ubdLevel = ((DrainEvent)gameEvent).unitDamage;
                this.mgLevel = ((DrainEvent)gameEvent).messageGroup;
            }
            else if (gameEvent.type == EventType.UNITUPDATE) {
                this.applyUnitUpdate(((UnitUpdateEvent)gameEvent).unit);
            }
            else if (gameEvent.type == EventType.DEATHEVENT) {
                final DeathEvent deathEvent = (DeathEvent)gameEvent;
                DebugLog.log(this.playerIndex, "DEATH " + deathEvent.groupId + " " + deathEvent.reason.code);
                this.removeUnit(deathEvent.groupId);
            }
            else {
                // A flyover that is switched on focuses the army with that id, and one that is
                // switched off clears the focus; the checks after it still run for this event.
                if (gameEvent.type == EventType.FLYOVEREVENT) {
                    final FlyoverEvent flyoverEvent = (FlyoverEvent)gameEvent;
                    if (flyoverEvent.on) {
                        this.focusUnit = this.getArmy(flyoverEvent.groupId);
                    }
                    else {
                        this.focusUnit = null;
                    }
                }
                // Movement path events change nothing; a stop-turn event only sets isDone, which
                // flushEvents returns.
                if (gameEvent.type != EventType.MOVEMENTPATHEVENT) {
                    if (gameEvent.type == EventType.MAPLOCATION) {
                        this.applyCommand(((MapLocationEvent)gameEvent).location);
                    }
                    else if (gameEvent.type == EventType.NEWUNIT) {
                        this.addNewUnit((NewUnitEvent)gameEvent);
                    }
                    else if (gameEvent.type == EventType.STOPTURNEVENT) {
                        this.isDone = true;
                    }
                }
            }
        }
    }
    
    /**
     * Must be called before any event polling or ordering, because those paths dereference both
     * values.
     */
    public void bindState(final EquipmentSession eState, final GameBridge sSolve) {
        this.gameState = eState;
        this.gameBridge = sSolve;
    }
    
    public void visit(final ThreadPool threadPool) {
        // The flag is reset before the task is submitted, so waitForInit blocks until the new task
        // has seen a game state event, even after a load.
        this.initThreadIsDone = false;
        threadPool.execute(new InitTask());
    }
    
    public void log(final String s) {
        DebugLog.log(this.playerIndex, s);
    }
    
    
    /**
     * A null vector is accepted and adds nothing.
     */
    public void addCities(final Vector<Castle> vector) {
        if (vector == null) {
            return;
        }
        for (int i = 0; i < vector.size(); ++i) {
            this.addCity(vector.get(i));
        }
    }
    
    /**
     * Drains the pending queue first, then consumes the given vector by removing each event from
     * it. With b true only the next sequence number is accepted: if lastEventId is 5 and the batch
     * holds 6, 8, 7, then 6 is handled, 8 is dropped and 7 is handled.
     */
    public void processEvents(final Vector<GameEvent> vector, final boolean b) {
        while (this.dividedEvents.size() > 0) {
            final GameEvent gameEvent = this.dividedEvents.get(0);
            this.dividedEvents.remove(0);
            this.handleEvent(gameEvent);
        }
        while (vector.size() > 0) {
            final GameEvent gameEvent2 = vector.get(0);
            vector.remove(0);
            if (b) {
                // Only the next event in sequence is handled; others are dropped
                if (gameEvent2.sequence != this.lastEventId + 1L) {
                    continue;
                }
                this.lastEventId = gameEvent2.sequence;
            }
            this.handleEvent(gameEvent2);
        }
    }
    
    
    /**
     * Returns handleMoveResult's verdict on whether the unit may act again.
     */
    public boolean orderUnit(final Unit unit, final Order order) {
        final Player player = this.players.get(this.playerIndex);
        return this.handleMoveResult(this.gameBridge.spawnUnit(player.userName, null, this.playerIndex, this.currentPlayer, unit.groupId, order));
    }
    
    /**
     * Integer.MAX_VALUE means the unit cannot enter; a null point counts as impassable.
     */
    public int getMoveCost(final Point point, final UnitType unitType) {
        if (point == null) {
            return Integer.MAX_VALUE;
        }
        final Terrain tile = this.mapView.tileAt(point.x, point.y);
        // A city tile costs 1 for the city's owner or for a unit that can capture; the object at
        // that tile is cast to Castle, so a city-like object is expected there.
        if (tile == Terrain.CITY) {
            return (((Castle)this.findAnyAt(point)).order == this.playerIndex || unitType.stats.mode != CaptureType.NONE) ? 1 : Integer.MAX_VALUE;
        }
        // Terrain with an entry in the unit's range table costs that entry.
        if (unitType.stats.rangeByCode.containsKey(tile.code)) {
            return unitType.stats.rangeByCode.get(tile.code);
        }
        // Otherwise entry costs 1 only when a spot is there, the unit has a spotter and the spot's
        // type is not an air unit.
        final Unit spot = this.findSpotAt(point);
        return (spot == null || !unitType.stats.hasSpotter || spot.tile.stats.domain == Domain.AIR) ? Integer.MAX_VALUE : 1;
    }
    
    public Unit getArmy(final int n) {
        if (this.groupMap2.containsKey(n)) {
            return this.groupMap2.get(n);
        }
        return null;
    }
    
    public abstract void onGameStart();
    
    /**
     * Blocks until initialization has finished, then writes the attributes the loading constructor
     * reads; players and the random generator are written separately by savePlayers.
     */
    public void save(final TagWriter documentPro) throws Throwable {
        this.waitForInit();
        documentPro.writeAttr("AIPOS", Integer.toString(this.playerIndex));
        documentPro.writeAttr("AITYP", this.aiType.code);
        documentPro.writeAttr("AI_NUM_PLAYERS", Integer.toString(this.numPlayers));
        documentPro.writeAttr("GTA", this.gameType.code);
        documentPro.writeAttr("MG", Integer.toString(this.mgLevel));
        documentPro.writeAttr("UBD", Integer.toString(this.ubdLevel));
        documentPro.writeAttr("AIFOGID", Integer.toString((this.focusUnit != null) ? this.focusUnit.groupId : -1));
    }
    
    /**
     * City-typed objects with the UNIT model become cities and other city-typed objects become
     * spots; non-city UNIT objects become armies and the rest become spots.
     */
    public void loadUnits(final Vector<Unit> vector) {
        for (int i = 0; i < vector.size(); ++i) {
            final Unit unit = vector.get(i);
            if (unit.tile == UnitType.CITY) {
                final Castle city = (Castle)unit;
                if (city.model == ObjectKind.UNIT) {
                    this.addCity(city);
                }
                else {
                    this.addSpot((Unit)city);
                }
            }
            else if (unit.model == ObjectKind.UNIT) {
                this.addArmy(unit);
            }
            else {
                this.addSpot(unit);
            }
        }
    }
    
    public Castle getCity(final int n) {
        if (this.cityMap.containsKey(n)) {
            return this.cityMap.get(n);
        }
        return null;
    }
    
    /**
     * Cities are checked before armies, and only armies whose homeId is -1 are considered; the
     * first position match is returned.
     */
    public Unit findCityAt(final Point point) {
        for (int i = 0; i < this.cities.size(); ++i) {
            if (this.cities.get(i).getPosition().sameAs(point)) {
                return (Unit)this.cities.get(i);
            }
        }
        for (int j = 0; j < this.armies.size(); ++j) {
            final Unit unit = this.armies.get(j);
            if (unit.homeId == -1) {
                if (unit.getPosition().sameAs(point)) {
                    return unit;
                }
            }
        }
        return null;
    }
    
    /**
     * Needed before the next turn, because flushEvents keeps returning true once a stop-turn event
     * has been seen.
     */
    public void clearStop() {
        this.isDone = false;
    }
    
    /**
     * Sends a disband request through unitName, logs any non-null reply, and then flushes so the
     * resulting events are applied.
     */
    public void disband(final Unit unit) {
        final Player player = this.players.get(this.playerIndex);
        final String unitName = this.gameBridge.unitName(player.userName, null, this.playerIndex, this.currentPlayer, unit.groupId);
        if (unitName != null) {
            this.log("On Disband (" + unit.groupId + " ): " + unitName);
        }
        this.flushEvents();
    }
    
    /**
     * Writes the CPS block of players followed by AI_RAND, the order in which the loading
     * constructor reads them back.
     */
    public void savePlayers(final TagWriter documentPro) throws Throwable {
        documentPro.startTag("CPS");
        for (int i = 0; i < this.players.size(); ++i) {
            this.players.get(i).save(documentPro);
        }
        documentPro.endTag();
        this.vRand.save("AI_RAND", documentPro);
    }
    
    public Unit getSpot(final int n) {
        if (this.spotMap.containsKey(n)) {
            return this.spotMap.get(n);
        }
        return null;
    }
    
    /**
     * Only spots whose homeId is -1 are matched, and the first such spot at the point wins.
     */
    public Unit findSpotAt(final Point point) {
        for (int i = 0; i < this.spots.size(); ++i) {
            final Unit unit = this.spots.get(i);
            if (unit.homeId == -1) {
                if (unit.getPosition().sameAs(point)) {
                    return unit;
                }
            }
        }
        return null;
    }
    
    /**
     * Asks the handle for the events after the last one accepted in sequence.
     */
    protected Vector<GameEvent> pollEvents() {
        return this.gameState.handle.collectEvents(this.lastEventId);
    }
    
    public Unit getUnit(final int n) {
        if (this.groupMap.containsKey(n)) {
            return this.groupMap.get(n);
        }
        return null;
    }
    
    /**
     * Cities and armies take priority over spots at the same point.
     */
    public Unit findAnyAt(final Point point) {
        final Unit cityAt = this.findCityAt(point);
        if (cityAt == null) {
            return this.findSpotAt(point);
        }
        return cityAt;
    }
    
    protected Vector<GameEvent> peekEvents() {
        return this.gameState.handle.collectEventsUpTo(this.lastEventId, true);
    }
    
    /**
     * Counts only players that are both living and human.
     */
    public int countLivePlayers() {
        int n = 0;
        for (int i = 0; i < this.players.size(); ++i) {
            final Player player = this.players.get(i);
            if (player.living && player.isHuman()) {
                ++n;
            }
        }
        return n;
    }
    
    /**
     * Linear search over cityList, so it finds city-typed spots that getCity, which reads only
     * cityMap, misses.
     */
    public Castle findCityById(final int n) {
        for (int i = 0; i < this.cityList.size(); ++i) {
            if (this.cityList.get(i).groupId == n) {
                return this.cityList.get(i);
            }
        }
        return null;
    }
    
    /**
     * The handicap is read from the player's secondaryColor field; -1 maps to H_NONE.
     */
    public Handicap getDifficulty(final int n) {
        if (n == -1) {
            return Handicap.H_NONE;
        }
        return this.players.get(n).secondaryColor;
    }
    
    /**
     * Keeps polling and applying batches in sequence mode until the handle returns null or an
     * empty batch, then reports whether a stop-turn event has been seen.
     */
    public boolean flushEvents() {
        for (Vector<GameEvent> vector = this.pollEvents(); vector != null && vector.size() > 0; vector = this.pollEvents()) {
            this.processEvents(vector, true);
        }
        return this.isDone;
    }
    
    /**
     * Returns false for an empty batch or when the last event is not a game state event; otherwise
     * the whole batch is applied in sequence mode.
     */
    public boolean hasGameStateEvent() {
        final Vector<GameEvent> peekEvents = this.peekEvents();
        if (peekEvents.size() == 0) {
            return false;
        }
        if (peekEvents.get(peekEvents.size() - 1).type != EventType.GAMSESTATE) {
            return false;
        }
        this.processEvents(peekEvents, true);
        return true;
    }
    
    // Sends the focus unit home, then tries each of the 8 directions, and disbands it if it still exists.
    public void moveFocus() {
        // Flushing first makes focusUnit reflect the latest events before any orders are sent.
        this.flushEvents();
        if (this.focusUnit != null) {
            final Order order = new Order(OrderType.ORD_GO_HOME);
            this.orderUnit(this.focusUnit, order);
            this.flushEvents();
            // The go-home order may have removed the unit, and removeUnit clears focusUnit when
            // that happens.
            if (this.focusUnit != null) {
                for (int i = 0; i < 8; ++i) {
                    // The position is re-read on each pass because a previous move may have
                    // changed it.
                    final Point position = this.focusUnit.getPosition();
                    final Point neighbor = this.mapView.neighbor(position.x, position.y, i);
                    if (neighbor != null) {
                        final Unit anyAt = this.findAnyAt(neighbor);
                        // Moves into an empty neighbor, or into one held by another player when
                        // the focus unit is not a city.
                        if (anyAt == null || (anyAt.order != this.playerIndex && this.focusUnit.tile != UnitType.CITY)) {
                            final Order order2 = new Order(OrderType.ORD_MOVE_DIR);
                            order2.distance = i;
                            this.orderUnit(this.focusUnit, order2);
                            this.flushEvents();
                        }
                        // Stops as soon as the unit is gone.
                        if (this.focusUnit == null) {
                            return;
                        }
                    }
                }
                // The unit still exists after all 8 directions were tried, so it is disbanded.
                this.disband(this.focusUnit);
                this.flushEvents();
            }
        }
    }
    
    /**
     * Unit descriptors depend on gameType, so this must run after gameType is set.
     */
    public void initTables() {
        this.unitTypes = UnitType.toDescriptors(this.gameType);
        this.terrainTypes = Terrain.toDescriptors();
    }
    
    // Blocks until the init task has processed the game state.
    protected void waitForInit() {
        // Reads the flag under tLock and sleeps 1 ms between checks; an interrupt is printed and
        // the loop continues.
        boolean b = true;
        while (b) {
            try {
                this.tLock.lock();
                b = (!this.initThreadIsDone);
            }
            finally {
                this.tLock.unlock();
            }
            if (b) {
                try {
                    Thread.sleep(1L);
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    
    /**
     * Runs on the thread pool: it polls once per millisecond until hasGameStateEvent has applied a
     * game state batch, then sets initThreadIsDone under tLock to release waitForInit.
     */
    public class InitTask implements Runnable
    {
        @Override
        public void run() {
            try {
                while (!AbstractAi.this.hasGameStateEvent()) {
                    try {
                        Thread.sleep(1L);
                    }
                    catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                // The flag is set under the same lock that waitForInit uses to read it.
                AbstractAi.this.tLock.lock();
                AbstractAi.this.initThreadIsDone = true;
                System.out.println("AI Initialization Complete: " + AbstractAi.this.playerIndex);
            }
            finally {
                AbstractAi.this.tLock.unlock();
            }
        }
    }
}
