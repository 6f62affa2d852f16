package com.branetor.b.b.b.event;

import com.branetor.util.basic.FlagText;
import com.branetor.xml.XmlNode;

/**
 * Event emitted when a player is promoted
 * <p>
 * Contains a flag and the player's name
 */
public class PlayerPromoteEvent extends GameEvent
{
	//----------------------------------------------------------------------------------------------------------------------
	/* The player's name */
	public final String playerName;
	
	/* Flag written as the WP attribute */
	public final boolean promoted;
	
	//----------------------------------------------------------------------------------------------------------------------
	/**
	 * PlayerPromoteEvent constructor
	 * 
	 * @param position The position of the event
	 * @param playerName The player's name
	 * @param promoted Flag written as the WP attribute
	 */
	public PlayerPromoteEvent(int position, String playerName, boolean promoted)
	{
		super(EventType.PLAYERPROMOTE, position);
		this.playerName = playerName;
		this.promoted = promoted;
	}
	
	/**
	 * Produces a copy of this event at the given position
	 * 
	 * @param newSize The position of the copy
	 * @return A new event with this event's data
	 */
	@Override
	public GameEvent copyAt(int newSize)
	{
		// The copy keeps the name and the flag and changes only the position.
		return new PlayerPromoteEvent(newSize, playerName, promoted);
	}

	/**
	 * Writes the event to an XmlNode
	 * 
	 * @return An XmlNode containing the event's data
	 */
	@Override
	public XmlNode toNode()
	{
		XmlNode ret = super.createBaseNode();
		// The flag goes out as an attribute, while the name goes out as a child element.
		ret.setAttribute("WP", FlagText.toText(promoted));
		// Passing ret as the parent attaches the PN node to ret, so the new node does not need to
		// be kept.
		new XmlNode("PN", ret, this.playerName);
		return ret;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
}
