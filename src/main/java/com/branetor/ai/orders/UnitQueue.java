/*
 * Work queue of the controller's armies for one pass of order updates. refresh rebuilds it from
 * game.armies, leaving out AIRBASE units, and lookups and removals match units by groupId rather
 * than by object. processNext pops the head and runs orderManager.updateUnit on it, then on the
 * focus unit. It resets orderManager's per-unit counters before the update and adds them to the
 * running totals afterwards.
 */
package com.branetor.ai.orders;

import com.branetor.engine.platform.util.errors.ErrorReporter;
import com.branetor.game.model.UnitType;
import com.branetor.b.b.b.save.Unit;
import com.branetor.log.hang.Stopwatch;

import java.util.Vector;

public class UnitQueue {
    public Vector<Unit> units = new Vector<Unit>();
    public final AiTurnController game;

    public UnitQueue(AiTurnController game) {
        this.game = game;
    }

    public void refresh() {
        this.units.clear();
        for (int i = 0; i < this.game.armies.size(); i++) {
            Unit unit = this.game.armies.get(i);
            if (unit.tile != UnitType.AIRBASE) {
                this.units.add(unit);
            }
        }
    }

    /**
     * Only the first entry with that groupId is removed; an id that is not queued is ignored.
     */
    public void removeById(int groupId) {
        for (int i = 0; i < this.units.size(); i++) {
            if (this.units.get(i).groupId == groupId) {
                this.units.remove(i);
                return;
            }
        }
    }

    public boolean contains(Unit unit) {
        for (int i = 0; i < this.units.size(); i++) {
            if (this.units.get(i).groupId == unit.groupId) {
                return true;
            }
        }
        return false;
    }

    public void remove(Unit unit) {
        for (int i = 0; i < this.units.size(); i++) {
            if (this.units.get(i).groupId == unit.groupId) {
                this.units.remove(i);
                return;
            }
        }
    }

    /**
     * Moves the unit to the back of the queue, or appends it if it was not queued.
     */
    public void requeue(Unit unit) {
        remove(unit);
        this.units.add(unit);
    }

    public boolean processNext() {
        // Returns false only when the queue is empty, so repeated calls drain it one unit at a
        // time.
        if (this.units.size() > 0) {
            Unit unit = this.units.remove(0);
            String str = unit.name;
            Stopwatch stopwatch = new Stopwatch("Processing " + str);
            this.game.orderManager.scanCount = 0;
            this.game.orderManager.updateCount = 0;
            ErrorReporter.report("EDIE:# " + (int) unit.order + " " + unit.tile.name() + " " + unit.details.orderType.name());
            this.game.orderManager.updateUnit(unit);
            ErrorReporter.report("EDIE:# " + (int) unit.order + " u done");
            if (this.game.focusUnit != null) {
                this.game.orderManager.updateUnit(this.game.focusUnit);
                // game.focusUnit is read again after its update, so moveFocus runs only if the
                // field is still set.
                if (this.game.focusUnit != null) {
                    this.game.moveFocus();
                }
            }
            stopwatch.mark(str + " DONE: Walks = " + this.game.orderManager.updateCount + "  Totals = " + this.game.orderManager.scanCount);
            // scanCount feeds attackCount and updateCount feeds moveCount; the stopwatch labels
            // them Totals and Walks.
            this.game.orderManager.attackCount += this.game.orderManager.scanCount;
            this.game.orderManager.moveCount += this.game.orderManager.updateCount;
            return true;
        }
        return false;
    }
}
