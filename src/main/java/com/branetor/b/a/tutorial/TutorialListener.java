/*
 * Notified when the BEGIN stage is shown and when the tutorial ends while no host is set.
 */
package com.branetor.b.a.tutorial;

public interface TutorialListener {
	public void onStepComplete();
	public void onBegin();
}
