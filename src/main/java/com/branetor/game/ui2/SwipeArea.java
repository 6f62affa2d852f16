/*
 * A fixed area, as wide as the screen's smaller dimension and half as tall, that asks for a swipe
 * with a target number of fingers. setFingerTarget arms it and triggers the prompt. The
 * multi-point d and e overrides record the most points seen while armed. Every d or e call then
 * checks whether that count has reached the target, notifies the FingerCountListener and disarms.
 */
package com.branetor.game.ui2;

import com.codename1.k.j_2;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.images.ScaleLevel;

public class SwipeArea extends j_2
{
	private int fingers = 0;
	private int maxFingers = 0;
	private final FingerCountListener listener;
	private final int width;
	private final int height;
	
	public SwipeArea(FingerCountListener listener)
	{
		this.listener = listener;
		width = ScaleLevel.minDimension();
		// e.g. a smaller dimension of 720 gives a 720 by 360 area.
		height = width * 8/16;
		this.a(new com.codename1.k.c.a(width, height));
	}
	
	private void checkComplete()
	{
		// Fires once the most points seen reaches the target; setting maxFingers to -1 and fingers
		// to 0 stops it firing again until re-armed. A target of 0 fires on the next call,
		// reporting 0.
		if (maxFingers >= fingers)
		{
			int c = fingers;
			maxFingers = -1;
			fingers = 0;
			listener.onFingerCount(c);
			az();
		}
	}
	
	@Override
	public void a(com.codename1.k.r g)
	{
		// Nothing is painted while no target is set.
		if (fingers == 0)
			return;
		
		g.a(0xFFFFFF);
		g.d(K(), L(), width, height);
		g.a(0x0000000);
		com.codename1.k.o paintFont = FontManager.pickFont("Please swipe and release in area",
				width, true);
		int top = L() + (height / 2) - paintFont.a() - 2;
		int left = K() + (width/ 2) - paintFont.a("Please swipe and release in area")/2;
		g.a(paintFont);
		g.a("Please swipe and release in area", left, top);
		
		// e.g. 1 gives " with 1 finger" and 2 gives " with 2 fingers".
		String msg = " with " + fingers + " finger" + ((fingers == 1) ? "" : "s");
		g.a(msg, K() + (width/ 2) - paintFont.a(msg)/2,
				top + 4 + paintFont.a());
	}

	@Override
	public void d(int x, int y) {
		super.d(x, y);
		checkComplete();
	}
	
	@Override
	public void d(int[] x, int[] y) {
		super.d(x, y);
		// Points are counted only while a target is set.
		if (fingers > 0 && x.length > maxFingers)
			maxFingers = x.length;
		checkComplete();
	}
	
	@Override
	public void e(int[] x, int[] y) {
		super.e(x, y);
		if (fingers > 0 && x.length > maxFingers)
			maxFingers = x.length;
		checkComplete();
	}

	public void setFingerTarget(int i)
	{
		fingers = i;
		maxFingers = 0;
		this.az();
	}
}
