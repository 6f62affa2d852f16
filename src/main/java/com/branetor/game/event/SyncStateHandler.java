/*
 * Rebuilds local GameState from a GameStateEvent. Map points, cities, units and spotters may
 * arrive split across extra StateSplitEvent chunks. apply reads these from the GameSession under
 * storeKey, chaining each request by the last sequence number it received. The controller is
 * unpaused at the start and paused again at the end.
 */
package com.branetor.game.event;

import com.branetor.b.a.describe.Board;
import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.GameStateEvent;
import com.branetor.b.b.b.event.StateSplitEvent;
import com.branetor.b.b.b.queue.GameSession;
import com.branetor.game.setup.GameMode;
import com.branetor.images.ThemeColors;

/**
 * Applies a full game state event to the local state and UI.
 */
public class SyncStateHandler extends BaseEventHandler {
    final GameSession store;
    final String storeKey;

    public SyncStateHandler(GameView controller, GameState gameState, GameSession store, String storeKey) {
        super(controller, gameState);
        this.store = store;
        this.storeKey = storeKey;
    }

    public boolean apply(GameEvent event) {
        boolean advancedMode = false;
        GameStateEvent stateEvent = (GameStateEvent)event;
        this.controller.setPaused(false);
        this.gameState.difficulty = stateEvent.mode;
        this.gameState.cityList = stateEvent.unitTypes;
        this.gameState.spotList = stateEvent.techTypes;
        this.gameState.playerId = stateEvent.position;
        this.gameState.bonusPercent = stateEvent.messageGroup;
        this.gameState.gold = stateEvent.unitBuild;
        // turn is set to the number of players, and that count bounds the loop that appends them
        // to squares.
        this.gameState.turn = stateEvent.players.size();
        for (int i = 0; i < this.gameState.turn; ++i) {
            this.gameState.squares.add(stateEvent.players.get(i));
        }
        this.gameState.flagged = stateEvent.turnAborted;
        this.gameState.map = new Board(stateEvent.mapWidth, stateEvent.horizontalWrap, stateEvent.mapHeight, stateEvent.verticalWrap);
        // fogId is kept here and only used after every split chunk is merged, so the unit lookup
        // also sees units delivered in those chunks; -1 means no unit is selected.
        int i = stateEvent.fogId;
        this.gameState.addMapLocations(stateEvent.splitMapPoints);
        this.gameState.addCities(stateEvent.splitTexts);
        this.gameState.addUnits(stateEvent.splitUnits);
        this.gameState.addSecondaryUnits(stateEvent.splitSpotters);
        // playerMapPoints may be null or empty; either way plans is left unchanged.
        if (stateEvent.playerMapPoints != null && stateEvent.playerMapPoints.size() > 0) {
            for (int j = 0; j < stateEvent.playerMapPoints.size(); ++j) {
                this.gameState.plans.add(stateEvent.playerMapPoints.get(j));
            }
        }
        if (stateEvent.splitActive) {
            // For example, splitSequence 10 requests the chunk for 10. If that chunk carries
            // sequence 11, the next request uses 11. The loop stops when getNextEvent returns
            // null.
            long j = stateEvent.splitSequence;
            StateSplitEvent ssplit = (StateSplitEvent)this.store.getNextEvent(this.storeKey, j);
            while (ssplit != null) {
                this.gameState.addMapLocations(ssplit.moveGroups);
                this.gameState.addCities(ssplit.combatEvents);
                this.gameState.addUnits(ssplit.unitSplits);
                this.gameState.addSecondaryUnits(ssplit.spellSplits);
                j = ssplit.sequence;
                ssplit = (StateSplitEvent)this.store.getNextEvent(this.storeKey, j);
            }
        }
        if (i != -1) {
            this.gameState.selectedUnit = this.gameState.getUnitById(i);
        }
        // Runs only after squares holds all the players.
        ThemeColors.loadLayers(this.gameState.squares);
        this.gameState.cityCount = stateEvent.currentTurn;
        this.gameState.spotCount = stateEvent.currentPosition;
        // For example, currentPosition 2 with playerId 2 sets dirty to true.
        this.gameState.dirty = this.gameState.spotCount == this.gameState.playerId;
        this.controller.setPaused(true);
        if (this.gameState.difficulty == GameMode.ADVANCED) {
            advancedMode = true;
        }
        // The grid is shown only in GameMode.ADVANCED.
        this.controller.getMapController().setGridVisible(advancedMode);
        return true;
    }
}
