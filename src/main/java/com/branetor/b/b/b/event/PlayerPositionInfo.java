/*
 * Plain value, not a GameEvent, holding a player, a count and a Domain; toNode builds a standalone
 * PC element with P, C and T attributes, T taken from the Domain code.
 */
package com.branetor.b.b.b.event;

import com.branetor.game.model.Domain;
import com.branetor.xml.XmlNode;

public class PlayerPositionInfo
{
   public final int player, count;
   public final Domain type;
   
   public PlayerPositionInfo(int p, int c, Domain t)
   {
      player=p;
      count=c;
      type=t;
   }
   
   public XmlNode toNode()
   {
      XmlNode n=new XmlNode("PC", null, null);
      n.setAttribute("P", Integer.toString(player));
      n.setAttribute("C", Integer.toString(count));
      n.setAttribute("T", type.code);
      return n;
   }
}
