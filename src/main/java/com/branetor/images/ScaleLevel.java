/*
 * Picks a size level from the screen's dimensions for three separate uses and can remember each
 * pick in a static field. Each chooser walks the ascending levels array and keeps the last level
 * that passes its limits. It then raises any pick below S11 to S11, logs the pick to stderr and,
 * when set is true, stores it in conScale, regularScale or prodScale. scale turns a level's size
 * into a pixel size measured in eighths.
 */
package com.branetor.images;

import com.codename1.k.m;

public enum ScaleLevel
{
	S64(64), S48(48), S32(32), S24(24), S16(16), S15(15), S14(14), S13(13), S12(12), S11(11), S10(10), S09(9), S08(8), S07(7), SNONE(0);

	private static int maxSize = 192;

	/**
	 * Ascending subset used by the choosers and indexOf; S09, S10, S13, S14, S15 and SNONE are
	 * absent.
	 */
	public static ScaleLevel[] levels = new ScaleLevel[]
	{ S07, S08, S11, S12, S16, S24, S32, S48, S64 };

	/**
	 * These stay SNONE until the matching chooser runs with set true.
	 */
	public static ScaleLevel conScale = SNONE, regularScale = SNONE, prodScale = SNONE;

	public static int minDimension()
	{
		int w = m.c().z(), h = m.c().A();
		return (w < h) ? w : h;
	}

	public final int size;

	ScaleLevel(int size)
	{
		this.size = size;
	}

	/**
	 * Integer division of size times factor by eight, e.g. S11.scale(32) is 11*32/8 = 44.
	 */
	public int scale(int factor)
	{
		return size * factor / 8;
	}

	public static int indexOf(ScaleLevel scale)
	{
		for (int i = 0; i < levels.length; i++)
		{
			if (levels[i] == scale)
				return i;
		}
		// A level not in levels falls back to the middle index, 9/2 = 4, which is S16.
		return levels.length / 2;
	}

	public static ScaleLevel fromSize(int size)
	{
		ScaleLevel all[] = ScaleLevel.values();
		for (int i = 0; i < all.length; i++)
		{
			if (all[i].size == size)
				return all[i];
		}
		// Every constant is searched, not just levels; an unmatched size falls back to levels[4],
		// S16.
		return levels[levels.length / 2];
	}

	public static ScaleLevel chooseConScale(boolean set)
	{
		ScaleLevel selected = S11;

		int maxDimension = maxDimension();
		// Example: a 1280 long side gives 1280*88/100 = 1126, then /32 = 35, so sizes below 35
		// qualify. The 192 cap on scale(32)*2 stops at S24 (24*4*2 = 192), so S24 is chosen.
		maxDimension = maxDimension * 88 / 100 / 32;

		for (int i = 0; i < levels.length; i++)
		{
			int thisSize = levels[i].size;
			if (thisSize < maxDimension)
			{
				if (thisSize > 0)
				{
					if (levels[i].scale(32) * 2 <= maxSize)
					{
						selected = levels[i];
					}
				}
			}
		}

		// With a 400 long side the bound is 11, so only S07 and S08 qualify, and this floor lifts
		// the pick to S11.
		if (selected.size < S11.size)
			selected = S11;

		System.err.println("Con Scale Set At " + selected.name() + "[" + selected.size + "]");
		if (set)
		{
			conScale = selected;
		}
		return selected;
	}

	public static ScaleLevel chooseRegScale(boolean set)
	{
		ScaleLevel selected = S11;

		int maxDimension = maxDimension();
		maxDimension = maxDimension * 88 / 100 / 32;

		for (int i = 0; i < levels.length; i++)
		{
			int thisSize = levels[i].size;
			if (thisSize < maxDimension)
			{
				if (thisSize > 0)
				{
					// scale(32) is size*4, so this limit admits sizes up to 24.
					if (levels[i].scale(32) <= 96)
					{
						selected = levels[i];
					}
				}
			}
		}

		if (selected.size < S11.size)
			selected = S11;

		System.err.println("Reg Scale Set At " + selected.name() + "[" + selected.size + "]");
		if (set)
		{
			regularScale = selected;
		}
		return selected;
	}

	public static ScaleLevel chooseProdScale(boolean set)
	{
		ScaleLevel selected = S11;

		int maxDimension = minDimension();
		for (int i = 0; i < levels.length; i++)
		{
			ScaleLevel thisLevel = levels[i];
			// Starting the comparison from S11 skips S07 and S08.
			if (thisLevel.size >= selected.size)
			{
				// For a 720 short side, S16 gives tile 64, needle 160 and row 288, a total of 448,
				// which is under 720; its 16*28 = 448 is also within 512. S24 fails at 24*28 =
				// 672, so S16 wins.
				int tile = thisLevel.scale(32), needle = tile * 2 * 5 / 4, row = thisLevel.scale(144);
				if (needle + row < maxDimension && levels[i].scale(224) <= 512)
				{
					selected = levels[i];
				}
			}
		}

		if (selected.size < S11.size)
			selected = S11;

		System.err.println("Prod Scale Set At " + selected.name() + "[" + selected.size + "]");
		if (set)
		{
			prodScale = selected;
		}
		return selected;

	}

	public static int maxDimension()
	{
		int w = m.c().z(), h = m.c().A();
		return (w > h) ? w : h;
	}

}
