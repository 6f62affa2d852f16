/*
 * Declares the screen-side operations of a running game: lifecycle calls to start, resume, suspend
 * and shut down, argument-free unit and turn actions, mode toggles and dialog openers, navigation
 * to cities, points and player careers, and getters for the event queue, game state, map panel and
 * selected unit. Several of them return values: booleans from isPaused, renameUnit and
 * confirmDisband, and a String from setProduction.
 */
package com.branetor.game.session;

import com.branetor.game.controller.MapViewState;
import com.branetor.b.a.describe.GameState;
import com.branetor.b.a.describe.ZoomLevel;
import com.branetor.game.event.EventQueue;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.app.screen.BaseScreen;
import com.branetor.game.ui2.InputMode;
import com.branetor.game.movement.MoveResult;
import com.branetor.game.movement.Point;
import com.branetor.game.model.TransportPermit;
import com.branetor.game.model.UnitType;
import com.branetor.b.b.b.order.OrderType;
import com.branetor.b.b.b.save.Unit;

import java.util.Vector;

/**
 * Screen operations driven by the session. GameCommandsImpl sends every order's MoveResult to
 * onMoveResult.
 */
public interface GameView {
    void startNewGame();

    void resumeGame();

    void suspendGame();

    void shutdown();

    void stopProcessing();

    void sentryUnit();

    void sleepUnit();

    void disbandSelected();

    void sendHome();

    void exploreUnit();

    void neutralizeUnit();

    void centerOnSelected();

    void fullRestUnit();

    void buildAirbase();

    void clearOrders();

    void requestEndTurn();

    void togglePathMode();

    void closePathScreen();

    boolean isPaused();

    EventQueue getEventQueue();

    String setProduction(int id, UnitType type, int amount);

    /**
     * Takes the GameSettings object that GameSettings.load builds from saved XML.
     */
    void applySettings(GameSettings settings);

    void setZoomLevel(ZoomLevel zoom);

    void showHelp(BaseScreen element, HelpTopic topic);

    void setOrderType(OrderType orderType);

    void onMoveResult(MoveResult update);

    void onMapTap(Point location, InputMode mode, boolean flag);

    /**
     * Takes TransportPermit vectors, the same element type that GameCommands.dropItems and
     * clearItems send to the backend one by one.
     */
    void replacePaths(Point location, Vector<TransportPermit> items);

    boolean renameUnit(int id, String name);

    void startPatrol();

    void startEscort();

    void startPatrolLocation();

    void showSaveExitDialog();

    void checkSaveStatus();

    void showResignDialog();

    void resumeTutorial();

    void multiMoveDone();

    void multiPinchDone();

    void showPlayers();

    /**
     * Returns the describe GameState, the type SaveTask hands to the save methods.
     */
    GameState getGameState();

    void viewCity(int id);

    void setMode(InputMode mode);

    void viewLocation(Point location);

    void showPlayerCareer(String name);

    void showUnits(boolean open, int id);

    MapViewState getPanel();

    void unloadCargo(boolean all);

    void showProduction(boolean open, int id);

    boolean confirmDisband(int id);

    void wakeUnit(int id);

    void prepareUnload(boolean all);

    /**
     * Returns the save-package Unit, the type that the patrol, escort and move methods of
     * GameCommands take.
     */
    Unit getSelectedUnit();

    void setBusy(boolean busy);

    void refreshUnits();

    void showSelectedUnit();

    String getViewedCityName();

    void showReportsDialog();

    void continueTurn();

    void toggleSurveyMode();

    void toggleProdMapMode();

    void toggleAwakeSentryMode();

    void toggleDistanceMode();

    void skipUnit();

    void postponeUnit();

    void clearSelection();

    void updateHud();
}
