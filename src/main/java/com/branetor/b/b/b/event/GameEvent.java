/*
 * Base class for the game events: it holds the type, a mutable position and a sequence number, and
 * builds the common XML element that each subclass extends in toNode.
 */
package com.branetor.b.b.b.event;

import com.branetor.xml.XmlNode;

public abstract class GameEvent
{
   public final EventType type;
   public int position;
   /**
    * Starts at 0; GameEventQueue.enqueue assigns the real value.
    */
   public long sequence;
  
   public GameEvent(EventType t, int p)
   {
      type=t;
      position=p;
      sequence=0;
   }
   
   public abstract GameEvent copyAt(int pos); 

   public abstract XmlNode toNode();
   
   public void setSequence(long s){ sequence=s; }

   public XmlNode createBaseNode(){
      XmlNode n=new XmlNode(type.code, null);
      n.setAttribute("ID", Long.toString(sequence));
      n.setAttribute("POS", Long.toString(position));
      return n;
   }
}
