/*
 * Describes one configured game: slot, name, description, mode, map size and wrapping, hint
 * settings, view configuration and a list of player slots. fromNode and toNode convert it to and
 * from a GSTUP XML node. copySettings and syncPlayers update another setup in place, copying map
 * settings and player entries. Both constructors leave the player list at six entries, padding
 * with empty None slots, and the full constructor also trims extra entries.
 */
package com.branetor.game.setup;

import com.branetor.game.events.HintSettings;
import com.branetor.game.model.TwoToneColor;
import com.branetor.game.model.ViewConfig;
import com.branetor.util.basic.FlagText;
import com.branetor.xml.XmlNode;

import java.util.Vector;

//////////////////////////////////////////////////
// Game Setup Configuration
//////////////////////////////////////////////////

public class GameSetup {

	//////////////////////////////////////////////
	// Members
	//////////////////////////////////////////////

	// Identity.
	public int slot = -1;

	// Core game configuration.
	public String description;
	public String gameName;
	public GameMode mode;

	// Board Configuration.
	public int mapWidth = 20;
	public int mapHeight = 20;
	public boolean verticalWrap = false;
	public boolean horizontalWrap = false;

	/**
	 * Each setup owns its own HintSettings; copySettings and the full constructor copy values into
	 * it rather than replacing it, so a held reference keeps seeing current values.
	 */
	public HintSettings hints = new HintSettings();

	// Users and player settings.
	public final Vector<PlayerSlot> players;
	public final ViewConfig viewConfig;

	//////////////////////////////////////////////
	// Settings update methods
	//////////////////////////////////////////////

	public static GameSetup fromNode(XmlNode setupNode) {
		// Parse XML node data.
		int slot = Integer.valueOf(setupNode.getAttribute("SLT"));
		String name = setupNode.findText("GNM");
		String desc = setupNode.findText("HP");
		// Integer.valueOf throws NumberFormatException when SLT, MW or MH is missing or
		// non-numeric, and an unknown GT code leaves the mode null.
		int mapWidth = Integer.valueOf(setupNode.getAttribute("MW"));
		int mapHeight = Integer.valueOf(setupNode.getAttribute("MH"));
		// The horizontal flag is read before the vertical one, matching the constructor's
		// parameter order.
		boolean hWrap = FlagText.isTrue(setupNode.getAttribute("HWRP"));
		boolean vWrap = FlagText.isTrue(setupNode.getAttribute("VWRP"));
		GameMode gt = GameMode.fromCode(setupNode.getAttribute("GT"));

		// The MH and VC children are parsed by their own classes; the PS child supplies one
		// PlayerSlot per child node, kept in document order.
		HintSettings hints = HintSettings.fromNode(setupNode.getChild("MH"));
		ViewConfig viewConfig = ViewConfig.fromPacket(setupNode.getChild("VC"));

		Vector<PlayerSlot> players = new Vector<PlayerSlot>();
		Vector<XmlNode> playerNodes = setupNode.getChild("PS").getChildren();

		for (int i = 0; i < playerNodes.size(); i++) {
			XmlNode playerNode = playerNodes.get(i);

			PlayerSlot slot2 = PlayerSlot.fromNode(playerNode);
			players.add(slot2);
		}

		// Construct game configuration from node data.
		GameSetup setup = new GameSetup(slot, desc, name, gt, mapWidth, mapHeight, hWrap, vWrap,
				hints, players, viewConfig);
		// The constructor pads or trims the parsed list to six, so a node with four PLY children
		// yields two extra None slots with ids 4 and 5.
		return setup;
	}

	/**
	 * Copies only map size, wrapping and hint values; dest keeps its own slot, name, description,
	 * mode, players and view configuration.
	 */
	public static void copySettings(GameSetup src, GameSetup dest) {
		dest.mapWidth = src.mapWidth;
		dest.mapHeight = src.mapHeight;
		dest.verticalWrap = src.verticalWrap;
		dest.horizontalWrap = src.horizontalWrap;

		// Hint values are copied into dest's own HintSettings, so dest and src never end up
		// sharing that object.
		dest.hints.copyFrom(src.hints);
	}

	public static void syncPlayers(GameSetup src, GameSetup dest) {

		// First make dest's list as long as src's by appending None placeholders whose id is the
		// current size, or by dropping entries from the end; src with 6 entries and dest with 4
		// gains slots 4 and 5.
		while (src.players.size() > dest.players.size()) {
			PlayerSlot slot = new PlayerSlot(dest.players.size(), PlayerType.P_NONE, "None",
					"No one", TwoToneColor.yellow, Handicap.H_NONE, Handicap.H_NONE);

			dest.players.add(slot);
		}

		while (dest.players.size() > src.players.size()) {
			dest.players.remove(dest.players.size() - 1);
		}

		// Then copy each src entry into the dest entry at the same index, so dest keeps its own
		// PlayerSlot and TwoToneColor objects.
		for (int i = 0; i < src.players.size(); i++) {
			PlayerSlot slotSrc = src.players.get(i);
			PlayerSlot slotDest = dest.players.get(i);

			slotDest.copyFrom(slotSrc);
		}
	}

	public XmlNode toNode() {
		XmlNode setupNode = new XmlNode("GSTUP", null, null);
		setupNode.setAttribute("SLT", Integer.toString(this.slot));

		// Core info.
		new XmlNode("HP", setupNode, this.description);
		new XmlNode("GNM", setupNode, this.gameName);
		// mode must be non-null here because its code is read directly.
		setupNode.setAttribute("GT", this.mode.code);

		// Map setup.
		setupNode.setAttribute("MW", Integer.toString(this.mapWidth));
		setupNode.setAttribute("MH", Integer.toString(this.mapHeight));
		setupNode.setAttribute("VWRP", FlagText.toText(this.verticalWrap));
		setupNode.setAttribute("HWRP", FlagText.toText(this.horizontalWrap));

		// Player settings.
		XmlNode pln = new XmlNode("PS", setupNode, null);
		// Player slots are written in list order under PS, the order fromNode reads them back in.
		for (int i = 0; i < this.players.size(); i++) {
			PlayerSlot pl = this.players.get(i);
			XmlNode p = pl.toNode();
			pln.addChild(p);
		}

		// Settings.
		XmlNode hn = this.hints.toNode();
		setupNode.addChild(hn);

		XmlNode vn = this.viewConfig.toPacket();
		setupNode.addChild(vn);

		// Finish.
		return setupNode;
	}

	/**
	 * Does nothing when no slot has type P_HUMAN.
	 */
	public void setHumanName(String name) {
		PlayerSlot slot = this.getHumanPlayer();
		if (slot != null) {
			slot.setName(name);
		}
	}

	public String getHumanName() {
		PlayerSlot slot = this.getHumanPlayer();
		// Falls back to New Player, the default human name, when there is no human slot.
		String name = (slot != null) ? slot.getName() : "New Player";

		return name;
	}

	/**
	 * Returns the first P_HUMAN slot in list order, or null; any later human slot is never
	 * reached.
	 */
	public PlayerSlot getHumanPlayer() {
		for (int i = 0; i < this.players.size(); i++) {
			PlayerSlot slot = this.players.get(i);
			if (slot.type == PlayerType.P_HUMAN) {
				return slot;
			}
		}

		return null;
	}

	/**
	 * Counts every slot whose type is not P_NONE; for the default roster that is 2, one human and
	 * one expert AI.
	 */
	public int countActivePlayers() {
		int count = 0;
		for (int i = 0; i < this.players.size(); i++) {
			PlayerSlot slot = this.players.get(i);

			if (slot.type != PlayerType.P_NONE) {
				count++;
			}
		}

		return count;
	}

	//////////////////////////////////////////////
	// Constructor
	//////////////////////////////////////////////

	public GameSetup(int slot) {
		// Setup basic identity.
		this.slot = slot;
		this.gameName = "A Game";

		this.viewConfig = new ViewConfig(true, false);

		// Game formatting settings.
		this.mode = GameMode.BASIC;

		// Player settings.
		this.players = new Vector<PlayerSlot>();
		this.description = "Unknown";

		// Default roster: a human in orange at index 0, an expert AI in green at index 1, then
		// four empty slots, each id equal to its list position at creation.
		this.players.add(new PlayerSlot(this.players.size(), PlayerType.P_HUMAN, "Human",
				"New Player", TwoToneColor.orange, Handicap.H_NONE, Handicap.H_NONE));
		this.players.add(new PlayerSlot(this.players.size(), PlayerType.P_AI3, "AI", "AI",
				TwoToneColor.green, Handicap.H_NONE, Handicap.H_NONE));

		this.players.add(new PlayerSlot(this.players.size(), PlayerType.P_NONE, "None", "No one",
				TwoToneColor.blue, Handicap.H_NONE, Handicap.H_NONE));

		this.players.add(new PlayerSlot(this.players.size(), PlayerType.P_NONE, "None", "No one",
				TwoToneColor.amber, Handicap.H_NONE, Handicap.H_NONE));

		this.players.add(new PlayerSlot(this.players.size(), PlayerType.P_NONE, "None", "No one",
				TwoToneColor.purple, Handicap.H_NONE, Handicap.H_NONE));

		this.players.add(new PlayerSlot(this.players.size(), PlayerType.P_NONE, "None", "No one",
				TwoToneColor.yellow, Handicap.H_NONE, Handicap.H_NONE));

		// The roster above already has six entries, so this loop adds nothing unless that roster
		// is shortened.
		final int maxPlayers = 6;
		while (this.players.size() < maxPlayers) {
			this.players.add(new PlayerSlot(this.players.size(), PlayerType.P_NONE, "None",
					"No one", TwoToneColor.yellow, Handicap.H_NONE, Handicap.H_NONE));
		}
	}

	/**
	 * Keeps the given player Vector itself rather than a copy, so the caller's list is padded or
	 * trimmed in place; hints are copied into this setup's own HintSettings.
	 */
	public GameSetup(int slot,
					 String description,
					 String gameName,
					 GameMode gt,
					 int mapWidth,
					 int mapHeight,
					 boolean horizontalWrap,
					 boolean verticalWrap,
					 HintSettings hints,
					 Vector<PlayerSlot> players,
					 ViewConfig viewConfig) {
		// Initialize from provided arguments.
		this.slot = slot;

		this.description = description;
		this.gameName = gameName;
		this.mode = gt;

		this.mapWidth = mapWidth;
		this.mapHeight = mapHeight;
		this.horizontalWrap = horizontalWrap;
		this.verticalWrap = verticalWrap;

		this.viewConfig = viewConfig;

		this.players = players;
		this.hints.copyFrom(hints);

		// Ensure we always have exactly 6 players.
		final int maxPlayers = 6;
		// Padding ids continue from the current size, so three parsed players gain slots 3, 4 and
		// 5; entries beyond six are removed from the end.
		while (this.players.size() < maxPlayers) {
			this.players.add(new PlayerSlot(this.players.size(), PlayerType.P_NONE, "None",
					"No one", TwoToneColor.yellow, Handicap.H_NONE, Handicap.H_NONE));
		}
		while (this.players.size() > maxPlayers) {
			this.players.remove(this.players.size() - 1);
		}
	}
}
