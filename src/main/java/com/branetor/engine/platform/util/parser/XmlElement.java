/*
 * Holds one node of a parsed tree: either an element with a tag, an attribute table and ordered
 * children, or a text node whose tag is null. XmlParser builds the tree through the
 * package-private constructor and addChild; other code only walks it.
 */
package com.branetor.engine.platform.util.parser;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One node of a parsed document: a tag with its attributes and children, or a text.
 */
public class XmlElement
{
	private final String tag;

	private final String text;

	private final Hashtable<String, String> attributes = new Hashtable<String, String>();

	private final Vector<XmlElement> children = new Vector<XmlElement>();

	XmlElement(String tag, String text)
	{
		this.tag = tag;
		this.text = text;
	}

	public boolean isText()
	{
		// A null tag is what marks a text node; element nodes are built with a null text.
		return tag == null;
	}

	public String getText()
	{
		return text;
	}

	public String getTag()
	{
		return tag;
	}

	public Hashtable<String, String> getAttributes()
	{
		// Returns the live table, not a copy; XmlParser fills it through this getter.
		return attributes;
	}

	public int getChildCount()
	{
		return children.size();
	}

	public XmlElement getChild(int index)
	{
		// Children keep document order, text nodes included; an index outside 0 to
		// getChildCount()-1 throws.
		return children.get(index);
	}

	void addChild(XmlElement child)
	{
		children.add(child);
	}
}
