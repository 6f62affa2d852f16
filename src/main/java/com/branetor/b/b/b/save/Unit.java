package com.branetor.b.b.b.save;

import com.branetor.b.b.b.order.Order;
import com.branetor.game.model.ObjectKind;
import com.branetor.game.model.UnitType;
import com.branetor.util.basic.FlagText;
import com.branetor.xml.XmlNode;

import java.util.Vector;

/**
 * A map object with a name, home, child ids, turns, damage and an order, written onto the "GO"
 * node of MapObject.
 */
public class Unit extends MapObject {
    /**
     * The value Castle passes as its home id; it is not final.
     */
    public static int noIndex = -1;

    public String name;

    public int homeId;

    public int[] childIds;

    public int turns;

    public short removeRowCount;
    public short removeColCount;

    public short damage;

    public Order details;

    public boolean flagged;
    public boolean selectable;
    /** Client-only: the player picked this unit by hand this turn. Not saved or sent. */
    public boolean manualSelect = false;

    public Unit(ObjectKind model, UnitType tile, int x, int y, int groupId, int order, String name, int homeId, int[] childIds, int turns,
                int rowCount, int colCount, int damage, boolean flagged, boolean selectable, Order details) {
        super(model, tile, x, y, groupId, order);

        this.name = name;

        this.homeId = homeId;

        this.childIds = childIds;

        this.turns = turns;

        // Counts and damage are narrowed to short, so values above 32767 wrap.
        this.removeRowCount = (short) rowCount;
        this.removeColCount = (short) colCount;

        this.damage = (short) damage;

        this.details = details;

        this.flagged = flagged;
        this.selectable = selectable;
    }

    /**
     * Writes the units as child nodes of a new XML node with the given name below the parent.
     *
     * @param name of the list node.
     * @param units list
     * @param parent to be used for the XML node to store the units in as child nodes.
     */
    public static void writeList(String name, Vector<Unit> units, XmlNode parent) {
        XmlNode node = new XmlNode(name, parent, null);
        for (int index = 0; index < units.size(); index++) {
            node.addChild(units.get(index).toNode());
        }
    }

    /**
     * Tells if this object has child nodes.
     *
     * @return {@code true} when this object has child nodes otherwise false.
     */
    public boolean hasChildren() {
        // Null and empty arrays both mean no children.
        return this.childIds != null && this.childIds.length > 0;
    }

    /**
     * Tells if the damage of the unit is at least half of the maximum health of its unit type.
     *
     * @return {@code true} when the current unit damage is greater or equal to the half of the
     * maximum health of the unit otherwise {@code false}.
     */
    public boolean isHeavilyDamaged() {
        // Half the health is rounded up: with maxHealth 9 the threshold is 5, and with 10 it is
        // also 5.
        return this.damage >= (this.tile.stats.maxStrength + 1) / 2;
    }

    public int remainingHealth() {
        // Scales the cost by the share of health left; multiplying first keeps precision. For cost
        // 100, maxHealth 30 and damage 10 this gives 2000 / 30 = 66. A maxHealth of 0 throws
        // ArithmeticException.
        return this.tile.stats.fuel * (this.tile.stats.maxStrength - this.damage) / this.tile.stats.maxStrength;
    }

    @Override
    public XmlNode toNode() {
        XmlNode result = super.toNode();

        result.setAttribute("HO", Integer.toString(this.homeId));

        result.setAttribute("RMVR", Integer.toString(this.removeRowCount));
        result.setAttribute("RMVS", Integer.toString(this.removeColCount));

        result.setAttribute("DMG", Integer.toString(this.damage));

        result.setAttribute("SF", FlagText.toText(this.flagged));
        result.setAttribute("SE", FlagText.toText(this.selectable));

        new XmlNode("NM", result, XmlNode.cdata(this.name));

        // No "CHS" node is written for null or empty child ids, so readers must treat its absence
        // as no children.
        if (this.childIds != null && this.childIds.length > 0) {
            XmlNode subs = new XmlNode("CHS", result, null);
            for (int index1 = 0; index1 < this.childIds.length; index1++) {
                XmlNode item = new XmlNode("CH", subs, null);

                item.setAttribute("GID", Integer.toString(this.childIds[index1]));
            }
        }

        result.setAttribute("TRN", Integer.toString(this.turns));

        // details must be non-null; its message is the last child of the node.
        result.addChild(this.details.toMessage());

        return result;
    }
}
