/*
 * A panel button that keeps an ordered list of child CommandButtons and a Caption of settings,
 * built from arguments or from an XML node. toNode names the element after the given code and
 * calls writeTo on it. It then adds an SP child for the settings and a BU child with one CB
 * element per child, carrying that child's code in attribute C. The XML constructor reads SP and
 * BU back in this same shape.
 */
package com.branetor.commandpanel;

import com.branetor.game.ui.Caption;
import com.branetor.xml.XmlNode;

import java.util.Vector;

public class ChildNode extends PanelButton
{
	public final Vector<CommandButton> children;
    
	public Caption settings=null;

	/**
	 * A null caption falls back to the labels Sub and Grp; a non-null child vector is kept as is,
	 * so later changes to it show up here.
	 */
	public ChildNode(CommandButton command,boolean exclude,Vector<CommandButton> nextChildren,Caption s)
	{
		super(command,0,exclude);

		if (s==null) settings=new Caption(new String[] {"Sub","Grp"}); else settings=s;

		if (nextChildren==null) children=new Vector<CommandButton>(); else children=nextChildren;
	}

	public ChildNode(XmlNode buildAround)
	{
		super(buildAround);

		XmlNode spec=buildAround.getChild("SP"); settings=new Caption(spec);
		
		XmlNode code=buildAround.getChild("BU");

		children=new Vector<CommandButton>();

		for(int i=0;i<code.getChildren().size();i++)
		{
			children.add(CommandButton.fromCode(code.getChildren().get(i).getAttribute("C")));
		}
	}

	@Override
	public XmlNode serialize()
	{
		return toNode(command.code);
	}

	public XmlNode toNode(String codeName)
	{
		XmlNode g=new XmlNode(codeName,null,null);

		writeTo(g);

		XmlNode sett=settings.toNode("SP");

		g.addChild(sett);

		XmlNode kids=new XmlNode("BU",g,null);

		for(int i=0;i<children.size();i++)
		{
			XmlNode child=new XmlNode("CB",kids,null);
			child.setAttribute("C",children.get(i).code);
		}

		return g;
	}

	public void addChild(CommandButton n)
	{
		children.add(n);
	}

	public int childCount()
	{
		return children.size();
	}

	/**
	 * Matches by identity and removes only the first occurrence, since addChild allows duplicates.
	 */
	public void removeChild(CommandButton n)
	{
		for(int i=0;i<children.size();i++)
		{
			if (children.get(i)==n)
			{
				children.remove(i);
				break;
			}
		}
	}

	public boolean hasChild(CommandButton n)
	{
		boolean found=false;

		for(int i=0;i<children.size();i++)
		{
			if (children.get(i)==n)
			{
				found=true;
				break;
			}
		}
		return found;
	}
}
