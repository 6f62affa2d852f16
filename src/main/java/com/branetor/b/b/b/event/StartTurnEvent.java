package com.branetor.b.b.b.event;

import com.branetor.game.model.Corridor;
import com.branetor.game.model.ReinforcementOrder;
import com.branetor.b.b.b.save.Country;
import com.branetor.b.b.b.save.Unit;
import com.branetor.xml.XmlNode;

import java.util.Vector;

/**
 * Emitted at the start of a turn
 */
public class StartTurnEvent extends GameEvent
{
	//----------------------------------------------------------------------------------------------------------------------
	/* The turn of the event */
	public final int turn;
	
	/* The custom orders as a series of Country objects */
	public Vector<Country> customOrders = null;
	
	/* The spotted units */
	public Vector<Unit> unitSpottings = null;
	
	/* One entry per spotted unit */
	public Vector<PlayerPositionInfo> pcSquads = null;
	
	/* Written as the UBD attribute */
	public int buildDelay = 0;
	
	/* Written as the MG attribute */
	public int messageGroup = 0;
	
	/* The rally routes */
	public Vector<ReinforcementOrder> rallyRoutes = null;
	
	/* The city routes */
	public Vector<Corridor> cityRoutes = null;
	
	//----------------------------------------------------------------------------------------------------------------------
	/**
	 * StartTurnEvent constructor
	 * 
	 * @param position The position of the event
	 * @param turn The turn when the event occurred
	 */
	public StartTurnEvent(int position, int turn)
	{
		// All lists start as null and are created only when something is added. Null means nothing
		// was added.
		super(EventType.STARTTURNEVENT, position);
		this.turn = turn;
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
		ret.setAttribute("T", Integer.toString(turn));
		
		//Write the custom orders
		if (customOrders != null && customOrders.size() > 0)
		{
			XmlNode orders = new XmlNode("COUS", ret, null);
			for (int i = 0; i < customOrders.size(); i++)
			{
				orders.addChild(customOrders.get(i).toNode());
			}
		}
		
		//Write the unit spottings
		if (unitSpottings != null && unitSpottings.size() > 0)
		{
			// The UNS and PCS lists are written only when non-empty. An empty list leaves no
			// element at all.
			Unit.writeList("UNS", unitSpottings, ret);
		}
		
		//Write the spotter positions
		if (pcSquads != null && pcSquads.size() > 0)
		{
			XmlNode scout = new XmlNode("PCS", ret, null);
			for (int i = 0; i < pcSquads.size(); i++)
			{
				scout.addChild(pcSquads.get(i).toNode());
			}
		}
		
		// UBD and MG are always written, as 0 when never set.
		ret.setAttribute("UBD", Integer.toString(buildDelay));
		ret.setAttribute("MG", Integer.toString(messageGroup));
		
		//Write the rally routes
		if (rallyRoutes != null)
		{
			XmlNode xrallies = new XmlNode("RRS", ret, null);
			for (int i = 0; i < rallyRoutes.size(); i++)
			{
				xrallies.addChild(rallyRoutes.get(i).toPacket());
			}
		}
		
		//Write the city routes
		if (cityRoutes != null)
		{
			XmlNode xcorridors = new XmlNode("CRS", ret, null);
			for (int i = 0; i < cityRoutes.size(); i++)
			{
				xcorridors.addChild(cityRoutes.get(i).toPacket());
			}
		}
		
		return ret;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	/**
	 * Adds a custom order
	 * 
	 * @param country The country
	 */
	public void addCustomOrder(Country country)
	{
		if (customOrders == null)
		{
			customOrders = new Vector<Country>();
		}
		customOrders.add(country);
	}

	/**
	 * Adds a spotted unit together with its spotter position info
	 * 
	 * @param unit The spotted unit
	 * @param pcSquad The spotter
	 */
	public void addUnitSpotting(Unit unit, int pcSquad)
	{
		if (unitSpottings == null)
		{
			unitSpottings = new Vector<Unit>();
			// Both lists are created together so they stay index-aligned. Entry i of pcSquads
			// describes entry i of unitSpottings.
			pcSquads = new Vector<PlayerPositionInfo>();
		}
		unitSpottings.add(unit);
		// Adding to unitSpottings directly, instead of through this method, would break the
		// one-to-one pairing. unit.tile.stats must be reachable here.
		pcSquads.add(new PlayerPositionInfo(pcSquad, unit.groupId, unit.tile.stats.domain));
	}
	
	//----------------------------------------------------------------------------------------------------------------------
}
