/*
 * A counter label twice as wide as it is tall that shows a count over a background colour taken
 * from a TwoToneColor's top components.
 */
package com.branetor.game.ui2;

import com.branetor.game.model.TwoToneColor;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.images.ThemeColors;

public class CountBadge extends CounterLabel
{
	
	public CountBadge(int size)
	{
		super(2 * size, size, FontManager.mediumSize);
		
		backgroundColor = 0xFFFFFF;
		textColor = 0;
	}
	
	public void setCount(int count, TwoToneColor color)
	{
		// Builds the background from a leading 0xFF byte followed by the colour's top red, green
		// and blue values, each cut to a byte by its cast.
		backgroundColor = ThemeColors.bytesToInt(new byte[]{(byte) 0xFF,
				(byte) color.topRed,(byte) color.topGreen,(byte) color.topBlue });
		text = Integer.toString(count);
		
		this.az();
	}

	public void setSize(int size)
	{
		// Keeps the same 2:1 width-to-height ratio as the constructor, e.g. size 20 gives a 40 by
		// 20 badge.
		this.a(new com.codename1.k.c.a(2 * size, size));
		this.az();
	}

}
