package com.branetor.b.b.b.save;

import com.branetor.b.b.b.order.Order;
import com.branetor.game.model.ObjectKind;
import com.branetor.game.model.UnitType;
import com.branetor.xml.XmlNode;

import java.util.Vector;

/**
 * A {@link Unit} that also keeps the production and training data of a castle.
 */
public class Castle extends Unit {
    /**
     * Only these five fields are written in addition to the unit data; the unit fields come from
     * the constructor below.
     */
    public UnitType primaryTile;
    public UnitType secondaryTile;
    public int trainTurns;
    public int enterFee;
    public int productionAmount;

    /**
     * Constructs an instance of this class.
     *
     * @param model            to be passed to {@link super}.
     * @param tile             to be passed to {@link super}.
     * @param x                to be passed to {@link super}.
     * @param y                to be passed to {@link super}.
     * @param groupId          to be passed to {@link super}.
     * @param order            to be passed to {@link super}.
     * @param name             to be passed to {@link super}.
     * @param childIds         to be passed to {@link super}.
     * @param primaryTile      to be assigned to {@link #primaryTile}.
     * @param secondaryTile    to be assigned to {@link #secondaryTile}.
     * @param trainTurns       to be assigned to {@link #trainTurns}.
     * @param enterFee         to be assigned to {@link #enterFee}.
     * @param productionAmount to be assigned to {@link #productionAmount}.
     * @param turns            to be passed to {@link super}.
     */
    public Castle(ObjectKind model, UnitType tile, int x, int y, int groupId, int order, String name, int[] childIds,
                  UnitType primaryTile, UnitType secondaryTile, int trainTurns, int enterFee, int productionAmount,
                  int turns) {
        // A castle always starts with home id -1 (the same value as Unit.noIndex), no removed rows
        // or columns, zero damage, both flags false and Order.DEFAULT as details.
        super(model, tile, x, y, groupId, order, name, -1, childIds, turns, 0, 0, 0, false, false, Order.DEFAULT);

        this.primaryTile = primaryTile;
        this.secondaryTile = secondaryTile;
        this.trainTurns = trainTurns;
        this.enterFee = enterFee;
        this.productionAmount = productionAmount;
    }

    /**
     * Writes the castles as child nodes of a new XML node with the tag "CCS" below the parent.
     *
     * @param castles to be stored as sequence into a XML node.
     * @param parent  to be used for the XML node to store the castles in as child nodes.
     */
    public static void writeAll(Vector<Castle> castles, XmlNode parent) {
        // Passing the parent attaches the "CCS" node to it, so an empty vector still leaves an
        // empty "CCS" node.
        XmlNode node = new XmlNode("CCS", parent, null);

        for (int index = 0; index < castles.size(); index++) {
            node.addChild(castles.get(index).toNode());
        }
    }

    /**
     * Adds the castle data to the XML node of the unit.
     *
     * @return the object as a XML node.
     */
    @Override
    public XmlNode toNode() {
        // The castle attributes go on the same "GO" node the unit builds, after its child nodes
        // have been added.
        XmlNode result = super.toNode();

        // primaryTile and secondaryTile must be non-null, or this throws.
        result.setAttribute("PR", primaryTile.code);
        result.setAttribute("SP", secondaryTile.code);
        result.setAttribute("TTC", Integer.toString(trainTurns));
        result.setAttribute("EF", Integer.toString(enterFee));
        result.setAttribute("PA", Integer.toString(productionAmount));

        return result;
    }
}
