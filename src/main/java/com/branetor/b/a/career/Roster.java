/*
 * Keeps two name lists, allies and hostiles, and converts them to and from an SLIST node whose AIS
 * and HUS children hold one PNAME node per name. addAlly and addHostile keep each list free of
 * repeats, while fromRecord copies names as stored, duplicates included.
 */
package com.branetor.b.a.career;

import com.branetor.xml.XmlNode;

import java.util.Vector;

public class Roster
{
	public Vector<String> allyNames = new Vector<String>();
	public Vector<String> hostileNames = new Vector<String>();

	/**
	 * Takes every child's text in document order, whatever the child's tag.
	 */
	public static Roster fromRecord(XmlNode node)
	{
		Roster roster = new Roster();

		XmlNode allyList = node.getChild("AIS");
		for(int c = 0 ; c < allyList.getChildren().size(); c++)
		{
			XmlNode pn = allyList.getChildren().get(c);
			roster.allyNames.add(pn.getText());
		}

		XmlNode hl = node.getChild("HUS");
		for(int c = 0 ; c < hl.getChildren().size(); c++)
		{
			XmlNode pn = hl.getChildren().get(c);
			roster.hostileNames.add(pn.getText());
		}

		return roster;
	}

	/**
	 * The AIS and HUS tags must stay the ones fromRecord reads.
	 */
	public XmlNode toRecord()
	{
		XmlNode topNode = new XmlNode("SLIST",null,null);
		XmlNode ally = new XmlNode("AIS",topNode,null);

		for(int c = 0; c < allyNames.size(); c++)
		{
			String e = allyNames.get(c);
			new XmlNode("PNAME",ally,e);
		}

		XmlNode hostile = new XmlNode("HUS",topNode,null);

		for(int c = 0; c < hostileNames.size(); c++)
		{
			String e = hostileNames.get(c);
			new XmlNode("PNAME",hostile,e);
		}

		return topNode;
	}

	/**
	 * Comparison is exact and case-sensitive; an existing name returns false and leaves the list
	 * unchanged.
	 */
	public boolean addAlly(String aName)
	{
		for(int c = 0; c < allyNames.size(); c++)
		{
			String e = allyNames.get(c);
			if(e.compareTo(aName)==0)
			{
				return false;
			}
		}
		allyNames.add(aName);
		return true;
	}

	/**
	 * Same rule as addAlly, applied to the hostile list.
	 */
	public boolean addHostile(String hName)
	{
		for(int c = 0; c < hostileNames.size(); c++)
		{
			String e = hostileNames.get(c);
			if(e.compareTo(hName)==0)
			{
				return false;
			}
		}
		hostileNames.add(hName);
		return true;
	}
}
