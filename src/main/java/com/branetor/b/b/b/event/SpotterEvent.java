package com.branetor.b.b.b.event;

import com.branetor.game.model.UnitType;
import com.branetor.xml.XmlNode;

/** 
 * The event emitted by a spotter
 */
public class SpotterEvent extends GameEvent
{
	//----------------------------------------------------------------------------------------------------------------------
	/* The group id */
	public final int groupId;
	
	/* The unit type */
	public final UnitType unitType;
	
	//----------------------------------------------------------------------------------------------------------------------
	/**
	 * SpotterEvent constructor
	 * 
	 * @param position The position of the event
	 * @param groupId The group id
	 * @param unitType The unit type
	 */
	public SpotterEvent(int position, int groupId, UnitType unitType)
	{
		super(EventType.SPOTTER, position);
		this.groupId = groupId;
		this.unitType = unitType;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	/**
	 * This event is not copied
	 * 
	 * @param newSize The position of the copy
	 * @return null
	 */
	@Override
	public GameEvent copyAt(int newSize)
	{
		// Returns null, so this event is never carried into a copy. Any caller of copyAt must
		// expect null from this type.
		return null;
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
		// The group id is written as decimal text under GID.
		ret.setAttribute("GID", Integer.toString(groupId));
		// unitType must not be null. The constructor accepts null, but it fails here.
		ret.setAttribute("UT", unitType.code);
		return ret;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
}
