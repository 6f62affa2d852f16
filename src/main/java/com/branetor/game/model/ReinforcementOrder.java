/*
 * Describes one reinforcement: a rally order value, a unit type and unit order, a target point and
 * an add-to-existing flag. It is restored from an RR node, written back through either toPacket or
 * a TagWriter with the same attribute keys, and copied by value. All fields are final, so an
 * instance does not change after construction.
 */
package com.branetor.game.model;

import com.branetor.game.movement.Point;
import com.branetor.util.basic.FlagText;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.KeyValueStore;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

public class ReinforcementOrder {
    public final int rallyOrder;
    public final int unitOrder;
    public final UnitType unitType;
    public final Point position;

    public final boolean addToExisting;
    /**
     * Parameter order differs from field order: the unit type comes before the unit order, and x
     * and y are wrapped into a new Point.
     */
    public ReinforcementOrder(int rallyOrder, UnitType ut, int uo, int x, int y, boolean add) {
        this.rallyOrder = rallyOrder;
        this.unitOrder = uo;
        this.unitType = ut;
        this.position = new Point(x, y);
        this.addToExisting = add;
    }
    public ReinforcementOrder(XmlNode element) {
        this.rallyOrder = IntParser.parseIntOrZero(element.getAttribute("RO"));
        this.unitType = UnitType.fromCode(element.getAttribute("RUT"));
        this.unitOrder = IntParser.parseIntOrZero(element.getAttribute("RUO"));
        int x = IntParser.parseIntOrZero(element.getAttribute("RX"));
        int y = IntParser.parseIntOrZero(element.getAttribute("RY"));
        this.position = new Point(x, y);
        // RADD is read with FlagText.isTrue, the counterpart of the FlagText.toText used when
        // writing.
        this.addToExisting = FlagText.isTrue(element.getAttribute("RADD"));
    }

    /**
     * Loads the RR key, then parses and builds; parse or construction failures print a stack trace
     * and return null, while failures in kv.load are not caught.
     */
    public static ReinforcementOrder read(KeyValueStore kv) {
        String key = "RR";
        kv.load(key);
        ReinforcementOrder row = null;
        try {
            XmlNode element = XmlNode.parse(kv.readValue(key));
            row = new ReinforcementOrder(element);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return row;
    }

    public ReinforcementOrder copy() {
        // Passing the coordinates builds a new Point, so the copy does not share the original's
        // position object.
        return new ReinforcementOrder(this.rallyOrder, this.unitType, this.unitOrder, this.position.x, this.position.y, this.addToExisting);
    }

    public void write(TagWriter writer) throws Throwable {
        writer.startTag("RR");
        writer.writeAttr("RO", Integer.toString(this.rallyOrder));
        writer.writeAttr("RUO", Integer.toString(this.unitOrder));
        writer.writeAttr("RUT", this.unitType.code);
        writer.writeAttr("RX", Integer.toString(this.position.x));
        writer.writeAttr("RY", Integer.toString(this.position.y));
        writer.writeAttr("RADD", FlagText.toText(this.addToExisting));
        writer.endTag();
    }

    public XmlNode toPacket() {
        XmlNode element = new XmlNode("RR", null, null);
        element.setAttribute("RO", Integer.toString(this.rallyOrder));
        element.setAttribute("RUO", Integer.toString(this.unitOrder));
        element.setAttribute("RUT", this.unitType.code);
        element.setAttribute("RX", Integer.toString(this.position.x));
        element.setAttribute("RY", Integer.toString(this.position.y));
        element.setAttribute("RADD", FlagText.toText(this.addToExisting));
        return element;
    }
}
