/*
 * Event announcing a MapObject, serialized as the base event node with the object's node as its
 * only child.
 */
package com.branetor.b.b.b.event;

import com.branetor.b.b.b.save.MapObject;
import com.branetor.xml.XmlNode;

public class NewUnitEvent extends GameEvent
{
   public MapObject unit;

   public NewUnitEvent(int pos, MapObject u)
   {
      super(EventType.NEWUNIT, pos);
      unit=u;
   }

   @Override
   public GameEvent copyAt(int pos){ return null; }
   @Override
   public XmlNode toNode()
   {
      XmlNode n=super.createBaseNode();
      n.addChild(unit.toNode());
      return n;
   }
}
