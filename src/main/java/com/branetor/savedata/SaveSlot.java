package com.branetor.savedata;

import com.codename1.e.a.k;
import com.codename1.e.a.l;
import com.branetor.util.basic.FlagText;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.XmlNode;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Information describing a particular 'Game Save Slot'.
 */
public class SaveSlot {
	/* *** Essential variables for identifying this slot *** */
	/** Whether this slot is active and available. */
	public boolean enabled = true;
	/** Save slot ID */
	public int slotId = -1;
	
	/* *** Additional status variables describing this slot *** */
	/** Number of players */
	public int playerCount = -1;
	/** Maze width */
	public int width = 0;
	/** Maze height */
	public int height = 0;
	/** Turn number */
	public int turns = 0;
	/** View mode */
	public boolean wideView = false;
	/** View mode */
	public boolean hideWalls = false;
	/** Buffer chunk size */
	public long bufferSize = 0L;
	/** The name of the current profile */
	public String profileName = "none";
	/** Full screen flag */
	public boolean fullScreen = false;
	/** Save date */
	public String date = "-";
	
	/* TEMPORARY DATA */
	public boolean modified = false;
	/** Last file position (total length of data written) */
	private long offsetA = 0L;
	/**
	 * The offsets are saved as STRA and STRO so that readChunk's chunk counts survive a reload.
	 */
	private long offsetO = 0L;
	
	/* A STREAM DATA (default code) */
	public OutputStream outputA = null;
	public l writerA = null;	
	public InputStream inputA = null;
	public k readerA = null;
	
	/* O STREAM DATA (code 1) */
	public OutputStream outputO = null;
	public l writerO = null;
	public InputStream inputO = null;
	public k readerO = null;


	/**
	 * Creates an XmlNode containing the information in this ESD
	 */
	public XmlNode toNode () {
		// Attribute and child names written here must match the ones load reads, or the value is
		// lost on the round trip.
		XmlNode node = new XmlNode("ESD", null, null);
		
		/* Save Event */
		node.setAttribute("E", FlagText.toText(enabled));
		node.setAttribute("FS", FlagText.toText(fullScreen));
		node.setAttribute("ID", Integer.toString(slotId));
		node.setAttribute("NP", Integer.toString(playerCount));
		node.setAttribute("W", Integer.toString(width));
		node.setAttribute("H", Integer.toString(height));
		node.setAttribute("VW", FlagText.toText(wideView));
		node.setAttribute("HW", FlagText.toText(hideWalls));
		node.setAttribute("TRN", Integer.toString(turns));
		node.setAttribute("STRA", Long.toString(offsetA));
		node.setAttribute("STRO", Long.toString(offsetO));
		node.setAttribute("CSU", Long.toString( bufferSize));
		new XmlNode("PN", node, profileName);
		new XmlNode("DATE", node, date);
		return node;
	}
	

	/**
	 * Creates a SaveSlot from the information in an XmlNode
	 */
	public static SaveSlot load (XmlNode node) {
		XmlNode sn;
		SaveSlot si = new SaveSlot();
		
		si.enabled = FlagText.isTrue(node.getAttribute("E"));
		si.fullScreen = FlagText.isTrue(node.getAttribute("FS"));
		si.slotId = IntParser.parseIntOrZero(node.getAttribute("ID"));
		si.playerCount = IntParser.parseIntOrZero(node.getAttribute("NP"));
		si.width = IntParser.parseIntOrZero(node.getAttribute("W"));
		si.height = IntParser.parseIntOrZero(node.getAttribute("H"));
		si.turns = IntParser.parseIntOrZero(node.getAttribute("TRN"));
		si.wideView = FlagText.isTrue(node.getAttribute("VW"));
		si.hideWalls = FlagText.isTrue(node.getAttribute("HW"));
		// Unlike the int fields, these go through Long.parseLong, so a missing or malformed STRA,
		// STRO or CSU attribute throws NumberFormatException. loadSlot catches it and returns
		// null.
		si.offsetA = Long.parseLong(node.getAttribute("STRA"));
		si.offsetO = Long.parseLong(node.getAttribute("STRO"));
		si.bufferSize = Long.parseLong(node.getAttribute("CSU"));
		
		/* Check for Profile Name */
		sn = node.getChild("PN");
		if (sn != null) {
			si.profileName = sn.getText();
		} else {
			// A stored record without PN reads as "?", which differs from the "none" of a newly
			// built slot.
			si.profileName = "?";
		}
		
		/* Check for Date */
		sn = node.getChild("DATE");
		if (sn != null) {
			si.date = sn.getText();
		} else {
			si.date = "-";
		}
		
		return si;
	}


	
	/**
	 * Lists the length of data currently recorded for a particular stream
	 */
	public long getOffset ( int code ) {
		long off = 0L;
		
		// Code 1 selects the O stream; every other code, negatives included, selects the A stream.
		// setOffset and addOffset follow the same rule.
		switch ( code ) {
			default: /* A Stream */
				off = offsetA;
				break;
				
			case 1: /* O Stream */
				off = offsetO;
				break;
		}
		
		return off;
	}
	
	
	/** Sets the length of data recorded for a particular stream */
	public void setOffset ( int code , int value ) {
		
		switch ( code ) {
			default: /* A Stream */
				offsetA = value;
				break;
				
			case 1: /* O Stream */
				offsetO = value;
				break;
		}
	}
	
	
	/**
	 * Adds a certain number of bytes to the data length of a particular stream
	 */
	public void addOffset ( int code , int value ) {
		
		switch ( code ) {
			default: /* A Stream */
				// The int is widened to long, so the running total can exceed the int range over
				// many chunks.
				offsetA += value;
				break;
				
			case 1: /* O Stream */
				offsetO += value;
				break;
		}
	}
	
	
}
