/*
 * Keeps s values in one static map keyed by ImageAsset; put stores a value under its asset and get
 * looks it up again.
 */
package com.branetor.images;

import com.codename1.k.s;

import java.util.HashMap;
import java.util.Map;

public class ImageCache
{
	private static Map<ImageAsset, s> cache = new HashMap<ImageAsset, s>();

	public static s get(ImageAsset asset, int scale)
	{
		ImageAsset key = keyFor(asset, scale);
		// The key comes from keyFor, which returns the asset unchanged; a missing entry gives null
		// rather than an exception.
		if (key!= null && cache.containsKey(key))
		{
			return cache.get(key);
		}
		return null;
	}

	public static void put(ImageAsset asset, s image)
	{
		cache.put(asset, image);
	}

	private static ImageAsset keyFor(ImageAsset asset, int scale)
	{
		return asset;
	}
}
