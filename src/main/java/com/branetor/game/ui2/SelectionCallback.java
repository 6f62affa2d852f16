/*
 * GroupPanel calls this after it writes a non-latching command's visible flag.
 */
package com.branetor.game.ui2;

public interface SelectionCallback
{
	void onSelectionChanged();

}
