/*
 * Event carrying a TransportPermit path and a keep flag, written as a KP attribute followed by the
 * path's packet node.
 */
package com.branetor.b.b.b.event;

import com.branetor.game.model.TransportPermit;
import com.branetor.util.basic.FlagText;
import com.branetor.xml.XmlNode;

public class MovementPathEvent extends GameEvent
{
   public final boolean keepPath;
   public final TransportPermit path;

   public MovementPathEvent(boolean k, TransportPermit p)
   {
      // The position is read from the path's mapOrder, so the path must be non-null when the event
      // is constructed.
      super(EventType.MOVEMENTPATHEVENT, p.mapOrder);
      keepPath=k;
      path=p;
   }

   @Override
   public GameEvent copyAt(int pos){ return null; }

   @Override
   public XmlNode toNode()
   {
      XmlNode n=super.createBaseNode();
      n.setAttribute("KP", FlagText.toText(keepPath));
      n.addChild(path.toPacket());
      return n;
   }
}
