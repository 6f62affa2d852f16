/*
 * Checks that ThemeColors recolours each player's tiles. Every image asset gets the same three
 * values, RED, GREEN and OTHER, and two players are loaded with their colours. The test expects
 * RED to take a player's first colour and GREEN its second, while OTHER is kept. Owner -1 gets
 * white and black. U_NP00 keeps its first values for every owner.
 */
package com.branetor.images;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.branetor.b.b.b.save.Player;
import com.branetor.game.model.TwoToneColor;
import com.codename1.k.s;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class ThemeColorsTest
{
	/**
	 * Opaque ARGB values. OTHER matches neither colour, so the test expects it to pass through
	 * unchanged.
	 */
	private static final int RED = 0xffff0000, GREEN = 0xff00ff00, OTHER = 0xff123456;

	private static Player player(TwoToneColor colors)
	{
		return new Player(null, 0, 0, "p", colors, null, null, "p", true, null);
	}

	@Test
	void recoloursEachPlayersTilesFromItsColours()
	{
		for (ImageAsset asset : ImageAsset.values())
			ImageCache.put(asset, s.a(new int[] { RED, GREEN, OTHER }, 3, 1));
		Vector<Player> players = new Vector<Player>();
		players.add(player(new TwoToneColor(224, 0, 0, 128, 0, 0)));
		players.add(player(new TwoToneColor(0, 255, 0, 0, 128, 0)));

		// reset clears whatever an earlier load left before the two players are loaded.
		ThemeColors.reset();
		ThemeColors.loadLayers(players);

		// Player 0's colours (224,0,0) and (128,0,0) give 0xffe00000 and 0xff800000 in place of
		// RED and GREEN.
		assertArrayEquals(new int[] { 0xffe00000, 0xff800000, OTHER }, ThemeColors.getTile(0, ImageAsset.U_AR00, 32).t());
		assertArrayEquals(new int[] { 0xff00ff00, 0xff008000, OTHER }, ThemeColors.getTile(1, ImageAsset.T_CITY03, 32).t());
		assertArrayEquals(new int[] { 0xffffffff, 0xff000000, OTHER }, ThemeColors.getTile(-1, ImageAsset.U_TR01, 32).t());
		assertArrayEquals(new int[] { RED, GREEN, OTHER }, ThemeColors.getTile(0, ImageAsset.U_NP00, 32).t());
	}
}
