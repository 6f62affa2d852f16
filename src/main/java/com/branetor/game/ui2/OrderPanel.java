/*
 * Lays out and drives a game's command buttons: a west column for the main commands and a center
 * column for the remaining commands, five collapsible order sections, a help row, an expand-all
 * toggle and an optional tutorial button. applyCommandMenu reads a CommandPanel description,
 * decides which buttons belong to which group and how they are ordered, fills the section panels
 * in rows, and then rebuilds the center column from the per-section expand flags. Click handlers
 * bound once in the constructor check help mode through isBlocked, take the busy flag through
 * tryBeginAction, call one StatsView method and release the flag with endAction. setMapState
 * resets every toggle and reloads the menu from the saved options, while refreshLayout lays out
 * again from the groups already computed.
 */
package com.branetor.game.ui2;

import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.commandpanel.CommandButton;
import com.branetor.commandpanel.CommandPanel;
import com.branetor.commandpanel.PanelButton;
import com.branetor.game.controller.MapViewState;
import com.branetor.b.a.describe.ZoomLevel;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.game.ui.Caption;
import com.branetor.b.b.b.order.OrderType;
import com.branetor.savedata.SaveStore;
import com.branetor.images.ImageAsset;
import com.branetor.images.ScaleLevel;
import com.branetor.util.basic.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Command button panel: a west column with the main commands and a scrollable
 * center column with the remaining commands, the expandable order sections and
 * the help buttons. Button presses are passed on to the controller.
 */
public class OrderPanel extends j_2
{
	/**
	 * Map view state read by the zoom handlers and by canZoom, syncModeButtons and refreshLayout;
	 * it is null until setMapState is called with a non-null value, and the zoom and mode methods
	 * dereference it without a check, so they rely on it having been set.
	 */
	public MapViewState mapState = null;
	
	// Track whether a button has been clicked, used to prevent multiple prompts
	// and user deactivation while processing.
	private boolean busy = false;
	
	// Whether the tutorial button is shown
	private boolean tutorialOn = false;

	// Track states of expando-buttons
	private boolean ordQOn = false;
	private boolean ordTOn = false;
	private boolean ordMOn = false;
	private boolean ordROn = false;
	private boolean gameOn = false;
	
	// Command buttons
	private SelectorButton mmLockButton = null;

	private CategoryButton reportsButton = null;
	private CategoryButton zoomUpButton = null;
	private CategoryButton zoomDownButton = null;
	private StatefulIconButton prodButton = null;
	private StatefulIconButton surveyButton = null;
	private StatefulIconButton contButton = null;
	private CategoryButton breakButton = null;
	private TextButton waitButton = null;
	private TextButton skipButton = null;
	private CategoryButton sentryButton = null;
	private TextButton clearOrdersButton = null;
	private CategoryButton homeButton = null;
	private CategoryButton exploreButton = null;
	private CategoryButton centerButton = null;
	private CategoryButton loadAllButton = null;
	private CategoryButton unloadAllButton = null;
	private CategoryButton loadFullButton = null;
	private CategoryButton unloadOneButton = null;
	private CategoryButton prepUnloadAllButton = null;
	private CategoryButton prepUnloadOneButton = null;
	private CategoryButton unitButton = null;
	private CategoryButton escortButton = null;
	private SelectorButton pathModeButton = null;
	private CategoryButton patrolButton = null;
	private StatefulIconButton pmapButton = null;
	private CategoryButton sleepButton = null;
	private CategoryButton patrolLocButton = null;
	private StatefulIconButton actSenButton = null;
	private StatefulIconButton distButton = null;
	private CategoryButton fullRestButton = null;
	private CategoryButton morphButton = null;
	private CategoryButton neutralizeButton = null;
	private CategoryButton disbandButton = null;
	private TextButton endTurnButton = null;
	private TextButton saveExitButton = null;
	private TextButton optionsButton = null;
	private CategoryButton resignButton = null;
	private TextButton finalsButton = null;

	// Order section buttons and their exit buttons
	private TextButton ordQButton = null;
	private CategoryButton ordQExitButton = null;
	private TextButton ordTButton = null;
	private CategoryButton ordTExitButton = null;
	private TextButton ordMButton = null;
	private CategoryButton ordMExitButton = null;
	private TextButton ordRButton = null;
	private CategoryButton ordRExitButton = null;
	private TextButton gameButton = null;
	private CategoryButton gameExitButton = null;
	
	// Active button groups - lists are specified when options are received from command panel
	private CategoryButton[] mainButtons = null;
	private CategoryButton[] sliderButtons = null;
	private CategoryButton[] ordQSubButtons = null;
	private CategoryButton[] ordTSubButtons = null;
	private CategoryButton[] ordMSubButtons = null;
	private CategoryButton[] ordRSubButtons = null;
	private CategoryButton[] gameSubButtons = null;

	/**
	 * Center column, created in the constructor rather than in createButtons; rebuildCenterPanel
	 * refills it from scratch on every call, so anything added to it elsewhere is dropped on the
	 * next rebuild.
	 */
	private j_2 centerPanel = null;
	private j_2 westPanel = null;
	private j_2 ordQExpandedPanel = null;
	private j_2 ordTExpandedPanel = null;
	private j_2 ordMExpandedPanel = null;
	private j_2 ordRExpandedPanel = null;
	private j_2 gameExpandedPanel = null;
	/**
	 * Two-state selector whose index mirrors the expand flags: 1 only when all five sections are
	 * open, 0 otherwise; its click handler uses the index to choose between opening and closing
	 * all sections.
	 */
	private SelectorButton alwaysExpandButton = null;
	private TextButton helpButton = null;
	/**
	 * Help-mode selector: index 1 is help mode, in which isBlocked shows a command's help instead
	 * of letting it run, and syncTutorialButtons enables every mapped button.
	 */
	private SelectorButton bHelpButton = null;
	/**
	 * Shown in the center column only while tutorialOn is true; its handler skips isBlocked, so it
	 * still works in help mode.
	 */
	private TextButton tutButton = null;
	
	// Button grid dimensions
	private int buttonSize = 32;
	/**
	 * Computed once when the field initializers run, from buttonSize's starting value of 32: 32 *
	 * 2 + 4 + 2 = 70; changing buttonSize later does not update it.
	 */
	private int slotWidth = buttonSize * 2 + 4 + 2;
	private int padding = 4;
	
	/**
	 * Links each command to the single button object created for it in createButtons;
	 * collectButtons, refreshButtonPanels and syncTutorialButtons all look buttons up here, so a
	 * command with no entry yields null from these lookups.
	 */
	private Map<CommandButton, CategoryButton> buttonsByCommand = new HashMap<CommandButton, CategoryButton>();
	
	/**
	 * Public copy of mapState.paused refreshed on each refreshLayout call, and false whenever
	 * mapState is null.
	 */
	public boolean inMapMode = false;
	/**
	 * Receiver of every button action and owner of the dirty and editable state that
	 * tryBeginAction and endAction consult and update.
	 */
	private final StatsView controller;

	/**
	 * The order of steps matters: createButtons must run first because every later step and every
	 * handler reads the button and panel fields it assigns, and centerPanel must exist before
	 * rebuildCenterPanel runs.
	 */
	public OrderPanel(StatsView controller) {
		super();
		this.controller = controller;
		
		this.a(new com.codename1.k.e.a());
				
		// Also creates westPanel, which is placed on the next line.
		createButtons();
		this.a((Object) "West", (i_2) westPanel);
		centerPanel = new j_2();
		centerPanel.a(new com.codename1.k.e.b(3));
		centerPanel.g(true);
		this.a((Object) "Center", (i_2) centerPanel);
		
		// At this point all section arrays are still null, so the center column holds only the
		// help row; the tutorial row is absent because tutorialOn starts false.
		rebuildCenterPanel();
			
		// Handlers are bound once here; applyCommandMenu and refreshLayout only move the same
		// button objects between panels, so the bindings survive every rebuild.
		bindActions();
	}

	/**
	 * Lays out one centered button with a padding block on each side; each padding block gets (70
	 * - 32) / 2 = 19 through k() and the 4-unit padding through j(), so the row spans one 70-unit
	 * slot.
	 */
	private j_2 singleRow(CategoryButton button) {
		j_2 row = new j_2();
		row.a(new com.codename1.k.e.b(2));
		
		j_2 leftPadding = new j_2();
		leftPadding.k((slotWidth - buttonSize) / 2);
		leftPadding.j(padding);
		
		j_2 rightPadding = new j_2();
		rightPadding.k((slotWidth - buttonSize) / 2);
		rightPadding.j(padding);
		
		row.l(leftPadding);
		row.l(button);
		row.l(rightPadding);
		return row;
	}
	
	/**
	 * Lays out two buttons with three padding blocks around and between them, each built from
	 * buttonSize with the argument 2; used for paired command rows and the help row.
	 */
	private j_2 pairRow(CategoryButton left, CategoryButton right) {
		j_2 rowPanel = new j_2();
		rowPanel.a(new com.codename1.k.e.b(2));
		
		j_2 leftPadding = new j_2();
		leftPadding.a(new com.codename1.k.c.a(buttonSize, 2));
		rowPanel.l(leftPadding);
		
		rowPanel.l(left);
		
		j_2 middlePadding = new j_2();
		middlePadding.a(new com.codename1.k.c.a(buttonSize, 2));
		rowPanel.l(middlePadding);
		
		rowPanel.l(right);
		
		j_2 rightPadding = new j_2();
		rightPadding.a(new com.codename1.k.c.a(buttonSize, 2));
		rowPanel.l(rightPadding);
		
		return rowPanel;
	}

	/**
	 * Fills a section panel with rows of buttons and a spacer after each row; with null buttons
	 * the panel only has B() called on it and nothing is added.
	 */
	private void fillRows(CategoryButton[] buttons, j_2 panelUp) {
		// Two buttons per row, the last one alone if the count is odd
		panelUp.B();
		// Index of the first button not yet placed; it advances by two per pair, so for five
		// buttons the pairs are (0,1) and (2,3), and the loop stops at 4, which goes into a single
		// row below.
		int baseIndex = 0;
		
		if (buttons != null) {
			for (int i = 0; i < buttons.length; i++) {
				// Each button has B() called on the object aa() returns before it is added to a
				// new row, the same step rebuildCenterPanel and refreshButtonPanels take for the
				// buttons they handle.
				if (buttons[i].aa() != null) buttons[i].aa().B();
			}
			
			while (baseIndex + 1 < buttons.length) {
				j_2 rowPanel = pairRow(buttons[baseIndex], buttons[baseIndex+1]);
				panelUp.l(rowPanel);
				panelUp.l(spacer());
				baseIndex = baseIndex + 2;
			}
			
			// Only true when the count is odd: for three buttons the loop places (0,1), leaves
			// baseIndex at 2 and this branch centers button 2 alone.
			if (baseIndex < buttons.length) {
				panelUp.l(singleRow(buttons[baseIndex]));
				panelUp.l(spacer());
			}
		}
	}
	
	/**
	 * Lets the zoom buttons be listed even when the command panel marks them invisible, but only
	 * while the map is paused or its highlight is disabled; any other command, or a null mapState,
	 * gives false.
	 */
	private boolean canZoom(PanelButton button) {
		boolean result = false;
		if ((button.command == CommandButton.ZOOMD || button.command == CommandButton.ZOOMU) && mapState != null
				&& (mapState.paused || !mapState.highlight.enabled)) {
			result = true;
		}
		return result;
	}

	/**
	 * Turns one section's list of commands into the button array to show, ordered by each
	 * command's panel index, with the section's exit button appended last when one is given.
	 */
	private CategoryButton[] collectButtons(CommandPanel cPanel, Vector<CommandButton> sectionArray, CommandButton exit) {
		CategoryButton[] options = null;
		// An empty command list gives null even when an exit command is passed, so a section with
		// no children gets no array and rebuildCenterPanel leaves it out of the center column
		// entirely.
		if (sectionArray.size() == 0) {
			options = null;
		} else {
			Vector
					<Pair<Integer, CategoryButton>>
					orderButtons =
					new Vector<Pair<Integer, CategoryButton>>();
			for (int i = 0; i < sectionArray.size(); i++) {
				CommandButton command = sectionArray.get(i);
				
				PanelButton panel = cPanel.buttons.get(command);
				// A command is kept when the panel marks it visible or canZoom lets it through;
				// invisible commands are dropped and take no slot, so the rows close up around
				// them.
				if (panel.visible || canZoom(panel)) {
					CategoryButton add = buttonsByCommand.get(command);
					// The panel index is the sort key; equal keys keep their list order because
					// sortByPriority replaces its candidate only on a strictly smaller value.
					int order = cPanel.buttons.get(command).index;
					orderButtons.add(new Pair<Integer, CategoryButton>(order, add));
				}
			}
			
			// The exit button always sorts last
			if (exit != null) {
				CategoryButton add = buttonsByCommand.get(exit);
				// Integer.MAX_VALUE sorts after any panel index, so the exit button always ends up
				// in the last slot of the expanded section.
				orderButtons.add(new Pair<Integer, CategoryButton>(Integer.MAX_VALUE, add));
			}

			// A non-empty list whose commands are all invisible still yields an array when an exit
			// is given, holding just the exit button; without an exit it yields null.
			options = sortByPriority(orderButtons);
		}
		
		return options;
	}

	/**
	 * Selection sort that consumes the given vector: each pass finds the smallest remaining key,
	 * removes it and appends its button, so the vector is empty on return.
	 */
	private CategoryButton[] sortByPriority(Vector<Pair<Integer, CategoryButton>> orderButtons) {
		CategoryButton[] options;
		// Sort list by index
		if (orderButtons.size() == 0) {
			options = null;
		} else {
			// Sized before the loop because each pass removes exactly one pair and fills exactly
			// one slot, so the array is exactly full when the vector runs out.
			options = new CategoryButton[orderButtons.size()];
			int optionIndex = 0;
			while (orderButtons.size() > 0) {
				Pair<Integer, CategoryButton> nextPair = orderButtons.get(0);
				int nextPairIndex = 0;
				for (int i = 1; i < orderButtons.size(); i++) {
					Pair<Integer, CategoryButton> candidate = orderButtons.get(i);
					// Strict less-than keeps the earliest of equal keys; for keys [5, 2, 5, MAX]
					// the output is the key-2 button, then the first key-5 button, then the
					// second, then the exit.
					if (candidate.first < nextPair.first) {
						nextPair = candidate;
						nextPairIndex = i;
					}
				}
				// Removal shifts later elements down by one, which is why the scan restarts from
				// index 0 on every pass.
				orderButtons.remove(nextPairIndex);
				options[optionIndex] = nextPair.second;
				optionIndex++;
			}
		}
		return options;
	}

	/**
	 * Layout for a collapsed section's title button, using the argument 3 where pairRow uses 2,
	 * with one padding block on each side.
	 */
	private j_2 wideRow(CategoryButton button) {
		j_2 row = new j_2();
		row.a(new com.codename1.k.e.b(2));
		
		j_2 leftPadding = new j_2();
		leftPadding.a(new com.codename1.k.c.a(buttonSize, 3));
		row.l(leftPadding);
		
		row.l(button);
		
		j_2 rightPadding = new j_2();
		rightPadding.a(new com.codename1.k.c.a(buttonSize, 3));
		row.l(rightPadding);
		return row;
	}
	
	/**
	 * Separator appended after each row; it gets the slot width of 70 through k() and the padding
	 * of 4 through j().
	 */
	private j_2 spacer() {
		j_2 spacer = new j_2();
		spacer.k(slotWidth);
		spacer.j(padding);
		return spacer;
	}

	/**
	 * Most command handlers follow one pattern: isBlocked is checked first so that in help mode
	 * the help is shown without taking the busy flag, since the && stops before tryBeginAction
	 * runs, and endAction is always reached once the flag was taken.
	 */
	private void bindActions() {
		mmLockButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				// Selector index 0 means unit move and 1 means map move; each click flips it and
				// tells the controller the new mode.
				if (!isBlocked(mmLockButton) && tryBeginAction()) {
					InputMode nextMode = null;
					if (mmLockButton.getIndex() == 0) {
						mmLockButton.scaled(1);
						nextMode = InputMode.MAPMOVE;
					} else { 
						mmLockButton.scaled(0);
						nextMode = InputMode.UNITMOVE;
					}
					
					// The selector is switched before the controller call, so its state already
					// reflects the new mode while the controller reacts.
					controller.showTurn(nextMode);
					endAction();
				}
			}
		});
		
		zoomUpButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(zoomUpButton) && tryBeginAction()) {
					// nextLevel compares against the current zoom; when it returns the same level,
					// as at a zoom limit, the controller is not called at all.
					ZoomLevel nextLevel = ZoomLevel.nextLevel(mapState.zoom, true);
					if (nextLevel != mapState.zoom) {
						controller.showCity(nextLevel);
						// After a zoom change the controller is asked to refresh its layout, which
						// can call back into this panel's refreshLayout and rerun canZoom.
						controller.refreshLayout();
					}
					endAction();
				}
			}
		});
		
		zoomDownButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(zoomDownButton) && tryBeginAction()) {
					ZoomLevel nextLevel = ZoomLevel.nextLevel(mapState.zoom, false);
					if (nextLevel != mapState.zoom) {
						controller.showCity(nextLevel);
						controller.refreshLayout();
					}
					endAction();
				}
			}
		});

		prodButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(prodButton) && tryBeginAction()) {
					controller.showProduction();
					endAction();
				}
			}
		});

		unitButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(unitButton) && tryBeginAction()) {
					controller.showUnits();
					endAction();
				}
			}
		});

		contButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(contButton) && tryBeginAction()) {
					// The map-move selector is set back to unit move before the unit command, as
					// in the escort, patrol, map-mode and toggle handlers below.
					mmLockButton.scaled(0);
					controller.continueOrders();
					endAction();
				}
			}
		});

		centerButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(centerButton) && tryBeginAction()) {
					controller.centerOnUnit();
					endAction();
				}
			}
		});

		skipButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(skipButton) && tryBeginAction()) {
					controller.skipUnit();
					endAction();
				}
			}
		});
		
		waitButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(waitButton) && tryBeginAction()) {
					controller.waitUnit();
					endAction();
				}
			}
		});

		// Break is not guarded by the busy flag
		breakButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				// Without the busy flag, break reaches the controller even while another action
				// holds the flag or the controller reports itself dirty; help mode still blocks
				// it.
				if (!isBlocked(breakButton)) {
					controller.onBreak();
				}
			}
		});
		
		sentryButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(sentryButton) && tryBeginAction()) {
					controller.sentryUnit();
					endAction();
				}
			}
		});

		sleepButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(sleepButton) && tryBeginAction()) {
					controller.sleepUnit();
					endAction();
				}
			}
		});
		
		homeButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(homeButton) && tryBeginAction()) {
					controller.sendHome();
					endAction();
				}
			}
		});
		
		exploreButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(exploreButton) && tryBeginAction()) {
					controller.exploreUnit();
					endAction();
				}
			}
		});

		neutralizeButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(neutralizeButton) && tryBeginAction()) {
					controller.neutralizeUnit();
					endAction();
				}
			}
		});

		disbandButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(disbandButton) && tryBeginAction()) {
					controller.disbandUnit();
					endAction();
				}
			}
		});

		loadAllButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(loadAllButton) && tryBeginAction()) {
					controller.showOrder(OrderType.ORD_LOAD_ALL);
					endAction();
				}
			}
		});
		
		loadFullButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(loadFullButton) && tryBeginAction()) {
					controller.showOrder(OrderType.ORD_LOAD_TILL_FULL);
					endAction();
				}
			}
		});
		
		unloadAllButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(unloadAllButton) && tryBeginAction()) {
					controller.unloadUnits(true);
					endAction();
				}
			}
		});
		
		unloadOneButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(unloadOneButton) && tryBeginAction()) {
					controller.unloadUnits(false);
					endAction();
				}
			}
		});

		prepUnloadAllButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(prepUnloadAllButton) && tryBeginAction()) {
					controller.prepareUnload(true);
					endAction();
				}
			}
		});

		prepUnloadOneButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(prepUnloadOneButton) && tryBeginAction()) {
					controller.prepareUnload(false);
					endAction();
				}
			}
		});

		fullRestButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(fullRestButton) && tryBeginAction()) {
					controller.fullRest();
					endAction();
				}
			}
		});

		morphButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(morphButton) && tryBeginAction()) {
					controller.morphUnit();
					endAction();
				}
			}
		});

		escortButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(escortButton) && tryBeginAction()) {
					mmLockButton.scaled(0);
					controller.escortUnit();
					endAction();
				}
			}
		});

		patrolButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(patrolButton) && tryBeginAction()) {
					mmLockButton.scaled(0);
					controller.patrol();
					endAction();
				}
			}
		});

		patrolLocButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(patrolLocButton) && tryBeginAction()) {
					mmLockButton.scaled(0);
					controller.patrolLocation();
					endAction();
				}
			}
		});

		pmapButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(pmapButton) && tryBeginAction()) {
					mmLockButton.scaled(0);
					controller.toggleProductionMap();
					endAction();
				}
			}
		});

		actSenButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(actSenButton) && tryBeginAction()) {
					mmLockButton.scaled(0);
					controller.toggleWakeSentry();
					endAction();
				}
			}
		});

		distButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(distButton) && tryBeginAction()) {
					mmLockButton.scaled(0);
					controller.toggleDistance();
					endAction();
				}
			}
		});

		clearOrdersButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(clearOrdersButton) && tryBeginAction()) {
					controller.clearOrders();
					endAction();
				}
			}
		});

		pathModeButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(pathModeButton) && tryBeginAction()) {
					mmLockButton.scaled(0);
					// Flips the path selector locally before the controller toggles path mode;
					// syncModeButtons can later overwrite this index from mapState.mode.
					pathModeButton.scaled(pathModeButton.index == 0 ? 1 : 0);
					controller.togglePathMode();
					endAction();
				}
			}
		});

		surveyButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(surveyButton) && tryBeginAction()) {
					mmLockButton.scaled(0);
					controller.toggleSurvey();
					endAction();
				}
			}
		});

		saveExitButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(saveExitButton) && tryBeginAction()) {
					controller.saveAndExit();
					endAction();
				}
			}
		});

		resignButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(resignButton) && tryBeginAction()) {
					controller.resign();
					endAction();
				}
			}
		});

		finalsButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(finalsButton) && tryBeginAction()) {
					controller.showFinals();
					endAction();
				}
			}
		});

		reportsButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(reportsButton) && tryBeginAction()) {
					controller.showReports();
					endAction();
				}
			}
		});

		// Section buttons expand their section, exit buttons collapse it
		ordQButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				// Section buttons skip isBlocked, so sections can be opened and closed in help
				// mode; isBlocked would let them through anyway.
				if (tryBeginAction()) {
					ordQOn = true;
					// Opening one section turns the expand-all selector to 1 only if that
					// completes the set: with four sections already open, opening the fifth gives
					// 1.
					alwaysExpandButton.scaled(allOrdersOn() ? 1 : 0);
					rebuildCenterPanel();
					endAction();
				}
			}
		});

		ordQExitButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (tryBeginAction()) {
					ordQOn = false;
					// Closing any section means not all are open, so the expand-all selector goes
					// straight to 0 without checking the others.
					alwaysExpandButton.scaled(0);
					rebuildCenterPanel();
					endAction();
				}
			}
		});
		
		ordTButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (tryBeginAction()) {
					ordTOn = true;
					alwaysExpandButton.scaled(allOrdersOn() ? 1 : 0);
					rebuildCenterPanel();
					endAction();
				}
			}
		});

		ordTExitButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (tryBeginAction()) {
					ordTOn = false;
					alwaysExpandButton.scaled(0);
					rebuildCenterPanel();
					endAction();
				}
			}
		});
		
		ordMButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (tryBeginAction()) {
					ordMOn = true;
					alwaysExpandButton.scaled(allOrdersOn() ? 1 : 0);
					rebuildCenterPanel();
					endAction();
				}
			}
		});

		ordMExitButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (tryBeginAction()) {
					ordMOn = false;
					alwaysExpandButton.scaled(0);
					rebuildCenterPanel();
					endAction();
				}
			}
		});
		
		ordRButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (tryBeginAction()) {
					ordROn = true;
					alwaysExpandButton.scaled(allOrdersOn() ? 1 : 0);
					rebuildCenterPanel();
					endAction();
				}
			}
		});

		ordRExitButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (tryBeginAction()) {
					ordROn = false;
					alwaysExpandButton.scaled(0);
					rebuildCenterPanel();
					endAction();
				}
			}
		});

		gameButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (tryBeginAction()) {
					gameOn = true;
					alwaysExpandButton.scaled(allOrdersOn() ? 1 : 0);
					rebuildCenterPanel();
					endAction();
				}
			}
		});

		gameExitButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (tryBeginAction()) {
					gameOn = false;
					alwaysExpandButton.scaled(0);
					rebuildCenterPanel();
					endAction();
				}
			}
		});

		// Expands or collapses all sections at once
		alwaysExpandButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (tryBeginAction()) {
					// Index 0 opens all five sections and 1 closes them, and the selector is set
					// to match, so the next click does the opposite.
					if (alwaysExpandButton.index == 0) {
						ordQOn = true;
						ordTOn = true;
						ordMOn = true;
						ordROn = true;
						gameOn = true;
						alwaysExpandButton.scaled(1);
					} else {
						ordQOn = false;
						ordTOn = false;
						ordMOn = false;
						ordROn = false;
						gameOn = false;
						alwaysExpandButton.scaled(0);
					}
					rebuildCenterPanel();
					endAction();
				}
			}
		});

		helpButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(helpButton) && tryBeginAction()) {
					controller.showHelp(HelpTopic.MAPCONTROLS);
					endAction();
				}
			}
		});

		endTurnButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(endTurnButton) && tryBeginAction()) {
					controller.requestEndTurn();
					endAction();
				}
			}
		});

		optionsButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (!isBlocked(optionsButton) && tryBeginAction()) {
					controller.showOptions();
					endAction();
				}
			}
		});

		// Toggles help mode
		bHelpButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (tryBeginAction()) {
					// Flips between help mode (1) and normal mode (0), then reapplies the enabled
					// state of the buttons, because in help mode every mapped button has to accept
					// clicks.
					bHelpButton.scaled(bHelpButton.index == 1 ? 0 : 1);
					syncTutorialButtons();
					endAction();
				}
			}
		});

		tutButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				if (tryBeginAction()) {
					controller.startTutorial();
					endAction();
				}
			}
		});
	}
	
	// True when every order section is expanded
	private boolean allOrdersOn() {
		return ordQOn && ordTOn && ordMOn && ordROn && gameOn;
	}

	private boolean tryBeginAction() {
		boolean result = false;
		// Refuses to start when an action is already running or the controller reports itself
		// dirty; a refused click does nothing and leaves no flag set.
		if (!busy && !controller.isDirty()) {
			busy = true;
			// Passes the new busy value of true to the controller; endAction passes false, so each
			// successful tryBeginAction must be paired with an endAction or later clicks stay
			// refused.
			controller.setEditable(busy);
			result = true;
		}
		return result;
	}

	private void endAction() {
		busy = false;
		controller.setEditable(busy);
	}

	/**
	 * Recomposes the center column from top to bottom: slider rows, then one entry per section
	 * that has an array, then the help row, then the expand-all row when more than one section is
	 * present, then the tutorial row when it is enabled.
	 */
	private void rebuildCenterPanel() {
		centerPanel.B();
		if (sliderButtons != null) {
			for (int i = 0; i < sliderButtons.length; i++) {
				CategoryButton button = sliderButtons[i];
				// Every button about to be placed has B() called on the object aa() returns, as
				// fillRows does, before it is put into a new row below.
				if (button.aa() != null) {
					button.aa().B();
				}
			}
		}  
		if (ordQButton.aa() != null) ordQButton.aa().B();
		if (ordTButton.aa() != null) ordTButton.aa().B();
		if (ordMButton.aa() != null) ordMButton.aa().B();
		if (ordRButton.aa() != null) ordRButton.aa().B();
		if (gameButton.aa() != null) gameButton.aa().B();
		if (helpButton.aa() != null) helpButton.aa().B();
		if (bHelpButton.aa() != null) bHelpButton.aa().B();
		if (alwaysExpandButton.aa() != null) alwaysExpandButton.aa().B();
		if (tutButton.aa() != null) tutButton.aa().B();

		// Slider buttons go two per row with no spacers between rows, unlike fillRows; five slider
		// buttons give rows (0,1), (2,3) and a centered single row for button 4.
		int iCount = 0;
		while (sliderButtons != null && iCount+1 < sliderButtons.length) {
			j_2 rowPanel = pairRow(sliderButtons[iCount], sliderButtons[iCount+1]);
			centerPanel.l(rowPanel);
			iCount = iCount + 2;
		}
		if (sliderButtons != null && iCount < sliderButtons.length) {
			j_2 rowPanel = singleRow(sliderButtons[iCount]);
			centerPanel.l(rowPanel);
		}

		// A null array leaves the section out of the column entirely; an open section adds its
		// prefilled expanded panel, which ends with the exit button, and a closed one adds its
		// title in a wide row plus a spacer.
		if (ordQSubButtons != null) {
			if (ordQOn) centerPanel.l(ordQExpandedPanel);
			else {
				j_2 rowPanel = wideRow(ordQButton);
				centerPanel.l(rowPanel);
				j_2 spacer = spacer();
				centerPanel.l(spacer);
			}
		}
		
		if (ordTSubButtons != null) {
			if (ordTOn) centerPanel.l(ordTExpandedPanel);
			else {
				j_2 rowPanel = wideRow(ordTButton);
				centerPanel.l(rowPanel);
				j_2 spacer = spacer();
				centerPanel.l(spacer);
			}
		}
		
		if (ordMSubButtons != null) {
			if (ordMOn) centerPanel.l(ordMExpandedPanel);
			else {
				j_2 rowPanel = wideRow(ordMButton);
				centerPanel.l(rowPanel);
				j_2 spacer = spacer();
				centerPanel.l(spacer);
			}
		}
		
		if (ordRSubButtons != null) {
			if (ordROn) centerPanel.l(ordRExpandedPanel);
			else {
				j_2 rowPanel = wideRow(ordRButton);
				centerPanel.l(rowPanel);
				j_2 spacer = spacer();
				centerPanel.l(spacer);
			}
		}
		
		if (gameSubButtons != null) {
			if (gameOn) centerPanel.l(gameExpandedPanel);
			else {
				j_2 rowPanel = wideRow(gameButton);
				centerPanel.l(rowPanel);
				j_2 spacer = spacer();
				centerPanel.l(spacer);
			}
		}
		
		// Help and help-mode toggle row
		j_2 rowPanel = pairRow(helpButton, bHelpButton);
		centerPanel.l(rowPanel);
		j_2 spacer = spacer();
		centerPanel.l(spacer);
		
		// Counts the sections present this round, so the expand-all row appears only when there is
		// more than one section to open; with three present it shows, with one it does not.
		int count = 0;
		if (ordQSubButtons != null) count++;
		if (ordTSubButtons != null) count++;
		if (ordMSubButtons != null) count++;
		if (ordRSubButtons != null) count++;
		if (gameSubButtons != null) count++;
		
		if (count > 1) {
			j_2 rowPanelTwo = singleRow(alwaysExpandButton);
			centerPanel.l(rowPanelTwo);
			j_2 spacerTwo = spacer();
			centerPanel.l(spacerTwo);
		}

		// tutorialOn is set only through setTutorialVisible, which rebuilds this column straight
		// away.
		if (tutorialOn) {
			j_2 rowPanelFour = singleRow(tutButton);
			centerPanel.l(rowPanelFour);
			j_2 spacerFour = spacer();
			centerPanel.l(spacerFour);
		}
		
		// az() is called on the column once all rows are in place, after every add.
		centerPanel.az();
	}
	
	/**
	 * Calls B() on the object aa() returns for each mapped button, before the section panels are
	 * refilled; buttons whose aa() is null are skipped.
	 */
	private void refreshButtonPanels() {
		for (CommandButton command : buttonsByCommand.keySet()) {
			CategoryButton button = buttonsByCommand.get(command);
			if (button != null && button.aa() != null) {
				button.aa().B();
			}
		}
	}

	/**
	 * Creates every button once, registers each under its command in buttonsByCommand, and creates
	 * the west column and the five expanded-section panels; the constructor must call it before
	 * anything reads these fields.
	 */
	private void createButtons() {
		// Help mode toggle
		TextButton.ButtonStyle[] alwaysExpandStyles = {
				TextButton.ButtonStyle.CON1,
				TextButton.ButtonStyle.CON1Y};
		Caption[] alwaysExpandCaptions = {Caption.questionMark, Caption.questionMark};

		TextButton.ButtonStyle[] expandAllStyles = {
				TextButton.ButtonStyle.CON2GEXALL,
				TextButton.ButtonStyle.CON2GEXNONE};

		Caption[] expandAllCaptions = {Caption.all, Caption.all};

		ordQButton = new TextButton(Caption.fastOrders, TextButton.ButtonStyle.CON3G);
		buttonsByCommand.put(CommandButton.ORDQ, ordQButton);

		ordTButton = new TextButton(Caption.trOrders, TextButton.ButtonStyle.CON3G);
		buttonsByCommand.put(CommandButton.ORDT, ordTButton);

		ordMButton = new TextButton(Caption.mapOrders, TextButton.ButtonStyle.CON3G);
		buttonsByCommand.put(CommandButton.ORDM, ordMButton);

		ordRButton = new TextButton(Caption.moreOrders, TextButton.ButtonStyle.CON3G);
		buttonsByCommand.put(CommandButton.ORDR, ordRButton);

		gameButton = new TextButton(Caption.gameOptions, TextButton.ButtonStyle.CON3G);
		buttonsByCommand.put(CommandButton.GAME, gameButton);

		helpButton = new TextButton("Help", TextButton.ButtonStyle.CON1);
		buttonsByCommand.put(CommandButton.HELP, helpButton);

		// Two captions and two styles give the selector its two states, index 0 and index 1, which
		// scaled() switches between.
		bHelpButton = new SelectorButton(alwaysExpandCaptions, alwaysExpandStyles);
		buttonsByCommand.put(CommandButton.BHELP, bHelpButton);

		tutButton = new TextButton("Tut.", TextButton.ButtonStyle.CON1G);
		buttonsByCommand.put(CommandButton.TUT, tutButton);

		alwaysExpandButton = new SelectorButton(expandAllCaptions, expandAllStyles);
		buttonsByCommand.put(CommandButton.ALWAYS_EXPAND, alwaysExpandButton);

		// Exit buttons
		ordQExitButton = new CategoryButton(ImageAsset.GB_GENEXIT_U, ImageAsset.GB_GENEXIT_P, ImageAsset.GB_GENEXIT_U, Category.CON);
		buttonsByCommand.put(CommandButton.ORDQEXIT, ordQExitButton);

		ordTExitButton = new CategoryButton(ImageAsset.GB_GENEXIT_U, ImageAsset.GB_GENEXIT_P, ImageAsset.GB_GENEXIT_U, Category.CON);
		buttonsByCommand.put(CommandButton.ORDTEXIT, ordTExitButton);

		ordMExitButton = new CategoryButton(ImageAsset.GB_GENEXIT_U, ImageAsset.GB_GENEXIT_P, ImageAsset.GB_GENEXIT_U, Category.CON);
		buttonsByCommand.put(CommandButton.ORDMEXIT, ordMExitButton);

		ordRExitButton = new CategoryButton(ImageAsset.GB_GENEXIT_U, ImageAsset.GB_GENEXIT_P, ImageAsset.GB_GENEXIT_U, Category.CON);
		buttonsByCommand.put(CommandButton.ORDREXIT, ordRExitButton);

		westPanel = new j_2();
		westPanel.a(new com.codename1.k.e.b(3));

		ordQExpandedPanel = new j_2();
		ordQExpandedPanel.a(new com.codename1.k.e.b(3));

		ordTExpandedPanel = new j_2();
		ordTExpandedPanel.a(new com.codename1.k.e.b(3));

		ordMExpandedPanel = new j_2();
		ordMExpandedPanel.a(new com.codename1.k.e.b(3));

		ordRExpandedPanel = new j_2();
		ordRExpandedPanel.a(new com.codename1.k.e.b(3));

		gameExpandedPanel = new j_2();
		gameExpandedPanel.a(new com.codename1.k.e.b(3));

		// MM Lock Button
		TextButton.ButtonStyle[] buttonInfo = { TextButton.ButtonStyle.MLOCK_NORM, TextButton.ButtonStyle.MLOCK_NEED };
		Caption[] mapTips = { Caption.selectBottom, Caption.selectBottom };
		
		// Index 0 of this selector stands for unit move and index 1 for map move, as its click
		// handler and syncModeButtons read it.
		mmLockButton = new SelectorButton(mapTips, buttonInfo);
		buttonsByCommand.put(CommandButton.MMLOCK, mmLockButton);

		reportsButton = new CategoryButton(ImageAsset.GB_REPORTS_U, ImageAsset.GB_REPORTS_U, ImageAsset.GB_REPORTS_D,
				Category.CON);
		buttonsByCommand.put(CommandButton.REPORTS, reportsButton);

		zoomUpButton = new CategoryButton(ImageAsset.GB_ZOOM_UP_U, ImageAsset.GB_ZOOM_UP_P, ImageAsset.GB_ZOOM_UP_D,
				Category.CON);
		buttonsByCommand.put(CommandButton.ZOOMU, zoomUpButton);

		zoomDownButton = new CategoryButton(ImageAsset.GB_ZOOM_DN_U, ImageAsset.GB_ZOOM_DN_P, ImageAsset.GB_ZOOM_DN_D,
				Category.CON);
		buttonsByCommand.put(CommandButton.ZOOMD, zoomDownButton);

		// Two-state image buttons
		ImageAsset[] prodImgs = { ImageAsset.GB_PROD_NORM_P, ImageAsset.GB_PROD_NEED_P };
		ImageAsset[] prodImgs2 = { ImageAsset.GB_PROD_NORM_U, ImageAsset.GB_PROD_NEED_U };
		ImageAsset[] prodImgs3 = { ImageAsset.GB_PROD_NORM_D, ImageAsset.GB_PROD_NORM_D };
		// Arguments are passed as the U images, then the P images, then the D images, the same
		// order the other stateful buttons use; the second entry of each array is the state-1
		// image that setProductionFlag(true) selects.
		prodButton = new StatefulIconButton(prodImgs2, prodImgs, prodImgs3, Category.CON);
		buttonsByCommand.put(CommandButton.PROD, prodButton);

		ImageAsset[] surveyImgs = { ImageAsset.GB_SURVEY_NORM_U, ImageAsset.GB_SURVEY_NEED_U };
		ImageAsset[] surveyImgs2 = { ImageAsset.GB_SURVEY_NORM_P, ImageAsset.GB_SURVEY_NEED_P };
		ImageAsset[] surveyImgs3 = { ImageAsset.GB_SURVEY_D, ImageAsset.GB_SURVEY_D };
		surveyButton = new StatefulIconButton(surveyImgs, surveyImgs2, surveyImgs3, Category.CON);
		buttonsByCommand.put(CommandButton.SURVEY, surveyButton);

		ImageAsset[] contImgs = { ImageAsset.GB_CONT_NORM_U, ImageAsset.GB_CONT_NEED_U };
		ImageAsset[] contImgs2 = { ImageAsset.GB_CONT_NORM_P, ImageAsset.GB_CONT_NEED_P };
		ImageAsset[] contImgs3 = { ImageAsset.GB_CONT_D, ImageAsset.GB_CONT_D };
		contButton = new StatefulIconButton(contImgs, contImgs2, contImgs3, Category.CON);
		buttonsByCommand.put(CommandButton.CONT, contButton);

		// Command buttons
		breakButton = new CategoryButton(ImageAsset.GB_BREAK_U, ImageAsset.GB_BREAK_P, ImageAsset.GB_BREAK_D, Category.CON);
		buttonsByCommand.put(CommandButton.BREAK, breakButton);

		waitButton = new TextButton(Caption.waitBottom, TextButton.ButtonStyle.WAIT_CON);
		buttonsByCommand.put(CommandButton.WAIT, waitButton);
		
		skipButton = new TextButton(Caption.skipBottom, TextButton.ButtonStyle.SKIP_CON);
		buttonsByCommand.put(CommandButton.SKIP, skipButton);
		
		sentryButton = new CategoryButton(ImageAsset.GB_SENTRY_U, ImageAsset.GB_SENTRY_P, ImageAsset.GB_SENTRY_D, Category.CON);
		buttonsByCommand.put(CommandButton.SENTRY, sentryButton);
		
		clearOrdersButton = new TextButton(Caption.clearCentered, TextButton.ButtonStyle.CLEAR_CON);
		buttonsByCommand.put(CommandButton.CLEARORDERS, clearOrdersButton);
		
		homeButton = new CategoryButton(ImageAsset.GB_HOME_U, ImageAsset.GB_HOME_P, ImageAsset.GB_HOME_D, Category.CON);
		buttonsByCommand.put(CommandButton.HOME, homeButton);
		
		exploreButton = new CategoryButton(ImageAsset.GB_EXPLORE_U, ImageAsset.GB_EXPLORE_P, ImageAsset.GB_EXPLORE_D, Category.CON);
		buttonsByCommand.put(CommandButton.EXPLORE, exploreButton);
		
		centerButton = new CategoryButton(ImageAsset.GB_CENTER_U, ImageAsset.GB_CENTER_P, ImageAsset.GB_CENTER_D, Category.CON);
		buttonsByCommand.put(CommandButton.CENTER, centerButton);
		
		loadAllButton = new CategoryButton(ImageAsset.GB_LOAD_U, ImageAsset.GB_LOAD_P, ImageAsset.GB_LOAD_D, Category.CON);
		buttonsByCommand.put(CommandButton.LOADALL, loadAllButton);
		
		unloadAllButton = new CategoryButton(ImageAsset.GB_UNLOADALL_U, ImageAsset.GB_UNLOADALL_P, ImageAsset.GB_UNLOADALL_D,
				Category.CON);
		buttonsByCommand.put(CommandButton.UNLOADALL, unloadAllButton);
		
		loadFullButton = new CategoryButton(ImageAsset.GB_LOADFULL_U, ImageAsset.GB_LOADFULL_P, ImageAsset.GB_LOADFULL_D,
				Category.CON);
		buttonsByCommand.put(CommandButton.LOADFULL, loadFullButton);

		unloadOneButton = new CategoryButton(ImageAsset.GB_UNLOAD1_U, ImageAsset.GB_UNLOAD1_P, ImageAsset.GB_UNLOAD1_D,
				Category.CON);
		buttonsByCommand.put(CommandButton.UNLOADONE, unloadOneButton);

		prepUnloadAllButton = new CategoryButton(ImageAsset.GB_PREP_UNLOADALL_U, ImageAsset.GB_PREP_UNLOADALL_P,
				ImageAsset.GB_PREP_UNLOADALL_D, Category.CON);
		buttonsByCommand.put(CommandButton.PREPUNLOADALL, prepUnloadAllButton);

		prepUnloadOneButton = new CategoryButton(ImageAsset.GB_PREP_UNLOAD1_U, ImageAsset.GB_PREP_UNLOAD1_P,
				ImageAsset.GB_PREP_UNLOAD1_D, Category.CON);
		buttonsByCommand.put(CommandButton.PREPUNLOADONE, prepUnloadOneButton);

		unitButton = new CategoryButton(ImageAsset.GB_VIEWUNITS_U, ImageAsset.GB_VIEWUNITS_P,
				ImageAsset.GB_VIEWUNITS_D, Category.CON);
		buttonsByCommand.put(CommandButton.UNIT, unitButton);

		escortButton = new CategoryButton(ImageAsset.GB_ESCORT_U, ImageAsset.GB_ESCORT_P,
				ImageAsset.GB_ESCORT_D, Category.CON);
		buttonsByCommand.put(CommandButton.ESCORT, escortButton);

		// Selector buttons
		Caption[] pathCaptions = { Caption.pathBottom, Caption.pathBottom };
		
		TextButton.ButtonStyle[] pathStyles = { TextButton.ButtonStyle.PATH_NORM, TextButton.ButtonStyle.PATH_NEED };
		pathModeButton = new SelectorButton(pathCaptions, pathStyles);
		buttonsByCommand.put(CommandButton.PATHMODE, pathModeButton);
		
		patrolButton = new CategoryButton(ImageAsset.GB_PATROL_U, ImageAsset.GB_PATROL_P, ImageAsset.GB_PATROL_D, Category.CON);
		buttonsByCommand.put(CommandButton.PATROL, patrolButton);

		patrolLocButton = new CategoryButton(ImageAsset.GB_PATROLOC_U, ImageAsset.GB_PATROLOC_P, ImageAsset.GB_PATROLOC_D, Category.CON);
		buttonsByCommand.put(CommandButton.PATROLLOC, patrolLocButton);
		
		// Certain buttons are stateful, and show different icons based on mouse state and whether it is selected
		ImageAsset[] pmapImgs = { ImageAsset.GB_PRODMAP_NORM_U, ImageAsset.GB_PRODMAP_NEED_U };
		ImageAsset[] pmapImgs2 = { ImageAsset.GB_PRODMAP_NORM_P, ImageAsset.GB_PRODMAP_NEED_P };
		ImageAsset[] pmapImgs3 = { ImageAsset.GB_PRODMAP_D, ImageAsset.GB_PRODMAP_D };
		pmapButton = new StatefulIconButton(pmapImgs, pmapImgs2, pmapImgs3, Category.CON);
		buttonsByCommand.put(CommandButton.PMAP, pmapButton);
		
		ImageAsset[] distImgs = { ImageAsset.GB_DISTANCE_NORM_U, ImageAsset.GB_DISTANCE_NEED_U };
		ImageAsset[] distImgs2 = { ImageAsset.GB_DISTANCE_NORM_P, ImageAsset.GB_DISTANCE_NEED_P };
		ImageAsset[] distImgs3 = { ImageAsset.GB_DISTANCE_D, ImageAsset.GB_DISTANCE_D };
		distButton = new StatefulIconButton(distImgs, distImgs2, distImgs3, Category.CON);
		buttonsByCommand.put(CommandButton.DIST, distButton);

		fullRestButton = new CategoryButton(ImageAsset.GB_REST_U, ImageAsset.GB_REST_P, 
				ImageAsset.GB_REST_D, Category.CON);
		buttonsByCommand.put(CommandButton.FULLREST, fullRestButton);
		
		sleepButton = new CategoryButton(ImageAsset.GB_SLEEP_U, ImageAsset.GB_SLEEP_P, 
				ImageAsset.GB_SLEEP_D, Category.CON);
		buttonsByCommand.put(CommandButton.SLEEP, sleepButton);
		
		morphButton = new CategoryButton(ImageAsset.GB_AIRBASE_U, ImageAsset.GB_AIRBASE_P,
				ImageAsset.GB_AIRBASE_D, Category.CON);
		buttonsByCommand.put(CommandButton.MORPH, morphButton);
		
		neutralizeButton = new CategoryButton(ImageAsset.GB_NEUT_U, ImageAsset.GB_NEUT_P,
				ImageAsset.GB_NEUT_D, Category.CON);
		buttonsByCommand.put(CommandButton.NEUTRALIZE, neutralizeButton);
		
		disbandButton = new CategoryButton(ImageAsset.GB_DISAND_U, ImageAsset.GB_DISAND_P,
				ImageAsset.GB_DISAND_D, Category.CON);
		buttonsByCommand.put(CommandButton.DISBAND, disbandButton);

		ImageAsset[] sentryImgs = { ImageAsset.GB_WAKESENTRY_NORM_U, ImageAsset.GB_WAKESENTRY_NEED_U };
		ImageAsset[] sentryImgs2 = { ImageAsset.GB_WAKESENTRY_NORM_P, ImageAsset.GB_WAKESENTRY_NEED_P };
		ImageAsset[] sentryImgs3 = { ImageAsset.GB_WAKESENTRY_D, ImageAsset.GB_WAKESENTRY_D };
		actSenButton = new StatefulIconButton(sentryImgs, sentryImgs2, sentryImgs3, Category.CON);
		buttonsByCommand.put(CommandButton.ACTSEN, actSenButton);
		
		endTurnButton = new TextButton(Caption.endTurn, TextButton.ButtonStyle.CON2);
		buttonsByCommand.put(CommandButton.ENDTURN, endTurnButton);
		
		saveExitButton = new TextButton(Caption.saveExit, TextButton.ButtonStyle.CON2);
		buttonsByCommand.put(CommandButton.SAVEEXIT, saveExitButton);
		
		optionsButton = new TextButton(Caption.options, TextButton.ButtonStyle.CON1);
		buttonsByCommand.put(CommandButton.OPTIONS, optionsButton);
		
		resignButton = new CategoryButton(ImageAsset.GB_RESIGN_U, ImageAsset.GB_RESIGN_P,
				ImageAsset.GB_RESIGN_D, Category.CON);
		buttonsByCommand.put(CommandButton.RESIGN, resignButton);
		
		finalsButton = new TextButton(Caption.finalStats, TextButton.ButtonStyle.CON2);
		buttonsByCommand.put(CommandButton.FINALS, finalsButton);

		gameExitButton = new CategoryButton(ImageAsset.GB_GENEXIT_U, ImageAsset.GB_GENEXIT_P, ImageAsset.GB_GENEXIT_U,
				Category.CON);
		buttonsByCommand.put(CommandButton.GAMEEXIT, gameExitButton);
	}

	private boolean isBlocked(CategoryButton button) {
		boolean result = false;
		// In help mode, command buttons show their help instead of running;
		// section, exit and help-mode buttons keep working
		if (bHelpButton.index == 0 || button == gameExitButton || button == ordRExitButton ||
				button == ordTExitButton || button == ordMExitButton || button == alwaysExpandButton ||
				button == bHelpButton || button == ordQExitButton || button == ordQButton || button == ordTButton ||
				button == ordMButton || button == ordRButton || button == gameButton) {
			// Outside help mode nothing is blocked, and the section, exit, expand-all and
			// help-mode buttons are never blocked, so the panel can still be navigated and help
			// mode turned off.
			result = false;
		} else {
			// In help mode every other button is blocked and its command's help is shown instead;
			// a button missing from the checks below is blocked with no help shown.
			result = true;
			if (button == mmLockButton) CommandButton.showHelp(CommandButton.MMLOCK);
			// Both zoom buttons share the ZOOMD help entry.
			if (button == zoomUpButton || button == zoomDownButton) CommandButton.showHelp(CommandButton.ZOOMD);
			if (button == prodButton) CommandButton.showHelp(CommandButton.PROD);
			if (button == surveyButton) CommandButton.showHelp(CommandButton.SURVEY);
			if (button == contButton) CommandButton.showHelp(CommandButton.CONT);
			if (button == breakButton) CommandButton.showHelp(CommandButton.BREAK);
			if (button == helpButton) CommandButton.showHelp(CommandButton.HELP);
			if (button == waitButton) CommandButton.showHelp(CommandButton.WAIT);
			if (button == skipButton) CommandButton.showHelp(CommandButton.SKIP);
			if (button == sentryButton) CommandButton.showHelp(CommandButton.SENTRY);
			if (button == sleepButton) CommandButton.showHelp(CommandButton.SLEEP);
			if (button == clearOrdersButton) CommandButton.showHelp(CommandButton.CLEARORDERS);
			if (button == homeButton) CommandButton.showHelp(CommandButton.HOME);
			if (button == exploreButton) CommandButton.showHelp(CommandButton.EXPLORE);
			if (button == centerButton) CommandButton.showHelp(CommandButton.CENTER);
			if (button == loadAllButton) CommandButton.showHelp(CommandButton.LOADALL);
			if (button == unloadAllButton) CommandButton.showHelp(CommandButton.UNLOADALL);
			if (button == loadFullButton) CommandButton.showHelp(CommandButton.LOADFULL);
			if (button == unloadOneButton) CommandButton.showHelp(CommandButton.UNLOADONE);
			if (button == prepUnloadAllButton) CommandButton.showHelp(CommandButton.PREPUNLOADALL);
			if (button == prepUnloadOneButton) CommandButton.showHelp(CommandButton.PREPUNLOADONE);
			if (button == unitButton) CommandButton.showHelp(CommandButton.UNIT);
			if (button == escortButton) CommandButton.showHelp(CommandButton.ESCORT);
			if (button == pathModeButton) CommandButton.showHelp(CommandButton.PATHMODE);
			if (button == patrolButton) CommandButton.showHelp(CommandButton.PATROL);
			if (button == patrolLocButton) CommandButton.showHelp(CommandButton.PATROLLOC);
			if (button == pmapButton) CommandButton.showHelp(CommandButton.PMAP);
			if (button == actSenButton) CommandButton.showHelp(CommandButton.ACTSEN);
			if (button == distButton) CommandButton.showHelp(CommandButton.DIST);
			if (button == fullRestButton) CommandButton.showHelp(CommandButton.FULLREST);
			if (button == morphButton) CommandButton.showHelp(CommandButton.MORPH);
			if (button == neutralizeButton) CommandButton.showHelp(CommandButton.NEUTRALIZE);
			if (button == disbandButton) CommandButton.showHelp(CommandButton.DISBAND);
			if (button == reportsButton) CommandButton.showHelp(CommandButton.REPORTS);
			if (button == endTurnButton) CommandButton.showHelp(CommandButton.ENDTURN);
			if (button == saveExitButton) CommandButton.showHelp(CommandButton.SAVEEXIT);
			if (button == optionsButton) CommandButton.showHelp(CommandButton.OPTIONS);
			if (button == resignButton) CommandButton.showHelp(CommandButton.RESIGN);
			if (button == finalsButton) CommandButton.showHelp(CommandButton.FINALS);
		}
		return result;
	}
	
	/**
	 * Each flag setter maps true to selector index 1 and false to 0 on its button.
	 */
	public void setProductionFlag(boolean flag) { prodButton.scaled(flag ? 1 : 0); }
	public void setContinueFlag(boolean flag) { contButton.scaled(flag ? 1 : 0); }
	public void setSurveyFlag(boolean flag) { surveyButton.scaled(flag ? 1 : 0); }
	public void setProdMapFlag(boolean flag) { pmapButton.scaled(flag ? 1 : 0); }
	public void setPathModeFlag(boolean flag) { pathModeButton.scaled(flag ? 1 : 0); }
	public void setSentryFlag(boolean flag) { actSenButton.scaled(flag ? 1 : 0); }
	public void setDistanceFlag(boolean flag) { distButton.scaled(flag ? 1 : 0); }

	public void setOrdersEnabled(boolean flag) {
		// Both columns receive the negation of flag through b(), and az() is then called on the
		// whole panel.
		westPanel.b(!flag);
		centerPanel.b(!flag);
		az();
	}

	/**
	 * Rebuilds the center column straight away so the tutorial row appears or disappears without a
	 * new menu.
	 */
	public void setTutorialVisible(boolean visible) {
		tutorialOn = visible;
		rebuildCenterPanel();
	}

	public int iconSizeFor(ScaleLevel scale) {
		// Scales the 32-unit base size and returns four times that size plus a third of it, with
		// integer division: if scale returns 48 the result is 4 * (48 + 16) = 256, and if it
		// returns 32 it is 4 * (32 + 10) = 168.
		int imageSize = scale.scale(32);
		return (4 * (imageSize + (imageSize / 3)));
	}

	/**
	 * Recomputes every button group from a CommandPanel description, then refills all section
	 * panels and the center column; the sections map must hold MAIN, SLIDE and all five order
	 * sections.
	 */
	public void applyCommandMenu(CommandPanel panel) {
		Vector<CommandButton> unavailableButtons = new Vector<CommandButton>();
		Vector<CategoryButton> tempCategoryButtons = new Vector<CategoryButton>();

		// Rebuild button list based on contents of command buttons panel
		B();
		
		// Runs before the groups are reset, so it covers every mapped button whatever group it was
		// in last time.
		refreshButtonPanels();
		
		// All groups are reset to null first, so a section left out by this panel description does
		// not keep its buttons from the previous call.
		sliderButtons = null;
		mainButtons = null;
		ordQSubButtons = null;
		ordTSubButtons = null;
		ordMSubButtons = null;
		ordRSubButtons = null;
		gameSubButtons = null;
		
		// Process sections of panel to get main commands
		mainButtons = collectButtons(panel, panel.sections.get(CommandButton.MAIN).children, null);
		// A hidden section loses its title button and its exit, and its commands are moved into
		// the slider group below instead of being dropped.
		if (!panel.sections.get(CommandButton.ORDQ).visible) {
			unavailableButtons.add(CommandButton.ORDQ);
		} else {
			tempCategoryButtons.add(buttonsByCommand.get(CommandButton.ORDQ));
			ordQButton.applyRegularTheme(panel.sections.get(CommandButton.ORDQ).settings);
			ordQSubButtons = collectButtons(panel, panel.sections.get(CommandButton.ORDQ).children, CommandButton.ORDQEXIT);
		}

		if (!panel.sections.get(CommandButton.ORDT).visible) {
			unavailableButtons.add(CommandButton.ORDT);
		} else {
			ordTButton.applyRegularTheme(panel.sections.get(CommandButton.ORDT).settings);
			tempCategoryButtons.add(buttonsByCommand.get(CommandButton.ORDT));
			ordTSubButtons = collectButtons(panel, panel.sections.get(CommandButton.ORDT).children, CommandButton.ORDTEXIT);
		}

		if (!panel.sections.get(CommandButton.ORDM).visible) {
			unavailableButtons.add(CommandButton.ORDM);
		} else {
			ordMButton.applyRegularTheme(panel.sections.get(CommandButton.ORDM).settings);
			tempCategoryButtons.add(buttonsByCommand.get(CommandButton.ORDM));
			ordMSubButtons = collectButtons(panel, panel.sections.get(CommandButton.ORDM).children, CommandButton.ORDMEXIT);
		}

		if (!panel.sections.get(CommandButton.ORDR).visible) {
			unavailableButtons.add(CommandButton.ORDR);
		} else {
			ordRButton.applyRegularTheme(panel.sections.get(CommandButton.ORDR).settings);
			tempCategoryButtons.add(buttonsByCommand.get(CommandButton.ORDR));
			ordRSubButtons = collectButtons(panel, panel.sections.get(CommandButton.ORDR).children, CommandButton.ORDREXIT);
		}

		if (!panel.sections.get(CommandButton.GAME).visible) {
			unavailableButtons.add(CommandButton.GAME);
		} else {
			gameButton.applyRegularTheme(panel.sections.get(CommandButton.GAME).settings);
			tempCategoryButtons.add(buttonsByCommand.get(CommandButton.GAME));
			gameSubButtons = collectButtons(panel, panel.sections.get(CommandButton.GAME).children, CommandButton.GAMEEXIT);
		}
		
		// Buttons of hidden sections are appended to the slider buttons
		CategoryButton[] subBaseButtons = collectButtons(panel, panel.sections.get(CommandButton.SLIDE).children, null);
		// Hidden sections are handled in the order they were queued (ORDQ, ORDT, ORDM, ORDR,
		// GAME), each block sorted only within itself and appended after the slider buttons: three
		// slider buttons plus a hidden ORDT with two visible commands give five slots, ORDT's
		// last.
		while (unavailableButtons.size() > 0) {
			CommandButton nextSection = unavailableButtons.remove(0);
			// Passing null as the exit keeps the hidden section's exit button out of the slider
			// group.
			CategoryButton[] added = collectButtons(panel, panel.sections.get(nextSection).children, null);
			if (added != null) {
				int size = added.length;
				// subBaseButtons can be null when the SLIDE section is empty or all invisible, in
				// which case the new array holds just the added buttons.
				if (subBaseButtons != null)	size = size + subBaseButtons.length;
				CategoryButton[] newSlider = new CategoryButton[size];
				int index = 0;
				if (subBaseButtons != null) {
					index = subBaseButtons.length;
					for (int i = 0; i < subBaseButtons.length; i++) {
						newSlider[i] = subBaseButtons[i];
					}
				}
				
				for (int i = 0; i < added.length; i++) {
					newSlider[index + i] = added[i];
				}
				
				subBaseButtons = newSlider;
			}
		}
		
		// Remains null when neither SLIDE nor any hidden section has a visible button, so
		// rebuildCenterPanel then adds no slider rows.
		sliderButtons = subBaseButtons;
		
		// Rebuild child panel buttons
		fillRows(mainButtons, westPanel);
		fillRows(ordQSubButtons, ordQExpandedPanel);
		fillRows(ordTSubButtons, ordTExpandedPanel);
		fillRows(ordMSubButtons, ordMExpandedPanel);
		fillRows(ordRSubButtons, ordRExpandedPanel);
		fillRows(gameSubButtons, gameExpandedPanel);
		
		// Runs after the section panels are filled, because open sections are added to the center
		// column as those prefilled panels.
		rebuildCenterPanel();
		
		// Both columns are added again under the same constraints after B() was called on this
		// panel at the start, then az() is called.
		this.a((Object) "West", (i_2) westPanel);
		this.a((Object) "Center", (i_2) centerPanel);
		this.az();
	}

	/**
	 * Installs a new map state and puts every toggle back to its starting state: all sections
	 * collapsed, all selectors at index 0, help mode off and the busy flag cleared.
	 */
	public void setMapState(MapViewState mapState) {
		this.mapState = mapState;
		
		// Collapse all order sections and reset button states
		ordQOn = false;
		ordTOn = false;
		ordMOn = false;
		ordROn = false;
		gameOn = false;
		// Kept in step with the section flags just cleared, so the next expand-all click opens
		// everything.
		alwaysExpandButton.scaled(0);

		mmLockButton.scaled(0);
		bHelpButton.scaled(0);
		
		prodButton.scaled(0);
		surveyButton.scaled(0);
		pmapButton.scaled(0);
		actSenButton.scaled(0);
		distButton.scaled(0);
		contButton.scaled(0);
		pathModeButton.scaled(0);
		// Cleared directly without endAction, so the controller is not told the editable state
		// here.
		busy = false;
		
		// With a null map state the previous groups stay and are laid out again by refreshLayout;
		// otherwise the saved options' cameraPanel replaces them.
		if (this.mapState != null)
			applyCommandMenu(SaveStore.loadOptions().cameraPanel);

		// Runs even after applyCommandMenu so inMapMode is refreshed from the new state.
		refreshLayout();
	}
	
	public void syncModeButtons() {
		// Only resets the map-move selector when leaving map move; entering map move does not set
		// it to 1 here, since that happens in its own click handler.
		if (mapState.mode != InputMode.MAPMOVE)
			mmLockButton.scaled(0);
		
		// Each remaining toggle is set from a comparison with the single current mode, so at most
		// one of these five ends up at index 1.
		setSurveyFlag(mapState.mode == InputMode.SURVEY_MODE);
		setProdMapFlag(mapState.mode == InputMode.PRODMAP_MODE);
		setSentryFlag(mapState.mode == InputMode.AWAKE_SENTRY_MODE);
		setDistanceFlag(mapState.mode == InputMode.DISTANCE_MODE);
		setPathModeFlag(mapState.mode == InputMode.PATHMODE);
	}
	
	public void syncTutorialButtons() {
		// Every command listed in CommandButton.enabled that has a button gets t(true) in help
		// mode regardless of its own flag, so blocked commands can still be clicked to show their
		// help; commands without a button are skipped.
		for (CommandButton command : CommandButton.enabled.keySet()) {
			CategoryButton button = buttonsByCommand.get(command);
			if (button != null) {
				button.t(CommandButton.enabled.get(command).booleanValue() || bHelpButton.index == 1);
			}
		}
	}
	
	/**
	 * Lays out the current groups again without reading a CommandPanel, so changes in command
	 * visibility, including the zoom buttons' canZoom result, take effect only after the next
	 * applyCommandMenu.
	 */
	public void refreshLayout() {
		
		// inMapMode follows mapState.paused and falls back to false when no map state is set.
		if (mapState == null) {
			inMapMode = false;
		} else {
			inMapMode = mapState.paused;
		}
		
		B();
		
		// Same order as in applyCommandMenu: B() on the buttons' aa() objects before the section
		// panels and the center column are refilled.
		refreshButtonPanels();
		
		fillRows(mainButtons, westPanel);
		fillRows(ordQSubButtons, ordQExpandedPanel);
		fillRows(ordTSubButtons, ordTExpandedPanel);
		fillRows(ordMSubButtons, ordMExpandedPanel);
		fillRows(ordRSubButtons, ordRExpandedPanel);
		fillRows(gameSubButtons, gameExpandedPanel);
		
		rebuildCenterPanel();
		
		// The columns are added again after B() was called on this panel above, followed by az().
		this.a((Object) "West", (i_2) westPanel);
		this.a((Object) "Center", (i_2) centerPanel);
		this.az();
	}
}
