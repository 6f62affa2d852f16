/*
 * Single-method interface; MatchupPanel implements onActivate to select itself and report its
 * product.
 */
package com.branetor.game.ui2;

public interface Activatable
{
	void onActivate();

}
