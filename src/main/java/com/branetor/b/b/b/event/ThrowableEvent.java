package com.branetor.b.b.b.event;

import com.branetor.xml.XmlNode;

/** 
 * An event emitted when a Throwable occurs
 * <p>
 * Contains the throwable thrown
 */
public class ThrowableEvent extends GameEvent
{
	//----------------------------------------------------------------------------------------------------------------------
	/* The thrown throwable */
	public final Throwable cause;
	
	//----------------------------------------------------------------------------------------------------------------------
	/**
	 * ThrowableEvent constructor
	 * 
	 * @param t The thrown throwable
	 */
	public ThrowableEvent(Throwable t)
	{
		// The position is always fixed at -2 here, and copyAt overrides it afterwards.
		super(EventType.THROWABLE_EVENT, -2);
		this.cause = t;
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
		ThrowableEvent ret = new ThrowableEvent(this.cause);
		// The constructor forces -2, so the new position has to be assigned after construction.
		// The copy shares the same cause object.
		ret.position = newSize;
		return ret;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	/**
	 * Writes the event to an XmlNode, with the throwable's message or "NULL"
	 * 
	 * @return An XmlNode containing the event's data
	 */
	@Override
	public XmlNode toNode()
	{
		XmlNode ret = super.createBaseNode();
		// cause must not be null. A null message becomes "NULL", so MSG always has text, though a
		// message that is literally "NULL" looks the same.
		String text = this.cause.getMessage();
		if (text == null)
		{
			text = "NULL";
		}
		new XmlNode("MSG", ret, text);
		return ret;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
}
