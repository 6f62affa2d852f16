package com.branetor.b.b.b.event;

import com.branetor.game.model.WinType;
import com.branetor.xml.XmlNode;

/** 
 * The event emitted when a player wins the game
 */
public class PlayerWinEvent extends GameEvent
{
	//----------------------------------------------------------------------------------------------------------------------
	/* The winner */
	public final int winner;
	
	/* The type of win that occurred */
	public final WinType winType;

	//----------------------------------------------------------------------------------------------------------------------
	/**
	 * PlayerWinEvent constructor
	 * 
	 * @param position The position of the event
	 * @param winner Who won
	 * @param winType What type of win occurred
	 */
	public PlayerWinEvent(int position, int winner, WinType winType)
	{
		super(EventType.PLAYERWIN, position);
		this.winner = winner;
		this.winType = winType;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	/**
	 * Produces a copy of this event at the given position
	 * 
	 * @param newSize The position of the copy
	 * @return A new event with this event's data
	 */
	@Override
	public GameEvent copyAt(int newSize)
	{
		// The copy keeps winner and winType and changes only the position.
		return new PlayerWinEvent(newSize, winner, winType);
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	/**
	 * Writes the event to an XmlNode
	 * 
	 * @return An XmlNode containing the event's data
	 */
	@Override
	public XmlNode toNode()
	{
		XmlNode ret = super.createBaseNode();
		// The winner is written as decimal text under W.
		ret.setAttribute("W", Integer.toString(winner));
		// winType must not be null. The constructor accepts null, and the failure then appears
		// here when code is read.
		ret.setAttribute("WT", winType.code);
		return ret;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
}
