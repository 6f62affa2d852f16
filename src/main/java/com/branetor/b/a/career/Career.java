/*
 * Holds a player's career totals on top of the inherited player record: service, rank and running
 * counts of games started, summed map widths and heights, wrapped maps and top positions.
 * fromRecord and toRecord convert it to and from an XML node using the same attribute names.
 * Battles raise the counters, and promote recomputes the rank from the inherited score.
 */
package com.branetor.b.a.career;

import com.branetor.xml.XmlNode;

public class Career extends PlayerRecord
{
	public Faction service = Faction.ARMY;
	public Rank rank = Rank.CIVILLIAN;
	public long gameStart = 0;
	public long mapWidth = 0;
	public long mapHeight = 0;
	public long vWrap = 0;
	public long hWrap = 0;
	public long topPosition = 0;

	public Career(String pname)
	{
		super(pname);
	}

	/**
	 * Every numeric attribute goes through Long.parseLong, so a missing or non-numeric one throws
	 * NumberFormatException; an absent or unknown RNK code leaves rank null.
	 */
	public static Career fromRecord(XmlNode node)
	{
		String rosterName = node.getChild("PNAME").getText();
		Career career = new Career(rosterName);
		career.load(node);

		career.service = Faction.fromCode(node.getAttribute("SVC"));
		career.rank = Rank.fromCode(node.getAttribute("RNK"));
		career.gameStart = Long.parseLong(node.getAttribute("GSTART"));
		career.mapWidth = Long.parseLong(node.getAttribute("MW"));
		career.mapHeight = Long.parseLong(node.getAttribute("MH"));
		career.vWrap = Long.parseLong(node.getAttribute("VWRAP"));
		career.hWrap = Long.parseLong(node.getAttribute("HWRAP"));
		career.topPosition = Long.parseLong(node.getAttribute("TOPP"));

		return career;
	}

	public Rank getRank()
	{
		return rank;
	}

	public void addTopPosition(int topPosition)
	{
		this.topPosition += topPosition;
	}

	/**
	 * Sizes are summed, not stored, so two games on 40x30 maps give mapWidth 80 and mapHeight 60.
	 */
	public void recordResult(int mapWidth, int mapHeight, boolean hWrap, boolean vWrap)
	{
		this.mapWidth += mapWidth;
		this.mapHeight += mapHeight;

		if(vWrap){this.vWrap += 1;}
		if(hWrap){this.hWrap += 1;}
	}

	public Faction getService()
	{
		return service;
	}

	public void incrementGameStart()
	{
		this.gameStart += 1;
	}

	/**
	 * Returns 1 when the new rank is declared after the old one, 2 when before, 0 when unchanged;
	 * CAPTAIN to MAJOR gives 1.
	 */
	public int promote()
	{
		Rank old = rank;
		long points = score;
		rank = Rank.rankForScore(points);
		int cmp = Rank.compareRanks(old,rank);

		return cmp;
	}

	/**
	 * These attribute names must match the ones fromRecord reads, or saved careers will not load
	 * back.
	 */
	public XmlNode toRecord()
	{
		XmlNode node = super.toNode("ECPR");
		node.setAttribute("SVC", service.code);
		node.setAttribute("RNK", rank.code);

		node.setAttribute("GSTART", Long.toString(gameStart));
		node.setAttribute("MW", Long.toString(mapWidth));
		node.setAttribute("MH", Long.toString(mapHeight));
		node.setAttribute("VWRAP", Long.toString(vWrap));
		node.setAttribute("HWRAP", Long.toString(hWrap));
		node.setAttribute("TOPP", Long.toString(topPosition));
		return node;
	}
}
