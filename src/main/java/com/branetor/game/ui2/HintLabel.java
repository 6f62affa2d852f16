/*
 * Paints one line of hint text over a filled background and lets touches step through alternative
 * texts. setSourceText sets the base text and rewinds the index. When d runs with pressed unset,
 * the index advances and the Formatter's text for it is shown. When pressed is set (by e, cleared
 * by c and clearText), d restores the source text and rewinds the index. setErrorText shows
 * red-highlighted text until the next showText resets the highlight.
 */
package com.branetor.game.ui2;

import com.codename1.k.j_2;
import com.branetor.game.client.widgets.FontManager;

public class HintLabel extends j_2
{
	private String text = "Welcome To Empire Deluxe!!!!";
	private int textColor = 0xFFFFFF;
	private int highlightColor = 0x0;
	private int index = 0;
	private String sourceText = "";
	private boolean pressed = false;
	private final Formatter source;

	public HintLabel(Formatter source, int spacing)
	{
		super();
		this.source = source;
		k(spacing);
	}

	private void showText(String text)
	{
		// Any ordinary text drops the 0xFF0000 highlight left by setErrorText back to 0.
		this.highlightColor = 0;
		this.text = text;
		az();
	}

	@Override
	public void a(com.codename1.k.r g)
	{
		int width = this.P();
		int height = this.Q();
		// Skips painting until the component has a nonzero width and height.
		if (width == 0 || height == 0)
		{
			return;
		}
		g.a(this.textColor);
		g.d(this.K(), this.L(), this.P(), this.Q());

		g.a(this.highlightColor);

		// Passes 5% of the height, at least 1, to chooseFont; e.g. height 40 gives 2, and height
		// 10 gives 0, which is raised to 1.
		int fh = Q() * 5/100 ;
		if (fh < 1) fh = 1;
		com.codename1.k.o selectedFont = (com.codename1.k.o) TextButton.chooseFont(this.P(), this.Q(), 1, fh, text);

		// The font used is never taller than FontManager's fallback font.
		if (selectedFont.a() > FontManager.getFallbackFont().a())
			selectedFont = FontManager.getFallbackFont();
		int fontHeight = selectedFont.a();
		g.a(selectedFont);

		// Centres the font height vertically and indents 5 pixels; e.g. y 100, height 40 and font
		// height 16 give a start y of 112.
		int textStartY = this.L() + (this.Q() / 2) - (fontHeight / 2);
		int textStartX = this.K() + 5;

		g.a(this.text, textStartX, textStartY);
    }

	public void setSourceText(String text)
	{
		this.sourceText = text;
		this.index = 0;
		this.showText(text);
	}

	public void clearText()
	{
		// With a null sourceText, a d call that follows e leaves the current text on screen.
		this.sourceText = null;
		this.index = 0;
		this.pressed = false;
	}

	@Override
	public void c(int x, int y)
	{
		pressed = false;
		super.c(x, y);
	}

	public void setErrorText(String errorhint)
	{
		this.highlightColor = 0xFF0000;
		this.text = errorhint;
		index = 0;
		az();
	}

	@Override
	public void d(int x, int y)
	{
		super.d(x, y);
		if (!this.pressed)
		{
			// The index grows on every such call; a null from the Formatter keeps the current text
			// but does not undo the increment.
			index++;
			String newText = source.formatValue(index);
			if (newText != null)
			{
				this.showText(newText);
			}
		}
		else
		{
			index = 0;
			if (this.sourceText != null)
			{
				this.showText(this.sourceText);
			}
			this.pressed = false;
		}
	}

	@Override
	public void e(int x, int y)
	{
		pressed = true;
		super.e(x, y);
	}

	public void setSpacing(int spacing)
	{
		k(spacing);
	}
}
