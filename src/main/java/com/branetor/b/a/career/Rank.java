/*
 * Orders career ranks by declaration, each with a save code and a score threshold that rankScale
 * multiplies. rankForScore picks a rank for a score, and compareRanks tells which of two ranks is
 * declared first.
 */
package com.branetor.b.a.career;

public enum Rank
{
	CIVILLIAN("0",-1),
	PROSPECT("1",0L),
	RECRUIT("2",1L),
	CANDIDATE("3",2L),
	LIEUT0("4",4),
	LIEUT1("5",8),
	CAPTAIN("6",16),
	MAJOR("7",32),
	LTCOL("8",64),
	COL("9",128),
	BRGEN("10",256),
	MAJGEN("11",512),
	LTGEN("12",1024),
	GENERAL("13",2048),
	GOFA("14",4096),
	CINC("15",8192)
	;

	/**
	 * Shared and mutable; changing it moves every rank boundary at once.
	 */
	public static int rankScale = 500;

	public final String code;
	public final long threshold;
	private Rank(String c, long thresh)
	{
		code = c;
		threshold = thresh;
	}

	public static int relationNone = 0;
	public static int relationFirst = 1;
	public static int relationSecond = 2;
	/**
	 * Returns relationFirst when a is declared before b, so compareRanks(CAPTAIN, MAJOR) gives 1,
	 * and relationSecond when b comes first.
	 */
	public static int compareRanks(Rank a, Rank b)
	{
		if(a == b)
		{
			return relationNone;
		}

		Rank[] values = Rank.values();
		for(int b2 = 0; b2 < values.length; b2++)
		{
			if(values[b2] == a)
			{
				return relationFirst;
			}else if(values[b2] == b){
				return relationSecond;
			}
		}
		return relationNone;
	}

	public static Rank rankForScore(long score)
	{
		Rank cur = CIVILLIAN;

		Rank[] values = Rank.values();
		for(int b2 = 0; b2 < values.length; b2++)
		{
			// A score must be strictly above threshold*rankScale: 0 stays CIVILLIAN, 1 gives
			// PROSPECT, 1000 gives RECRUIT because CANDIDATE needs more than 1000.
			if(values[b2].threshold*rankScale < score && values[b2].threshold > cur.threshold)
			{
				cur = values[b2];
			}
		}
		return cur;

	}

	/**
	 * Returns null for a null code or one matching no rank; matching is exact.
	 */
	public static Rank fromCode(String code)
	{
		if(code == null)
		{
			return null;
		}
		Rank[] values = Rank.values();
		for(int b2 = 0; b2 < values.length; b2++)
		{
			if(code.compareTo(values[b2].code) == 0)
			{
				return values[b2];
			}
		}
		return null;
	}
}
