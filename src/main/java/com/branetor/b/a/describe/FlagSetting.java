/*
 * Reads and writes one on/off setting as an XML node whose S2 attribute holds the flag as text.
 */
package com.branetor.b.a.describe;

import com.branetor.xml.XmlNode;
import com.branetor.util.basic.FlagText;

public class FlagSetting
{
	public final boolean enabled;
	public FlagSetting(boolean en)
	{
		enabled = en;
	}
	public static FlagSetting load(XmlNode node)
	{
		// The node's name is not checked, so any node carrying S2 loads.
		final boolean enabled = FlagText.isTrue(node.getAttribute("S2"));
		return new FlagSetting(enabled);
	}
	public XmlNode save()
	{
		final XmlNode node = new XmlNode("SI", null, null);
		node.setAttribute("S2", FlagText.toText(enabled));
		return node;
	}
}
