package com.branetor.commandpanel;

import com.branetor.util.basic.FlagText;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.XmlNode;

/** A button in the command panel. */
public class PanelButton {

    /** Rank of the button, stored as "RK". */
    public int index = 0;

    /** True if the button is shown in the panel. */
    public boolean visible = false;

    /** Command of this button. */
    public final CommandButton command;

    /** Creates a button with given rank and visibility.*/
    public PanelButton(CommandButton command, int rank, boolean isVisible) {
        this.command = command;
        this.index = rank;
        this.visible = isVisible;
    }

    /** Reads button properties from given node. */
    public PanelButton(XmlNode node) {
        this.command = CommandButton.fromCode(node.getAttribute("CS"));
        // The attribute names read here must match the ones writeTo writes, or a saved button will
        // not read back into the same command, rank and visibility.
        this.index = IntParser.parseIntOrZero(node.getAttribute("RK"));
        this.visible = FlagText.isTrue(node.getAttribute("U"));
    }

    /** Returns CPB node for this button. */
    public XmlNode serialize() {
        XmlNode buttonNode = new XmlNode("CPB", null, null);
        writeTo(buttonNode);
        return buttonNode;
    }

    /** Writes properties to given node. */
    protected void writeTo(XmlNode node) {
        // Writes the same three attributes the node constructor reads, so renaming one here breaks
        // reading of saved panels.
        node.setAttribute("RK", Integer.toString(this.index));
        node.setAttribute("U", FlagText.toText(this.visible));
        node.setAttribute("CS",this.command.code);
    }

}
