/*
 * SwipeArea calls this with its finger target once a touch gesture reaches that target.
 */
package com.branetor.game.ui2;

public interface FingerCountListener
{
	void onFingerCount(int count);
}
