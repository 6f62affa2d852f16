/*
 * Adapts GameCommands onto a GameSession: nearly each call forwards to one backend method, adding
 * the fixed sessionKey and marker. Orders are built here or by the caller, sent through
 * executeOrder, spawnUnit or setOrder, and each MoveResult is handed to the GameView. The two save
 * methods fill a SaveSlot from the describe GameState, open one or two XmlWriters, let the
 * backend's engine loop use them, store the pair, and return any failure instead of throwing it.
 */
package com.branetor.game.session;

import com.branetor.b.a.career.Career;
import com.branetor.b.a.describe.GameState;
import com.branetor.engine.platform.util.errors.ErrorReporter;
import com.branetor.game.movement.MoveResult;
import com.branetor.game.movement.Point;
import com.branetor.game.model.TransportPermit;
import com.branetor.game.model.UnitType;
import com.branetor.b.b.b.order.Order;
import com.branetor.b.b.b.order.OrderType;
import com.branetor.b.b.b.queue.GameSession;
import com.branetor.b.b.b.save.Counters;
import com.branetor.b.b.b.save.Unit;
import com.branetor.savedata.SaveSlot;
import com.branetor.savedata.SaveStore;
import com.branetor.savedata.XmlWriter;
import com.branetor.util.basic.IntParser;

import java.util.Vector;

public class GameCommandsImpl implements GameCommands {
    /**
     * Constant passed as the marker argument of backend calls; wherever sessionKey is also passed,
     * marker follows it directly.
     */
    private final String marker = "X";
    private final GameView view;
    private final GameSession backend;
    private final String sessionKey;

    public GameCommandsImpl(GameView view, GameSession backend, String sessionKey) {
        this.view = view;
        this.backend = backend;
        this.sessionKey = sessionKey;
    }

    @Override
    public Counters getUnitAt(int index) {
        return this.backend.getClientStats(index);
    }

    @Override
    public String buildLabel(int x, int y, int size, UnitType unitType) {
        return this.backend.unitOrder(this.sessionKey, this.marker, x, y, size, unitType);
    }

    @Override
    public String buildText(int x, int y, String text) {
        return this.backend.renameUnit(this.sessionKey, this.marker, x, y, text);
    }

    @Override
    public Throwable saveGame(GameState game, SaveListener listener) {
        Throwable error = null;
        if (this.backend.hasPendingTurns()) {
            boolean running = this.backend.isGameRunning();
            // The slot index comes from parsing backend.gameName: a name of "7" picks slot 7,
            // while a name that isn't an int parses to 0, after a printed stack trace, and picks
            // slot 0.
            SaveSlot slot = SaveStore.getSlot(IntParser.parseIntOrZero(this.backend.gameName));
            slot.enabled = false;
            slot.playerCount = game.squares.size();
            slot.width = game.map.width;
            slot.height = game.map.height;
            // wideView is filled from wrapY and hideWalls from wrapX; finalSaveGame copies the
            // same pairing, so edits must go to both.
            slot.wideView = game.map.wrapY;
            slot.hideWalls = game.map.wrapX;
            slot.turns = game.cityCount;
            slot.profileName = game.getSelectedName();
            // This is the only slot field that differs from finalSaveGame, which sets fullScreen to true.
            slot.fullScreen = false;
            // The first offset argument ends as 1 exactly when the game is running, which is also
            // exactly when a second writer at index 1 is opened below.
            slot.setOffset(0, 0);
            if (running) {
                slot.setOffset(1, 0);
            }

            XmlWriter firstWriter = null;
            XmlWriter secondWriter = null;

            try {
                firstWriter = SaveStore.openSlotWriter(slot, 0, listener);
                // When not running, secondWriter stays null and runEngineLoop and saveSlotPair
                // both receive null as their second argument.
                if (running) {
                    secondWriter = SaveStore.openSlotWriter(slot, 1, listener);
                } else {
                    secondWriter = null;
                }

                // runEngineLoop is given the writers first, and saveSlotPair runs only if it
                // returns normally; a throw from either goes to the catch.
                this.backend.runEngineLoop(firstWriter, secondWriter);
                SaveStore.saveSlotPair(firstWriter, secondWriter);
            } catch (Throwable t) {
                // The failure is kept as the return value rather than rethrown, printed, and
                // reported under the "saveGame" tag, and each writer that was opened is closed; if
                // opening the first writer threw, both are still null and nothing is closed.
                error = t;
                t.printStackTrace();
                ErrorReporter.report("saveGame", t);
                if (firstWriter != null) {
                    SaveStore.closeSlotStreams(firstWriter);
                }

                if (secondWriter != null) {
                    SaveStore.closeSlotStreams(secondWriter);
                }
            }
        }

        return error;
    }

    @Override
    public void shutdown() {
        this.backend.startGame();
    }

    @Override
    public void sendChat(String chat) {
        this.backend.markPlayerReady(chat, this.marker);
    }

    @Override
    public void dropItems(Vector<TransportPermit> items) {
        // Sends one makeMovementPath per element, in vector order; an empty vector sends nothing.
        for (int i = 0; i < items.size(); ++i) {
            this.backend.makeMovementPath(this.sessionKey, this.marker, items.get(i));
        }

    }

    @Override
    public void setCursor(int x, int y) {
        this.backend.tileName("", x, y);
    }

    @Override
    public void sendPatrol(int x, int y, Unit unit, Vector<Point> locations, int groupId) {
        Order order = new Order(OrderType.ORD_PATROL);
        Point origin = unit.getPosition();
        for (int i = 0; i < locations.size(); ++i) {
            // A groupId of -1 keeps each point absolute; any other value stores offsets from the
            // unit's position.
            if (groupId == -1) {
                order.locations.add(locations.get(i).copy());
            } else {
                // Store the patrol point relative to the unit's position
                Point relative = locations.get(i).copy();
                // Example: a unit at (10, 4) and a patrol point at (12, 7) store (2, 3).
                relative.x -= origin.x;
                relative.y -= origin.y;
                order.locations.add(relative);
            }
        }

        order.unitGroupId = groupId;
        this.sendOrderWith(x, y, unit.groupId, order);
    }

    @Override
    public void sendPatrolTo(int x, int y, Unit unit, Point location) {
        // Holds exactly one absolute copy of the location, under ORD_PATROL_LOC, and always goes
        // through spawnUnit.
        Order order = new Order(OrderType.ORD_PATROL_LOC);
        order.locations.add(location.copy());
        this.sendOrderWith(x, y, unit.groupId, order);
    }

    @Override
    public void sendMoveOrder(int x, int y, Unit unit, Point location, OrderType orderType) {
        Order order = new Order(orderType);
        order.xLocation = location.x;
        order.yLocation = location.y;
        // A unit with removeColCount 0 goes through setOrder. Any other count goes through
        // spawnUnit.
        if (unit.removeColCount == 0) {
            this.sendOrderTo(x, y, unit.groupId, order);
        } else {
            this.sendOrderWith(x, y, unit.groupId, order);
        }

    }

    @Override
    public void sendEscort(int x, int y, Unit unit, Unit escorted) {
        // The order records the escorted unit's groupId and is sent under the escorting unit's
        // groupId.
        Order order = new Order(OrderType.ORD_ESCORT);
        order.unitGroupId = escorted.groupId;
        this.sendOrderWith(x, y, unit.groupId, order);
    }

    @Override
    public void sendOrder(int x, int y, int groupId) {
        // Each of the three order paths passes its MoveResult to view.onMoveResult straight after
        // the backend call.
        MoveResult result = this.backend.executeOrder(this.sessionKey, this.marker, x, y, groupId);
        view.onMoveResult(result);
    }

    @Override
    public void sendOrderWith(int x, int y, int groupId, Order order) {
        MoveResult result = this.backend.spawnUnit(this.sessionKey, this.marker, x, y, groupId, order);
        view.onMoveResult(result);
    }

    @Override
    public void sendOrderType(int x, int y, int groupId, OrderType orderType) {
        // Wraps a bare Order holding only its type, so it always lands on backend.spawnUnit.
        this.sendOrderWith(x, y, groupId, new Order(orderType));
    }

    @Override
    public void commit() {
        // commit reaches backend.noop, whereas this class's own noop below makes no call at all.
        this.backend.noop();
    }

    @Override
    public void sendNotice(String notice) {
        this.backend.getGameStateEvent(notice);
    }

    @Override
    public void clearItems(Vector<TransportPermit> items) {
        for (int i = 0; i < items.size(); ++i) {
            this.backend.deleteMovementPath(this.sessionKey, this.marker, items.get(i));
        }

    }

    /**
     * Unlike saveGame, this writes even when there are no pending turns, and it sets fullScreen to true.
     * The other steps are the same.
     */
    @Override
    public Throwable finalSaveGame(GameState game, SaveListener listener) {
        Throwable error = null;
        boolean running = this.backend.isGameRunning();
        SaveSlot slot = SaveStore.getSlot(IntParser.parseIntOrZero(this.backend.gameName));
        slot.enabled = false;
        slot.playerCount = game.squares.size();
        slot.width = game.map.width;
        slot.height = game.map.height;
        slot.wideView = game.map.wrapY;
        slot.hideWalls = game.map.wrapX;
        slot.turns = game.cityCount;
        slot.profileName = game.getSelectedName();
        slot.fullScreen = true;
        slot.setOffset(0, 0);
        if (running) {
            slot.setOffset(1, 0);
        }

        XmlWriter firstWriter = null;
        XmlWriter secondWriter = null;

        try {
            firstWriter = SaveStore.openSlotWriter(slot, 0, listener);
            if (running) {
                secondWriter = SaveStore.openSlotWriter(slot, 1, listener);
            } else {
                secondWriter = null;
            }

            this.backend.runEngineLoop(firstWriter, secondWriter);
            SaveStore.saveSlotPair(firstWriter, secondWriter);
        } catch (Throwable t) {
            error = t;
            t.printStackTrace();
            // Reported under its own "finalSaveGame" tag; otherwise the catch matches saveGame's,
            // returning the failure after closing any writer that was opened.
            ErrorReporter.report("finalSaveGame", t);
            if (firstWriter != null) {
                SaveStore.closeSlotStreams(firstWriter);
            }

            if (secondWriter != null) {
                SaveStore.closeSlotStreams(secondWriter);
            }
        }

        return error;
    }

    @Override
    public void selectUnit(int unitId) {
        // selectUnit, cancelOrder, isSelected, setTarget and deselectUnit forward to differently
        // named backend methods: playerResigns, unitName, checkOpposingForces, neutralizeUnit and
        // clearSeenEnemyFlags.
        this.backend.playerResigns(this.sessionKey, this.marker, unitId);
    }

    @Override
    public void cancelOrder(int x, int y, int groupId) {
        this.backend.unitName(this.sessionKey, this.marker, x, y, groupId);
    }

    @Override
    public void sendOrderTo(int x, int y, int groupId, Order order) {
        MoveResult result = this.backend.setOrder(this.sessionKey, this.marker, x, y, groupId, order);
        view.onMoveResult(result);
    }

    @Override
    public void noop() {
    }

    @Override
    public Career lookupInfo(String name) {
        return this.backend.getPlayerView(name);
    }

    @Override
    public boolean isSelected(int unitId) {
        return this.backend.checkOpposingForces(this.sessionKey, this.marker, unitId);
    }

    @Override
    public void setTarget(int x, int y, int groupId) {
        this.backend.neutralizeUnit(this.sessionKey, this.marker, x, y, groupId);
    }

    @Override
    public com.branetor.b.b.b.queue.GameState getState(){
        return this.backend.getGameState();
    }

    @Override
    public void deselectUnit(int unitId) {
        this.backend.clearSeenEnemyFlags(this.sessionKey, this.marker, unitId);
    }

    @Override
    public void stop() {
        this.backend.resumeEvents();
    }
}
