package com.branetor.game.ui2;

/**
 * The interface fixes no order between saveCityName and beginNameEdit.
 */
public interface Updatable {
	public void saveCityName();
	public void beginNameEdit();
}
