/*
 * Holds one player entry of a game setup: player id, type, label, name, two-tone color and two
 * handicaps. fromNode and toNode map it to and from a PLY XML node, with six integer attributes
 * for the top and bottom RGB channels and the type and handicaps stored by their enum codes.
 * copyFrom overwrites every field except slotId and writes the color into the existing
 * TwoToneColor object.
 */
package com.branetor.game.setup;

import com.branetor.game.model.TwoToneColor;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.XmlNode;

public class PlayerSlot {

	//////////////////////////////////////////////
	// Members
	//////////////////////////////////////////////

	public final int slotId;
	/**
	 * Serialized as PID; GameSetup sets it to the list position when it creates placeholder slots.
	 */
	public int playerId;
	public PlayerType type;
	private String label;
	private String playerName;
	public TwoToneColor color;
	public Handicap humanHandicap;
	public Handicap challengeHandicap;

	//////////////////////////////////////////////
	// Settings update methods
	//////////////////////////////////////////////

	public static PlayerSlot fromNode(XmlNode playerNode) {
		// Integer.valueOf throws NumberFormatException on a missing or non-numeric PID, while an
		// unknown TYP gives a null type instead of an error.
		int id = Integer.valueOf(playerNode.getAttribute("PID"));
		PlayerType type = PlayerType.fromCode(playerNode.getAttribute("TYP"));
		String label = playerNode.findText("MRC");
		String name = playerNode.findText("PN");

		// Colors
		int topR = IntParser.parseIntOrZero(playerNode.getAttribute("TR"));
		int topG = IntParser.parseIntOrZero(playerNode.getAttribute("TG"));
		int topB = IntParser.parseIntOrZero(playerNode.getAttribute("TB"));
		int botR = IntParser.parseIntOrZero(playerNode.getAttribute("BR"));
		int botG = IntParser.parseIntOrZero(playerNode.getAttribute("BG"));
		int botB = IntParser.parseIntOrZero(playerNode.getAttribute("BB"));
		// The top tone takes TR, TG and TB and the bottom tone BR, BG and BB, matching the topRed
		// through bottomBlue fields that toNode writes.
		TwoToneColor col = new TwoToneColor(topR, topG, topB, botR, botG, botB);

		// Handicaps
		Handicap human = Handicap.fromCode(playerNode.getAttribute("PHC"));
		// An absent or unknown PHC or CHC code makes Handicap.fromCode return null, which is
		// stored as is.
		Handicap ai = Handicap.fromCode(playerNode.getAttribute("CHC"));

		// The parsed PID becomes playerId; slotId is not read from XML.
		PlayerSlot slot = new PlayerSlot(id, type, label, name, col, human, ai);
		return slot;
	}

	public XmlNode toNode() {
		// Writes every attribute and child that fromNode reads, so a slot survives a round trip
		// with the same id, type, texts, color channels and handicaps.
		XmlNode n = new XmlNode("PLY", null, null);
		n.setAttribute("PID", Integer.toString(this.playerId));
		// type, humanHandicap and challengeHandicap must be non-null here because their codes are
		// read directly.
		n.setAttribute("TYP", this.type.code);

		new XmlNode("MRC", n, this.label);
		new XmlNode("PN", n, this.playerName);

		// Color
		n.setAttribute("TR", Integer.toString(this.color.topRed));
		n.setAttribute("TG", Integer.toString(this.color.topGreen));
		n.setAttribute("TB", Integer.toString(this.color.topBlue));
		n.setAttribute("BR", Integer.toString(this.color.bottomRed));
		n.setAttribute("BG", Integer.toString(this.color.bottomGreen));
		n.setAttribute("BB", Integer.toString(this.color.bottomBlue));

		// Handicaps
		n.setAttribute("PHC", this.humanHandicap.code);
		n.setAttribute("CHC", this.challengeHandicap.code);

		return n;
	}

	public void copyFrom(PlayerSlot src) {
		this.playerId = src.playerId;
		this.type = src.type;
		this.label = src.label;
		this.playerName = src.playerName;
		// Keeps this slot's own TwoToneColor object and passes it the source color through set,
		// unlike the other fields, which are assigned directly.
		this.color.set(src.color);
		this.humanHandicap = src.humanHandicap;
		this.challengeHandicap = src.challengeHandicap;
	}

	//////////////////////////////////////////////
	// Update methods
	//////////////////////////////////////////////

	public void setLabel(String name) {
		this.label = name;
	}

	public void setName(String name) {
		this.playerName = name;
	}

	//////////////////////////////////////////////
	// Getter methods
	//////////////////////////////////////////////

	public PlayerType getType() {
		return this.type;
	}

	public TwoToneColor getColor() {
		return this.color;
	}

	public Handicap getHumanHandicap() {
		return this.humanHandicap;
	}

	public Handicap getChallengeHandicap() {
		return this.challengeHandicap;
	}

	public String getLabel() {
		return this.label;
	}

	public String getName() {
		return this.playerName;
	}

	//////////////////////////////////////////////
	// Constructor
	//////////////////////////////////////////////

	public PlayerSlot(int id,
			PlayerType type,
			String playerLabel,
			String playerName,
			TwoToneColor color,
			Handicap ptrp,
			Handicap ctrp) {
		// slotId is set to -1 for every instance, and the id argument goes to playerId; arguments
		// are stored as given, with ptrp becoming the human handicap and ctrp the challenge
		// handicap.
		this.slotId = -1;
		this.playerId = id;
		this.type = type;
		this.label = playerLabel;
		this.playerName = playerName;
		this.color = color;
		this.humanHandicap = ptrp;
		this.challengeHandicap = ctrp;
	}

}
