/*
 * Callbacks a screen uses to reach the application: moving between ScreenId screens, starting,
 * loading, pausing and exiting games, help reports, dialogs, messages and settings. The screens
 * here hold a host and call it from their button listeners instead of switching screens
 * themselves. For example, the front screen calls showScreen with SLOT for Start, and the stats
 * chooser calls reset when cancelled and showMessage with the picked string.
 */
package com.branetor.app.screen;

import com.branetor.commandpanel.CommandPanel;
import com.branetor.b.a.describe.FlagSetting;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.game.session.TurnController;
import com.branetor.game.session.GameHost;
import com.branetor.game.model.TwoToneColor;
import com.branetor.savedata.SaveSlot;
import com.branetor.game.setup.GameSetup;
import com.branetor.images.ScaleLevel;

/*
 * Application methods that are passed into a screen
 */
public interface ScreenHost
{
	public GameHost getBoard();
	
	public String getTitle();

	public FlagSetting getConfig();
	public SaveSlot get();
	public GameSetup getResources();
	
	/**
	 * Get the version name and number that is used to display
	 * what version this is to the user
	 */
	public String getVersion();
	
	public String lookupText(String itemsText);
	
	public void goTo(ScreenId screen);

	public void startGame(
			final CommandPanel boardView, boolean isNew);
	public void resumeGame();

	public void pauseGame();
	public void restartGame();
	public void showHelp();
	public void saveSettings();
	public void stopSound();
	public void exitGame();
	public boolean isEnabled(ScaleLevel scale);
	public boolean isAvailable(ScaleLevel scale);
	public boolean canShow(ScaleLevel scale);
	public void showScreen(ScreenId screen);
	public void showMenu();
	public void replaceScreen(ScreenId screen);
	public void refreshView();
	public void reset();
	public void setSelection(BaseScreen screen);
	/**
	 * The options and front screens pass themselves as base, along with the HelpTopic of the
	 * report to show.
	 */
	public void showReport(BaseScreen base, HelpTopic report);
	public void showDialog(BaseScreen slot, String message, boolean isYesNo);
	public void showFormAnimated(BaseScreen screen, boolean next);

	public void showMessage(String message);
	public void applyState(TurnController state);
	
	public void loadGame(
			final CommandPanel boardView, boolean isAutoSave);

	public void loadSlot(SaveSlot selection);
	
	public void setPaused(boolean b);
	public void applyPlayerOption(boolean userDraw,
			int i, TwoToneColor tone);

	public void savePlayerSettings();
	public void askExperience();
}
