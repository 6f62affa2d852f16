/*
 * Holds AI bookkeeping for one game piece, identified by a final piece index, and round-trips it
 * through an AP XML element. read parses each attribute with parseIntOrZero. write emits the same
 * keys, so a written element reads back into matching fields.
 */
package com.branetor.ai.orders;

import com.branetor.game.movement.Point;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

public class Unit {
    /**
     * read overwrites this default and the pieceType default of 5 on every load.
     */
    public int value = -32000;
    public final Point position = new Point(0, 0);
    public int troopCount = 0;
    public final Counts bounds = new Counts();
    public int pieceType = 5;
    public int assignedCount = 0;
    public int neighborCount = 0;
    public int repairCount = 0;
    public final int pieceIndex;

    public Unit(int pieceIndex) {
        this.pieceIndex = pieceIndex;
    }

    /**
     * Positions are narrowed to short after parsing. The bounds keys FL, FS, ES and EL map to low,
     * high, total and current, the same pairing CityRecord uses.
     */
    public static Unit read(XmlNode node) {
        int pieceIndex = IntParser.parseIntOrZero(node.getAttribute("PIDX"));

        Unit u = new Unit(pieceIndex);
        u.value = IntParser.parseIntOrZero(node.getAttribute("VAL"));
        u.position.x = (short) IntParser.parseIntOrZero(node.getAttribute("TLX"));
        u.position.y = (short) IntParser.parseIntOrZero(node.getAttribute("TLY"));
        u.troopCount = IntParser.parseIntOrZero(node.getAttribute("TN"));
        u.pieceType = IntParser.parseIntOrZero(node.getAttribute("PT"));
        u.assignedCount = IntParser.parseIntOrZero(node.getAttribute("NASS"));
        u.neighborCount = IntParser.parseIntOrZero(node.getAttribute("NBR"));
        u.repairCount = IntParser.parseIntOrZero(node.getAttribute("RPAD"));
        u.bounds.low = IntParser.parseIntOrZero(node.getAttribute("FL"));
        u.bounds.high = IntParser.parseIntOrZero(node.getAttribute("FS"));
        u.bounds.total = IntParser.parseIntOrZero(node.getAttribute("ES"));
        u.bounds.current = IntParser.parseIntOrZero(node.getAttribute("EL"));
        return u;
    }

    /**
     * Writes the same 13 attributes that read consumes, with bounds in a different key order.
     */
    public void write(TagWriter writer) throws Throwable {
        writer.startTag("AP");
        writer.writeAttr("PIDX", Integer.toString(pieceIndex));
        writer.writeAttr("VAL", Integer.toString(value));
        writer.writeAttr("TLX", Integer.toString(position.x));
        writer.writeAttr("TLY", Integer.toString(position.y));
        writer.writeAttr("TN", Integer.toString(troopCount));
        writer.writeAttr("PT", Integer.toString(pieceType));
        writer.writeAttr("NASS", Integer.toString(assignedCount));
        writer.writeAttr("NBR", Integer.toString(neighborCount));
        writer.writeAttr("RPAD", Integer.toString(repairCount));
        writer.writeAttr("FL", Integer.toString(bounds.low));
        writer.writeAttr("FS", Integer.toString(bounds.high));
        writer.writeAttr("EL", Integer.toString(bounds.current));
        writer.writeAttr("ES", Integer.toString(bounds.total));
        writer.endTag();
    }
}
