/*
 * Interface of four game calls that take terrain or unit and empire strings plus coordinates or
 * ids; spawnUnit returns a MoveResult, the other three return strings.
 */
package com.branetor.b.b.a.ai;

import com.branetor.game.model.UnitType;
import com.branetor.game.movement.MoveResult;
import com.branetor.b.b.b.order.Order;

public interface GameBridge {

    String tileName(String terrain, int col, int row);

    String unitName(String unit, String empire, int id, int continent, int index);

    String unitOrder(String unit, String empire, int id, int continent, int index, UnitType order);

    MoveResult spawnUnit(String unit, String empire, int id, int continent, int index, Order order);

}
