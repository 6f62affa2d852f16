/*
 * Event carrying one Mark, serialized as the base event node with the Mark's own node as its only
 * child.
 */
package com.branetor.b.b.b.event;

import com.branetor.b.b.b.save.Mark;
import com.branetor.xml.XmlNode;

public class MapLocationEvent extends GameEvent
{
   public final Mark location;
   
   public MapLocationEvent(int p, Mark l)
   {
      super(EventType.MAPLOCATION, p);
      location=l;
   }
   
   @Override
   public GameEvent copyAt(int pos){ return null; }

   @Override
   public XmlNode toNode()
   {
      XmlNode n=super.createBaseNode();
      n.addChild(location.toNode());
      return n;
   }
}
