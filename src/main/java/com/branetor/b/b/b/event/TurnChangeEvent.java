/*
 * Event naming the player and turn now current, written as T and P attributes; it is built at
 * position -2, and copyAt gives an equal event at a chosen position.
 */
package com.branetor.b.b.b.event;

import com.branetor.xml.XmlNode;

public class TurnChangeEvent extends GameEvent
{
   public final int player;
   public final int turn;

   public TurnChangeEvent(int p, int t)
   {
      super(EventType.TURNCHANGE, -2);
      player=p;
      turn=t;
   }

   @Override
   public GameEvent copyAt(int pos){
      TurnChangeEvent r = new TurnChangeEvent(player, turn);
      r.position = pos;
      return r;
   }

   @Override
   public XmlNode toNode()
   {
      XmlNode n=super.createBaseNode();
      n.setAttribute("T", Integer.toString(turn));
      n.setAttribute("P", Integer.toString(player));
      return n;
   }
}
