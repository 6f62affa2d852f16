/*
 * Turns a character stream into an XmlElement tree. parse reads the whole input into a string, and
 * lenient escapes stray '&' and '<' outside CDATA sections. The JDK DOM parser then reads the
 * result with coalescing on, and toElement copies the DOM tree into XmlElements. No state is kept
 * between calls apart from the compiled pattern.
 */
package com.branetor.engine.platform.util.parser;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads a document into XmlElements through the JDK's parser. CDATA sections come back as plain
 * text, joined with the text around them. The writers put names and other text in as they are,
 * so outside CDATA an '&' that starts no entity and a '<' that starts no markup are read as text.
 */
public class XmlParser
{
	/**
	 * The pattern is non-greedy and DOTALL, so each match ends at the first "]]>" and a section
	 * may span several lines.
	 */
	private static final Pattern CDATA = Pattern.compile("<!\\[CDATA\\[.*?\\]\\]>", Pattern.DOTALL);

	public XmlElement parse(Reader reader) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Coalescing turns CDATA into text and merges it with the text next to it, so a node gets
		// one text child where the source had several pieces.
		factory.setCoalescing(true);
		InputSource source = new InputSource(new StringReader(lenient(readAll(reader))));
		return toElement(factory.newDocumentBuilder().parse(source).getDocumentElement());
	}

	private static String readAll(Reader reader) throws IOException
	{
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[4096];
		// Reads until read returns -1; the reader is not closed here.
		for (int n = reader.read(buffer); n >= 0; n = reader.read(buffer))
			text.append(buffer, 0, n);
		return text.toString();
	}

	private static String lenient(String xml)
	{
		StringBuilder out = new StringBuilder();
		Matcher cdata = CDATA.matcher(xml);
		int from = 0;
		// Text between sections goes through escapeStray, and each CDATA match is copied
		// unchanged, in order; the text after the last match is escaped at the end.
		while (cdata.find())
		{
			out.append(escapeStray(xml.substring(from, cdata.start()))).append(cdata.group());
			from = cdata.end();
		}
		return out.append(escapeStray(xml.substring(from))).toString();
	}

	private static String escapeStray(String text)
	{
		// An '&' is kept when an optional '#', then letters or digits, then ';' follow it, so
		// "&amp;" and "&#38;" stay and "a & b" becomes "a &amp; b". A '<' is kept before a letter,
		// '_', '/', '!' or '?', so "x < 3" becomes "x &lt; 3" while "<b>" and "</b>" stay.
		return text.replaceAll("&(?!#?[A-Za-z0-9]+;)", "&amp;").replaceAll("<(?![A-Za-z_/!?])", "&lt;");
	}

	private static XmlElement toElement(Element element)
	{
		XmlElement result = new XmlElement(element.getTagName(), null);
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			result.getAttributes().put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		// Only element, text and CDATA children are copied, so comments and processing
		// instructions are dropped. Whitespace between tags comes through as text children.
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.ELEMENT_NODE)
			{
				result.addChild(toElement((Element) child));
			}
			else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				result.addChild(new XmlElement(null, child.getNodeValue()));
			}
		}
		return result;
	}
}
