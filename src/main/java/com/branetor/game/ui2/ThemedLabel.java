/*
 * A label built from a name and a FontSize that gives each of the four objects from aI, aL, aJ and
 * aM the F_TF_BG image from ImageCache and the same textSize.
 */
package com.branetor.game.ui2;

import com.branetor.game.client.widgets.FontSize;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

public class ThemedLabel extends com.codename1.k.ai
{
	public ThemedLabel(String name, FontSize fontSize, int textSize)
	{
		super(name);
		this.a_(fontSize.label);
		
		this.aI().a(ImageCache.get(ImageAsset.F_TF_BG,0));
		this.aI().b(textSize);
		this.aL().a(ImageCache.get(ImageAsset.F_TF_BG,0));
		this.aL().b(textSize);
		this.aJ().a(ImageCache.get(ImageAsset.F_TF_BG,0));
		this.aJ().b(textSize);
		this.aM().a(ImageCache.get(ImageAsset.F_TF_BG,0));
		this.aM().b(textSize);
    }
}
