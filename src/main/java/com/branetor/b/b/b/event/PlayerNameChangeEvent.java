/*
 * Event renaming a player, with the player index in attribute P and the new name as CDATA in a PN
 * child.
 */
package com.branetor.b.b.b.event;

import com.branetor.xml.XmlNode;

public class PlayerNameChangeEvent extends GameEvent
{
   public final int player;
   public final String name;
   
   public PlayerNameChangeEvent(int p, String n)
   {
      // Built at position -2; copyAt creates an equal event and then sets the requested position
      // on it.
      super(EventType.PLAYERNAMECHANGE, -2);
      player=p;
      name=n;
   }
   
   @Override
   public GameEvent copyAt(int pos){
      PlayerNameChangeEvent r = new PlayerNameChangeEvent(player, name);
      r.position = pos;
      return r;
   }

   @Override
   public XmlNode toNode()
   {
      XmlNode n=super.createBaseNode();
      n.setAttribute("P", Integer.toString(player));
      new XmlNode("PN", n, XmlNode.cdata(name));
      return n;
   }
}
