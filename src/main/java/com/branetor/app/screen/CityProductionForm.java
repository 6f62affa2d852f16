/*
 * Lets the player choose what each of their cities builds, one city at a time. onSelect stores the
 * game state, picks a starting city and calls showCurrentCity, which fills the labels and alert
 * controls and then calls rebuildCellGrid to lay out one MatchupPanel per buildable unit in one,
 * two or three columns. A cell pick arrives in onProductChosen, which records selectedUnit and
 * refreshes the selection state, or in one-touch mode applies the choice at once through
 * applySelectedProduction. applySelectedProduction sends the choice to the GameView and mirrors it
 * into the local Castle. Stepping between cities, closing and viewing units all pass through
 * confirmDiscardChanges first.
 */
package com.branetor.app.screen;

import com.codename1.k.f_2;
import com.codename1.k.u;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.events.DataChangedListener;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;
import com.codename1.ui.plaf.Style;
import com.codename1.ui.util.UITimer;
import com.branetor.b.b.b.save.Castle;
import com.branetor.game.model.Domain;
import com.branetor.game.model.UnitType;
import com.branetor.game.setup.GameMode;
import com.branetor.savedata.SaveStore;
import com.branetor.b.a.describe.GameState;
import com.branetor.b.a.dialog.ChoiceSets;
import com.branetor.b.a.dialog.MessageDialog;
import com.branetor.b.a.dialog.SettingGroups;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.game.controller.MapViewListener;
import com.branetor.game.session.GameSettings;
import com.branetor.game.session.GameView;
import com.branetor.game.ui.Caption;
import com.branetor.game.ui2.Category;
import com.branetor.game.ui2.CategoryButton;
import com.branetor.game.ui2.ChoicePanel;
import com.branetor.game.ui2.MatchupPanel;
import com.branetor.game.ui2.PlayerLabel;
import com.branetor.game.ui2.ProductListener;
import com.branetor.game.ui2.SelectorButton;
import com.branetor.game.ui2.TextButton;
import com.branetor.game.ui2.Updatable;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;
import com.branetor.images.ScaleLevel;
import com.branetor.util.basic.IntParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class CityProductionForm extends BaseScreen implements ChoiceListener, ProductListener, Updatable
{
	/**
	 * Receives the production, rename, map and unit-view commands; set on each full onSelect, so
	 * it is null until the first one.
	 */
	private GameView orderManager;

	/**
	 * Column layout for the unit grid; cycled by modeSelector and written to the saved options as
	 * panelStyle.
	 */
	private com.branetor.game.ui2.GameMode queueMode = com.branetor.game.ui2.GameMode.SINGLE;

	/**
	 * When true, picking any unit other than NONE applies the production and leaves the screen in
	 * one step.
	 */
	private boolean oneTouch = false;
	/**
	 * Set by the view-on-map button so that the next onSelect is skipped once and the current city
	 * and unsaved pick survive the round trip.
	 */
	private boolean suppressReload = false;

	/**
	 * Panels in the current grid in display order, NONE first; rebuilt by rebuildCellGrid, read by
	 * onProductChosen to clear stale selections and by the three-column layout to split into
	 * columns.
	 */
	Vector<MatchupPanel> cellPanels = new Vector<MatchupPanel>();

	private GameState cityData = null;
	private MapViewListener orderListener = null;

	private Container cityGrid = null;

	private Container actionPanel = null;
	private Container rightPanel = null;
	private Container infoPanel = null;
	private Container headerPanel = null;

	private CategoryButton nextButton = null;
	private CategoryButton prevButton = null;

	private u cityCountLabel = null;
	private u cityNameLabel = null;
	private u efficiencyLabel = null;
	private u specialLabel = null;

	private ChoicePanel nameEditor = null;
	private PlayerLabel cityNameField = null;

	private f_2 alertCheckbox = null;
	private PlayerLabel alertValueField = null;
	private Container alertPanel = null;

	private TextButton applyButton = null;
	private TextButton setButton = null;

	private SelectorButton modeSelector = null;
	private SelectorButton primarySelector = null;
	private SelectorButton secondarySelector = null;

	private TextButton helpButton = null;
	private TextButton closeButton = null;

	private f_2 oneTouchCheckbox = null;

	/**
	 * One panel per UnitType value for each column size, all built in the constructor, so a lookup
	 * by any enum value returns a panel.
	 */
	private Map<UnitType, MatchupPanel> singleCells = new HashMap<UnitType, MatchupPanel>();
	private Map<UnitType, MatchupPanel> doubleCells = new HashMap<UnitType, MatchupPanel>();
	private Map<UnitType, MatchupPanel> tripleCells = new HashMap<UnitType, MatchupPanel>();

	/**
	 * Locked NONE panels placed at the top of a shorter column in the two- and three-column
	 * layouts.
	 */
	private MatchupPanel singleEdgeWest  = null;
	private MatchupPanel singleEdgeEast  = null;
	private MatchupPanel doubleEdgeWest  = null;
	private MatchupPanel doubleEdgeEast  = null;
	private MatchupPanel tripleEdgeWest  = null;
	private MatchupPanel tripleEdgeEast  = null;

	/**
	 * City being edited; its primaryTile and trainTurns are updated locally after the GameView
	 * accepts a production change.
	 */
	private Castle currentCity = null;

	/**
	 * Passed to setProgress on alternating rows, chosen by row parity.
	 */
	private int oddRowColor = 0xc3c3c3;
	private int evenRowColor = 0x7f7f7f;

	/**
	 * True while showCurrentCity writes the alert field, so the field's change listener does not
	 * run updateSetButtons against half-loaded state.
	 */
	private boolean updatingAlert = false;

	private UITimer refreshTimer3 = null;

	/**
	 * The alert value last loaded or saved; -1 until showCurrentCity loads a city in ADVANCED
	 * mode. needsAlertUpdate compares it with currentAlertValue.
	 */
	private int storedAlertValue = -1;
	/**
	 * Latest nonzero number parsed from the alert field by needsAlertUpdate; a zero result leaves
	 * the previous value in place.
	 */
	private int currentAlertValue = -1;
	/**
	 * The checkbox state as last loaded or saved, compared with the live state to spot an unsaved
	 * toggle.
	 */
	private boolean alertWasEnabled = false;

	/**
	 * The unit picked in the grid; it can differ from currentCity.primaryTile until
	 * applySelectedProduction succeeds.
	 */
	private UnitType selectedUnit = UnitType.NONE;

	/**
	 * The difficulty captured at onSelect; rebuildLayout and isAlertEnabled use it to decide
	 * whether alert controls exist at all.
	 */
	private GameMode displayMode = GameMode.NONE;

	/**
	 * Moves to the next or previous city. Nothing happens with a single city or when the player
	 * chooses to stay with an unsaved change.
	 */
	private void stepCity(boolean nextFlag)
	{
		if( cityData.cities.size() == 1 || !confirmDiscardChanges() )
			return;

		//First take a city from the pending cities list.
		if( cityData.ownedCities.size() > 0 )
		{
			// Pending cities are consumed from the front when stepping forward and from the back
			// when stepping back.
			if( nextFlag )
				currentCity = cityData.ownedCities.remove(0);
			else
				currentCity = cityData.ownedCities.remove(cityData.ownedCities.size() - 1);
		}
		//If nothing is in the pending cities list step through the cities in normal order.
		else
		{
			// If the current city is not found, index stays at size, so next gives size + 1 and
			// wraps to 0, while previous gives size - 1, the last city.
			int index = cityData.cities.size();
			//Find the index of this city.
			for(int iter = 0; iter < cityData.cities.size(); iter++)
			{
				if( currentCity.groupId == cityData.cities.get(iter).groupId )
				{
					index = iter;
					break;
				}
			}

			// Wraps at both ends: with 5 cities, next from position 4 gives 5, which becomes 0;
			// previous from 0 gives -1, which becomes 4.
			if( nextFlag )
				index++;
			else
				index--;

			if( index >= cityData.cities.size() )
				index = 0;
			else if( index < 0 )
				index = cityData.cities.size() - 1;

			currentCity = cityData.cities.get(index);
		}

		showCurrentCity();
	}

	/**
	 * Rebuilds the info column: header, then the editable name field in rename mode or the name
	 * label otherwise, then the efficiency and special labels in ADVANCED games or a
	 * ComponentFactory header label in their place.
	 */
	private void refreshCityHeader(boolean renameMode)
	{
		infoPanel.B();
		infoPanel.l( headerPanel );

		if( renameMode )
			infoPanel.l( cityNameField );
		else
			infoPanel.l( cityNameLabel );

		// With cityData still null, as on the constructor's first layout, neither branch runs and
		// only the header and name are added.
		if( cityData != null && cityData.difficulty == GameMode.ADVANCED )
		{
			infoPanel.l( efficiencyLabel );
			infoPanel.l( specialLabel );
		}
		else if( cityData != null && cityData.difficulty != GameMode.ADVANCED )
			infoPanel.l( ComponentFactory.createHeaderLabel(true) );

		actionPanel.az();
	}

	/**
	 * Removes the first pending entry with the same groupId; matching is by groupId, not object
	 * identity, and a city not in the list is a no-op.
	 */
	private void removeOwnedCity(Castle theCity)
	{
		for(int loop = 0; loop < cityData.ownedCities.size(); loop++)
		{
			if( cityData.ownedCities.get(loop).groupId == theCity.groupId )
			{
				cityData.ownedCities.remove(loop);
				break;
			}
		}
	}

	/**
	 * Changes the passed list in place: drops CITY, NONE and AIRBASE, drops sea units for inland
	 * cities, then orders the rest by buildCost, cheapest first.
	 */
	private void filterAndSortUnits(Vector<UnitType> unitList)
	{
		//Remove cities, airbases and the empty entry
		int iter = 0;
		while( iter < unitList.size() )
		{
			if( unitList.get(iter) == UnitType.CITY || unitList.get(iter) == UnitType.NONE || unitList.get(iter) == UnitType.AIRBASE )
				unitList.remove(iter);
			else
				iter++;
		}

		//If city is not near water remove naval units
		if( !cityData.map.isNextToSea(currentCity.getPosition()) )
		{
			iter = 0;
			while( iter < unitList.size() )
			{
				if( unitList.get(iter).stats.domain == Domain.SEA )
					unitList.remove(iter);
				else
					iter++;
			}
		}

		// Selection sort into a scratch array: each pass takes the lowest buildCost still in the
		// list. The strict < keeps the earlier unit on ties, so costs 30, 10, 30 come out as 10,
		// then the first 30, then the second.
		UnitType[] sortedUnits = new UnitType[unitList.size()];

		int sortPos = 0;

		while( unitList.size() > 0 )
		{
			int cheapestUnitIndex = 0;
			int costOfCheapestUnit = Integer.MAX_VALUE;

			for(int loop = 0; loop < unitList.size(); loop++)
			{
				if( unitList.get(loop).stats.buildCost < costOfCheapestUnit )
				{
					costOfCheapestUnit = unitList.get(loop).stats.buildCost;
					cheapestUnitIndex = loop;
				}
			}

			//Add cheapest unit to sorted list.
			sortedUnits[sortPos] = unitList.get(cheapestUnitIndex);

			//Remove it from the unsorted list.
			unitList.remove(cheapestUnitIndex);
			sortPos++;
		}

		//Copy the sorted unit list back.
		for(int loop = 0; loop < sortedUnits.length; loop++)
			unitList.add(sortedUnits[loop]);
	}

	/**
	 * Reports an unsaved alert edit; only ADVANCED games can return true. As a side effect it
	 * refreshes currentAlertValue from the field.
	 */
	private boolean needsAlertUpdate(UnitType unitValue)
	{
		boolean changed = false;

		if( cityData.difficulty == GameMode.ADVANCED )
		{
			// Starts from the last value so that a parse exception leaves currentAlertValue as it
			// was.
			int value = currentAlertValue;

			try
			{
				value = IntParser.parseIntOrZero( alertValueField.p() );
			}
			catch(Throwable theException)
			{
			}

			if( value != 0 )
				currentAlertValue = value;

			// A city building nothing counts as changed when any unit is picked, when the
			// checkbox's A() state differs from alertWasEnabled, or when A() is true and the value
			// differs from the stored one.
			if( currentCity.primaryTile == UnitType.NONE )
			{
				// For example, stored 100 with the box on and the field edited to 150 gives
				// currentAlertValue 150 and a change.
				if( unitValue != UnitType.NONE )
					changed = true;
				else if( alertWasEnabled != alertCheckbox.A())
					changed = true;
				else if( alertCheckbox.A() && storedAlertValue != currentAlertValue )
					changed = true;
			}
			else if( unitValue == UnitType.NONE && alertCheckbox.A() )
				changed = true;
		}

		return changed;
	}

	/**
	 * Wires every control. It must run after the constructor has created the components, since
	 * each one is dereferenced here.
	 */
	private void registerListeners()
	{
		primarySelector.a(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				applySelectedProduction();
			}
		});

		// Set-and-close leaves the screen only when the production was accepted; a validation or
		// server error keeps the player here.
		secondarySelector.a(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent  event)
			{
				if( applySelectedProduction() )
					goBack();
			}
		});

		closeButton.a(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent  event)
			{
				goBack();
			}
		});

		helpButton.a(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent  event)
			{
				host.showReport(self, HelpTopic.PROD_FORM);
			}
		});

		nextButton.a(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				stepCity(true);
			}
		});

		prevButton.a(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				stepCity(false);
			}
		});

		// Centres the map on the city and opens it; suppressReload makes the next onSelect a no-op
		// so this screen keeps its state.
		setButton.a(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent  event)
			{
				orderListener.centerOn( currentCity.getPosition() );
				orderManager.viewCity(currentCity.groupId);
				suppressReload = true;
			}
		});

		applyButton.a(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent  event)
			{
				if( confirmDiscardChanges() )
					orderManager.showUnits(true, currentCity.groupId);
			}
		});

		// Ignored while showCurrentCity is loading the field, so that programmatic text changes
		// are not treated as edits.
		alertValueField.b( new DataChangedListener()
		{
			@Override
			public void dataChanged(int type, int index)
			{
				if( !updatingAlert )
					updateSetButtons();
			}
		});

		alertCheckbox.a( new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				updateSetButtons();
			}
		});

		// Cycles the layout mode, shows index playerCount - 1 on the selector, re-lays the grid
		// and saves the choice.
		modeSelector.a(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent  event)
			{
				queueMode = queueMode.next();
				modeSelector.scaled( queueMode.playerCount - 1 );
				rebuildCellGrid();

				GameSettings prefs = SaveStore.loadOptions();
				prefs.panelStyle = queueMode;
				SaveStore.saveOptions(prefs);
			}
		});

		// Saves the one-touch state under the options field onlyEnemyTurns.
		oneTouchCheckbox.a(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				oneTouch = oneTouchCheckbox.A();
				GameSettings prefs = SaveStore.loadOptions();
				prefs.onlyEnemyTurns = oneTouch;
				SaveStore.saveOptions(prefs);
			}
		});
	}

	/**
	 * Validates and sends the current pick to the GameView; returns true only when the GameView
	 * returns no error message.
	 */
	private boolean applySelectedProduction()
	{
		boolean success = false;
		int alertValue = 0;

		// An alert value is only sent when NONE is picked and the checkbox's A() state is true;
		// otherwise alertValue stays 0.
		boolean setAlert = (alertCheckbox.A() && (selectedUnit == UnitType.NONE));

		// Validation runs only when alerts are enabled for this game; every error path shows a
		// dialog and returns false without sending anything.
		if( isAlertEnabled() && setAlert )
		{
			try
			{
				alertValue = IntParser.parseIntOrZero( alertValueField.p() );
			}
			catch(Throwable theException)
			{
				theException.printStackTrace();

				new MessageDialog("Invalid Alert Value", "Please enter a valid number for the alert.", ChoiceSets.sinStartFields, 0).dispose();
				return(success);
			}

			// The alert must be strictly above the city's enterFee: with a fee of 120, 100 and 120
			// are rejected and 121 passes.
			if( alertValue <= currentCity.enterFee )
			{
				new MessageDialog("Invalid Alert Value", "Alert box is enabled but the alert value must be above the current efficiency of " + currentCity.enterFee, ChoiceSets.sinStartFields, 0).dispose();
				return(success);
			}
		}

		String errMsg = orderManager.setProduction(currentCity.groupId, selectedUnit, alertValue);

		if( errMsg == null )
		{
			// Mirrors the accepted change locally: NONE sets trainTurns to 1, a unit sets it to
			// that unit's repairRate.
			currentCity.primaryTile = selectedUnit;

			if( selectedUnit == UnitType.NONE )
				currentCity.trainTurns = 1;
			else
			{
				currentCity.trainTurns = selectedUnit.stats.repairRate;
				alertCheckbox.d(false);
			}

			// An accepted city leaves the pending list so stepping does not bring it back.
			removeOwnedCity(currentCity);

			primarySelector.t(false);
			// Records the saved alert state so that needsAlertUpdate reports no change until the
			// player edits again.
			storedAlertValue = currentAlertValue;
			alertWasEnabled = alertCheckbox.A();

			secondarySelector.t(false);

			success = (errMsg == null);
		}
		else
			new MessageDialog("Could not set Production", errMsg, ChoiceSets.sinStartFields, 0).dispose();

		return(success);
	}

	/**
	 * Returns true when the caller may move on. When primarySelector.bb() reports a pending
	 * change, a three-way dialog decides the result.
	 */
	private boolean confirmDiscardChanges()
	{
		boolean success = true;

		if( primarySelector.bb() )
		{
			MessageDialog dialog = new MessageDialog(
					"Production Not Saved",
					"You have made a production change that was not saved...you could:\n\nSet It then move on.\nLeave it and move on.\nStay.",
					SettingGroups.ratingFields, 2);

			dialog.dispose();

			// The choice is read after dispose() returns. Option 0 saves and succeeds only if
			// applySelectedProduction does; option 1 discards; any other value, including closing
			// the dialog, stays.
			switch( dialog.value )
			{
				case 0:
					success = applySelectedProduction();
					break;

				case 1:
					success = true;
					break;

				default:
					success = false;
					break;
			}
		}

		return success;
	}

	/**
	 * Loads currentCity into every control and rebuilds the grid. Any unsaved pick from the
	 * previous city is discarded by resetting selectedUnit.
	 */
	private void showCurrentCity()
	{
		// Taking the shown city off the pending list keeps stepping from returning to it.
		removeOwnedCity(currentCity);

		selectedUnit = currentCity.primaryTile;

		// Defaults to size so that a city missing from the list shows as one past the count.
		int index = cityData.cities.size();

		for(int loop = 0; loop < cityData.cities.size(); loop++)
		{
			if( cityData.cities.get(loop).groupId == currentCity.groupId )
			{
				index = loop;
				break;
			}
		}

		//Update city labels
		cityCountLabel.b(" City " + Integer.toString(index + 1) + " of " + Integer.toString( cityData.cities.size() ) + " ");

		cityNameLabel.b( currentCity.name);

		refreshCityHeader(false);
		cityNameField.b( currentCity.name);
		nameEditor.selectFirst();

		if( cityData.difficulty != GameMode.ADVANCED )
		{
			efficiencyLabel.b("--");
			specialLabel.b("--");
		}
		else
		{
			efficiencyLabel.b("Eff: " + Integer.toString( currentCity.enterFee) );

			if( currentCity.secondaryTile == UnitType.NONE )
				specialLabel.b("Spec: None");
			else
				specialLabel.b("Spec: " + currentCity.secondaryTile.stats.title);

			// Alert state is reset for every city shown, so values from the previous city never
			// leak into the change check.
			storedAlertValue = currentAlertValue = -1;
			alertWasEnabled = false;

			updatingAlert = true;

			if( selectedUnit == UnitType.NONE )
			{
				alertCheckbox.t(true);
				alertPanel.b(true);

				// An existing productionAmount above enterFee is loaded as an active alert;
				// otherwise the field defaults to 100 with the box off.
				if( currentCity.productionAmount > currentCity.enterFee )
				{
					storedAlertValue = currentAlertValue = currentCity.productionAmount;
					alertWasEnabled = true;
					alertCheckbox.d(true);
					alertValueField.b( Integer.toString( currentCity.productionAmount));
					alertValueField.t(true);
				}
				else
				{
					alertWasEnabled = false;
					storedAlertValue = currentAlertValue = 100;
					alertCheckbox.d(false);
					alertValueField.b( Integer.toString( 100));
					alertValueField.t(false);
				}
			}
			else
			{
				// A city already building a unit gets the alert panel passed false and the
				// defaults, with the checkbox reset.
				alertPanel.b(false);
				storedAlertValue = currentAlertValue = 100;
				alertWasEnabled = false;
				alertCheckbox.t(false);
				alertCheckbox.d(false);
				alertValueField.b( Integer.toString( 100 ));
				alertValueField.t(false);
			}

			updatingAlert = false;
		}

		//Show the units with the current selection.
		rebuildCellGrid();

		primarySelector.t(false);
		secondarySelector.t(false);

		// applyButton gets the result of currentCity.hasChildren().
		applyButton.t( currentCity.hasChildren() );

		az();
	}

	/**
	 * Rebuilds the unit grid from scratch for currentCity and selectedUnit, picking the cell size
	 * from queueMode and the display width.
	 */
	private void rebuildCellGrid()
	{
		// Panels are reused across rebuilds, so every cached panel in all three maps, and every
		// edge panel, has aa() checked and cleared here, whichever mode is chosen next.
		cityGrid.B();
		cellPanels.clear();

		if( singleEdgeWest.aa() != null)
			singleEdgeWest.aa().B();

		if( singleEdgeEast.aa() != null)
			singleEdgeEast.aa().B();

		if( doubleEdgeWest.aa() != null)
			doubleEdgeWest.aa().B();

		if( doubleEdgeEast.aa() != null)
			doubleEdgeEast.aa().B();

		if( tripleEdgeWest.aa() != null)
			tripleEdgeWest.aa().B();

		if( tripleEdgeEast.aa() != null)
			tripleEdgeEast.aa().B();

		Iterator<UnitType> iter = singleCells.keySet().iterator();

		while( iter.hasNext() )
		{
			MatchupPanel panel = singleCells.get( iter.next());

			if( panel.aa() != null)
				panel.aa().B();
		}

		iter = doubleCells.keySet().iterator();

		while( iter.hasNext() )
		{
			MatchupPanel panel = doubleCells.get( iter.next());

			if( panel.aa() != null)
				panel.aa().B();
		}

		iter = tripleCells.keySet().iterator();

		while( iter.hasNext() )
		{
			MatchupPanel panel = tripleCells.get( iter.next());

			if( panel.aa() != null)
				panel.aa().B();
		}

		// Uses a fresh list from forMode, since filterAndSortUnits changes its argument.
		Vector<UnitType> availUnits = UnitType.forMode( cityData.difficulty);
		filterAndSortUnits(availUnits);

		Map<UnitType, MatchupPanel> panelMap = singleCells;
		MatchupPanel leftEdge  = singleEdgeWest;
		MatchupPanel rightEdge = singleEdgeEast;

		// INFANTRY is used as the reference cell width for each size; all sizes were built for
		// every unit in the constructor.
		int singleColWidth = singleCells.get(UnitType.INFANTRY).W();
		int doubleColWidth = doubleCells.get(UnitType.INFANTRY).W();
		int width = Display.c().z();

		// Larger cells are kept while they fit. In TRIPLE mode with single width 300, double width
		// 200 and screen 700: 700 < 900, so not single cells; 700 >= 600, so double cells are
		// used.
		if( queueMode == com.branetor.game.ui2.GameMode.DOUBLE && width < 2 * singleColWidth )
		{
			panelMap = doubleCells;
			leftEdge  = doubleEdgeWest;
			rightEdge = doubleEdgeEast;
		}
		else if( queueMode == com.branetor.game.ui2.GameMode.TRIPLE && width < 3 * singleColWidth )
		{
			//If we won't even fit 3 wide doubles
			if( width < 3 * doubleColWidth )
			{
				panelMap = tripleCells;
				leftEdge  = tripleEdgeWest;
				rightEdge = tripleEdgeEast;
			}
			else
			{
				panelMap = doubleCells;
				leftEdge  = doubleEdgeWest;
				rightEdge = doubleEdgeEast;
			}
		}

		// Four or fewer units always get one column, whatever mode is chosen.
		boolean singleMode = (queueMode == com.branetor.game.ui2.GameMode.SINGLE) || availUnits.size() <= 4;

		if( singleMode )
		{
			// One vertical column: NONE first, then the units cheapest first, with rows shaded
			// alternately.
			cityGrid.a( new BoxLayout( 2 ));
			cityGrid.l( panelMap.get( UnitType.NONE ) );
			panelMap.get(UnitType.NONE).setSelected( selectedUnit == UnitType.NONE);
			cellPanels.add( panelMap.get(UnitType.NONE));

			for(int loop = 0; loop < availUnits.size(); loop++)
			{
				UnitType unitValue = availUnits.get(loop);
				int production = cityData.getCityCost(currentCity, availUnits.get(loop));
				int rushCost = cityData.countCities( unitValue);

				MatchupPanel mcPanel = panelMap.get(unitValue);

				mcPanel.setProgress( loop % 2 == 0 ? evenRowColor : oddRowColor );
				mcPanel.setSelected( unitValue == selectedUnit);
				mcPanel.setTopProgress(production);
				mcPanel.setBottomProgress(rushCost);

				cellPanels.add(mcPanel);
				cityGrid.l(mcPanel);
			}
		}
		else if( queueMode == com.branetor.game.ui2.GameMode.DOUBLE )
		{
			//Two columns: the first half of the units on the west, the rest on the east.
			cityGrid.a( new BorderLayout() );
			// The west loop below stops at loop = size / 2. Seven units put NONE and 3 units west,
			// and the edge plus 4 units east; six units give 4 entries in each column.
			int split = availUnits.size() % 2 == 1 ? 0 : 1;
			int endIndex = split + availUnits.size() / 2;

			Container centerPanel = new Container();
			centerPanel.a( new BoxLayout( 2 ));

			panelMap.get(UnitType.NONE).setSelected( selectedUnit == UnitType.NONE);

			cellPanels.add( panelMap.get(UnitType.NONE));

			centerPanel.l( panelMap.get(UnitType.NONE) );

			int loop = 0;

			while( loop + split < endIndex )
			{
				UnitType unitValue = availUnits.get(loop++);

				int production = cityData.getCityCost(currentCity, unitValue);
				int rushCost = cityData.countCities( unitValue);

				MatchupPanel mcPanel = panelMap.get(unitValue);

				mcPanel.setProgress( (loop + split) % 2 == 0 ? evenRowColor : oddRowColor );
				mcPanel.setSelected( unitValue == selectedUnit);
				mcPanel.setTopProgress(production);
				mcPanel.setBottomProgress(rushCost);

				cellPanels.add(mcPanel);
				centerPanel.l(mcPanel);
			}

			// This local container is separate from the rightPanel field of the same name.
			Container rightPanel = new Container();
			rightPanel.a( new BoxLayout( 2 ));
			rightPanel.l( leftEdge);

			while( loop < availUnits.size() )
			{
				UnitType unitValue = availUnits.get(loop++);
				int production = cityData.getCityCost(currentCity, unitValue);
				int rushCost = cityData.countCities( unitValue);

				MatchupPanel mcPanel = panelMap.get(unitValue);

				mcPanel.setProgress( (loop + split) % 2 == 0 ? evenRowColor : oddRowColor );
				mcPanel.setSelected( unitValue == selectedUnit);
				mcPanel.setTopProgress(production);
				mcPanel.setBottomProgress(rushCost);

				cellPanels.add(mcPanel);
				rightPanel.l(mcPanel);
			}

			cityGrid.a("West", centerPanel);
			cityGrid.a("East", rightPanel);
			cityGrid.a("Center", ComponentFactory.createHeaderLabel(false));
		}
		else
		{
			// Collects NONE and all units into cellPanels first, then splits that list across
			// three columns.
			MatchupPanel mcPanel = panelMap.get(UnitType.NONE);
			mcPanel.setSelected( UnitType.NONE == selectedUnit);
			cellPanels.add(mcPanel);

			for(int loop = 0; loop < availUnits.size(); loop++)
			{
				UnitType unitValue = availUnits.get(loop);

				//Get updated data on the new cell
				mcPanel = panelMap.get(unitValue);

				int production = cityData.getCityCost(currentCity, availUnits.get(loop));
				int rushCost = cityData.countCities( unitValue);

				mcPanel.setProgress( loop % 2 == 0 ? evenRowColor : oddRowColor );
				mcPanel.setSelected( unitValue == selectedUnit);
				mcPanel.setTopProgress(production);
				mcPanel.setBottomProgress(rushCost);

				cellPanels.add(mcPanel);
			}

			// Stops always add up to the total N. With N = 8: west 3, centre 2, east 3; with N =
			// 7: west 3, centre 2, east 2.
			int westStop   = (cellPanels.size() / 3) +     (cellPanels.size() % 3 != 0 ? 1 : 0);
			int centerStop = (cellPanels.size() / 3 );
			int eastStop   = (cellPanels.size() / 3) + (cellPanels.size() % 3 == 2  ? 1 : 0);

			Container eastCol = new Container( new BoxLayout( 2 ));
			Container centerCol = new Container( new BoxLayout( 2 ));
			Container westCol = new Container( new BoxLayout( 2 ));

			int loop = 0;

			while( loop < westStop )
				westCol.l( cellPanels.get(loop++) );

			// A column shorter than west gets an edge panel on top so that its row count matches
			// west.
			if( centerStop != westStop )
				centerCol.l( leftEdge );

			int centerLoop = 0;

			while( centerLoop++ < centerStop )
				centerCol.l( cellPanels.get(loop++) );

			if( eastStop != westStop )
				eastCol.l( rightEdge );

			int eastLoop = 0;

			while( eastLoop++ < eastStop )
				eastCol.l( cellPanels.get(loop++) );

			Container rowPanel = new Container( new BorderLayout() );

			rowPanel.a("West", westCol);
			rowPanel.a("Center", centerCol);
			rowPanel.a("East", eastCol);

			Container uselessPanel = new Container( new BoxLayout( 1 ) );
			uselessPanel.l(rowPanel);

			// The grid becomes a BorderLayout with the columns in the centre and header labels on
			// both sides.
			cityGrid.a( new BorderLayout() );
			((BorderLayout) cityGrid.p()).a(2);

			cityGrid.a("Center", uselessPanel);
			cityGrid.a("East", ComponentFactory.createHeaderLabel(false));
			cityGrid.a("West", ComponentFactory.createHeaderLabel(false));
		}
	}

	/**
	 * True only once onSelect has run and both the captured displayMode and the current difficulty
	 * are ADVANCED.
	 */
	private boolean isAlertEnabled()
	{
		return( cityData != null && displayMode == GameMode.ADVANCED && cityData.difficulty == GameMode.ADVANCED );
	}

	/**
	 * Passes one flag to both set buttons: true when the pick differs from current production or
	 * needsAlertUpdate reports an alert edit.
	 */
	private void updateSetButtons()
	{
		boolean enableButtons = selectedUnit != currentCity.primaryTile;

		if( needsAlertUpdate(selectedUnit))
			enableButtons = true;

		if( cityData.difficulty == GameMode.ADVANCED)
		{
			// In ADVANCED games with NONE picked, the alert field follows the checkbox's A()
			// state.
			if( selectedUnit == UnitType.NONE)
			{
				if( alertCheckbox.A() )
					alertValueField.t(true);
				else
					alertValueField.t(false);
			}
		}

		primarySelector.t(enableButtons);
		secondarySelector.t(enableButtons);
	}

	/**
	 * Entry point each time the screen is shown. index selects a city by number; -1 means take the
	 * first pending city, or the first city when none is pending.
	 */
	@Override
	public void onSelect(GameView manager, MapViewListener listener, GameState data, int index)
	{
		// A visit started by the view-on-map button consumes the flag and keeps the current state.
		if( suppressReload )
			suppressReload = false;
		else
		{
			cityData = data;

			// Captured once here and used by rebuildLayout to decide whether the alert panel is
			// added.
			displayMode = cityData.difficulty;

			orderManager = manager;
			orderListener = listener;

			primarySelector.t(false);
			secondarySelector.t(false);

			currentCity = null;

			if( index != -1)
				currentCity = cityData.getCity(index);
			else if( cityData.ownedCities.size() > 0 )
				currentCity = cityData.ownedCities.remove(0);
			else
				currentCity = cityData.cities.get(0);

			// showCurrentCity runs before rebuildLayout, so the header and alert panel are built
			// with the new city's data.
			showCurrentCity();
			rebuildLayout();
		}
	}

	/**
	 * Called when a grid cell is picked. Picking NONE never triggers one-touch, so alert settings
	 * can still be edited before saving.
	 */
	@Override
	public void onProductChosen(UnitType unitValue)
	{
		selectedUnit = unitValue;

		if( !oneTouch || selectedUnit == UnitType.NONE)
		{
			if( displayMode == GameMode.ADVANCED)
			{
				if( isAlertEnabled() )
				{
					alertPanel.b( (selectedUnit == UnitType.NONE) );
					alertCheckbox.t( (selectedUnit == UnitType.NONE) );
					alertValueField.t( (selectedUnit == UnitType.NONE) );
				}
				else
					alertPanel.b(false);
			}

			updateSetButtons();
			filterAndSortUnits( UnitType.forMode( cityData.difficulty) );

			for(int loop = 0; loop < cellPanels.size(); loop++)
			{
				MatchupPanel mcPanel = cellPanels.get(loop);

				// Clears the selection on every other panel, leaving only the picked product
				// selected.
				if( mcPanel.product != selectedUnit && mcPanel.isSelected() )
					mcPanel.setSelected(false);
			}

			az();
		}
		else if( applySelectedProduction() )
			goBack();
	}

	/**
	 * Estimates one cell's width as a scaled image size times three plus four measures of a space
	 * in the medium font. It returns true if that fits either Display.c().z() or Display.c().A().
	 */
	public boolean fitsOnScreen(ScaleLevel level)
	{
		int cellWidth = level.scale( (ImageCache.get(ImageAsset.B_6432_P, 0).h() * 3) ) + ((FontManager.getMediumFont().a(" ")) * 4);
		return( cellWidth <= Display.c().z() || cellWidth <= Display.c().A() );
	}

	/**
	 * Rebuilds the whole component tree from the components made in the constructor. It runs once
	 * at construction with no city loaded, and again on each full onSelect and refreshView.
	 */
	@Override
	protected void rebuildLayout()
	{
		super.rebuildLayout();

		headerPanel.B();
		actionPanel.B();
		rightPanel.B();
		infoPanel.B();

		Container internalPanel = new Container();
		internalPanel.a( new BorderLayout() );
		bx().a("Center", internalPanel );

		Container cityPanel = new Container();
		cityPanel.a( new BoxLayout( 2 ));
		cityPanel.y(true);
		internalPanel.a("Center", cityPanel);

		Container headerGrid = null;
		int textHeight = ImageCache.get(ImageAsset.PB_NP_P_US, ScaleLevel.prodScale.scale(32)).h();

		headerGrid = new Container();
		headerGrid.a( new BorderLayout() );

			headerGrid.a("West", ComponentFactory.createCenteredPanel(prevButton));
			headerGrid.a("East", ComponentFactory.createCenteredPanel(nextButton));
			headerGrid.a("Center", cityCountLabel);

		headerPanel.a("Center", headerGrid );
		headerPanel.a("West", ComponentFactory.createHeaderLabel(false));
		headerPanel.a("East", ComponentFactory.createHeaderLabel(false));

		//Format the City Name.
		cityPanel.l( ComponentFactory.createCenteredPanel(actionPanel));

		actionPanel.a("Center", infoPanel);
		actionPanel.a("East", rightPanel);

		Container alertPanelInternal = new Container();
		alertPanelInternal.a(new BoxLayout(1));
		alertPanelInternal.l(alertCheckbox);
		alertPanelInternal.l(alertValueField);

		// alertPanel is replaced with a new wrapper on every layout, so later calls in
		// showCurrentCity and onProductChosen act on the current one.
		alertPanel = ComponentFactory.createCenteredPanel(alertPanelInternal);
		alertPanel.b( isAlertEnabled() && (selectedUnit == UnitType.NONE) );

		rightPanel.l( ComponentFactory.createLabel(FontManager.fallbackSize));
		rightPanel.l( ComponentFactory.createCenteredPanel(nameEditor));

		// Alert controls are added only in ADVANCED games; otherwise they stay out of the tree.
		if( displayMode == GameMode.ADVANCED )
		{
			rightPanel.l( ComponentFactory.createLabel(FontManager.fallbackSize));
			rightPanel.l( alertPanel );
		}

		cityNameLabel.j(textHeight);
		cityNameField.E(textHeight);

		if( displayMode == GameMode.ADVANCED )
		{
			efficiencyLabel.j(textHeight);
			specialLabel.j(textHeight);
		}

		// Always leaves rename mode, so an unfinished name edit is dropped from view on relayout.
		refreshCityHeader(false);

		cityPanel.l( ComponentFactory.createCenteredPanel(oneTouchCheckbox));
		cityPanel.l( ComponentFactory.createHeaderLabel(true) );

		//Refresh the units in the display
		Iterator<UnitType> iter = singleCells.keySet().iterator();

		while( iter.hasNext() )
			singleCells.get( iter.next() ).rebuildLayout();

		iter = doubleCells.keySet().iterator();

		while( iter.hasNext() )
			doubleCells.get( iter.next() ).rebuildLayout();

		iter = tripleCells.keySet().iterator();

		while( iter.hasNext() )
			tripleCells.get( iter.next() ).rebuildLayout();

		singleEdgeWest.rebuildLayout();
		singleEdgeEast.rebuildLayout();

		doubleEdgeWest.rebuildLayout();
		doubleEdgeEast.rebuildLayout();

		tripleEdgeWest.rebuildLayout();
		tripleEdgeEast.rebuildLayout();

		cityPanel.l( ComponentFactory.createCenteredPanel(cityGrid));

		Container grid = new Container( new BoxLayout( 1 ) );

		grid.l( primarySelector );
		grid.l( ComponentFactory.createHeaderLabel(false) );
		grid.l( secondarySelector );

		cityPanel.l( ComponentFactory.createCenteredPanel(grid));
		cityPanel.l( ComponentFactory.createHeaderLabel(true));

		headerGrid = new Container( new BorderLayout() );

		Container buttonGrid = new Container( new BoxLayout( 1 ));

		buttonGrid.l( ComponentFactory.createHeaderLabel(false) );
		buttonGrid.l( setButton );
		buttonGrid.l( ComponentFactory.createHeaderLabel(false ) );
		buttonGrid.l( applyButton );
		buttonGrid.l( ComponentFactory.createHeaderLabel(false) );
		buttonGrid.l( closeButton );
		buttonGrid.l( ComponentFactory.createHeaderLabel(false) );

		headerGrid.a("Center", buttonGrid );
		((BorderLayout) headerGrid.p()).a(2);

		cityPanel.l( headerGrid );
		cityPanel.l( ComponentFactory.createHeaderLabel(true));

		headerGrid = new Container( new BorderLayout() );

		buttonGrid = new Container( new BoxLayout( 1 ));

		buttonGrid.l( ComponentFactory.createHeaderLabel(false) );
		buttonGrid.l( helpButton );
		buttonGrid.l( ComponentFactory.createHeaderLabel(false) );
		buttonGrid.l( modeSelector );
		buttonGrid.l( ComponentFactory.createHeaderLabel(false) );

		headerGrid.a("Center", buttonGrid );
		((BorderLayout) headerGrid.p()).a(2);

		cityPanel.l(headerGrid);
		cityPanel.l(ComponentFactory.createHeaderLabel(true));
	}

	/**
	 * Leaves the screen only after the unsaved-change check passes, then asks the GameView to show
	 * production for this city.
	 */
	@Override
	protected void goBack()
	{
		if( confirmDiscardChanges() )
		{
			primarySelector.t(false);
			secondarySelector.t(false);

			orderManager.showProduction(false, currentCity.groupId);
		}
	}

	/**
	 * Builds every component before the first rebuildLayout, then registers listeners, which
	 * dereference those components, and then starts the blink timer.
	 */
	public CityProductionForm(ScreenHost parentHost, com.branetor.game.ui2.GameMode queueModeValue, boolean oneTouchFlag )
	{
		super(parentHost, ScreenId.PROD);

		queueMode = queueModeValue;
		oneTouch = oneTouchFlag;

		aI().a( ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));

		bx().a( new BorderLayout() );

		// Panels are made for every enum value, including ones filterAndSortUnits never shows, so
		// lookups by any unit type succeed.
		UnitType[] unitList = UnitType.values();

		for(int loop = 0; loop < unitList.length; loop++)
		{
			singleCells.put(unitList[loop], new MatchupPanel(this, unitList[loop], com.branetor.game.ui2.GameMode.SINGLE ));
			doubleCells.put(unitList[loop], new MatchupPanel(this, unitList[loop], com.branetor.game.ui2.GameMode.DOUBLE ));
			tripleCells.put(unitList[loop], new MatchupPanel(this, unitList[loop], com.branetor.game.ui2.GameMode.TRIPLE ));
		}

		singleEdgeWest = new MatchupPanel(this, UnitType.NONE, com.branetor.game.ui2.GameMode.SINGLE);
		singleEdgeWest.lock();

		singleEdgeEast = new MatchupPanel(this, UnitType.NONE, com.branetor.game.ui2.GameMode.SINGLE);
		singleEdgeEast.lock();

		doubleEdgeWest = new MatchupPanel(this, UnitType.NONE, com.branetor.game.ui2.GameMode.DOUBLE);
		doubleEdgeWest.lock();

		doubleEdgeEast = new MatchupPanel(this, UnitType.NONE, com.branetor.game.ui2.GameMode.DOUBLE);
		doubleEdgeEast.lock();

		tripleEdgeWest = new MatchupPanel(this, UnitType.NONE, com.branetor.game.ui2.GameMode.TRIPLE);
		tripleEdgeWest.lock();

		tripleEdgeEast = new MatchupPanel(this, UnitType.NONE, com.branetor.game.ui2.GameMode.TRIPLE);
		tripleEdgeEast.lock();

		headerPanel = new Container();
		headerPanel.a( new BorderLayout() );
		addComponent(headerPanel);

		prevButton = new CategoryButton(ImageAsset.PB_PREV_U, ImageAsset.PB_PREV_P, null, Category.PROD);
		addComponent(prevButton);

		nextButton = new CategoryButton(ImageAsset.PB_NEXT_U, ImageAsset.PB_NEXT_P, null, Category.PROD);
		addComponent(nextButton);

		cityCountLabel = ComponentFactory.createStyledLabel(" City 0 of 0 ", FontManager.smallSize, 4);
		addComponent(cityCountLabel);

		actionPanel = new Container();
		actionPanel.a( new BorderLayout() );
		addComponent(actionPanel);

		rightPanel = new Container();
		addComponent(rightPanel);
		rightPanel.a( new BoxLayout(2) );

		infoPanel = new Container();
		infoPanel.a( new BoxLayout(2) );
		addComponent(infoPanel);

		alertCheckbox = ComponentFactory.createTextArea("Alrt:", FontManager.mediumSize, 1);
		alertCheckbox.g(false);
		alertCheckbox.t(false);
		alertCheckbox.d(false);
		addComponent(alertCheckbox);

		alertValueField = new PlayerLabel("10000", FontManager.mediumSize, 1);
		alertValueField.g(2);
		addComponent(alertValueField);

		cityNameLabel = ComponentFactory.createStyledLabel("City Name", FontManager.mediumSize, 4);
		addComponent(cityNameLabel);

		cityNameField = new PlayerLabel(ImageAsset.PB_NP_P_US, FontManager.mediumSize,  4);

		Style nameFieldStyle = cityNameField.aK();
		nameFieldStyle.e(0);
		nameFieldStyle.b(1);

		cityNameField.b(nameFieldStyle);
		cityNameField.d(nameFieldStyle);

		cityNameField.c(nameFieldStyle);
		cityNameField.a(nameFieldStyle);

		addComponent(cityNameField);

		efficiencyLabel = ComponentFactory.createStyledLabel("Eff:", FontManager.smallSize, 4);
		addComponent(efficiencyLabel);

		specialLabel = ComponentFactory.createStyledLabel("Spec", FontManager.smallSize, 4);
		addComponent(specialLabel);

		cityGrid = new Container();
		cityGrid.a( new BoxLayout(2) );

		addComponent(cityGrid);

		nameEditor = new ChoicePanel(this);
		addComponent(nameEditor);

		setButton = new TextButton(Caption.viewOnMap, TextButton.ButtonStyle.PB6432DBL);
		addComponent(setButton);

		closeButton = new TextButton("Close", TextButton.ButtonStyle.PB6432DBL);
		addComponent(closeButton);

		applyButton = new TextButton(Caption.viewUnits, TextButton.ButtonStyle.PB6432DBL);
		addComponent(applyButton);

		oneTouchCheckbox = ComponentFactory.createTextArea("One touch will set & close", FontManager.smallSize, 1);
		oneTouchCheckbox.g(false);
		oneTouchCheckbox.d(oneTouch);
		addComponent(oneTouchCheckbox);

		TextButton.ButtonStyle[] btnStyles = { TextButton.ButtonStyle.PB_COMB, TextButton.ButtonStyle.PB_COMR };
		Caption[] primaryCaptions = { Caption.setProduction, Caption.setProduction };
		primarySelector = new SelectorButton(primaryCaptions, btnStyles);
		addComponent(primarySelector);

		Caption[] secondaryCaptions = { Caption.setProductionAndClose, Caption.setProductionAndClose };
		secondarySelector = new SelectorButton(secondaryCaptions, btnStyles);
		addComponent(secondarySelector);

		helpButton = new TextButton("Help", TextButton.ButtonStyle.PB6432DBL);
		addComponent(helpButton);

		TextButton.ButtonStyle[] modeStyles = { TextButton.ButtonStyle.PB6432DBL, TextButton.ButtonStyle.PB6432DBL, TextButton.ButtonStyle.PB6432DBL };
		Caption[] modeCaptions = { Caption.doubleColumn, Caption.tripleColumn, Caption.singleColumn };
		modeSelector = new SelectorButton(modeCaptions, modeStyles );
		// The starting index comes from playerCount - 1 of the mode passed in, matching the
		// listener's update.
		modeSelector.scaled(queueMode.playerCount - 1);
		addComponent(modeSelector);

		rebuildLayout();
		registerListeners();

		//Blink the set buttons once a second.
		refreshTimer3 = new UITimer(new Runnable()
		{
			@Override
			public void run()
			{
				// Toggles the index between 0 and 1. Both selectors have the same caption at both
				// indexes, so only the button style alternates.
				primarySelector.scaled(primarySelector.getIndex() == 1 ? 0 : 1);
				secondarySelector.scaled(secondarySelector.getIndex() == 1 ? 0 : 1);
			}
		});

		// UITimer repeats every 1000 ms while this form is shown.
		refreshTimer3.schedule(1000, true, this);
	}

	/**
	 * Saves the edited name. A blank name shows a dialog and stays in edit mode; an unchanged name
	 * skips renameUnit through the short-circuit and just leaves edit mode.
	 */
	@Override
	public void saveCityName()
	{
		String cityName = cityNameField.p().trim();

		if( cityName.length() == 0)
			new MessageDialog("Invalid city name", "You must define a city name", ChoiceSets.sinStartFields, 0).dispose();
		else if( currentCity.name.compareTo(cityName) == 0 || orderManager.renameUnit(currentCity.groupId, cityName) )
		{
			refreshCityHeader(false);

			cityNameLabel.b(cityName);
			currentCity.name = cityName;
			nameEditor.selectFirst();
		}
	}

	/**
	 * Swaps the name label for the editable field and switches the editor to its second state;
	 * saveCityName reverses both.
	 */
	@Override
	public void beginNameEdit()
	{
		nameEditor.selectSecond();
		refreshCityHeader(true);
	}

	/**
	 * Does nothing before the first onSelect, since rebuildCellGrid needs cityData and
	 * currentCity.
	 */
	public void refreshView()
	{
		if( cityData != null )
		{
			rebuildCellGrid();
			rebuildLayout();
		}
	}

	/**
	 * A size change reruns the grid build, so the cell size and column split are chosen again for
	 * the new width.
	 */
	@Override
	protected void sizeChanged(int w, int h)
	{
		refreshView();
	}
}
