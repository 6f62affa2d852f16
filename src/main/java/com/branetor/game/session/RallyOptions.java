/*
 * Two RevealMode choices kept in GameSettings and saved as an "RBO" node whose RC and P attributes
 * hold the modes' codes.
 */
package com.branetor.game.session;

import com.branetor.xml.XmlNode;

public class RallyOptions {
    public RevealMode recallMode;
    public RevealMode passiveMode;

    public RallyOptions(RevealMode recall, RevealMode passive) {
        recallMode = RevealMode.NEVER;
        passiveMode = RevealMode.NEVER;
        recallMode = recall;
        passiveMode = passive;
    }

    /**
     * A missing or unknown code reads back as SKIPPED, through RevealMode.fromCode.
     */
    public static RallyOptions load(XmlNode node) {
        RevealMode recall = RevealMode.fromCode(node.getAttribute("RC"));
        RevealMode passive = RevealMode.fromCode(node.getAttribute("P"));
        return new RallyOptions(recall, passive);
    }

    /**
     * Returns a new holder with the same two enum constants.
     */
    public RallyOptions copy() {
        return new RallyOptions(recallMode, passiveMode);
    }

    public XmlNode toDocument() {
        XmlNode node = new XmlNode("RBO", null, null);
        node.setAttribute("RC", recallMode.code);
        node.setAttribute("P", passiveMode.code);
        return node;
    }
}
