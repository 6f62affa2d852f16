/*
 * Services a tutorial needs from its host: region tests, map view state and an end-of-tutorial
 * notice.
 */
package com.branetor.b.a.tutorial;

import com.branetor.game.movement.Point;
import com.branetor.game.controller.MapViewState;

public interface TutorialHost {
	public boolean containsRegion(Point flat, Point at);
	public MapViewState getPanel();
	public void onTutorialFinished();
}
