/*
 * Gives widgets one screen-size test, reading ScaleLevel's shorter side afresh on every call.
 */
package com.branetor.game.ui.device;

import com.branetor.images.ScaleLevel;

/**
 * Screen facts that widgets use to adapt their drawing.
 */
public class DeviceInfo
{
	/**
	 * A screen whose shorter side is below 480 pixels (smaller than the common 800x480) is small.
	 */
	public static boolean isSmallScreen()
	{
		return ScaleLevel.minDimension() < 480;
	}
}
