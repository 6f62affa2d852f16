/*
 * Event listing the names still awaited: it writes an empty DIV child with id gdesc, then one UCP
 * CDATA child per name under a P2C child.
 */
package com.branetor.b.b.b.event;

import com.branetor.xml.XmlNode;

import java.util.Vector;

public class WaitingConfirmationEvent extends GameEvent
{
   public final Vector<String> names;
   
   public WaitingConfirmationEvent(Vector<String> n)
   {
      super(EventType.WAITINGCONFIRMATION, -2);
      names=n;
   }

   @Override
   public GameEvent copyAt(int pos){
      // The copy shares the same names vector, so later changes to that vector show in both
      // events.
      WaitingConfirmationEvent g = new WaitingConfirmationEvent(names);
      g.position = pos;
      return g;
   }

   @Override
   public XmlNode toNode()
   {
      XmlNode n=super.createBaseNode();
      XmlNode gd=new XmlNode("DIV", n, null);
      gd.setAttribute("id","gdesc");
      gd=new XmlNode("P2C", n, null);
      for (int j=0; j<names.size(); j++)
         new XmlNode("UCP", gd, XmlNode.cdata(names.get(j)));
      return n;
   }
}
