/*
 * Builds and queries a mutable tree of tagged nodes with attributes and text, and turns the tree
 * back into markup. parse runs XmlParser on the string and copies the resulting XmlElement tree
 * through fromElement, which attaches each new node to its parent through the constructor. toXml
 * serialises the tree recursively, while findNode and findText search it depth-first for a tag.
 */
package com.branetor.xml;

import com.branetor.engine.platform.util.parser.XmlElement;
import com.branetor.engine.platform.util.parser.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Vector;

public class XmlNode
{

	private final String tag;

	private HashMap<String, String> attributes = new HashMap();

	private String text = "";

	private Vector<XmlNode> children = new Vector();

	private XmlNode parent;

	public XmlNode(String tag, XmlNode parent)
	{
		this.tag = tag;
		this.parent = parent;
		if (this.parent != null)
		{
			// Attaching here keeps children in the order they were created.
			this.parent.addChild(this);
		}
		text = "";
	}

	public XmlNode(String tag, XmlNode parent, String text)
	{
		this.tag = tag;
		this.parent = parent;
		if (this.parent != null)
		{
			this.parent.addChild(this);
		}
		this.text = text;
	}

	// Text elements set the parent's text and yield no node.
	private static XmlNode fromElement(XmlElement xmlElement, XmlNode parent)
	{
		XmlNode node = null;
		if (xmlElement.isText())
		{
			// A later text element replaces any text an earlier one set on the same parent.
			parent.setText(xmlElement.getText());
		}
		else
		{
			node = new XmlNode(xmlElement.getTag(), parent);
			if (xmlElement.getAttributes() != null)
			{
				for (Object key : xmlElement.getAttributes().keySet())
				{
					// Attribute keys and values are stored as their toString forms.
					String value = xmlElement.getAttributes().get(key).toString();
					node.attributes.put(key.toString(), value);
				}
			}
			for (int i = 0; i < xmlElement.getChildCount(); i++)
			{
				fromElement(xmlElement.getChild(i), node);
			}

		}
		return node;
	}

	public static String cdata(String blob)
	{
		String result = blob;
		// Null or whitespace-only input is returned unchanged; e.g. cdata("a<b") gives
		// "<![CDATA[a<b]]>".
		if (blob != null && blob.trim().length()!=0)
		{
			result =  "<![CDATA[" + blob + "]]>";
		}
		return result;
	}

	public static XmlNode parse(String blob) throws Throwable
	{
		XmlNode node = null;
		if (blob != null)
		{
			// getBytes uses the platform default charset; a null blob skips parsing and returns
			// null.
			XmlElement element = new XmlParser().parse(new InputStreamReader(new ByteArrayInputStream(blob.getBytes())));
			node = XmlNode.fromElement(element, null);
		}
		return node;
	}

	public String getTag()
	{
		return tag;
	}

	public void addChild(XmlNode child)
	{
		// Setting the parent here lets a node built without a parent be attached later.
		child.parent = this;
		this.children.add(child);
	}

	public void setAttribute(String name, String value)
	{
		attributes.put(name, value);
	}

	public String getText()
	{
		return text;
	}

	public String getAttribute(String name)
	{
		// Absent names give null.
		return attributes.containsKey(name) ? attributes.get(name) : null;
	}

	public Vector<XmlNode> getChildren()
	{
		// Returns the live vector, so changes made through it alter this node.
		return children;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public XmlNode getChild(String tag)
	{
		// Only direct children are checked, and the first whose tag matches is returned; a null
		// tag gives null.
		if (tag != null)
		{
			for (int i = 0; i < children.size(); i++)
			{
				XmlNode child = children.get(i);
				if (child.getTag().compareTo(tag) == 0)
				{
					return child;
				}
			}
		}
		return null;

	}

	public String toXml()
	{
		StringBuffer sb = new StringBuffer();

		sb.append("<");
		sb.append(tag);

		// Attributes are written in HashMap iteration order, with values copied as stored.
		if (attributes.size() != 0)
		{
			for (String key : attributes.keySet())
			{
				String value = attributes.get(key);
				sb.append(" ");
				sb.append(key);
				sb.append("=\"");
				sb.append(value);
				sb.append("\"");
			}
		}
		// A node with no text and no children closes itself, e.g. <a/>.
		if (text == null || text.length() == 0)
		{
			if (children.size() == 0)
			{
				sb.append("/>");
				return sb.toString();
			}
		}
		sb.append(">");
		// Text is written before all children, so text and children are never interleaved.
		if (text != null && text.length() != 0)
		{
			sb.append(text);
		}
		if (children.size() > 0)
		{
			for (XmlNode child : children)
			{
				sb.append(child.toXml());
			}
		}
		sb.append("</").append(tag).append(">");
		return sb.toString();
	}

	public XmlNode findNode(String tag)
	{
		// Pre-order search: this node first, then each child's subtree in turn, so the first match
		// in document order is returned.
		if (this.tag.compareTo(tag) == 0)
			return this;
		XmlNode child = null;
		for (int i = 0; i < children.size(); i++)
		{
			child = children.get(i).findNode(tag);
			if (child != null)
				return child;
		}
		return null;
	}

	public String findText(String tag)
	{
		XmlNode node = findNode(tag);
		if (node != null)
		{
			return node.getText();
		}
		// Null when no node in this subtree has the tag.
		return null;
	}

}
