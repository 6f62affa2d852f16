package com.branetor.game.session;

import com.branetor.game.controller.MapViewState;
import com.branetor.game.client.describe.GameState;
import com.branetor.b.a.describe.ZoomLevel;
import com.branetor.game.client.event.EventHub;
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
 * applyUpdate.
 */
public interface GameView {
    void hideDialogs();

    void showMenu();

    void showLoading();

    void hideLoading();

    void onPause();

    void onResume();

    void showTurnEnd();

    void hideTurnEnd();

    void onSave();

    void onLoad();

    void onExit();

    void onMapClick();

    void showOptions();

    void hideOptions();

    boolean isBusy();

    EventHub getEventHub();

    String describeUnit(int count, UnitType unitType, int owner);

    /**
     * Takes the whole GameSettings object, so every preference is passed in one call.
     */
    void applySettings(GameSettings settings);

    void setZoom(ZoomLevel zoom);

    void showReport(BaseScreen element, HelpTopic topic);

    void selectOrder(OrderType orderType);

    /**
     * Called straight after sendOrder, sendOrderWith and sendOrderTo receive a result from the
     * backend.
     */
    void applyUpdate(MoveResult update);

    void showUnitInfo(Point location, InputMode mode, boolean flag);

    void showUnitList(Point location, Vector<TransportPermit> items);

    boolean checkOption(int option, String value);

    void showHelp();

    void hideHelp();

    void showChat();

    void hideChat();

    void showOrders();

    void hideOrders();

    void showUnitPanel();

    void hideUnitPanel();

    void showMiniMap();

    void hideMiniMap();

    GameState getTurnState();

    void setSpeed(int speed);

    void showAlert(InputMode mode);

    void selectGroup(Point location);

    void showTitle(String title);

    void setAutoSave(boolean enabled, int interval);

    MapViewState getMapViewState();

    void setMuted(boolean muted);

    void setMusic(boolean enabled, int volume);

    boolean isAvailable(int id);

    void selectTab(int tab);

    void setVisible(boolean visible);

    Unit getSelectedUnit();

    void setInteractive(boolean interactive);

    void refreshMap();

    void refreshHud();

    void refreshUnits();

    void refreshStatus();

    String getStatusText();

    void centerOnSelection();

    void clearSelection();

    void nextUnit();

    void previousUnit();

    void endTurn();

    void undoMove();

    void zoomIn();

    void zoomOut();
}
