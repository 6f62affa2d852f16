/*
 * Event carrying two integers, a unit damage value and a message group, written as UBD and MG
 * attributes on the base event node; GameStateEvent writes its own values under the same attribute
 * names.
 */
package com.branetor.b.b.b.event;

import com.branetor.xml.XmlNode;

public class DrainEvent extends GameEvent
{
   public final int unitDamage, messageGroup;
   
   public DrainEvent(int p, int ubd, int mg)
   {
      super(EventType.DRAIN_EVENT, p);
      unitDamage=ubd;
      messageGroup=mg;
   }
   
   @Override
   public GameEvent copyAt(int pos){ return null; }

   @Override
   public XmlNode toNode()
   {
      XmlNode n=super.createBaseNode();
      n.setAttribute("UBD", Integer.toString(unitDamage));
      n.setAttribute("MG", Integer.toString(messageGroup));
      return n;
   }
}
