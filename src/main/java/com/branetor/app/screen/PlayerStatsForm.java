/*
 * Screen that lists one button per choice string, with a Cancel button below them. setChoices
 * builds the buttons, each with a ChoiceHandler that holds its own string, and rebuilds the
 * layout. Pressing a choice clears the choices and sends that string to host.showMessage, while
 * Cancel goes back, which clears the choices and calls host.reset. rebuildLayout empties body and
 * rebuilds it from choiceButtons, so it also works before any choices exist, and then only Cancel
 * shows.
 */
package com.branetor.app.screen;

import com.codename1.ui.Container;
import com.branetor.game.ui2.CategoryButton;
import com.branetor.game.ui2.TextButton;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

import java.util.Vector;

public class PlayerStatsForm extends BaseScreen
{
	TextButton cancelButton = null;
	Container body = null;

	/**
	 * Null until setChoices runs and null again after clearChoices; rebuildLayout treats null as
	 * no choices.
	 */
	TextButton [] choiceButtons = null;

	public PlayerStatsForm(ScreenHost host)
	{
		super(host, ScreenId.COMP_STATS);

		aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));

		body = new Container();
		body.setLayout(new com.codename1.ui.layouts.BorderLayout());
		bx().addComponent("Center", body);

		addComponent(body);

		// Buttons at the bottom of the display:
		cancelButton = new TextButton("Cancel", TextButton.ButtonStyle.OP);
		addComponent(cancelButton);

		cancelButton.a(new com.codename1.ui.events.ActionListener()
		{
			@Override
			public void actionPerformed(com.codename1.ui.events.ActionEvent evt) 
			{
				goBack();
			}
		});
	}

	public void setChoices(Vector<String> choices)
	{
		// An empty vector gives a zero-length array rather than null, so the choices panel is
		// still built and holds a single header label.
		choiceButtons = new TextButton[choices.size()];
		for (int i = 0; i < choiceButtons.length; ++i)
		{
			choiceButtons[i] = new TextButton(choices.get(i), TextButton.ButtonStyle.OP);
			// Each handler holds the string for its own index, so duplicate strings give separate
			// buttons that report the same value.
			choiceButtons[i].a(new ChoiceHandler(choices.get(i)));
		}
		rebuildLayout();
	}

	@Override
	public void rebuildLayout()
	{
		super.rebuildLayout();

		body.B();
		if (choiceButtons != null)
		{
			for (int i = 0; i < choiceButtons.length; ++i)
			{
				// aa() may return null, and B() is called on it only when it does not.
				if (choiceButtons[i].aa() != null)
					choiceButtons[i].aa().B();
			}
		}

		bx().addComponent("Center", body);
		if (choiceButtons != null)
		{
			Container choicesPanel = new Container(
					new com.codename1.ui.layouts.BoxLayout(2));
			choicesPanel.y(true);

			// Worked example: two choices add header, button, header, button, then the trailing
			// header, five components in all.
			for (int i = 0; i < choiceButtons.length; ++i)
			{
				choicesPanel.addComponent(ComponentFactory.createHeaderLabel(true));
				choicesPanel.addComponent(ComponentFactory.createCenteredPanel(choiceButtons[i]));
			}

			choicesPanel.addComponent(ComponentFactory.createHeaderLabel(true));
			body.addComponent("Center", choicesPanel);
		}

		//
		// Cancel button alone in south panel
		//
		Container southPanel = new Container(
				new com.codename1.ui.layouts.BoxLayout(2));
		southPanel.addComponent(ComponentFactory.createHeaderLabel(true));
		southPanel.addComponent(ComponentFactory.createCenteredPanel(cancelButton));
		southPanel.addComponent(ComponentFactory.createHeaderLabel(true));
		body.addComponent("South", southPanel);
	}

  @Override
  protected void goBack()
  {
  	// Choices are cleared before the host resets.
  	clearChoices();
		host.reset();
  }

	public void clearChoices()
	{
		if (choiceButtons != null)
		{
			for (int i = 0; i < choiceButtons.length; ++i)
			{
				CategoryButton.regPanels.remove(choiceButtons[i]);
			}
			// Only the array is dropped and the layout is not rebuilt here, so refresh or
			// setChoices must run to change what shows.
			choiceButtons = null;
		}
	}

	public void refresh()
	{
		rebuildLayout();
	}                

	
	public void selectChoice(String choice)
	{
		clearChoices();
		host.showMessage(choice);
	}

	/**
	 * Action listener that is invoked when a button for stats is clicked
	 */
	public class ChoiceHandler implements com.codename1.ui.events.ActionListener
	{
		private final String choice;

		/**
		 * A new ActionListener that forwards to stats form
		 */
		public ChoiceHandler(String choice)
		{
			this.choice = choice;
		}

		/**
		 * Forwards the chosen value to the form
		 */
		@Override
		public void actionPerformed(com.codename1.ui.events.ActionEvent evt)
		{
			// Runs in the enclosing form, so the click clears every choice before the message is
			// sent.
			selectChoice(choice);
		}
	}
}
