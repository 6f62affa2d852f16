/*
 * Receives the chosen Domain and the playerIndex of the TransportPanel that reported it.
 */
package com.branetor.game.ui2;

import com.branetor.game.model.Domain;

public interface TransportListener {

	public void onTransportSelected(Domain transport, int playerIndex);
}
