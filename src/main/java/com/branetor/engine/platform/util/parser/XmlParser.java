package com.branetor.engine.platform.util.parser;

import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads a document into XmlElements through the JDK's parser. CDATA sections come back as plain
 * text, joined with the text around them.
 */
public class XmlParser
{
	public XmlElement parse(Reader reader) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setCoalescing(true);
		return toElement(factory.newDocumentBuilder().parse(new InputSource(reader)).getDocumentElement());
	}

	private static XmlElement toElement(Element element)
	{
		XmlElement result = new XmlElement(element.getTagName(), null);
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			result.getAttributes().put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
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
