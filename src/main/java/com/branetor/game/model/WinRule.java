/*
 * A victory rule, a point value plus a win type, stored under the PWD key with attributes W and
 * WT.
 */
package com.branetor.game.model;

import com.branetor.util.basic.IntParser;
import com.branetor.xml.KeyValueStore;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

public class WinRule {
    public final int winPoints;
    public final WinType winType;

    public WinRule(int pw, WinType wt) {
        this.winPoints = pw;
        this.winType = wt;
    }

    /**
     * Parses the stored PWD value directly; any parse failure is printed and yields null.
     */
    public static WinRule read(KeyValueStore kv) {
        String key = "PWD";
        WinRule wr = null;
        try {
            XmlNode xp = XmlNode.parse(kv.readValue(key));
            wr = WinRule.fromPacket(xp);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return wr;
    }

    public static WinRule fromPacket(XmlNode node) {
        int pw = IntParser.parseIntOrZero(node.getAttribute("W"));
        // winType is null when WT matches neither constant's code.
        WinType wt = WinType.fromCode(node.getAttribute("WT"));
        return new WinRule(pw, wt);
    }

    /**
     * Streams the same two attributes that fromPacket reads.
     */
    public void write(TagWriter writer) throws Throwable {
        writer.startTag("PWD");
        writer.writeAttr("W", Integer.toString(this.winPoints));
        writer.writeAttr("WT", this.winType.code);
        writer.endTag();
    }
}
