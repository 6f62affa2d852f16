/*
 * Round-trips a small tree through toXml and parse and checks that the tag, attributes, nested
 * children, CDATA content and text holding markup characters come back unchanged, and that an
 * empty element reads back as empty text.
 */
package com.branetor.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class XmlNodeTest
{
	@Test
	void writtenTreeParsesBackWithCdataAsPlainText() throws Throwable
	{
		XmlNode root = new XmlNode("GAME", null);
		root.setAttribute("TURN", "12");
		new XmlNode("SEED", root, XmlNode.cdata("map <one> & \"two\""));
		XmlNode players = new XmlNode("PLAYERS", root);
		new XmlNode("P", players).setAttribute("ID", "3");
		new XmlNode("EMPTY", root);
		new XmlNode("PN", root, "Tom & Jerry <3");

		XmlNode back = XmlNode.parse(root.toXml());

		assertEquals("GAME", back.getTag());
		assertEquals("12", back.getAttribute("TURN"));
		assertEquals("map <one> & \"two\"", back.findText("SEED"));
		assertEquals("3", back.getChild("PLAYERS").getChild("P").getAttribute("ID"));
		assertEquals("Tom & Jerry <3", back.findText("PN"), "names are written as they are");
		// Four direct children: SEED, PLAYERS, EMPTY and PN; P sits under PLAYERS, so it is not
		// counted here.
		assertEquals(4, back.getChildren().size());
		assertEquals("", back.getChild("EMPTY").getText());
	}
}
