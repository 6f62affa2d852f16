/*
 * Keeps the whole state of one game and applies its rules. A new game is built by the first
 * constructor and then gets its world from loadWorld; a saved one is rebuilt by the second
 * constructor, which reads the two streams in the order writeState wrote them. Players act through
 * the order, production, path and disband methods, which return an error text or a MoveResult and
 * append GameEvents for the players. collectTurnEvents, resolvePlayerEnd and checkGameEnd drive
 * the turns. Units, cities, spots and paths all take ids from one counter, and every per-player
 * list is indexed by player position.
 */
package com.branetor.game.model;

import com.branetor.ai.orders.AiTurnController;
import com.branetor.b.a.career.Career;
import com.branetor.b.b.a.ai.AiMapState;
import com.branetor.b.b.a.ai.GameBridge;
import com.branetor.b.b.b.equipment.EquipmentSession;
import com.branetor.b.b.b.event.CombatEvent;
import com.branetor.b.b.b.event.DeathEvent;
import com.branetor.b.b.b.event.DeathReason;
import com.branetor.b.b.b.event.EndTurnEvent;
import com.branetor.b.b.b.event.FlyoverEvent;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.GameStateEvent;
import com.branetor.b.b.b.event.MapLocationEvent;
import com.branetor.b.b.b.event.MovementPathEvent;
import com.branetor.b.b.b.event.NewUnitEvent;
import com.branetor.b.b.b.event.PlayerDeadEvent;
import com.branetor.b.b.b.event.PlayerWinEvent;
import com.branetor.b.b.b.event.StartTurnEvent;
import com.branetor.b.b.b.event.TurnChangeEvent;
import com.branetor.b.b.b.event.UnitUpdateEvent;
import com.branetor.b.b.b.event.WaitingConfirmationEvent;
import com.branetor.b.b.b.order.Order;
import com.branetor.b.b.b.order.OrderType;
import com.branetor.b.b.b.queue.GameState;
import com.branetor.b.b.b.save.Castle;
import com.branetor.b.b.b.save.Counters;
import com.branetor.b.b.b.save.Country;
import com.branetor.b.b.b.stats.GameOptions;
import com.branetor.game.city.CityProductionEstimator;
import com.branetor.game.movement.MoveError;
import com.branetor.game.movement.MoveResult;
import com.branetor.game.movement.MoveStatus;
import com.branetor.game.movement.UnitMover;
import com.branetor.game.setup.Handicap;
import com.branetor.game.setup.PlayerType;
import com.branetor.game.threads.ThreadPool;
import com.branetor.log.lock.ThreadLock;
import com.branetor.random.SeededRandom;
import com.branetor.util.basic.FlagText;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.KeyValueStore;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The rules core of one game: the world and its objects, the players and the turn order, unit
 * orders, production, what each player sees, the end of the game, and saving. GameSession drives
 * it under its lock; the computer players read it through AiMapState.
 *
 * Each player sees the squares next to its units and cities. A square it has seen keeps its
 * explored flag, and an object of another owner seen there is remembered as that player's spot
 * (a Location on the square) until a later look shows it gone.
 */
public class EmpireGame implements Counted {
    /**
     * Starts at GAME_STATE_INITIAL; turns can be played only in GAME_STATE_GAME, and any state
     * ordered after it marks the game as over.
     */
    public GameState gameState = GameState.GAME_STATE_INITIAL;
    public final AiManager aiManager = new AiManager();
    /** Production estimates and the players' city potential. */
    public final CityProductionEstimator sightTracker = new CityProductionEstimator(this);

    /**
     * One lock serves beginWrite, beginLock and beginRead alike; there is no separate read lock.
     */
    private final ThreadLock lock = new ThreadLock("EmpireGame");
    private final String description;
    private final String gameName;
    /**
     * gameType is this package's GameMode and is saved as GT. getGameType returns mode, the setup
     * GameMode, which also switches on the ADVANCED extras.
     */
    private final GameMode gameType;
    private final com.branetor.game.setup.GameMode mode;
    /**
     * setMapSize copies these from the map once a map exists; before that they hold the values
     * given to the constructor.
     */
    private int mapWidth, mapHeight;
    private boolean horizontalWrap, verticalWrap;
    /**
     * A player's index is its position in this list; rosters, paths, the two report lists and ais
     * all use the same index.
     */
    private final Vector<Player> players = new Vector<Player>();
    private final ViewConfig victory;
    private final Civilization namer;
    /** The human players the new game was made for; empty in a loaded game. */
    private final Vector<String> invited = new Vector<String>();
    private SeededRandom random;
    /**
     * Null until loadWorld or the loading constructor sets it; isSaved tests this.
     */
    private MapGrid map = null;
    /**
     * Made together with the map, and it shares this game's random.
     */
    private UnitMover mover = null;
    /** Every unit and city by id, in id order. */
    private final Map<Integer, Unit> objects = new TreeMap<Integer, Unit>();
    /**
     * One Roster per player, holding its cities and units; objects of the neutral side (owner -1)
     * are in no roster.
     */
    private final Vector<Roster> rosters = new Vector<Roster>();
    /**
     * Null at the index of a human player.
     */
    private final Vector<AiTurnController> ais = new Vector<AiTurnController>();
    /**
     * Each player's saved movement paths.
     */
    private final Vector<Vector<TransportPermit>> paths = new Vector<Vector<TransportPermit>>();
    /** Enemy movements each player saw during the other players' turns. */
    private final Vector<Vector<ReinforcementOrder>> reconReports = new Vector<Vector<ReinforcementOrder>>();
    /** Combats each player was attacked in during the other players' turns. */
    private final Vector<Vector<Corridor>> combatReports = new Vector<Vector<Corridor>>();
    /**
     * A new game hands out ids from 1, so the -1 written for "no overflight" matches no object on
     * load.
     */
    private int nextId = 1;
    private int turn = 1;
    /**
     * Index in players of the player whose turn it is.
     */
    private int activePlayer = 0;
    /** Set once the active player's start of turn has been run, so it runs once per turn. */
    private boolean turnStarted = false;
    /** An air unit that ended a move above one of its own units; it must move on first. */
    private Unit overflight = null;

    /**
     * Runs every player's AI, one AiTurnController per computer player.
     */
    public class AiManager {
        /**
         * sessions must be indexed by player position, like ais; the entry of a human player is
         * not read. Each AI gets its own AiMapState over this game.
         */
        public void attach(Vector<EquipmentSession> sessions, GameBridge bridge) {
            for (int i = 0; i < ais.size(); i++) {
                AiTurnController ai = ais.get(i);
                if (ai != null) {
                    ai.bindState(sessions.get(i), bridge);
                    ai.setTileMap(new AiMapState(EmpireGame.this));
                }
            }
        }
    }

    public EmpireGame(String description, String gameName, GameMode gameType, com.branetor.game.setup.GameMode mode,
                      int w, boolean hWrap, int h, boolean vWrap, Vector<Player> players, ViewConfig victory,
                      Vector<String> newGameNames) {
        this.description = description;
        // The map name seeds the world generator and the random, so each new game gets its own
        // world; both are saved with the game.
        this.gameName = Long.toString(System.currentTimeMillis());
        this.gameType = gameType;
        this.mode = mode;
        this.mapWidth = w;
        this.horizontalWrap = hWrap;
        this.mapHeight = h;
        this.verticalWrap = vWrap;
        this.victory = victory;
        this.players.addAll(players);
        this.invited.addAll(newGameNames);
        this.namer = new Civilization(players.size());
        this.random = new SeededRandom(gameName);
        for (int i = 0; i < players.size(); i++) {
            Player p = players.get(i);
            // One entry per player, in player order, so ais.get(i) is player i's AI or null;
            // addPlayerLists keeps the other per-player lists in step.
            ais.add(p.isHuman() ? null : new AiTurnController(p.position, p.type));
            addPlayerLists();
        }
    }

    /**
     * Reads the game that writeState wrote: store is stream A, backup stream O.
     */
    public EmpireGame(KeyValueStore store, KeyValueStore backup) {
        // Each section is opened with load and closed with save of the same tag, nested as
        // writeState wrote it; EG stays open until the end of this constructor.
        store.load("EG");
        Map<String, String> attrs = store.attributes();
        gameType = GameMode.fromCode(attrs.get("GT"));
        mode = com.branetor.game.setup.GameMode.fromCode(attrs.get("MD"));
        gameState = GameState.fromCode(attrs.get("ST"));
        // A missing attribute reads as 0 through parseIntOrZero.
        turn = IntParser.parseIntOrZero(attrs.get("TRN"));
        activePlayer = IntParser.parseIntOrZero(attrs.get("ACT"));
        turnStarted = FlagText.isTrue(attrs.get("TS"));
        nextId = IntParser.parseIntOrZero(attrs.get("CNT"));
        // Kept until the objects are in place, then matched against their ids.
        int overflightId = IntParser.parseIntOrZero(attrs.get("OVF"));
        int playerCount = IntParser.parseIntOrZero(attrs.get("NP"));
        description = store.readText("DSC");
        gameName = store.readText("GNM");
        victory = ViewConfig.read(store);
        for (int i = 0; i < playerCount; i++) {
            players.add(new Player("CP" + i, store));
            // Placeholders come first. Only computer players' AIs are saved, and they are set into
            // these slots by index further down.
            ais.add(null);
            addPlayerLists();
        }
        namer = Civilization.fromReader(store);
        random = SeededRandom.load("RND", store);
        // The map is read from both streams: the main store and the terrain stream backup.
        store.load("GM");
        backup.load("GM");
        map = MapGrid.load(store, backup);
        setMapSize();
        // The mover needs both the map and the restored random, so it is made after both.
        mover = new UnitMover(this, random);

        store.load("GOTS");
        // isDirty is tested before the loop; readAttr gives the next tag, and null ends it.
        if (store.isDirty()) {
            for (String tag = "GOT"; tag != null; tag = store.readAttr(tag)) {
                try {
                    // Units and cities go only into objects and rosters here, while spots go
                    // straight onto their squares, which needs the map loaded above.
                    placeObject(XmlNode.parse(store.readValue(tag)));
                } catch (Throwable t) {
                    // An object that can't be read fails the load instead of being left out.
                    throw new RuntimeException(t);
                }
            }
        }
        store.save("GOTS");
        // Placement waits until every object is read, so a carrier is already in objects when its
        // cargo is linked; the loop runs in id order. A carried unit goes only into its carrier's
        // cargo, the overflight unit is kept aside and not put on a square, and every other object
        // goes onto its square.
        for (Unit u : objects.values()) {
            if (u.carrierId != -1) {
                objects.get(u.carrierId).cargo.add(u);
            } else if (u.groupId == overflightId) {
                overflight = u;
            } else {
                map.getCell(u.x, u.y).addObject(u, playerCount);
            }
        }
        // For each player, in player order: paths, then recon reports, then combat reports,
        // matching the loop in writeState.
        for (int i = 0; i < playerCount; i++) {
            store.load("PMPS");
            if (store.isDirty()) {
                for (String tag = "PMP"; tag != null; tag = store.readAttr(tag)) {
                    paths.get(i).add(TransportPermit.read(store));
                }
            }
            store.save("PMPS");
            store.load("RRS");
            if (store.isDirty()) {
                for (String tag = "RR"; tag != null; tag = store.readAttr(tag)) {
                    reconReports.get(i).add(ReinforcementOrder.read(store));
                }
            }
            store.save("RRS");
            store.load("CRS");
            if (store.isDirty()) {
                for (String tag = "CR"; tag != null; tag = store.readAttr(tag)) {
                    combatReports.get(i).add(Corridor.read(store));
                }
            }
            store.save("CRS");
        }
        // AIs come last because knownTo needs the objects and spots in place. Each AI gets the map
        // size, its own terrain view and what it knows before onGameStart runs.
        store.load("AIS");
        if (store.isDirty()) {
            for (String tag = "AI"; tag != null; tag = store.readAttr(tag)) {
                store.load(tag);
                AiTurnController ai = AiTurnController.load(store.attributes(), store);
                store.save(tag);
                // The slot is chosen by the AI's own playerIndex, not by the order the AIs were
                // read in.
                ais.set(ai.playerIndex, ai);
                ai.setMapData(map.width, map.wrapX, map.height, map.wrapY, map.terrainBytes(ai.playerIndex));
                ai.loadUnits(knownTo(ai.playerIndex));
                ai.onGameStart();
            }
        }
        store.save("AIS");
        store.save("EG");
    }

    /**
     * Adds one empty entry to each per-player list; called once per player, so index i lines up in
     * every list.
     */
    private void addPlayerLists() {
        rosters.add(new Roster());
        paths.add(new Vector<TransportPermit>());
        reconReports.add(new Vector<ReinforcementOrder>());
        combatReports.add(new Vector<Corridor>());
    }

    private void setMapSize() {
        // Copies the map's size and wrap into the fields that the getters read.
        mapWidth = map.width;
        mapHeight = map.height;
        horizontalWrap = map.wrapX;
        verticalWrap = map.wrapY;
    }

    /**
     * Puts a saved object back: a unit or city into the game, a spot onto its square.
     */
    private void placeObject(XmlNode node) {
        UnitType type = UnitType.fromCode(node.getAttribute("UT"));
        // The OBJ code tells spots from real objects, and the UT code picks City or the plain
        // class. events is null, so nothing is sent while loading.
        if (ObjectKind.fromCode(node.getAttribute("OBJ")) == ObjectKind.SPOT) {
            registerSpot(type == UnitType.CITY ? new CityLocation(node) : new Location(type, node), null);
        } else {
            addToGame(type == UnitType.CITY ? new City(node) : new Unit(type, node));
        }
    }

    // ----- locks -----

    public void beginWrite() {
        lock.lock();
    }

    public void endWrite() {
        lock.unlock();
    }

    public void beginLock() {
        lock.lock();
    }

    public void endLock() {
        lock.unlock();
    }

    public void beginRead() {
        lock.lock();
    }

    /**
     * Releases the lock taken by beginRead and waits a moment, so a computer player's turn can go
     * on while a save waits for it.
     */
    public void pauseGame() {
        // After this returns the lock is no longer held, so the caller must take it again before
        // touching the game.
        lock.unlock();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupt is printed, and the pause simply ends early.
            e.printStackTrace();
        }
    }

    // ----- queries -----

    public Vector<Player> getPlayers() {
        return players;
    }

    public Player getPlayer(int player) {
        return players.get(player);
    }

    public int getPlayerCount() {
        return players.size();
    }

    public int getPlayerTotal() {
        return players.size();
    }

    public Roster getPlayerState(int player) {
        return rosters.get(player);
    }

    /**
     * The player's combat handicap; a neutral side has none.
     */
    public Handicap getPlayerSightRange(int player) {
        // Returns the player's secondaryCountry; -1, the neutral owner, gives H_NONE without
        // reading players.
        return player == -1 ? Handicap.H_NONE : players.get(player).secondaryCountry;
    }

    public MapGrid getMap() {
        return map;
    }

    public String getMapName() {
        return gameName;
    }

    public com.branetor.game.setup.GameMode getGameType() {
        return mode;
    }

    public int getMapWidth() {
        return mapWidth;
    }

    public int getMapHeight() {
        return mapHeight;
    }

    public boolean isHorizontalWrap() {
        return horizontalWrap;
    }

    public boolean isVerticalWrap() {
        return verticalWrap;
    }

    public Civilization getNamer() {
        return namer;
    }

    public int getActivePlayer() {
        return activePlayer;
    }

    public int getTurnCount(int player) {
        // Returns the same turn number whatever player is asked for.
        return turn;
    }

    public Unit getObject(int id) {
        return objects.get(id);
    }

    public Location getSpot(int player, int x, int y) {
        return map.getCell(x, y).getSpot(player);
    }

    /**
     * The next free object id.
     */
    public int getCount() {
        // Post-increment: with nextId at 5 this returns 5 and leaves 6. Units, cities, spots and
        // paths all draw their ids from here.
        return nextId++;
    }

    public int nextObjectId() {
        return getCount();
    }

    public boolean hasOverflight() {
        return overflight != null;
    }

    public boolean isOverflightUnit(int id) {
        return overflight != null && overflight.groupId == id;
    }

    public boolean isActiveAi() {
        // All three must hold: the game is running, the active player has a non-null AI, and that
        // player is still living.
        return gameState == GameState.GAME_STATE_GAME && ais.get(activePlayer) != null && players.get(activePlayer).living;
    }

    public AiTurnController getActiveAi() {
        return ais.get(activePlayer);
    }

    /**
     * Turns can be played (and saved).
     */
    public boolean isReady() {
        return gameState == GameState.GAME_STATE_GAME;
    }

    /**
     * The world exists, so both streams are written: the loading constructor reads both, for a
     * game that is over as well.
     */
    public boolean isSaved() {
        return map != null;
    }

    /**
     * Null when the move may be made, otherwise why not.
     */
    public String validateTurn(int player, int turnNumber) {
        // The checks run in this order, so a game that is not running reports that before whose
        // turn it is.
        if (gameState != GameState.GAME_STATE_GAME) {
            return "The game is not running";
        }
        if (player != activePlayer) {
            return "Not your turn";
        }
        if (turnNumber != turn) {
            return "Wrong turn";
        }
        return null;
    }

    /**
     * The players the game still waits for: those it was made for who have no place in it.
     */
    public WaitingConfirmationEvent createNotice() {
        Vector<String> names = new Vector<String>();
        for (int i = 0; i < invited.size(); i++) {
            // A name counts as present when it matches a player's name or its profileName.
            if (findPlayer(invited.get(i)) == null) {
                names.add(invited.get(i));
            }
        }
        return new WaitingConfirmationEvent(names);
    }

    /**
     * The player the game was waiting for when it was cancelled.
     */
    public String getCanBuild() {
        WaitingConfirmationEvent notice = createNotice();
        // Null when nobody is missing.
        return notice.names.size() > 0 ? notice.names.get(0) : null;
    }

    private Player findPlayer(String name) {
        for (Player p : players) {
            if (p.name.compareTo(name) == 0 || p.profileName.compareTo(name) == 0) {
                return p;
            }
        }
        return null;
    }

    public Counters getStats(int player) {
        return players.get(player).stats.createGrid();
    }

    /**
     * The player's worth: what it destroyed, each unit counted by its build turns and a city as
     * 100.
     */
    private int score(Player player) {
        int total = 0;
        Map<UnitType, Integer> kills = player.stats.ukByUnit;
        for (UnitType t : kills.keySet()) {
            // Example: 2 cities destroyed and 3 kills of a type whose repairRate is 4 give 2*100 +
            // 3*4 = 212.
            total += kills.get(t) * (t == UnitType.CITY ? 100 : t.stats.repairRate);
        }
        return total;
    }

    public Career createPlayerView(String name) {
        Player player = findPlayer(name);
        if (player == null) {
            return null;
        }
        // The view is keyed by profileName, not by the in-game name.
        Career view = new Career(player.profileName);
        view.addScore(score(player));
        view.setGps(player.stats);
        return view;
    }

    /**
     * The results for the career records: human players by name in selectedNames, each player's
     * score, whether it won, and its statistics.
     */
    public GameOptions createScoreboard() {
        GameOptions results = new GameOptions();
        for (Player p : players) {
            // Every player goes into optionNames, only humans go into selectedNames, and every map
            // is keyed by profileName.
            results.optionNames.add(p.profileName);
            if (p.isHuman()) {
                results.selectedNames.add(p.profileName);
            }
            results.intValues.put(p.profileName, score(p));
            results.flagValues.put(p.profileName, p.won);
            results.objectValues.put(p.profileName, p.stats);
        }
        return results;
    }

    /**
     * What the player knows: its own units and cities and its spots.
     */
    private Vector<com.branetor.b.b.b.save.Unit> knownTo(int player) {
        Vector<com.branetor.b.b.b.save.Unit> known = new Vector<com.branetor.b.b.b.save.Unit>();
        for (Unit u : objects.values()) {
            // Only objects the player owns are included; neutral objects are left out.
            if (u.ordinal == player) {
                known.add((com.branetor.b.b.b.save.Unit) u.toNode());
            }
        }
        for (Location spot : spotsOf(player)) {
            known.add((com.branetor.b.b.b.save.Unit) spot.toAction());
        }
        return known;
    }

    private Vector<Location> spotsOf(int player) {
        Vector<Location> spots = new Vector<Location>();
        // Scans every square, column by column, so the cost is width times height, and spots come
        // out ordered by x, then y.
        for (int x = 0; x < map.width; x++) {
            for (int y = 0; y < map.height; y++) {
                Location spot = map.cells[x][y].getSpot(player);
                if (spot != null) {
                    spots.add(spot);
                }
            }
        }
        return spots;
    }

    /**
     * Every unit and city as its owner sees it, by id; AiMapState reads the whole world here.
     */
    public void collectUnits(Map<Integer, com.branetor.b.b.b.save.Unit> units, Map<Integer, Castle> cities) {
        // Both maps are emptied first, so they end up holding exactly the current objects, keyed
        // by id. Unlike knownTo, this covers every owner.
        units.clear();
        cities.clear();
        for (Unit u : objects.values()) {
            if (u instanceof City) {
                cities.put(u.groupId, (Castle) u.toNode());
            } else {
                units.put(u.groupId, (com.branetor.b.b.b.save.Unit) u.toNode());
            }
        }
    }

    /**
     * The whole game as the player may see it.
     */
    public GameEvent buildStateEvent(int player, boolean initial) {
        GameStateEvent state = new GameStateEvent(player, mode);
        state.initial = initial;
        state.mapWidth = map.width;
        state.mapHeight = map.height;
        state.horizontalWrap = map.wrapX;
        state.verticalWrap = map.wrapY;
        for (Player p : players) {
            state.players.add(p.toGameState());
        }
        // The squares come from the map's own filter for this player; the object lists below hold
        // only its own objects and its spots.
        state.splitMapPoints = map.collectUnits(player);
        state.splitTexts = new Vector<Castle>();
        state.splitUnits = new Vector<com.branetor.b.b.b.save.Unit>();
        state.splitSpotters = new Vector<com.branetor.b.b.b.save.Unit>();
        for (Unit u : objects.values()) {
            if (u.ordinal == player) {
                if (u instanceof City) {
                    state.splitTexts.add((Castle) u.toNode());
                } else {
                    state.splitUnits.add((com.branetor.b.b.b.save.Unit) u.toNode());
                }
            }
        }
        for (Location spot : spotsOf(player)) {
            state.splitSpotters.add((com.branetor.b.b.b.save.Unit) spot.toAction());
        }
        if (gameState.order > GameState.GAME_STATE_GAME.order) {
            state.markAborted(); // the game is over, also when loaded after its end
        }
        // fogId names the overflight unit only for its owner; every other player gets -1.
        state.fogId = overflight != null && overflight.ordinal == player ? overflight.groupId : -1;
        state.currentTurn = turn;
        // -1 until collectTurnEvents has run the active player's start of turn.
        state.currentPosition = turnStarted ? activePlayer : -1;
        // Copies, so later changes to the game's lists do not alter an event already built.
        state.playerMapPoints = new Vector<TransportPermit>(paths.get(player));
        state.rrs = new Vector<ReinforcementOrder>(reconReports.get(player));
        state.crs = new Vector<Corridor>(combatReports.get(player));
        // Production estimates go out only in the ADVANCED mode.
        if (mode == com.branetor.game.setup.GameMode.ADVANCED) {
            state.unitBuild = sightTracker.getGrowthTurns(player);
            state.messageGroup = sightTracker.getCityPotential(player, false);
        }
        return state;
    }

    // ----- the world -----

    /**
     * Takes the generated world; each player then sees around its cities.
     */
    public void loadWorld(MapGrid world, Vector<City> cities, Vector<Unit> units) {
        map = world;
        setMapSize();
        mover = new UnitMover(this, random);
        // Cities go in before units so that a unit whose carrier id names a city finds it in
        // objects. A carrier not added yet would leave the unit on its square instead.
        for (City city : cities) {
            addObject(city, null);
        }
        for (Unit unit : units) {
            addObject(unit, null);
        }
        for (City city : cities) {
            if (city.ordinal != -1) {
                // events is null, so this first look is not sent to anyone, and neutral cities
                // (owner -1) look at nothing.
                exploreTerrain(city.x, city.y, UnitType.CITY, city.ordinal, -1, null);
            }
        }
    }

    public void attachScheduler(ThreadPool pool) {
        // Human slots are null and are skipped.
        for (AiTurnController ai : ais) {
            if (ai != null) {
                ai.visit(pool);
            }
        }
    }

    private void addToGame(Unit unit) {
        // Keyed by groupId, so an object whose id is already present replaces the one stored
        // there.
        objects.put(unit.groupId, unit);
        // Owner -1 is the neutral side, which has no roster.
        if (unit.ordinal != -1) {
            if (unit instanceof City) {
                rosters.get(unit.ordinal).cities.add((City) unit);
            } else {
                rosters.get(unit.ordinal).units.add(unit);
            }
        }
    }

    /**
     * Puts a new unit into the game, on its square or, with a carrier id, into the carrier.
     */
    public void addObject(Unit unit, Vector<GameEvent> events) {
        addToGame(unit);
        Unit carrier = unit.carrierId == -1 ? null : objects.get(unit.carrierId);
        if (carrier != null) {
            // The contains check keeps a unit already listed in the cargo from being added twice.
            if (!carrier.cargo.contains(unit)) {
                carrier.cargo.add(unit);
            }
        } else {
            map.getCell(unit.x, unit.y).addObject(unit, players.size());
        }
    }

    public void addObject(Location spot, Vector<GameEvent> events) {
        registerSpot(spot, events);
    }

    /**
     * Takes a unit out of the game: off its square, out of its carrier and out of its owner's
     * roster. The callers tell the players.
     */
    public void removeObject(Unit unit, Vector<GameEvent> events) {
        objects.remove(unit.groupId);
        if (unit.ordinal != -1) {
            // The unit is removed from both lists, since which roster list holds it depends on
            // whether it is a City.
            rosters.get(unit.ordinal).units.remove(unit);
            rosters.get(unit.ordinal).cities.remove(unit);
        }
        map.getCell(unit.x, unit.y).removeObject(unit);
        // A carried unit is also handed to its carrier's unloadCargo, along with the events.
        Unit carrier = unit.carrierId == -1 ? null : objects.get(unit.carrierId);
        if (carrier != null) {
            carrier.unloadCargo(unit, false, events);
        }
        // Removing the overflight unit also ends the overflight and, when events is given, tells
        // its owner.
        if (overflight == unit) {
            endOverflight(events);
        }
    }

    /**
     * Forgets a spot and tells its viewer.
     */
    public void removeObject(Location spot, Vector<GameEvent> events) {
        if (spot == null) {
            return;
        }
        Tile tile = map.getCell(spot.x, spot.y);
        // The square is cleared only if it still holds this very spot, so a newer spot of the same
        // viewer there stays. The DeathEvent is sent in either case.
        if (tile.getSpot(spot.ordinal) == spot) {
            tile.contents.playerPresence[spot.ordinal] = null;
        }
        if (events != null) {
            events.add(new DeathEvent(spot.ordinal, spot.groupId, DeathReason.DEATH_SIGHTING_REMOVED));
        }
    }

    /**
     * Puts a spot, already told to its viewer, on its square.
     */
    public void registerSpot(Location spot, Vector<GameEvent> events) {
        // Replaces whatever spot the viewer had on that square; events is not used.
        map.getCell(spot.x, spot.y).contents.playerPresence[spot.ordinal] = spot;
    }

    /**
     * The unit has ended a move above one of its own units.
     */
    public void registerObject(Unit unit, Vector<GameEvent> events) {
        overflight = unit;
        // events must not be null here; the FlyoverEvent with true tells the owner that the unit
        // hovers.
        events.add(new FlyoverEvent(unit.ordinal, unit.groupId, unit.x, unit.y, true));
    }

    private void endOverflight(Vector<GameEvent> events) {
        if (overflight != null) {
            // With null events the overflight ends without telling anyone.
            if (events != null) {
                events.add(new FlyoverEvent(overflight.ordinal, overflight.groupId, overflight.x, overflight.y, false));
            }
            overflight = null;
        }
    }

    /**
     * The overflight unit is leaving the square it hovered over.
     */
    public void refreshView(Vector<GameEvent> events) {
        endOverflight(events);
    }

    public void pruneUnits(Vector<GameEvent> events) {
        endOverflight(events);
    }

    public void transferCity(int from, int to, City city) {
        // A neutral city (from -1) has no roster to leave; the city's own owner field is not
        // changed here.
        if (from != -1) {
            rosters.get(from).cities.remove(city);
        }
        rosters.get(to).cities.add(city);
    }

    // ----- sight -----

    /**
     * The player looks at the squares around (x, y): new squares are explored and told to it, and
     * its spots there are brought up to date. The level tells the move what it found.
     * spare is -1 in every call.
     */
    public VisibilityLevel exploreTerrain(int x, int y, UnitType type, int player, int spare, Vector<GameEvent> events) {
        VisibilityLevel level = VisibilityLevel.NOTHING_NEW;
        // Covers the squares within 1 of (x, y), as getNearbyCells returns them.
        Vector<Tile> around = map.getNearbyCells(x, y, 1, true);
        for (int i = 0; i < around.size(); i++) {
            Tile tile = around.get(i);
            // Each square is flagged and counted once per player, so experienceScale grows by the
            // number of squares this player explores for the first time.
            if (!tile.hasFlag(player)) {
                tile.setFlag(player, true);
                players.get(player).stats.experienceScale++;
                if (events != null) {
                    // The player gets the square's view only when events is given; loadWorld
                    // passes null.
                    events.add(new MapLocationEvent(player, tile.toView(player)));
                }
                // The levels of all the squares are combined with max into one result.
                level = level.max(VisibilityLevel.TERRAIN_EXPLORED);
            }
            if (refreshSpot(player, tile, events)) {
                level = level.max(VisibilityLevel.NEW_UNI_SIGHT);
            }
        }
        return level;
    }

    /**
     * The new owner of a city looks around it.
     */
    public void refreshLocation(int x, int y, UnitType type, int player, int spare, Vector<GameEvent> events) {
        exploreTerrain(x, y, type, player, spare, events);
    }

    /**
     * After something changed at (x, y), every player that can see the square, the active player
     * only when includeActive, brings its spot there up to date.
     */
    public void updateSightings(int x, int y, boolean includeActive, Vector<GameEvent> events) {
        Tile tile = map.getCell(x, y);
        for (int q = 0; q < players.size(); q++) {
            // The active player is skipped unless includeActive is true. neutralizeUnit passes
            // true so that the player who just gave the units away looks at them again too.
            if ((q != activePlayer || includeActive) && canSee(q, tile)) {
                refreshSpot(q, tile, events);
            }
        }
    }

    private boolean canSee(int player, Tile tile) {
        // A player sees a square when the top object, as getUnit returns it, of that square or of
        // a square next to it is its own.
        Vector<Tile> around = map.getNearbyCells(tile.col, tile.row, 1, true);
        for (int i = 0; i < around.size(); i++) {
            Unit occupant = around.get(i).getUnit();
            if (occupant != null && occupant.ordinal == player) {
                return true;
            }
        }
        return false;
    }

    /**
     * Brings the viewer's spot on the square up to date with what stands there; true for a newly
     * spotted object. A spot whose object moved on follows it when the viewer sees where it went.
     */
    private boolean refreshSpot(int viewer, Tile tile, Vector<GameEvent> events) {
        Unit seen = tile.getUnit();
        // The viewer's own object needs no spot, so it counts as nothing seen.
        if (seen != null && seen.ordinal == viewer) {
            seen = null;
        }
        Location spot = tile.getSpot(viewer);
        // A spot is stale when the square now shows nothing of another owner, or shows a different
        // object; regionId holds the id of the object the spot stands for.
        if (spot != null && (seen == null || spot.regionId != seen.groupId)) {
            tile.contents.playerPresence[viewer] = null;
            Unit moved = objects.get(spot.regionId);
            Tile there = moved == null ? null : map.getCell(moved.x, moved.y);
            // The spot follows its object only when the object still exists and is not the
            // viewer's, is on top of its new square, the viewer has no spot there yet, and the
            // viewer sees that square. Example: enemy unit 42 moves from A to B, next to a
            // viewer's unit; refreshing A moves the spot to B and files a recon report marked
            // known.
            if (moved != null && moved.ordinal != viewer && there.getUnit() == moved && there.getSpot(viewer) == null
                    && canSee(viewer, there)) {
                moved.updateSpot(spot, turn, events);
                there.contents.playerPresence[viewer] = spot;
                reportSighting(viewer, moved, true);
            } else {
                // Otherwise the spot is dropped. The square was already cleared above, so
                // removeObject only sends the DeathEvent.
                removeObject(spot, events);
            }
            // Set to null so the code below treats the square as having no spot.
            spot = null;
        }
        if (seen == null) {
            return false;
        }
        if (spot != null) {
            // The same object is still there, so the spot is updated, and this does not count as a
            // new sighting.
            seen.updateSpot(spot, turn, events);
            return false;
        }
        // A new spot takes its id from the shared counter.
        tile.contents.playerPresence[viewer] = seen.deploySpot(nextObjectId(), viewer, turn, events);
        reportSighting(viewer, seen, false);
        return true;
    }

    /**
     * A unit seen during another player's turn goes into the viewer's recon report.
     */
    private void reportSighting(int viewer, Unit seen, boolean known) {
        // Only sightings made outside the viewer's own turn are filed, and never of a city;
        // collectTurnEvents sends and clears them at the viewer's next turn.
        if (viewer != activePlayer && !(seen instanceof City)) {
            reconReports.get(viewer).add(new ReinforcementOrder(seen.groupId, seen.unitType, seen.ordinal, seen.x, seen.y, known));
        }
    }

    public void clearPlayerSightings(int player) {
        reconReports.get(player).clear();
        combatReports.get(player).clear();
    }

    // ----- statistics -----

    private com.branetor.b.b.b.stats.UnitStats statsOf(int player) {
        return player == -1 ? null : players.get(player).stats;
    }

    public void recordDeath(int player, UnitType type, DeathReason reason) {
        com.branetor.b.b.b.stats.UnitStats s = statsOf(player);
        // Nothing is counted for the neutral side, nor for a unit that was consumed or changed by
        // morph.
        if (s == null || reason == DeathReason.DEATH_CONSUMED || reason == DeathReason.DEATH_MORPHED) {
            return;
        }
        if (reason == DeathReason.DEATH_DISBAND) {
            com.branetor.b.b.b.stats.UnitStats.addValue(s.disByUnit, type, 1);
        } else if (reason == DeathReason.DEATH_COLLATERAL) {
            com.branetor.b.b.b.stats.UnitStats.addValue(s.coldByUnit, type, 1);
        } else {
            // A unit lost to DEATH_RANGE, as in the air crash in collectTurnEvents, also raises
            // pierceChance. It and every other remaining reason go into sulByUnit.
            if (reason == DeathReason.DEATH_RANGE) {
                s.pierceChance++;
            }
            com.branetor.b.b.b.stats.UnitStats.addValue(s.sulByUnit, type, 1);
        }
    }

    /**
     * The player destroyed or captured one of the type.
     */
    public void addCityTerrainStat(int player, UnitType type) {
        com.branetor.b.b.b.stats.UnitStats s = statsOf(player);
        if (s != null) {
            com.branetor.b.b.b.stats.UnitStats.addValue(s.ukByUnit, type, 1);
        }
    }

    /**
     * A bombing run that hit a city's production.
     */
    public void recordBombDamage(int player, UnitType type, int efficiencyLost) {
        com.branetor.b.b.b.stats.UnitStats s = statsOf(player);
        if (s != null) {
            // Each run raises breakthroughStrength and extraCombatBonus by 1 and adds the
            // production lost to extraBreakDamage.
            s.breakthroughStrength++;
            s.extraCombatBonus++;
            s.extraBreakDamage += efficiencyLost;
        }
    }

    /**
     * A bombing run that destroyed a unit in a city, or failed (NONE).
     */
    public void recordBombOutcome(int player, UnitType type, UnitType target) {
        com.branetor.b.b.b.stats.UnitStats s = statsOf(player);
        if (s != null) {
            s.breakthroughStrength++;
            if (target != UnitType.NONE) {
                com.branetor.b.b.b.stats.UnitStats.addValue(s.ubsByUnit, target, 1);
            }
        }
    }

    public void recordUnitCreated(int player, UnitType type, boolean produced) {
        com.branetor.b.b.b.stats.UnitStats s = statsOf(player);
        if (s != null) {
            com.branetor.b.b.b.stats.UnitStats.addValue(s.ucByUnit, type, 1);
            if (produced) {
                com.branetor.b.b.b.stats.UnitStats.addValue(s.proByUnit, type, 1);
            }
        }
    }

    /**
     * One combat round of the attacking player; hit when it struck.
     */
    public void setStruck(int player, boolean hit) {
        com.branetor.b.b.b.stats.UnitStats s = statsOf(player);
        if (s != null) {
            // The count and the hits together give a hit rate: 10 rounds with 4 hits leave 10 and
            // 4.
            s.attackPowerCount++;
            s.attackPower += hit ? 1 : 0;
        }
    }

    /**
     * One combat round of the defending player; hit when it struck back.
     */
    public void setStruckBack(int player, boolean hit) {
        com.branetor.b.b.b.stats.UnitStats s = statsOf(player);
        if (s != null) {
            s.defencePowerCount++;
            s.defencePower += hit ? 1 : 0;
        }
    }

    /**
     * The player won a combat, as attacker or as defender.
     */
    public void setAlive(int player, boolean asAttacker) {
        com.branetor.b.b.b.stats.UnitStats s = statsOf(player);
        if (s != null) {
            if (asAttacker) {
                s.attackWeaponStrength++;
            } else {
                s.defenceWeaponStrength++;
            }
        }
    }

    /**
     * The player lost a combat, as attacker or as defender.
     */
    public void setRetreated(int player, boolean asAttacker) {
        com.branetor.b.b.b.stats.UnitStats s = statsOf(player);
        if (s != null) {
            if (asAttacker) {
                s.attackLandStrength++;
            } else {
                s.defenceLandStrength++;
            }
        }
    }

    public void setCaptureResult(int player, boolean taken) {
        com.branetor.b.b.b.stats.UnitStats s = statsOf(player);
        if (s != null) {
            // catapultCount counts the attempts, and surfaceCombatWeight counts those that took
            // the target.
            s.catapultCount++;
            s.surfaceCombatWeight += taken ? 1 : 0;
        }
    }

    /**
     * A defender attacked during another player's turn finds the combat in its reports.
     */
    public void addCombatReport(Corridor combat) {
        // Only a real player other than the active one gets a report, and it receives
        // combat.copy().
        if (combat.enemyOrigin != -1 && combat.enemyOrigin != activePlayer) {
            combatReports.get(combat.enemyOrigin).add(combat.copy());
        }
    }

    // ----- turns -----

    /**
     * The start of the active player's turn, once per turn: its units get their moves, fuel and
     * repairs (an air unit out of fuel crashes), its cities produce, and it gets its reports.
     */
    public void collectTurnEvents(Vector<GameEvent> events) {
        // turnStarted makes a second call in the same turn do nothing; nextPlayer clears it.
        if (turnStarted) {
            return;
        }
        turnStarted = true;
        int p = activePlayer;
        Roster roster = rosters.get(p);
        com.branetor.b.b.b.stats.UnitStats stats = players.get(p).stats;
        // True on turns 20, 40, 60 and so on; it is passed to every tickTurn.
        boolean twentyTurn = turn % 20 == 0;
        StartTurnEvent start = new StartTurnEvent(p, turn);
        // Events from the ticks are held back here and sent after the TurnChangeEvent and the
        // StartTurnEvent.
        Vector<GameEvent> later = new Vector<GameEvent>();
        // The loops run over copies because removeObject and addObject change the roster lists
        // while they run. A unit built this turn is not in the copy, so it does not tick until the
        // next turn.
        for (Unit unit : new Vector<Unit>(roster.units)) {
            Country update = unit.tickTurn(twentyTurn, sightTracker, later);
            // An air unit that is not aboard a carrier and whose rangeRemaining fell below 0 in
            // its tick is lost: it is removed, counted and reported, and other players' view of
            // its square is refreshed.
            if (unit.unitType.stats.domain == Domain.AIR && unit.carrierId == -1 && unit.rangeRemaining < 0) {
                removeObject(unit, later);
                recordDeath(p, unit.unitType, DeathReason.DEATH_RANGE);
                later.add(new DeathEvent(p, unit.groupId, DeathReason.DEATH_RANGE));
                updateSightings(unit.x, unit.y, false, later);
                continue;
            }
            start.addCustomOrder(update);
            // A unit resting until full is woken once it has no damage left.
            if (unit.order.orderType == OrderType.ORD_FULL_REST && unit.damage == 0) {
                unit.clearOrder(later);
            }
        }
        for (City city : new Vector<City>(roster.cities)) {
            // Read before tickTurn, so the city's state before the tick decides whether a unit
            // comes out this turn.
            boolean completing = city.isCompleting();
            Country update = city.tickTurn(twentyTurn, sightTracker, later);
            if (completing) {
                Unit built = city.createCopy(this, namer);
                addObject(built, null);
                // The city update marks the built unit's id under CH.
                update.addSection("CH", Integer.toString(built.groupId)).addAttribute("A", FlagText.toText(true));
                start.addUnitSpotting((com.branetor.b.b.b.save.Unit) built.toNode(), city.groupId);
                recordUnitCreated(p, built.unitType, true);
            }
            start.addCustomOrder(update);
        }
        if (reconReports.get(p).size() > 0) {
            start.rallyRoutes = new Vector<ReinforcementOrder>(reconReports.get(p));
        }
        if (combatReports.get(p).size() > 0) {
            start.cityRoutes = new Vector<Corridor>(combatReports.get(p));
        }
        // The reports were copied into the start event above, so they can be cleared now.
        clearPlayerSightings(p);
        if (mode == com.branetor.game.setup.GameMode.ADVANCED) {
            start.messageGroup = sightTracker.getCityPotential(p, false);
            start.buildDelay = sightTracker.getGrowthTurns(p);
            stats.unitBaseDamage++;
            // drainRecoveryAmount adds up the city potential over the player's turns, and
            // unitBaseDamage counts those turns.
            stats.drainRecoveryAmount += start.messageGroup;
        }
        // Counts the player's started turns, in every mode.
        stats.transportPoints++;
        events.add(new TurnChangeEvent(p, turn));
        events.add(start);
        events.addAll(later);
    }

    /**
     * The active player ends its turn; the next living player is up.
     */
    public void resolvePlayerEnd(int turnNumber, Vector<GameEvent> events) {
        events.add(new EndTurnEvent(activePlayer, turnNumber));
        // refreshCity runs for the ending player before the turn passes on.
        sightTracker.refreshCity(activePlayer);
        nextPlayer();
    }

    private void nextPlayer() {
        // Cleared so that collectTurnEvents runs for the new active player.
        turnStarted = false;
        int q = activePlayer;
        // Wrapping past the last player starts a new turn number. Example: with three players,
        // active player 2 and player 0 out, q goes to 0 (turn + 1) and then to 1, which is living.
        // If nobody else is living, the loop stops back at the active player.
        do {
            q++;
            if (q >= players.size()) {
                q = 0;
                turn++;
            }
        } while (!players.get(q).living && q != activePlayer);
        activePlayer = q;
    }

    /**
     * Players left with no city and no unit are out. The game ends when one player (or none) is
     * left of several, when no human player is left of those there were, or when a player alone
     * in a solo game holds every city.
     */
    public boolean checkGameEnd(Vector<GameEvent> events) {
        int living = 0, humans = 0, livingHumans = 0, winner = -1;
        for (int i = 0; i < players.size(); i++) {
            Player p = players.get(i);
            // A living player with neither cities nor units is put out.
            if (p.living && rosters.get(i).cities.size() == 0 && rosters.get(i).units.size() == 0) {
                p.setDeathStatus(QuitReason.DEFEATED);
                events.add(new PlayerDeadEvent(-2, i, QuitReason.DEFEATED));
            }
            humans += p.isHuman() ? 1 : 0;
            if (p.living) {
                living++;
                livingHumans += p.isHuman() ? 1 : 0;
                // winner ends as the last living index; it is used only when exactly one player is
                // living.
                winner = i;
            }
        }
        // If the active player has just gone out, the turn passes on at once.
        if (!players.get(activePlayer).living) {
            nextPlayer();
        }
        WinType win = null;
        // victory.allowAir gates the last-player-standing win in a game of several players, and
        // victory.allowSea gates the solo win.
        if (players.size() > 1 && victory.allowAir && living == 1) {
            win = WinType.ANIHILATION_WIN;
        } else if (players.size() == 1 && victory.allowSea && living == 1) {
            int cities = 0;
            for (Unit u : objects.values()) {
                // The count covers every city in the game, neutral ones included, so the solo
                // player must hold all of them.
                cities += u instanceof City ? 1 : 0;
            }
            if (rosters.get(winner).cities.size() == cities) {
                win = WinType.SOLO_WIN;
            }
        }
        if (win != null) {
            players.get(winner).won = true;
            events.add(new PlayerWinEvent(-2, winner, win));
            return true;
        }
        // Without a winner, the game still ends when nobody is living, or when all the humans
        // there were are out. Example: two humans out and one computer player left, with allowAir
        // off, ends the game with no PlayerWinEvent.
        return living == 0 || (humans > 0 && livingHumans == 0);
    }

    /**
     * The player asks the others to yield: computer players do when it holds more cities than all
     * of them together.
     */
    public boolean checkVictory(int player, Vector<GameEvent> events) {
        int others = 0;
        for (int i = 0; i < players.size(); i++) {
            if (i != player && players.get(i).living) {
                if (players.get(i).isHuman()) {
                    // Any other living human makes the request fail at once.
                    return false;
                }
                others += rosters.get(i).cities.size();
            }
        }
        // The player needs strictly more cities: 6 against 3 + 3 fails, and 7 succeeds.
        if (rosters.get(player).cities.size() <= others) {
            return false;
        }
        for (int i = 0; i < players.size(); i++) {
            if (i != player && players.get(i).living) {
                // Every other living player resigns, and true reports that they yielded.
                players.get(i).setDeathStatus(QuitReason.RESIGNED);
                events.add(new PlayerDeadEvent(-2, i, QuitReason.RESIGNED));
            }
        }
        return true;
    }

    public void resignPlayer(int player, Vector<GameEvent> events) {
        players.get(player).setDeathStatus(QuitReason.RESIGNED);
        events.add(new PlayerDeadEvent(-2, player, QuitReason.RESIGNED));
        // If the resigning player is the active one, the turn passes on at once.
        if (player == activePlayer) {
            nextPlayer();
        }
    }

    /**
     * Each player waiting for the mover's events is told first; a human player attacked by
     * another player watches the combat before the game goes on.
     */
    public boolean resolveTurn(int player, Vector<GameEvent> events) {
        for (GameEvent e : events) {
            // Any one combat is enough: its position must be a real player (not negative) other
            // than the mover, and that player must be human.
            if (e instanceof CombatEvent && e.position != player && e.position >= 0 && players.get(e.position).isHuman()) {
                return true;
            }
        }
        return false;
    }

    // ----- orders -----

    private String checkUnit(int player, Unit unit) {
        if (unit == null) {
            return "No such unit";
        }
        if (unit.ordinal != player) {
            return "Not your unit";
        }
        return null;
    }

    /**
     * Gives the unit the order and, with execute, carries it out.
     */
    public MoveResult issueUnitOrder(int player, int id, Order order, boolean execute) {
        Unit unit = objects.get(id);
        String error = checkUnit(player, unit);
        if (error != null) {
            // The failure result carries the order type and the error text.
            return new MoveResult(player, players.size(), id, order.orderType, MoveError.GENERAL_ERROR, error);
        }
        MoveResult result = new MoveResult(player, players.size(), id, order.orderType);
        Vector<GameEvent> events = new Vector<GameEvent>();
        // order.copy() is stored rather than the caller's own object.
        unit.setOrder(order.copy(), events);
        result.routeEvents(events);
        if (execute) {
            carryOut(result, unit);
        } else {
            // Without execute the order only stands; the result is a success carrying the setOrder
            // events.
            result.status = MoveStatus.SUCCESS;
        }
        return result;
    }

    /**
     * Carries out the unit's standing order.
     */
    public MoveResult runUnitOrder(int player, int id) {
        Unit unit = objects.get(id);
        String error = checkUnit(player, unit);
        if (error != null) {
            return new MoveResult(player, players.size(), id, OrderType.ORD_NO_ORDER, MoveError.GENERAL_ERROR, error);
        }
        MoveResult result = new MoveResult(player, players.size(), id, unit.order.orderType);
        carryOut(result, unit);
        return result;
    }

    private void carryOut(MoveResult result, Unit unit) {
        OrderType type = unit.order.orderType;
        Vector<GameEvent> events = new Vector<GameEvent>();
        // Movement orders need moves left: with supplyRemaining at 0 the result gets NO_MORE_MVS
        // and nothing else happens.
        if (type == OrderType.ORD_MOVE_DIR || type == OrderType.ORD_MOVE_TO || type == OrderType.ORD_GO_HOME
                || type == OrderType.ORD_PATROL || type == OrderType.ORD_PATROL_LOC || type == OrderType.ORD_ESCORT
                || type == OrderType.ORD_EXPLORE) {
            if (unit.supplyRemaining == 0) {
                result.error = MoveError.NO_MORE_MVS;
                result.errorDetail = MoveError.describe(MoveError.NO_MORE_MVS);
                return;
            }
            if (type == OrderType.ORD_MOVE_TO
                    && map.distance(unit.x, unit.y, unit.order.xLocation, unit.order.yLocation) == 1) {
                // A square next to the unit is one step in its direction: only such a step
                // attacks what stands there.
                Order step = new Order(OrderType.ORD_MOVE_DIR);
                // The step's distance field carries the direction, and flagged is kept from the
                // original order.
                step.distance = map.directionTo(unit.x, unit.y, unit.order.xLocation, unit.order.yLocation);
                step.flagged = unit.order.flagged;
                unit.setOrder(step, null);
                // From here on the order is treated as a single step.
                type = OrderType.ORD_MOVE_DIR;
            }
            if (type == OrderType.ORD_MOVE_DIR) {
                mover.onMoveStart(result, unit);
                // The step is made; a unit short of points keeps it for its next turn, and one that
                // boarded keeps the order it got there.
                if (objects.get(unit.groupId) == unit && unit.order.orderType == OrderType.ORD_MOVE_DIR
                        && result.status != MoveStatus.NOT_ENUFF_POINTS) {
                    unit.clearOrder(events);
                }
            } else if (type == OrderType.ORD_MOVE_TO) {
                mover.onMoveCancelled(result, unit);
            } else if (type == OrderType.ORD_GO_HOME) {
                mover.onMoveEnd(result, unit);
            } else if (type == OrderType.ORD_PATROL) {
                mover.onMoveStopped(result, unit);
            } else if (type == OrderType.ORD_PATROL_LOC) {
                mover.onMoveBlocked(result, unit);
            } else if (type == OrderType.ORD_EXPLORE) {
                mover.onMoveFailed(result, unit);
            } else if (objects.get(unit.order.unitGroupId) != null) {
                mover.onMoveAttack(result, unit, objects.get(unit.order.unitGroupId));
            } else {
                unit.clearOrder(events);
                result.status = MoveStatus.NO_PATH;
            }
        } else if (type == OrderType.ORD_MORPH) {
            morph(result, unit, events);
        } else if (type == OrderType.ORD_UNLOAD_ALL || type == OrderType.ORD_UNLOAD_ONE
                || type == OrderType.ORD_PREP_UNLOAD || type == OrderType.ORD_PREP_UNLOAD_ONE) {
            // The cargo wakes to leave; one unit only for the single orders.
            boolean all = type == OrderType.ORD_UNLOAD_ALL || type == OrderType.ORD_PREP_UNLOAD;
            // Walks a copy of the cargo list; for the single-unit orders the loop stops after the
            // first unit.
            for (Unit each : new Vector<Unit>(unit.cargo)) {
                each.clearOrder(events);
                if (!all) {
                    break;
                }
            }
            unit.clearOrder(events);
            result.status = MoveStatus.SUCCESS;
        } else if (type == OrderType.ORD_LOAD_ALL || type == OrderType.ORD_LOAD_TILL_FULL) {
            // A transport in a city takes aboard what it can carry there; till full it waits.
            Unit carrier = unit.carrierId == -1 ? null : objects.get(unit.carrierId);
            if (carrier != null) {
                unit.loadFrom(carrier, events);
            }
            // LOAD_ALL finishes at once. LOAD_TILL_FULL finishes when cargoWeight reaches
            // capacity; until then its supply is set to 0, so it waits with its order kept.
            // Example: with capacity 6 and weight 4 it keeps waiting.
            if (type == OrderType.ORD_LOAD_ALL || unit.cargoWeight() >= unit.capacity()) {
                unit.clearOrder(events);
            } else {
                unit.setSupply(0, events);
            }
            result.status = MoveStatus.SUCCESS;
        } else {
            // Any other order type needs no action here and succeeds.
            result.status = MoveStatus.SUCCESS;
        }
        // The events reach the result once, at the end; the early returns above leave them out.
        result.routeEvents(events);
    }

    /**
     * A unit allowed to change on its terrain becomes its morph type (infantry or armor on clear
     * ground becomes an air base). The unit itself is gone, so its move reports UNIT_DIED.
     */
    private void morph(MoveResult result, Unit unit, Vector<GameEvent> events) {
        UnitType into = unit.unitType.stats.parentType;
        Tile tile = map.getCell(unit.x, unit.y);
        // No change happens when the type has no morph type, the unit is carried, or its
        // requirements do not list the square's region.
        if (into == null || into == UnitType.NONE || unit.carrierId != -1
                || !unit.unitType.stats.requirements.containsKey(tile.region)) {
            result.error = MoveError.GENERAL_ERROR;
            result.errorDetail = "The unit cannot change here";
            return;
        }
        int owner = unit.ordinal;
        removeObject(unit, events);
        // recordDeath ignores DEATH_MORPHED, so the change counts as no loss in the statistics,
        // and the new unit counts as created but not produced.
        recordDeath(owner, unit.unitType, DeathReason.DEATH_MORPHED);
        events.add(new DeathEvent(owner, unit.groupId, DeathReason.DEATH_MORPHED));
        // The new unit takes the same square, a fresh id and a new name for its owner.
        Unit changed = new Unit(unit.x, unit.y, nextObjectId(), into);
        changed.ordinal = (short) owner;
        changed.displayName = namer.nextUnitName(owner, into);
        addObject(changed, events);
        recordUnitCreated(owner, into, false);
        events.add(new NewUnitEvent(owner, changed.toNode()));
        result.status = MoveStatus.UNIT_DIED;
    }

    /**
     * The unit leaves the game; what it carries goes into the city it stands in, or goes with it.
     */
    public String disbandUnit(int player, int id, Vector<GameEvent> events) {
        Unit unit = objects.get(id);
        String error = checkUnit(player, unit);
        if (error != null) {
            return error;
        }
        if (unit instanceof City) {
            return "A city cannot be disbanded";
        }
        Unit carrier = unit.carrierId == -1 ? null : objects.get(unit.carrierId);
        // Inside a city the cargo is first moved into it by unloadAll; whatever is still in the
        // cargo after that is destroyed with the unit.
        if (carrier instanceof City) {
            unit.unloadAll(carrier, events);
        }
        for (Unit each : new Vector<Unit>(unit.cargo)) {
            removeObject(each, events);
            recordDeath(player, each.unitType, DeathReason.DEATH_DISBAND);
            events.add(new DeathEvent(player, each.groupId, DeathReason.DEATH_DISBAND));
        }
        removeObject(unit, events);
        recordDeath(player, unit.unitType, DeathReason.DEATH_DISBAND);
        events.add(new DeathEvent(player, unit.groupId, DeathReason.DEATH_DISBAND));
        // Other players' spots of the square are brought up to date; the active player is skipped.
        updateSightings(unit.x, unit.y, false, events);
        sightTracker.addCityUpdate(player, events);
        return null;
    }

    /**
     * The unit, with what it carries, goes to the neutral side.
     */
    public String neutralizeUnit(int player, int id, Vector<GameEvent> events) {
        Unit unit = objects.get(id);
        String error = checkUnit(player, unit);
        if (error != null) {
            return error;
        }
        if (unit instanceof City) {
            return "A city cannot be neutralized";
        }
        // Only a unit standing on its own square may be given away.
        if (unit.carrierId != -1) {
            return "The unit must stand on its own square";
        }
        Vector<Unit> given = new Vector<Unit>(unit.cargo);
        // The unit comes first, then its cargo.
        given.add(0, unit);
        for (Unit each : given) {
            // They leave the player's roster but stay in objects and on the square, since the
            // neutral side has no roster. The DeathEvent takes them out of the former owner's
            // view.
            rosters.get(player).units.remove(each);
            each.ordinal = -1;
            each.order = Order.DEFAULT;
            events.add(new DeathEvent(player, each.groupId, DeathReason.DEATH_NEUTRALIZED));
        }
        // includeActive is true so that the former owner, to whom these units now belong to
        // another side, gets a spot of them like every other player.
        updateSightings(unit.x, unit.y, true, events);
        sightTracker.addCityUpdate(player, events);
        return null;
    }

    public String setCityProduction(int player, int id, int supplyPercent, UnitType type, Vector<GameEvent> events) {
        Unit unit = objects.get(id);
        if (!(unit instanceof City)) {
            return "No such city";
        }
        if (unit.ordinal != player) {
            return "Not your city";
        }
        City city = (City) unit;
        // NONE is always accepted; any other type must get a priority other than -1 from
        // getMovePriority.
        if (type != UnitType.NONE && sightTracker.getMovePriority(city, type, true) == -1) {
            return "The city cannot build that";
        }
        city.setProduction(type, supplyPercent, sightTracker, events);
        return null;
    }

    public String renameUnit(int player, int id, String name, Vector<GameEvent> events) {
        Unit unit = objects.get(id);
        String error = checkUnit(player, unit);
        if (error != null) {
            return error;
        }
        unit.displayName = name;
        // The owner is told only the name change, under NM; other players' spots are refreshed
        // through updateSightings.
        Country update = new Country(id);
        update.addSection("NM", name);
        events.add(new UnitUpdateEvent(player, update));
        updateSightings(unit.x, unit.y, false, events);
        return null;
    }

    /**
     * Stores a movement path of its player; a new one (id -1) gets an id.
     */
    public String savePath(TransportPermit path, Vector<GameEvent> events) {
        // mapOrder is the owning player's index.
        Vector<TransportPermit> list = paths.get(path.mapOrder);
        TransportPermit kept = path.copy();
        // A new path takes an id from the shared counter. A known id replaces the stored path with
        // that id, and an unknown id is simply added under that id.
        if (kept.mapId == -1) {
            kept.mapId = nextObjectId();
        } else {
            TransportPermit old = findPath(list, kept.mapId);
            if (old != null) {
                list.remove(old);
            }
        }
        list.add(kept);
        // The event gets its own copy, separate from the stored one.
        events.add(new MovementPathEvent(true, kept.copy()));
        return null;
    }

    public String removePath(TransportPermit path, Vector<GameEvent> events) {
        Vector<TransportPermit> list = paths.get(path.mapOrder);
        TransportPermit old = findPath(list, path.mapId);
        if (old == null) {
            return "No such path";
        }
        list.remove(old);
        events.add(new MovementPathEvent(false, old));
        return null;
    }

    private TransportPermit findPath(Vector<TransportPermit> list, int id) {
        for (TransportPermit each : list) {
            if (each.mapId == id) {
                return each;
            }
        }
        return null;
    }

    // ----- saving -----

    /**
     * Writes the game: everything into a, and the terrain into o. The loading constructor reads it
     * back in this order.
     */
    public void writeState(TagWriter a, TagWriter o) throws Throwable {
        a.startTag("EG");
        a.writeAttr("GT", gameType.code);
        a.writeAttr("MD", mode.code);
        a.writeAttr("ST", gameState.code);
        a.writeAttr("TRN", Integer.toString(turn));
        a.writeAttr("ACT", Integer.toString(activePlayer));
        a.writeAttr("TS", FlagText.toText(turnStarted));
        a.writeAttr("CNT", Integer.toString(nextId));
        // -1 when there is no overflight; the loader matches this id against the objects' ids.
        a.writeAttr("OVF", Integer.toString(overflight == null ? -1 : overflight.groupId));
        a.writeAttr("NP", Integer.toString(players.size()));
        a.writeElement("DSC", description);
        a.writeElement("GNM", gameName);
        victory.write(a);
        for (int i = 0; i < players.size(); i++) {
            players.get(i).save(i, a);
        }
        namer.write(a);
        random.save("RND", a);
        // The map writes to both streams, and o gets the terrain part.
        map.save(a, o);
        a.startTag("GOTS");
        // Objects go in id order, then each player's spots, all inside GOTS, where placeObject
        // tells them apart by OBJ.
        for (Unit u : objects.values()) {
            u.save(a);
        }
        for (int i = 0; i < players.size(); i++) {
            for (Location spot : spotsOf(i)) {
                spot.save(a);
            }
        }
        a.endTag();
        // Three sections per player, in player order. Empty lists still write their tags, so the
        // loader's per-player loop stays aligned.
        for (int i = 0; i < players.size(); i++) {
            a.startTag("PMPS");
            for (TransportPermit each : paths.get(i)) {
                each.write(a);
            }
            a.endTag();
            a.startTag("RRS");
            for (ReinforcementOrder each : reconReports.get(i)) {
                each.write(a);
            }
            a.endTag();
            a.startTag("CRS");
            for (Corridor each : combatReports.get(i)) {
                each.write(a);
            }
            a.endTag();
        }
        a.startTag("AIS");
        for (AiTurnController ai : ais) {
            // Only computer players' AIs are written; the loader puts each one back by its
            // playerIndex.
            if (ai != null) {
                a.startTag("AI");
                ai.visit(a);
                a.endTag();
            }
        }
        a.endTag();
        // Closes EG, opened at the start.
        a.endTag();
    }
}
