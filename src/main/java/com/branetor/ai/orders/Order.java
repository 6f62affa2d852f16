/*
 * Represents one army's AI order. It holds a type, the piece it is assigned to, and a UnitState of
 * positions and ids, all keyed by a final army id. read and write map these to and from an AORD
 * XML element with short attribute keys. copy and copyFrom move contents between Order objects,
 * and the id is never changed.
 */
package com.branetor.ai.orders;

import com.branetor.util.basic.IntParser;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

public class Order {
    /**
     * A new order starts as ARD_NONE, so OrderBook files it in the NONE list.
     */
    public OrderType type = OrderType.ARD_NONE;
    /**
     * -1 means no piece; OrderBook.detachPiece sets orders back to this value.
     */
    public int pieceIndex = -1;
    public final UnitState state = new UnitState();
    public final int id;

    public Order(int id) {
        this.id = id;
    }

    /**
     * Coordinates are narrowed to short, so parsed values outside -32768..32767 wrap; for example,
     * 40000 becomes -25536.
     */
    public static Order read(XmlNode node) {
        int id = IntParser.parseIntOrZero(node.getAttribute("GID"));

        Order o = new Order(id);

        // fromCode returns null for a missing or unknown OT, so after read the type can be null,
        // unlike the ARD_NONE default.
        o.type = OrderType.fromCode(node.getAttribute("OT"));
        o.pieceIndex = IntParser.parseIntOrZero(node.getAttribute("PIDX"));
        o.state.position.x = (short) IntParser.parseIntOrZero(node.getAttribute("LX"));
        o.state.position.y = (short) IntParser.parseIntOrZero(node.getAttribute("LY"));

        o.state.moves.destination.x = (short) IntParser.parseIntOrZero(node.getAttribute("DFX"));
        o.state.moves.destination.y = (short) IntParser.parseIntOrZero(node.getAttribute("DFY"));
        o.state.moves.origin.x = (short) IntParser.parseIntOrZero(node.getAttribute("DIX"));
        o.state.moves.origin.y = (short) IntParser.parseIntOrZero(node.getAttribute("DIY"));

        o.state.route.position.x = (short) IntParser.parseIntOrZero(node.getAttribute("TIX"));
        o.state.route.position.y = (short) IntParser.parseIntOrZero(node.getAttribute("TIY"));
        o.state.route.index = IntParser.parseIntOrZero(node.getAttribute("TCGID"));

        o.state.projectId = IntParser.parseIntOrZero(node.getAttribute("UGID"));

        o.state.secondaryId = IntParser.parseIntOrZero(node.getAttribute("CGID"));

        return o;
    }

    /**
     * The copy keeps the same id but gets its own UnitState, filled through UnitState.copyFrom.
     * copyExploreOrders uses this to hand out snapshots.
     */
    public Order copy() {
        Order copy = new Order(this.id);

        copy.type = this.type;
        copy.pieceIndex = this.pieceIndex;

        copy.state.copyFrom(state);

        return copy;
    }

    /**
     * id is final and keeps its value; only type, piece and state are taken over. OrderBook.update
     * calls this after refiling the order under the new type.
     */
    public void copyFrom(Order order) {
        this.type = order.type;
        this.pieceIndex = order.pieceIndex;
        this.state.copyFrom(order.state);
    }

    public void write(TagWriter writer) throws Throwable {
        writer.startTag("AORD");
        writer.writeAttr("GID", Integer.toString(id));
        writer.writeAttr("OT", type.code);
        writer.writeAttr("PIDX", Integer.toString(pieceIndex));

        writer.writeAttr("LX", Integer.toString(state.position.x));
        writer.writeAttr("LY", Integer.toString(state.position.y));

        writer.writeAttr("DFX", Integer.toString(state.moves.destination.x));
        writer.writeAttr("DFY", Integer.toString(state.moves.destination.y));
        writer.writeAttr("DIX", Integer.toString(state.moves.origin.x));
        writer.writeAttr("DIY", Integer.toString(state.moves.origin.y));
        writer.writeAttr("TIX", Integer.toString(state.route.position.x));
        writer.writeAttr("TIY", Integer.toString(state.route.position.y));
        writer.writeAttr("TCGID", Integer.toString(state.route.index));
        writer.writeAttr("UGID", Integer.toString(state.projectId));
        writer.writeAttr("CGID", Integer.toString(state.secondaryId));
        writer.endTag();
    }

    /**
     * Resets only the state; type, pieceIndex and id keep their values.
     */
    public void reset() {
        state.reset();
    }
}
