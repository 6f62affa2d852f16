/*
 * Fixed button sets for multi-option dialogs. Each SlotInfo's third argument is the value an
 * OptionListener stores when that button is pressed, so callers compare BasePanel.value against
 * these numbers, not against positions in the array.
 */
package com.branetor.b.a.dialog;

import com.branetor.game.ui.Caption;
import com.branetor.game.ui2.SlotInfo;
import com.branetor.game.ui2.TextButton;

public class SettingGroups {

	/**
	 * Values do not follow position: deletePath, third in the array, stores 3, and exit, last,
	 * stores 2.
	 */
	public static final SlotInfo[] primaryFields = { new SlotInfo(Caption.editPath, TextButton.ButtonStyle.B4832DBL, 0), new SlotInfo(Caption.addPath, TextButton.ButtonStyle.B4832DBL, 1), new SlotInfo(Caption.deletePath, TextButton.ButtonStyle.B4832DBL, 3), new SlotInfo(Caption.exit, TextButton.ButtonStyle.B4832DBL, 2) };

	public static final SlotInfo[] secondaryFields = { new SlotInfo(Caption.moveOn, TextButton.ButtonStyle.B4832DBL, 0), new SlotInfo(Caption.stop, TextButton.ButtonStyle.B4832DBL, 1), new SlotInfo(Caption.sendHome, TextButton.ButtonStyle.B4832DBL, 2) };

	/**
	 * exitGame stores 3, the highest value in this set.
	 */
	public static final SlotInfo[] tertiaryFields = { new SlotInfo(Caption.returnToGame, TextButton.ButtonStyle.B4832DBL, 0), new SlotInfo(Caption.saveAndContinue, TextButton.ButtonStyle.B4832DBL, 1), new SlotInfo(Caption.saveAndExit, TextButton.ButtonStyle.B4832DBL, 2), new SlotInfo(Caption.exitGame, TextButton.ButtonStyle.B4832DBL, 3) };

	public static final SlotInfo[] ratingFields = { new SlotInfo(Caption.setIt, TextButton.ButtonStyle.B4832DBL, 0), new SlotInfo(Caption.leave, TextButton.ButtonStyle.B4832DBL, 1), new SlotInfo(Caption.stay, TextButton.ButtonStyle.B4832DBL, 2) };

	/**
	 * Seven entries storing 0 through 6 in order, with back as 6.
	 */
	public static final SlotInfo[] wideFields = { new SlotInfo(Caption.msgReport, TextButton.ButtonStyle.B4832DBL, 0), new SlotInfo(Caption.statusReport, TextButton.ButtonStyle.B4832DBL, 1), new SlotInfo(Caption.prodReport, TextButton.ButtonStyle.B4832DBL, 2), new SlotInfo(Caption.reconReport, TextButton.ButtonStyle.B4832DBL, 3), new SlotInfo(Caption.combatReport, TextButton.ButtonStyle.B4832DBL, 4), new SlotInfo(Caption.help, TextButton.ButtonStyle.B4832DBL, 5), new SlotInfo(Caption.back, TextButton.ButtonStyle.B4832DBL, 6) };

	public static final SlotInfo[] quarterFields = { new SlotInfo(Caption.admitDefeat, TextButton.ButtonStyle.B9632DBL, 0), new SlotInfo(Caption.resignPrompt, TextButton.ButtonStyle.B9632DBL, 1), new SlotInfo(Caption.secondThoughts, TextButton.ButtonStyle.B9632DBL, 2) };

	/**
	 * Three review choices storing 0, 1 and 2 in order.
	 */
	public static final SlotInfo[] halfFields = { new SlotInfo(Caption.reviewNow, TextButton.ButtonStyle.B6432DBL, 0), new SlotInfo(Caption.reviewLater, TextButton.ButtonStyle.B6432DBL, 1), new SlotInfo(Caption.ignore, TextButton.ButtonStyle.B6432DBL, 2) };

	/**
	 * Eight entries storing 0 through 7 in order.
	 */
	public static final SlotInfo[] mixedFields = { new SlotInfo(Caption.units, TextButton.ButtonStyle.B6432DBL, 0), new SlotInfo(Caption.unload, TextButton.ButtonStyle.B6432DBL, 1), new SlotInfo(Caption.setName, TextButton.ButtonStyle.B6432DBL, 2), new SlotInfo(Caption.goToProduction, TextButton.ButtonStyle.B6432DBL, 3), new SlotInfo(Caption.clearOrders, TextButton.ButtonStyle.B6432DBL, 4), new SlotInfo(Caption.sentry, TextButton.ButtonStyle.B6432DBL, 5), new SlotInfo(Caption.makeActive, TextButton.ButtonStyle.B6432DBL, 6), new SlotInfo(Caption.exit, TextButton.ButtonStyle.B6432DBL, 7) };

	/**
	 * shortFields and singleFields reuse the mixedFields values, setName 2 and exit 7, so code
	 * that checks mixedFields results also reads these. InputDialog's starting values of 7 and 2
	 * match them.
	 */
	public static final SlotInfo[] shortFields = { new SlotInfo(Caption.setName, TextButton.ButtonStyle.B6432DBL, 2), new SlotInfo(Caption.exit, TextButton.ButtonStyle.B6432DBL, 7) };

	public static final SlotInfo[] singleFields = { new SlotInfo(Caption.setName, TextButton.ButtonStyle.B6432DBL, 2) };

	/**
	 * cancel stores 2, after novice 0 and veteran 1.
	 */
	public static final SlotInfo[] extraFields = { new SlotInfo(Caption.novice, TextButton.ButtonStyle.B6432DBL, 0), new SlotInfo(Caption.veteran, TextButton.ButtonStyle.B6432DBL, 1), new SlotInfo(Caption.cancel, TextButton.ButtonStyle.B6432DBL, 2) };

}
