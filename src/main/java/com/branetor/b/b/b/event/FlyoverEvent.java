/*
 * Event reporting a group passing over a map cell with an on/off flag, serialized as X, Y, GID and
 * ON attributes, the flag converted by FlagText.
 */
package com.branetor.b.b.b.event;

import com.branetor.util.basic.FlagText;
import com.branetor.xml.XmlNode;

public class FlyoverEvent extends GameEvent
{
   public final int x, y, groupId;
   public final boolean on;
   
   /**
    * Arguments arrive as position, group id, x, y, flag, which differs from the order the fields
    * are declared in.
    */
   public FlyoverEvent(int p, int gid, int x, int y, boolean o)
   {
      super(EventType.FLYOVEREVENT, p);
      this.x=x; this.y=y; groupId=gid; on=o;
   }
   
   @Override
   public GameEvent copyAt(int pos){ return null; }

   @Override
   public XmlNode toNode()
   {
      XmlNode n=super.createBaseNode();
      n.setAttribute("X", Integer.toString(x));
      n.setAttribute("Y", Integer.toString(y));
      n.setAttribute("GID", Integer.toString(groupId));
      n.setAttribute("ON", FlagText.toText(on));
      return n;
   }
}
