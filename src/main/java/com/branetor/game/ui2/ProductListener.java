/*
 * Receives the UnitType that a MatchupPanel reports from onActivate, which may be UnitType.NONE.
 */
package com.branetor.game.ui2;

import com.branetor.game.model.UnitType;

public interface ProductListener
{
	void onProductChosen(UnitType type);

}
