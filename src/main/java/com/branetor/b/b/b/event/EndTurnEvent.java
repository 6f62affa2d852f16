/*
 * Event marking the end of a turn; serialization adds the turn number as attribute T to the base
 * event node.
 */
package com.branetor.b.b.b.event;

import com.branetor.xml.XmlNode;

public class EndTurnEvent extends GameEvent
{
   public final int turn;

   public EndTurnEvent(int p, int t)
   {
      super(EventType.ENDTURN, p);
      turn=t;
   }

   @Override
   public GameEvent copyAt(int pos){ return null; }

   @Override
   public XmlNode toNode()
   {
      XmlNode n=super.createBaseNode();
      n.setAttribute("T", Integer.toString(turn));
      return n;
   }
}
