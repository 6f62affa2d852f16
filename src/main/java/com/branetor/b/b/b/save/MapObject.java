/*
 * Keeps the placement data of a map object and writes it as a parentless "GO" node with one
 * attribute per field, which Unit and its subclasses extend with more attributes and children.
 */
package com.branetor.b.b.b.save;

import com.branetor.game.model.ObjectKind;
import com.branetor.game.model.UnitType;
import com.branetor.game.movement.Point;
import com.branetor.xml.XmlNode;

public class MapObject {
    public final ObjectKind model;
    public final UnitType tile;

    private Point position;

    public final int groupId;

    public short order;

    public MapObject(ObjectKind model, UnitType tile, int x, int y, int groupId, int order) {
        this.model = model;
        this.tile = tile;

        this.position = new Point(x, y);

        this.groupId = groupId;

        // Narrowed to short, so values outside -32768..32767 wrap; 70000 is stored and written as
        // 4464.
        this.order = (short) order;
    }

    /**
     * Creates a XML node for this object.
     *
     * @return the XML node that was created for this object.
     */
    public XmlNode toNode() {
        XmlNode result = new XmlNode("GO", null, null);

        result.setAttribute("OBJ", model.code);
        result.setAttribute("UT", tile.code);
        result.setAttribute("X", Integer.toString(position.x));
        result.setAttribute("Y", Integer.toString(position.y));
        result.setAttribute("GID", Integer.toString(groupId));
        result.setAttribute("O", Integer.toString(order));

        return result;
    }

    /**
     * Mutates the same Point in place and narrows each coordinate to short, so callers holding the
     * result of getPosition see the change.
     */
    public void setPosition(int x, int y) {
        this.position.x = (short) x;
        this.position.y = (short) y;
    }

    public Point getPosition() {
        return this.position;
    }
}
