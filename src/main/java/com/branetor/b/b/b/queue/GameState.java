/*
 * Lifecycle stages of a game, each with a short code and an order number rising from 0 to 10000
 * down the list.
 */
package com.branetor.b.b.b.queue;

public enum GameState
{
   GAME_STATE_INITIAL("GSI", 0),
   GAME_STATE_PLAYER_CHECKS("GSPCK", 500),
   GAME_STATE_PRIME("GSP", 1000),
   GAME_STATE_READY_TO_START("GSRTS", 2000),
   GAME_STATE_GAME("GSG", 3000),
   GAME_STATE_GAME_ALMOST_DONE("GSAD", 4000),
   GAME_STATE_GAME_DONE("GSD", 5000),
   GAME_STATE_CANCELLED("GCL", 10000);
   
   public final String code;
   public final int order;
   
   private GameState(String cd, int o)
   {
      code=cd;
      order=o;
   }

   /**
    * Linear search by code; returns null for a null or unknown code.
    */
   public static GameState fromCode(String s)
   {
      if (s==null) return null;
      GameState a[]=GameState.values();
      for (int j=0; j<a.length; j++)
         if (s.compareTo(a[j].code)==0)
            return a[j];

      return null;
   }
}
