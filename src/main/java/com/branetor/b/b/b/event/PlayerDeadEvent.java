/*
 * Event recording a player leaving, with a QuitReason and a second position value; copyAt keeps
 * both and replaces only the event position.
 */
package com.branetor.b.b.b.event;

import com.branetor.game.model.QuitReason;
import com.branetor.xml.XmlNode;

public class PlayerDeadEvent extends GameEvent
{
   public final QuitReason info;
   public final int position2;
   
   public PlayerDeadEvent(int p, int p2, QuitReason i)
   {
      super(EventType.PLAYERDEAD, p);
      info=i;
      position2 = p2;
   }
   
   @Override
   public GameEvent copyAt(int pos){ return new PlayerDeadEvent(pos, position2, info); }

   @Override
   public XmlNode toNode()
   {
      XmlNode n=super.createBaseNode();
      // DR holds the QuitReason code.
      n.setAttribute("DR", info.code);
      n.setAttribute("POS", Integer.toString(position2));
      return n;
   }

}
