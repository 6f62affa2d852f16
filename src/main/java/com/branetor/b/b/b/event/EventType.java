/*
 * Kinds of game event; each constant's code becomes the XML element name in
 * GameEvent.createBaseNode, so codes must stay distinct for a reader to tell kinds apart.
 * GameEventQueue checks for GAMSESTATE to apply its split handling.
 */
package com.branetor.b.b.b.event;

public enum EventType{
   GAMSESTATE("GSE"),
   STATESPLIT("SSE"),
   COPYEVENT("CPYE"),
   MAPMSG("MMS"),
   ENDTURN("ETE"),
   TURNCHANGE("TCE"),
   STARTTURNEVENT("STE"),
   CONTINUETURNEVENT("CTE"),
   STOPTURNEVENT("STOPE"),
   PLAYERNAMECHANGE("PNC"),
   DRAIN_EVENT("DRE"),
   UNITUPDATE("UUE"),
   DEATHEVENT("DOE"),
   FLYOVEREVENT("FOE"),
   MOVEMENTPATHEVENT("MPE"),
   MAPLOCATION("MLE"),
   NEWUNIT("NUE"),
   SPOTTER("SPRE"),
   WAITINGCONFIRMATION("WCE"),
   GAMECANCELLED("GCLD"),
   COMBATEVENT("CBT"),
   PLAYERDEAD("PDE"),
   PLAYERWIN("PWE"),
   PLAYERPROMOTE("PPE"),
   GMR_EVENT("GMR"),
   THROWABLE_EVENT("THR"),
   ;
   
   public final String code;
   
   private EventType(String cd)
   {
      code=cd;
   }
}
