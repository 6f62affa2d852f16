/*
 * Bundles a PlayerType, a label and a slot with one GameEventQueue named from the slot (slot 3
 * gives "EQ_3"). execute() resets and re-enables that queue under its lock, and unlocks in finally
 * even if a call throws.
 */
package com.branetor.b.b.b.equipment;

import com.branetor.b.b.b.queue.GameEventQueue;
import com.branetor.game.setup.PlayerType;

public class EquipmentSession {
    public final PlayerType context;
    public final String label;
    public final int slot;
    public final GameEventQueue handle;

    public EquipmentSession(final PlayerType context, final String label, final int slot) {
        this.context = context;
        this.label = label;
        this.slot = slot;
        handle = new GameEventQueue("EQ_"+ Integer.toString(slot));
    }

    public void execute() {
        try {
            handle.lock();
            handle.reset();
            handle.enable();
        } finally {
            handle.unlock();
        }
    }
}
