/*
 * Lists what the session needs from the screen that hosts it: a FlagSetting configuration, a
 * ThreadPool, setters for zoom, phase, overlay and flags, display calls for reports, messages,
 * errors and line lists, ScreenId-based lookups returning listeners and callbacks, and access to
 * the StateListener and the current BaseScreen.
 */
package com.branetor.game.session;

import com.branetor.b.a.career.Career;
import com.branetor.game.controller.MapViewListener;
import com.branetor.b.a.describe.FlagSetting;
import com.branetor.b.a.describe.ZoomLevel;
import com.branetor.game.event.GamePhase;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.app.screen.BaseScreen;
import com.branetor.app.screen.ChoiceListener;
import com.branetor.app.screen.GameReadyCallback;
import com.branetor.app.screen.ScreenId;
import com.branetor.game.threads.ThreadPool;

import java.util.Vector;

/**
 * [GameHost] Operations the game session calls on its host.
 * @see GameView
 */
public interface GameHost {
    FlagSetting getConfig();

    ThreadPool getRenderer();

    void setZoom(ZoomLevel level);

    void setSelection(GamePhase phase);

    void showReport(BaseScreen screen, HelpTopic topic);

    void setOverlay(Career counters);

    void showMessage(String message, int action, int data, boolean popup);

    void showError(String message, Throwable throwable);

    void showList(Vector<String> lines);

    void setFlags(boolean sm, boolean till_reveal);

    String getTitle();

    void addOrder(ScreenId screen);

    ChoiceListener findUnit(ScreenId element);

    GameReadyCallback findRoute(ScreenId element);

    void refresh();

    MapViewListener getPlayerStats();

    void reset();

    /**
     * Returns the StateListener that takes a Counters record together with a describe GameState.
     */
    StateListener getListener();

    BaseScreen getSelection();
}
