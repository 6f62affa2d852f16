/*
 * Serialises XML from TagWriter calls into a pending buffer, cutting it into chunks of
 * store.bufferSize that SaveStore.writeChunk stores under increasing indexes. openTags is the
 * stack of names that endTag() closes, and tagOpen marks a start tag whose '>' has not been
 * written yet. Text stays in pending until it fills a chunk or flushChunk() is called, so a save
 * must end with flushChunk().
 */
package com.branetor.savedata;

import com.branetor.game.session.SaveListener;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

import java.util.Vector;

/**
 * Streams XML into numbered chunks of the save slot. A start tag stays open until a child, content
 * or endTag() decides how it closes.
 */
public class XmlWriter implements TagWriter
{
	private StringBuffer pending = new StringBuffer("");   
	private Vector<String> openTags = new Vector<String>();
	private boolean tagOpen = false;
	private int chunkIndex = 0;
	
	public final SaveSlot store;
	public final SaveListener status;
	public final int slot;
	long savedKb = 0;

	public XmlWriter(SaveSlot store, int slot, SaveListener status)
	{
		this.store = store;
		this.status = status;
		this.slot = slot;
	}
	/**
	 * Example: with bufferSize 10, 7 chars pending and 5 new ones store a full 10-char chunk and
	 * keep 2. Progress is reported only for slot 0.
	 */
	private void write(StringBuffer text) throws Throwable
	{
		String s = text.toString();
		while (pending.length() + s.length() >= store.bufferSize)
		{
			int splitPoint = (int) store.bufferSize - pending.length();
			pending.append(s.substring(0, splitPoint));
			flushChunk();
			s = s.substring(splitPoint);
		}
		pending.append(s);
		long saved = (pending.length() + store.getOffset(slot)) / 1024;
		if (saved >= savedKb && slot == 0)
		{
		    savedKb = saved;
		    status.onSaveStatus("Saving Game: " + savedKb);
		}
	}

	/**
	 * A tag with nothing written inside closes as "/>"; calling this with no open tag throws.
	 */
	@Override
	public void endTag() throws Throwable
	{
		StringBuffer text = new StringBuffer("");
		String before = openTags.remove(openTags.size() - 1);
		if (tagOpen)
			text.append("/>");
		else
			text.append("</").append(before).append(">");
		tagOpen = false;
		write(text);
	}

	@Override
	public void startTag(String tagName) throws Throwable
	{
		StringBuffer text = new StringBuffer("");
		if (tagOpen)
		{
			text.append(">");
			tagOpen = false;
		}
		text.append("<").append(tagName);
		openTags.add(tagName);
		tagOpen = true;
		write(text);
	}

	/**
	 * Only valid while the start tag is open; otherwise a trace is printed and the text is still
	 * written.
	 */
	@Override
	public void writeAttr(String attrName, String attrValue) throws Throwable
	{
		StringBuffer text = new StringBuffer("");
		if (!tagOpen)
		{
			int lastIndex = openTags.size() - 1;
			(new Throwable("OpenTag false on add attr: " + openTags.get(lastIndex))).printStackTrace();
		}
		text.append(" ").append(attrName).append("=\"").append(attrValue).append("\"");
		write(text);
	}

	/**
	 * An empty buffer stores nothing and keeps the chunk index.
	 */
	public void flushChunk() throws Throwable
	{
		if (pending.length() == 0)
			return;
		SaveStore.writeChunk(store, slot, pending.toString(), chunkIndex++);
		pending.setLength(0);
	}

	/**
	 * The element is not pushed on openTags, so it is closed with endCdata(tagName), not endTag().
	 */
	@Override
	public void startCdata(String tagName) throws Throwable
	{
		StringBuffer text = new StringBuffer("");
		if (tagOpen)
		{
			text.append(">");
			tagOpen = false;
		}
		text.append("<").append(tagName).append(">").append("<![CDATA[");
		write(text);
	}
	@Override
	public void writeElement(String tagName, String text) throws Throwable
	{
		StringBuffer buffer = new StringBuffer("");
		if (tagOpen)
		{
			buffer.append(">");
			tagOpen = false;
		}
		// A complete element that is not pushed on openTags, so no endTag() follows it.
		buffer.append("<").append(tagName).append(">").append(XmlNode.cdata(text)).append("</").append(tagName).append(">");
		write(buffer);
	}
	/**
	 * Writes the text as is, without closing an open start tag.
	 */
	@Override
	public void writeText(String text) throws Throwable
	{
		write(new StringBuffer(text));
	}
	@Override
	public void endCdata(String text) throws Throwable
	{
		StringBuffer buffer = new StringBuffer("");
		// Closes the CDATA section and element that startCdata opened.
		buffer.append("]]>").append("</").append(text).append(">");
		write(buffer);
	}
}
