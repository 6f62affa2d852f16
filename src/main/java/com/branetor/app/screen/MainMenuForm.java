/*
 * Front screen that builds the main menu widgets once in the constructor, wires each button to a
 * host call and lays them out through rebuildLayout. The quit button exists only off iOS, so every
 * step that touches it repeats the same Platform.isIos check; on iOS it stays null. After the
 * first layout, two UITimers bound to this form start at the same interval: one steps the logo
 * through LoadingTicker and the other runs PauseTask. Start and Options stop the intro sound
 * before handing off to the host, and going back quits the app through quitApp.
 */
package com.branetor.app.screen;

import com.codename1.k.u;
import com.codename1.ui.Container;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.app.core.platform.Platform;
import com.branetor.b.a.sound.SoundManager;
import com.branetor.game.ui2.Category;
import com.branetor.game.ui2.CategoryButton;
import com.branetor.game.ui2.LoadingScreen;
import com.branetor.game.ui2.LoadingTicker;
import com.branetor.game.ui2.TextButton;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;
import com.branetor.images.ScaleLevel;

/**
 * Front screen of the game with the main menu buttons.
 */
public class MainMenuForm extends BaseScreen
{
	// The different buttons and labels that appear on the front
	// screen of the game are here:
	TextButton startButton = null;
	TextButton aboutButton = null;
	TextButton optionsButton = null;
	TextButton hallOfFameButton = null;
	TextButton helpButton = null;
	CategoryButton siteLink = null;
	/**
	 * Stays null on iOS; it is created and used only where Platform.isIos is false.
	 */
	TextButton quitButton = null;

	LoadingScreen logo = null;
	u versionLabel = null;
	u linkLabel = null;

	/**
	 * Both timers are scheduled at LoadingScreen.tipStepLimit, repeating and bound to this form.
	 */
	com.codename1.ui.util.UITimer logoAnimator = null;
	com.codename1.ui.util.UITimer backgroundAnimator = null;

	/**
	 * Kept as a field so its paused flag can be reached; it runs on each backgroundAnimator tick.
	 */
	private PauseTask pauseTask = null;

	public MainMenuForm(ScreenHost host)
	{
		super(host, ScreenId.FRONT);
		
		aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
		logo = new LoadingScreen();
		addComponent(logo);

		aboutButton = new TextButton("About", TextButton.ButtonStyle.FRONT);
		addComponent(aboutButton);
		startButton = new TextButton("Start", TextButton.ButtonStyle.FRONT);
		addComponent(startButton);
		optionsButton = new TextButton("Options", TextButton.ButtonStyle.FRONT);
		addComponent(optionsButton);

		hallOfFameButton = new TextButton("Hall of Fame", TextButton.ButtonStyle.FRONT);
		addComponent(hallOfFameButton);
		helpButton = new TextButton("Help", TextButton.ButtonStyle.FRONT);
		addComponent(helpButton);

		siteLink = new CategoryButton(
				ImageAsset.IB_SARGE_U, ImageAsset.IB_SARGE_P,
				null, Category.REG);
		addComponent(siteLink);

		// The same check guards the listener below and the layout in rebuildLayout; dropping any
		// one of them would dereference a null quitButton.
		if (!Platform.isIos())
		{
			quitButton = new TextButton("Quit App", TextButton.ButtonStyle.FRONT);
			addComponent(quitButton);
		}		

		// Built once from the host version, two values from the Display joined by an x in
		// parentheses, and the platform label.
		versionLabel = ComponentFactory.createStyledLabel(
				" v. " + host.getVersion() + " (" +
						com.codename1.ui.Display.getInstance().z() + "x" +
						com.codename1.ui.Display.getInstance().A() + ") " +
						Platform.current().label, FontManager.smallSize, 4);
		addComponent(versionLabel);

		linkLabel = ComponentFactory.createStyledLabel(
				"http://studio.example",
				FontManager.smallSize, 4);
		linkLabel.aI().e(0x00ffd700);
		addComponent(linkLabel);
		bx().setLayout(new com.codename1.ui.layouts.BorderLayout());

		//
		// Register actions
		//
		startButton.a(new com.codename1.ui.events.ActionListener()
		{
			@Override
			public void actionPerformed(com.codename1.ui.events.ActionEvent evt) 
			{
				SoundManager.stopIntro();
				host.showScreen(ScreenId.SLOT);
			}
		});

		if (!Platform.isIos())
		{
			quitButton.a(new com.codename1.ui.events.ActionListener()
			{
				@Override
				public void actionPerformed(com.codename1.ui.events.ActionEvent evt)
				{
					quitApp();
				}
			});
		}

		helpButton.a(new com.codename1.ui.events.ActionListener()
		{
			@Override
			public void actionPerformed(com.codename1.ui.events.ActionEvent evt)
			{
				host.showReport(self, HelpTopic.FRONT_FORM);
			}
		});

		aboutButton.a(new com.codename1.ui.events.ActionListener()
		{
			@Override
			public void actionPerformed(com.codename1.ui.events.ActionEvent evt)
			{
				host.showReport(self, HelpTopic.ABOUT);
			}
		});

		optionsButton.a(new com.codename1.ui.events.ActionListener()
		{
			@Override
			public void actionPerformed(com.codename1.ui.events.ActionEvent evt)
			{
				SoundManager.stopIntro();
				host.showFormAnimated(self, false);
			}
		});

		hallOfFameButton.a(new com.codename1.ui.events.ActionListener()
		{
			@Override
			public void actionPerformed(com.codename1.ui.events.ActionEvent evt)
			{
				// Hall of Fame passes this form to the host as the selection rather than naming a
				// screen.
				host.setSelection(self);
			}
		});

		siteLink.a(new com.codename1.ui.events.ActionListener()
		{
			@Override
			public void actionPerformed(com.codename1.ui.events.ActionEvent evt)
			{
				if (Platform.isRim())
				{
				}
				com.codename1.ui.Display.getInstance().b("http://studio.example");
			}
		});

		// Lays out the widgets before the timers start, so the logo is already placed when
		// LoadingTicker first steps it.
		rebuildLayout();

		// Animate the logo:
		logoAnimator = new com.codename1.ui.util.UITimer(
				new LoadingTicker(logo));
		// UITimer.schedule takes the interval, a repeat flag and the form the timer is bound to;
		// true makes it repeat.
		logoAnimator.schedule(LoadingScreen.tipStepLimit, true, this);

		// Timer driving the pause task:
		pauseTask = new PauseTask();
		backgroundAnimator = new com.codename1.ui.util.UITimer(pauseTask);
		backgroundAnimator.schedule(LoadingScreen.tipStepLimit, true, this);
	}

	/**
	 * Reached from the Quit button and from goBack; both sound calls run before L() on the
	 * Display, so sounds are released before that last call.
	 */
	private void quitApp()
	{
		SoundManager.stopIntro();
		SoundManager.releaseAll();

		com.codename1.ui.Display.getInstance().L();
	}

	/**
	 * Get whether twice the scaled button image height fits
	 * the display width or height
	 */
	public boolean fitsDisplay(ScaleLevel scale)
	{
		// Worked example: if the h() of FB_BASE_U is 60, scale.scale receives 120 and the result
		// is compared with both z() and A(); passing either comparison returns true.
		int vCenterSize = scale.scale(
				ImageCache.get(ImageAsset.FB_BASE_U, 0).h() * 2);
		return vCenterSize <= com.codename1.ui.Display.getInstance().z() ||
				vCenterSize <= com.codename1.ui.Display.getInstance().A();
	}

	@Override
	protected void rebuildLayout()
	{
		super.rebuildLayout();

		// A new container is made on each call. The additions below set the screen order: logo,
		// Start, About and Help, Hall of Fame and Options, site link, the two labels, then Quit
		// off iOS, with header labels between groups.
		Container centerPanel = new Container();
		centerPanel.y(true);

		bx().addComponent("Center", centerPanel);
		centerPanel.setLayout(new com.codename1.ui.layouts.BoxLayout(2));
		centerPanel.addComponent(ComponentFactory.createCenteredPanel(logo));
		centerPanel.addComponent(ComponentFactory.createHeaderLabel(true));
		centerPanel.addComponent(ComponentFactory.createCenteredPanel(startButton));
		centerPanel.addComponent(ComponentFactory.createHeaderLabel(true));
		centerPanel.addComponent(layoutPair(aboutButton, helpButton));
		centerPanel.addComponent(ComponentFactory.createHeaderLabel(true));
		centerPanel.addComponent(layoutPair(
				hallOfFameButton, optionsButton));
		centerPanel.addComponent(ComponentFactory.createHeaderLabel(true));
		centerPanel.addComponent(ComponentFactory.createCenteredPanel(siteLink));
		centerPanel.addComponent(ComponentFactory.createHeaderLabel(true));
		centerPanel.addComponent(versionLabel);
		centerPanel.addComponent(linkLabel);
		centerPanel.addComponent(ComponentFactory.createHeaderLabel(true));
		// Must match the constructor's check, because quitButton is null on iOS.
		if (!Platform.isIos())
		{
			centerPanel.addComponent(ComponentFactory.createCenteredPanel(quitButton));
			centerPanel.addComponent(ComponentFactory.createHeaderLabel(true));
		}
	}

	@Override
	protected void goBack()
	{
		// Back on the front screen quits the app rather than going to another screen.
		quitApp();
	}

	/**
	 * Rebuilds the layout
	 */
	public void relayout()
	{
		// Public entry to the protected rebuildLayout.
		rebuildLayout();
	}

	/**
	 * Runs on every backgroundAnimator tick and does work only while paused is true.
	 */
	public class PauseTask implements Runnable
	{
		public boolean paused = false;

		@Override
		public void run() 
		{
			if (paused)
			{
				// Passes 100 to the warning sound on each tick while paused, so the sound repeats
				// at the timer interval.
				SoundManager.playWarning(100);
			}
		}
	}
}
