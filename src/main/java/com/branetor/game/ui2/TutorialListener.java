/*
 * TutorialPanel calls onSkip when it advances, through Skip or a matching swipe, and onDone from
 * its Done button.
 */
package com.branetor.game.ui2;

public interface TutorialListener
{
	void onSkip();
	void onDone();
}
