/*
 * Holds four caps, one for each list of a state event; each starts at -1, and callers set them
 * directly.
 */
package com.branetor.b.b.b.event;

/**
 * How many entries of each list a state event may carry before it is split; -1 never splits.
 */
public class SplitLimits
{
   public int mapPointLimit = -1;
   public int textLimit = -1;
   public int unitLimit = -1;
   public int spotterLimit = -1;
}
