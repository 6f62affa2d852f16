/*
 * A player record with no fields of its own, read from a node keyed by its PNAME child and written
 * back under the ECAR tag.
 */
package com.branetor.b.a.career;

import com.branetor.xml.XmlNode;

public class Vehicle extends PlayerRecord
{
	public Vehicle(String pname)
	{
		super(pname);
	}

	public static Vehicle fromRecord(XmlNode node)
	{
		String rosterName = node.getChild("PNAME").getText();
		Vehicle vehicle = new Vehicle(rosterName);
		vehicle.load(node);

		return vehicle;
	}

	public XmlNode getEcar()
	{
		return super.toNode("ECAR");
	}
}
