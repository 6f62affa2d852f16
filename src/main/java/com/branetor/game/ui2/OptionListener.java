/*
 * Slot callbacks, each given a slot index. SaveSlotButton calls onSlotSelected and OptionRow calls
 * onSlotActivated.
 */
package com.branetor.game.ui2;

public interface OptionListener {

	public void onSlotSelected(int val);
	public void onSlotActivated(int val);
}
