/*
 * Keeps the engine's copy of a unit and reports its changes as small keyed updates. Each setter
 * first writes the field, then wraps the new value in a Country built on groupId and adds it to
 * events as a UnitUpdateEvent for ordinal; with null events only the field changes. Cargo is a
 * two-way link: the carrier lists the child, and the child holds the carrier's groupId in
 * carrierId. Every load or unload path updates both sides, with one event for each. The XML
 * constructor reads the same attribute names that writeFields writes.
 */
package com.branetor.game.model;

import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.NewUnitEvent;
import com.branetor.b.b.b.event.UnitUpdateEvent;
import com.branetor.b.b.b.order.Order;
import com.branetor.b.b.b.order.OrderType;
import com.branetor.b.b.b.save.Country;
import com.branetor.b.b.b.save.CountryWithStats;
import com.branetor.b.b.b.save.MapObject;
import com.branetor.game.city.CityProductionEstimator;
import com.branetor.util.basic.FlagText;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

import java.util.Vector;

/**
 * A unit on the map as the engine keeps it. Each change that its owner must know of is added to
 * the given events (which may be null) as an update of the unit.
 */
public class Unit extends Entity {
    public String displayName = "";
    public Vector<Unit> cargo = new Vector<Unit>();
    /** The carrier, city or unit, it rides; -1 for none. */
    public int carrierId = -1;
    public int damage = 0;
    /** Set on an air unit with no return point in reach. */
    public boolean fortified = false;
    public Order order = Order.DEFAULT;
    /** Air range left, in turns of fuel. */
    public short rangeRemaining = 0;
    /** Moves left this turn. */
    public short supplyRemaining = 0;

    public Unit(int x, int y, int groupId, UnitType type) {
        super(ObjectKind.UNIT, type, x, y, groupId, -1);
    }

    /**
     * Reads the attributes that writeFields writes, each number through IntParser.parseIntOrZero;
     * with no ORD child the order keeps Order.DEFAULT.
     */
    public Unit(UnitType type, XmlNode node) {
        super(ObjectKind.UNIT, type, node);
        carrierId = IntParser.parseIntOrZero(node.getAttribute("CID"));
        damage = IntParser.parseIntOrZero(node.getAttribute("DMG"));
        fortified = FlagText.isTrue(node.getAttribute("SF"));
        rangeRemaining = (short) IntParser.parseIntOrZero(node.getAttribute("RMVR"));
        supplyRemaining = (short) IntParser.parseIntOrZero(node.getAttribute("RMVS"));
        displayName = node.findText("NM");
        XmlNode orderNode = node.getChild("ORD");
        if (orderNode != null) {
            order = Order.parse(orderNode);
        }
    }

    /**
     * Does nothing when events is null, so callers can change a unit without reporting it.
     */
    private void send(Vector<GameEvent> events, Country update) {
        if (events != null) {
            events.add(new UnitUpdateEvent(ordinal, update));
        }
    }

    /**
     * Returns the section so the caller can add attributes to it; the section belongs to the
     * update already placed in events, so an attribute added afterwards is part of that same
     * update.
     */
    private Country.Section send(Vector<GameEvent> events, String key, String value) {
        Country update = new Country(groupId);
        Country.Section section = update.addSection(key, value);
        send(events, update);
        return section;
    }

    /**
     * Moves the unit and its cargo.
     */
    public void moveTo(int x, int y, Vector<GameEvent> events) {
        // Coordinates are stored as shorts, while the update carries the int as given.
        this.x = (short) x;
        this.y = (short) y;
        Country update = new Country(groupId);
        update.addSection("X", Integer.toString(x));
        update.addSection("Y", Integer.toString(y));
        send(events, update);
        // Each cargo unit moves by the same call, so nested cargo follows at any depth and each
        // unit adds its own update.
        for (int i = 0; i < cargo.size(); i++) {
            cargo.get(i).moveTo(x, y, events);
        }
    }

    public void setSupply(int supply, Vector<GameEvent> events) {
        supplyRemaining = (short) supply;
        send(events, "RMVS", Integer.toString(supply));
    }

    public void setDamage(int damage, Vector<GameEvent> events) {
        this.damage = damage;
        send(events, "DMG", Integer.toString(damage));
    }

    public void setFortified(boolean fortified, Vector<GameEvent> events) {
        this.fortified = fortified;
        send(events, "SF", FlagText.toText(fortified));
    }

    public void setOrder(Order order, Vector<GameEvent> events) {
        this.order = order;
        send(events, new CountryWithStats(groupId, order));
    }

    public void clearOrder(Vector<GameEvent> events) {
        setOrder(new Order(OrderType.ORD_NO_ORDER), events);
    }

    public boolean isDamaged() {
        return damage > 0;
    }

    /**
     * The cargo room left by its damage; unlimited for a type without a limit.
     */
    public int capacity() {
        // Cargo room shrinks with damage and rounds down: fuel 6, maxStrength 3 and damage 1 give
        // 6 * 2 / 3 = 4.
        UnitStats stats = unitType.stats;
        return stats.fuel < 0 ? Integer.MAX_VALUE : stats.fuel * (stats.maxStrength - damage) / stats.maxStrength;
    }

    /**
     * Each cargo unit weighs its type's movement stat; what that unit itself carries is not added.
     */
    public int cargoWeight() {
        int weight = 0;
        for (int i = 0; i < cargo.size(); i++) {
            weight += cargo.get(i).unitType.stats.movement;
        }
        return weight;
    }

    /**
     * Both sides get an event: the carrier a CH section naming the child with A true, the child an
     * HO section naming the carrier.
     */
    public void loadCargo(Unit child, Vector<GameEvent> events) {
        cargo.add(child);
        child.carrierId = groupId;
        send(events, "CH", Integer.toString(child.groupId)).addAttribute("A", FlagText.toText(true));
        child.send(events, "HO", Integer.toString(groupId));
    }

    /**
     * Takes the child off; with all, the rest of its cargo leaves too.
     */
    public void unloadCargo(Unit child, boolean all, Vector<GameEvent> events) {
        // Only a child that is really in the cargo is unlinked and reported; an unknown child
        // falls through to the all case.
        if (cargo.remove(child)) {
            child.carrierId = -1;
            send(events, "CH", Integer.toString(child.groupId)).addAttribute("A", FlagText.toText(false));
            child.send(events, "HO", Integer.toString(-1));
        }
        if (all) {
            // Each call removes the head with all false, so the list shrinks by one per pass and
            // the loop ends; nothing recurses past one level.
            while (cargo.size() > 0) {
                unloadCargo(cargo.get(0), false, events);
            }
        }
    }

    /**
     * Takes aboard, from the carrier it leaves, the units it can carry while there is room.
     */
    public void loadFrom(Unit carrier, Vector<GameEvent> events) {
        // Iterates a copy, because unloadCargo removes from carrier.cargo during the loop.
        for (Unit each : new Vector<Unit>(carrier.cargo)) {
            // Weight is recounted on each pass, so earlier loads count. With capacity 4 and weight
            // 2, a unit of size 2 loads (4 <= 4), and a later one of size 1 is then skipped (5 >
            // 4).
            if (each != this && unitType.stats.canCarry(each.unitType) && cargoWeight() + each.unitType.stats.movement <= capacity()) {
                carrier.unloadCargo(each, false, events);
                loadCargo(each, events);
            }
        }
    }

    /**
     * Hands its cargo to the new carrier it has boarded.
     */
    public void unloadAll(Unit newCarrier, Vector<GameEvent> events) {
        // Iterates a copy for the same reason as loadFrom; units the new carrier cannot carry stay
        // aboard.
        for (Unit each : new Vector<Unit>(cargo)) {
            if (newCarrier.unitType.stats.canCarry(each.unitType)) {
                unloadCargo(each, false, events);
                newCarrier.loadCargo(each, events);
            }
        }
    }

    /**
     * The unit as its owner sees it.
     */
    public MapObject toNode() {
        return new com.branetor.b.b.b.save.Unit(kind, unitType, x, y, groupId, ordinal, displayName, carrierId, cargoIds(), 0,
                rangeRemaining, supplyRemaining, damage, fortified, true, order);
    }

    /**
     * The ids of its cargo; null, not an empty array, when it carries nothing.
     */
    protected int[] cargoIds() {
        int[] cargoIds = null;
        if (cargo.size() > 0) {
            cargoIds = new int[cargo.size()];
            for (int i = 0; i < cargo.size(); i++) {
                cargoIds[i] = cargo.get(i).groupId;
            }
        }
        return cargoIds;
    }

    /**
     * The start of its owner's turn: moves are restored, an air unit aloft burns a turn of fuel
     * and one aboard refuels, and a unit aboard or at full rest is repaired by one.
     */
    public Country tickTurn(boolean twentyTurn, CityProductionEstimator prodEstimate, Vector<GameEvent> events) {
        // The changes are gathered in one returned Country rather than added to events. RMVS is
        // always in it; RMVR and DMG appear only when they apply.
        Country update = new Country(groupId);
        // Moves are reset to the type's visibility stat, not added to what is left.
        supplyRemaining = (short) unitType.stats.visibility;
        update.addSection("RMVS", Integer.toString(supplyRemaining));
        if (unitType.stats.domain == Domain.AIR) {
            // Aboard a carrier the range refills to hitPoints less this turn's one; aloft it drops
            // by one. Example: hitPoints 4 aboard gives 3, and 2 left aloft gives 1.
            rangeRemaining = (short) (carrierId != -1 ? unitType.stats.hitPoints - 1 : rangeRemaining - 1);
            update.addSection("RMVR", Integer.toString(rangeRemaining));
        }
        // Repair needs damage plus either a carrier or a full-rest order, and mends one point per
        // turn: damage 3 reaches 0 after three such turns.
        if (damage > 0 && (carrierId != -1 || order.orderType == OrderType.ORD_FULL_REST)) {
            damage--;
            update.addSection("DMG", Integer.toString(damage));
        }
        return update;
    }

    /**
     * Makes the viewer's spot of this unit and tells the viewer of it.
     */
    public Location deploySpot(int id, int viewer, int turn, Vector<GameEvent> events) {
        // The spot's id comes from the caller; the event carries the spot's action to the viewer.
        Location spot = new Location(unitType, x, y, id, groupId, viewer, ordinal, turn, displayName);
        if (events != null) {
            events.add(new NewUnitEvent(viewer, spot.toAction()));
        }
        return spot;
    }

    /**
     * Brings the viewer's spot up to date with this unit; true when it changed.
     */
    public boolean updateSpot(Location loc, int turn, Vector<GameEvent> events) {
        // The update is keyed by the spot's groupId and sent under the spot's ordinal, not the
        // unit's.
        Country update = new Country(loc.groupId);
        if (loc.x != x || loc.y != y) {
            loc.x = x;
            loc.y = y;
            update.addSection("X", Integer.toString(x));
            update.addSection("Y", Integer.toString(y));
        }
        if (loc.storage != ordinal) {
            loc.storage = ordinal;
            update.addSection("O", Integer.toString(ordinal));
        }
        // The stationed turn is set on every call but does not count as a change, so a spot
        // refreshed with nothing moved returns false and sends nothing.
        loc.stationed = turn;
        boolean changed = update.sections.size() > 0;
        if (changed && events != null) {
            events.add(new UnitUpdateEvent(loc.ordinal, update));
        }
        return changed;
    }

    /**
     * super writes the Entity fields first; the attribute names match the ones the XmlNode
     * constructor reads.
     */
    @Override
    public void writeFields(TagWriter writer) throws Throwable {
        super.writeFields(writer);
        writer.writeAttr("CID", Integer.toString(carrierId));
        writer.writeAttr("DMG", Integer.toString(damage));
        writer.writeAttr("SF", FlagText.toText(fortified));
        writer.writeAttr("RMVR", Integer.toString(rangeRemaining));
        writer.writeAttr("RMVS", Integer.toString(supplyRemaining));
    }

    /**
     * NM and the order go out as child elements after the base extras; the constructor reads NM
     * back with findText.
     */
    @Override
    public void writeExtras(TagWriter writer) throws Throwable {
        super.writeExtras(writer);
        writer.writeElement("NM", displayName);
        order.write(writer);
    }
}
