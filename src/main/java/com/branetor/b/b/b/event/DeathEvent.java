/*
 * Event recording that a group was removed, serialized as the base event node plus GID (the group
 * id) and REA (the DeathReason code) attributes.
 */
package com.branetor.b.b.b.event;

import com.branetor.xml.XmlNode;

public class DeathEvent extends GameEvent
{
   public final int groupId;
   public final DeathReason reason;   
   
   public DeathEvent(int p, int gid, DeathReason r)
   {
      super(EventType.DEATHEVENT, p);
      groupId=gid;
      reason=r;
   }
   
   @Override
   public GameEvent copyAt(int pos){ return null; }

   @Override
   public XmlNode toNode()
   {
      XmlNode n=super.createBaseNode();
      n.setAttribute("GID", Integer.toString(groupId));
      n.setAttribute("REA", reason.code);
      return n;
   }
}
