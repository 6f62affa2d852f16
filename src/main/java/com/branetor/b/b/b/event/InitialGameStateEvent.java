/*
 * GameStateEvent fixed at position -99 for the given mode.
 */
package com.branetor.b.b.b.event;

import com.branetor.game.setup.GameMode;

public class InitialGameStateEvent extends GameStateEvent
{
  public InitialGameStateEvent(GameMode m)
  {
     super(-99, m);
  }
  
}
