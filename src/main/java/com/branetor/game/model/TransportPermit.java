/*
 * Permission for units to move from a start point to an end point on a given map, with separate
 * flags for land, sea and air units. canMove is the check: a unit at the start point with no
 * order, or on sentry or sleep, gets the flag matching its type's domain. The Domain codes serve
 * as attribute keys for the flags, alongside MPID, MPO and the start and end coordinates, in the
 * node form, the streamed form and the read path.
 */
package com.branetor.game.model;

import com.branetor.game.movement.Point;
import com.branetor.b.b.b.order.OrderType;
import com.branetor.util.basic.FlagText;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.KeyValueStore;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

public class TransportPermit {
    public int mapId;
    public final int mapOrder;
    public final Point start;
    public final Point end;
    /**
     * All three flags start false, so a permit built with the four-argument constructor allows
     * nothing until a flag is set.
     */
    public boolean landAllowed = false;
    public boolean seaAllowed = false;
    public boolean airAllowed = false;
    public TransportPermit(int mapId, int mapOrder, Point start, Point end) {
        this.mapId = mapId;
        this.mapOrder = mapOrder;
        // The points are stored as given, not copied; copy is where fresh points are made.
        this.start = start;
        this.end = end;
    }
    public TransportPermit(XmlNode node) {
        this.mapId = IntParser.parseIntOrZero(node.getAttribute("MPID"));
        this.mapOrder = IntParser.parseIntOrZero(node.getAttribute("MPO"));
        this.start = new Point(IntParser.parseIntOrZero(node.getAttribute("SLX")), IntParser.parseIntOrZero(node.getAttribute("SLY")));
        this.end = new Point(IntParser.parseIntOrZero(node.getAttribute("ELX")), IntParser.parseIntOrZero(node.getAttribute("ELY")));
        this.landAllowed = FlagText.isTrue(node.getAttribute(Domain.LAND.code));
        this.seaAllowed = FlagText.isTrue(node.getAttribute(Domain.SEA.code));
        this.airAllowed = FlagText.isTrue(node.getAttribute(Domain.AIR.code));
    }

    /**
     * Loads PMP, then parses and builds; errors after loading are printed and give null.
     */
    public static TransportPermit read(KeyValueStore kv) {
        String key = "PMP";
        kv.load(key);
        TransportPermit pm = null;
        try {
            XmlNode xp = XmlNode.parse(kv.readValue(key));
            pm = new TransportPermit(xp);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return pm;
    }

    public XmlNode toPacket() {
        XmlNode node = new XmlNode("PMP", null, null);
        node.setAttribute(Domain.LAND.code, FlagText.toText(this.landAllowed));
        node.setAttribute(Domain.SEA.code, FlagText.toText(this.seaAllowed));
        node.setAttribute(Domain.AIR.code, FlagText.toText(this.airAllowed));
        node.setAttribute("MPID", Integer.toString(this.mapId));
        node.setAttribute("MPO", Integer.toString(this.mapOrder));
        node.setAttribute("SLX", Integer.toString(this.start.x));
        node.setAttribute("SLY", Integer.toString(this.start.y));
        node.setAttribute("ELX", Integer.toString(this.end.x));
        node.setAttribute("ELY", Integer.toString(this.end.y));
        return node;
    }

    /**
     * Writes the same attributes as toPacket, in the same order, closing the tag with endTag().
     */
    public void write(TagWriter writer) throws Throwable {
        writer.startTag("PMP");
        writer.writeAttr(Domain.LAND.code, FlagText.toText(this.landAllowed));
        writer.writeAttr(Domain.SEA.code, FlagText.toText(this.seaAllowed));
        writer.writeAttr(Domain.AIR.code, FlagText.toText(this.airAllowed));
        writer.writeAttr("MPID", Integer.toString(this.mapId));
        writer.writeAttr("MPO", Integer.toString(this.mapOrder));
        writer.writeAttr("SLX", Integer.toString(this.start.x));
        writer.writeAttr("SLY", Integer.toString(this.start.y));
        writer.writeAttr("ELX", Integer.toString(this.end.x));
        writer.writeAttr("ELY", Integer.toString(this.end.y));
        writer.endTag();
    }

    /**
     * Only the start point is compared and end plays no part; any other order type, or a domain
     * other than the three, gives false. A sea unit on ORD_SENTRY at start with seaAllowed true
     * returns true, while the same unit at any other point returns false.
     */
    public boolean canMove(Point from, OrderType order_type, UnitType unit_type) {
        boolean allow = false;
        if (from.x == this.start.x && from.y == this.start.y) {
            if (order_type == OrderType.ORD_NO_ORDER || order_type == OrderType.ORD_SENTRY || order_type == OrderType.ORD_SLEEP) {
                if (unit_type.stats.domain == Domain.SEA) {
                    allow = this.seaAllowed;
                } else if (unit_type.stats.domain == Domain.LAND) {
                    allow = this.landAllowed;
                } else if (unit_type.stats.domain == Domain.AIR) {
                    allow = this.airAllowed;
                }
            }
        }
        return allow;
    }

    public TransportPermit copy() {
        // Points are copied so the two permits share no Point objects; the flags are set
        // afterwards because the constructor leaves them false.
        TransportPermit ds = new TransportPermit(this.mapId, this.mapOrder, this.start.copy(), this.end.copy());
        ds.airAllowed = this.airAllowed;
        ds.landAllowed = this.landAllowed;
        ds.seaAllowed = this.seaAllowed;
        return ds;
    }
}
