/*
 * Pairs a side with a damage amount and moves it in and out of a CH element, using the RW and DAM
 * attributes in the node form, the streamed form and reading alike.
 */
package com.branetor.game.model;

import com.branetor.game.movement.Side;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

public class DamageEntry {
    public final Side terrain;
    public final int damage;
    public DamageEntry(Side side, int damage) {
        this.terrain = side;
        this.damage = damage;
    }

    /**
     * The element's name is not checked; any node carrying RW and DAM is accepted.
     */
    public static DamageEntry fromPacket(XmlNode element) {
        Side side = Side.fromCode(element.getAttribute("RW"));
        int i = IntParser.parseIntOrZero(element.getAttribute("DAM"));
        return new DamageEntry(side, i);
    }

    public XmlNode toPacket() {
        XmlNode element = new XmlNode("CH", null, null);
        element.setAttribute("RW", this.terrain.code);
        element.setAttribute("DAM", Integer.toString(this.damage));
        return element;
    }

    public void write(TagWriter writer) throws Throwable {
        writer.startTag("CH");
        writer.writeAttr("RW", this.terrain.code);
        writer.writeAttr("DAM", Integer.toString(this.damage));
        writer.endTag();
    }

    /**
     * Both fields are final and the side is shared, so the copy is equal in value.
     */
    public DamageEntry copy() {
        return new DamageEntry(this.terrain, this.damage);
    }
}
