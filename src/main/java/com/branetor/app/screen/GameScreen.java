/*
 * Hosts the running game: the constructor places the MapView in the centre, an OrderPanel to the
 * south and a NationPanel to the north, then wraps the map task, the event pump, the two
 * countdowns and the two inner Runnables in com.codename1.k.j.e instances, calling a on each with
 * a number, true and this screen. setGame binds a GameView, its panel and its game state to the
 * map, the panels, the EventGrabber and the DeferredEventPump, and requestRefresh undoes each of
 * those bindings. Nearly every listener method is a one-line forward to gameController, mapView,
 * bottomPanel or topPanel. Methods that use gameController, viewState or gameState need setGame to
 * have run; only setEditable and ControllerUpdater.run test gameController for null.
 */
package com.branetor.app.screen;

import com.codename1.k.i_2;
import com.branetor.commandpanel.CommandPanel;
import com.branetor.game.event.DeferredEventPump;
import com.branetor.game.event.EventGrabber;
import com.branetor.game.event.GamePhase;
import com.branetor.game.event.LongCountdownTimer;
import com.branetor.game.event.PrioritizedTask;
import com.branetor.game.event.ShortCountdownTimer;
import com.branetor.game.event.ShutdownTask;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.game.session.GameView;
import com.branetor.b.a.describe.GameState;
import com.branetor.b.a.describe.MessageLog;
import com.branetor.b.a.describe.ZoomLevel;
import com.branetor.game.ui2.Formatter;
import com.branetor.game.ui2.InputMode;
import com.branetor.game.ui2.MapView;
import com.branetor.game.ui2.NationPanel;
import com.branetor.game.ui2.OrderPanel;
import com.branetor.game.ui2.StatsView;
import com.branetor.game.controller.MapViewListener;
import com.branetor.game.controller.MapViewState;
import com.branetor.game.movement.Point;
import com.branetor.b.b.b.order.OrderType;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;
import com.branetor.images.ScaleLevel;

/**
 * Screen for playing the game: the map in the centre, the order panel below
 * and the nation panel above.
 */
public class GameScreen extends BaseScreen implements MapViewListener, StatsView, Formatter {

    /**
     * The three view components are created once in the constructor and kept for the screen's
     * life; rebuildLayout2 re-adds these same instances rather than building new ones.
     */
    public MapView mapView = null;
    public OrderPanel bottomPanel = null;
    public NationPanel topPanel = null;

    /**
     * Set together by setGame from gameController and cleared together by requestRefresh;
     * repaintAll reads viewState.mode and gameState.dirty without a null check.
     */
    public GameState gameState = null;
    public MapViewState viewState = null;
    public GameView gameController = null;

    /**
     * Built in the constructor for the host's board in GamePhase.GAME; setGame and requestRefresh
     * point it at the controller's event queue or at null.
     */
    public final EventGrabber gameModel;
    public final PrioritizedTask modelController;

    /**
     * Receives the same event queue as gameModel in setGame; nextTurn marks it dirty.
     */
    public final DeferredEventPump unitList;
    public final com.codename1.k.j.e unitScroller;

    /**
     * These two objects are returned by getInfo and getMenu and are also wrapped by playerScroller
     * and statsScroller, so callers and wrappers share one instance each.
     */
    public final ShortCountdownTimer playerList;
    public final com.codename1.k.j.e playerScroller;
    public final LongCountdownTimer statsModel;
    public final com.codename1.k.j.e statsScroller;

    /**
     * The only wrapper field that is not final; the constructor assigns it around a ShutdownTask
     * built for mapView.
     */
    public com.codename1.k.j.e mapScroller = null;
    public final com.codename1.k.j.e refreshContainer;
    public final com.codename1.k.j.e updateContainer;

    /**
     * Creates a new instance of GameScreen
     */
    public GameScreen(ScreenHost screenHost) {
        // The BaseScreen constructor runs first, so host is available for the later
        // host.getBoard() call.
        super(screenHost, ScreenId.STARTGAME);

        aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));

        // mapView must exist before the ShutdownTask below is built, because that task is given
        // this.mapView at construction; building it later would hand the task null.
        mapView = new MapView();
        bx().a((Object) "Center", (i_2) mapView);

        // Both panels receive this screen at construction.
        bottomPanel = new OrderPanel(this);
        bx().a((Object) "South", (i_2) bottomPanel);

        topPanel = new NationPanel(this);
        bx().a((Object) "North", (i_2) topPanel);

        this.gameModel = new EventGrabber(host.getBoard(), GamePhase.GAME);
        // The PrioritizedTask is given gameModel, so gameModel has to be built on the line before
        // it.
        this.modelController = new PrioritizedTask(gameModel, this);
        this.mapScroller = new com.codename1.k.j.e(new ShutdownTask(
                this.mapView));
        // Every wrapper gets the same call shape: a number, true and this screen; the numbers used
        // are 500, 50, 100, 150 and the defaultDelay constants of the two countdown classes.
        this.mapScroller.a(500, true, this);

        this.unitList = new DeferredEventPump();
        this.unitScroller = new com.codename1.k.j.e(this.unitList);
        unitScroller.a(50, true, this);

        this.playerList = new ShortCountdownTimer();
        this.playerScroller = new com.codename1.k.j.e(
                this.playerList);
        playerScroller.a(ShortCountdownTimer.defaultDelay, true, this);

        this.statsModel = new LongCountdownTimer();
        this.statsScroller = new com.codename1.k.j.e(
                this.statsModel);
        statsScroller.a(LongCountdownTimer.defaultDelay, true, this);

        // Both inner Runnables read GameScreen fields when they run, so their effect depends on
        // what setGame or requestRefresh last set.
        this.updateContainer = new com.codename1.k.j.e(
                new ControllerUpdater());
        updateContainer.a(100, true, this);

        this.refreshContainer = new com.codename1.k.j.e(
                new MapRefresher());
        refreshContainer.a(150, true, this);
    }

    @Override
    public void setCursorVisible(boolean show) {
        // The same call refreshView makes, there always with true.
        bottomPanel.setProductionFlag(show);
    }

    @Override
    public void setGridVisible(boolean show) {
        topPanel.setCompact(show);
    }

    @Override
    public void unloadUnits(boolean all) {
        gameController.unloadCargo(all);
    }

    @Override
    public void prepareUnload(boolean all) {
        gameController.prepareUnload(all);
    }

    @Override
    public void setEditable(final boolean editable) {
        // The one listener method that tolerates having no game: with gameController null it does
        // nothing.
        if (gameController != null) {
            gameController.setBusy(editable);
        }
    }

    @Override
    public void setEndTurnEnabled(final boolean show) {
        bottomPanel.setContinueFlag(show);
    }

    @Override
    public void setUndoEnabled(final boolean enable) {
        // repaintAll calls this to set mapView's selecting flag from the current input mode.
        mapView.setSelecting(enable);
    }

    @Override
    public void setPanelEnabled(final boolean en) {
        mapView.setAlternate(en);
    }

    public void setBottomPanelOn(final boolean on) {
        bottomPanel.setTutorialVisible(on);
    }

    /**
     * Sets the game shown by this screen and hands its state to the panels.
     */
    public void setGame(GameView game) {
        // gameController is assigned first because the next two lines read viewState and gameState
        // from it; mapView.bind then needs all three.
        gameController = game;
        viewState = gameController.getPanel();
        gameState = gameController.getGameState();
        mapView.bind(gameController, gameState, viewState);
        bottomPanel.setMapState(viewState);
        topPanel.setCityData(gameState);
        // The same event queue object is handed to both gameModel and unitList.
        gameModel.setQueue(gameController.getEventQueue());
        unitList.setSource(gameController.getEventQueue());
        // Orders start disabled; resetView turns them on and saveGame turns them off again.
        bottomPanel.setOrdersEnabled(false);
    }

    @Override
    public void loadMap(final CommandPanel map) {
        bottomPanel.applyCommandMenu(map);
    }

    @Override
    public void showCity(final ZoomLevel newScale) {
        gameController.setZoomLevel(newScale);
    }

    @Override
    public void showHelp(final HelpTopic focus) {
        gameController.showHelp(this, focus);
    }

    @Override
    public void showTurn(final InputMode newAction) {
        gameController.setMode(newAction);
    }

    @Override
    public void showOrder(final OrderType newType) {
        gameController.setOrderType(newType);
    }

    @Override
    public void centerOn(final Point position) {
        mapView.centerOn(position);
    }

    @Override
    public void moveUnit(final Point from, final int ord) {
        mapView.ensureVisible(from, ord);
    }

    @Override
    public void setTileHighlight(final Point pos, final boolean set) {
        mapView.focusOn(pos, set);
    }

    public boolean fitsScale(final ScaleLevel level) {
        // iconSizeFor's value for the level plus 10 must fit within at least one of the two display
        // measures. For example, 470 from canZoom needs either measure to be 480 or more.
        final int neededWidth = bottomPanel.iconSizeFor(level) + 10;
        return neededWidth <= com.codename1.k.m.c().z() || neededWidth <= com.codename1.k.m.c().A();
    }

    @Override
    public void setZoom(final ZoomLevel z) {
        mapView.setZoom(z);
    }

    @Override
    public void selectTile(final Point gr) {
        mapView.setTapPoint(gr);
    }

    @Override
    public boolean canMoveTo(final Point pos, final int index) {
        return mapView.isInView(pos, index);
    }

    /**
     * Back does not leave this screen: it calls saveAndExit, which asks whether to save and exit
     * through the controller.
     */
    @Override
    protected void goBack() {
        saveAndExit();
    }

    @Override
    public void clearSelection2() {
        topPanel.updateProduction();
    }

    @Override
    public void refreshLayout() {
        mapView.az();
    }

    @Override
    public void refreshView() {
        bottomPanel.setProductionFlag(true);
    }

    @Override
    public void repaintAll() {
        // The mode decides the flag: MAPMOVE or SURVEY_MODE clears it, UNITMOVE sets it only when
        // gameState.dirty is true, and any other mode, or UNITMOVE with a clean state, leaves
        // mapView's selecting flag as it was.
        if (viewState.mode == InputMode.MAPMOVE
                || viewState.mode == InputMode.SURVEY_MODE) {
            setUndoEnabled(false);
        } else if (viewState.mode == InputMode.UNITMOVE && gameState.dirty) {
            setUndoEnabled(true);
        }

        // endTurn only calls mapView.az, the same call refreshLayout makes; the mode buttons are
        // synced after it.
        endTurn();
        bottomPanel.syncModeButtons();
    }

    @Override
    public void showProduction() {
        gameController.showProduction(true, -1);
    }

    @Override
    public void showUnits() {
        gameController.showSelectedUnit();
    }

    @Override
    public void continueOrders() {
        gameController.continueTurn();
    }

    @Override
    public void showTile(final Point gr) {
        mapView.reveal(gr);
    }

    @Override
    public void showMessage(final String msg) {
        // The message goes into MessageLog before it becomes the heading; formatValue reads
        // messages back from that same log by code.
        MessageLog.add(msg);
        topPanel.setHeading(msg);
    }

    @Override
    public void centerOnUnit() {
        gameController.centerOnSelected();
    }

    @Override
    public void skipUnit() {
        gameController.skipUnit();
    }

    @Override
    public void waitUnit() {
        gameController.postponeUnit();
    }

    @Override
    public void onBreak() {
        gameController.stopProcessing();
    }

    @Override
    public void sentryUnit() {
        gameController.sentryUnit();
    }

    @Override
    public void sleepUnit() {
        gameController.sleepUnit();
    }

    @Override
    public void sendHome() {
        gameController.sendHome();
    }

    @Override
    public void exploreUnit() {
        gameController.exploreUnit();
    }

    @Override
    public void neutralizeUnit() {
        gameController.neutralizeUnit();
    }

    @Override
    public void disbandUnit() {
        gameController.disbandSelected();
    }

    @Override
    public void fullRest() {
        gameController.fullRestUnit();
    }

    @Override
    public void morphUnit() {
        gameController.buildAirbase();
    }

    @Override
    public void escortUnit() {
        gameController.startEscort();
    }

    @Override
    public void patrol() {
        gameController.startPatrol();
    }

    @Override
    public void patrolLocation() {
        gameController.startPatrolLocation();
    }

    @Override
    public void toggleProductionMap() {
        gameController.toggleProdMapMode();
    }

    @Override
    public void toggleWakeSentry() {
        gameController.toggleAwakeSentryMode();
    }

    @Override
    public void toggleDistance() {
        gameController.toggleDistanceMode();
    }

    @Override
    public void deselectTile(final Point gr) {
        mapView.scrollTo(gr);
    }

    @Override
    public void nextTurn() {
        // Only flags unitList; no controller call is made here.
        this.unitList.markDirty();
    }

    @Override
    public void endTurn() {
        // Same effect as refreshLayout: both call mapView.az.
        mapView.az();
    }

    @Override
    public void cancelOrder() {
        mapView.selectNextDeployment();
    }

    @Override
    public ShortCountdownTimer getInfo() {
        // Returns the field itself, the same instance playerScroller wraps; getMenu does the same
        // for statsModel and statsScroller.
        return this.playerList;
    }

    @Override
    public LongCountdownTimer getMenu() {
        return this.statsModel;
    }

    @Override
    public void saveAndExit() {
        gameController.showSaveExitDialog();
    }

    @Override
    public void clearOrders() {
        gameController.clearOrders();
    }

    @Override
    public void togglePathMode() {
        gameController.togglePathMode();
    }

    @Override
    public void toggleSurvey() {
        gameController.toggleSurveyMode();
    }

    @Override
    public void resign() {
        gameController.showResignDialog();
    }

    @Override
    public void hideMenu() {
        bottomPanel.syncTutorialButtons();
    }

    @Override
    public void showFinals() {
        gameController.showPlayers();
    }

    @Override
    public void showOptions() {
        host.showFormAnimated(this, true);
    }

    /**
     * Clears the content pane and adds the map and both panels again.
     */
    public void rebuildLayout2() {
        this.bx().B();

        // The panels rebuild their own layouts before being re-added under the same Center, South
        // and North keys the constructor used; az on the screen follows the re-adding.
        bottomPanel.refreshLayout();
        topPanel.rebuildLayout();

        bx().a((Object) "Center", (i_2) mapView);
        bx().a((Object) "South", (i_2) bottomPanel);
        bx().a((Object) "North", (i_2) topPanel);

        az();
    }

    @Override
    public void showReports() {
        gameController.showReportsDialog();
    }

    @Override
    public void requestEndTurn() {
        gameController.requestEndTurn();
    }

    public boolean isBottomPanelShown() {
        // Reads the panel's inMapMode field directly.
        return bottomPanel.inMapMode;
    }

    @Override
    public void resetView() {
        bottomPanel.setOrdersEnabled(true);
    }

    @Override
    public void saveGame() {
        bottomPanel.setOrdersEnabled(false);
    }

    @Override
    public void startTutorial() {
        gameController.resumeTutorial();
    }

    @Override
    public boolean isDirty() {
        // Answers with the controller's isPaused result.
        return gameController.isPaused();
    }

    @Override
    public void setTitle(final String msg) {
        topPanel.setStatus(msg);
    }

    /**
     * Detaches the current game from this screen and its panels.
     */
    @Override
    public void requestRefresh() {
        // The fields are nulled before the views are unbound; after this, any call that reaches
        // gameController, viewState or gameState needs a new setGame first.
        this.gameController = null;
        this.viewState = null;
        this.gameState = null;
        mapView.bind(null, null, null);
        bottomPanel.setMapState(null);
        topPanel.setCityData(null);
        gameModel.setQueue(null);
        unitList.setSource(null);
    }

    @Override
    public void onStop() {
        topPanel.updateScore();
    }

    @Override
    public String formatValue(final int messageCode) {
        return MessageLog.getMessage(messageCode);
    }

    /**
     * Given to refreshContainer with 150; each run calls mapView.fadeTap and does not depend on a
     * game being set.
     */
    public class MapRefresher implements Runnable {

        public MapRefresher() {
        }

        @Override
        public void run() {
            GameScreen.this.mapView.fadeTap();
        }
    }

    /**
     * Given to updateContainer with 100.
     */
    public class ControllerUpdater implements Runnable {

        public ControllerUpdater() {
        }

        @Override
        public void run() {
            // gameController is null from construction until setGame and again after
            // requestRefresh, so the check skips checkSaveStatus in those spans.
            if (GameScreen.this.gameController != null) {
                GameScreen.this.gameController.checkSaveStatus();
            }
        }
    }
}
