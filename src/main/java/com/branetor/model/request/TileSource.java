/*
 * Declares a source that returns labelled flags for given GameOptions and can be told to refresh.
 */
package com.branetor.model.request;

import com.branetor.b.b.b.stats.GameOptions;

public interface TileSource
{
	public NamedFlag[] setOrderType(GameOptions options);

	public void refresh();
}
