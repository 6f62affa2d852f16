/*
 * Declares the commands a game screen sends to its session: orders addressed by tile coordinates
 * and a group or unit id, item and path lists, chat and notice text, selection calls, two save
 * requests, and lookups of counters, careers and queue state. GameCommandsImpl implements it by
 * forwarding to a GameSession, and SaveTask drives saveGame and finalSaveGame.
 */
package com.branetor.game.session;

import com.branetor.b.a.career.Career;
import com.branetor.b.a.describe.GameState;
import com.branetor.game.movement.Point;
import com.branetor.game.model.TransportPermit;
import com.branetor.game.model.UnitType;
import com.branetor.b.b.b.order.Order;
import com.branetor.b.b.b.order.OrderType;
import com.branetor.b.b.b.save.Counters;
import com.branetor.b.b.b.save.Unit;

import java.util.Vector;

public interface GameCommands {
    Counters getUnitAt(int i);

    String buildText(int x, int y, String markerID);

    String buildLabel(int x, int y, int size, UnitType markerID);

    /**
     * Returns the failure instead of throwing it, or null when nothing failed; SaveTask rethrows a
     * non-null result so that its listener receives onSaveFailed.
     */
    Throwable saveGame(GameState game, SaveListener saveListener);

    void shutdown();

    void sendChat(String chat);

    void dropItems(Vector<TransportPermit> itemLists);

    void setCursor(int x, int y);

    void sendPatrol(int x, int y, Unit unit, Vector<Point> locations, int isEnemyReturn);

    void sendPatrolTo(int x, int y, Unit unit, Point location);

    void sendMoveOrder(int x, int y, Unit unit, Point location, OrderType mode);

    void sendEscort(int x, int y, Unit unit, Unit selectedUnit);

    void sendOrder(int x, int y, int mode);

    void sendOrderWith(int x, int y, int mode, Order order);

    void sendOrderType(int x, int y, int mode, OrderType orderType);

    void commit();

    void sendNotice(String notice);

    void clearItems(Vector<TransportPermit> priorItems);

    Throwable finalSaveGame(GameState game, SaveListener saveListener);

    void selectUnit(int markerID);

    void cancelOrder(int x, int y, int mode);

    void sendOrderTo(int x, int y, int mode, Order order);

    void noop();

    Career lookupInfo(String list);

    boolean isSelected(int markerID);

    void setTarget(int x, int y, int mode);

    /**
     * Returns the queue package's GameState, a different type from the describe GameState passed
     * to the save methods.
     */
    com.branetor.b.b.b.queue.GameState getState();

    void deselectUnit(int markerID);

    void stop();
}
