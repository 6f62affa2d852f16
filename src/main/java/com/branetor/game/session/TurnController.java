package com.branetor.game.session;

import com.branetor.b.a.career.Career;
import com.branetor.b.a.career.Faction;
import com.branetor.b.a.career.Rank;
import com.branetor.b.a.career.Vehicle;
import com.branetor.commandpanel.CommandButton;
import com.branetor.engine.platform.util.errors.ErrorReporter;
import com.branetor.b.a.dialog.BasePanel;
import com.branetor.b.a.dialog.ChoiceSets;
import com.branetor.b.a.dialog.InputDialog;
import com.branetor.b.a.dialog.MessageDialog;
import com.branetor.b.a.dialog.SettingGroups;
import com.branetor.game.event.EventQueue;
import com.branetor.game.event.Expirable;
import com.branetor.game.event.GmrEventMessage;
import com.branetor.game.event.TimeoutListener;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.app.screen.BaseScreen;
import com.branetor.app.screen.ScreenId;
import com.branetor.b.a.sound.SoundManager;
import com.branetor.game.session.GameSettings;
import com.branetor.b.a.describe.GameState;
import com.branetor.b.a.describe.InfoText;
import com.branetor.b.a.describe.MessageLog;
import com.branetor.b.a.describe.PendingCombat;
import com.branetor.b.a.describe.ProductionEntry;
import com.branetor.b.a.describe.StateListener;
import com.branetor.b.a.describe.ZoomLevel;
import com.branetor.b.a.tutorial.TutorialController;
import com.branetor.b.a.tutorial.TutorialEvent;
import com.branetor.b.a.tutorial.TutorialHost;
import com.branetor.game.controller.MapViewListener;
import com.branetor.game.controller.MapViewState;
import com.branetor.game.ui2.SlotInfo;
import com.branetor.game.ui2.InputMode;
import com.branetor.game.setup.GameMode;
import com.branetor.game.setup.GameSetup;
import com.branetor.game.threads.ThreadPool;
import com.branetor.b.b.b.event.MapMessageEvent;
import com.branetor.game.model.Corridor;
import com.branetor.game.model.Domain;
import com.branetor.game.model.ObjectKind;
import com.branetor.game.model.Terrain;
import com.branetor.game.model.TransportPermit;
import com.branetor.game.model.UnitType;
import com.branetor.game.movement.MoveError;
import com.branetor.game.movement.MoveResult;
import com.branetor.game.movement.MoveStatus;
import com.branetor.game.movement.Point;
import com.branetor.b.b.b.order.Order;
import com.branetor.b.b.b.order.OrderType;
import com.branetor.b.b.b.queue.GameSession;
import com.branetor.b.b.b.stats.GameOptions;
import com.branetor.b.b.b.save.Castle;
import com.branetor.b.b.b.save.MapObject;
import com.branetor.b.b.b.save.Unit;
import com.branetor.savedata.SaveSlot;
import com.branetor.savedata.SaveStore;
import com.branetor.model.listener.Condition;
import com.branetor.model.record.Record;
import com.branetor.model.request.NamedFlag;
import com.branetor.model.request.TileSource;
import com.branetor.util.basic.Placeholder;
import com.branetor.xml.KeyValueStore;

import java.util.Vector;

/**
 * Drives the local player's side of a match: it cycles through the units
 * awaiting orders, answers map taps and dialogs, and keeps the map view,
 * the game engine and saving in step.
 */
public class TurnController
        implements GameView, SaveListener, StateListener, TimeoutListener, Expirable, com.branetor.game.event.GameView, TutorialHost, TileSource {
    /**
     * Scroll speed passed to uiView.moveUnit when refresh2 and refreshSelection move the map to
     * cursorLocation. The field is static, so every controller shares it.
     */
    private static int defaultSpeed = 2;
    /**
     * Units still to be visited this turn, in visiting order. refresh2 always takes element 0
     * next, so queueUnitFirst decides which unit comes up next.
     */
    private Vector<Unit> pendingUnits = new Vector<Unit>();
    /**
     * Units the player put off. refresh2 moves them back into pendingUnits only once that list
     * is empty.
     */
    private Vector<Unit> postponedUnits = new Vector<Unit>();
    /**
     * The focused unit, or null when none is focused. It is assigned only in selectUnit(Unit), so
     * clearSelection and every focus change go through that method. refresh2 treats a non-null
     * value as the unit currently being processed.
     */
    private Unit selectedUnit = null;
    /**
     * Taken from the autoScroll setting in applySettings. In canAct, when this is true and the
     * turn number is not 1, the turn runs without the "Ready To Start" dialog; otherwise the
     * player must press continue first.
     */
    private boolean autoStartTurn = true;
    /**
     * When false, refresh2 asks "Are you ready to leave this turn behind?" before calling
     * advanceTurn once no unit is left. When true, the turn ends without that question.
     */
    private boolean autoEndTurn = true;
    /**
     * Set from noPromptMoves. In handleMessage, while the focused unit is on a move-to or
     * move-direction order, enemy discovery statuses are then treated like ordinary progress
     * instead of stopping the move with a warning.
     */
    private boolean stopMoveOnEnemy = false;
    /**
     * The same switch for units on an explore order, set from noPromptEnd. handleMessage checks it
     * together with the focused unit's order type.
     */
    private boolean stopExploreOnEnemy = false;
    /**
     * Set by stopProcessing. The next refresh2 shows a "stopped" dialog and clears it, so it
     * stops the cycle only once.
     */
    private boolean stopUnitProcessing = false;
    /**
     * Map cell the view follows for the focused unit. It is public and never replaced, only
     * overwritten with copyFrom, so code holding this reference sees every update. clearSelection
     * still finds the last focused position here when it removes the highlight.
     */
    public Point cursorLocation = new Point(0, 0);
    /**
     * Unit that was focused when a recon or combat replay began. onTimeout and onExpire hand it to
     * refreshSelection at the end so the cycle resumes with it. When it is null, no restore
     * happens.
     */
    private Unit pendingReportUnit = null;
    /**
     * True only when the object was built by the save-loading constructor. setPaused passes it to
     * the host and, while it is set, empties ownedCities.
     */
    private boolean loadingFromSave = false;
    private boolean centerOnStart = false;
    /**
     * Becomes true at the first end of the unit cycle, or when an overflight aircraft is first
     * shown. Before that, a tutorial receives GAME_STARTED instead of the turn ending. Also, the
     * first "This turn is done" prompt passes false to advanceTurn, so no autosave runs on that
     * turn.
     */
    private boolean gameStarted = false;
    /**
     * Report preferences from the settings: recallMode governs recon and combat reports, and
     * passiveMode governs production reports. NEVER suppresses the report flags in canAct, ALWAYS
     * makes refresh2 announce them, and SKIPPED makes the end of the cycle stop with a prompt
     * while reports are pending.
     */
    RallyOptions reportPrefs = null;
    /**
     * Set in canAct when recon or combat reports exist and recallMode is not NEVER. clearTurnFlags
     * resets it once a unit is focused, a move starts or the reports have been announced.
     */
    private boolean hasReconReports = false;
    /**
     * The same flag for production reports (gameModel.transports) under passiveMode. refresh2 also
     * requires hasEnabledTransport before announcing them or stopping for them.
     */
    private boolean hasProductionReports = false;
    /**
     * Set when the production screen closes. The next refresh2 consumes it: it re-enables end turn
     * and returns without picking a unit, so closing the screen does not carry the turn straight
     * on. continueTurn clears it as well.
     */
    private boolean productionClosed = false;
    /**
     * Tutorial that follows the player, or null. Most calls into it are guarded by a null check
     * and by actionDone. Once an action is marked done, the tutorial stops receiving those events
     * until resumeTutorial clears the flag.
     */
    private TutorialController listener = null;
    /**
     * True only for the duration of the sendOrderType or sendSurveyOrder call in unloadAll,
     * surveyWake and wakeUnit. While it is set, isWaiting reports false.
     */
    private boolean issuingOrder = false;
    /**
     * The running save task. It is non-null from startSave until onSaveDone or onSaveFailed clears
     * it, and is guarded by saveLock together with the four fields below.
     */
    private SaveTask saveTask = null;
    /**
     * True from startSave until checkSaveStatus has handled the result. While it is set, onMapTap
     * drops every tap. checkSaveStatus tells a running save (saveTask set) from a finished one
     * (saveTask null) only while this is true.
     */
    private boolean saving = false;
    /**
     * Latest progress text from the save. checkSaveStatus moves it into the view title and clears
     * it.
     */
    private String pendingMessage = null;
    /**
     * Error from a failed save. checkSaveStatus takes and clears it, and shows a failure dialog
     * when it is non-null.
     */
    private Throwable saveError = null;
    /**
     * Kind of the save that just finished. checkSaveStatus uses it to decide what follows, such as
     * finishing the turn after an autosave.
     */
    private SaveKind savedGameType = null;
    /**
     * Set by refresh. The next checkSaveStatus starts a SAVE_FINAL save and clears the flag.
     */
    private boolean finalSaveRequested = false;
    /**
     * Monitor shared by the save callbacks, startSave, onMapTap and checkSaveStatus for the save
     * fields above.
     */
    private Placeholder saveLock = new Placeholder();
    /**
     * Id of a city that became the player's, or -1 for none. showMapObject sets it, and the
     * capture prompt's Runnable reads it and stores -1 back before showing the dialog.
     */
    private int capturedCityId = -1;
    /**
     * True from queuing the capture prompt until its Runnable finishes. Later refresh2 passes
     * therefore return true without queuing a second prompt.
     */
    private boolean capturePrompting = false;
    /**
     * Set by onMoveResult when a move is accepted and cleared by handleMessage. isPaused reports
     * it, so taps are ignored between the two calls.
     */
    private boolean awaitingMove = false;
    private final GameHost context;
    /**
     * Thread pool from the host, shared by the engine, the event queue and the save tasks.
     */
    private final ThreadPool taskQueue;
    private final MapViewListener uiView;
    /**
     * Condition handed to the engine at construction; nothing else in this class reads it.
     */
    private final Condition resources;
    /**
     * View state shared with the map view: the current and previous InputMode, selected tiles,
     * patrol tiles, distance points, zoom and the queue of pending combats.
     */
    public final MapViewState gameState;
    private final GameSession engine;
    /**
     * Command wrapper around the engine. Orders pass playerId and cityCount; canAct shows
     * cityCount to the player as the turn number.
     */
    private final GameCommands server;
    /**
     * The player's model of the game. dirty marks that the local turn is in progress, flagged
     * marks that the game is over, and counter counts the busy sections opened by refresh2 and
     * setBusy.
     */
    public final GameState gameModel;
    /**
     * Event queue that plays the move events handed over by onMoveResult. Its paused flag holds it
     * during combat replays, and processPending resumes it.
     */
    private final EventQueue turnFlow;

    /**
     * Begins a brand new match for the supplied setup.
     */
    public TurnController(GameHost host, GameSetup setup, Condition engineListener) {
        this.loadingFromSave = false;
        this.context = host;
        this.taskQueue = this.context.getRenderer();
        this.uiView = this.context.getPlayerStats();
        this.resources = engineListener;
        // The human player is labelled with the host title before the setup is handed to
        // GameSession.
        setup.getHumanPlayer().setLabel(this.context.getTitle());
        this.gameState = new MapViewState();
        this.gameState.highlight = this.context.getConfig();
        // The title is also the first log line given to the engine.
        Vector<String> logLines = new Vector<String>();
        logLines.add(this.context.getTitle());
        // The engine receives this controller before gameModel exists; gameModel and turnFlow are
        // created only after the engine and server.
        this.engine = new GameSession(Integer.toString(setup.slot), setup, this.taskQueue, this.resources, this, logLines);
        this.server = new GameCommandsImpl(this, this.engine, this.context.getTitle());
        this.server.sendChat(this.context.getTitle());
        this.gameModel = new GameState(this);
        this.turnFlow = new EventQueue(this, this.context.getTitle(), this.engine, this.gameModel, this.taskQueue);
    }

    /**
     * Resumes a saved match from both of its slot streams.
     */
    public TurnController(GameHost host, SaveSlot slot, Condition resources, PrepListener prepListener) throws Throwable {
        // centerOnStart makes the first refresh2 after the load center the map once.
        this.loadingFromSave = true;
        this.centerOnStart = true;
        this.context = host;
        this.taskQueue = this.context.getRenderer();
        this.uiView = this.context.getPlayerStats();
        this.resources = resources;
        this.gameState = new MapViewState();
        this.gameState.highlight = this.context.getConfig();
        prepListener.onPrepEvent(new PrepProgress("Loading Game Data", -1));
        // Stream 0 of the slot feeds the primary store and stream 1 the report store, and both go
        // into one Record.
        KeyValueStore primary = SaveStore.openSlotReader(slot, 0, prepListener);
        KeyValueStore report = SaveStore.openSlotReader(slot, 1, prepListener);
        prepListener.onPrepEvent(new PrepProgress("Prepping data", -1));
        Record record;
        try {
            record = new Record(Integer.toString(slot.slotId), primary, report, 0L);
        } catch (Throwable er) {
            // If the record cannot be built, the stack trace is printed, the remaining final
            // fields are set to null and the error is rethrown, so the caller gets no controller.
            er.printStackTrace();
            this.engine = null;
            this.server = null;
            this.gameModel = null;
            this.turnFlow = null;
            throw er;
        }
        prepListener.onPrepEvent(new PrepProgress("Initializing Game Engine", -1));
        this.engine = new GameSession(Integer.toString(slot.slotId), record, this.taskQueue, this, this.resources);
        // The slot is closed only after the engine has been built from the record.
        SaveStore.closeSlot(slot);
        prepListener.onPrepEvent(new PrepProgress("Finalizing setup", -1));
        this.server = new GameCommandsImpl(this, this.engine, this.context.getTitle());
        this.gameModel = new GameState(this);
        this.turnFlow = new EventQueue(this, this.context.getTitle(), this.engine, this.gameModel, this.taskQueue);
    }

    /**
     * Makes the supplied unit the focused one again after a report, jumping or scrolling the map to it.
     */
    private void refreshSelection(Unit unit, boolean jump, boolean terminate) {
        // Outside the player's turn nothing is restored.
        if (!this.gameModel.dirty) {
            return;
        }
        this.stopUnitProcessing = false;
        // The old focus loses its tile highlight. With terminate, which onExpire passes after a
        // combat replay, the view's endTurn is called instead.
        if (this.selectedUnit != null) {
            this.uiView.setUndoEnabled(false);
            this.uiView.setPanelEnabled(false);
            if (!terminate) {
                this.uiView.setTileHighlight(this.selectedUnit.getPosition(), false);
            } else {
                this.uiView.endTurn();
            }
        }
        // The unit is put at the front of pendingUnits and focused, so the next refresh2 continues
        // with it.
        removeUnitFromLists(unit.groupId);
        this.queueUnitFirst(unit);
        this.selectUnit(unit);
        // Both callers pass jump as false, so the map scrolls at defaultSpeed rather than jumping.
        if (jump) {
            this.uiView.centerOn(this.cursorLocation);
        } else {
            this.uiView.moveUnit(this.cursorLocation, TurnController.defaultSpeed);
        }
    }

    /**
     * Copies the player's units into the pending list.
     */
    private void syncUnitLists() {
        // Both lists are emptied, so units postponed or skipped on the previous turn are
        // forgotten, and the order of gameModel.units becomes the visiting order. canAct calls
        // this at the start of each turn, and setPaused calls it when the engine is ready.
        this.pendingUnits.clear();
        this.postponedUnits.clear();
        for (int i = 0; i < this.gameModel.units.size(); ++i) {
            this.pendingUnits.add(this.gameModel.units.get(i));
        }
    }

    /**
     * Enters recon report mode and schedules the first report.
     */
    private void startReconReport() {
        this.uiView.showMessage("Starting Recon Report");
        // reconIndex starts at 0. onTimeout increments it before each later report and ends
        // the report when it equals the number of recon reports. Recon may therefore only start
        // with at least one report, and showReportsDialog offers it only then.
        this.gameState.waiting = true;
        this.gameState.pendingId = 0;
        // The focused unit is remembered and then released; onTimeout restores it after the last
        // report. The two view calls that follow are repeated in onTimeout for each later report.
        this.pendingReportUnit = this.selectedUnit;
        this.clearSelection();
        this.uiView.cancelOrder();
        this.uiView.getMenu().start(this, 1);
    }

    /**
     * Queues all combat reports and starts playing the first one.
     */
    private void startCombatReport() {
        // The focused unit is remembered and released so the combat replay can move the selection.
        // onExpire restores it once the queue is empty.
        this.pendingReportUnit = this.selectedUnit;
        this.clearSelection();
        // Each entry of gameModel.techs becomes one PendingCombat appended to gameState.messages,
        // and onExpire plays the entries from the front.
        for (int i = 0; i < this.gameModel.techs.size(); ++i) {
            this.gameState.messages.add(new PendingCombat(this.gameModel.techs.get(i)));
        }
        // dragging and turnFlow.paused hold the event queue while the replay runs; onExpire clears
        // both once the list is empty.
        this.gameState.dragging = true;
        this.turnFlow.paused = true;
        this.uiView.showMessage("Starting Combat Report");
        // Calling onExpire directly plays the first step of the replay.
        this.onExpire();
    }

    /**
     * Shows the capture prompt for a city taken this turn; returns true while the prompt is pending.
     */
    private boolean captureCityPrompt() {
        // Returns false only when no capture is waiting. While a prompt is being queued or is
        // already pending it returns true, so refresh2 stops until the prompt has been answered.
        boolean doneTurn = true;
        if (this.capturedCityId == -1) {
            return false;
        }
        // Only the first call for a capture queues the prompt; later calls skip this block and
        // still return true.
        if (!this.capturePrompting) {
            this.capturePrompting = true;
            this.uiView.endTurn();
            // The dialog itself is built inside the Runnable passed here.
            com.codename1.k.m.c().a(new Runnable() {

                @Override
                public void run() {
                    boolean cycle = true;
                    // The id is read and -1 is stored back before the dialog opens, so a capture
                    // reported while the dialog is open is kept for the next prompt.
                    int value = TurnController.this.capturedCityId;
                    TurnController.this.capturedCityId = -1;
                    Unit c = TurnController.this.gameModel.getMasterUnit(value);
                    MessageDialog m = new MessageDialog("Captured " + c.name, "Do you wish to set this city's production?", SettingGroups.halfFields, 0);
                    m.dispose();
                    // Choice 0 opens production for the captured city and leaves cycle false, so
                    // the cycle is not restarted here; closing the production screen sets
                    // productionClosed instead. Choice 1 keeps the city listed and resumes the
                    // cycle, and any other choice removes the city from ownedCities before
                    // resuming.
                    switch (m.value) {
                        case 0: {
                            TurnController.this.updateControls();
                            TurnController.this.showProduction(true, value);
                            TurnController.this.uiView.setEndTurnEnabled(true);
                            cycle = false;
                            break;
                        }
                        case 1: {
                            TurnController.this.updateControls();
                            TurnController.this.uiView.setEndTurnEnabled(true);
                            break;
                        }
                        default: {
                            TurnController.this.removeCityFromProduction(value);
                        }
                    }
                    // Cleared before refresh2 runs again, so that pass does not see a prompt
                    // still pending.
                    TurnController.this.capturePrompting = false;
                    if (cycle) {
                        TurnController.this.refresh2();
                    }
                }
            });
        }
        return doneTurn;
    }

    /**
     * Opens the production report screen.
     */
    private void showProductionReport() {
        this.context.addOrder(ScreenId.PRODREPORT);
    }

    /**
     * Opens the messages screen.
     */
    private void showMessages() {
        this.context.addOrder(ScreenId.MESSAGES);
    }

    /**
     * Builds the list of cities that still need production orders.
     */
    private void updateCitiesNeedingProduction() {
        boolean b = false;
        this.gameModel.ownedCities.clear();
        for (int i = 0; i < this.gameModel.cities.size(); ++i) {
            Castle c = this.gameModel.cities.get(i);
            // A city is listed only when the player owns it and either it is turn 1, or it has no
            // primary production, its enterFee equals its productionAmount and the game is in
            // ADVANCED mode. On turn 1 every owned city is listed. On turn 5, an owned city with
            // primaryTile NONE is listed only under ADVANCED with the two amounts equal.
            if (c.order != this.gameModel.playerId || this.gameModel.cityCount != 1 && (c.enterFee != c.productionAmount || this.gameModel.difficulty != GameMode.ADVANCED || c.primaryTile != UnitType.NONE)) continue;
            this.gameModel.ownedCities.add(c);
        }
        // setCursorVisible gets true exactly when at least one city is listed.
        this.uiView.setCursorVisible(this.gameModel.ownedCities.size() > 0 ? true : b);
    }

    /**
     * Fires tutorial callbacks when an army, transport, or fighter becomes active.
     */
    private void notifyActiveUnitListener() {
        // The three checks compare tile with different types, so at most one tutorial event fires
        // per call.
        if (this.listener != null && this.selectedUnit != null && this.selectedUnit.tile == UnitType.ARMY) {
            this.listener.handleEventAt(TutorialEvent.ARMY_ACTIVE, this.selectedUnit.getPosition());
        }
        if (this.listener != null && this.selectedUnit != null && this.selectedUnit.tile == UnitType.TRANSPORT) {
            this.listener.handleEventAt(TutorialEvent.TR_ACTIVE, this.selectedUnit.getPosition());
        }
        if (this.listener != null && this.selectedUnit != null && this.selectedUnit.tile == UnitType.STDFIGHTER) {
            this.listener.handleEventAt(TutorialEvent.FI_ACTIVE, this.selectedUnit.getPosition());
        }
    }

    /**
     * Returns true when no city has production assigned.
     */
    private boolean hasNoProduction() {
        // Returns false at the first city whose primaryTile is not NONE; an empty city list gives
        // true. refresh2 uses this on turn 1 to warn about an idle city.
        for (int i = 0; i < this.gameModel.cities.size(); ++i) {
            if (this.gameModel.cities.get(i).primaryTile == UnitType.NONE) continue;
            return false;
        }
        return true;
    }

    /**
     * Resets all pending report flags.
     */
    private void clearTurnFlags() {
        this.hasReconReports = false;
        this.hasProductionReports = false;
    }

    /**
     * Drops every city from production handling after the player declines.
     */
    private void clearCityProduction() {
        this.gameModel.ownedCities.clear();
        // After the clear the size check is false, so the cursor is hidden. refresh2 calls this
        // when the player declines production and then ends the turn.
        this.uiView.setCursorVisible(this.gameModel.ownedCities.size() > 0);
    }

    /**
     * Warns about aircraft that will run out of fuel and, if the player agrees,
     * queues them for orders. Returns true when the player chose to give orders.
     */
    private boolean checkAirUnitsHome() {
        Vector<Unit> stranded = new Vector<Unit>();
        for (int i = 0; i < this.gameModel.units.size(); ++i) {
            Unit u = this.gameModel.units.get(i);
            // Only air units with homeId -1 and removeColCount above 0 are examined.
            if (u.homeId != -1 || u.tile.stats.domain != Domain.AIR || u.removeColCount <= 0) continue;
            // range is removeRowCount times the unit's visibility stat, and zone adds
            // removeColCount to it. Example: removeRowCount 2, visibility 3 and removeColCount 4
            // give range 6 and zone 10.
            int range = u.removeRowCount * u.tile.stats.visibility;
            int zone = u.removeRowCount * u.tile.stats.visibility + u.removeColCount;
            boolean have = false;
            boolean homeBase = false;
            // A city within range clears the unit (homeBase true, have false) and stops the
            // search. A city farther than range but within zone sets have. With range 6 and zone
            // 10, a city at 4 clears the unit, while a lone city at 8 flags it.
            for (int j = 0; j < this.gameModel.cities.size(); ++j) {
                Castle c = this.gameModel.cities.get(j);
                int cityDist = this.gameModel.map.distance(c.getPosition(), u.getPosition());
                if (cityDist <= range) {
                    homeBase = true;
                    have = false;
                    break;
                }
                if (cityDist <= range || cityDist > zone) continue;
                have = true;
            }
            // Fighters that were flagged, or that found no city within range, also check the
            // player's carriers by the same rule: a carrier at 5 clears the unit and a carrier at
            // 8 flags it. A unit with no city or carrier within zone keeps have false and is not
            // listed.
            if ((have || !homeBase) && (u.tile == UnitType.AFIGHTER || u.tile == UnitType.STDFIGHTER)) {
                for (int j = 0; j < this.gameModel.units.size(); ++j) {
                    Unit carrier = this.gameModel.units.get(j);
                    if (carrier.tile != UnitType.CARRIER) continue;
                    int cityDist = this.gameModel.map.distance(carrier.getPosition(), u.getPosition());
                    if (cityDist <= range) {
                        have = false;
                        break;
                    }
                    if (cityDist <= range || cityDist > zone) continue;
                    have = true;
                }
            }
            if (!have) continue;
            stranded.add(u);
        }
        // Choice 0 replaces both queues with the stranded units, clears the focus and restarts the
        // cycle, and the true result makes advanceTurn return without ending the turn. Any other
        // choice lets the turn end.
        if (stranded.size() > 0) {
            MessageDialog m = new MessageDialog("Warning", "You have air assets which will crash if they do not head home this turn. Do you wish to give them orders?", ChoiceSets.sinRangeFields, 0);
            m.dispose();
            if (m.value == 0) {
                this.pendingUnits.clear();
                this.postponedUnits.clear();
                while (stranded.size() > 0) {
                    this.pendingUnits.add(stranded.remove(0));
                }
                this.clearSelection();
                this.refresh2();
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the turn back to the engine.
     */
    private void finishTurnProcessing() {
        // Clearing dirty ends the local turn: most handlers and most tap modes of onMapTap stop
        // acting until canAct sets it again. End turn is disabled before the engine is told
        // through setCursor.
        this.gameModel.dirty = false;
        this.uiView.setEndTurnEnabled(false);
        this.server.setCursor(this.gameModel.playerId, this.gameModel.cityCount);
        this.updateControls();
    }

    /**
     * Starts an autosave when the turn number is due for one; the interval widens as the game goes on.
     */
    private boolean autoSaveIfDue() {
        boolean s = false;
        // An autosave needs the autosave setting (gameModel.enabled) and turn 20 or later. Before
        // turn 40 the turn must also divide by 5, before turn 60 by 3, and before turn 80 by 2. So
        // from 20 to 39 only turn 30 saves, from 40 to 59 turns 42, 48 and 54, from 60 to 79 every
        // even turn, and from 80 on every turn.
        if (this.gameModel.enabled && this.gameModel.cityCount >= 20 && (this.gameModel.cityCount >= 40 || this.gameModel.cityCount % 5 == 0) && (this.gameModel.cityCount >= 60 || this.gameModel.cityCount % 3 == 0) && (this.gameModel.cityCount >= 80 || this.gameModel.cityCount % 2 == 0)) {
            // When a save starts, advanceTurn does not finish the turn; checkSaveStatus calls
            // finishTurnProcessing after the SAVE_AUTO save ends.
            this.startSave(SaveKind.SAVE_AUTO);
            s = true;
        }
        return s;
    }

    /**
     * Schedules a save on the task queue.
     */
    private void startSave(SaveKind slot) {
        // Entering SAVE_GAME through setMode remembers the current mode, which checkSaveStatus
        // restores through exitCurrentMode when the save ends.
        this.uiView.resetView();
        this.setMode(InputMode.SAVE_GAME);
        this.uiView.endTurn();
        if (slot == SaveKind.SAVE_AUTO) {
            this.server.deselectUnit(this.gameModel.playerId);
        }
        Placeholder placeholder = this.saveLock;
        // saveTask and saving are set under saveLock, and the task is queued inside the same
        // block. A callback from the task that takes saveLock therefore waits until both fields
        // are set.
        synchronized (placeholder) {
            this.saveTask = new SaveTask(slot, this, this.server, this.gameModel);
            this.saving = true;
            this.taskQueue.execute(this.saveTask);
        }
    }

    /**
     * Reachability check between two map cells.
     */
    private boolean canReach(Point from, Point to) {
        // Only direct neighbours count; containsRegion answers with this result.
        return this.gameModel.map.isNeighbor(from, to);
    }

    /**
     * Reorders the pending unit queue by distance from the supplied point.
     */
    private void sortPendingUnits(Point base) {
        // The queue is emptied into staging and rebuilt by repeatedly taking the remaining unit
        // nearest to base, which is a selection sort. The strict comparison keeps the earlier unit
        // on ties: distances 3, 1, 1 come back as the first 1, then the second 1, then 3.
        Vector<Unit> staging = new Vector<Unit>();
        while (this.pendingUnits.size() > 0) {
            staging.add(this.pendingUnits.remove(0));
        }
        while (staging.size() > 0) {
            int nearest = this.gameModel.map.distance(base, staging.get(0).getPosition());
            int index = 0;
            for (int j = 1; j < staging.size(); ++j) {
                int candidate = this.gameModel.map.distance(base, staging.get(j).getPosition());
                if (candidate >= nearest) continue;
                nearest = candidate;
                index = j;
            }
            Unit nearestUnit = staging.remove(index);
            this.pendingUnits.add(nearestUnit);
        }
    }

    /**
     * Removes a city from the list of ones still needing production orders.
     */
    private void removeCityFromProduction(int cityId) {
        boolean have = false;
        // Only the first city with a matching groupId is removed, and an unknown id leaves the
        // list unchanged. The cursor stays visible only while cities remain.
        for (int i = 0; i < this.gameModel.ownedCities.size(); ++i) {
            Castle c = this.gameModel.ownedCities.get(i);
            if (c.groupId != cityId) continue;
            this.gameModel.ownedCities.remove(i);
            break;
        }
        this.uiView.setCursorVisible(this.gameModel.ownedCities.size() > 0 ? true : have);
    }

    /**
     * Makes the supplied unit the focused one and moves the cursor to it.
     */
    private void selectUnit(Unit unit) {
        this.selectedUnit = unit;
        // A null unit is stored and nothing else happens here; clearSelection does the rest of the
        // clean-up.
        if (this.selectedUnit != null) {
            // No movement sound plays for units resting on sentry, sleep, full rest or
            // load-till-full orders.
            if (this.selectedUnit.details.orderType != OrderType.ORD_SENTRY && this.selectedUnit.details.orderType != OrderType.ORD_SLEEP && this.selectedUnit.details.orderType != OrderType.ORD_FULL_REST && this.selectedUnit.details.orderType != OrderType.ORD_LOAD_TILL_FULL) {
                SoundManager.playMovement(this.selectedUnit.tile.stats.domain);
            }
            // cursorLocation is updated before updateHud, which describes the square through this
            // controller, and before the view selects the tile.
            this.cursorLocation.copyFrom(this.selectedUnit.getPosition());
            this.updateHud();
            this.uiView.setPanelEnabled(true);
            this.uiView.setUndoEnabled(true);
            this.uiView.selectTile(this.cursorLocation);
            this.updateControls();
        }
    }

    /**
     * Finishes the turn unless stranded aircraft still need orders.
     */
    private void advanceTurn(boolean allowAutoSave) {
        // If the player agreed to move stranded aircraft, the queue has been refilled and the turn
        // stays open.
        if (this.checkAirUnitsHome()) {
            return;
        }
        // manualSelect marks are cleared on every unit, so the next turn's cycle does not stop on
        // units picked by hand this turn.
        for (int i = 0; i < this.gameModel.units.size(); ++i) {
            Unit u = this.gameModel.units.get(i);
            u.manualSelect = false;
        }
        MessageLog.clear();
        this.clearSelection();
        // With allowAutoSave false the turn is finished here; otherwise, when an autosave is due,
        // finishing waits for it. Example: on turn 30 with autosave enabled the save starts and
        // checkSaveStatus later calls finishTurnProcessing, while on turn 31 the turn is finished
        // at once.
        if (!allowAutoSave || !this.autoSaveIfDue()) {
            this.finishTurnProcessing();
        }
    }

    /**
     * Removes a unit from both the pending and postponed queues.
     */
    private void removeUnitFromLists(int id) {
        int i;
        // pendingUnits is searched before postponedUnits, and the method stops at the first match.
        // Every add to these lists in this class follows a removal or a clear, which is why
        // stopping at the first match is enough.
        for (i = 0; i < this.pendingUnits.size(); ++i) {
            if (this.pendingUnits.get(i).groupId != id) continue;
            this.pendingUnits.remove(i);
            return;
        }
        for (i = 0; i < this.postponedUnits.size(); ++i) {
            if (this.postponedUnits.get(i).groupId != id) continue;
            this.postponedUnits.remove(i);
            return;
        }
    }

    /**
     * Moves a unit to the front of the pending list.
     */
    private void queueUnitFirst(Unit unit) {
        // Removing first keeps the unit from being listed twice. refresh2 takes element 0, so this
        // unit comes up next.
        this.removeUnitFromLists(unit.groupId);
        this.pendingUnits.add(0, unit);
    }

    /**
     * Shared cleanup for patrol-route selection.
     */
    private void patrolRouteDone(boolean saveChanges) {
        // exitCurrentMode returns to the mode that was active before patrol selection started, or
        // to UNITMOVE.
        this.exitCurrentMode();
        if (!saveChanges) {
            this.uiView.showMessage("Patrol cancelled.");
        } else {
            this.uiView.showMessage("Patrol route selected");
        }
    }

    /**
     * Shared cleanup for escort selection.
     */
    private void escortDone(boolean found) {
        // onMapTap calls this before sending the escort order, so the mode is restored before the
        // order goes out.
        this.exitCurrentMode();
        if (!found) {
            this.uiView.showMessage("Cancelling escort mode");
        } else {
            this.uiView.showMessage("Escort target selected");
        }
    }

    /**
     * Shared cleanup for patrol-to-location mode.
     */
    private void patrolLocDone(boolean dropped) {
        this.exitCurrentMode();
        if (!dropped) {
            this.uiView.showMessage("Patrol loc cancelled.");
        } else {
            this.uiView.showMessage("Patrol location selected");
        }
    }

    /**
     * Stops unit processing at the next step.
     */
    @Override
    public void stopProcessing() {
        this.stopUnitProcessing = true;
    }

    /**
     * Puts the focused unit on sentry.
     */
    @Override
    public void sentryUnit() {
        if (this.selectedUnit != null) {
            // The id is saved first because clearSelection sets selectedUnit to null.
            int id = this.selectedUnit.groupId;
            this.removeUnitFromLists(id);
            this.clearSelection();
            // In survey mode the order goes through sendOrderTo, otherwise through sendOrderWith;
            // sleepUnit, sendHome and exploreUnit make the same split. The cycle is not restarted
            // here.
            if (this.gameState.mode == InputMode.SURVEY_MODE) {
                this.server.sendOrderTo(this.gameModel.playerId, this.gameModel.cityCount, id, new Order(OrderType.ORD_SENTRY));
            } else {
                this.server.sendOrderWith(this.gameModel.playerId, this.gameModel.cityCount, id, new Order(OrderType.ORD_SENTRY));
            }
        }
    }

    /**
     * Sends the focused unit into sleep mode.
     */
    @Override
    public void sleepUnit() {
        if (this.selectedUnit != null) {
            int id = this.selectedUnit.groupId;
            this.removeUnitFromLists(id);
            this.clearSelection();
            if (this.gameState.mode == InputMode.SURVEY_MODE) {
                this.server.sendOrderTo(this.gameModel.playerId, this.gameModel.cityCount, id, new Order(OrderType.ORD_SLEEP));
            } else {
                this.server.sendOrderWith(this.gameModel.playerId, this.gameModel.cityCount, id, new Order(OrderType.ORD_SLEEP));
            }
        }
    }

    /**
     * Disbands the focused unit after confirmation.
     */
    @Override
    public void disbandSelected() {
        if (this.selectedUnit != null) {
            MessageDialog m = new MessageDialog(this.selectedUnit.name, "Really disband this unit?", ChoiceSets.sinRangeFields, 1);
            m.dispose();
            // The dialog starts on choice 1, and only that choice declines. The removal and
            // cancelOrder read selectedUnit before clearSelection nulls it, and refresh2 then
            // moves on to the next unit.
            if (m.value != 1) {
                this.removeUnitFromLists(this.selectedUnit.groupId);
                this.server.cancelOrder(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit.groupId);
                this.clearSelection();
                this.refresh2();
            }
        }
    }

    /**
     * Orders the focused unit home.
     */
    @Override
    public void sendHome() {
        if (this.selectedUnit != null) {
            // Unlike sentryUnit, this method neither removes the unit from the queues nor releases
            // the focus.
            Order o = new Order(OrderType.ORD_GO_HOME);
            if (this.gameState.mode == InputMode.SURVEY_MODE) {
                this.server.sendOrderTo(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit.groupId, o);
            } else {
                this.server.sendOrderWith(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit.groupId, o);
            }
        }
    }

    /**
     * Starts exploration for the focused unit.
     */
    @Override
    public void exploreUnit() {
        if (this.selectedUnit != null) {
            Order order = new Order(OrderType.ORD_EXPLORE);
            if (this.gameState.mode == InputMode.SURVEY_MODE) {
                this.server.sendOrderTo(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit.groupId, order);
            } else {
                this.server.sendOrderWith(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit.groupId, order);
            }
            // The tutorial learns of the explore order only while its current action is open.
            if (this.listener != null && !this.listener.actionDone) {
                this.listener.handleEvent(TutorialEvent.EXPLORE_HIT);
            }
        }
    }

    /**
     * Hands the focused unit to the neutral side after confirmation.
     */
    @Override
    public void neutralizeUnit() {
        if (this.selectedUnit != null) {
            MessageDialog m = new MessageDialog("Neutralize", "Do you really want to give this unit to those wimps?", ChoiceSets.sinRangeFields, 1);
            m.dispose();
            // Follows the same confirmation rule as disbandSelected: choice 1 declines, and
            // anything else removes the unit from the queues, sends setTarget and restarts the
            // cycle.
            if (m.value != 1) {
                this.removeUnitFromLists(this.selectedUnit.groupId);
                this.server.setTarget(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit.groupId);
                this.clearSelection();
                this.refresh2();
            }
        }
    }

    /**
     * Centers the map on the focused unit.
     */
    @Override
    public void centerOnSelected() {
        if (this.selectedUnit != null) {
            this.uiView.centerOn(this.selectedUnit.getPosition());
        }
    }

    /**
     * Orders the focused unit to rest until fully repaired.
     */
    @Override
    public void fullRestUnit() {
        if (this.selectedUnit != null) {
            // In survey mode the unit stays queued; otherwise it leaves the queues before the
            // order goes out.
            if (this.gameState.mode != InputMode.SURVEY_MODE) {
                this.removeUnitFromLists(this.selectedUnit.groupId);
            }
            this.server.sendOrderType(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit.groupId, OrderType.ORD_FULL_REST);
        }
    }

    /**
     * Turns the focused unit into an airbase after confirmation.
     */
    @Override
    public void buildAirbase() {
        if (this.selectedUnit != null) {
            MessageDialog m = new MessageDialog("Airbase Construction", "Confirm creation of an airbase?", ChoiceSets.sinRangeFields, 1);
            m.dispose();
            // The unit leaves the queues but keeps the focus, and the cycle is not restarted here.
            if (m.value != 1) {
                this.removeUnitFromLists(this.selectedUnit.groupId);
                this.server.sendOrderType(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit.groupId, OrderType.ORD_MORPH);
            }
        }
    }

    /**
     * Clears the focused unit's order.
     */
    @Override
    public void clearOrders() {
        if (this.selectedUnit != null) {
            // The unit goes to the front of the queue before its order is cleared, so the next
            // cycle returns to it.
            this.removeUnitFromLists(this.selectedUnit.groupId);
            this.queueUnitFirst(this.selectedUnit);
            this.server.sendOrderType(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit.groupId, OrderType.ORD_NO_ORDER);
        }
    }

    /**
     * Runs the unit cycle: picks the next unit that needs attention, continues
     * standing orders, and ends the turn when nothing is left.
     */
    @Override
    public void refresh2() {
        try {
            // counter is raised here and lowered in finally, so the count stays balanced on every
            // return path and on errors.
            this.gameModel.counter++;
            this.updateControls();
            if (this.listener != null && !this.listener.actionDone) {
                this.listener.checkCommand();
            }
            // A waiting capture prompt stops the cycle. The prompt runs refresh2 again after it
            // has been answered, unless production was chosen.
            if (this.captureCityPrompt()) {
                return;
            }
            // After the production screen closes, this pass only re-enables end turn; the next
            // pass runs normally.
            if (this.productionClosed) {
                this.productionClosed = false;
                this.uiView.setEndTurnEnabled(true);
                return;
            }
            // After loading a save, the first pass centers the map once through endTurnUi.
            if (this.centerOnStart) {
                this.centerOnStart = false;
                this.endTurnUi();
            }
            // Outside the player's turn the cycle does nothing.
            if (!this.gameModel.dirty) {
                return;
            }
            // Each of these view modes blocks the cycle with a dialog and re-enables end turn so
            // the player can leave the mode and continue. Path mode is the exception: it blocks
            // but leaves the button unchanged.
            if (this.gameState.mode == InputMode.SURVEY_MODE) {
                MessageDialog dlg = new MessageDialog("Cannot continue", "Must exit survey mode.", ChoiceSets.sinStartFields, 0);
                dlg.dispose();
                this.uiView.setEndTurnEnabled(true);
                return;
            }
            if (this.gameState.mode == InputMode.VIEWCITY_MODE) {
                MessageDialog dlg = new MessageDialog("Cannot continue", "Must exit view city mode.", ChoiceSets.sinStartFields, 0);
                dlg.dispose();
                this.uiView.setEndTurnEnabled(true);
                return;
            }
            if (this.gameState.mode == InputMode.VIEWLOC_MODE) {
                MessageDialog dlg = new MessageDialog("Cannot continue", "Must exit view location mode.", ChoiceSets.sinStartFields, 0);
                dlg.dispose();
                this.uiView.setEndTurnEnabled(true);
                return;
            }
            if (this.gameState.mode == InputMode.AWAKE_SENTRY_MODE) {
                MessageDialog dlg = new MessageDialog("Cannot continue", "Must exit awake/sentry mode.", ChoiceSets.sinStartFields, 0);
                dlg.dispose();
                this.uiView.setEndTurnEnabled(true);
                return;
            }
            if (this.gameState.mode == InputMode.DISTANCE_MODE) {
                MessageDialog dlg = new MessageDialog("Cannot continue", "Must exit distance mode.", ChoiceSets.sinStartFields, 0);
                dlg.dispose();
                this.uiView.setEndTurnEnabled(true);
                return;
            }
            if (this.gameState.mode == InputMode.PRODMAP_MODE) {
                MessageDialog dlg = new MessageDialog("Cannot continue", "Must exit production map mode.", ChoiceSets.sinStartFields, 0);
                dlg.dispose();
                this.uiView.setEndTurnEnabled(true);
                return;
            }
            if (this.gameState.mode == InputMode.PATHMODE) {
                MessageDialog dlg = new MessageDialog("Cannot continue", "Must exit pathing mode.", ChoiceSets.sinStartFields, 0);
                dlg.dispose();
                return;
            }
            // The stop request is honoured once: the dialog shows, the flag is cleared and the
            // next pass runs normally.
            if (this.stopUnitProcessing) {
                MessageDialog dlg = new MessageDialog("Unit Processing Stopped", "Press continue to continue.", ChoiceSets.sinStartFields, 0);
                dlg.dispose();
                this.uiView.setEndTurnEnabled(true);
                this.updateHud();
                this.stopUnitProcessing = false;
                return;
            }
            // An aircraft in overflight must be moved before anything else. It stays selected on
            // every cycle until showCount clears it.
            if (this.gameModel.selectedUnit != null) {
                // The first time an overflight aircraft appears before the game has started,
                // showCount marks it, the panel and undo are enabled and the map centers on it.
                // gameStarted then stays true.
                if (!this.gameStarted) {
                    this.gameStarted = true;
                    this.showCount(true, this.gameModel.selectedUnit.groupId);
                    this.uiView.setPanelEnabled(true);
                    this.uiView.setUndoEnabled(true);
                    this.uiView.centerOn(this.gameModel.selectedUnit.getPosition());
                }
                this.selectUnit(this.gameModel.selectedUnit);
                this.updateHud();
                this.clearTurnFlags();
                return;
            }
            // Reports set to ALWAYS are announced before any unit is handled, and the production
            // report also needs an enabled transport. Because clearTurnFlags runs here, the
            // announcement happens at most once per canAct, and the player then continues.
            if (this.hasReconReports && this.reportPrefs.recallMode == RevealMode.ALWAYS || this.hasProductionReports && this.reportPrefs.passiveMode == RevealMode.ALWAYS && this.gameModel.hasEnabledTransport()) {
                String msg = "You have reports to review : ";
                if (this.hasProductionReports) {
                    msg = "You have reports to review : " + "(Production Report)";
                }
                String text = this.hasReconReports ? msg + "(Recon/Combat Report)" : msg;
                this.clearTurnFlags();
                new MessageDialog("New Reports!", text, ChoiceSets.sinStartFields, 0).dispose();
                this.uiView.setEndTurnEnabled(true);
                return;
            }

            // Each round of the loop either keeps the focused unit for the player (return), hands
            // it to the engine with a standing order (return), or drops it and picks the next unit
            // from pendingUnits.
            while (true) {
                if (this.selectedUnit != null) {
                    this.uiView.moveUnit(this.cursorLocation, TurnController.defaultSpeed);
                    // A unit chosen by hand stops the cycle at once, and its mark is cleared so
                    // the following pass treats it normally.
                    if (this.selectedUnit.manualSelect) {
                        this.clearTurnFlags();
                        this.selectedUnit.manualSelect = false;
                        this.updateHud();
                        return;
                    }
                    // An idle unit with moves left first looks for a path plan. The first
                    // TransportPermit that accepts the unit's position, order and type sends it
                    // towards the plan's end, and the pass ends. Units on full rest skip plans.
                    if ((this.selectedUnit.details.orderType == OrderType.ORD_NO_ORDER || this.selectedUnit.details.orderType == OrderType.ORD_SENTRY || this.selectedUnit.details.orderType == OrderType.ORD_SLEEP || this.selectedUnit.details.orderType == OrderType.ORD_FULL_REST) && this.selectedUnit.removeColCount != 0) {
                        if (this.selectedUnit.details.orderType != OrderType.ORD_FULL_REST) {
                            for (int i = 0; i < this.gameModel.plans.size(); ++i) {
                                TransportPermit s = this.gameModel.plans.get(i);
                                if (!s.canMove(this.selectedUnit.getPosition(), this.selectedUnit.details.orderType, this.selectedUnit.tile)) continue;
                                this.server.sendMoveOrder(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit, s.end, OrderType.ORD_MOVE_TO);
                                return;
                            }
                        }
                        // Otherwise the unit stops for the player when hasOwnedNearby and canPlace
                        // accept it and it is not a sleeping unit whose homeId is -1.
                        if (this.gameModel.hasOwnedNearby(this.selectedUnit.getPosition()) && this.gameModel.canPlace(this.selectedUnit) && (this.selectedUnit.details.orderType != OrderType.ORD_SLEEP || this.selectedUnit.homeId != -1) && (!this.gameModel.hasEnemyNear(this.selectedUnit.getPosition()) || this.selectedUnit.details.orderType != OrderType.ORD_EXPLORE)) {
                            this.clearTurnFlags();
                            this.notifyActiveUnitListener();
                            return;
                        }
                    }
                    // Units on sentry, sleep or full rest, units with no moves left, and armor
                    // that canArmorCross rejects all leave the queues, and the loop takes the next
                    // one.
                    if (this.selectedUnit.details.orderType == OrderType.ORD_SENTRY || this.selectedUnit.details.orderType == OrderType.ORD_SLEEP || this.selectedUnit.details.orderType == OrderType.ORD_FULL_REST || this.selectedUnit.removeColCount == 0 || !this.canArmorCross(this.selectedUnit)) {
                        this.removeUnitFromLists(this.selectedUnit.groupId);
                        this.clearSelection();
                        continue;
                    }
                    // A land unit whose homeId is not -1 is dropped when no neighbouring cell has
                    // terrain it can enter and no neighbour holds an enemy unit or a friendly unit
                    // able to carry it.
                    if (this.selectedUnit.tile.stats.domain == Domain.LAND && this.selectedUnit.homeId != -1) {
                        Vector<Point> adj = this.gameModel.map.neighbors(this.selectedUnit.getPosition());
                        boolean canMove = false;
                        for (int q = 0; q < adj.size(); ++q) {
                            Terrain t = this.gameModel.map.cellAt(adj.get(q)).terrain;
                            if (this.selectedUnit.tile.stats.canEnter(t)) {
                                canMove = true;
                                break;
                            }
                            Unit other = this.gameModel.getUnitAt(adj.get(q));
                            if (other == null || other.order == this.gameModel.playerId && !other.tile.stats.canCarry(this.selectedUnit.tile)) continue;
                            canMove = true;
                            break;
                        }
                        if (!canMove) {
                            this.removeUnitFromLists(this.selectedUnit.groupId);
                            this.clearSelection();
                            continue;
                        }
                    }
                    // Standing movement orders are passed to the engine through sendOrder, and the
                    // pass ends.
                    if (this.selectedUnit.details.orderType == OrderType.ORD_GO_HOME || this.selectedUnit.details.orderType == OrderType.ORD_MOVE_TO || this.selectedUnit.details.orderType == OrderType.ORD_EXPLORE || this.selectedUnit.details.orderType == OrderType.ORD_ESCORT || this.selectedUnit.details.orderType == OrderType.ORD_PATROL || this.selectedUnit.details.orderType == OrderType.ORD_PATROL_LOC || this.selectedUnit.details.orderType == OrderType.ORD_LOAD_TILL_FULL || this.selectedUnit.details.orderType == OrderType.ORD_LOAD_ALL || this.selectedUnit.details.orderType == OrderType.ORD_MOVE_DIR) {
                        this.server.sendOrder(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit.groupId);
                        return;
                    }
                    // Reached by a unit that neither stopped above nor holds a standing order; the
                    // loop then ends because selectedUnit is set.
                    this.updateHud();
                }
                // The loop ends with a focused unit or with both queues empty. When pendingUnits
                // runs dry, the postponed units are moved back in their order, and element 0 is
                // focused.
                if (this.selectedUnit != null || this.pendingUnits.size() <= 0 && this.postponedUnits.size() <= 0) break;
                if (this.pendingUnits.size() == 0) {
                    while (this.postponedUnits.size() > 0) {
                        this.pendingUnits.add(this.postponedUnits.remove(0));
                    }
                }
                this.selectUnit(this.pendingUnits.get(0));
            }
            if (this.selectedUnit != null && (this.selectedUnit.details.orderType == OrderType.ORD_GO_HOME || this.selectedUnit.details.orderType == OrderType.ORD_EXPLORE || this.selectedUnit.details.orderType == OrderType.ORD_MOVE_TO || this.selectedUnit.details.orderType == OrderType.ORD_LOAD_TILL_FULL || this.selectedUnit.details.orderType == OrderType.ORD_LOAD_ALL || this.selectedUnit.details.orderType == OrderType.ORD_ESCORT || this.selectedUnit.details.orderType == OrderType.ORD_PATROL)) {
                this.server.sendOrder(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit.groupId);
                return;
            }
            this.updateHud();
            this.notifyActiveUnitListener();
            if (this.selectedUnit != null) {
                this.clearTurnFlags();
            }
            if (this.selectedUnit == null) {
                MessageDialog m;
                // From here no unit is left. In a tutorial game the first end reports GAME_STARTED
                // instead of closing the turn, and a tutorial busy selecting a city keeps the turn
                // open.
                if (this.listener != null && !this.gameStarted) {
                    this.gameStarted = true;
                    this.listener.handleEvent(TutorialEvent.GAME_STARTED);
                    this.uiView.setCursorVisible(true);
                    return;
                }
                if (this.listener != null && this.listener.isCitySelecting()) {
                    this.uiView.setEndTurnEnabled(true);
                    return;
                }
                // Cities still in ownedCities stop the turn. Choice 0 opens production, 1 keeps
                // the turn open, and any other choice drops the list and ends the turn with
                // autosave allowed.
                if (this.gameModel.ownedCities.size() > 0) {
                    m = new MessageDialog("Cannot End Turn", "You must attend to city production, do you wish to do so now?", SettingGroups.halfFields, 0);
                    m.dispose();
                    switch (m.value) {
                        case 0: {
                            this.showProduction(true, -1);
                            this.uiView.setEndTurnEnabled(true);
                            return;
                        }
                        case 1: {
                            this.uiView.setEndTurnEnabled(true);
                            return;
                        }
                        default: {
                            this.clearCityProduction();
                            this.advanceTurn(true);
                            return;
                        }
                    }
                }
                // On turn 1 with no production set anywhere, the player is warned; any answer
                // other than sinIndexSecond ends the turn anyway.
                if (this.gameModel.cityCount == 1 && this.hasNoProduction()) {
                    m = new MessageDialog("Not Producing Anything", "You have not set production in your city. If you do not do this, your turns will race by and nothing will be available for you to move. You will then have to tap the break button to regain control. Is this what you wish to do?", ChoiceSets.sinPairFields, ChoiceSets.sinIndexSecond);
                    m.dispose();
                    if (m.value != ChoiceSets.sinIndexSecond) {
                        this.advanceTurn(true);
                        return;
                    }
                    this.uiView.setEndTurnEnabled(true);
                    return;
                }
                // The turn ends without the "This turn is done" prompt once the game has started
                // and no pending report is set to SKIPPED (a skipped production report counts only
                // with an enabled transport). autoEndTurn then decides whether to ask first.
                if (this.gameStarted && (!this.hasProductionReports || this.reportPrefs.passiveMode != RevealMode.SKIPPED || !this.gameModel.hasEnabledTransport()) && (!this.hasReconReports || this.reportPrefs.recallMode != RevealMode.SKIPPED)) {
                    if (!this.autoEndTurn) {
                        m = new MessageDialog("End Turn", "Are you ready to leave this turn behind?", ChoiceSets.sinPairFields, ChoiceSets.sinIndexSecond);
                        m.dispose();
                        if (m.value != ChoiceSets.sinIndexSecond) {
                            this.advanceTurn(true);
                            return;
                        }
                        this.uiView.setEndTurnEnabled(true);
                        return;
                    }
                    this.advanceTurn(true);
                    return;
                }
                // skip keeps the earlier value of gameStarted, so when this prompt ends the very
                // first turn no autosave is allowed.
                boolean skip = this.gameStarted;
                this.gameStarted = true;
                String msg = "This turn is done...shall you play on?";
                if (this.hasProductionReports) {
                    msg = "This turn is done...shall you play on?" + "(Production Report)";
                }
                String text = this.hasReconReports ? msg + "(Recon/Combat Report)" : msg;
                this.clearTurnFlags();
                m = new MessageDialog("End Turn", text, ChoiceSets.sinPairFields, ChoiceSets.sinIndexSecond);
                m.dispose();
                if (m.value != ChoiceSets.sinIndexSecond) {
                    this.advanceTurn(skip);
                    return;
                }
                this.uiView.setEndTurnEnabled(true);
                return;
            }
        } catch (Throwable er) {
            // Any error in the cycle is printed and reported to the host, and the finally block
            // still lowers counter.
            er.printStackTrace();
            this.context.showError("unit cycle", er);
        } finally {
            this.turnFlow.hashCode();
            this.gameModel.counter--;
            this.updateControls();
        }
    }

    /**
     * Ends the turn, allowing an autosave.
     */
    @Override
    public void requestEndTurn() {
        this.advanceTurn(true);
    }

    /**
     * Drops the focused unit.
     */
    @Override
    public void clearSelection() {
        // cursorLocation still holds the old unit's cell, because selectUnit(null) leaves it
        // unchanged, so the highlight is removed from the right tile.
        this.selectUnit(null);
        this.updateHud();
        this.uiView.setUndoEnabled(false);
        this.uiView.setTileHighlight(this.cursorLocation, false);
    }

    /**
     * Refreshes the button states for the current selection.
     */
    public void updateControls() {
        // Button availability is recomputed from the focused unit, the model and the view state,
        // and then the menu is hidden. Most state changes in this class end with this call.
        CommandButton.updateAvailability(this.selectedUnit, this.gameModel, this.gameState);
        this.uiView.hideMenu();
    }

    /**
     * Shows the description of the current square.
     */
    @Override
    public void updateHud() {
        this.uiView.showMessage(InfoText.describeSquare(this));
    }

    /**
     * Toggles path drawing mode.
     */
    @Override
    public void togglePathMode() {
        if (this.gameState.mode != InputMode.SURVEY_MODE) {
            // Clearing selectedTile means the next tap in path mode is taken as the origin.
            this.gameState.selectedTile = null;
            if (this.gameState.mode == InputMode.PATHMODE) {
                this.endPathMode();
            } else {
                this.setMode(InputMode.PATHMODE);
                this.uiView.showMessage("Select the origin location of the path");
                if (this.listener != null && !this.listener.actionDone) {
                    this.listener.handleEvent(TutorialEvent.PATH_START);
                }
            }
        }
    }

    /**
     * Closes the path screen and leaves path mode.
     */
    @Override
    public void closePathScreen() {
        this.context.reset();
        this.endPathMode();
    }

    /**
     * Completely exits path-drawing mode.
     */
    public void endPathMode() {
        this.exitCurrentMode();
        this.uiView.showMessage("Ending path mode");
        this.uiView.setEndTurnEnabled(true);
    }

    /**
     * Restores either the stored previous mode or unit-move mode.
     */
    public void exitCurrentMode() {
        // Only one earlier mode is remembered. Example: going from UNITMOVE to PATHMODE leaves
        // previousMode as UNITMOVE, and exiting returns there. If previousMode is null or equals
        // the current mode, UNITMOVE is used. previousMode is cleared afterwards because setMode
        // has just overwritten it with the mode being left.
        if (this.gameState.previousMode != null && this.gameState.previousMode != this.gameState.mode) {
            this.setMode(this.gameState.previousMode);
        } else {
            this.setMode(InputMode.UNITMOVE);
        }
        this.gameState.previousMode = null;
        this.updateControls();
    }

    /**
     * Leaves survey mode.
     */
    public void endSurveyMode() {
        this.exitCurrentMode();
        this.uiView.setEndTurnEnabled(true);
        if (this.listener != null && !this.listener.actionDone) {
            this.listener.handleEvent(TutorialEvent.SURVEY_DONE);
        }
    }

    /**
     * Leaves production-map mode.
     */
    public void endProdMapMode() {
        this.exitCurrentMode();
        this.uiView.setEndTurnEnabled(true);
    }

    /**
     * Leaves awake/sentry mode.
     */
    public void endAwakeSentryMode() {
        this.exitCurrentMode();
        this.uiView.setEndTurnEnabled(true);
    }

    /**
     * Leaves distance mode and clears the measured points.
     */
    public void endDistanceMode() {
        // Both measured points are cleared, so the next distance mode starts by asking for an
        // origin.
        this.gameState.hoverTile = null;
        this.gameState.targetTile = null;
        this.exitCurrentMode();
        this.uiView.setEndTurnEnabled(true);
        this.uiView.endTurn();
    }

    /**
     * True while a move is awaited, a sound plays or a dialog is open.
     */
    @Override
    public boolean isPaused() {
        // Both static values are read directly, and any value above 0 pauses tap handling.
        return this.awaitingMove || SoundManager.depth > 0 || BasePanel.instanceCount > 0;
    }

    /**
     * Advances to the next recon report, or ends recon mode after the last one.
     */
    @Override
    public void onTimeout() {
        this.gameState.pendingId++;
        // A new turn may replace the reports during the replay; a shorter list ends it as well.
        if (this.gameState.pendingId >= this.gameModel.deployments.size()) {
            this.gameState.pendingId = -1;
            this.gameState.waiting = false;
            if (this.pendingReportUnit != null) {
                this.refreshSelection(this.pendingReportUnit, false, false);
                this.uiView.showMessage("Recon Report Complete");
            }
            this.uiView.endTurn();
        } else {
            // The same two view calls that startReconReport makes show the next report.
            this.uiView.cancelOrder();
            this.uiView.getMenu().start(this, 1);
        }
    }

    @Override
    public EventQueue getEventQueue() {
        return this.turnFlow;
    }

    /**
     * Sets a city's production; the tutorial may answer with its own message instead.
     */
    @Override
    public String setProduction(int id, UnitType type, int amount) {
        String flags;
        // While its action is open, the tutorial may answer a choice itself; a non-null answer
        // from selectArmy is returned in place of the engine's answer, and nothing is sent.
        if (this.listener != null && !this.listener.actionDone) {
            flags = this.listener.selectArmy(type);
            if (flags != null) {
                return flags;
            }
        }
        flags = this.server.buildLabel(this.gameModel.playerId, id, amount, type);
        return flags;
    }

    /**
     * Asks the player how to handle a unit that is about to move out of fuel range.
     */
    @Override
    public void showTurn(int id) {
        SoundManager.playWarn();
        Unit unit = this.gameModel.getUnitById(id);
        String msg = unit.name + " and its crew will never come home if you do this...Do you really want that on your conscience?";
        MessageDialog m = new MessageDialog("Moving Out Of Range", msg, SettingGroups.secondaryFields, 2);
        m.dispose();
        // The dialog starts on choice 2. Choice 0 flags the unit's current order details and sends
        // them again, 1 clears its order, and any other choice sends it home.
        switch (m.value) {
            case 0: {
                unit.details.flagged = true;
                this.server.sendOrderWith(this.gameModel.playerId, this.gameModel.cityCount, unit.groupId, unit.details);
                break;
            }
            case 1: {
                this.server.sendOrderType(this.gameModel.playerId, this.gameModel.cityCount, unit.groupId, OrderType.ORD_NO_ORDER);
                break;
            }
            default: {
                this.server.sendOrderType(this.gameModel.playerId, this.gameModel.cityCount, unit.groupId, OrderType.ORD_GO_HOME);
            }
        }
    }

    /**
     * Applies the options chosen in the settings menu.
     */
    @Override
    public void applySettings(GameSettings s) {
        // reportPrefs is set only here, and canAct and refresh2 read it without a null check.
        // Settings must therefore be applied before the first turn starts.
        this.autoStartTurn = s.autoScroll;
        this.autoEndTurn = s.autoEndTurn;
        this.stopMoveOnEnemy = s.noPromptMoves;
        this.stopExploreOnEnemy = s.noPromptEnd;
        // gameModel.enabled is the autosave switch read by autoSaveIfDue, and the autoShowVisible
        // setting feeds it.
        this.gameModel.enabled = s.autoShowVisible;
        this.gameModel.landEnabled = s.showLegend;
        this.gameModel.seaEnabled = s.showSidePanel;
        this.gameModel.airEnabled = s.showAdvancedPanel;
        // setZoomLevel does nothing when the level is unchanged, so reapplying settings does not
        // notify the tutorial.
        this.setZoomLevel(s.zoomLevel);
        this.gameState.paused = s.zoomBySelection;
        this.gameState.highlight = this.context.getConfig();
        this.gameState.visible = s.highlightActive;
        this.reportPrefs = s.rallyOptions.copy();
        this.uiView.loadMap(s.cameraPanel);
        this.uiView.endTurn();
    }

    @Override
    public void onSaveDone(SaveKind t) {
        // Clearing saveTask under the lock is how checkSaveStatus learns that the save has ended.
        Placeholder placeholder = this.saveLock;
        synchronized (placeholder) {
            this.saveTask = null;
            this.savedGameType = t;
        }
    }

    @Override
    public void onSaveFailed(SaveKind t, Throwable er) {
        Placeholder placeholder = this.saveLock;
        // The error is stored in the same locked block that clears saveTask, so checkSaveStatus
        // sees both together.
        synchronized (placeholder) {
            this.saveError = er;
            this.saveTask = null;
            this.savedGameType = t;
        }
    }

    /**
     * Switches the map zoom level.
     */
    @Override
    public void setZoomLevel(ZoomLevel z) {
        if (z != this.gameState.zoom) {
            // The direction is worked out before the field changes. The view then gets the old
            // level while gameState.zoom already holds the new one, and zoomHit passes the new
            // level to the host.
            boolean doZoomHit = ZoomLevel.isSmaller(this.gameState.zoom, z);
            ZoomLevel old = this.gameState.zoom;
            this.gameState.zoom = z;
            this.uiView.setZoom(old);
            this.zoomHit(doZoomHit);
        }
    }

    @Override
    public void showHelp(BaseScreen screen, HelpTopic topic) {
        this.context.showReport(screen, topic);
    }

    /**
     * Attaches the tutorial that follows the player's actions.
     */
    public void setTutorial(TutorialController listener) {
        // Passing null turns off the guarded tutorial callbacks.
        this.listener = listener;
    }

    /**
     * Handles a map object reported by the engine.
     */
    @Override
    public void showMapObject(MapObject mo2) {
        // While a tutorial action is open, it takes every map object. Otherwise a city owned by
        // the player is stored in capturedCityId for the capture prompt in the next refresh2.
        // Outside the player's turn, a SPOT object scrolls the map to it when canMoveTo reports
        // false, or else just selects its tile.
        if (this.listener != null && !this.listener.actionDone) {
            this.listener.onMapEvent(mo2);
        } else if (mo2.tile == UnitType.CITY && mo2.order == this.gameModel.playerId) {
            this.capturedCityId = mo2.groupId;
        } else if (!this.gameModel.dirty && mo2.model == ObjectKind.SPOT) {
            if (!this.uiView.canMoveTo(mo2.getPosition(), 1)) {
                this.uiView.moveUnit(mo2.getPosition(), 1);
            } else {
                this.uiView.selectTile(mo2.getPosition());
            }
        }
    }

    /**
     * Puts the supplied unit on sentry while in survey mode.
     */
    public void surveySentry(Unit unit) {
        if (this.gameState.mode != InputMode.SURVEY_MODE || !this.gameModel.dirty) {
            return;
        }
        // Unlike sentryUnit, this puts the unit at the front of the queue, where it stays while
        // its sentry order is sent, and leaves the selection alone.
        this.removeUnitFromLists(unit.groupId);
        this.queueUnitFirst(unit);
        this.server.sendOrderTo(this.gameModel.playerId, this.gameModel.cityCount, unit.groupId, new Order(OrderType.ORD_SENTRY));
        this.uiView.selectTile(unit.getPosition());
    }

    /**
     * Queues a single combat for replay and starts it.
     */
    @Override
    public void showAttack(Corridor combat) {
        // Same setup as startCombatReport, but for the single combat passed in.
        this.pendingReportUnit = this.selectedUnit;
        this.clearSelection();
        this.gameState.messages.add(new PendingCombat(combat));
        this.gameState.dragging = true;
        this.turnFlow.paused = true;
        this.onExpire();
    }

    @Override
    public void showMapMessage(MapMessageEvent event) {
        this.context.showMessage(event.text, event.column, event.time, event.fixedTime);
    }

    /**
     * Gives the focused unit the supplied order.
     */
    @Override
    public void setOrderType(OrderType type) {
        if (this.selectedUnit != null) {
            // The unit stays focused and at the front of the queue, so the next cycle sees its new
            // order first.
            this.removeUnitFromLists(this.selectedUnit.groupId);
            this.queueUnitFirst(this.selectedUnit);
            this.server.sendOrderType(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit.groupId, type);
        }
    }

    /**
     * Handles the result of a move request: reports errors or dispatches the move events.
     */
    @Override
    public void onMoveResult(MoveResult er) {
        if (er.error != MoveError.NONE) {
            // A missing error text is filled in from the error code before it is shown. During the
            // turn, end turn is enabled again so the player can go on.
            if (er.errorDetail == null) {
                er.errorDetail = MoveError.describe(er.error);
            }
            SoundManager.playBell();
            this.uiView.showMessage(er.errorDetail);
            if (this.gameModel.dirty) {
                this.uiView.setEndTurnEnabled(true);
            }
        } else {
            // Blocks map taps until handleMessage receives the status message appended below.
            this.awaitingMove = true;
            // The status message is appended last, after the move's own events.
            GmrEventMessage mm = new GmrEventMessage(er.status, er.stackLimit, er.map, this.gameModel.playerId);
            er.ownEvents.add(mm);
            this.turnFlow.dispatchFlagged(er.ownEvents, true);
        }
    }

    @Override
    public void showPoint(Point p) {
        // copyFrom keeps the shared cursorLocation object in place.
        this.cursorLocation.copyFrom(p);
    }

    /**
     * Selects the supplied tile on the map.
     */
    @Override
    public void addPoint(Point pt) {
        this.uiView.selectTile(pt);
    }

    /**
     * Dispatches a map tap to the handler of the current mode.
     */
    @Override
    public void onMapTap(Point selection, InputMode m, boolean f) {
        // While a save runs, every tap is dropped. The check takes saveLock because saving is
        // written under it.
        Placeholder placeholder = this.saveLock;
        synchronized (placeholder) {
            if (this.saving) {
                return;
            }
        }
        // Taps are also dropped while a move result is awaited, a sound plays or a dialog is open.
        if (this.isPaused()) {
            return;
        }
        // Outside the player's turn and before the game is over, taps in the unit, path, escort,
        // patrol, production map, save, view and awake/sentry modes are ignored. Map move,
        // distance and survey taps still work.
        if (!this.gameModel.dirty && !this.gameModel.flagged && (m == InputMode.UNITMOVE || m == InputMode.PATHMODE || m == InputMode.ESCORT_MODE || m == InputMode.PATROL_MODE || m == InputMode.PATROL_LOC_MODE || m == InputMode.PRODMAP_MODE || m == InputMode.SAVE_GAME || m == InputMode.VIEWCITY_MODE || m == InputMode.VIEWLOC_MODE || m == InputMode.AWAKE_SENTRY_MODE)) {
            return;
        }
        if (m == InputMode.UNITMOVE) {
            // f marks a drag, which only informs the tutorial.
            if (f) {
                if (this.listener != null && !this.listener.actionDone) {
                    this.listener.handleEvent(TutorialEvent.DRAGGED);
                }
            } else if (this.gameModel.selectedUnit != null) {
                // While an overflight aircraft is pending, refresh2 keeps it focused, so any tap
                // becomes its move target.
                this.server.sendMoveOrder(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit, selection, OrderType.ORD_MOVE_TO);
            } else if (this.selectedUnit != null && this.selectedUnit.getPosition().sameAs(selection)) {
                // Tapping the focused unit's own cell releases it without removing it from the
                // queues.
                Unit unit = this.selectedUnit;
                this.clearSelection();
                this.uiView.setEndTurnEnabled(true);
                this.uiView.showMessage(unit.name + " deactivated.");
                this.updateControls();
                if (this.listener != null && !this.listener.actionDone) {
                    this.listener.handleEvent(TutorialEvent.DEACTIVE);
                }
            } else {
                Unit unit = this.gameModel.getUnitAt(selection);
                if (unit != null && unit.order == this.gameModel.playerId) {
                    // When the tapped unit can carry the focused one, or the focused unit can
                    // carry it and enter the terrain there, the tap becomes a move order onto that
                    // cell. The tile is deselected first when it is more than one cell away.
                    if (this.selectedUnit != null && (unit.tile.stats.canCarry(this.selectedUnit.tile) || this.selectedUnit.tile.stats.canCarry(unit.tile) && this.selectedUnit.tile.stats.canEnter(this.gameModel.map.getTerrain(selection)))) {
                        if (this.gameModel.map.distance(selection, this.selectedUnit.getPosition()) > 1) {
                            this.uiView.deselectTile(selection);
                        }
                        this.server.sendMoveOrder(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit, selection, OrderType.ORD_MOVE_TO);
                    } else if (this.selectedUnit != null && this.selectedUnit.tile.stats.domain == Domain.AIR && unit != null && this.gameModel.map.isAdjacentTo(this.selectedUnit.getPosition(), unit.getPosition())) {
                        // An air unit may also move onto an adjacent friendly unit's cell.
                        this.server.sendMoveOrder(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit, selection, OrderType.ORD_MOVE_TO);
                    } else if (unit.tile == UnitType.CITY) {
                        // A tapped own city opens its production screen.
                        this.showProduction(true, unit.groupId);
                    } else {
                        // Any other own unit takes the focus: the old focus goes to the end of
                        // pendingUnits, the new unit is focused, and the queue is reordered by
                        // distance from it.
                        if (this.selectedUnit != null) {
                            this.removeUnitFromLists(this.selectedUnit.groupId);
                            this.pendingUnits.add(this.selectedUnit);
                            this.clearSelection();
                        }
                        this.selectUnit(unit);
                        this.sortPendingUnits(unit.getPosition());
                        this.updateControls();
                        if (this.listener != null && !this.listener.actionDone && unit.tile == UnitType.ARMY) {
                            this.listener.handleEvent(TutorialEvent.ARMY_ACTIVE);
                        }
                    }
                } else if (this.selectedUnit != null) {
                    // An empty or foreign cell becomes a move target for the focused unit; with
                    // nothing focused, the map just centers on the cell.
                    if (this.gameModel.map.distance(selection, this.selectedUnit.getPosition()) > 1) {
                        this.uiView.deselectTile(selection);
                    }
                    this.server.sendMoveOrder(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit, selection, OrderType.ORD_MOVE_TO);
                } else {
                    this.uiView.centerOn(selection);
                }
            }
        } else if (m == InputMode.MAPMOVE) {
            // In map move mode, a tap on an own non-city unit switches back to unit move and
            // queues that unit first. clearSelection runs before refresh2 so the loop focuses the
            // queued unit. Cities open production instead.
            Unit unit = this.gameModel.getUnitAt(selection);
            if (unit != null && unit.order == this.gameModel.playerId) {
                if (unit.tile == UnitType.CITY) {
                    this.showProduction(true, unit.groupId);
                } else {
                    this.setMode(InputMode.UNITMOVE);
                    this.queueUnitFirst(unit);
                    this.clearSelection();
                    // The manual mark makes refresh2 stop on this unit instead of continuing its
                    // standing order.
                    unit.manualSelect = true;
                    this.refresh2();
                }
            }
        } else if (m == InputMode.PATHMODE) {
            // Path mode takes two taps, origin then destination. Tapping the origin again ends
            // path mode unless a plan starts there.
            boolean coveredByPlan = this.gameModel.isCoveredByPlan(selection);
            if (this.gameState.selectedTile != null) {
                if (this.gameState.selectedTile.sameAs(selection) && !coveredByPlan) {
                    this.endPathMode();
                } else {
                    // Both points are copied before selectedTile is reset, and the path screen is
                    // prepared with them and then opened.
                    Point[] targets = new Point[]{this.gameState.selectedTile.copy(), selection.copy()};
                    this.context.findRoute(ScreenId.PATH).onGameReady(this, this.getMapController(), this.gameModel, targets);
                    this.gameState.selectedTile = null;
                    this.context.addOrder(ScreenId.PATH);
                    if (this.listener != null && !this.listener.actionDone) {
                        this.listener.handleEvent(TutorialEvent.PATH_END);
                    }
                }
            } else {
                // A plan starting at the tapped cell offers choices. Choice 0 edits it, with
                // origin and destination both set to the tapped cell; 2 leaves path mode; 3
                // deletes the plans covering the cell; any other choice starts a new path from
                // here.
                if (coveredByPlan) {
                    MessageDialog m2 = new MessageDialog("Path Options", "There is a path which originates at the location. \nWhat would you like to do?", SettingGroups.primaryFields, 0);
                    m2.dispose();
                    switch (m2.value) {
                        case 0: {
                            Point[] targets = new Point[]{selection.copy(), selection.copy()};
                            this.context.findRoute(ScreenId.PATH).onGameReady(this, this.getMapController(), this.gameModel, targets);
                            this.gameState.selectedTile = null;
                            this.context.addOrder(ScreenId.PATH);
                            return;
                        }
                        case 2: {
                            this.endPathMode();
                            return;
                        }
                        case 3: {
                            Vector<TransportPermit> targets2 = this.gameModel.getCoveringPlans(selection);
                            this.server.clearItems(targets2);
                            this.endPathMode();
                            return;
                        }
                        default: {
                            break;
                        }
                    }
                }
                this.gameState.selectedTile = selection.copy();
                this.uiView.showMessage("Select the destination location");
                if (this.listener != null && !this.listener.actionDone) {
                    this.listener.handleEvent(TutorialEvent.PATH_MID);
                }
            }
        } else if (m == InputMode.ESCORT_MODE) {
            // An escort target must be one of the player's own sea units, other than the focused
            // one and neither a city nor an airbase. Any other tap cancels escort mode.
            Unit unit = this.gameModel.getUnitAt(selection);
            if (unit != null && unit.order == this.gameModel.playerId && unit.tile != UnitType.CITY && unit.tile != UnitType.AIRBASE && this.selectedUnit != null && unit.groupId != this.selectedUnit.groupId && unit.tile.stats.domain == Domain.SEA) {
                this.escortDone(true);
                this.server.sendEscort(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit, unit);
            } else {
                this.escortDone(false);
            }
        } else if (m == InputMode.PATROL_MODE) {
            // tiles[0] is the unit's own cell, seeded by startPatrol. Tapping that cell again ends
            // the route, which is cancelled when no other point was added, while each other tap
            // adds a waypoint. The unit's homeId is sent along as the patrol mode.
            if (this.gameState.tiles.get(0).sameAs(selection)) {
                if (this.gameState.tiles.size() == 1 || this.selectedUnit == null) {
                    this.patrolRouteDone(false);
                } else {
                    this.patrolRouteDone(true);
                    int patMode = this.selectedUnit.homeId;
                    this.server.sendPatrol(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit, this.gameState.tiles, patMode);
                }
            } else {
                this.gameState.tiles.add(selection.copy());
                this.uiView.showMessage("Touch unit when done.");
            }
        } else if (m == InputMode.PATROL_LOC_MODE) {
            // Any tap picks the patrol location, and the mode is left before the order is sent.
            this.patrolLocDone(true);
            if (this.selectedUnit != null) {
                this.server.sendPatrolTo(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit, selection.copy());
            }
        } else if (m == InputMode.DISTANCE_MODE) {
            // hoverTile is the origin and targetTile the measured point. Example: tapping A sets
            // the origin, tapping B shows the distance from A to B, tapping A again makes B the
            // origin, and tapping B again with no target clears the origin.
            if (this.gameState.hoverTile == null) {
                this.gameState.hoverTile = selection.copy();
                this.uiView.setTitle("Distance Origin Set");
            } else if (this.gameState.hoverTile.sameAs(selection)) {
                if (this.gameState.targetTile != null) {
                    this.gameState.hoverTile = this.gameState.targetTile;
                    this.gameState.targetTile = null;
                    this.uiView.setTitle("Distance Origin Changed");
                } else {
                    this.gameState.hoverTile = null;
                    this.uiView.setTitle("Touch Distance Origin");
                }
            } else {
                this.gameState.targetTile = selection.copy();
                int dist = this.gameModel.map.distance(this.gameState.hoverTile, this.gameState.targetTile);
                this.uiView.setTitle("Distance is " + Integer.toString(dist));
            }
            this.uiView.endTurn();
        } else if (m == InputMode.AWAKE_SENTRY_MODE) {
            // Awake/sentry toggles only the player's own non-air units that are not cities or
            // airbases. A sentry unit is woken and added to the end of pendingUnits; any other
            // unit is put on sentry and leaves the queues and the focus.
            Unit unit = this.gameModel.getUnitAt(selection);
            if (unit != null && unit.order == this.gameModel.playerId && unit.tile.stats.domain != Domain.AIR && unit.tile != UnitType.CITY && unit.tile != UnitType.AIRBASE) {
                if (unit.details.orderType == OrderType.ORD_SENTRY) {
                    this.removeUnitFromLists(unit.groupId);
                    this.pendingUnits.add(unit);
                    this.server.sendOrderTo(this.gameModel.playerId, this.gameModel.cityCount, unit.groupId, new Order(OrderType.ORD_NO_ORDER));
                } else {
                    this.removeUnitFromLists(unit.groupId);
                    if (this.selectedUnit != null && this.selectedUnit.groupId == unit.groupId) {
                        this.clearSelection();
                    }
                    this.server.sendOrderTo(this.gameModel.playerId, this.gameModel.cityCount, unit.groupId, new Order(OrderType.ORD_SENTRY));
                }
            }
        } else if (m == InputMode.SURVEY_MODE) {
            // Survey taps only show information: terrain for an empty cell, city details for a
            // city, and otherwise unit details with the cell's terrain.
            Unit unit = this.gameModel.getUnitAt(selection);
            if (unit == null) {
                InfoText.showLocation(selection, this.gameModel.map.cellAt(selection).terrain);
            } else if (unit.tile == UnitType.CITY) {
                InfoText.showCityInfo(this, (Castle) unit);
            } else {
                InfoText.showUnitInfo(this, unit, this.gameModel.map.cellAt(selection).terrain);
            }
        } else if (m == InputMode.PRODMAP_MODE) {
            // Production map taps act only on cities: own cities open production, and other cities
            // show information.
            Unit unit = this.gameModel.getUnitAt(selection);
            if (unit != null && unit.tile == UnitType.CITY) {
                if (unit.order == this.gameModel.playerId) {
                    this.showProduction(true, unit.groupId);
                } else {
                    InfoText.showCityInfo(this, (Castle) unit);
                }
            }
        } else if (m != InputMode.VIEWCITY_MODE && m == InputMode.VIEWLOC_MODE) {
        }
    }

    /**
     * Replaces the paths starting at the supplied point with the edited ones.
     */
    @Override
    public void replacePaths(Point pt, Vector<TransportPermit> plans) {
        // The plans covering pt are cleared before the edited ones are added; then the path screen
        // closes and path mode ends.
        Vector<TransportPermit> targets = this.gameModel.getCoveringPlans(pt);
        this.server.clearItems(targets);
        this.server.dropItems(plans);
        this.closePathScreen();
    }

    /**
     * Stores a progress message from the running save.
     */
    @Override
    public void onSaveStatus(String m) {
        // Only the latest message is kept, and checkSaveStatus shows it on its next poll.
        Placeholder placeholder = this.saveLock;
        synchronized (placeholder) {
            this.pendingMessage = m;
        }
    }

    @Override
    public void showError(String m, Throwable er) {
        this.context.showError(m, er);
    }

    /**
     * Announces a promotion or demotion of the named player.
     */
    @Override
    public void showMessage(String from, boolean up) {
        // Nothing is shown when no career record exists for the name.
        Career theF = SaveStore.loadPrecord(from);
        if (theF != null) {
            String msg = theF.name + " has been " + (up ? "promoted" : "demoted") + " to the rank of " + Faction.title(theF.service, theF.rank);
            new MessageDialog(up ? "Promotion!" : "Demotion!", msg, ChoiceSets.sinStartFields, 0).dispose();
        }
    }

    /**
     * Called once the engine is ready; fills the unit queue when the game can start.
     */
    @Override
    public void setPaused(boolean hint) {
        this.context.setFlags(hint, this.loadingFromSave);
        // A loaded game starts with an empty production list. canAct rebuilds it.
        if (this.loadingFromSave) {
            this.gameModel.ownedCities.clear();
        }
        // A true hint refreshes the buttons and fills pendingUnits from the model's units.
        if (hint) {
            this.updateControls();
            this.syncUnitLists();
        }
    }

    /**
     * Sets or clears the aircraft that has to be moved out of overflight.
     */
    @Override
    public void showCount(boolean up, int id) {
        // While gameModel.selectedUnit is set, onMapTap sends every unit-move tap to the focused
        // aircraft.
        if (up) {
            this.gameModel.selectedUnit = this.gameModel.getMasterUnit(id);
            this.uiView.showMessage("Aircraft in overflight must be moved now!");
        } else {
            this.gameModel.selectedUnit = null;
        }
        this.uiView.endTurn();
    }

    /**
     * Replaces or removes a stored path.
     */
    @Override
    public void setPermit(boolean add, TransportPermit newPlan) {
        // Only the first plan with the same mapId is dropped, so with add false the call just
        // removes it. What is stored comes from newPlan.copy().
        for (int i = 0; i < this.gameModel.plans.size(); ++i) {
            if (this.gameModel.plans.get(i).mapId != newPlan.mapId) continue;
            this.gameModel.plans.remove(i);
            break;
        }
        if (add) {
            this.gameModel.plans.add(newPlan.copy());
        }
        // In path mode, the view's endTurn is called after the change.
        if (this.gameState.mode == InputMode.PATHMODE) {
            this.uiView.endTurn();
        }
        if (this.listener != null && !this.listener.actionDone) {
            this.listener.onPathSelected(newPlan);
        }
    }

    /**
     * Renames one of the player's units; returns true on success.
     */
    @Override
    public boolean renameUnit(int unitToRename, String nuName) {
        String str;
        // A null text means success; otherwise the text is shown and false is returned.
        if (this.gameModel.getMasterUnit(unitToRename).order != this.gameModel.playerId) {
            str = "Not Owner!";
        } else {
            str = this.server.buildText(this.gameModel.playerId, unitToRename, nuName);
        }
        if (str != null) {
            this.uiView.showMessage(str);
        }
        return str == null;
    }

    /**
     * Handles a movement status from the event queue; returns true when movement may go on.
     */
    @Override
    public boolean handleMessage(GmrEventMessage mm) {
        boolean doError = false;
        // awaitingMove is cleared first, whatever the status.
        this.awaitingMove = false;
        MoveStatus v = mm.sender;
        int id = mm.index;
        String message = InfoText.describeMoveResult(v);
        if (message != null) {
            this.uiView.showMessage(message);
        }
        // The start of a move and an out-of-range move mark the queue busy and clear the report
        // flags; for an out-of-range move, the unit id is also kept in pendingTurn. Neither case
        // returns true.
        if (v == MoveStatus.INIT) {
            this.turnFlow.busy = true;
            this.clearTurnFlags();
        } else if (v == MoveStatus.MOVING_OUT_OF_RANGE) {
            this.turnFlow.busy = true;
            this.turnFlow.pendingTurn = id;
            this.clearTurnFlags();
        } else if (v != MoveStatus.PRE_TERMINATED && v != MoveStatus.ENEMY_DISCOVERY && v != MoveStatus.ENEMY_NEXT && v != MoveStatus.RAN_OUT_OF_POINTS_ENEMY_DISCOVERY && v != MoveStatus.ENEMY_CITY_NEXT && v != MoveStatus.REACHED_DESIRED_LOC_ENEMY_DISCOVERY && v != MoveStatus.TARGET_LOC_IS_FULL && v != MoveStatus.FAILURE && v != MoveStatus.NO_PATH || this.selectedUnit != null && (this.stopMoveOnEnemy && (this.selectedUnit.details.orderType == OrderType.ORD_MOVE_TO || this.selectedUnit.details.orderType == OrderType.ORD_MOVE_DIR) || this.stopExploreOnEnemy && this.selectedUnit.details.orderType == OrderType.ORD_EXPLORE) && (v == MoveStatus.ENEMY_DISCOVERY || v == MoveStatus.ENEMY_NEXT || v == MoveStatus.RAN_OUT_OF_POINTS_ENEMY_DISCOVERY || v == MoveStatus.ENEMY_CITY_NEXT || v == MoveStatus.REACHED_DESIRED_LOC_ENEMY_DISCOVERY)) {
            // Progress statuses reach this branch. Enemy discovery statuses also reach it when the
            // no-prompt setting for the focused unit's order is on. Example: with stopMoveOnEnemy
            // set, a move-to unit reporting ENEMY_NEXT goes on; without it, the else branch stops
            // the move.
            doError = true;
            if (this.selectedUnit != null && this.selectedUnit.groupId == id) {
                // For the focused unit, this branch still ends its turn in three cases: out of
                // moves next to a neutral unit or city, on a load-till-full order, or with not
                // enough points. A unit out of moves in other cases stays queued.
                if (this.selectedUnit.removeColCount <= 0) {
                    if (v == MoveStatus.NEUTRAL_CITY_NEXT || v == MoveStatus.NEUTRAL_NEXT) {
                        this.removeUnitFromLists(this.selectedUnit.groupId);
                        this.clearSelection();
                    }
                    return true;
                }
                if (this.selectedUnit.details.orderType == OrderType.ORD_LOAD_TILL_FULL) {
                    this.removeUnitFromLists(this.selectedUnit.groupId);
                    this.clearSelection();
                    return true;
                }
                if (v == MoveStatus.NOT_ENUFF_POINTS) {
                    this.removeUnitFromLists(this.selectedUnit.groupId);
                    this.clearSelection();
                    return true;
                }
            }
        } else {
            // The stopping branch plays a bell for a missing path, a full target or FAILURE, and a
            // warning for the other stops. It then hands control back with end turn enabled.
            if (v != MoveStatus.NO_PATH && v != MoveStatus.TARGET_LOC_IS_FULL && v != MoveStatus.FAILURE) {
                SoundManager.playWarn();
            } else {
                SoundManager.playBell();
            }
            this.turnFlow.busy = true;
            this.uiView.setEndTurnEnabled(true);
            this.clearTurnFlags();
        }
        return doError;
    }

    /**
     * Returns true when the view is in the supplied mode.
     */
    public boolean isInMode(InputMode m) {
        return this.gameState.mode == m;
    }

    @Override
    public boolean containsRegion(Point from, Point to) {
        return this.canReach(from, to);
    }

    /**
     * Stores the rating and statistics updates of all participants after a match
     * and returns the player whose rank changed, if any.
     */
    @Override
    public NamedFlag[] setOrderType(GameOptions options) {
        NamedFlag[] none = null;
        boolean promoted = false;
        Career newT = null;
        for (int i = 0; i < options.optionNames.size(); ++i) {
            String s = options.optionNames.get(i);
            // Names known to options.containsName update a career record, and the others update an
            // area record.
            if (options.containsName(s)) {
                Career s2 = SaveStore.loadPrecord(s);
                if (s2 != null) {
                    s2.addScore(options.intValues.get(s).intValue());
                    if (options.isFlagSet(s)) {
                        s2.addWin();
                    } else {
                        s2.addLoss();
                    }
                    s2.setGps(options.objectValues.get(s));
                    int i2 = s2.promote();
                    // promote reports the rank change: relationFirst sets the returned flag to
                    // true and relationSecond to false. When several careers change, the last one
                    // is returned.
                    if (i2 == Rank.relationSecond || i2 == Rank.relationFirst) {
                        promoted = i2 == Rank.relationFirst;
                        newT = s2;
                    }
                    SaveStore.savePrecord(s2);
                }
            } else {
                Vehicle z = SaveStore.loadArea(s);
                z.addScore(options.intValues.get(s).intValue());
                if (options.isFlagSet(s)) {
                    z.addWin();
                } else {
                    z.addLoss();
                }
                z.setGps(options.objectValues.get(s));
                SaveStore.saveArea(z);
            }
        }
        return newT != null ? new NamedFlag[]{new NamedFlag(newT.name, promoted)} : none;
    }

    /**
     * Plays the pending combats step by step until the queue is empty.
     */
    @Override
    public void onExpire() {
        if (this.gameState.messages.size() > 0) {
            // damage counts the finished checks of the front combat, and turnsLeft counts the step
            // within the current check. A combat whose checks are all played is removed and handed
            // to the tutorial, and the next one starts at once.
            PendingCombat pc = this.gameState.messages.get(0);
            if (pc.damage == pc.combat.checks.size()) {
                this.gameState.messages.remove(0);
                if (this.listener != null && !this.listener.actionDone) {
                    this.listener.setCommand(pc);
                }
                this.onExpire();
            } else {
                // Each call advances one step. Case 7 resets turnsLeft to -1, so the next
                // increment lands on 0 and each check runs steps 0 to 7. Step 0 selects both tiles
                // and plays the fire sound, and on the first check it also shows the combat text.
                // Step 4 plays the impact sound, and step 7 counts the check as played.
                pc.turnsLeft++;
                switch (pc.turnsLeft) {
                    case 0: {
                        if (pc.damage == 0) {
                            String msg = InfoText.describeCombat(pc.combat);
                            this.uiView.showMessage(msg);
                            this.uiView.showTile(pc.combat.position);
                            this.uiView.showTile(pc.combat.targetPosition);
                        }
                        this.uiView.selectTile(pc.combat.position);
                        this.uiView.selectTile(pc.combat.targetPosition);
                        this.uiView.getInfo().start(this, 1);
                        if (pc.combat.allyType.stats != null) {
                            // A submarine attacker gets the submarine sound through a null domain,
                            // and other types use their domain's fire sound. A type without stats
                            // plays no sound.
                            com.codename1.k.m.c().a(pc.combat.allyType == UnitType.SUBMARINE ? new AudioTask(false, null) : new AudioTask(false, pc.combat.allyType.stats.domain));
                        }
                        return;
                    }
                    case 4: {
                        com.codename1.k.m.c().a(new AudioTask(true, null));
                        break;
                    }
                    case 7: {
                        ++pc.damage;
                        pc.turnsLeft = -1;
                        int forward;
                        // After the last check, the result text is shown and start is called with
                        // 3 instead of 1.
                        if (pc.damage == pc.combat.checks.size()) {
                            String msg = InfoText.describeCombatResult(pc.combat);
                            this.uiView.showMessage(msg);
                            forward = 3;
                        } else {
                            forward = 1;
                        }
                        this.uiView.endTurn();
                        this.uiView.getInfo().start(this, forward);
                        return;
                    }
                    default: {
                        break;
                    }
                }
                this.uiView.selectTile(pc.combat.position);
                this.uiView.selectTile(pc.combat.targetPosition);
                this.uiView.getInfo().start(this, 1);
            }
        } else if (this.gameState.messages.size() == 0) {
            // With the queue empty, the replay ends: the event queue is released, the remembered
            // unit is restored and pending events are processed.
            this.gameState.dragging = false;
            this.turnFlow.paused = false;
            if (this.pendingReportUnit != null) {
                this.refreshSelection(this.pendingReportUnit, false, true);
                this.pendingReportUnit = null;
            }
            this.server.stop();
            this.turnFlow.processPending();
            this.uiView.endTurn();
        }
    }

    /**
     * Toggles patrol-route selection for the focused unit.
     */
    @Override
    public void startPatrol() {
        if (this.gameModel.dirty && this.selectedUnit != null) {
            // A second call while patrol mode is active cancels it. The route begins with the
            // unit's own cell, which onMapTap checks to finish the route.
            if (this.gameState.mode == InputMode.PATROL_MODE) {
                this.patrolRouteDone(false);
            } else {
                this.setMode(InputMode.PATROL_MODE);
                this.uiView.showMessage("Select locs, button to cancel.");
                this.gameState.tiles.clear();
                this.gameState.tiles.add(this.selectedUnit.getPosition().copy());
            }
        }
    }

    /**
     * Toggles escort-target selection for the focused unit.
     */
    @Override
    public void startEscort() {
        // Acts only during the turn and with a focused unit.
        if (this.gameModel.dirty && this.selectedUnit != null) {
            if (this.gameState.mode == InputMode.ESCORT_MODE) {
                this.escortDone(false);
            } else if (this.selectedUnit.tile.stats.domain != Domain.SEA) {
                new MessageDialog("Escort is for sea units", "Only sea units may escort", ChoiceSets.sinStartFields, 0).dispose();
            } else {
                this.setMode(InputMode.ESCORT_MODE);
                this.uiView.showMessage("Select the unit to be escorted (No unit to cancel).");
            }
        }
    }

    /**
     * Toggles patrol-location selection for the focused unit.
     */
    @Override
    public void startPatrolLocation() {
        if (this.gameModel.dirty && this.selectedUnit != null) {
            // Air units are refused with a dialog.
            if (this.selectedUnit.tile.stats.domain == Domain.AIR) {
                new MessageDialog("Cannot Patrol Location", "Air units cannot perform this operation.", ChoiceSets.sinStartFields, 0).dispose();
            } else if (this.gameState.mode == InputMode.PATROL_LOC_MODE) {
                this.patrolLocDone(false);
            } else {
                this.setMode(InputMode.PATROL_LOC_MODE);
                this.uiView.showMessage("Select the location. Click the button to cancel");
            }
        }
    }

    /**
     * Requests a final save at the next save check.
     */
    @Override
    public void refresh() {
        // The save starts from checkSaveStatus, not from this call.
        this.finalSaveRequested = true;
    }

    /**
     * Asks the player whether to save and/or exit.
     */
    @Override
    public void showSaveExitDialog() {
        com.branetor.b.b.b.queue.GameState state = this.server.getState();
        // The dialog opens only when the game is over, during the player's turn, or once the
        // engine state is past GAME_STATE_GAME. The reduced button set uses tertiaryFields entries
        // 0 and 3.
        if (this.gameModel.flagged || this.gameModel.dirty || state.order > com.branetor.b.b.b.queue.GameState.GAME_STATE_GAME.order) {
            SlotInfo[] btns = !this.gameModel.flagged && state.order <= com.branetor.b.b.b.queue.GameState.GAME_STATE_GAME.order ? SettingGroups.tertiaryFields : new SlotInfo[]{SettingGroups.tertiaryFields[0], SettingGroups.tertiaryFields[3]};
            MessageDialog m = new MessageDialog("Save / Exit Game", "What would you like to do?", btns, 0);
            m.dispose();
            // Choice 1 saves and continues, 2 saves and exits after a successful save, and 3
            // leaves through the host's refresh without saving.
            switch (m.value) {
                case 1: {
                    this.startSave(SaveKind.SAVE_CONTINUE);
                    break;
                }
                case 2: {
                    this.startSave(SaveKind.SAVE_EXIT);
                    break;
                }
                case 3: {
                    this.context.refresh();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Polls the running save and finishes up once it is done.
     */
    @Override
    public void checkSaveStatus() {
        // A requested final save is started first, so the same poll already sees it running.
        if (this.finalSaveRequested) {
            this.finalSaveRequested = false;
            this.startSave(SaveKind.SAVE_FINAL);
        }
        Throwable er;
        SaveKind type;
        Placeholder placeholder = this.saveLock;
        synchronized (placeholder) {
            // While the task runs, only the progress text is shown. Once onSaveDone or
            // onSaveFailed has cleared saveTask, the result is taken and the fields are reset
            // under the lock, and the dialogs below run after the lock is released.
            if (!this.saving) {
                return;
            }
            if (this.saveTask != null) {
                if (this.pendingMessage != null) {
                    this.uiView.setTitle(this.pendingMessage);
                    this.pendingMessage = null;
                }
                return;
            }
            this.saving = false;
            this.pendingMessage = null;
            er = this.saveError;
            this.saveError = null;
            type = this.savedGameType;
            this.savedGameType = null;
        }
        if (er != null) {
            ErrorReporter.report("Saving Game", er);
            String msg = er.getMessage();
            // Errors without a message get a fallback text, with a separate text for
            // OutOfMemoryError.
            if (msg == null) {
                if (er instanceof OutOfMemoryError) {
                    msg = "Out Of Memory Error";
                } else {
                    msg = "Error in Saving";
                }
            }
            MessageDialog dlg = new MessageDialog("Game Save Failed", msg, ChoiceSets.sinStartFields, 0);
            dlg.dispose();
            this.uiView.showMessage("Save Game Failed.");
        } else {
            this.uiView.showMessage("Save Game Succeeded.");
        }
        this.exitCurrentMode();
        this.uiView.endTurn();
        // An autosave finishes the turn that advanceTurn left open. A successful exit save leaves
        // through the host, while a failed one stays in the game.
        if (type == SaveKind.SAVE_AUTO) {
            this.finishTurnProcessing();
            this.uiView.saveGame();
            this.updateControls();
        } else if (type == SaveKind.SAVE_CONTINUE) {
            this.uiView.saveGame();
            this.updateControls();
        } else if (type == SaveKind.SAVE_EXIT) {
            if (er != null) {
                this.uiView.saveGame();
                this.updateControls();
            } else {
                this.context.refresh();
            }
        } else if (type == SaveKind.SAVE_FINAL) {
            this.uiView.saveGame();
            this.updateControls();
        } else if (type == SaveKind.SAVE_IF_CAN) {
        }
    }

    /**
     * Marks the match as over.
     */
    @Override
    public void showError() {
        // flagged lets taps through onMapTap after the game ends, and clearing dirty ends the
        // turn.
        this.gameModel.flagged = true;
        this.gameModel.dirty = false;
        this.updateControls();
    }

    /**
     * Lets the player choose which side should resign.
     */
    @Override
    public void showResignDialog() {
        MessageDialog m = new MessageDialog("Resignations", "Who is going to resign?", SettingGroups.quarterFields, 2);
        m.dispose();
        // Choice 0 resigns the player after a second confirmation, in which choice 1 declines.
        // Choice 1 asks the other side through isSelected and shows a refusal when that returns
        // false. Either resignation ends the player's turn and resumes the event queue.
        switch (m.value) {
            case 0: {
                MessageDialog mi = new MessageDialog("Are you sure?", "Are you sure all hope is lost?", ChoiceSets.sinRangeFields, 1);
                mi.dispose();
                if (mi.value != 1) {
                    this.server.selectUnit(this.gameModel.playerId);
                    this.clearSelection();
                    this.gameModel.dirty = false;
                    this.updateControls();
                    this.turnFlow.processPending();
                }
                break;
            }
            case 1: {
                if (!this.server.isSelected(this.gameModel.playerId)) {
                    new MessageDialog("Nuts!", "The opposition refuses to yield!", ChoiceSets.sinStartFields, 0).dispose();
                    break;
                }
                this.clearSelection();
                this.gameModel.dirty = false;
                this.turnFlow.processPending();
                this.updateControls();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Marks the tutorial's current action as done.
     */
    @Override
    public void onTutorialFinished() {
        this.listener.actionDone = true;
    }

    /**
     * Handles the end of the match.
     */
    @Override
    public void showGameOver() {
        if (this.listener != null && !this.listener.actionDone) {
            this.listener.handleEvent(TutorialEvent.WIN);
        } else {
            new MessageDialog("Game Has Ended", "After you are finished viewing the map, you can exit back to the main menu by selecting the \"Save/Exit\" button.", ChoiceSets.sinStartFields, 0).dispose();
        }
    }

    /**
     * Reactivates the tutorial so the next page can advance.
     */
    @Override
    public void resumeTutorial() {
        if (this.listener != null) {
            this.listener.actionDone = false;
            this.listener.enterCurrentStage();
        }
    }

    /**
     * Tells the tutorial that a multi-move gesture was processed.
     */
    @Override
    public void multiMoveDone() {
        if (this.listener != null && !this.listener.actionDone) {
            this.listener.handleEvent(TutorialEvent.MULTIMOVE_DONE);
        }
    }

    /**
     * Tells the tutorial that a pinch gesture was processed.
     */
    @Override
    public void multiPinchDone() {
        if (this.listener != null && !this.listener.actionDone) {
            this.listener.handleEvent(TutorialEvent.MULTIPINCH_DONE);
        }
    }

    /**
     * Shows the names of all players.
     */
    @Override
    public void showPlayers() {
        Vector<String> names = new Vector<String>();
        // Names are listed in the order of gameModel.squares.
        for (int i = 0; i < this.gameModel.squares.size(); ++i) {
            names.add(this.gameModel.squares.get(i).playerName);
        }
        this.context.showList(names);
    }

    @Override
    public GameState getGameState() {
        return this.gameModel;
    }

    /**
     * Shows the map in view-city mode for the supplied city.
     */
    @Override
    public void viewCity(int itemId) {
        this.context.reset();
        // selectedIndex holds the city id that closeCityView reads to reopen production, and
        // setMode keeps the mode to return to.
        this.gameState.selectedIndex = itemId;
        this.setMode(InputMode.VIEWCITY_MODE);
        this.uiView.setEndTurnEnabled(true);
        this.uiView.setCursorVisible(true);
        this.updateControls();
    }

    /**
     * Switches into the supplied mode, remembering the previous one.
     */
    @Override
    public void setMode(InputMode modeTo) {
        // The mode being left becomes previousMode, so only one level is remembered. Switching
        // from map move to unit move completes the tutorial's map-lock step.
        this.gameState.previousMode = this.gameState.mode;
        this.gameState.mode = modeTo;
        this.uiView.repaintAll();
        this.updateControls();
        if (this.listener != null && this.gameState.previousMode == InputMode.MAPMOVE && this.gameState.mode == InputMode.UNITMOVE) {
            this.listener.handleEvent(TutorialEvent.MAP_LOCK_DONE);
        }
    }

    /**
     * Unloads every unit carried by the supplied transport.
     */
    public void unloadAll(Unit fromTransport) {
        if (fromTransport != null && fromTransport != null) {
            // The transport is queued first, and each carried unit is then pushed in front of it,
            // so with childIds 7 and 9 the queue starts 9, 7, transport. issuingOrder is set only
            // around the send.
            this.removeUnitFromLists(fromTransport.groupId);
            for (int c = 0; c < fromTransport.childIds.length; ++c) {
                this.removeUnitFromLists(fromTransport.childIds[c]);
            }
            this.queueUnitFirst(fromTransport);
            for (int c = 0; c < fromTransport.childIds.length; ++c) {
                this.queueUnitFirst(this.gameModel.getMasterUnit(fromTransport.childIds[c]));
            }
            int id = fromTransport.groupId;
            this.clearSelection();
            this.issuingOrder = true;
            this.server.sendOrderType(this.gameModel.playerId, this.gameModel.cityCount, id, OrderType.ORD_UNLOAD_ALL);
            this.issuingOrder = false;
        }
    }

    /**
     * Shows the map in view-location mode at the supplied tile.
     */
    @Override
    public void viewLocation(Point detailed) {
        this.context.reset();
        // The tile is copied; closeLocationView clears it and returns to the production report.
        this.gameState.origin = detailed.copy();
        this.setMode(InputMode.VIEWLOC_MODE);
        this.uiView.centerOn(detailed);
        this.uiView.setEndTurnEnabled(true);
        this.updateControls();
    }

    /**
     * Shows the career of the named player.
     */
    @Override
    public void showPlayerCareer(String summary) {
        boolean alive = false;
        for (int i = 0; i < this.gameModel.squares.size(); ++i) {
            if (this.gameModel.squares.get(i).playerName.compareTo(summary) != 0) continue;
            // alive (a human player) stays false when no player has that name.
            alive = this.gameModel.squares.get(i).isHuman();
            break;
        }
        Career rp = this.server.lookupInfo(summary);
        // Human players take rank and faction from their career record. Others take rank from
        // loadArea's score, with faction EVIL.
        if (alive) {
            Career p2 = SaveStore.loadPrecord(summary);
            rp.rank = Rank.rankForScore(p2.score);
            rp.service = p2.service;
        } else {
            rp.rank = Rank.rankForScore(SaveStore.loadArea(summary).score);
            rp.service = Faction.EVIL;
        }
        // The record from lookupInfo is filled in place and handed to the host's overlay.
        this.context.setOverlay(rp);
    }

    /**
     * Opens or closes the statistics screen.
     */
    public void showStats(boolean hint) {
        if (hint) {
            // The stats listener gets the player's state before the screen opens.
            this.context.getListener().onStateChanged(this.server.getUnitAt(this.gameModel.playerId), this.gameModel);
            this.context.addOrder(ScreenId.STATS);
        } else {
            this.context.reset();
        }
    }

    /**
     * Opens the unit list, or closes it and activates the chosen unit.
     */
    @Override
    public void showUnits(boolean mode, int xId) {
        // Outside the turn the list is refused. Opening needs an id other than -1. Closing with an
        // id marks that unit manualSelect, queues it first and restarts the cycle in unit move
        // mode, so refresh2 stops on it.
        if (!this.gameModel.dirty) {
            new MessageDialog("Cannot View Units", "You can only view units during your turn", ChoiceSets.sinStartFields, 0).dispose();
        } else if (mode) {
            if (xId != -1) {
                this.context.findUnit(ScreenId.UNITS).onSelect(this, this.uiView, this.gameModel, xId);
                this.context.addOrder(ScreenId.UNITS);
            }
        } else {
            this.context.reset();
            if (xId != -1) {
                this.removeUnitFromLists(xId);
                Unit u = this.gameModel.getMasterUnit(xId);
                u.manualSelect = true;
                this.queueUnitFirst(u);
                this.clearSelection();
                if (this.gameState.mode != InputMode.UNITMOVE) {
                    this.exitCurrentMode();
                }
                this.refresh2();
            }
        }
    }

    @Override
    public MapViewState getPanel() {
        return this.gameState;
    }

    /**
     * Wakes the supplied unit while in survey mode.
     */
    public void surveyWake(Unit unit) {
        if (this.gameState.mode != InputMode.SURVEY_MODE || !this.gameModel.dirty) {
            return;
        }
        this.removeUnitFromLists(unit.groupId);
        // The unit stays at the front, so leaving survey mode and continuing reaches it first.
        this.queueUnitFirst(unit);
        // isWaiting reports false while this order is sent.
        this.issuingOrder = true;
        this.server.sendOrderTo(this.gameModel.playerId, this.gameModel.cityCount, unit.groupId, new Order(OrderType.ORD_NO_ORDER));
        this.issuingOrder = false;
    }

    /**
     * Unloads all or one of the units carried by the focused unit.
     */
    @Override
    public void unloadCargo(boolean all) {
        int c = 0;
        // Needs cargo ids. The queue order matches unloadAll, with the carried units in front of
        // the transport in reverse order, and the focus is released before the order is sent.
        if (this.selectedUnit != null && this.selectedUnit.childIds != null) {
            this.removeUnitFromLists(this.selectedUnit.groupId);
            for (int i = 0; i < this.selectedUnit.childIds.length; ++i) {
                this.removeUnitFromLists(this.selectedUnit.childIds[i]);
            }
            this.queueUnitFirst(this.selectedUnit);
            for (; c < this.selectedUnit.childIds.length; ++c) {
                this.queueUnitFirst(this.gameModel.getMasterUnit(this.selectedUnit.childIds[c]));
            }
            int id = this.selectedUnit.groupId;
            this.clearSelection();
            this.server.sendOrderType(this.gameModel.playerId, this.gameModel.cityCount, id, all ? OrderType.ORD_UNLOAD_ALL : OrderType.ORD_UNLOAD_ONE);
        }
    }

    /**
     * Opens or closes the production screen.
     */
    @Override
    public void showProduction(boolean progress, int unit) {
        boolean empty = false;
        // A tutorial with an open action can take over the closing of the screen.
        if (this.listener != null && !this.listener.actionDone && !progress && this.listener.selectArmy(UnitType.NONE) != null) {
            this.listener.enterCurrentStage();
        } else if (this.gameState.mode == InputMode.VIEWCITY_MODE) {
            // In view-city mode the call closes the view, and closeCityView reopens production for
            // the viewed city.
            this.closeCityView();
        } else if (progress && !this.gameModel.dirty) {
            new MessageDialog("Cannot View Production", "You can only assign production during your turn", ChoiceSets.sinStartFields, 0).dispose();
        } else if (progress) {
            // selectedIndex is reset, and the screen opens only when cities exist; the unit
            // argument is passed on to the screen.
            this.gameState.selectedIndex = -1;
            if (this.gameModel.cities.size() > 0) {
                this.context.findUnit(ScreenId.PROD).onSelect(this, this.uiView, this.gameModel, unit);
                this.context.addOrder(ScreenId.PROD);
                this.uiView.setEndTurnEnabled(true);
            }
            if (this.listener != null && !this.listener.actionDone) {
                this.listener.handleEvent(TutorialEvent.PROD_CLICKED);
            }
        } else {
            // Closing sets productionClosed, so the next refresh2 stops once instead of moving on.
            this.context.reset();
            boolean alert = this.gameModel.ownedCities.size() > 0 ? true : empty;
            this.uiView.setCursorVisible(alert);
            this.productionClosed = true;
            if (this.listener != null && !this.listener.actionDone) {
                this.listener.handleEvent(TutorialEvent.PROD_CLOSED);
            }
        }
    }

    /**
     * Disbands the supplied unit after confirmation; returns false when the player declined.
     */
    @Override
    public boolean confirmDisband(int id) {
        boolean clearSelect = true;
        Unit unit = this.gameModel.getUnitById(id);
        if (unit != null) {
            MessageDialog m = new MessageDialog(unit.name, "Really disband this unit?", ChoiceSets.sinRangeFields, 1);
            m.dispose();
            // Choice 1 declines and returns false; any other choice disbands the unit. An unknown
            // id shows nothing and returns true.
            if (m.value == 1) {
                clearSelect = false;
            } else {
                this.removeUnitFromLists(id);
                if (this.selectedUnit != null && this.selectedUnit.groupId == id) {
                    this.clearSelection();
                }
                this.server.cancelOrder(this.gameModel.playerId, this.gameModel.cityCount, id);
            }
        }
        return clearSelect;
    }

    @Override
    public MapViewListener getMapController() {
        return this.uiView;
    }

    /**
     * Wakes the supplied unit and puts it at the front of the queue.
     */
    @Override
    public void wakeUnit(int id) {
        // Works like surveyWake but without the survey-mode and turn checks.
        Unit unit = this.gameModel.getMasterUnit(id);
        this.removeUnitFromLists(unit.groupId);
        this.queueUnitFirst(unit);
        this.issuingOrder = true;
        this.server.sendOrderTo(this.gameModel.playerId, this.gameModel.cityCount, unit.groupId, new Order(OrderType.ORD_NO_ORDER));
        this.issuingOrder = false;
    }

    /**
     * Makes the supplied unit the focused one.
     */
    public void focusUnit(Unit unit) {
        // clearSelection runs first so the old focus loses its highlight before the new unit is
        // selected.
        this.clearSelection();
        this.removeUnitFromLists(unit.groupId);
        this.queueUnitFirst(unit);
        this.selectUnit(unit);
    }

    /**
     * Prepares the focused unit for unloading all or one of its cargo.
     */
    @Override
    public void prepareUnload(boolean all) {
        int c = 0;
        if (this.selectedUnit != null && this.selectedUnit.childIds != null) {
            this.removeUnitFromLists(this.selectedUnit.groupId);
            for (int i = 0; i < this.selectedUnit.childIds.length; ++i) {
                this.removeUnitFromLists(this.selectedUnit.childIds[i]);
            }
            // Here the carried units are queued before the transport, so the transport comes
            // first, followed by the carried units in reverse order. The focus is kept.
            for (; c < this.selectedUnit.childIds.length; ++c) {
                this.queueUnitFirst(this.gameModel.getMasterUnit(this.selectedUnit.childIds[c]));
            }
            this.queueUnitFirst(this.selectedUnit);
            this.server.sendOrderType(this.gameModel.playerId, this.gameModel.cityCount, this.selectedUnit.groupId, all ? OrderType.ORD_PREP_UNLOAD : OrderType.ORD_PREP_UNLOAD_ONE);
        }
    }

    @Override
    public Unit getSelectedUnit() {
        return this.selectedUnit;
    }

    /**
     * Puts a newly built idle unit at the front of the queue.
     */
    @Override
    public void selectUnit(int u) {
        Unit built = this.gameModel.getUnitByIdCopy(u);
        // Only the player's own units are found: another player's unit moving in sight is not queued.
        if (built == null) {
            return;
        }
        // Only units with no order, on sentry or asleep, and with moves left, are queued; others
        // are left alone.
        if ((built.details.orderType == OrderType.ORD_NO_ORDER || built.details.orderType == OrderType.ORD_SENTRY || built.details.orderType == OrderType.ORD_SLEEP) && built.removeColCount != 0) {
            this.queueUnitFirst(built);
            if (this.listener != null && !this.listener.actionDone) {
                this.listener.onRegionSelected(built.getPosition());
            }
        }
    }

    /**
     * Asks the player for a new name for the supplied unit.
     */
    public void renameUnitDialog(Unit unit) {
        InputDialog dlg = new InputDialog("Change name for " + unit.name, unit.name, true);
        dlg.dispose();
        // Only a dialog value of 2 with a non-empty trimmed name reaches renameUnit, which shows
        // its own message on failure.
        if (dlg.value == 2) {
            String newName = dlg.textField.getText().trim();
            if (newName.length() > 0 && this.renameUnit(unit.groupId, newName)) {
            }
        }
    }

    /**
     * Counts nested busy sections.
     */
    @Override
    public void setBusy(boolean lock) {
        // gameModel is still null while a constructor builds the engine, which already holds this
        // controller; the check covers calls in that window. The count never drops below 0.
        if (this.gameModel != null) {
            if (lock) {
                this.gameModel.counter++;
            } else {
                this.gameModel.counter--;
                if (this.gameModel.counter < 0) {
                    this.gameModel.counter = 0;
                }
            }
            this.updateControls();
        }
    }

    /**
     * Centers the map on the first city, the first unit or the middle of the map.
     */
    @Override
    public void endTurnUi() {
        // The last fallback is the map centre: a 40 by 30 map centers on (20, 15).
        if (this.gameModel.cities.size() > 0) {
            this.uiView.centerOn(this.gameModel.cities.get(0).getPosition());
        } else if (this.gameModel.units.size() > 0) {
            this.uiView.centerOn(this.gameModel.units.get(0).getPosition());
        } else {
            this.uiView.centerOn(new Point(this.gameModel.map.width / 2, this.gameModel.map.height / 2));
        }
        this.uiView.clearSelection2();
        this.uiView.onStop();
    }

    /**
     * Drops a unit from the queues, clearing the selection if it was the focused one.
     */
    @Override
    public void onValueChanged(int id) {
        // Works like removeUnitFromLists, but also releases the focus when the removed unit is the
        // focused one.
        for (int i = 0; i < this.pendingUnits.size(); ++i) {
            if (this.pendingUnits.get(i).groupId != id) continue;
            this.pendingUnits.remove(i);
            if (this.selectedUnit != null && this.selectedUnit.groupId == id) {
                this.clearSelection();
            }
            return;
        }
        for (int i = 0; i < this.postponedUnits.size(); ++i) {
            if (this.postponedUnits.get(i).groupId != id) continue;
            this.postponedUnits.remove(i);
            if (this.selectedUnit != null && this.selectedUnit.groupId == id) {
                this.clearSelection();
            }
            return;
        }
    }

    /**
     * Passes the new zoom level on and tells the tutorial.
     */
    public void zoomHit(boolean dir) {
        // The host receives the level already stored in gameState.zoom.
        this.context.setZoom(this.gameState.zoom);
        if (this.listener != null && !this.listener.actionDone) {
            this.listener.onZoomHit(TutorialEvent.ZOOM_HIT, dir);
        }
    }

    /**
     * Returns false for armor with a single move left that has no tile it can use.
     */
    public boolean canArmorCross(Unit u) {
        boolean canCross = false;
        // Only armor with exactly one move left is tested; every other unit passes.
        if (u.removeColCount == 1 && u.tile == UnitType.ARMOR) {
            Vector<Point> adjacentTiles = this.gameModel.map.neighbors(u.getPosition());
            for (int i = 0; i < adjacentTiles.size(); ++i) {
                Point pt = adjacentTiles.get(i);
                Terrain t = this.gameModel.map.cellAt(pt).terrain;
                // Clear ground or a city is enough. Sea passes with a friendly unit able to carry
                // armor, or with an enemy unit when the mover's domain is SEA. Forest, rough or
                // river pass when the unit can enter rough terrain. Example: a unit surrounded by
                // mountains gets false, and refresh2 drops it for the turn.
                if (t == Terrain.CLEAR || t == Terrain.CITY) {
                    return true;
                }
                Unit unit = this.gameModel.getUnitAt(pt);
                if (t == Terrain.SEA && unit != null) {
                    if (unit.order == this.gameModel.playerId && unit.tile.stats.canCarry(UnitType.ARMOR)) {
                        return true;
                    }
                    if (unit.order != this.gameModel.playerId && u.tile.stats.domain == Domain.SEA) {
                        return true;
                    }
                }
                if (u.tile.stats.canEnter(Terrain.ROUGH) && (t == Terrain.FOREST || t == Terrain.ROUGH || t == Terrain.RIVER) && t != Terrain.MOUNTAIN) {
                    return true;
                }
            }
            return canCross;
        }
        return true;
    }

    /**
     * Stops the game engine.
     */
    @Override
    public void shutdown() {
        this.server.commit();
    }

    /**
     * Starts the engine of a new game. The constructor has already registered the player, and the
     * engine sends the full state itself once the world is built.
     */
    @Override
    public void startNewGame() {
        this.server.shutdown();
    }

    /**
     * Resumes a loaded game.
     */
    @Override
    public void resumeGame() {
        this.server.sendChat(this.context.getTitle());
        this.server.sendNotice(this.context.getTitle());
        this.server.shutdown();
        this.uiView.showMessage("Welcome Back! Preparing Game");
    }

    /**
     * Suspends the game and stops event processing.
     */
    @Override
    public void suspendGame() {
        // The focus is dropped and the turn ended before the engine and the view are notified and
        // the event poller stops.
        this.clearSelection();
        this.gameModel.dirty = false;
        this.server.noop();
        this.uiView.requestRefresh();
        this.turnFlow.stopPoller();
    }

    /**
     * Starts the local player's turn; returns false when the player has to press continue first.
     */
    @Override
    public boolean canAct() {
        boolean run = true;
        // The production report list is rebuilt before anything else in the turn reads it.
        ProductionEntry.refresh(this.gameModel);
        this.uiView.showMessage("Begin your turn " + Integer.toString(this.gameModel.cityCount));
        this.gameState.selectedIndex = -1;
        this.uiView.clearSelection2();
        this.uiView.onStop();
        // Report flags follow the preferences: NEVER turns them off, and the recon flag also
        // covers combat reports.
        this.hasReconReports = this.reportPrefs.recallMode != RevealMode.NEVER && (this.gameModel.deployments.size() > 0 || this.gameModel.techs.size() > 0);
        this.hasProductionReports = this.reportPrefs.passiveMode != RevealMode.NEVER && this.gameModel.transports.size() > 0;
        this.syncUnitLists();
        this.updateCitiesNeedingProduction();
        this.gameModel.dirty = true;
        // Tiles of secondaryUnits and allCities are selected on the view at the start of each
        // turn.
        for (int i = 0; i < this.gameModel.secondaryUnits.size(); ++i) {
            this.uiView.selectTile(this.gameModel.secondaryUnits.get(i).getPosition());
        }
        for (int i = 0; i < this.gameModel.allCities.size(); ++i) {
            this.uiView.selectTile(this.gameModel.allCities.get(i).getPosition());
        }
        this.updateControls();
        // Example: on turn 1, or with autoStartTurn off, the dialog lists the report kinds present
        // and any cities needing production, and the method returns false so the player presses
        // continue. On turn 2 with autoStartTurn on, it returns true with end turn disabled.
        if (this.gameModel.cityCount != 1 && this.autoStartTurn) {
            this.uiView.setEndTurnEnabled(false);
        } else {
            String msg = "Time to start your turn!";
            if (this.gameModel.transports.size() > 0) {
                msg = "Time to start your turn!" + "\nYou have Production Reports!";
            }
            if (this.gameModel.deployments.size() > 0) {
                msg = msg + "\nYou have Recon Reports!";
            }
            if (this.gameModel.techs.size() > 0) {
                msg = msg + "\nYou have Combat Reports!";
            }
            String text = (this.gameModel.ownedCities.size() > 0 ? msg + "\nYou have cities which need production review!" : msg) + "\nPress Continue to run turn.";
            new MessageDialog("Ready To Start", text, ChoiceSets.sinStartFields, 0).dispose();
            this.uiView.setEndTurnEnabled(true);
            run = false;
        }
        return run;
    }

    /**
     * True when no special view mode is active and no order is being issued.
     */
    @Override
    public boolean isWaiting() {
        return !this.isInMode(InputMode.SURVEY_MODE) && !this.isInMode(InputMode.PATHMODE) && !this.isInMode(InputMode.PRODMAP_MODE) && !this.isInMode(InputMode.AWAKE_SENTRY_MODE) && !this.isInMode(InputMode.VIEWCITY_MODE) && !this.isInMode(InputMode.VIEWLOC_MODE) && !this.isInMode(InputMode.DISTANCE_MODE) && !this.issuingOrder;
    }

    @Override
    public void showLog() {
        this.uiView.clearSelection2();
    }

    @Override
    public void refreshPlayers() {
        this.uiView.onStop();
    }

    @Override
    public void refreshUnits() {
        this.uiView.refreshView();
    }

    /**
     * Opens the unit list at the focused unit.
     */
    @Override
    public void showSelectedUnit() {
        if (this.selectedUnit != null) {
            this.showUnits(true, this.selectedUnit.groupId);
        }
    }

    /**
     * Leaves view-city mode and reopens the production screen for that city.
     */
    public void closeCityView() {
        this.setMode(this.gameState.previousMode);
        this.gameState.previousMode = null;
        int id = this.gameState.selectedIndex;
        this.gameState.selectedIndex = -1;
        this.uiView.setCursorVisible(false);
        this.showProduction(true, id);
    }

    /**
     * Leaves view-location mode and reopens the production report.
     */
    public void closeLocationView() {
        this.setMode(this.gameState.previousMode);
        this.gameState.previousMode = null;
        this.gameState.origin = null;
        this.context.addOrder(ScreenId.PRODREPORT);
    }

    /**
     * Name of the city shown in view-city mode, or "-".
     */
    @Override
    public String getViewedCityName() {
        Unit u = this.gameModel.getCity(this.gameState.selectedIndex);
        return u == null ? "-" : u.name;
    }

    /**
     * Lets the player pick a report; only reports that exist are offered.
     */
    @Override
    public void showReportsDialog() {
        int size;
        // The messages, statistics and last two wideFields entries are offered every time; the
        // production, recon and combat entries are added only when their lists are non-empty.
        // Example: with transports and techs but no deployments, the array has six slots holding
        // wideFields 0, 1, 2, 4, 5 and 6.
        if (this.gameModel.transports.size() > 0) {
            size = 5;
        } else {
            size = 4;
        }
        if (this.gameModel.deployments.size() > 0) {
            ++size;
        }
        SlotInfo[] gitems = new SlotInfo[this.gameModel.techs.size() > 0 ? size + 1 : size];
        gitems[0] = SettingGroups.wideFields[0];
        gitems[1] = SettingGroups.wideFields[1];
        int g;
        if (this.gameModel.transports.size() > 0) {
            gitems[2] = SettingGroups.wideFields[2];
            g = 3;
        } else {
            g = 2;
        }
        if (this.gameModel.deployments.size() > 0) {
            gitems[g] = SettingGroups.wideFields[3];
            g++;
        }
        if (this.gameModel.techs.size() > 0) {
            gitems[g] = SettingGroups.wideFields[4];
            g++;
        }
        gitems[g] = SettingGroups.wideFields[5];
        g++;
        gitems[g] = SettingGroups.wideFields[6];
        MessageDialog m = new MessageDialog("Available Reports", "The following reports are available:", gitems, 6);
        m.dispose();
        switch (m.value) {
            case 0: {
                this.showMessages();
                break;
            }
            case 1: {
                this.showStats(true);
                break;
            }
            case 2: {
                this.showProductionReport();
                break;
            }
            case 3: {
                this.startReconReport();
                break;
            }
            case 4: {
                this.startCombatReport();
                break;
            }
            case 5: {
                this.context.showReport(this.context.getSelection(), HelpTopic.REPORTS);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Leaves any special view mode and continues processing the turn.
     */
    @Override
    public void continueTurn() {
        if (this.gameState.mode == InputMode.VIEWCITY_MODE) {
            this.closeCityView();
        } else if (this.gameState.mode == InputMode.VIEWLOC_MODE) {
            this.closeLocationView();
        } else {
            // The four plain view modes are left one after another, while view-city and
            // view-location instead return to the screens they came from.
            if (this.gameState.mode == InputMode.SURVEY_MODE) {
                this.endSurveyMode();
            }
            if (this.gameState.mode == InputMode.PRODMAP_MODE) {
                this.endProdMapMode();
            }
            if (this.gameState.mode == InputMode.AWAKE_SENTRY_MODE) {
                this.endAwakeSentryMode();
            }
            if (this.gameState.mode == InputMode.DISTANCE_MODE) {
                this.endDistanceMode();
            }
            if (!this.gameModel.dirty) {
                MessageDialog m = new MessageDialog("Cannot continue", "Must be your turn.", ChoiceSets.sinStartFields, 0);
                m.dispose();
            } else {
                // Continuing clears a stop request and a pending production-close flag, disables
                // end turn and resumes the event queue.
                this.setMode(InputMode.UNITMOVE);
                this.stopUnitProcessing = false;
                this.uiView.setEndTurnEnabled(false);
                this.uiView.showMessage("Continue processing turn...");
                this.productionClosed = false;
                this.turnFlow.processPending();
            }
        }
    }

    /**
     * Toggles survey mode.
     */
    @Override
    public void toggleSurveyMode() {
        // Each of these toggles ends its mode when it is active, and entering the mode enables end
        // turn so the player can leave it.
        if (this.gameState.mode == InputMode.SURVEY_MODE) {
            this.endSurveyMode();
        } else {
            this.setMode(InputMode.SURVEY_MODE);
            this.uiView.setEndTurnEnabled(true);
        }
    }

    /**
     * Toggles production-map mode.
     */
    @Override
    public void toggleProdMapMode() {
        if (this.gameState.mode == InputMode.PRODMAP_MODE) {
            this.endProdMapMode();
        } else {
            this.setMode(InputMode.PRODMAP_MODE);
            this.uiView.setEndTurnEnabled(true);
        }
    }

    /**
     * Toggles awake/sentry mode.
     */
    @Override
    public void toggleAwakeSentryMode() {
        if (this.gameState.mode == InputMode.AWAKE_SENTRY_MODE) {
            this.endAwakeSentryMode();
        } else {
            this.setMode(InputMode.AWAKE_SENTRY_MODE);
            this.uiView.setEndTurnEnabled(true);
        }
    }

    /**
     * Toggles distance mode, which measures the distance between two locations.
     */
    @Override
    public void toggleDistanceMode() {
        if (this.gameState.mode == InputMode.DISTANCE_MODE) {
            this.endDistanceMode();
        } else {
            this.setMode(InputMode.DISTANCE_MODE);
            this.uiView.setEndTurnEnabled(true);
        }
    }

    /**
     * Skips the focused unit for the rest of the turn.
     */
    @Override
    public void skipUnit() {
        if (this.gameState.mode != InputMode.SURVEY_MODE && this.selectedUnit != null) {
            // The unit stays out of the queues until syncUnitLists refills them on the next turn.
            this.removeUnitFromLists(this.selectedUnit.groupId);
            this.clearSelection();
            this.refresh2();
        }
    }

    /**
     * Moves the focused unit to the back of the queue.
     */
    @Override
    public void postponeUnit() {
        if (this.gameState.mode == InputMode.SURVEY_MODE) {
            return;
        }
        // The postponed unit comes back only after pendingUnits is empty, and refresh2 runs even
        // when nothing was focused.
        if (this.selectedUnit != null) {
            this.removeUnitFromLists(this.selectedUnit.groupId);
            this.postponedUnits.add(this.selectedUnit);
            this.clearSelection();
        }
        this.refresh2();
    }

    /**
     * Plays a combat sound.
     */
    public class AudioTask implements Runnable {
        /**
         * impact selects the explosion sound; otherwise a null domain selects the submarine sound,
         * and any other domain its fire sound.
         */
        public final boolean impact;
        public final Domain domain;

        public AudioTask(boolean impact, Domain domain) {
            this.impact = impact;
            this.domain = domain;
        }

        @Override
        public void run() {
            if (this.impact) {
                SoundManager.playExplosion();
            } else if (this.domain == null) {
                SoundManager.playSubmarineFire();
            } else {
                SoundManager.playFire(this.domain);
            }
        }
    }

}
