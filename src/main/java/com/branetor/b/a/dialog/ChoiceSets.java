/*
 * Predefined button sets for dialogs, each SlotInfo pairing a caption and button style with the
 * value written into BasePanel.value when that button is pressed.
 */
package com.branetor.b.a.dialog;

import com.branetor.game.ui.Caption;
import com.branetor.game.ui2.SlotInfo;
import com.branetor.game.ui2.TextButton;

public class ChoiceSets {

	public static SlotInfo[] sinStartFields = {
			new SlotInfo(Caption.ok, TextButton.ButtonStyle.B6432SIN, 0) };

	public static SlotInfo[] sinEndFields = {
			new SlotInfo(Caption.oops, TextButton.ButtonStyle.B6432SIN, 0) };

	/**
	 * Yes stores 0 and no stores 1.
	 */
	public static SlotInfo[] sinRangeFields = {
			new SlotInfo(Caption.yes, TextButton.ButtonStyle.B6432SIN, 0),
			new SlotInfo(Caption.no, TextButton.ButtonStyle.B6432SIN, 1) };

	// special fields
	public static int sinIndexFirst = 0;
	/**
	 * These are not final, but sinPairFields copies their values when the class initializes, so
	 * reassigning them later leaves the array's values at 0 and 1.
	 */
	public static int sinIndexSecond = 1;
	public static final SlotInfo[] sinPairFields = {
			new SlotInfo(Caption.playOn, TextButton.ButtonStyle.B6432SIN, sinIndexFirst),
			new SlotInfo(Caption.wait, TextButton.ButtonStyle.B6432SIN, sinIndexSecond) };

	public static final SlotInfo[] sinAltFields = {
			new SlotInfo(Caption.gotIt, TextButton.ButtonStyle.B6432SIN, 0),
			new SlotInfo(Caption.quitTutorial, TextButton.ButtonStyle.B6432SIN, 1) };

}
