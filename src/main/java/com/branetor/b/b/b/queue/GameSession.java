/*
 * Hosts one running game: it builds an EmpireGame and one EquipmentSession event queue per seated
 * player, then serves player requests that each take the engine's write lock, check the turn, call
 * the engine and route the resulting events through handle into the players' queues. Game progress
 * is a state machine in advanceState, driven by startGame, by the world callback onUpdate and by
 * GameRunnable tasks that scheduleRun puts on the thread pool. Every call to advanceState runs
 * while the engine write lock is held. Turn resolutions the engine flags hold the requesting
 * thread until resumeEvents is called.
 */
package com.branetor.b.b.b.queue;

import com.branetor.b.a.career.Career;
import com.branetor.engine.platform.util.errors.ErrorReporter;
import com.branetor.b.b.a.ai.AiRunner;
import com.branetor.b.b.a.ai.GameBridge;
import com.branetor.b.b.b.equipment.EquipmentSession;
import com.branetor.b.b.b.event.EventListener;
import com.branetor.b.b.b.event.GameCancelledEvent;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.GameStateEvent;
import com.branetor.b.b.b.event.PlayerPromoteEvent;
import com.branetor.b.b.b.event.ThrowableEvent;
import com.branetor.b.b.b.event.WaitingConfirmationEvent;
import com.branetor.b.b.b.order.Order;
import com.branetor.b.b.b.order.OrderType;
import com.branetor.b.b.b.save.Counters;
import com.branetor.b.b.b.stats.GameOptions;
import com.branetor.game.events.GameEventListener;
import com.branetor.game.events.HintSettings;
import com.branetor.game.events.WorldGenerator;
import com.branetor.game.model.City;
import com.branetor.game.model.EmpireGame;
import com.branetor.game.model.GameMode;
import com.branetor.game.model.MapGrid;
import com.branetor.game.model.Unit;
import com.branetor.game.model.Player;
import com.branetor.game.model.TransportPermit;
import com.branetor.game.model.UnitType;
import com.branetor.game.movement.MoveError;
import com.branetor.game.movement.MoveResult;
import com.branetor.game.setup.GameSetup;
import com.branetor.game.setup.PlayerSlot;
import com.branetor.game.setup.PlayerType;
import com.branetor.game.threads.ThreadPool;
import com.branetor.model.record.Record;
import com.branetor.log.output.LoggerRegistry;
import com.branetor.log.output.PrefixLogger;
import com.branetor.model.listener.Condition;
import com.branetor.model.request.NamedFlag;
import com.branetor.model.request.TileSource;
import com.branetor.xml.TagWriter;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class GameSession implements GameBridge, EventListener,
        GameEventListener {

    private static final PrefixLogger LOG = LoggerRegistry.getLogger("EmpireGameEngine");

    public final String gameName;
    public HintSettings eventHub = new HintSettings();
    /**
     * Indexed by seat number, so players.get(n) is the session created with seat n; handle relies
     * on this when it routes an event by its position.
     */
    private final Vector<EquipmentSession> players = new Vector<EquipmentSession>();
    /**
     * Keyed by a human's label or an AI's generated name; the request methods that take a username
     * look the session up here and expect it to be present.
     */
    private final Map<String, EquipmentSession> playersByName = new HashMap<String, EquipmentSession>();


    private EmpireGame engine;

    /**
     * Monitor for waiting: processTurnEvents clears waiting when it starts a held dispatch, and
     * resumeEvents sets it back.
     */
    private final Boolean lock = new Boolean(true);
    private boolean waiting = true;

    private final ThreadPool scheduler;
    private final TileSource gameServer;


    /**
     * Seats the players of a new setup. Empty slots are skipped, so counter numbers only occupied
     * slots while i keeps the slot index. Example: slots human, none, AI give the human seat 0 and
     * the AI seat 1 with name "AI[2]" and label "Player #3".
     */
    public GameSession(String gameName, GameSetup lb, ThreadPool scheduler,
                       Condition l, TileSource gameServer, Vector<String> newGameNames) {

        this.gameName = gameName;
        this.scheduler = scheduler;
        this.gameServer = gameServer;
        eventHub.copyFrom(lb.hints);


        Vector<PlayerSlot> gplayers = lb.players;
        Vector<Player> ppl2 = new Vector<Player>();
        int counter = 0;
        int playerCounter = 0;
        for (int i = 0; i < gplayers.size(); i++) {
            PlayerSlot go = gplayers.get(i);
            if (go.getType() == PlayerType.P_NONE)
                continue;

            if (go.getType() == PlayerType.P_HUMAN) {
                playerCounter++;
                ppl2.add(
                        new Player(go.getType(), i, counter, go.getLabel(), go.getName(),
                                go.getColor(), go.getHumanHandicap(), go.getChallengeHandicap(),
                                lb.mode)
                );

                EquipmentSession cc = new EquipmentSession(go.getType(), go.getLabel(), counter);
                players.add(cc);
                playersByName.put(go.getLabel(), cc);
            } else {

                // AI seats get generated strings in place of the slot's label and name, and the
                // generated name is also their lookup key; their sessions are started with execute
                // at once, while humans wait for markPlayerReady.
                String name = "AI[" + i + "]";
                String label = "Player #" + Integer.toString(i + 1);
                ppl2.add(
                        new Player(go.getType(), i, counter, name, label,
                                go.getColor(), go.getHumanHandicap(), go.getChallengeHandicap(),
                                lb.mode)
                );


                EquipmentSession cc = new EquipmentSession(go.getType(), name, counter);
                players.add(cc);
                playersByName.put(name, cc);
                cc.execute();
            }
            counter++;
        }

        // No human seat gives MASTER, exactly one gives SOLITAIRE and two or more give MULTIPLAY.
        GameMode m = GameMode.MASTER;
        GameMode m2 = (playerCounter == 1) ? GameMode.SOLITAIRE : m;
        GameMode gm = (playerCounter > 1) ? GameMode.MULTIPLAY : m2;

        engine = new EmpireGame(lb.description, lb.gameName, gm, lb.mode,
                lb.mapWidth, lb.horizontalWrap, lb.mapHeight, lb.verticalWrap,
                ppl2, lb.viewConfig, newGameNames);

        // Passes the full session list to the engine's AI manager, after every seat has been
        // added.
        engine.aiManager.attach(players,  this);
    }

    /**
     * Rebuilds the sessions from a saved game, one per stored player in the engine's order, keyed
     * by the stored name; non-human sessions start at once. eventHub is not copied here and keeps
     * a fresh HintSettings.
     */
    public GameSession(String gameName, Record save, ThreadPool scheduler,
                       TileSource gameServer, Condition l) {

        this.gameName = gameName;
        this.scheduler = scheduler;
        this.gameServer = gameServer;

        engine = new EmpireGame(save.store, save.backup);
        Vector<Player> players0 = engine.getPlayers();
        for (int i = 0; i < players0.size(); i++) {
            Player aPlayer = players0.get(i);
            EquipmentSession newSession = new EquipmentSession(aPlayer.type,
                    aPlayer.name, aPlayer.position);
            players.add(newSession);
            playersByName.put(aPlayer.name, newSession);

            if (aPlayer.type != PlayerType.P_HUMAN) {
                newSession.execute();
            }
        }

        engine.aiManager.attach(players,  this);
    }

    /**
     * When resolveTurn returns true the events go out under lock with waiting cleared, and this
     * thread then polls every 200 ms until resumeEvents sets waiting again, still holding the
     * write lock its caller took. Otherwise the events are dispatched and it returns at once.
     */
    private void processTurnEvents(int originator, Vector<GameEvent> events) throws InterruptedException {

        boolean result = engine.resolveTurn(originator, events);
        if (result) {
            synchronized (lock) {

                waiting = false;
                dispatchEvents(events);

            }
            // wait until resumeEvents() releases the session
            for (; ; ) {
                synchronized (lock) {
                    if (waiting) break;
                }
                Thread.sleep(200L);
            }
            return;
        }

        dispatchEvents(events);
    }

    /**
     * Besides printing the stack trace, wraps the error in a ThrowableEvent and routes it through
     * handle, so its delivery follows that event's position.
     */
    private void reportError(Throwable t) {

        t.printStackTrace();
        ThrowableEvent me = new ThrowableEvent(t);
        handle(me);
    }


    /**
     * Submits the engine's scoreboard to the game server and turns each returned flag into a
     * PlayerPromoteEvent with position -2, which handle copies to every player. Setting
     * GAME_ALMOST_DONE makes the next advanceState log and move to GAME_DONE.
     */
    private void collectFinalScores(Vector<GameEvent> e) {


        GameOptions gc = engine.createScoreboard();


        NamedFlag[] errores = gameServer.setOrderType(gc);
        if (errores != null) {
            for (int i = 0; i < errores.length; i++) {

                e.add(new PlayerPromoteEvent(-2, errores[i].label, errores[i].enabled));
            }
        }
        engine.gameState = GameState.GAME_STATE_GAME_ALMOST_DONE;

    }

    /**
     * advanceState runs later on a pool thread inside GameRunnable.run under its own write lock,
     * not on the calling thread.
     */
    private void scheduleRun() {
        GameRunnable r = new GameRunnable();
        scheduler.execute(r);
    }

    /**
     * Steps the state machine one stage; callers hold the engine write lock. Some branches recurse
     * at once (PLAYER_CHECKS to PRIME, game end to ALMOST_DONE), others hand work to the pool,
     * whose task enters here again later.
     */
    private void advanceState() {


        // INITIAL is passed only once; a later call in PLAYER_CHECKS sends the confirmation notice
        // again and rechecks it.
        if (engine.gameState == GameState.GAME_STATE_INITIAL || engine.gameState == GameState.GAME_STATE_PLAYER_CHECKS) {

            if (engine.gameState == GameState.GAME_STATE_INITIAL)
                engine.gameState = GameState.GAME_STATE_PLAYER_CHECKS;

            WaitingConfirmationEvent ir = engine.createNotice();
            handle(ir);


            // While any name is still listed the game stays in PLAYER_CHECKS and a later call must
            // repeat the check; an empty list moves straight on to PRIME.
            if (ir.names.size() > 0) {


                return;
            } else {
                engine.gameState = GameState.GAME_STATE_PRIME;
                advanceState();
            }

        } else if (engine.gameState == GameState.GAME_STATE_PRIME) {
            // Map generation runs on the pool with this session passed as its callbacks; onUpdate
            // is where the loaded world moves the state to READY_TO_START.
            WorldGenerator mv = new WorldGenerator(
                    engine.getMapName());
            mv.options.copyFrom(eventHub);
            mv.configure(
                    engine.getGameType(),
                    engine.getMapWidth(),
                    engine.isHorizontalWrap(),
                    engine.getMapHeight(),
                    engine.isVerticalWrap(),
                    engine.getPlayerTotal(), this,
                    this,
                    engine.getNamer(),
                    engine
            );

            scheduler.execute(mv);

        } else if (engine.gameState == GameState.GAME_STATE_READY_TO_START) {

            engine.gameState = GameState.GAME_STATE_GAME;
            Vector<GameEvent> ne = new Vector<GameEvent>();
            for (int i = 0; i < (players.size()); i++) {
                // Each seat gets a state event built with the true flag, unlike the per-request
                // refresh in getGameStateEvent, which passes false.
                GameStateEvent ev = (GameStateEvent) engine.buildStateEvent(i, true);
                ne.add(ev);
            }
            dispatchEvents(ne);

            engine.attachScheduler(scheduler);

            scheduleRun();

        } else if (engine.gameState == GameState.GAME_STATE_GAME) {

            Vector<GameEvent> ne = new Vector<GameEvent>();
            // On game end the final scores join the same batch, and the recursive call runs
            // ALMOST_DONE, which ends in GAME_DONE and a server refresh.
            if (engine.checkGameEnd(ne)) {


                collectFinalScores(ne);
                dispatchEvents(ne);
                advanceState();
            } else {

                engine.collectTurnEvents(ne);
                dispatchEvents(ne);
                // An AI-held turn is played by an AiRunner on the pool; a human turn waits for
                // that player's requests.
                if (engine.isActiveAi()) {
                    AiRunner ges = new AiRunner(engine.getActiveAi());
                    scheduler.execute(ges);
                }
            }
        } else if (engine.gameState == GameState.GAME_STATE_CANCELLED) {
            GameCancelledEvent r = new GameCancelledEvent(engine.getCanBuild());
            handle(r);

        } else if (engine.gameState == GameState.GAME_STATE_GAME_ALMOST_DONE) {
            LOG.print("Game Almost done");
            engine.gameState = GameState.GAME_STATE_GAME_DONE;

            gameServer.refresh();
        } else if (engine.gameState == GameState.GAME_STATE_GAME_DONE) ;
    }

    // API



    public Counters getClientStats(int originator) {
        // Returns null after a caught error has been reported.
        try {

            engine.beginWrite();

            return engine.getStats(originator);

        } catch (Throwable x) {
            ErrorReporter.trace("getclientstats");
            reportError(x);
            return null;

        } finally {
            engine.endWrite();

        }
    }


    /**
     * Checks that originator and o2 fit the current turn; while an overflight unit is pending,
     * only that unit may be ordered. The order is issued with the true flag and its side events
     * may hold this thread in processTurnEvents; setOrder makes the same call with false and never
     * holds.
     */
    @Override
    public MoveResult spawnUnit(String username, String userPass, int originator, int o2,
                            int unitnum, Order biax) {
        try {

            engine.beginWrite();

            String errorValue = engine.validateTurn(originator, o2);
            if (errorValue != null)
                return new MoveResult(originator, engine.getPlayerCount(), unitnum, OrderType.ORD_NO_ORDER, MoveError.GENERAL_ERROR, errorValue);
            if (engine.hasOverflight() && !(engine.isOverflightUnit(unitnum)))
                return new MoveResult(originator, engine.getPlayerCount(), unitnum, OrderType.ORD_NO_ORDER, MoveError.GENERAL_ERROR, "Overflight unit MUST be moved!");

            MoveResult mr = engine.issueUnitOrder(originator, unitnum, biax, true);

            processTurnEvents(originator, mr.otherEvents);

            return mr;

        } catch (Throwable x) {
            reportError(x);
            return null;
        } finally {
            ErrorReporter.trace("setand execute");

            engine.endWrite();
        }
    }

    /**
     * Ends the player's turn. It is refused while an overflight unit is pending; otherwise the
     * engine resolves the end, the events go out and scheduleRun advances the game on the pool.
     */
    @Override
    public String tileName(String username, int serverPid, int o2) {
        try {

            engine.beginWrite();

            String errorValue = engine.validateTurn(serverPid, o2);
            if (errorValue != null) return errorValue;
            if (engine.hasOverflight())
                return "Must move flyover unit first!";

            Vector<GameEvent> events = new Vector<GameEvent>();

            engine.resolvePlayerEnd(o2, events);

            dispatchEvents(events);

            scheduleRun();

            return null;

        } catch (Throwable x) {
            ErrorReporter.trace("endplayerturn");
            reportError(x);
            return null;
        } finally {
            engine.endWrite();
        }
    }

    /**
     * Disbands a unit after the turn check; the events are dispatched and the engine's message is
     * returned.
     */
    @Override
    public String unitName(String username, String userPass, int serverPid, int o2, int unitNum) {
        try {

            engine.beginWrite();

            String errorValue = engine.validateTurn(serverPid, o2);
            if (errorValue != null) return errorValue;

            Vector<GameEvent> events = new Vector<GameEvent>();

            errorValue = engine.disbandUnit(serverPid, unitNum, events);

            dispatchEvents(events);

            return errorValue;

        } catch (Throwable x) {

            ErrorReporter.trace("disband");
            reportError(x);
            return null;
        } finally {
            engine.endWrite();
        }
    }

    /**
     * Sets a city's production with no turn check here; unlike the other requests, a caught error
     * returns "Internal Error" instead of null.
     */
    @Override
    public String unitOrder(String username, String password, int originator,
                                int cityIdx, int cityOwner, UnitType u) {
        try {

            engine.beginWrite();

            Vector<GameEvent> events = new Vector<GameEvent>();


            String bug4 = engine.setCityProduction(originator, cityIdx, cityOwner, u, events);

            dispatchEvents(events);

            return bug4;


        } catch (Throwable x) {

            ErrorReporter.trace("setproduction");
            reportError(x);
            return "Internal Error";
        } finally {
            engine.endWrite();


        }
    }

    public String renameUnit(String username, String password, int serverPid, int cityIdx,
                                 String s) {
        try {

            engine.beginWrite();

            Vector<GameEvent> events = new Vector<GameEvent>();

            String bug1 = engine.renameUnit(serverPid, cityIdx, s, events);

            dispatchEvents(events);

            return bug1;


        } catch (Throwable x) {
            ErrorReporter.trace("changeunitname");
            reportError(x);

            return null;
        } finally {
            engine.endWrite();

        }
    }

    /**
     * The permit's mapOrder must equal the caller's seat, checked before the lock is taken; the
     * username has to be registered in playersByName.
     */
    public String makeMovementPath(String username, String password,
                                   TransportPermit mi) {
        EquipmentSession ps = playersByName.get(username);
        if (mi.mapOrder != ps.slot)
            return "Wrong player";
        try {

            engine.beginWrite();

            Vector<GameEvent> events = new Vector<GameEvent>();

            String bug2 = engine.savePath(mi, events);

            dispatchEvents(events);


            return bug2;


        } catch (Throwable x) {
            ErrorReporter.trace("makemovementpath");
            reportError(x);
            return null;

        } finally {
            engine.endWrite();
        }

    }

    /**
     * Reads the caller's queued events from index onward straight from its session, without the
     * engine lock.
     */
    public Vector<GameEvent> getEventsSince(String username, long index) {
        return ((playersByName.get(username)).handle.collectEvents(index));
    }

    /**
     * Entry point of the state machine; from INITIAL it runs the player checks and, if none are
     * pending, starts map generation.
     */
    public void startGame() {

        try {
            engine.beginWrite();

            advanceState();

        } catch (Throwable x) {
            ErrorReporter.trace("start");
            reportError(x);


        } finally {
            engine.endWrite();
        }
    }

    public void noop() {

    }

    /**
     * Loads the generated map, cities and units and moves to READY_TO_START, whose step sends the
     * opening state to every seat and schedules the first turn.
     */
    @Override
    public void onUpdate(MapGrid cArray, Vector<City> debug, Vector<Unit> grid2) {
        try {
            engine.beginWrite();

            engine.loadWorld(cArray, debug, grid2);
            engine.gameState = GameState.GAME_STATE_READY_TO_START;
            advanceState();

        } catch (Throwable x) {
            ErrorReporter.trace("gotMapAndCities");
            reportError(x);

        } finally {
            engine.endWrite();
        }
    }

    @Override
    public void handle(GameEvent e) {
        // Position -2 is a broadcast: each player gets its own copy from copyAt(i). Any other
        // position that is not dropped indexes players directly, so it must be below
        // players.size().
        if (e.position == -2) {
            // all players
            for (int i = 0; i < players.size(); i++) {
                GameEvent ge2 = e.copyAt(i);
                (players.get(i)).handle.enqueue(ge2);
            }
        } else {
            // -1 and -99 are delivered to no player
            if (e.position == -1) return;
            if (e.position == -99) return;
            EquipmentSession ps = players.get(e.position);
            ps.handle.enqueue(e);
        }
    }


    /**
     * Calls beginRead and pauseGame repeatedly while an AI holds the turn, and once none does,
     * writes the engine state to both writers; pauseGame in finally runs however the loop or the
     * write ends.
     */
    public void runEngineLoop(TagWriter game, TagWriter game_backup) throws Throwable {
        try {
            for (; ; ) {

                engine.beginRead();

                if (engine.isActiveAi()) {

                    engine.pauseGame();

                } else {
                    break;
                }

            }


            engine.writeState(game, game_backup);
        } finally {
            engine.pauseGame();
        }
    }

    /**
     * Pool task that takes the engine write lock and steps the state machine once; errors are
     * reported, not thrown.
     */
    private class GameRunnable implements Runnable {
        public GameRunnable() {
            super();
        }


        @Override
        public void run() {
            try {

                engine.beginWrite();

                advanceState();

            } catch (Throwable x) {
                ErrorReporter.trace("PLayit on - run");
                reportError(x);
            } finally {
                engine.endWrite();
            }

        }
    }


    /**
     * Queues a state event for the user's seat through handle, so it lands in that player's queue
     * like any other event.
     */
    public void getGameStateEvent(String username) {
        EquipmentSession ps = playersByName.get(username);
        try {

            engine.beginWrite();

            GameEvent event = engine.buildStateEvent(ps.slot, false);

            handle(event);

        } catch (Throwable x) {
            ErrorReporter.trace("getgamestateevent");
            reportError(x);

        } finally {
            engine.endWrite();
        }
    }

    /**
     * Uses the plain engine lock rather than the write lock.
     */
    public boolean hasPendingTurns() {
        try {

            engine.beginLock();

            return engine.isReady();

        } finally {
            engine.endLock();
        }
    }

    /**
     * Starts the user's session with execute, the call AI sessions get at construction; no engine
     * lock is taken.
     */
    public void markPlayerReady(String username, String password) {
        ((playersByName.get(username))).execute();
    }

    /**
     * Returns false once the state's order is past GAME or when serverPid is not the active
     * player; otherwise checkVictory's events are dispatched and a run is scheduled whatever its
     * result.
     */
    public boolean checkOpposingForces(String username, String password, int serverPid) {
        try {
            engine.beginWrite();
            if (engine.gameState.order > GameState.GAME_STATE_GAME.order) return false;

            if (serverPid != engine.getActivePlayer()) return false;
            Vector<GameEvent> events = new Vector<GameEvent>();

            boolean b = engine.checkVictory(serverPid, events);

            dispatchEvents(events);

            scheduleRun();
            return b;
        } catch (Throwable x) {
            ErrorReporter.trace("checkoppores");
            reportError(x);
            return false;

        } finally {
            engine.endWrite();
        }

    }

    /**
     * Same gate as checkOpposingForces. Final scores are collected before dispatch so they go out
     * in one batch, and on game end advanceState runs directly on this thread to reach GAME_DONE.
     */
    public void playerResigns(String username, String password, int serverPid) {
        try {

            engine.beginWrite();
            if (engine.gameState.order > GameState.GAME_STATE_GAME.order) return;

            if (serverPid != engine.getActivePlayer()) return;

            Vector<GameEvent> events = new Vector<GameEvent>();


            engine.resignPlayer(serverPid, events);
            boolean b = engine.checkGameEnd(events);
            if (b) {

                collectFinalScores(events);
            }

            dispatchEvents(events);
            if (b) {
                advanceState();
            } else {
                // the turn has passed to the next player
                scheduleRun();
            }
        } catch (Throwable x) {
            ErrorReporter.trace("playerresigns");
            reportError(x);

        } finally {
            engine.endWrite();
        }
    }

    public Career getPlayerView(String username) {
        try {

            engine.beginLock();


            return engine.createPlayerView(username);

        } finally {
            engine.endLock();
        }
    }


    /**
     * Because the vector is emptied after routing, a caller's list, including a MoveResult's
     * otherEvents, is empty after this call.
     */
    public void dispatchEvents(Vector<GameEvent> eventQueue) {
        for (int i = 0; i < eventQueue.size(); i++) {
            GameEvent nextE = (eventQueue.get(i));
            handle(nextE);
        }
        eventQueue.clear();
    }

    /**
     * Returns null only when reading the state threw.
     */
    public GameState getGameState() {

        try {

            engine.beginLock();

            return engine.gameState;


        } catch (Throwable x) {
            ErrorReporter.trace("getgamestate");
            reportError(x);

        } finally {
            engine.endLock();
        }
        return null;

    }

    /**
     * Reads straight from the user's session queue, without the engine lock.
     */
    public GameEvent getNextEvent(String username, long serverPid) {
        return ((playersByName.get(username))).handle.nextStateData(serverPid);
    }




    /**
     * Unlike the order calls, a pending overflight blocks this outright, even for the overflight
     * unit itself.
     */
    public String neutralizeUnit(String username, String password, int originator,
                                    int o2, int unitNum) {
        try {

            engine.beginWrite();

            String errorValue = engine.validateTurn(originator, o2);
            if (errorValue != null) return errorValue;
            if (engine.hasOverflight())
                return "Overflight unit MUST be moved!";
            Vector<GameEvent> events = new Vector<GameEvent>();

            errorValue = engine.neutralizeUnit(originator, unitNum, events);

            dispatchEvents(events);

            return errorValue;

        } catch (Throwable x) {
            ErrorReporter.trace("neutralize");
            reportError(x);

            return null;
        } finally {
            engine.endWrite();
        }
    }

    /**
     * Runs the unit's stored order; like spawnUnit, its side events can hold this thread in
     * processTurnEvents until resumeEvents.
     */
    public MoveResult executeOrder(String username, String password, int serverPid,
                                   int o2, int slot) {
        try {

            engine.beginWrite();

            String errorValue = engine.validateTurn(serverPid, o2);
            if (errorValue != null)
                return new MoveResult(serverPid, engine.getPlayerCount(), slot, OrderType.ORD_NO_ORDER, MoveError.GENERAL_ERROR, errorValue);
            if (engine.hasOverflight() && !(engine.isOverflightUnit(slot)))
                return new MoveResult(serverPid, engine.getPlayerCount(), slot, OrderType.ORD_NO_ORDER, MoveError.GENERAL_ERROR, "Overflight unit MUST be moved!");

            MoveResult mr = engine.runUnitOrder(serverPid, slot);

            processTurnEvents(serverPid, mr.otherEvents);

            return mr;

        } catch (Throwable x) {
            ErrorReporter.trace("executeorder");
            reportError(x);

            return null;
        } finally {

            engine.endWrite();
        }
    }

    /**
     * Issues the order with the false flag and dispatches its events without the processTurnEvents
     * hold.
     */
    public MoveResult setOrder(String username, String password, int serverPid,
                               int o2, int slot, Order biax) {
        try {

            engine.beginWrite();

            String errorValue = engine.validateTurn(serverPid, o2);
            if (errorValue != null)
                return new MoveResult(serverPid, engine.getPlayerCount(), slot, OrderType.ORD_NO_ORDER, MoveError.GENERAL_ERROR, errorValue);
            if (engine.hasOverflight() && !(engine.isOverflightUnit(slot)))
                return new MoveResult(serverPid, engine.getPlayerCount(), slot, OrderType.ORD_NO_ORDER, MoveError.GENERAL_ERROR, "Overflight unit MUST be moved!");

            MoveResult mr = engine.issueUnitOrder(serverPid, slot, biax, false);

            dispatchEvents(mr.otherEvents);



            return mr;

        } catch (Throwable x) {
            ErrorReporter.trace("setorder");
            reportError(x);

            return null;
        } finally {
            engine.endWrite();
        }

    }

    /**
     * Removes a path, with the same seat check as makeMovementPath.
     */
    public String deleteMovementPath(String username, String password,
                                     TransportPermit mi) {
        EquipmentSession ps = playersByName.get(username);
        if (mi.mapOrder != ps.slot)
            return "Wrong player";
        try {

            engine.beginWrite();
            Vector<GameEvent> events = new Vector<GameEvent>();
            String bug2 = engine.removePath(mi, events);
            dispatchEvents(events);

            return bug2;

        } catch (Throwable x) {
            ErrorReporter.trace("delmovementpath");
            reportError(x);

            return null;
        } finally {
            engine.endWrite();
        }

    }

    /**
     * Lets a thread polling in processTurnEvents leave its loop on its next check, within about
     * 200 ms.
     */
    public void resumeEvents() {
        synchronized (lock) {
            waiting = true;
        }

    }

    /**
     * Only the active player's sightings are cleared; other seats are ignored without a message.
     */
    public void clearSeenEnemyFlags(String username, String password, int serverPid) {

        try {
            engine.beginWrite();
            if (serverPid != engine.getActivePlayer()) return;

            engine.clearPlayerSightings(serverPid);
        } catch (Throwable x) {
            ErrorReporter.trace("clearSeenEnemyFlags");
            reportError(x);

        } finally {
            engine.endWrite();

        }
    }

    /**
     * Reports engine.isSaved under the plain engine lock.
     */
    public boolean isGameRunning() {

        try {
            engine.beginLock();
            return engine.isSaved();
        } finally {
            engine.endLock();
        }
    }

}
