/*
 * Options screen that shows five control groups, one tab each, after a Ready tab that holds
 * instructions and the Done and help selectors. The constructor builds the long-lived pieces once:
 * the tab container, both selectors and six panel containers. It then calls rebuildLayout, which
 * empties the tabs and panels and refills them, so a later rebuild does not duplicate content.
 * Each group tab wraps a PlayerNamesPanel built from one entry of the command panel's sections
 * map. Done leaves through goBack, which hands control to host.exitGame, and the help selector
 * opens the options help report through the host.
 */
package com.branetor.app.screen;

import com.codename1.ui.Container;
import com.codename1.ui.Tabs;
import com.branetor.commandpanel.CommandButton;
import com.branetor.commandpanel.CommandPanel;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.game.ui.Caption;
import com.branetor.game.ui2.ListForm;
import com.branetor.game.ui2.PlayerNamesPanel;
import com.branetor.game.ui2.SelectorButton;
import com.branetor.game.ui2.TextButton;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

public class ControlGroupsForm extends BaseScreen
{
	/**
	 * Button styles shared by both selectors; each SelectorButton gets this array with a caption
	 * array of the same length, two entries each.
	 */
	private static final TextButton.ButtonStyle styles[]
			= new TextButton.ButtonStyle[] {TextButton.ButtonStyle.FRONT, TextButton.ButtonStyle.OP};

	/**
	 * Captions for unitSelector, both Caption.done, paired with styles by index.
	 */
	private static final Caption normalStyles[]
			= new Caption[] {Caption.done, Caption.done};

	/**
	 * Captions for the help selector, both Caption.help, paired with styles by index.
	 */
	private static final Caption highlightStyles[]
			= new Caption[] {Caption.help, Caption.help};

	/**
	 * Source of the sections map that feeds each group tab; it is also passed to every
	 * PlayerNamesPanel.
	 */
	private final CommandPanel game;

	private SelectorButton unitSelector = null;
	private SelectorButton optionsRow = null;
	/**
	 * Index 0 backs the Ready tab and indexes 1 to 5 back Group 1 to Group 5; the containers are
	 * reused across rebuilds.
	 */
	private Container groupPanels[] = null;
	private Tabs tabs = null;

	public ControlGroupsForm(ScreenHost host, CommandPanel c, boolean confirmOption)
	{
		super(host, ScreenId.CP_GROUPS);
		this.game = c;
		aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));

		bx().setLayout(new com.codename1.ui.layouts.BorderLayout());

		// Created here rather than in rebuildLayout so the same tab container survives rebuilds;
		// rebuildLayout only empties and refills it.
		tabs = new ListForm(0, FontManager.getMediumFont());
		addComponent(tabs);
		unitSelector = new SelectorButton(normalStyles, styles);
		addComponent(unitSelector);
		// confirmOption true gives 1 and false gives 0; the same value goes to both selectors so
		// they scale alike.
		int buttonSize = confirmOption ? 1 : 0;
		unitSelector.scaled(buttonSize);

		unitSelector.a(new com.codename1.ui.events.ActionListener()
		{
			@Override
			public void actionPerformed(com.codename1.ui.events.ActionEvent evt) 
			{
				// Done routes to goBack, which closes this screen and returns to the options
				// screen.
				goBack();
			}
		});

		optionsRow = new SelectorButton(highlightStyles, styles);
		optionsRow.scaled(buttonSize);
		addComponent(optionsRow);

		// Six containers, one for the Ready tab plus five for the groups; they must exist before
		// rebuildLayout runs, since it dereferences every slot.
		groupPanels = new Container[6];
		for (int i = 0; i < groupPanels.length; ++i)
		{
			groupPanels[i] = new Container(new com.codename1.ui.layouts.BoxLayout(2));
		}

		optionsRow.a(new com.codename1.ui.events.ActionListener()
		{
			@Override
			public void actionPerformed(com.codename1.ui.events.ActionEvent evt) 
			{
				host.showReport(self, HelpTopic.OPTIONS_FORM);
			}
		});

		// Runs last because rebuildLayout uses tabs, both selectors, groupPanels and game, all of
		// which are assigned above.
		rebuildLayout();
	}

	@Override
	public void rebuildLayout()
	{
		super.rebuildLayout();

		// first clear all tabs and components
		while (tabs.bx() > 0)
		{
			tabs.t(0);
		}

		for (int i = 0; i < groupPanels.length; ++i)
		{
			this.groupPanels[i].y(true);
			this.groupPanels[i].B();
			this.groupPanels[i].aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
		}

		// A new container is made on every rebuild and placed at Center of bx(), and tabs is moved
		// into it each time.
		Container northSouthPanel = new Container();
		northSouthPanel.setLayout(new com.codename1.ui.layouts.BoxLayout(2));
		bx().addComponent("Center", northSouthPanel);
				northSouthPanel.aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
		northSouthPanel.addComponent(tabs);

		//
		// Create content of general tab:
		//
		
		groupPanels[0].addComponent(ComponentFactory.createStyledLabel(
				"Control Group Settings", FontManager.mediumSize, 4));
		groupPanels[0].addComponent(ComponentFactory.createHeaderLabel(true));
		groupPanels[0].addComponent(ComponentFactory.createStyledLabel(
				"Adjust the groups then", FontManager.smallSize, 4));
		groupPanels[0].addComponent(ComponentFactory.createStyledLabel(
				"return to this tab to close.", FontManager.smallSize, 4));
		groupPanels[0].addComponent(ComponentFactory.createHeaderLabel(true));
		groupPanels[0].addComponent(ComponentFactory.createStyledLabel(
				"If a control button in use is assigned", FontManager.smallSize, 4));
		groupPanels[0].addComponent(ComponentFactory.createStyledLabel(
				"a group that is not enabled, ", FontManager.smallSize, 4));
		groupPanels[0].addComponent(ComponentFactory.createStyledLabel(
				"the button will appear on the Bar. ", FontManager.smallSize, 4));
		groupPanels[0].addComponent(ComponentFactory.createHeaderLabel(true));
		groupPanels[0].addComponent(ComponentFactory.createHeaderLabel(true));
		// The help selector sits beside the Done selector at the foot of the Ready tab.
		groupPanels[0].addComponent(layoutPair(optionsRow, unitSelector));
		groupPanels[0].addComponent(ComponentFactory.createHeaderLabel(true));
		tabs.addTab("Ready",
				ImageCache.get(ImageAsset.TAB_READY, 0), groupPanels[0]);

		//
		// Create content for Group tabs
		//
		PlayerNamesPanel ordq = new PlayerNamesPanel(
				game.sections.get(CommandButton.ORDQ), game);
		PlayerNamesPanel ordt = new PlayerNamesPanel(
				game.sections.get(CommandButton.ORDT), game);
		PlayerNamesPanel ordm = new PlayerNamesPanel(
				game.sections.get(CommandButton.ORDM), game);
		PlayerNamesPanel ordr = new PlayerNamesPanel(
				game.sections.get(CommandButton.ORDR), game);
		// This local is named game and shadows the field, so the field has to be reached as
		// this.game here; from this point on, game means this panel, which Group 5 uses.
		PlayerNamesPanel game = new PlayerNamesPanel(
				this.game.sections.get(CommandButton.GAME), this.game);

		// Group 1
		groupPanels[1].addComponent(ComponentFactory.createCenteredPanel(ordq));
		// Each group tab gets TAB_UNIT_U when it is added and TAB_UNIT_P set by tab index right
		// after; the index must match the order of the addTab calls, with Ready at 0.
		tabs.addTab("Group 1",
				ImageCache.get(ImageAsset.TAB_UNIT_U, 0), groupPanels[1]);
		tabs.a(1, ImageCache.get(ImageAsset.TAB_UNIT_P, 0));

		// Group 2
		groupPanels[2].addComponent(ComponentFactory.createCenteredPanel(ordt));
		tabs.addTab("Group 2",
				ImageCache.get(ImageAsset.TAB_UNIT_U, 0), groupPanels[2]);
		tabs.a(2, ImageCache.get(ImageAsset.TAB_UNIT_P, 0));

		// Group 3
		groupPanels[3].addComponent(ComponentFactory.createCenteredPanel(ordm));
		tabs.addTab("Group 3",
				ImageCache.get(ImageAsset.TAB_UNIT_U, 0), groupPanels[3]);
		tabs.a(3, ImageCache.get(ImageAsset.TAB_UNIT_P, 0));

		// Group 4
		groupPanels[4].addComponent(ComponentFactory.createCenteredPanel(ordr));
		tabs.addTab("Group 4",
				ImageCache.get(ImageAsset.TAB_UNIT_U, 0), groupPanels[4]);
		tabs.a(4, ImageCache.get(ImageAsset.TAB_UNIT_P, 0));

		// Group 5
		groupPanels[5].addComponent(ComponentFactory.createCenteredPanel(game));
		tabs.addTab("Group 5",
				ImageCache.get(ImageAsset.TAB_UNIT_U, 0), groupPanels[5]);
		tabs.a(5, ImageCache.get(ImageAsset.TAB_UNIT_P, 0));

		// Called with 0, the index of the Ready tab, once all six tabs exist.
		tabs.v(0);
	}

	/**
	 * Back from this screen returns to the options screen through the host.
	 */
	@Override
	protected void goBack()
	{
		// Delegates to host.exitGame; the Done selector reaches this through its listener.
		host.exitGame();
	}
}
