/*
 * Checks CommandButton.updateAvailability, which fills the static enabled map from the selected
 * unit, the GameState and the MapViewState. The test reuses one state and one view and changes
 * them step by step. Each block therefore sees the settings left by the blocks above it. BASIC
 * rules are still in force in the survey block, and survey mode is still on when counter is set.
 */
package com.branetor.commandpanel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branetor.b.a.describe.Board;
import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.save.Unit;
import com.branetor.game.controller.MapViewState;
import com.branetor.game.model.ObjectKind;
import com.branetor.game.model.UnitType;
import com.branetor.game.setup.GameMode;
import com.branetor.game.ui2.InputMode;
import com.branetor.model.listener.DefaultRuleLoader;

import org.junit.jupiter.api.Test;

class CommandButtonTest {
    /**
     * A GameState with null, given a map, difficulty and counter by the test itself.
     */
    private final GameState state = new GameState(null);
    private final MapViewState view = new MapViewState();

    private static Unit unit(UnitType type) {
        // Units differ only in type, so a change in the enabled buttons comes from the type alone.
        return new Unit(ObjectKind.UNIT, type, 2, 2, 1, 0, "1st", 5, null, 0, 0, 0, 0, false, true, null);
    }

    private static boolean on(CommandButton command) {
        // Reads the shared static map, so it reflects only the latest updateAvailability call.
        return CommandButton.enabled.get(command);
    }

    @Test
    void enablesCommandsByUnitModeAndRules() {
        new DefaultRuleLoader().check();
        state.dirty = true;
        state.difficulty = GameMode.STANDARD;
        state.map = new Board(10, false, 10, false);

        // an army: unit orders, but nothing to load, no escort, no airbase outside ADVANCED
        CommandButton.updateAvailability(unit(UnitType.ARMY), state, view);
        assertTrue(on(CommandButton.WAIT) && on(CommandButton.EXPLORE) && on(CommandButton.ENDTURN));
        assertFalse(on(CommandButton.LOADALL) || on(CommandButton.ESCORT) || on(CommandButton.MORPH));
        assertFalse(on(CommandButton.FINALS));

        // an empty transport loads and escorts but has nothing to unload
        CommandButton.updateAvailability(unit(UnitType.TRANSPORT), state, view);
        assertTrue(on(CommandButton.LOADALL) && on(CommandButton.ESCORT));
        assertFalse(on(CommandButton.UNLOADALL));

        // BASIC rules have no exploring
        state.difficulty = GameMode.BASIC;
        CommandButton.updateAvailability(unit(UnitType.ARMY), state, view);
        assertFalse(on(CommandButton.EXPLORE));
        assertTrue(on(CommandButton.WAIT));

        // survey mode takes the unit orders and the end of turn away
        view.mode = InputMode.SURVEY_MODE;
        CommandButton.updateAvailability(unit(UnitType.ARMY), state, view);
        assertFalse(on(CommandButton.WAIT) || on(CommandButton.ENDTURN));
        assertTrue(on(CommandButton.SURVEY));

        // while units are processed only Break works
        state.counter = 1;
        // No unit is given here. With counter at 1, Break stays on and Survey and ZOOMU go off,
        // although survey mode is still on.
        CommandButton.updateAvailability(null, state, view);
        assertTrue(on(CommandButton.BREAK));
        assertFalse(on(CommandButton.SURVEY) || on(CommandButton.ZOOMU));
    }
}
