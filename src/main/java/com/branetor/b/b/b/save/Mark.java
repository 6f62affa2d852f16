package com.branetor.b.b.b.save;

import com.branetor.game.model.Terrain;
import com.branetor.xml.XmlNode;

import java.util.Vector;

/**
 * A terrain mark at a cell, written as an "ML" node below "MLS".
 */
public class Mark {
    public final short x;
    public final short y;

    public final Terrain tile;

    private final byte index;

    public final short priority;

    public Mark(int x, int y, Terrain tile, int index, int priority) {
        this.x = (short) x;
        this.y = (short) y;
        this.tile = tile;
        // The index is narrowed to a byte, so 128 becomes -128, and getIndex and toNode report
        // -128.
        this.index = (byte) index;
        this.priority = (short) priority;
    }

    /**
     * Writes the marks as child nodes of a new XML node with the tag "MLS" below the parent.
     *
     * @param marks  to be stored as sequence into a XML node.
     * @param parent to be used for the XML node to store the marks in as child nodes.
     */
    public static void writeAll(Vector<Mark> marks, XmlNode parent) {
        XmlNode node = new XmlNode("MLS", parent, null);

        for (int index = 0; index < marks.size(); index++) {
            node.addChild(marks.get(index).toNode());
        }
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Stores the object and all data of this object to a XML node using the node tag "ML".
     *
     * @return the XML node that was created for the object and all data.
     */
    public XmlNode toNode() {
        XmlNode result = new XmlNode("ML", null, null);

        result.setAttribute("X", Integer.toString(this.x));
        result.setAttribute("Y", Integer.toString(this.y));
        result.setAttribute("T", this.tile.code);
        result.setAttribute("I", Integer.toString(this.index));
        result.setAttribute("P", Integer.toString(this.priority));

        return result;
    }
}
