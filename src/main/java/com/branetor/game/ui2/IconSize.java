package com.branetor.game.ui2;

import com.branetor.images.ScaleLevel;

public enum IconSize
{
	SNONE(0), SMID(32), S36(36), S40(40), S48(48), S64(64),
	S80(80), SHIGH(96);
	
	public static IconSize SELECTABLE_SIZES[] =
	        {SMID, S36, S40, S48, S64, S80, SHIGH};
	
	public final int pixels;
	
	IconSize(int pixels)
	{
		this.pixels = pixels;
	}
	
	public static int indexOf(IconSize size)
	{
		for (int i = 0; i < SELECTABLE_SIZES.length; i++)
			if (SELECTABLE_SIZES[i] == size)
				return i;
		
		// Sizes outside SELECTABLE_SIZES, such as SNONE, map to SMID's index, 0.
		return indexOf(SMID);
	}

	public static IconSize pickForScreen()
	{
		int dim = ScaleLevel.maxDimension();
		// Takes the largest selectable size strictly under 8% of the larger screen dimension, e.g.
		// 1000 gives a limit of 80 and so S64; if none is smaller, the result is SMID.
		int limit = 8 * dim/100;
		
		IconSize lowest = SELECTABLE_SIZES[0];
		for (int i = 0; i < SELECTABLE_SIZES.length; i++)
			if (SELECTABLE_SIZES[i].pixels < limit)
				lowest = SELECTABLE_SIZES[i];
		
		return lowest;
	}

	public static IconSize fromPixels(int p)
	{
		IconSize[] options = IconSize.values();
		for (int i = 0; i < options.length; i++)
			if (options[i].pixels == p)
				return options[i];
		
		// Unmatched pixel counts give SMID, while 0 matches SNONE.
		return SMID;
	}
}
