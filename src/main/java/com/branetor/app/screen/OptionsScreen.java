/*
 * Builds an options screen that edits one GameSettings object across five tabs: General, Game,
 * Scaling, C-Panel and Sound. The constructor creates every control once and wires its listeners,
 * then calls rebuildLayout. rebuildLayout places those same control instances into newly built tab
 * panels, so a rebuild replaces panels but keeps the controls and their values. setSettings must
 * run before the user touches anything that writes to settings, because that field starts null; it
 * fills the controls through applySettings. The save handler checks three button scales, copies
 * every toggle and slider into settings and restarts the game, while cancel first nulls settings,
 * which getSettings then returns.
 */
package com.branetor.app.screen;

import com.codename1.k.e_2;
import com.codename1.k.f_2;
import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.b.a.describe.FlagSetting;
import com.branetor.b.a.describe.ZoomLevel;
import com.branetor.b.a.dialog.ChoiceSets;
import com.branetor.b.a.dialog.MessageDialog;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.commandpanel.CommandPanel;
import com.branetor.app.core.platform.Platform;
import com.branetor.game.session.GameSettings;
import com.branetor.game.session.RevealMode;
import com.branetor.b.a.sound.SoundCategory;
import com.branetor.b.a.sound.SoundManager;
import com.branetor.game.ui.Caption;
import com.branetor.game.ui2.IconSize;
import com.branetor.game.ui2.ListForm;
import com.branetor.game.ui2.ProgressBarComponent;
import com.branetor.game.ui2.SelectorButton;
import com.branetor.game.ui2.TextButton;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;
import com.branetor.images.ScaleLevel;

/** Screen for editing the game options. */
public class OptionsScreen extends BaseScreen {
	/**
	 * Shared by every SelectorButton here, each of which also gets two captions. applySettings
	 * passes 0 or 1 to each button's scaled method depending on multiTouch, which lines up with
	 * these two positions.
	 */
	private static TextButton.ButtonStyle[] styles = new TextButton.ButtonStyle[] { TextButton.ButtonStyle.FRONT,
			TextButton.ButtonStyle.OP };
	private ListForm tabs = null;
	/**
	 * Null until setSettings runs, and null again after goBack. The six skip-group listeners, the
	 * save, defaults, preset and control-panel handlers all dereference it, so setSettings has to
	 * come before any of them fire.
	 */
	private GameSettings settings = null;
	/**
	 * Written only by applySettings. It is handed to host.startGame and host.loadGame and turned
	 * into the 0 or 1 index given to every SelectorButton.
	 */
	private boolean multiTouch = false;
	private SelectorButton layoutToggle = null;
	private SelectorButton scaleToggle = null;
	private SelectorButton resetButton = null;
	private SelectorButton defaultsButton = null;
	private SelectorButton optionsToggle = null;
	private SelectorButton saveButton = null, loadButton = null;
	private SelectorButton presetSmall = null, presetMedium = null, presetLarge = null;
	/**
	 * Its value is stored inverted: a true reading from A() saves autoScroll as false, and
	 * applySettings passes !autoScroll back in. endTurnPrompt follows the same rule with
	 * autoEndTurn.
	 */
	private f_2 startTurnPrompt = null;
	private f_2 endTurnPrompt = null;
	private f_2 gameAutoSave = null;
	private f_2 highlightActiveUnit = null;
	private f_2 noPauseMove = null;
	private f_2 noPauseExplore = null;
	private f_2 alwaysShowZoom = null;
	private f_2 landUnits = null, seaUnits = null, airUnits = null;
	/**
	 * Holds neverA, ifSkippedA and atStartA. The positions 0, 1 and 2 that applySettings passes to
	 * b() follow the order in which the constructor adds the buttons.
	 */
	private e_2 skipGroupA = null;
	/**
	 * Each of these writes a RevealMode straight into settings.rallyOptions.passiveMode when
	 * clicked, so this choice reaches the settings object without going through the save handler.
	 */
	private com.codename1.k.ab neverA = null, ifSkippedA = null, atStartA = null;
	private e_2 skipGroupB = null;
	/**
	 * Same pattern as the A group, but these write settings.rallyOptions.recallMode.
	 */
	private com.codename1.k.ab neverB = null, ifSkippedB = null, atStartB = null;
	private ProgressBarComponent masterVolume = null;
	private ProgressBarComponent introVolume = null;
	private ProgressBarComponent musicVolume = null;
	private ProgressBarComponent movementVolume = null;
	private ProgressBarComponent combatVolume = null;
	private ProgressBarComponent warningVolume = null;
	/**
	 * Its reading is used as an index into ZoomLevel.values() when saving.
	 */
	private ProgressBarComponent zoomLevel = null;
	/**
	 * Its reading is used as an index into IconSize.SELECTABLE_SIZES when saving.
	 */
	private ProgressBarComponent statusBarHeight = null;
	private ProgressBarComponent regularScale = null;
	private ProgressBarComponent controlScale = null;
	private ProgressBarComponent productionScale = null;
	private com.codename1.k.u versionLabel = null;
	/**
	 * Starts with fixed text that every applySettings call overwrites with the 1 or 2 finger
	 * count.
	 */
	private com.codename1.k.u fingerLabel;

	/**
	 * Controls start from defaults until setSettings overwrites them: index 0 in both skip groups,
	 * the current SoundCategory volumes, and the indices of the current ScaleLevel values, ZMID
	 * and SMID.
	 */
	public OptionsScreen(ScreenHost newHost) {
		super(newHost, ScreenId.OPTIONS);
		aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
		tabs = new ListForm(1, FontManager.getMediumFont());
		addComponent(tabs);
		// Joins the host version, two numbers from com.codename1.k.m.c() separated by "x", and the
		// platform label. It is built once here, so later rebuilds show the same text.
		versionLabel = ComponentFactory.createStyledLabel(
				" v. " + host.getVersion() + " (" + (com.codename1.k.m.c().z()) + "x"
						+ (com.codename1.k.m.c().A()) + ") " + Platform.current().label,
				FontManager.smallSize, 4);
		addComponent(versionLabel);
		fingerLabel = ComponentFactory.createStyledLabel("Configured for x fingers", FontManager.smallSize, 4);
		addComponent(fingerLabel);
		// Both captions are the same, so the two style positions differ only in style, not in
		// wording.
		Caption[] captions = { Caption.swipeTest, Caption.swipeTest };
		layoutToggle = new SelectorButton(captions, styles);
		addComponent(layoutToggle);
		layoutToggle.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				// Asks the host to put a new OPTIONS screen in place of this one instead of
				// changing anything in place.
				host.replaceScreen(ScreenId.OPTIONS);
			}
		});
		// Every toggle gets g(false) right after creation. Its state is read back with A() in the
		// save handler and set with d() in applySettings.
		startTurnPrompt = ComponentFactory.createTextArea("Start Turn Prompt", FontManager.mediumSize, 1);
		startTurnPrompt.g(false);
		addComponent(startTurnPrompt);
		endTurnPrompt = ComponentFactory.createTextArea("End Turn Prompt", FontManager.mediumSize, 1);
		endTurnPrompt.g(false);
		addComponent(endTurnPrompt);
		noPauseMove = ComponentFactory.createTextArea("No Pause:Move To", FontManager.mediumSize, 1);
		noPauseMove.g(false);
		addComponent(noPauseMove);
		noPauseExplore = ComponentFactory.createTextArea("No Pause:Explore", FontManager.mediumSize, 1);
		noPauseExplore.g(false);
		addComponent(noPauseExplore);
		landUnits = ComponentFactory.createTextArea("Land Units", FontManager.mediumSize, 1);
		landUnits.g(false);
		addComponent(landUnits);
		seaUnits = ComponentFactory.createTextArea("Sea Units", FontManager.mediumSize, 1);
		seaUnits.g(false);
		addComponent(seaUnits);
		airUnits = ComponentFactory.createTextArea("Air Units", FontManager.mediumSize, 1);
		airUnits.g(false);
		addComponent(airUnits);
		// Saved into settings.autoShowVisible and loaded from that same field in applySettings.
		gameAutoSave = ComponentFactory.createTextArea("Game Auto-Save", FontManager.mediumSize, 1);
		addComponent(gameAutoSave);
		gameAutoSave.g(false);
		highlightActiveUnit = ComponentFactory.createTextArea("Highlight Active Unit", FontManager.mediumSize, 1);
		addComponent(highlightActiveUnit);
		highlightActiveUnit.g(false);
		neverA = ComponentFactory.createButton("Never", FontManager.fallbackSize, 1);
		neverA.D(false);
		addComponent(neverA);
		ifSkippedA = ComponentFactory.createButton("If Skipped", FontManager.fallbackSize, 1);
		ifSkippedA.D(false);
		addComponent(ifSkippedA);
		atStartA = ComponentFactory.createButton("At Start", FontManager.fallbackSize, 1);
		atStartA.D(false);
		addComponent(atStartA);
		neverB = ComponentFactory.createButton("Never", FontManager.fallbackSize, 1);
		neverB.D(false);
		addComponent(neverB);
		ifSkippedB = ComponentFactory.createButton("If Skipped", FontManager.fallbackSize, 1);
		ifSkippedB.D(false);
		addComponent(ifSkippedB);
		atStartB = ComponentFactory.createButton("At Start", FontManager.fallbackSize, 1);
		atStartB.D(false);
		addComponent(atStartB);
		// The order of these three a() calls fixes positions 0, 1 and 2, which applySettings maps
		// to NEVER, SKIPPED and anything else. b(0) is the same call applySettings makes for
		// NEVER.
		skipGroupA = new e_2();
		skipGroupA.a(neverA);
		skipGroupA.a(ifSkippedA);
		skipGroupA.a(atStartA);
		skipGroupA.b(0);
		neverA.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				// Takes effect on click rather than on save, and throws if setSettings has not yet
				// supplied settings.
				settings.rallyOptions.passiveMode = RevealMode.NEVER;
			}
		});
		ifSkippedA.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				settings.rallyOptions.passiveMode = RevealMode.SKIPPED;
			}
		});
		atStartA.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				settings.rallyOptions.passiveMode = RevealMode.ALWAYS;
			}
		});
		// Built the same way as skipGroupA, so applySettings can use the same 0, 1, 2 mapping for
		// recallMode.
		skipGroupB = new e_2();
		skipGroupB.a(neverB);
		skipGroupB.a(ifSkippedB);
		skipGroupB.a(atStartB);
		skipGroupB.b(0);
		neverB.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				settings.rallyOptions.recallMode = RevealMode.NEVER;
			}
		});
		ifSkippedB.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				settings.rallyOptions.recallMode = RevealMode.SKIPPED;
			}
		});
		atStartB.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				settings.rallyOptions.recallMode = RevealMode.ALWAYS;
			}
		});
		// The values 0 and ScaleLevel.levels.length - 1 passed here are the first and last indices
		// of ScaleLevel.levels. The save handler indexes that array with j(), so with six levels
		// the usable readings run from 0 to 5.
		regularScale = new ProgressBarComponent();
		regularScale.x(0);
		regularScale.w(ScaleLevel.levels.length - 1);
		regularScale.a(ScaleLevel.indexOf(ScaleLevel.regularScale));
		regularScale.c(true);
		addComponent(regularScale);
		controlScale = new ProgressBarComponent();
		controlScale.x(0);
		controlScale.w(ScaleLevel.levels.length - 1);
		controlScale.a(ScaleLevel.indexOf(ScaleLevel.conScale));
		controlScale.c(true);
		addComponent(controlScale);
		productionScale = new ProgressBarComponent();
		productionScale.x(0);
		productionScale.w(ScaleLevel.levels.length - 1);
		productionScale.a(ScaleLevel.indexOf(ScaleLevel.prodScale));
		productionScale.c(true);
		addComponent(productionScale);
		alwaysShowZoom = ComponentFactory.createTextArea("Always Show Zoom", FontManager.mediumSize, 1);
		alwaysShowZoom.g(false);
		addComponent(alwaysShowZoom);
		// Uses the last index of ZoomLevel.values(), the array the save handler indexes with
		// zoomLevel.j(). ZoomLevel.indexOf(ZMID) gives the starting position.
		zoomLevel = new ProgressBarComponent();
		zoomLevel.x(0);
		zoomLevel.w(ZoomLevel.values().length - 1);
		zoomLevel.a(ZoomLevel.indexOf(ZoomLevel.ZMID));
		zoomLevel.c(true);
		addComponent(zoomLevel);
		// Uses the last index of IconSize.SELECTABLE_SIZES, which the save handler indexes with
		// statusBarHeight.j().
		statusBarHeight = new ProgressBarComponent();
		statusBarHeight.x(0);
		statusBarHeight.w(IconSize.SELECTABLE_SIZES.length - 1);
		statusBarHeight.a(IconSize.indexOf(IconSize.SMID));
		statusBarHeight.c(true);
		addComponent(statusBarHeight);
		// All six volume controls use 0 and 100 and start from their SoundCategory volume.
		// applySettings later replaces those starting values with the numbers stored in settings.
		masterVolume = new ProgressBarComponent();
		masterVolume.x(0);
		masterVolume.w(100);
		masterVolume.a(SoundCategory.MASTER.volume);
		masterVolume.c(true);
		addComponent(masterVolume);
		// Each change calls SoundManager.playWarning with this control's own j() value, and the
		// other five volume listeners do the same with theirs. oldValue and newValue are ignored.
		masterVolume.a(new com.codename1.k.b.d() {
			@Override
			public void a(int oldValue, int newValue) {
				SoundManager.playWarning(masterVolume.j());
			}
		});
		introVolume = new ProgressBarComponent();
		introVolume.x(0);
		introVolume.w(100);
		introVolume.a(SoundCategory.INTRO.volume);
		introVolume.c(true);
		addComponent(introVolume);
		introVolume.a(new com.codename1.k.b.d() {
			@Override
			public void a(int oldValue, int newValue) {
				SoundManager.playWarning(introVolume.j());
			}
		});
		musicVolume = new ProgressBarComponent();
		musicVolume.x(0);
		musicVolume.w(100);
		musicVolume.a(SoundCategory.MUSIC.volume);
		musicVolume.c(true);
		addComponent(musicVolume);
		musicVolume.a(new com.codename1.k.b.d() {
			@Override
			public void a(int oldValue, int newValue) {
				SoundManager.playWarning(musicVolume.j());
			}
		});
		movementVolume = new ProgressBarComponent();
		movementVolume.x(0);
		movementVolume.w(100);
		movementVolume.a(SoundCategory.MOVEMENT.volume);
		movementVolume.c(true);
		addComponent(movementVolume);
		movementVolume.a(new com.codename1.k.b.d() {
			@Override
			public void a(int oldValue, int newValue) {
				SoundManager.playWarning(movementVolume.j());
			}
		});
		combatVolume = new ProgressBarComponent();
		combatVolume.x(0);
		combatVolume.w(100);
		combatVolume.a(SoundCategory.COMBAT.volume);
		combatVolume.c(true);
		addComponent(combatVolume);
		combatVolume.a(new com.codename1.k.b.d() {
			@Override
			public void a(int oldValue, int newValue) {
				SoundManager.playWarning(combatVolume.j());
			}
		});
		warningVolume = new ProgressBarComponent();
		warningVolume.x(0);
		warningVolume.w(100);
		warningVolume.a(SoundCategory.WARNING.volume);
		warningVolume.c(true);
		addComponent(warningVolume);
		warningVolume.a(new com.codename1.k.b.d() {
			@Override
			public void a(int oldValue, int newValue) {
				SoundManager.playWarning(warningVolume.j());
			}
		});
		// Each SelectorButton gets two identical captions and the shared styles array. The nine
		// created from here on get their handlers only after all of them exist.
		Caption[] helpCaptions = { Caption.help, Caption.help };
		optionsToggle = new SelectorButton(helpCaptions, styles);
		addComponent(optionsToggle);
		// scaleToggle carries the saveOptions caption, and its handler below is the one that
		// checks the scales and writes everything into settings.
		Caption[] scaleCaptions = { Caption.saveOptions, Caption.saveOptions };
		scaleToggle = new SelectorButton(scaleCaptions, styles);
		addComponent(scaleToggle);
		Caption[] resetCaptions = { Caption.cancel, Caption.cancel };
		resetButton = new SelectorButton(resetCaptions, styles);
		addComponent(resetButton);
		Caption[] defaultsCaptions = { Caption.loadDefaults, Caption.loadDefaults };
		defaultsButton = new SelectorButton(defaultsCaptions, styles);
		addComponent(defaultsButton);
		// loadButton carries the setGroups caption and calls host.loadGame, while saveButton
		// carries setButtons and calls host.startGame.
		Caption[] loadGroupCaptions = { Caption.setGroups, Caption.setGroups };
		loadButton = new SelectorButton(loadGroupCaptions, styles);
		addComponent(loadButton);
		Caption[] saveButtCaptions = { Caption.setButtons, Caption.setButtons };
		saveButton = new SelectorButton(saveButtCaptions, styles);
		addComponent(saveButton);
		Caption[] loadSmallCaptions = { Caption.loadSmallSet, Caption.loadSmallSet };
		presetSmall = new SelectorButton(loadSmallCaptions, styles);
		addComponent(presetSmall);
		Caption[] loadMediumCaptions = { Caption.loadMediumSet, Caption.loadMediumSet };
		presetMedium = new SelectorButton(loadMediumCaptions, styles);
		addComponent(presetMedium);
		Caption[] loadLargeCaptions = { Caption.loadFullSet, Caption.loadFullSet };
		presetLarge = new SelectorButton(loadLargeCaptions, styles);
		addComponent(presetLarge);
		// Checks the control, production and regular scales in that order, each against a
		// different host method. The first check that fails shows its dialog and returns before
		// anything is copied, so a rejected save leaves settings exactly as it was.
		scaleToggle.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				// Make sure each chosen scale fits the screen.
				ScaleLevel sampleScale = ScaleLevel.levels[controlScale.j()];
				// The scale is looked up by the control's current index, the same lookup used when
				// the value is stored further down.
				if (!host.canShow(sampleScale)) {
					new MessageDialog("Scale Too Great",
							"The Control Button Scale is too big for your screen. Please lower it.",
							ChoiceSets.sinStartFields, 0).dispose();
					return;
				}
				sampleScale = ScaleLevel.levels[productionScale.j()];
				if (!host.isEnabled(sampleScale)) {
					new MessageDialog("Scale Too Great",
							"The Production Screen Scale is too big for your screen. Please lower it.",
							ChoiceSets.sinStartFields, 0).dispose();
					return;
				}
				sampleScale = ScaleLevel.levels[regularScale.j()];
				if (!host.isAvailable(sampleScale)) {
					new MessageDialog("Scale Too Great",
							"The Regular Button Scale is too big for your screen. Please lower it.",
							ChoiceSets.sinStartFields, 0).dispose();
					return;
				}
				// Copy the chosen options into the settings.
				settings.autoScroll = !startTurnPrompt.A();
				settings.autoEndTurn = !endTurnPrompt.A();
				settings.noPromptMoves = noPauseMove.A();
				settings.noPromptEnd = noPauseExplore.A();
				settings.autoShowVisible = gameAutoSave.A();
				settings.highlightActive = highlightActiveUnit.A();
				settings.masterSoundVolume = masterVolume.j();
				settings.musicVolume = musicVolume.j();
				settings.moveVolume = movementVolume.j();
				settings.combatVolume = combatVolume.j();
				// introVolume feeds interfaceVolume, and applySettings loads interfaceVolume back
				// into introVolume, so this pairing has to change on both sides together.
				settings.interfaceVolume = introVolume.j();
				settings.warVolume = warningVolume.j();
				// regularScale maps to rallySaveCode, controlScale to chatSaveCode and
				// productionScale to pathSaveCode. applySettings uses the same three pairs in
				// reverse.
				settings.rallySaveCode = ScaleLevel.levels[regularScale.j()];
				settings.chatSaveCode = ScaleLevel.levels[controlScale.j()];
				settings.pathSaveCode = ScaleLevel.levels[productionScale.j()];
				settings.zoomLevel = ZoomLevel.values()[zoomLevel.j()];
				settings.dataSaveStyle = IconSize.SELECTABLE_SIZES[statusBarHeight.j()];
				settings.zoomBySelection = alwaysShowZoom.A();
				settings.showLegend = landUnits.A();
				settings.showSidePanel = seaUnits.A();
				settings.showAdvancedPanel = airUnits.A();
				// Called only after every field above has been written.
				host.restartGame();
			}
		});
		resetButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				// Cancel goes through goBack, which drops settings before asking the host to
				// restart.
				goBack();
			}
		});
		defaultsButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				// The control panel is the only thing kept from the old settings. It is saved
				// before settings is replaced and put back after applySettings, which never reads
				// cameraPanel, so the order is harmless.
				final CommandPanel panel = settings.cameraPanel;
				// A new GameSettings supplies the defaults, and the three scale fields are then
				// filled by the ScaleLevel choose methods called with false.
				settings = new GameSettings();
				settings.chatSaveCode = ScaleLevel.chooseConScale(false);
				settings.rallySaveCode = ScaleLevel.chooseRegScale(false);
				settings.pathSaveCode = ScaleLevel.chooseProdScale(false);
				// multiTouch is passed through unchanged, so the buttons keep their current style
				// index.
				applySettings(settings, multiTouch, false);
				settings.cameraPanel = panel;
			}
		});
		saveButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				// Hands the current control panel and multiTouch to the host. The edited toggles
				// and sliders are not copied into settings by this handler.
				host.startGame(settings.cameraPanel, multiTouch);
			}
		});
		loadButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				// Like saveButton, this passes only cameraPanel and multiTouch, here to
				// host.loadGame.
				host.loadGame(settings.cameraPanel, multiTouch);
			}
		});
		presetSmall.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				// Replaces the panel with a new CommandPanel(0); presetMedium and presetLarge do
				// the same with 1 and 2. The change lives only in settings.cameraPanel.
				settings.cameraPanel = new CommandPanel(0);
			}
		});
		presetMedium.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				settings.cameraPanel = new CommandPanel(1);
			}
		});
		presetLarge.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				settings.cameraPanel = new CommandPanel(2);
			}
		});
		optionsToggle.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				// Opens the OPTIONS_FORM help topic through the host, passing self.
				host.showReport(self, HelpTopic.OPTIONS_FORM);
			}
		});
		rebuildLayout();
	}

	/** Applies the given game settings.
	 * @param newSettings
	 *            The settings to apply. */
	private void applySettings(GameSettings newSettings, boolean touchMode, boolean resize) {
		// Keeps a reference to the caller's object, not a copy, so the skip-group listeners and
		// the save handler write into that same object.
		settings = newSettings;
		multiTouch = touchMode;
		// The first two toggles are loaded inverted to mirror how the save handler stores them.
		startTurnPrompt.d(!settings.autoScroll);
		endTurnPrompt.d(!settings.autoEndTurn);
		noPauseMove.d(settings.noPromptMoves);
		noPauseExplore.d(settings.noPromptEnd);
		gameAutoSave.d(settings.autoShowVisible);
		highlightActiveUnit.d(settings.highlightActive);
		landUnits.d(settings.showLegend);
		seaUnits.d(settings.showSidePanel);
		airUnits.d(settings.showAdvancedPanel);
		masterVolume.a(settings.masterSoundVolume);
		musicVolume.a(settings.musicVolume);
		movementVolume.a(settings.moveVolume);
		combatVolume.a(settings.combatVolume);
		introVolume.a(settings.interfaceVolume);
		warningVolume.a(settings.warVolume);
		// ScaleLevel.indexOf turns each stored ScaleLevel back into the index that the save
		// handler later reads with j().
		regularScale.a(ScaleLevel.indexOf(settings.rallySaveCode));
		controlScale.a(ScaleLevel.indexOf(settings.chatSaveCode));
		productionScale.a(ScaleLevel.indexOf(settings.pathSaveCode));
		alwaysShowZoom.d(settings.zoomBySelection);
		zoomLevel.a(ZoomLevel.indexOf(settings.zoomLevel));
		// If no status bar height has been selected, pick a default.
		if (settings.dataSaveStyle == IconSize.SNONE)
			settings.dataSaveStyle = IconSize.pickForScreen();
		// The size chosen by pickForScreen has already been written into settings, so the caller's
		// object holds it even if the user never saves.
		statusBarHeight.a(IconSize.indexOf(settings.dataSaveStyle));
		// Only NEVER and SKIPPED have their own positions; any other mode, ALWAYS included,
		// selects position 2, the At Start button.
		if (settings.rallyOptions.passiveMode == RevealMode.NEVER)
			skipGroupA.b(0);
		else if (settings.rallyOptions.passiveMode == RevealMode.SKIPPED)
			skipGroupA.b(1);
		else
			skipGroupA.b(2);
		// Same mapping as above, applied to recallMode and skipGroupB.
		if (settings.rallyOptions.recallMode == RevealMode.NEVER)
			skipGroupB.b(0);
		else if (settings.rallyOptions.recallMode == RevealMode.SKIPPED)
			skipGroupB.b(1);
		else
			skipGroupB.b(2);
		// touchIndex is 1 when multiTouch is true and 0 otherwise. It goes to all ten
		// SelectorButtons and lines up with the two entries of styles.
		int touchIndex = multiTouch ? 1 : 0;
		layoutToggle.scaled(touchIndex);
		scaleToggle.scaled(touchIndex);
		resetButton.scaled(touchIndex);
		defaultsButton.scaled(touchIndex);
		optionsToggle.scaled(touchIndex);
		saveButton.scaled(touchIndex);
		loadButton.scaled(touchIndex);
		presetSmall.scaled(touchIndex);
		presetMedium.scaled(touchIndex);
		presetLarge.scaled(touchIndex);
		// getConfig may return null. Only a non-null config with enabled set gives 2; anything
		// else gives 1, so a null config yields "Configured for 1 finger touch."
		FlagSetting flags = host.getConfig();
		String finger = "Configured for " + ((flags != null && flags.enabled) ? 2 : 1) + " finger touch.";
		fingerLabel.b(finger);
		// Called last, after every control holds its new value.
		tabs.v(0);
	}

	/**
	 * Applies the given game settings.
	 * 
	 * @param newSettings
	 *           The settings to apply.
	 * @param touchMode
	 *           If true, the buttons show their second state; also passed on to the control panel screens.
	 */
	public void setSettings(GameSettings newSettings, boolean touchMode) {
		applySettings(newSettings, touchMode, true);
	}

	/**
	 * The constructor calls this as its last step and rebuild() calls it on demand. Each run
	 * builds new panels and headers around the same control instances, so values already shown
	 * survive a rebuild.
	 */
	@Override
	protected void rebuildLayout() {
		super.rebuildLayout();
		bx().a(new com.codename1.k.e.a());
		// Delete existing tabs.
		while (tabs.bx() > 0) {
			tabs.t(0);
		}
		// Container holding the tab list.
		j_2 centerPanel = new j_2();
		centerPanel.a(new com.codename1.k.e.b(2));
		// The tab list sits in the Center region of the screen's layout.
		bx().a((Object) "Center", (i_2) centerPanel);
		centerPanel.aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
		// The tab list is created once in the constructor and only refilled here.
		centerPanel.l(tabs);
		// General tab.
		j_2 panel = new j_2();
		panel.a(new com.codename1.k.e.b(2));
		panel.aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
		panel.y(true);
		// From here on the fields placed in panels are the constructor's instances, while the
		// header labels between them are created anew on every rebuild.
		panel.l(ComponentFactory.createStyledLabel("On some tabs, scroll down.", FontManager.fallbackSize, 4));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(versionLabel);
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createCenteredPanel(scaleToggle));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createCenteredPanel(defaultsButton));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createCenteredPanel(resetButton));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(fingerLabel);
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createCenteredPanel(layoutToggle));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createCenteredPanel(optionsToggle));
		panel.l(ComponentFactory.createHeaderLabel(true));
		tabs.a("General", ImageCache.get(ImageAsset.GEN5, 0), panel);
		// Game tab.
		panel = new j_2();
		panel.a(new com.codename1.k.e.b(2));
		panel.y(true);
		panel.aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(wrapWithDashes(startTurnPrompt));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(wrapWithDashes(endTurnPrompt));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(wrapWithDashes(gameAutoSave));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(wrapWithDashes(highlightActiveUnit));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(wrapWithDashes(alwaysShowZoom));
		panel.l(ComponentFactory.createHeaderLabel(true));
		// Both skip-group subpanels share one shape: a title in North and a Center row holding the
		// three buttons of one group.
		j_2 subPanel = new j_2();
		subPanel.aI().a(ImageCache.get(ImageAsset.F_RB_BG, 0));
		subPanel.a(new com.codename1.k.e.a());
		subPanel.a((Object) "North", (i_2) ComponentFactory.createStyledLabel("Production Report Notification",
				FontManager.mediumSize, 4));
		j_2 subSubPanel = new j_2();
		subSubPanel.a(new com.codename1.k.e.d(1, 3));
		subSubPanel.l(neverA);
		subSubPanel.l(ifSkippedA);
		subSubPanel.l(atStartA);
		subPanel.a((Object) "Center", (i_2) subSubPanel);
		// This subpanel holds the skip group that writes passiveMode.
		panel.l(subPanel);
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createStyledLabel("Production Report Includes", FontManager.mediumSize, 4));
		panel.l(wrapWithDashes(landUnits));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(wrapWithDashes(seaUnits));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(wrapWithDashes(airUnits));
		panel.l(ComponentFactory.createHeaderLabel(true));
		subPanel = new j_2();
		subPanel.aI().a(ImageCache.get(ImageAsset.F_RB_BG, 0));
		subPanel.a(new com.codename1.k.e.a());
		subPanel.a((Object) "North", (i_2) ComponentFactory.createStyledLabel("Recon/Combat Report Notification",
				FontManager.mediumSize, 4));
		subSubPanel = new j_2();
		subSubPanel.a(new com.codename1.k.e.d(1, 3));
		subSubPanel.l(neverB);
		subSubPanel.l(ifSkippedB);
		subSubPanel.l(atStartB);
		subPanel.a((Object) "Center", (i_2) subSubPanel);
		// This subpanel holds the skip group that writes recallMode.
		panel.l(subPanel);
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createStyledLabel("On Enemy Discovery", FontManager.mediumSize, 4));
		panel.l(wrapWithDashes(noPauseMove));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(wrapWithDashes(noPauseExplore));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createHeaderLabel(true));
		tabs.a("Game", ImageCache.get(ImageAsset.GEN7, 0), panel);
		// Scaling tab.
		panel = new j_2();
		panel.a(new com.codename1.k.e.b(2));
		panel.y(true);
		panel.aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createStyledLabel("Regular Button Scale", FontManager.mediumSize, 4));
		panel.l(padRow(regularScale, 8));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createStyledLabel("Control Panel Button Scale", FontManager.mediumSize, 4));
		panel.l(padRow(controlScale, 8));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createStyledLabel("Production Screen Button Scale", FontManager.mediumSize, 4));
		panel.l(padRow(productionScale, 8));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createStyledLabel("Starting Zoom Level", FontManager.mediumSize, 4));
		panel.l(padRow(zoomLevel, 8));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createStyledLabel("Status Bar Height", FontManager.mediumSize, 4));
		panel.l(padRow(statusBarHeight, 8));
		panel.l(ComponentFactory.createHeaderLabel(true));
		tabs.a("Scaling", ImageCache.get(ImageAsset.GEN6, 0), panel);
		// Control panel.
		panel = new j_2(new com.codename1.k.e.b(2));
		panel.y(true);
		panel.B();
		panel.aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
		panel.l(ComponentFactory.createStyledLabel("Control Panel", FontManager.mediumSize, 4));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createCenteredPanel(saveButton));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createCenteredPanel(loadButton));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createCenteredPanel(presetSmall));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createCenteredPanel(presetMedium));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createCenteredPanel(presetLarge));
		panel.l(ComponentFactory.createHeaderLabel(true));
		// The C-Panel tab uses the same GEN7 image as the Game tab.
		tabs.a("C-Panel", ImageCache.get(ImageAsset.GEN7, 0), panel);
		// Sound tab.
		panel = new j_2();
		panel.a(new com.codename1.k.e.b(2));
		panel.y(true);
		panel.aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createStyledLabel("Master Volume", FontManager.mediumSize, 4));
		panel.l(padRow(masterVolume, 8));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createStyledLabel("Intro Music Volume", FontManager.mediumSize, 4));
		panel.l(padRow(introVolume, 8));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createStyledLabel("Win/Loss Music Volume", FontManager.mediumSize, 4));
		panel.l(padRow(musicVolume, 8));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createStyledLabel("Unit Movement Volume", FontManager.mediumSize, 4));
		panel.l(padRow(movementVolume, 8));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createStyledLabel("Combat Volume", FontManager.mediumSize, 4));
		panel.l(padRow(combatVolume, 8));
		panel.l(ComponentFactory.createHeaderLabel(true));
		panel.l(ComponentFactory.createStyledLabel("Warning Volume", FontManager.mediumSize, 4));
		panel.l(padRow(warningVolume, 8));
		// Sound is the fifth and last tab added, so the loop below covers all five entries.
		tabs.a("Sound", ImageCache.get(ImageAsset.GEN8, 0), panel);
		// Everywhere except Windows, every entry in the tab list gets its width set from the
		// formula below. On Windows the entries are left as built.
		if (!Platform.isWindows()) {
			j_2 list = tabs.bz();
			for (int c = 0, size = list.bt(); c < size; ++c) {
				i_2 comp = list.a(c);
				// Width scaled to the display, plus the margins and padding on both sides.
				comp.j(com.codename1.k.m.c().z() * 64 / 320 + comp.aI().j(1)
						+ comp.aI().j(3) + comp.aI().i(1)
						+ comp.aI().i(3));
			}
		}
	}

	/** Discards the edited settings and leaves the screen. */
	@Override
	protected void goBack() {
		// Dropping the reference makes getSettings return null, which is how a cancel differs from
		// a save. Both then call host.restartGame.
		settings = null;
		host.restartGame();
	}

	/** @return Returns the configured options. */
	public GameSettings getSettings() {
		// Returns the object given to setSettings, or the new one made by the defaults button. It
		// is null before setSettings and after goBack.
		return settings;
	}

	/** Regenerate the screen layout. */
	public void rebuild() {
		// Public entry to rebuildLayout, which is protected.
		rebuildLayout();
	}
}
