/*
 * Shows one production choice as a vertical stack: a ModeToggle followed by CounterLabel bars
 * whose number depends on the GameMode (two in SINGLE, one in DOUBLE, none in TRIPLE). onActivate
 * selects the panel and reports its product to the ProductListener. After lock, selection stays
 * fixed and isSelected reports false. The bars take a number and a background colour from the
 * progress setters, which skip UnitType.NONE; for NONE the bars show fixed labels instead.
 */
package com.branetor.game.ui2;

import com.codename1.k.j_2;
import com.branetor.game.model.UnitType;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.game.ui.Caption;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;
import com.branetor.images.ScaleLevel;

public class MatchupPanel extends j_2 implements Activatable
{
	private boolean locked = false;
	public UnitType product = null;
	private boolean selected = false;
	private ModeToggle toggleButton = null;
	private CounterLabel topBar = null;
	private CounterLabel bottomBar = null;
	private ProductListener listener = null;
	private final GameMode mode;

	
	public MatchupPanel(ProductListener listener,
			UnitType product, GameMode mode)
	{
		super();
		
		this.mode = mode;
		this.listener = listener;
		
		this.product = product;
		TextButton.ButtonStyle[] styles = TextButton.pickStyles(this.product, this.mode);
		ImageAsset.unitBarImages(this.product, false, this.mode);
		
		// Only SINGLE mode puts the product title, or "No Production" for NONE, on the toggle;
		// other modes keep both captions blank.
		Caption[] captions = new Caption[]{Caption.blank, Caption.blank};
		if (this.mode == GameMode.SINGLE)
		{
			if (this.product == UnitType.NONE)
			{
				captions[0] = new Caption(new String[]{"No Production"});
				captions[1] = new Caption(new String[]{"No Production"});
			}
			else
			{
				captions[0] = new Caption(new String[]{this.product.stats.title});
				captions[1] = new Caption(new String[]{this.product.stats.title});
			}
		}

		// The bars are first sized from this fixed image; rebuildLayout resizes them from the
		// product's own bar image.
		com.codename1.k.s image = ImageCache.get(ImageAsset.PB_NP_U_S, 32);
		int imageHeight = ScaleLevel.prodScale.scale(image.i());

		this.toggleButton = new ModeToggle(this, captions, styles, this.mode);
		if (this.mode != GameMode.TRIPLE)
			this.topBar = new CounterLabel(cellWidth(imageHeight),
					imageHeight, FontManager.smallSize);
		
		if (this.mode == GameMode.SINGLE)
		{
			this.bottomBar = new CounterLabel(cellWidth(imageHeight),
					imageHeight, FontManager.smallSize);
		}
		
		this.a(new com.codename1.k.e.b(1));
		this.rebuildLayout();
	}
	
	/**
	 * A DOUBLE cell is square and a SINGLE cell 5/4 as wide as it is tall, e.g. height 40 gives 40
	 * or 50; TRIPLE gives 0.
	 */
	private int cellWidth(int imageHeight)
	{
		return (mode == GameMode.TRIPLE) ? 0 :
				(mode == GameMode.DOUBLE) ? imageHeight * 4/4 :
					imageHeight * 5/4;
	}
	
	public void setSelected(boolean checked)
	{
		// Ignored when the state is unchanged or the panel is locked. Otherwise the toggle
		// follows, and in SINGLE mode with a real product the bottom bar counts up on select and
		// down on deselect.
		if (checked != this.selected && !this.locked)
		{
			this.selected = checked;
			this.toggleButton.setChecked(this.selected);
			if (this.product != UnitType.NONE && this.bottomBar != null)
			{
				if (this.selected)
					this.bottomBar.increment();
				else
					this.bottomBar.decrement();
			}
		}
	}
	
	/**
	 * Lays out the stack in order: header, toggle, any present bars, header.
	 */
	public void rebuildLayout()
	{
		this.B();
		this.toggleButton.refreshIcons();

		this.l(ComponentFactory.createHeaderLabel(false));
		this.l(this.toggleButton);
		
		com.codename1.k.s image = ImageCache.get(ImageAsset.unitBarImages(
				this.product, false, mode)[0], 32);
		int imageHeight = ScaleLevel.prodScale.scale(image.i());

		int cellWidth = cellWidth(imageHeight);
		if (this.topBar != null)	
		{
			this.topBar.a(new com.codename1.k.c.a(cellWidth, imageHeight));
			this.l(this.topBar);
		}
		if (this.bottomBar != null)
		{
			this.bottomBar.a(new com.codename1.k.c.a(cellWidth, imageHeight));
			this.l(this.bottomBar);
		}
		
		if (this.product == UnitType.NONE)
		{
			// For NONE the top bar reads Comp and the bottom bar Prod (Cmp and Prd in DOUBLE),
			// both with Comp or Cmp as overlay.
			String label = (mode == GameMode.DOUBLE) ? "Cmp" : "Comp";
			if (this.topBar != null)
			{
				this.topBar.setBackgroundColor(0x2984A2);
				String text = (mode == GameMode.DOUBLE) ? "Cmp" : "Comp";
				this.topBar.setText(text);
				this.topBar.setOverlayText(label);
			}
			if (this.bottomBar != null)
			{
				this.bottomBar.setBackgroundColor(0x2984A2);
				String text = (mode == GameMode.DOUBLE) ? "Prd" : "Prod";
				this.bottomBar.setText(text);
				this.bottomBar.setOverlayText(label);
			}
		}

		this.l(ComponentFactory.createHeaderLabel(false));
	}

	public boolean isSelected()
	{
		// A locked panel reports unselected even if it was selected before locking.
		return (this.locked) ? false : this.selected;
	}

	@Override
	public void onActivate()
	{
		// A locked panel neither selects itself nor notifies the listener.
		if (!locked)
		{
			this.setSelected(true);
			this.listener.onProductChosen(this.product);
		}
	}
	
	public void lock()
	{
		this.locked = true;
		this.toggleButton.b(false);
	}

	/**
	 * Skipped for NONE or a missing bar, so DOUBLE shows only this value and TRIPLE shows neither.
	 */
	public void setTopProgress(int percent)
	{
		if (this.product != UnitType.NONE && this.topBar != null)
			this.topBar.setNumber(percent);
	}
	
	public void setBottomProgress(int turns)
	{
		if (this.product != UnitType.NONE && this.bottomBar != null)
			this.bottomBar.setNumber(turns);
	}

	/**
	 * Colours whichever bars exist; NONE keeps the 0x2984A2 set in rebuildLayout.
	 */
	public void setProgress(int color)
	{
		if (this.product != UnitType.NONE)
		{
			if (this.bottomBar != null)
				this.bottomBar.setBackgroundColor(color);
			if (this.topBar != null)
				this.topBar.setBackgroundColor(color);
		}
	}
}
