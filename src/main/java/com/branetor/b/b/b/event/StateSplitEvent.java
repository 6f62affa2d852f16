package com.branetor.b.b.b.event;

import com.branetor.b.b.b.save.Castle;
import com.branetor.b.b.b.save.Mark;
import com.branetor.b.b.b.save.Unit;
import com.branetor.xml.XmlNode;

import java.util.Vector;

/** 
 * Emitted for a state split
 * <p>
 * The split type selects which list is kept and written
 */
public class StateSplitEvent extends GameEvent
{
	//----------------------------------------------------------------------------------------------------------------------
	/* The split type: "M", "C", "U" or "S" */
	public final String splitType;
	
	/* The id of the split */
	public final long splitId;
	
	/* The fieldId of the split */
	public long fieldId = 0L;
	
	/* Holds move splits */
	public Vector<Mark> moveGroups = null;
	
	/* Holds combat splits */
	public Vector<Castle> combatEvents = null;
	
	/* Holds unit splits */
	public Vector<Unit> unitSplits = null;
	
	/* Holds spell splits */
	public Vector<Unit> spellSplits = null;
	
	//----------------------------------------------------------------------------------------------------------------------
	/**
	 * StateSplitEvent constructor
	 * 
	 * @param splitType see StateSplitEvent.splitType
	 * @param position The position of the event
	 * @param splitId See StateSplitEvent.splitId
	 * @param sequence The sequence of the event
	 */
	public StateSplitEvent(String splitType, int position, long splitId, long sequence)
	{
		super(EventType.STATESPLIT, position);
		this.splitType = splitType;
		this.splitId = splitId;
		this.setSequence(sequence);
		// Exactly one list is created, the one matching splitType. Any other type leaves all four
		// lists null. A null splitType throws here.
		if (this.splitType.compareTo("M") == 0)
		{
			moveGroups = new Vector<Mark>();
		}
		if (this.splitType.compareTo("C") == 0)
		{
			combatEvents = new Vector<Castle>();
		}
		if (this.splitType.compareTo("U") == 0)
		{
			unitSplits = new Vector<Unit>();
		}
		if (this.splitType.compareTo("S") == 0)
		{
			spellSplits = new Vector<Unit>();
		}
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
		return null;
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
		ret.setAttribute("ST", this.splitType);
		ret.setAttribute("SID", Long.toString(this.splitId));
		// FID is always written, as 0 unless setFieldId was called.
		ret.setAttribute("FID", Long.toString(this.fieldId));
		//Write the node's content
		//Movement
		if (this.splitType.compareTo("M") == 0)
		{
			Mark.writeAll(moveGroups, ret);
		}
		//Combat
		else if (this.splitType.compareTo("C") == 0)
		{
			Castle.writeAll(combatEvents, ret);
		}
		//Units
		else if (this.splitType.compareTo("U") == 0)
		{
			// Unit and spell splits use the same writer and differ only in the element name, UNS
			// or SPS.
			Unit.writeList("UNS", unitSplits, ret);
		}
		//Spells
		else if (this.splitType.compareTo("S") == 0)
		{
			Unit.writeList("SPS", spellSplits, ret);
		}
		return ret;
	}
	
	/**
	 * Sets the fieldId
	 * 
	 * @param val The new fieldId
	 */
	public void setFieldId(long val)
	{
		this.fieldId = val;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
}
