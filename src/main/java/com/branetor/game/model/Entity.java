/*
 * Base type for map objects with a kind, an owning unit type, a position, a group id and an
 * ordinal. It is built from plain values or from an XML node's X, Y, GID and O attributes, and
 * save writes these fields back as a GOT tag with any subclass content added by writeExtras.
 */
package com.branetor.game.model;

import com.branetor.util.basic.IntParser;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

public abstract class Entity {
    public final ObjectKind kind;

    public UnitType unitType;

    /**
     * Position and ordinal are narrowed to short, so an int outside -32768..32767 wraps; for
     * example, 40000 becomes -25536.
     */
    public short x, y;
    public final int groupId;

    public short ordinal;

    public Entity(ObjectKind kind, UnitType owner, int x, int y, int groupId,
            int ordinal) {
        this.kind = kind;
        this.unitType = owner;
        this.x = (short) x;
        this.y = (short) y;
        this.groupId = groupId;
        this.ordinal = (short) ordinal;
    }

    /**
     * Kind and owner come from the caller, because this constructor does not read the OBJ and UT
     * attributes that writeFields writes.
     */
    public Entity(ObjectKind kind, UnitType owner, XmlNode node) {
        this.kind = kind;
        this.unitType = owner;

        this.x = (short) IntParser.parseIntOrZero(node.getAttribute("X"));
        this.y = (short) IntParser.parseIntOrZero(node.getAttribute("Y"));
        this.groupId = IntParser.parseIntOrZero(node.getAttribute("GID"));

        this.ordinal =
                (short) IntParser.parseIntOrZero(node.getAttribute("O"));
    }

    public void writeFields(TagWriter writer) throws Throwable {
        writer.writeAttr("OBJ", this.kind.code);
        writer.writeAttr("UT", this.unitType.code);
        writer.writeAttr("X", Integer.toString(x));
        writer.writeAttr("Y", Integer.toString(y));
        writer.writeAttr("GID", Integer.toString(groupId));
        writer.writeAttr("O", Integer.toString(ordinal));
    }

    /**
     * Empty hook that runs after writeFields inside the same GOT tag, so a subclass can add its
     * own content.
     */
    public void writeExtras(TagWriter writer) throws Throwable {
    }

    public void save(TagWriter writer) throws Throwable {
        writer.startTag("GOT");

        writeFields(writer);
        writeExtras(writer);

        writer.endTag();
    }
}
