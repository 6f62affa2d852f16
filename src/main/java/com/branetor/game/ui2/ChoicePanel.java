package com.branetor.game.ui2;

import com.branetor.game.ui.Caption;

/**
 * Two-button choice. Clicks go to ButtonDispatcher, which uses index to pick saveCityName
 * or beginNameEdit.
 */
public class ChoicePanel extends SelectorButton
{
	private static final Caption[] LABELS =
	{
		Caption.changeName,
        Caption.setName
	};

	private static final TextButton.ButtonStyle[] STYLES =
	{
		TextButton.ButtonStyle.PB6432DBL,
		TextButton.ButtonStyle.PB6432DBL
	};
	
	public final Updatable callback;

	public ChoicePanel(final Updatable callback)
	{
		super(LABELS, STYLES);
		this.callback = callback;
		this.a(new ButtonDispatcher(this));
	}

	public void selectFirst()
	{
		this.scaled(0);
    }

	public void selectSecond()
	{
		this.scaled(1);
    }
}
