/*
 * Event naming who cancelled the game; it is built at position -2, and copyAt gives an otherwise
 * equal event at a chosen position.
 */
package com.branetor.b.b.b.event;

import com.branetor.xml.XmlNode;

public class GameCancelledEvent extends GameEvent
{
   private final String cancelledBy;
   
   public GameCancelledEvent(String cleader)
   {
      super(EventType.GAMECANCELLED, -2);
      cancelledBy = cleader;
   }
   
   @Override
   public GameEvent copyAt(int pos){
      GameCancelledEvent g = new GameCancelledEvent(cancelledBy);
      g.position = pos;
      return g;
   }

   @Override
   public XmlNode toNode()
   {
      XmlNode ret = super.createBaseNode();
      // The canceller's name goes into a CBY child as CDATA, not into an attribute.
      new XmlNode("CBY", ret, XmlNode.cdata(cancelledBy));
      
      return ret;
   }
}
