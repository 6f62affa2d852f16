/*
 * A callback that receives the int value IntActionListener forwards.
 */
package com.branetor.game.ui2;

public interface IntListener {

	public void onValueChanged(int val);
}
