/*
 * Holds the fixed data of a profile (names, country, piece and icon numbers, castle power,
 * movement values and maximum health) and turns it into a "CUT" XML node. Every field is final and
 * set once by the constructor, so toNode always writes exactly the values given there.
 */
package com.branetor.b.b.b.save;

import com.branetor.util.basic.FlagText;
import com.branetor.xml.XmlNode;

public class Profile {
    public final String country;

    public final String longName;
    public final String shortName;

    public final String lastSeenAt;

    public final int pieceId;

    public final String fullName;

    public final int itemSize;

    public final boolean terrainSet;

    public final int iconPos;

    public final int castlePower;

    public final String moveType;
    public final int moveRange;
    public final int moveSpeed;

    public final int maxHealth;

    /**
     * Seven of the parameters are ints and several sit next to each other, so swapped arguments
     * compile without error; call sites must follow this exact order.
     */
    public Profile(String country, String longName, String shortName, String lastSeenAt, int pieceId, String fullName, int itemSize,
                   boolean terrainSet, int iconPos, int castlePower, String moveType, int moveRange, int moveSpeed, int maxHealth) {
        this.country = country;

        this.longName = longName;
        this.shortName = shortName;

        this.lastSeenAt = lastSeenAt;

        this.pieceId = pieceId;

        this.fullName = fullName;

        this.itemSize = itemSize;

        this.terrainSet = terrainSet;

        this.iconPos = iconPos;

        this.castlePower = castlePower;

        this.moveType = moveType;
        this.moveRange = moveRange;
        this.moveSpeed = moveSpeed;

        this.maxHealth = maxHealth;
    }

    /**
     * Creates a XML node named "CUT" with all the profile data.
     *
     * @return the node that contains the data for the profile.
     */
    public XmlNode toNode() {
        // The node is created without a parent, so the caller must attach it; ints become decimal
        // text and the flag goes through FlagText.
        XmlNode result = new XmlNode("CUT", null, null);

        result.setAttribute("C", this.country);

        // lastSeenAt is written as the raw string, with no parsing or formatting.
        result.setAttribute("LSA", this.lastSeenAt);

        result.setAttribute("PI", Integer.toString(this.pieceId));

        result.setAttribute("ISZ", Integer.toString(this.itemSize));

        result.setAttribute("TRS", FlagText.toText(this.terrainSet));

        result.setAttribute("IP", Integer.toString(this.iconPos));

        result.setAttribute("CP", Integer.toString(this.castlePower));

        result.setAttribute("MVT", this.moveType);
        result.setAttribute("MVR", Integer.toString(this.moveRange));
        result.setAttribute("MVS", Integer.toString(this.moveSpeed));

        result.setAttribute("MXH", Integer.toString(this.maxHealth));

        // The three names go into CDATA child elements rather than attributes, in the order LNM,
        // SNM, FNM.
        new XmlNode("LNM", result, XmlNode.cdata(this.longName));
        new XmlNode("SNM", result, XmlNode.cdata(this.shortName));
        new XmlNode("FNM", result, XmlNode.cdata(this.fullName));

        return result;
    }
}
