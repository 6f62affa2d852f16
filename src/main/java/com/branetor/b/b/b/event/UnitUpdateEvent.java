/*
 * Event carrying a Country; toNode nests the Country's node inside a COUS wrapper child instead of
 * appending it directly.
 */
package com.branetor.b.b.b.event;

import com.branetor.b.b.b.save.Country;
import com.branetor.xml.XmlNode;

public class UnitUpdateEvent extends GameEvent
{
   public Country unit;

   public UnitUpdateEvent(int pos, Country u)
   {
      super(EventType.UNITUPDATE, pos);
      unit=u;
   }

   @Override
   public GameEvent copyAt(int pos){ return null; }
   @Override
   public XmlNode toNode()
   {
      XmlNode n=super.createBaseNode();
      XmlNode c=new XmlNode("COUS", n, null);
      c.addChild(unit.toNode());
      return n;
   }
}
