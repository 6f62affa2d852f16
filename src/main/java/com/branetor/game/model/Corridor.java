/*
 * Holds one battle between an ally (attacking) and an enemy (defending) side: their positions,
 * unit types, order values, names, unit limits, supply figures, the battle kind and a list of
 * damage entries. The same state travels three ways: the XmlNode constructor and read rebuild it
 * from a node, toPacket builds a node tree, and write streams the same tags through a TagWriter.
 * Attribute keys and tag names must stay identical across all three so that a written corridor
 * reads back. copy gives an independent instance whose points and damage entries are fresh
 * objects.
 */
package com.branetor.game.model;

import com.branetor.game.movement.Point;
import com.branetor.game.movement.Side;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.KeyValueStore;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

import java.util.Vector;

public class Corridor {
    public final Point position;
    public final Point targetPosition;
    public final UnitType allyType;
    public UnitType bombType;
    public final UnitType enemyType;
    public Side terrain;
    public final int allyOrigin;
    public final int enemyOrigin;
    /**
     * Serialized as CH children under a CHS tag; entry order is kept by reading, writing and
     * copying.
     */
    public Vector<DamageEntry> checks;
    public int allyUnitLimit;
    public int enemyUnitLimit;
    public int allySupply;
    public int enemySupply;
    public String allyName;
    public String enemyName;
    public AttackAction battleType;

    /**
     * bombType always starts as NONE here and the limits and supply values as zero; callers set
     * them afterwards, as copy does.
     */
    public Corridor(Side side, Point lc, Point lm, UnitType attack_type, UnitType defence_type, int attack_order, int defence_order, String attacker_name, String defender_name, AttackAction bt) {
        this.bombType = UnitType.NONE;
        this.checks = new Vector<>();
        this.allyUnitLimit = 0;
        this.enemyUnitLimit = 0;
        this.allySupply = 0;
        this.enemySupply = 0;
        this.terrain = side;
        this.position = lc;
        this.targetPosition = lm;
        this.allyType = attack_type;
        this.enemyType = defence_type;
        this.allyOrigin = attack_order;
        this.enemyOrigin = defence_order;
        this.allyName = attacker_name;
        this.enemyName = defender_name;
        this.battleType = bt;
    }
    public Corridor(XmlNode element) {
        this.bombType = UnitType.NONE;
        this.checks = new Vector<>();
        this.allyUnitLimit = 0;
        this.enemyUnitLimit = 0;
        this.allySupply = 0;
        this.enemySupply = 0;
        this.terrain = Side.fromCode(element.getAttribute("W"));
        this.position = new Point(IntParser.parseIntOrZero(element.getAttribute("ALX")), IntParser.parseIntOrZero(element.getAttribute("ALY")));
        this.targetPosition = new Point(IntParser.parseIntOrZero(element.getAttribute("DLX")), IntParser.parseIntOrZero(element.getAttribute("DLY")));
        this.allyType = UnitType.fromCode(element.getAttribute("AUT"));
        this.enemyType = UnitType.fromCode(element.getAttribute("DUT"));
        // If fromCode gives null, bombType falls back to NONE, so toPacket and write can still
        // read its code.
        this.bombType = UnitType.fromCode(element.getAttribute("BMT"));
        if (this.bombType == null) {
            this.bombType = UnitType.NONE;
        }

        this.allyOrigin = IntParser.parseIntOrZero(element.getAttribute("AO"));
        this.enemyOrigin = IntParser.parseIntOrZero(element.getAttribute("DO"));
        // The AN and DN children are read without a presence check, as the CHS child is below.
        this.allyName = element.getChild("AN").getText();
        this.enemyName = element.getChild("DN").getText();
        // Unlike bombType, battleType gets no fallback: AttackAction.fromCode returns null for an
        // unmatched BT code and that null is stored.
        this.battleType = AttackAction.fromCode(element.getAttribute("BT"));
        this.allyUnitLimit = IntParser.parseIntOrZero(element.getAttribute("AUL"));
        this.enemyUnitLimit = IntParser.parseIntOrZero(element.getAttribute("DUL"));
        // allySupply comes from DSP and enemySupply from DEP; toPacket and write use the same
        // pairing, so both values round-trip.
        this.allySupply = IntParser.parseIntOrZero(element.getAttribute("DSP"));
        this.enemySupply = IntParser.parseIntOrZero(element.getAttribute("DEP"));
        XmlNode elements = element.getChild("CHS");

        // Each child of CHS becomes one DamageEntry, appended in document order.
        for(int i = 0; i < elements.getChildren().size(); ++i) {
            DamageEntry entry = DamageEntry.fromPacket(elements.getChildren().get(i));
            this.checks.add(entry);
        }
    }

    /**
     * kv.load runs outside the try, so its failures propagate; a failure while parsing the CR
     * value or building the corridor is printed and null is returned.
     */
    public static Corridor read(KeyValueStore kv) {
        String key = "CR";
        kv.load(key);
        Corridor bm = null;
        try {
            XmlNode xp = XmlNode.parse(kv.readValue(key));
            bm = new Corridor(xp);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bm;
    }

    public XmlNode toPacket() {
        // Builds a detached CR node carrying every field, with each damage entry adding its own CH
        // node under CHS.
        XmlNode r = new XmlNode("CR", null, null);
        r.setAttribute("W", this.terrain.code);
        r.setAttribute("ALX", Integer.toString(this.position.x));
        r.setAttribute("ALY", Integer.toString(this.position.y));
        r.setAttribute("DLX", Integer.toString(this.targetPosition.x));
        r.setAttribute("DLY", Integer.toString(this.targetPosition.y));
        r.setAttribute("AO", Integer.toString(this.allyOrigin));
        r.setAttribute("DO", Integer.toString(this.enemyOrigin));
        r.setAttribute("BT", this.battleType.code);
        r.setAttribute("AUL", Integer.toString(this.allyUnitLimit));
        r.setAttribute("DUL", Integer.toString(this.enemyUnitLimit));
        r.setAttribute("DSP", Integer.toString(this.allySupply));
        r.setAttribute("DEP", Integer.toString(this.enemySupply));
        r.setAttribute("AUT", this.allyType.code);
        r.setAttribute("DUT", this.enemyType.code);
        r.setAttribute("BMT", this.bombType.code);
        // the child nodes attach themselves to r
        new XmlNode("AN", r, XmlNode.cdata(this.allyName));
        new XmlNode("DN", r, XmlNode.cdata(this.enemyName));
        XmlNode elements = new XmlNode("CHS", r, null);
        for(int i = 0; i < this.checks.size(); ++i) {
            elements.addChild(this.checks.get(i).toPacket());
        }
        return r;
    }

    /**
     * Streams the same attributes in the same order as toPacket, followed by the AN, DN and CHS
     * elements.
     */
    public void write(TagWriter writer) throws Throwable {
        writer.startTag("CR");
        writer.writeAttr("W", this.terrain.code);
        writer.writeAttr("ALX", Integer.toString(this.position.x));
        writer.writeAttr("ALY", Integer.toString(this.position.y));
        writer.writeAttr("DLX", Integer.toString(this.targetPosition.x));
        writer.writeAttr("DLY", Integer.toString(this.targetPosition.y));
        writer.writeAttr("AO", Integer.toString(this.allyOrigin));
        writer.writeAttr("DO", Integer.toString(this.enemyOrigin));
        writer.writeAttr("BT", this.battleType.code);
        writer.writeAttr("AUL", Integer.toString(this.allyUnitLimit));
        writer.writeAttr("DUL", Integer.toString(this.enemyUnitLimit));
        writer.writeAttr("DSP", Integer.toString(this.allySupply));
        writer.writeAttr("DEP", Integer.toString(this.enemySupply));
        writer.writeAttr("AUT", this.allyType.code);
        writer.writeAttr("DUT", this.enemyType.code);
        writer.writeAttr("BMT", this.bombType.code);
        writer.writeElement("AN", this.allyName);
        writer.writeElement("DN", this.enemyName);
        // CHS stays open while each entry writes its own CH tag inside it.
        writer.startTag("CHS");
        for(int i = 0; i < this.checks.size(); ++i) {
            this.checks.get(i).write(writer);
        }
        // one call for the CHS tag, one for the CR tag
        writer.endTag();
        writer.endTag();
    }

    /**
     * Points and damage entries are copied, while names and enum values are shared, which is
     * harmless because strings and enum constants are immutable; limits, supply and bombType are
     * set afterwards because the constructor resets them to defaults.
     */
    public Corridor copy() {
        Corridor t = new Corridor(this.terrain, this.position.copy(), this.targetPosition.copy(), this.allyType, this.enemyType, this.allyOrigin, this.enemyOrigin, this.allyName, this.enemyName, this.battleType);
        t.allyUnitLimit = this.allyUnitLimit;
        t.enemyUnitLimit = this.enemyUnitLimit;
        t.allySupply = this.allySupply;
        t.enemySupply = this.enemySupply;
        t.bombType = this.bombType;
        for(int i = 0; i < this.checks.size(); ++i) {
            t.checks.add(this.checks.get(i).copy());
        }
        return t;
    }
}
