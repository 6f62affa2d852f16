/*
 * Lock-guarded event queue: enqueue numbers each event from 1 upward, and collectEvents returns
 * everything after the caller's last seen sequence. A GameStateEvent is split on enqueue and its
 * overflow parts are stored separately; once a collector reaches such a state, the queue locks and
 * returns nothing more until nextStateData has handed out all stored parts and they have been
 * acknowledged. Events are accepted only after enable, and reset drops everything and disables the
 * queue again.
 */
package com.branetor.b.b.b.queue;

import com.branetor.b.b.b.event.EventType;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.GameStateEvent;
import com.branetor.b.b.b.event.SplitLimits;
import com.branetor.log.lock.ThreadLock;
import com.branetor.log.output.LoggerRegistry;
import com.branetor.log.output.PrefixLogger;

import java.util.Vector;

public class GameEventQueue
{
  private static final PrefixLogger LOG = LoggerRegistry.getLogger("GameEventQueue");
  /**
   * eventCounter numbers events, and splitCounter is where the next split run starts, so split
   * numbers do not repeat until reset.
   */
  private long eventCounter = 0, splitCounter = 0;
  private boolean enabled = false;
  private Vector<GameEvent> events = new Vector<GameEvent>(), stateData = new Vector<GameEvent>();
  private final ThreadLock lock;
  private boolean stateLocked = false;
  
  public GameEventQueue(String idToken)
  {
     lock = new ThreadLock(idToken);
  }
  
  public Vector<GameEvent> collectEvents(long last)
  {
    return collectEventsUpTo(last, false);
  }
  
  public Vector<GameEvent> collectEventsUpTo(long last, boolean waitAtGameState)
  {
    Vector<GameEvent> tgt;
    
    try{
      lock.lock();
      tgt=new Vector<GameEvent>();
      // Sequences rise in enqueue order, so acknowledged events always sit at the front.
      while (events.size()>0 && events.get(0).sequence<=last)
        events.remove(0);
      
      // While state data is pending, nothing is returned, even if newer events exist.
      if (stateLocked) 
        return tgt;
      
      for (int j=0; j<events.size(); j++)
      {
        GameEvent e=events.get(j);
        // a game state with pending split data blocks the queue until that data is consumed
        if (e.type==EventType.GAMSESTATE && stateData.size()>0) 
        {        
          tgt.add(events.get(j));
          stateLocked = true;
          LOG.print("State Lock now in effect");
          break;
        } else if (e.type==EventType.GAMSESTATE && waitAtGameState) {
          tgt.add(events.get(j));
          LOG.print("GameStateWait called");
          break;
        } else {
         tgt.add(events.get(j));
        }
      }
    } finally { lock.unlock(); }
    
    return tgt;
  }
  
  /**
   * Holds the queue lock for the caller until unlock(); the other methods take the same lock.
   */
  public void lock(){ lock.lock(); }

  public void enqueue(GameEvent e)
  {
    try{
          lock.lock();
          // A disabled queue drops events silently, and their sequence stays 0.
          if (!enabled) return;
          if (e.type!=EventType.GAMSESTATE)
          {
             e.sequence = (++eventCounter);
             events.add(e);
          }
          else
          {
              GameStateEvent gse = (GameStateEvent)e;
              SplitLimits s = new SplitLimits();
              // Only the map-point limit is set here; the other limits keep the SplitLimits
              // defaults.
              s.mapPointLimit = 800;
              Vector<GameEvent> data = gse.splitData(s, splitCounter);
              if (data.size()>0) {
                 LOG.print("State Data Split: " + Integer.toString(data.size()));
                 for(int j=0; j<data.size(); j++){
                    GameEvent ge = data.get(j);
                    stateData.add(ge);
                 }
                 // Example: with splitCounter at 0, four splits numbered 1 to 4 raise it to 4, so
                 // the next run starts at 5.
                 splitCounter += data.size();
              } else {
                 LOG.print("NO State Data Split"); 
              }
              // Split parts are stored before the state event is numbered and added, so under the
              // lock the state is never visible before its parts.
              e.sequence = (++eventCounter);
              events.add(e);
          }
      } finally { lock.unlock(); }
  }
  
  public GameEvent nextStateData(long last)
  {
    GameEvent state=null;
    
    try
    {
       lock.lock();
       // Parts numbered at or below last are taken as received.
       while (stateData.size()>0 && stateData.get(0).sequence<=last)
       {
          LOG.print("Removing data: " + stateData.get(0).sequence);
          stateData.remove(0);
       }

       if (stateData.size()>0)
       {
          state=stateData.get(0);
          LOG.print("Remaining data: " + stateData.size());
       }
       else {
          // Once all parts are gone, the lock lifts and collectEvents resumes returning events.
          stateLocked = false;
          LOG.print("State Lock released");
       }
    } finally { lock.unlock(); }
    
    return state;
  }
  
  public void unlock(){ lock.unlock(); }
  
  public void reset(){
    try{
      lock.lock();
      enabled = false;
      events.clear();
      eventCounter = 0;
      stateData.clear();
      splitCounter = 0;
      stateLocked = false;
    } finally { lock.unlock(); }
  }
  
  public void enable(){
    try{
      lock.lock();
      enabled = true;
    } finally { lock.unlock(); }
  }

}
