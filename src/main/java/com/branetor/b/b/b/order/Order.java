package com.branetor.b.b.b.order;

import com.branetor.game.movement.Point;
import com.branetor.util.basic.FlagText;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

import java.util.Vector;

/**
 * Generic unit order
 */
public class Order
{
	//----------------------------------------------------------------------------------------------------------------------
	/** An instance of NO_ORDER */
	public static final Order DEFAULT = new Order(OrderType.ORD_NO_ORDER);
	
	/** The distance, written only when not 8 */
	public int distance = 8;
	/** Whether the order is flagged */
	public boolean flagged = false;
	/** The x and y location, written only when either is not 8 */
	public int xLocation = 8, yLocation = 8;
	/** The locations */
	public Vector<Point> locations;
	/** The command limit */
	public int commandLimit = 0;
	/** The unit group id, -1 if none */
	public int unitGroupId = -1;
	
	/** The order type */
	public final OrderType orderType;
	
	//----------------------------------------------------------------------------------------------------------------------
	/**
	 * Order constructor
	 * 
	 * @param ordType The order type
	 */
	public Order(OrderType ordType)
	{
		super();
		
		// locations is never null after construction, so the loops below need no null check.
		this.locations = new Vector<Point>();
		this.orderType = ordType;
	}
	
	/**
	 * Parses an order from a message
	 * 
	 * @param ordMsg The order packet
	 * @return The order
	 */
	public static Order parse(XmlNode ordMsg)
	{
		// fromCode returns null for a missing or unknown TY, leaving orderType null. toMessage and
		// writeFields then fail when they read orderType.code.
		OrderType orderType = OrderType.fromCode(ordMsg.getAttribute("TY"));
		
		Order ret = new Order(orderType);
		String sVal = null;
		
		//Load the distance
		sVal = ordMsg.getAttribute("DR");
		// A missing DR, XL, YL or UGID keeps the constructor defaults (8, 8, 8 and -1), matching
		// what the writers omit.
		if(sVal != null)
		{
			ret.distance = IntParser.parseIntOrZero(sVal);
		}
		//Load if the order is flagged or not
		ret.flagged = FlagText.isTrue(ordMsg.getAttribute("FL"));
		//Load x location
		sVal = ordMsg.getAttribute("XL");
		if(sVal != null)
		{
			ret.xLocation = IntParser.parseIntOrZero(sVal);
		}
		//Load y location
		sVal = ordMsg.getAttribute("YL");
		if(sVal != null)
		{
			ret.yLocation = IntParser.parseIntOrZero(sVal);
		}
		//Load the unit group id
		sVal = ordMsg.getAttribute("UGID");
		{
			if(sVal != null)
			{
				ret.unitGroupId = IntParser.parseIntOrZero(sVal);
			}
		}
		//Load the number of locations
		int locationCount = IntParser.parseIntOrZero(ordMsg.getAttribute("NLS"));
		
		//Load the command limit
		ret.commandLimit = IntParser.parseIntOrZero(ordMsg.getAttribute("CLI"));
		
		// Reads LOC0 up to LOC(n-1) and stops at the first missing child. So an NLS larger than
		// the actual count only truncates the list, and zero or a negative count reads nothing.
		for (int i = 0; i < locationCount; i++) 
		{
			XmlNode loc = ordMsg.getChild("LOC" + Integer.toString(i));
			if (loc == null)
			{
				break;
			}
			//Create the point
			Point e = new Point(
				IntParser.parseIntOrZero(loc.getAttribute("LX")), 
				IntParser.parseIntOrZero(loc.getAttribute("LY")));
			ret.locations.add(e);
		}
		
		return ret;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	/**
	 * Creates an order packet
	 * 
	 * @return The order packet
	 */
	public XmlNode toMessage()
	{
		XmlNode ret = new XmlNode("ORD", null, null);
		
		//Set the type
		ret.setAttribute("TY", this.orderType.code);
		//Write the distance field
		if(this.distance != 8)
		{
			ret.setAttribute("DR", Integer.toString(this.distance));
		}
		//Write if the order is flagged
		ret.setAttribute("FL", FlagText.toText(this.flagged));

		//Write x and y location
		if(this.xLocation != 8 || this.yLocation != 8)
		{
			ret.setAttribute("XL", Integer.toString(this.xLocation));
			ret.setAttribute("YL", Integer.toString(this.yLocation));
		}
		//Unit group id
		if(this.unitGroupId != -1)
		{
			ret.setAttribute("UGID", Integer.toString(this.unitGroupId));
		}
		
		//Write the number of locations
		ret.setAttribute("NLS", Integer.toString(this.locations.size()));
		//Write the command limit
		ret.setAttribute("CLI", Integer.toString(this.commandLimit));
		
		//Write the locations
		for(int i = 0; i < this.locations.size(); i++)
		{
			Point e1 = this.locations.get(i);
			// Child names are LOC followed by a 0-based index, as parse expects.
			XmlNode loc = new XmlNode("LOC" + Integer.toString(i), ret, null);
			loc.setAttribute("LX", Integer.toString(e1.x));
			loc.setAttribute("LY", Integer.toString(e1.y));
		}
		
		return ret;
	}
	
	/**
	 * Writes the order to a tag writer
	 * 
	 * @param f The writer
	 * @throws Throwable On write errors
	 */
	public void write(TagWriter f) throws Throwable
	{
		// The field attributes come before the LOC tags. writeFields and writeLocations mirror
		// toMessage, so a format change must be made in both places.
		f.startTag("ORD");
		this.writeFields(f);
		this.writeLocations(f);
		f.endTag();
	}
	
	/**
	 * Does a deep copy
	 * 
	 * @return A copy of the order
	 */
	public Order copy()
	{
		//Create a new order
		Order ret = new Order(this.orderType);
		//Copy the primitive values
		ret.distance = this.distance;
		ret.flagged = this.flagged;
		ret.xLocation = this.xLocation;
		ret.yLocation = this.yLocation;
		ret.unitGroupId = this.unitGroupId;
		ret.commandLimit = this.commandLimit;
		//Copy the locations
		for(int i = 0; i < this.locations.size(); i++)
		{
			// Each location is wrapped in a new Point so the copy's list holds separate objects
			// from this order's list.
			ret.locations.add(new Point(this.locations.get(i)));
		}
		
		return ret;
	}

	/**
	 * Writes the order fields to a tag writer
	 * 
	 * @param f The writer
	 * @throws Throwable On write errors
	 */
	public void writeFields(TagWriter f) throws Throwable
	{
		//Set the type
		f.writeAttr("TY", orderType.code);
		//Write the distance field
		if(this.distance != 8)
		{
			f.writeAttr("DR", Integer.toString(this.distance));
		}
		//Write if the order is flagged
		f.writeAttr("FL", FlagText.toText(this.flagged));

		//Write x and y location
		if(this.xLocation != 8 || this.yLocation != 8)
		{
			f.writeAttr("XL", Integer.toString(this.xLocation));
			f.writeAttr("YL", Integer.toString(this.yLocation));
		}
		//Unit group id
		if(this.unitGroupId != -1)
		{
			f.writeAttr("UGID", Integer.toString(this.unitGroupId));
		}
		
		//Write the number of locations
		f.writeAttr("NLS", Integer.toString(this.locations.size()));
		//Write the command limit
		f.writeAttr("CLI", Integer.toString(this.commandLimit));
	}

	/**
	 * Writes the order locations to a tag writer, one tag per location
	 * 
	 * @param f The writer
	 * @throws Throwable On write errors
	 */
	public void writeLocations(TagWriter f) throws Throwable
	{
		//Write the locations
		for(int i = 0; i < this.locations.size(); i++)
		{
			Point e1 = this.locations.get(i);
			f.startTag("LOC" + Integer.toString(i));
			f.writeAttr("LX", Integer.toString(e1.x));
			f.writeAttr("LY", Integer.toString(e1.y));
			f.endTag();
		}
	}
	
	//----------------------------------------------------------------------------------------------------------------------
}
