/*
 * Builds recoloured copies of a fixed set of unit and city tiles. There is one theme copy with a
 * white outer and black inner colour, plus one copy per player made from that player's two-tone
 * colour. fillTiles reads each tile at scale 32 from ImageCache, replaces pure red and pure green
 * pixels with the two colours, and stores the result. getTile then serves tiles from the theme map
 * (layer -1) or from a player's layer map, and reset empties both.
 */
package com.branetor.images;

import static com.branetor.images.ImageAsset.*;

import com.codename1.k.s;
import com.branetor.b.b.b.save.Player;
import com.branetor.game.model.TwoToneColor;
import com.branetor.util.basic.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ThemeColors
{

	private static int greenColor = 0xff00ff00;

	private static int redColor = 0xffff0000;
	public static int blackColor = 0xff000000;
	public static int whiteColor = 0xffffffff;

	/**
	 * Served as layer -1 by getTile; loadLayers fills it only while it is empty.
	 */
	private static Map<ImageAsset, s> themeCache = new HashMap<ImageAsset, s>();
	/**
	 * Index i holds the tiles built for the i-th player passed to loadLayers.
	 */
	private static Vector<Map<ImageAsset, s>> layerCaches = new Vector<Map<ImageAsset, s>>();

	private static ImageAsset[] tileOrder = new ImageAsset[]
	{ U_AB00, U_AB01, U_AC00, U_AC01, U_AC02, U_AC03, U_AR00, U_AR02, U_BA00, U_BA02, U_BO00, U_BO02, U_CR00, U_CR02, U_DE00, U_DE02, U_FI00,
	U_FI02, U_IN00, U_IN02, U_SS00, U_SS02, U_TR00, U_TR01, U_TR02, U_TR03, T_CITY00, T_CITY01, T_CITY02, T_CITY03, T_CITY04, T_CITY05, T_CITY06,
	T_CITY07, T_CITY08, T_CITY09, T_CITY10, T_CITY11, T_CITY12, T_CITY13, T_CITY14, T_CITY15 };

	public static int bytesToInt(byte[] array)
	{
		// Packs four bytes big-endian, e.g. {0xff, 0x10, 0x20, 0x30} gives 0xff102030. Masking the
		// lower three stops sign extension; the top byte needs no mask because the shift by 24
		// leaves nothing above it.
		return (array[0] << 24) | ((array[1] & 0xff) << 16) | ((array[2] & 0xff) << 8) | (array[3] & 0xff);
	}

	public static s getTile(int layer, ImageAsset asset, int scale)
	{
		// U_NP00 is not in tileOrder, so it is taken straight from ImageCache.
		if (asset == U_NP00)
			return ImageCache.get(asset, scale);

		if (layer == -1)
			return themeCache.get(asset);
		else
			return layerCaches.get(layer).get(asset);
	}

	private static Pair<Integer, Integer> colorsFrom(TwoToneColor color)
	{
		// Alpha is fixed at 0xff, and each channel is cast to byte, keeping only its low 8 bits.
		byte oa[] = new byte[]
		{ (byte) 0xff, (byte) color.topRed, (byte) color.topGreen, (byte) color.topBlue };
		byte ia[] = new byte[]
		{ (byte) 0xff, (byte) color.bottomRed, (byte) color.bottomGreen, (byte) color.bottomBlue };
		int outColor = bytesToInt(oa);
		int inColor = bytesToInt(ia);
		// first holds the outer (top) colour and second the inner (bottom) colour.
		return new Pair<Integer, Integer>(outColor, inColor);
	}

	public static void reset()
	{
		clearMap(themeCache);
		while (layerCaches.size() > 0)
		{
			clearMap(layerCaches.remove(0));
		}
	}

	// Red marker pixels take the outer colour, green ones the inner colour.
	private static void fillTiles(int outColor, int inColor, Map<ImageAsset, s> toMap)
	{
		for (int i = 0; i < tileOrder.length; i++)
		{
			// Every tileOrder asset must already be in ImageCache, otherwise from is null and t()
			// fails.
			s from = ImageCache.get(tileOrder[i], 32);
			int pixels[] = from.t();
			int colored[] = new int[pixels.length];
			for (int p = 0; p < pixels.length; p++)
			{
				if (pixels[p] == redColor)
				{
					colored[p] = outColor;
				}
				else if (pixels[p] == greenColor)
				{
					colored[p] = inColor;
				}
				else
				{
					colored[p] = pixels[p];
				}
			}
			s to = s.a(colored, from.h(), from.i());
			toMap.put(tileOrder[i], to);
		}
	}

	private static void clearMap(Map<ImageAsset, s> map)
	{
		map.clear();
	}

	public static void loadLayers(Vector<Player> players)
	{
		if (themeCache.size() == 0)
		{
			fillTiles(whiteColor, blackColor, themeCache);
		}
		// Layer i matches players.get(i) only if layerCaches was empty on entry, as after reset;
		// otherwise the new layers are appended after the old ones.
		for (int i = 0; i < players.size(); i++)
		{
			Map<ImageAsset, s> cache = new HashMap<ImageAsset, s>();
			layerCaches.add(cache);
			Pair<Integer, Integer> colors = colorsFrom(players.get(i).colors);
			fillTiles(colors.first, colors.second, cache);
		}
	}
}
