/*
 * A callback that receives the ColorSwatch that was clicked.
 */
package com.branetor.game.ui2;

public interface ColorSwatchListener {

	public void onSwatchClicked(ColorSwatch tile);
}
