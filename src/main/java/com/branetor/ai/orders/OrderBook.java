/*
 * Indexes AI orders three ways: an insertion-ordered list, a map by army id, and one list per
 * OrderType. add and remove change all three together. update is the only method that moves an
 * order from one type list to another, so assigning a stored order's type field directly leaves it
 * filed under the old type. Readers look orders up by id, by type, or through grouped views such
 * as the active orders.
 */
package com.branetor.ai.orders;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class OrderBook {
    private Vector<Order> orders = new Vector<>();
    private Map<Integer, Order> ordersById = new HashMap<>();
    private Map<OrderType, Vector<Order>> ordersByType = new HashMap<>();

    /**
     * Fills in an empty list for every enum constant, so ofType and add find a list for any
     * non-null type.
     */
    public OrderBook() {
        OrderType[] allOrderTypes = OrderType.values();

        for (int i = 0; i < allOrderTypes.length; i++) {
            this.ordersByType.put(allOrderTypes[i], new Vector<>());
        }
    }

    /**
     * Removes only the first order whose id matches, then stops.
     */
    private void removeById(Vector<Order> list, int orderId) {
        for (int r = 0; r < list.size(); r++) {
            if (list.get(r).id == orderId) {
                list.remove(r);
                break;
            }
        }
    }

    /**
     * A new order has type ARD_NONE, so add files it under NONE.
     */
    public Order getOrCreate(int id) {
        Order order;

        if (!ordersById.containsKey(id)) {
            order = new Order(id);
            add(order);
        } else {
            order = ordersById.get(id);
        }

        return order;
    }

    /**
     * Reuses the stored order, or creates one, and overwrites its contents with useMe's while
     * keeping the stored object; useMe itself is never stored. For example, an EXPLORE order
     * updated with an ATTCITY useMe leaves the EXPLORE list and joins the ATTCITY list.
     */
    public Order update(int id, Order useMe) {
        Order order = getOrCreate(id);

        // Must run before copyFrom, while order.type still names the list the order is filed in.
        if (order.type != useMe.type) {
            // Move to new type list.

            removeById(ordersByType.get(order.type), id);
            ordersByType.get(useMe.type).add(order);
        }

        order.copyFrom(useMe);

        return order;
    }

    /**
     * Callers get copies, so changing them leaves the stored explore orders untouched.
     */
    public Vector<Order> copyExploreOrders() {
        Vector<Order> copies = new Vector<>();

        Vector<Order> existing = this.ordersByType.get(OrderType.ARD_EXPLORE);

        for (int i = 0; i < existing.size(); i++) {
            copies.add(existing.get(i).copy());
        }

        return copies;
    }

    /**
     * Returns the book's own list, not a copy.
     */
    public Vector<Order> ofType(OrderType orderType) {
        return this.ordersByType.get(orderType);
    }

    public void add(Order order) {
        orders.add(order);
        ordersById.put(order.id, order);
        ordersByType.get(order.type).add(order);
    }

    /**
     * Gathers the missing orders first, because remove shifts the orders list that the index loop
     * walks. The lost vector is created only when the first missing army is found.
     */
    public void removeMissing(AiTurnController game) {
        Vector<Order> lost = null;

        for (int i = 0; i < orders.size(); i++) {
            Order order = orders.get(i);

            if (game.getArmy(order.id) == null) {
                if (lost == null) {
                    lost = new Vector<>();
                }

                lost.add(order);
            }
        }

        if (lost != null) {
            for (int i = 0; i < lost.size(); i++) {
                remove(lost.get(i));
            }
        }
    }

    public Order findById(int id) {
        return ordersById.containsKey(id) ? ordersById.get(id) : null;
    }

    public Vector<Order> getOrders() {
        return orders;
    }

    /**
     * Matching is by id, so an object that is not stored but shares an id still removes the stored
     * entry. The type list searched is the one for the passed order's type.
     */
    public void remove(Order order) {
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).id == order.id) {
                orders.remove(i);
                break;
            }
        }

        this.ordersById.remove(order.id);

        removeById(this.ordersByType.get(order.type), order.id);
    }

    /**
     * Concatenates four type lists in a fixed order: attack city, attack unit, move to unit, then
     * transport target. The vector is new, but it holds the stored Order objects.
     */
    public Vector<Order> getActiveOrders() {
        Vector<Order> combined = new Vector<>();

        for (int i = 0; i < 4; i++) {
            OrderType orderType = null;

            switch (i) {
                case 0:
                    orderType = OrderType.ARD_ATTCITY;
                    break;
                case 1:
                    orderType = OrderType.ARD_ATTUNIT;
                    break;
                case 2:
                    orderType = OrderType.ARD_MOVEUNI;
                    break;
                case 3:
                    orderType = OrderType.ARD_TR_TGT;
                    break;
            }

            Vector<Order> complete = ofType(orderType);

            combined.addAll(complete);
        }

        return combined;
    }

    /**
     * Sets pieceIndex to -1 on every order of piece pi and returns those orders; they remain in
     * the book. Passing -1 returns all orders that already had no piece.
     */
    public Vector<Order> detachPiece(int pi) {
        Vector<Order> accum = new Vector<>();

        for (int i = 0; i < orders.size(); i++) {
            Order order = orders.get(i);

            if (order.pieceIndex == pi) {
                order.pieceIndex = -1;
                accum.add(order);
            }
        }

        return accum;
    }
}
