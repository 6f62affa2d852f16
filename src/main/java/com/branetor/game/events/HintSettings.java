/*
 * Holds two integer map hints, both -1 until set, and converts them to and from an XML node tagged
 * MH that stores them in the WHINT and CHINT attributes.
 */
package com.branetor.game.events;

import com.branetor.xml.XmlNode;

//////////////////////////////////////////////////
// Map Hint Settings
//////////////////////////////////////////////////

public class HintSettings {

	public int winHint = -1;
	public int chanceHint = -1;

	public static HintSettings fromNode(XmlNode hintsNode) {
		// Both attributes must be present and decimal; Integer.parseInt throws
		// NumberFormatException otherwise, so no partially filled object is returned.
		int wh = Integer.parseInt(hintsNode.getAttribute("WHINT"));
		int ch = Integer.parseInt(hintsNode.getAttribute("CHINT"));

		HintSettings hints = new HintSettings();
		hints.winHint = wh;
		hints.chanceHint = ch;

		return hints;
	}

	public XmlNode toNode() {
		// Uses the same tag and attribute names that fromNode reads, so the output parses back to
		// equal values; GameSetup.fromNode looks this child up by the MH tag.
		XmlNode node = new XmlNode("MH", null, null);
		node.setAttribute("WHINT", Integer.toString(this.winHint));
		node.setAttribute("CHINT", Integer.toString(this.chanceHint));

		return node;
	}

	//////////////////////////////////////////////////
	// Settings Update Methods
	//////////////////////////////////////////////////

	public void copyFrom(HintSettings other) {
		this.winHint = other.winHint;
		this.chanceHint = other.chanceHint;
	}

	//////////////////////////////////////////////////
	// Constructor
	//////////////////////////////////////////////////

	public HintSettings() {

	}
}
