/*
 * Game event carrying one Corridor value, serialized as the base event node with the Corridor's
 * packet node appended as its only child.
 */
package com.branetor.b.b.b.event;

import com.branetor.game.model.Corridor;
import com.branetor.xml.XmlNode;

public class CombatEvent extends GameEvent
{
   public final Corridor data;
   
   public CombatEvent(int pos, Corridor d)
   {
      super(EventType.COMBATEVENT, pos);
      data=d;
   }

   @Override
   public GameEvent copyAt(int pos){ return null; }
   @Override
   public XmlNode toNode()
   {
      XmlNode n=super.createBaseNode();
      n.addChild(data.toPacket());
      return n;
   }
}
