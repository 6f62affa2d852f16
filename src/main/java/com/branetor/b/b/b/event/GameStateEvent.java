/*
 * Full snapshot of a game sent as one event: map size and wrapping, players, unit and tech
 * descriptors, the current turn and position, and several optional lists. toNode writes all of it
 * as one XML element. Before queueing, splitData can move oversized lists into numbered
 * StateSplitEvents so the main node stays small; splitActive and the SPSQ/SPFSQ attributes then
 * tell a reader which split numbers belong to this state. markEnded and markAborted set flags that
 * toNode writes as T1 and T2.
 */
package com.branetor.b.b.b.event;

import com.branetor.game.model.Corridor;
import com.branetor.game.model.ReinforcementOrder;
import com.branetor.game.model.Terrain;
import com.branetor.game.model.TransportPermit;
import com.branetor.game.model.UnitType;
import com.branetor.b.b.b.save.Castle;
import com.branetor.b.b.b.save.Mark;
import com.branetor.b.b.b.save.Player;
import com.branetor.b.b.b.save.Profile;
import com.branetor.b.b.b.save.TitleInfo;
import com.branetor.b.b.b.save.Unit;
import com.branetor.game.setup.GameMode;
import com.branetor.util.basic.FlagText;
import com.branetor.xml.XmlNode;

import java.util.Vector;

public class GameStateEvent extends GameEvent
{
   public int mapWidth, mapHeight;
   /**
    * initial starts true and nothing here clears it; turnEnded and turnAborted change only through
    * markEnded and markAborted.
    */
   public boolean horizontalWrap, verticalWrap, initial = true, turnEnded = false,
      turnAborted = false, splitActive = false;
   /**
    * splitSequence holds the number the split run counted on from, and splitFinalSequence the
    * number of the closing D split; splitData sets both, and toNode writes them only when
    * splitActive is true.
    */
   public long splitSequence = 0, splitFinalSequence = 0;
   public int fogId = -1;
   public Vector<Player> players=new Vector<Player>();
   /**
    * The constructor fills unitTypes and techTypes, so toNode iterates them without a null check;
    * the lists that follow stay null unless a caller sets them.
    */
   public Vector<Profile> unitTypes = null;
   public Vector<TitleInfo> techTypes = null;
   public Vector<Mark> splitMapPoints = null;
   public Vector<Castle> splitTexts = null;
   public Vector<Unit> splitUnits = null, splitSpotters = null;
   public int currentTurn = -1, currentPosition = -1;
   public Vector<TransportPermit> playerMapPoints = null;
   public Vector<ReinforcementOrder> rrs = null;
   public Vector<Corridor> crs = null;
   public int unitBuild = 0, messageGroup = 0;
   public GameMode mode;
   
   public GameStateEvent(int pos, GameMode m)
   {
      super(EventType.GAMSESTATE, pos);
      mode=m;
      // Unit descriptors depend on the game mode; tech descriptors do not.
      unitTypes=UnitType.toDescriptors(mode);
      techTypes=Terrain.toDescriptors();
   }
   
   @Override
   public GameEvent copyAt(int pos){ return null; }

   @Override
   public XmlNode toNode()
   {
      XmlNode n=super.createBaseNode();
      n.setAttribute("UBD", Integer.toString(unitBuild));
      n.setAttribute("MG", Integer.toString(messageGroup));
      n.setAttribute("INI", FlagText.toText(initial));
      n.setAttribute("T1", FlagText.toText(turnEnded));
      n.setAttribute("T2", FlagText.toText(turnAborted));
      n.setAttribute("SPL", FlagText.toText(splitActive));
      
      if (splitActive)
      {
         n.setAttribute("SPSQ", Long.toString(splitSequence));
         n.setAttribute("SPFSQ", Long.toString(splitFinalSequence));
      }

      n.setAttribute("GT", mode.code);
      XmlNode tt = new XmlNode("CTTS", n, null);
      for (int j=0; j<techTypes.size(); j++)
         tt.addChild(techTypes.get(j).toNode());
      
      XmlNode ut = new XmlNode("CUTS", n, null);
      for (int j=0; j<unitTypes.size(); j++)
         ut.addChild(unitTypes.get(j).toNode());

      XmlNode ps = new XmlNode("CPS", n, null);
      for (int j=0; j<players.size(); j++)
         ps.addChild(players.get(j).toNode());

      n.setAttribute("MW", Integer.toString(mapWidth));
      n.setAttribute("MH", Integer.toString(mapHeight));
      n.setAttribute("HW", FlagText.toText(horizontalWrap));
      n.setAttribute("VW", FlagText.toText(verticalWrap));
      
      // A list that splitData moved out was cleared, so it is skipped here and its items travel
      // only in the split events.
      if (splitMapPoints!=null && splitMapPoints.size()>0)
         Mark.writeAll(splitMapPoints, n);
      
      if (splitTexts!=null && splitTexts.size()>0)
         Castle.writeAll(splitTexts, n);
      
      if (splitUnits!=null && splitUnits.size()>0)
        Unit.writeList("UNS", splitUnits, n);
      
      if (splitSpotters!=null && splitSpotters.size()>0)
        Unit.writeList("SPS", splitSpotters, n);

      n.setAttribute("FOGID", Integer.toString(fogId));
      
      n.setAttribute("CTRN", Integer.toString(currentTurn));
      n.setAttribute("CPOS", Integer.toString(currentPosition));
      
      // The next three lists are written whenever they are non-null, so an empty list still yields
      // an empty container element.
      if (playerMapPoints!=null)
      {
         XmlNode pm=new XmlNode("PMPS", n, null);
         for (int j=0; j<playerMapPoints.size(); j++)
            pm.addChild(playerMapPoints.get(j).toPacket());
      }
      if (rrs!=null)
      {
         XmlNode rr=new XmlNode("RRS", n, null);
         for (int j=0; j<rrs.size(); j++)
            rr.addChild(rrs.get(j).toPacket());
      }
      
      if (crs!=null)
      {
         XmlNode cr=new XmlNode("CRS", n, null);
         for (int j=0; j<crs.size(); j++)
             cr.addChild(crs.get(j).toPacket());
      }
      return n;
   }
   
   // moves lists above their limit into separate split events, numbered on from the given id
   public Vector<GameEvent> splitData(SplitLimits s, long starId)
   {
      // Recorded even when nothing gets split, though it is written only when splitActive is set.
      splitSequence = starId;
      // Each split in this run carries starId+1, the number of its first split.
      long finality = starId+1;
      Vector<GameEvent> data = new Vector<GameEvent>();
      // A limit of -1 turns splitting off for that list, and a list is split only when it is
      // strictly larger than its limit; any other limit must be at least 1 for j to advance.
      if (splitMapPoints!=null && s.mapPointLimit!=-1 && splitMapPoints.size()>s.mapPointLimit)
      {
         // Each pass takes the next number and fills one split with up to the limit items,
         // continuing from j. Example: starId 0, limit 800 and 2000 map points give splits 1, 2
         // and 3 holding 800, 800 and 400 items.
         for(int j=0, t=splitMapPoints.size(); j<t; )
         {
            starId++;
            StateSplitEvent sse = new StateSplitEvent("M", position, finality, starId);
            for(int a=0; a<s.mapPointLimit && j<t; a++, j++)
               sse.moveGroups.add(splitMapPoints.get(j));
            data.add(sse);
         }
         // Clearing stops toNode from also writing the moved items inline.
         splitMapPoints.clear();
      }
      
      // Texts, units and spotters follow the same pattern, each with its own limit and tag string:
      // C, U and S.
      if (splitTexts!=null && s.textLimit!=-1 && splitTexts.size()>s.textLimit)
      {
         for(int j=0, t=splitTexts.size(); j<t; )
         {
            starId++;
            StateSplitEvent sse = new StateSplitEvent("C", position, finality, starId);
            for(int a=0; a<s.textLimit && j<t; a++, j++)
               sse.combatEvents.add(splitTexts.get(j));
            data.add(sse);
         }
         splitTexts.clear();
      }
      
      if (splitUnits!=null && s.unitLimit!=-1 && splitUnits.size()>s.unitLimit)
      {
         for(int j=0, t=splitUnits.size(); j<t; )
         {
            starId++;
            StateSplitEvent sse = new StateSplitEvent("U", position, finality, starId);
            for(int a=0; a<s.unitLimit && j<t; a++, j++)
               sse.unitSplits.add(splitUnits.get(j));
            data.add(sse);
         }
         splitUnits.clear();
      } 
      
      if (splitSpotters!=null && s.spotterLimit!=-1 && splitSpotters.size()>s.spotterLimit)
      {
         for(int j=0, t=splitSpotters.size(); j<t; )
         {
            starId++;
            StateSplitEvent sse = new StateSplitEvent("S", position, finality, starId);
            for(int a=0; a<s.spotterLimit && j<t; a++, j++)
               sse.spellSplits.add(splitSpotters.get(j));
            data.add(sse);
         }
         splitSpotters.clear();
      }
      
      // If anything was split, a closing D split is added with the next number, and that number
      // becomes splitFinalSequence; in the example D gets 4, so the run uses numbers 1 to 4.
      if (data.size()>0)
      {
         splitActive = true;
         starId++;
         StateSplitEvent sse = new StateSplitEvent("D", position, finality, starId);
         data.add(sse);
         splitFinalSequence = starId;
      }
      
      // Every split, D included, receives the final number through setFieldId, which can only
      // happen once that number is known.
      for(int j=0; j<data.size(); j++)
      {
         StateSplitEvent sse = (StateSplitEvent)data.get(j);
         sse.setFieldId(starId);
      }
      
      // Splits come back in numbering order, and the size of the vector is how many numbers the
      // run used.
      return data;
   }
   
   public void markEnded(){ turnEnded = true; }
   
   public void markAborted(){ turnAborted = true; }
}
