/*
 * Text message event with a column and a time; the one-argument form fixes column 0 and time 100
 * and sets fixedTime, while the three-argument form clears it.
 */
package com.branetor.b.b.b.event;

import com.branetor.util.basic.FlagText;
import com.branetor.xml.XmlNode;

public class MapMessageEvent extends GameEvent
{
   public final String text;
   public final int column, time;
   public final boolean fixedTime;
   
   public MapMessageEvent(String m)
   {
      super(EventType.MAPMSG, -2);
      text=m;
      column=0;
      time=100;
      fixedTime=true;
   }
   
   public MapMessageEvent(String m, int c, int t)
   {
      super(EventType.MAPMSG, -2);
      text=m;
      column=c;
      time=t;
      fixedTime=false;
   }

   /**
    * copyAt rebuilds the event through the constructor that matches fixedTime, so the flag
    * survives; for example, copyAt(3) of a fixed message gives column 0, time 100, fixed, position
    * 3.
    */
   @Override
   public GameEvent copyAt(int pos){
      GameEvent g=null;
      if (fixedTime==false)
         g = new MapMessageEvent(text, column, time);
      else
         g = new MapMessageEvent(text);
      g.position = pos;
      return g;
   }
   
   @Override
   public XmlNode toNode()
   {
      XmlNode n=super.createBaseNode();
      n.setAttribute("C", Integer.toString(column));
      n.setAttribute("T", Integer.toString(time));
      n.setAttribute("FD", FlagText.toText(fixedTime));
      // The text goes into a TXT child as CDATA.
      new XmlNode("TXT", n, XmlNode.cdata(text));
      return n;
   }
}
