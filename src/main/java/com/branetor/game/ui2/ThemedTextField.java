/*
 * The text field counterpart of ThemedLabel: both constructors apply the FontSize's label font,
 * give the four objects from aI, aL, aJ and aM the F_TF_BG image, then pass one size to each.
 */
package com.branetor.game.ui2;

import com.branetor.game.client.widgets.FontSize;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

public class ThemedTextField extends com.codename1.k.ah
{
	public ThemedTextField(String name, FontSize fontSize, int size)
	{
		super(name);
		this.a_(fontSize.label);
		this.applyTheme();
		setTextSize(size);
    }
	
	/**
	 * cols and size go to the superclass, while textSize alone goes to the four style objects.
	 */
	public ThemedTextField(int cols, int size, FontSize fontSize, int textSize)
	{
		super(cols, size);
		this.a_(fontSize.label);
		this.applyTheme();
		this.setTextSize(textSize);
    }

	private void applyTheme()
	{
		this.aI().a(ImageCache.get(ImageAsset.F_TF_BG,0));
		this.aL().a(ImageCache.get(ImageAsset.F_TF_BG,0));
		this.aJ().a(ImageCache.get(ImageAsset.F_TF_BG,0));
		this.aM().a(ImageCache.get(ImageAsset.F_TF_BG,0));
	}

	private void setTextSize(int size)
	{
		this.aI().b(size);
		this.aL().b(size);
		this.aJ().b(size);
		this.aM().b(size);
	}

	public void addToForm()
	{
		this.c(this.aI());
	}
}
