/*
 * Acts as the application object and central navigator: it answers the platform lifecycle calls
 * (init, start, stop), owns every screen, and carries the player from the menus through game setup
 * into play and back. start shows a loading screen that is given this object, and setupForm builds
 * the three long-lived screens that later calls assume exist. A new game runs
 * showScreen(NEWPROGRESS), then pauseGame, which builds a TurnController and binds its event queue
 * to the progress screen; askExperience and onBegin route the same path into a tutorial. The
 * screen fields are shared state: each is non-null only while its screen is alive, and closing
 * paths call requestRefresh before nulling it. Paired return-screen fields record where each
 * sub-screen goes back to.
 */
package com.branetor.EDMEApp;

import com.codename1.k.aj;
import com.codename1.ui.Dialog;
import com.codename1.ui.Display;
import com.codename1.ui.Form;
import com.codename1.ui.plaf.UIManager;
import com.codename1.ui.util.Resources;
import com.branetor.log.output.Log;
import com.branetor.log.output.LogSink;
import com.branetor.b.a.dialog.SettingGroups;
import com.branetor.b.a.dialog.ChoiceSets;
import com.branetor.b.a.dialog.InputDialog;
import com.branetor.b.a.dialog.MessageDialog;
import com.branetor.game.session.TurnController;
import com.branetor.game.session.GameHost;
import com.branetor.game.session.GameSettings;
import com.branetor.game.session.StateListener;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.app.core.loader.FormLoader;
import com.branetor.engine.platform.util.errors.ErrorReporter;
import com.branetor.b.a.describe.FlagSetting;
import com.branetor.b.a.describe.ZoomLevel;
import com.branetor.game.event.GamePhase;
import com.branetor.b.a.career.Vehicle;
import com.branetor.b.a.career.Career;
import com.branetor.b.a.career.CareerHelper;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.app.screen.BaseScreen;
import com.branetor.app.screen.PlayerStatsForm;
import com.branetor.app.screen.ChoiceListener;
import com.branetor.app.screen.TouchTestForm;
import com.branetor.app.screen.MainMenuForm;
import com.branetor.app.screen.GameScreen;
import com.branetor.app.screen.ControlPanelForm;
import com.branetor.app.screen.GameTypeScreen;
import com.branetor.app.screen.HelpScreen;
import com.branetor.app.screen.ControlGroupsForm;
import com.branetor.app.screen.LoadingForm;
import com.branetor.app.screen.LoadReviewScreen;
import com.branetor.app.screen.MapSpecForm;
import com.branetor.app.screen.MessagesScreen;
import com.branetor.app.screen.ReviewScreen;
import com.branetor.app.screen.PathScreen;
import com.branetor.app.screen.GameReadyCallback;
import com.branetor.app.screen.PlayerColorScreen;
import com.branetor.app.screen.PlayerSpecScreen;
import com.branetor.app.screen.ProductionReportForm;
import com.branetor.app.screen.CityProductionForm;
import com.branetor.app.screen.ProgressScreen;
import com.branetor.app.screen.RecordDetailsForm;
import com.branetor.app.screen.OptionsScreen;
import com.branetor.app.screen.ScreenId;
import com.branetor.app.screen.ScreenHost;
import com.branetor.app.screen.SlotScreen;
import com.branetor.app.screen.LoadingScreen;
import com.branetor.app.screen.ScoreScreen;
import com.branetor.app.screen.StatsScreen;
import com.branetor.app.screen.UnitsForm;
import com.branetor.b.a.sound.SoundManager;
import com.branetor.b.a.sound.SoundCategory;
import com.branetor.commandpanel.CommandPanel;
import com.branetor.game.ui2.NationPanel;
import com.branetor.game.ui2.IconSize;
import com.branetor.game.ui2.CategoryButton;
import com.branetor.b.a.tutorial.NoviceTutorial;
import com.branetor.b.a.tutorial.TutorialController;
import com.branetor.b.a.tutorial.TutorialListener;
import com.branetor.b.a.tutorial.VeteranTutorial;
import com.branetor.game.controller.MapViewListener;
import com.branetor.game.model.TwoToneColor;
import com.branetor.game.setup.GameSetup;
import com.branetor.game.setup.Handicap;
import com.branetor.game.setup.PlayerSlot;
import com.branetor.game.setup.PlayerType;
import com.branetor.game.threads.ThreadPool;
import com.branetor.savedata.SaveSlot;
import com.branetor.savedata.SaveStore;
import com.branetor.images.ThemeColors;
import com.branetor.images.ScaleLevel;
import com.branetor.model.listener.DefaultRuleLoader;
import com.branetor.model.listener.Condition;
import com.branetor.util.basic.Pair;

import java.util.Vector;

/**
 * Mobile application for Empire Deluxe.
 */
public class EmpireApp implements GameHost, ScreenHost, FormLoader, TutorialListener {

  /**
   * UI resources loaded in init; the first theme they name is installed as the look of every
   * screen.
   */
  private Resources theme;

  /**
   * Fixed label returned by getTitle, used for the human player's slot label in tutorials and for
   * the startup log line.
   */
  private String appPlayerKey;
  /**
   * Screen shown again by stopSound when the help screen closes; null means the help screen closes
   * without showing another.
   */
  private BaseScreen historyReturnScreen;
  /**
   * Screen that opened the options screen. restartGame shows it again, and loadForm compares it
   * with frontScreen and gameView to pick the options mode.
   */
  private BaseScreen reviewReturnScreen;
  /**
   * Set by setSelection(BaseScreen) and consumed by showHelp when the score screen closes.
   */
  private BaseScreen statsReturnScreen;
  /**
   * Set by showDialog or setOverlay and consumed by resumeGame when the record details screen
   * closes.
   */
  private BaseScreen recordReturnScreen;
  /**
   * Registered in init as the error handler for the event dispatch thread; stays null if init
   * fails before that step.
   */
  private ErrorReporter errorLogger;
  /**
   * Form captured by stop and shown again by start when the app returns from the background.
   */
  private Form previousForm;

  /**
   * Each screen field below is null while its screen is not alive. frontScreen, gameView and
   * productionScreen are the exceptions: setupForm builds them once and they are never released.
   */
  private LoadingScreen startupScreen;
  private GameScreen gameView;
  private MainMenuForm frontScreen;
  private SlotScreen slotScreen;
  private GameTypeScreen gameTypeScreen;
  private MapSpecForm mapSpecScreen;
  private PlayerSpecScreen playerSpecScreen;
  private ReviewScreen newReviewScreen;
  private ProgressScreen progressScreen;
  private LoadReviewScreen loadReviewScreen;
  private LoadingForm loadProgressScreen;
  private CityProductionForm productionScreen;
  private UnitsForm unitsScreen;
  private PathScreen pathScreen;
  private StatsScreen statsScreen;
  private PlayerColorScreen playerEditScreen;
  private MessagesScreen messagesScreen;
  private ProductionReportForm prodReportScreen;
  private OptionsScreen reviewScreen;
  private ScoreScreen statRecordsScreen;
  private TouchTestForm errorScreen;
  private RecordDetailsForm recordDetailsScreen;
  private PlayerStatsForm compStatsScreen;
  private ControlPanelForm gameSetupScreen;
  private ControlGroupsForm joinGameScreen;
  private HelpScreen gameHistoryScreen;

  /**
   * Active game controller. pauseGame, startTutorialGame or applyState sets it, and refreshView
   * clears it after shutting the game down.
   */
  private TurnController currentGame;
  /**
   * Loaded or defaulted in prepareForm and returned by getResources; the save methods merge it
   * into the stored copy.
   */
  private GameSetup playerSetup;
  /**
   * Slot used for new games and loading. onBegin sets it to the first enabled slot, loadSlot sets
   * it directly, and get() returns it.
   */
  private SaveSlot selectedSlot;

  /**
   * Single rule loader handed to every TurnController and to the load screen, and checked in
   * loadStatics.
   */
  private Condition persistenceManager;
  /**
   * Tutorial controller chosen by askExperience; pauseGame uses its presence to decide between
   * tutorial and normal start.
   */
  private TutorialController experienceWizard;
  /**
   * Flag settings from loadSwipe or from loadForm, returned by getConfig.
   */
  private FlagSetting gameSettings;
  /**
   * Runs the session's background work: the event poller, world generation, the AI turns,
   * saving, loading and help pages.
   */
  private ThreadPool taskPool;

  /**
   * Initializes the application.
   */
  public EmpireApp() {
    appPlayerKey = "APP_PLAYER";
    historyReturnScreen = null;
    reviewReturnScreen = null;
    statsReturnScreen = null;
    recordReturnScreen = null;
    errorLogger = null;
    previousForm = null;

    startupScreen = null;
    gameView = null;
    frontScreen = null;
    slotScreen = null;
    gameTypeScreen = null;
    mapSpecScreen = null;
    playerSpecScreen = null;
    newReviewScreen = null;
    progressScreen = null;
    loadReviewScreen = null;
    loadProgressScreen = null;
    productionScreen = null;
    unitsScreen = null;
    pathScreen = null;
    statsScreen = null;
    playerEditScreen = null;
    messagesScreen = null;
    prodReportScreen = null;
    reviewScreen = null;
    statRecordsScreen = null;
    errorScreen = null;
    recordDetailsScreen = null;
    compStatsScreen = null;
    gameSetupScreen = null;
    joinGameScreen = null;
    gameHistoryScreen = null;

    currentGame = null;
    playerSetup = null;
    selectedSlot = null;

    // One loader serves the whole app lifetime; no later code replaces it.
    persistenceManager = new DefaultRuleLoader();
    experienceWizard = null;
    gameSettings = null;
    // Five worker threads, created once and handed out by getRenderer.
    taskPool = new ThreadPool(5);
  }

  /**
   * Loads the player setup from previous session, if present.
   * @return Setup as loaded from persistence.
   */
  private GameSetup readStoredSetup() {
    // Callers treat a null result as meaning no stored setup and fall back to new GameSetup(0).
    GameSetup playerSetup;
    playerSetup = SaveStore.loadSetup();
    return playerSetup;
  }

  /**
   * Initializes the game using the current configuration and starts game play.
   */
  private void startTutorialGame() {
    GameSetup setup;

    // The prompt is prefilled with the stored human name, and the text is read only after the
    // dialog is disposed.
    String name = getResources().getHumanName();
    InputDialog dialog = new InputDialog("Set Your Player Name", name, false);
    dialog.dispose();
    
    name = dialog.textField.getText().trim();
    // An empty entry plays as "New Player" for this game only; it is not stored, so the next
    // prompt shows the earlier stored name.
    if (name.length() == 0) {
      name = "New Player";
    } 
    else {
      getResources().setHumanName(name);
      SaveStore.saveSetup(getResources());
    }

    // The tutorial setup is built fresh for the selected slot rather than taken from playerSetup;
    // its mode comes from the wizard.
    setup = new GameSetup(get().slotId);
    setup.mode = experienceWizard.type;

    // human player
    setup.players.clear();
    // The list was just cleared, so setup.players.size() is 0 and the human always takes index 0.
    PlayerSlot human = new PlayerSlot(setup.players.size(), PlayerType.P_HUMAN, "Human", name, TwoToneColor.orange, Handicap.H_NONE, Handicap.H_NONE);
    human.setLabel(getTitle());
    setup.players.add(human);

    setup.viewConfig.allowAir = false;
    setup.viewConfig.allowSea = true;

    // fill the remaining slots with no one
    while (setup.players.size() < 6) {
      // Starting from one human, this adds indices 1 to 5 as empty slots, leaving exactly six
      // players.
      PlayerSlot computer = new PlayerSlot(setup.players.size(), PlayerType.P_NONE, "None", "No one", TwoToneColor.yellow, Handicap.H_NONE, Handicap.H_NONE);
      setup.players.add(computer);
    }
    // Same registration call as the normal start in pauseGame, but with the name chosen here.
    CareerHelper.applyBattle(name, getResources());

    // initialize the game controller
    TurnController command = new TurnController(this, setup, persistenceManager);
    currentGame = command;
    command.setTutorial(experienceWizard);
    experienceWizard.setHost(command);
    // The wizard is dropped once it is bound to the controller. This keeps pauseGame from taking
    // the tutorial path again for the next game.
    experienceWizard = null;

    // apply user settings to view
    GameSettings settings = SaveStore.loadOptions();
    // Saved user options are applied before the game starts, as in pauseGame and applyState.
    currentGame.applySettings(settings);
    // Relies on progressScreen still being set from NEWPROGRESS, as in pauseGame.
    progressScreen.applyState(currentGame.getEventQueue());

    // Started only after the progress screen is bound to the event queue, so its first events
    // reach that screen.
    currentGame.startNewGame();
  }

  /**
   * Persists the player setup settings to disk.
   * @param setup Settings to persist.
   */
  private void storeSetup(GameSetup setup) {
    // Single write point for setups, used by savePlayerSettings and saveSettings.
    SaveStore.saveSetup(setup);
  }

  /**
   * Handles changing the colors and sizes for map symbols, and whether the map is zoomed.
   * @param newRegular New symbol set for regular symbols.
   * @param newConstruction New symbol set for construction symbols.
   * @param newProd New symbol set for production symbols.
   * @param newSize New option indicating symbol size, or SNONE to use previous.
   * @param newZoom New option indicating zoom on the map.
   */
  private void applySymbols(ScaleLevel newRegular, ScaleLevel newConstruction, ScaleLevel newProd, IconSize newSize, boolean newZoom) {
    // Collects changes that need only a game view rebuild. For example, if only newSize changes
    // from one real size to another, reload becomes true and just gameView is rebuilt. If newSize
    // is SNONE, the current size stays.
    boolean reload = false;
    // Sets are compared by identity. Only screens that are currently alive are null-checked and
    // rebuilt; frontScreen, productionScreen and gameView are used directly, so setupForm must
    // have run first.
    if (ScaleLevel.regularScale != newRegular) {
      CategoryButton.setRegularScale(newRegular);
      frontScreen.relayout();
      if (gameTypeScreen != null) {
        gameTypeScreen.refreshLayout();
      }
      if (gameHistoryScreen != null) {
        gameHistoryScreen.refreshLayout();
      }
      if (loadReviewScreen != null) {
        loadReviewScreen.rebuildLayout3();
      }
      if (loadProgressScreen != null) {
        loadProgressScreen.relayout();
      }
      if (mapSpecScreen != null) {
        mapSpecScreen.refresh();
      }
      if (messagesScreen != null) {
        messagesScreen.refresh();
      }
      if (newReviewScreen != null) {
        newReviewScreen.resetLayout();
      }
      if (progressScreen != null) {
        progressScreen.resetLayout();
      }
      if (reviewScreen != null) {
        reviewScreen.rebuild();
      }
      if (pathScreen != null) {
        pathScreen.refreshView();
      }
      if (playerEditScreen != null) {
        playerEditScreen.refresh();
      }
      if (playerSpecScreen != null) {
        playerSpecScreen.rebuild();
      }
      if (prodReportScreen != null) {
        prodReportScreen.refreshLayout();
      }
      if (statRecordsScreen != null) {
        statRecordsScreen.refresh();
      }
      if (slotScreen != null) {
        slotScreen.refreshLayout();
      }
      if (statsScreen != null) {
        statsScreen.refresh();
      }
      if (recordDetailsScreen != null) {
        recordDetailsScreen.refresh();
      }
      if (compStatsScreen != null) {
        compStatsScreen.refresh();
      }
      if (unitsScreen != null) {
        unitsScreen.refresh();
      }
      if (errorScreen != null) {
        errorScreen.refreshLayout();
      }
    }
    // A new production scale affects only the production screen, so only that screen is refreshed.
    if (ScaleLevel.prodScale != newProd) {
      CategoryButton.setProdScale(newProd);
      productionScreen.refreshView();
    }
    // A construction scale change is not relaid on any menu screen; it only forces the game view
    // rebuild below.
    if (ScaleLevel.conScale != newConstruction) {
      CategoryButton.setConScale(newConstruction);
      reload = true;
    }
    if (NationPanel.currentMode != newSize && newSize != IconSize.SNONE) {
      NationPanel.currentMode = newSize;
      reload = true;
    }
    // The zoom flag is compared with whether the game view currently shows its bottom panel, so a
    // mismatch rebuilds the view.
    if (newZoom != gameView.isBottomPanelShown()) {
      reload = true;
    }
    if (reload) {
      gameView.rebuildLayout2();
    }
  }

  @Override
  public void onStepComplete() {
    // Dropping the wizard here makes the next pauseGame take the normal, non-tutorial path.
    experienceWizard = null;
  }

  @Override
  public void onBegin() {
    boolean open;
    int slotIdx;
    SaveSlot slot;

    // must be at least one open slot
    open = false;
    // Slots are scanned from index 0 and the first enabled one wins. For example, with slot 0
    // disabled and slot 1 enabled, slot 1 becomes selectedSlot. If none is enabled, selectedSlot
    // keeps its old value.
    for (slotIdx = 0; slotIdx < SlotScreen.slotCount; slotIdx++) {
      slot = SaveStore.getSlot(slotIdx);
      if (slot.enabled) {
        open = true;
        selectedSlot = slot;
        break;
      }
    }
    if (open == false) {
      new MessageDialog("No Open Slots", "You must free up a slot to play the tutorial", ChoiceSets.sinStartFields, 0).dispose();
    } 
    else {
      // This creates the progress screen that startTutorialGame later binds to the tutorial game's
      // event queue.
      showScreen(ScreenId.NEWPROGRESS);
    }
  }

  @Override
  public FlagSetting getConfig() {
    return gameSettings;
  }

  @Override
  public void resumeGame() {
    // recordReturnScreen is set by showDialog, or to the game view by setOverlay.
    recordReturnScreen.show();
    recordReturnScreen = null;
    // The details screen is released after its return screen is shown, so the next showDialog or
    // setOverlay builds a new one.
    recordDetailsScreen.requestRefresh();
    recordDetailsScreen = null;
  }

  @Override
  public void showMenu() {
    // Releases the control panel form built by startGame and returns to the options screen, which
    // showFormAnimated must have created.
    gameSetupScreen = null;
    reviewScreen.show();
  }

  @Override
  public void exitGame() {
    // Same as showMenu, but for the form built by loadGame.
    joinGameScreen = null;
    reviewScreen.show();
  }

  @Override
  public String getVersion() {
    String rev, ver;

    // Uses the platform's AppVersion property, or "x" when it is absent, so the fallback result is
    // "x P".
    ver = Display.getInstance().getProperty("AppVersion", "x");
    rev = ver + " P";
    return rev;
  }

  @Override
  public String lookupText(String propName) {
    String value;

    value = CareerHelper.describe(propName);
    return value;
  }

  @Override
  public void applyState(TurnController com) {

    // create visual engine
    gameView.setBottomPanelOn(false);
    currentGame = com;

    // apply user settings
    GameSettings settings = SaveStore.loadOptions();
    currentGame.applySettings(settings);

    // notify to start game
    showScreen(ScreenId.STARTGAME);
    currentGame.resumeGame();
  }

  @Override
  public void startGame(CommandPanel vm, boolean confirm) {
    // A new form is built on each call and released by showMenu.
    gameSetupScreen = new ControlPanelForm(this, vm, confirm);
    gameSetupScreen.show();
  }

  @Override
  public void setZoom(ZoomLevel level) {
    GameSettings settings;

    // Options are written back only when the level actually changes.
    settings = SaveStore.loadOptions();
    if (settings.zoomLevel != level) {
      settings.zoomLevel = level;
      SaveStore.saveOptions(settings);
    }
  }

  @Override
  public void loadForm(FlagSetting flags, ScreenId to) {
    GameSettings settings;

    // The flags are kept even when the options screen is shown instead of the target area.
    gameSettings = flags;

    settings = SaveStore.loadOptions();
    // With no options screen waiting, the requested area is shown. When options were opened from
    // the menu, the settings screen gets false; when opened from the game view, it gets true, the
    // same flag showFormAnimated passes as singleOnly.
    if (reviewReturnScreen == null) {
      showScreen(to);
    } 
    else if (reviewReturnScreen == frontScreen) {
      reviewScreen.setSettings(settings, false);
      reviewScreen.show();
    } 
    else if (reviewReturnScreen == gameView) {
      reviewScreen.setSettings(settings, true);
      reviewScreen.show();
    }
    // Expects replaceScreen to have created errorScreen. It is released here whichever return
    // branch ran.
    errorScreen.requestRefresh();
    errorScreen = null;
  }

  @Override
  public void setSelection(GamePhase phase) {
    // Only PREGAME acts. The progress screen is detached from its event source before STARTGAME
    // releases it and shows the game.
    if (phase == GamePhase.PREGAME) {
      if (progressScreen != null) {
        progressScreen.applyState((com.branetor.game.event.GameHost) null);
      }
      showScreen(ScreenId.STARTGAME);
    }
  }

  /**
   * Show a screen for the given area code.
   * @param area Screen name to show.
   */
  @Override
  public void showScreen(ScreenId area) {
    // Every setup and loading screen is released first, so after the call at most one of them is
    // alive. For example, going from MAPSPEC to PLAYERSPEC drops the map form and builds a new
    // player form.
    if (slotScreen != null) {
      slotScreen.requestRefresh();
      slotScreen = null;
    }
    if (gameTypeScreen != null) {
      gameTypeScreen.requestRefresh();
      gameTypeScreen = null;
    }
    if (mapSpecScreen != null) {
      mapSpecScreen.requestRefresh();
      mapSpecScreen = null;
    }
    if (playerSpecScreen != null) {
      playerSpecScreen.requestRefresh();
      playerSpecScreen = null;
    }
    if (newReviewScreen != null) {
      newReviewScreen.requestRefresh();
      newReviewScreen = null;
    }
    if (startupScreen != null) {
      startupScreen.requestRefresh();
      startupScreen = null;
    }
    if (loadReviewScreen != null) {
      loadReviewScreen.requestRefresh();
      loadReviewScreen = null;
    }
    if (progressScreen != null) {
      progressScreen.requestRefresh();
      progressScreen = null;
    }
    if (loadProgressScreen != null) {
      loadProgressScreen.requestRefresh();
      loadProgressScreen = null;
    }

    if (area == ScreenId.SLOT) {
      slotScreen = new SlotScreen(this);
      slotScreen.refreshSlots();
      slotScreen.show();
    } else if (area == ScreenId.FRONT) {
      frontScreen.show();
    } else if (area == ScreenId.GAMETYPE) {
      // With no stored flags, the calibration form is shown for this area instead. loadForm, which
      // releases that form, receives a target area and shows it when no options screen is waiting.
      gameSettings = SaveStore.loadSwipe();
      if (gameSettings == null) {
        replaceScreen(area);
      } 
      else {
        gameTypeScreen = new GameTypeScreen(this);
        gameTypeScreen.show();
      }
    } else if (area == ScreenId.MAPSPEC) {
      mapSpecScreen = new MapSpecForm(this);
      mapSpecScreen.relayout();
      mapSpecScreen.show();
    } else if (area == ScreenId.PLAYERSPEC) {
      playerSpecScreen = new PlayerSpecScreen(this);
      playerSpecScreen.refresh();
      playerSpecScreen.show();
    } else if (area == ScreenId.NEWREVIEW) {
      newReviewScreen = new ReviewScreen(this);
      newReviewScreen.refreshReview();
      newReviewScreen.show();
    } else if (area == ScreenId.LOADREVIEW) {
      // Same flag check as GAMETYPE, for the load review screen.
      gameSettings = SaveStore.loadSwipe();
      if (gameSettings == null) {
        replaceScreen(area);
      } 
      else {
        loadReviewScreen = new LoadReviewScreen(this);
        loadReviewScreen.refreshReview();
        loadReviewScreen.show();
      }
    } else if (area == ScreenId.NEWPROGRESS) {
      progressScreen = new ProgressScreen(this);
      progressScreen.refreshTips();
      progressScreen.show();
      // Loading starts only after the screen is shown. The screen stays alive, and is read by
      // pauseGame and showMessage, until the next showScreen call.
      progressScreen.startLoading();
    } else if (area == ScreenId.LOADPROGRESS) {
      loadProgressScreen = new LoadingForm(this);
      // Loading reads the slot chosen earlier through onBegin or loadSlot.
      loadProgressScreen.onLoaded(this, selectedSlot, persistenceManager);
      loadProgressScreen.show();
    } else if (area == ScreenId.STARTGAME) {
      // STARTGAME attaches the current controller to the view; BACKTOGAME only shows the view
      // again.
      gameView.setGame(currentGame);
      gameView.show();
    } else if (area == ScreenId.BACKTOGAME) {
      gameView.show();
    }
  }

  @Override
  public void setSelection(BaseScreen returnScreen) {
    // Human career records and AI vehicle records are loaded together as one pair for the score
    // screen.
    statsReturnScreen = returnScreen;

    Pair<Vector<Career>, Vector<Vehicle>> records = SaveStore.loadAll();
    statRecordsScreen = new ScoreScreen(this);
    statRecordsScreen.showScores(records);
    statRecordsScreen.show();
  }

  @Override
  public void showReport(BaseScreen returnScreen, HelpTopic help) {
    // A new help screen is built per call; stopSound releases it and returns to the given screen.
    historyReturnScreen = returnScreen;
    gameHistoryScreen = new HelpScreen(this);
    gameHistoryScreen.showHelpTopic(help);
    gameHistoryScreen.show();
  }

  @Override
  public void showDialog(BaseScreen returnScreen, String name, boolean human) {
    // A human record is loaded as a Career by name, and otherwise as a Vehicle, before the screen
    // is shown through addOrder.
    recordReturnScreen = returnScreen;
    recordDetailsScreen = new RecordDetailsForm(this);
    if (human) {
      Career data = SaveStore.loadPrecord(name);
      recordDetailsScreen.setFinishedGame(data);
    } 
    else {
      Vehicle data = SaveStore.loadArea(name);
      recordDetailsScreen.setCurrentGame(data);
    }
    addOrder(ScreenId.REC_DETAILS);
  }

  @Override
  public void showFormAnimated(BaseScreen returnScreen, boolean singleOnly) {
    // A new options screen is built with the saved options; restartGame saves any changes and
    // releases it.
    reviewReturnScreen = returnScreen;

    GameSettings settings = SaveStore.loadOptions();
    reviewScreen = new OptionsScreen(this);
    reviewScreen.setSettings(settings, singleOnly);
    reviewScreen.show();
  }

  @Override
  public void setOverlay(Career data) {
    // Records opened from a finished game always return to the game view.
    recordReturnScreen = gameView;
    recordDetailsScreen = new RecordDetailsForm(this);
    recordDetailsScreen.setFinishedGame(data);
    addOrder(ScreenId.REC_DETAILS);
  }

  @Override
  public void loadSlot(SaveSlot slot) {
    // Only stores the slot; LOADPROGRESS reads it later.
    selectedSlot = slot;
  }

  public void init(Object context) {
    // Any failure is printed and swallowed. Steps after the failing one do not run, so errorLogger
    // can stay null.
    try {
      // The first theme name in the resource file is installed as the theme for all later screens.
      theme = UIManager.initFirstTheme("/theme");
      UIManager.getInstance().setThemeProps(theme.getTheme(theme.getThemeResourceNames()[0]));

      aj.B(false);

      FontManager.computeFonts();

      // Registered last, so it is installed only when the theme and font steps succeed.
      errorLogger = new ErrorReporter();
      Display.getInstance().addEdtErrorHandler(errorLogger);
    } 
    catch (Throwable t) {
      t.printStackTrace();
    }
  }

  @Override
  public void showMessage(String message, int curr, int total, boolean showDetails) {
    // Requires the progress screen from NEWPROGRESS to be alive.
    progressScreen.updateProgress(message, curr, total, showDetails);
  }

  @Override
  public void showError(String message, Throwable thr) {
    // Errors are only logged; no screen changes.
    ErrorReporter.log(message, thr);
  }

  @Override
  public void showList(Vector<String> comp) {
    // The choices are set before the screen is shown through addOrder.
    compStatsScreen = new PlayerStatsForm(this);
    compStatsScreen.setChoices(comp);
    // Comp stats return to the game view, via reset, which releases this screen.
    historyReturnScreen = gameView;
    addOrder(ScreenId.COMP_STATS);
  }

  @Override
  public void setPaused(boolean human) {
    // Acts only while the score screen is alive. The dialog opens with index 1 (No) preselected.
    // With human true the text reads "...records  for human players and cannot be undone...".
    if (statRecordsScreen != null) {
      String title, message;
      int result;
      title = "Are you Sure?";
      message = "This action will remove ALL statistical records ";
      if (human) {
        message += " for human players ";
      } 
      else {
        message += " for the AI players ";
      }
      message += "and cannot be undone. Do you want to continue?";
      MessageDialog confirm = new MessageDialog(title, message, ChoiceSets.sinRangeFields, 1);
      confirm.dispose();
      result = confirm.value;
      switch (result) {
        // Only result 0 clears the chosen kind of records, then reloads all records so the score
        // screen shows what is left; any other result changes nothing.
        case 0:
          // Yes
          SaveStore.clearRecords(human);
          Pair<Vector<Career>, Vector<Vehicle>> records = SaveStore.loadAll();
          statRecordsScreen.showScores(records);
          break;
        case 1:
          // No
          break;
      }
    }
  }

  @Override
  public void applyPlayerOption(boolean openOrList, int playerId, TwoToneColor team) {
    // true opens the color picker on top of the player spec screen by calling show() directly
    // rather than showScreen, so that screen stays alive. false closes the picker, passes it the
    // chosen color, and shows it again.
    if (openOrList) {
      playerEditScreen = new PlayerColorScreen(this);
      playerEditScreen.setColor(playerId, team);
      playerEditScreen.show();
    } 
    else {
      playerEditScreen.requestRefresh();
      playerEditScreen = null;
      playerSpecScreen.setSwatchColor(playerId, team);
      playerSpecScreen.show();
    }
  }

  @Override
  public void setFlags(boolean complete, boolean cancelled) {
    String label;

    // A cancelled preparation leaves the progress screen untouched.
    if (cancelled) {
      return;
    }
    if (progressScreen != null) {
      // An incomplete result reports 99 of 100, so the bar shows almost full until the completed
      // call reports 100 of 100.
      if (complete) {
        label = "Game Data Prepared!";
        progressScreen.updateProgress(label, 100, 100, false);
      } else {
        label = "Preparing Game Data";
        progressScreen.updateProgress(label, 99, 100, false);
      }
    }
  }

  @Override
  public boolean canShow(ScaleLevel confirmRegular) {
    boolean updated;

    // Asks the game view whether the given regular scale fits.
    updated = gameView.fitsScale(confirmRegular);
    return updated;
  }

  @Override
  public String getTitle() {
    return appPlayerKey;
  }

  @Override
  public void loadGame(CommandPanel vm, boolean confirm) {
    // A new form is built on each call and released by exitGame.
    joinGameScreen = new ControlGroupsForm(this, vm, confirm);
    joinGameScreen.show();
  }

  @Override
  public void goTo(ScreenId area) {
    // Releases the named screen and nulls its field; each branch expects that screen to exist.
    // Other areas do nothing here.
    if (area == ScreenId.UNITS) {
      unitsScreen.requestRefresh();
      unitsScreen = null;
    }
    if (area == ScreenId.PATH) {
      pathScreen.requestRefresh();
      pathScreen = null;
    }
    if (area == ScreenId.STATS) {
      statsScreen.requestRefresh();
      statsScreen = null;
    }
    if (area == ScreenId.PRODREPORT) {
      prodReportScreen.requestRefresh();
      prodReportScreen = null;
    }
  }

  @Override
  public void showMessage(String setName) {
    // With no return screen, stopSound releases the history screen without showing another.
    historyReturnScreen = null;
    // The history screen stays alive until stopSound releases it.
    currentGame.showPlayerCareer(setName);
  }

  @Override
  public boolean isEnabled(ScaleLevel confirmProd) {
    boolean updated;

    // Asks the production screen whether the given production scale fits.
    updated = productionScreen.fitsOnScreen(confirmProd);
    return updated;
  }

  @Override
  public GameSetup getResources() {
    return playerSetup;
  }

  @Override
  public void addOrder(ScreenId area) {
    // PROD, UNITS, PATH, STATS, REC_DETAILS and COMP_STATS only show screens that must already
    // exist, built by setupForm, findUnit, findRoute, getListener, showDialog or setOverlay, and
    // showList. MESSAGES and PRODREPORT build new screens.
    if (area == ScreenId.PROD) {
      productionScreen.show();
    }
    if (area == ScreenId.UNITS) {
      unitsScreen.show();
    }
    if (area == ScreenId.PATH) {
      pathScreen.show();
    }
    if (area == ScreenId.STATS) {
      statsScreen.show();
    }
    if (area == ScreenId.MESSAGES) {
      messagesScreen = new MessagesScreen(this);
      messagesScreen.loadMessages();
      messagesScreen.show();
    }
    if (area == ScreenId.REC_DETAILS) {
      recordDetailsScreen.show();
    }
    if (area == ScreenId.COMP_STATS) {
      compStatsScreen.show();
    }
    if (area == ScreenId.PRODREPORT) {
      // The report gets the current controller and the game view, which getPlayerStats returns as
      // the map listener.
      prodReportScreen = new ProductionReportForm(this, currentGame, getPlayerStats());
      prodReportScreen.show();
    }
  }

  @Override
  public boolean isAvailable(ScaleLevel confirmProd) {
    boolean updated;

    // Asks the main menu whether the given scale fits.
    updated = frontScreen.fitsDisplay(confirmProd);
    return updated;
  }

  @Override
  public ChoiceListener findUnit(ScreenId area) {
    ChoiceListener win;

    if (area == ScreenId.UNITS) {
      // Each UNITS request builds a new units screen, which addOrder later shows and goTo
      // releases.
      unitsScreen = new UnitsForm(this);
      win = unitsScreen;
    } else {
      // PROD returns the shared production screen built in setupForm. Areas other than UNITS
      // and PROD get null.
      win = area == ScreenId.PROD ? productionScreen : null;
    }
    return win;
  }

  public void start() {
    // When returning from the background, the previous form is shown again and logging setup and
    // loading are skipped.
    if (previousForm != null) {

      // if app was bumped to the background, return to previous form
      previousForm.show();
    } 
    else {

      // start app fresh rather than from a suspended background state
      ErrorReporter.install();
      // A null sink is passed to the log; the messages below go to whatever the log does with no
      // sink.
      LogSink callback = null;
      Log.setSink(callback);
      Log.log("Logging for " + getTitle());
      Log.log("Platform: " + Display.getInstance().getPlatformName());

      // initialize app screens
      startupScreen = new LoadingScreen(this, this);
      startupScreen.show();
      startupScreen.startLoading();
    }
  }

  @Override
  public GameReadyCallback findRoute(ScreenId area) {
    // Only PATH builds a screen; any other area returns null.
    GameReadyCallback win = null;

    if (area == ScreenId.PATH) {
      pathScreen = new PathScreen(this);
      win = pathScreen;
    }
    return win;
  }

  public void stop() {
    // If a dialog is on top, it is disposed and the form beneath it is stored instead, so start
    // shows that form again.
    previousForm = Display.getInstance().getCurrent();
    if (previousForm instanceof Dialog) {
      ((Dialog) previousForm).dispose();
      previousForm = Display.getInstance().getCurrent();
    }
  }

  public void destroy() {
  }

  @Override
  public void replaceScreen(ScreenId area) {
    // A new calibration form is built per call for the given area and released in loadForm.
    errorScreen = new TouchTestForm(this, this);
    errorScreen.startCalibration(area);
    errorScreen.show();
  }

  @Override
  public GameHost getBoard() {
    // This object serves as its own game host.
    return this;
  }

  @Override
  public ThreadPool getRenderer() {
    return taskPool;
  }

  @Override
  public void setupForm() {
    GameSettings settings;

    settings = SaveStore.loadOptions();
    // For each of the three scales, SNONE in the saved options means choose a scale automatically;
    // otherwise the saved one is applied. chatSaveCode is the construction scale, rallySaveCode
    // the regular one and pathSaveCode the production one, the same mapping restartGame passes to
    // applySymbols.
    if (settings.chatSaveCode == ScaleLevel.SNONE) {
      ScaleLevel.chooseConScale(true);
    } 
    else {
      CategoryButton.setConScale(settings.chatSaveCode);
    }
    if (settings.rallySaveCode == ScaleLevel.SNONE) {
      ScaleLevel.chooseRegScale(true);
    } 
    else {
      CategoryButton.setRegularScale(settings.rallySaveCode);
    }
    if (settings.pathSaveCode == ScaleLevel.SNONE) {
      ScaleLevel.chooseProdScale(true);
    } 
    else {
      CategoryButton.setProdScale(settings.pathSaveCode);
    }
    // The icon size is changed only when one was saved; SNONE keeps the current mode.
    if (settings.dataSaveStyle != IconSize.SNONE) {
      NationPanel.currentMode = settings.dataSaveStyle;
    }

    // The long-lived screens are built after the scales are set, so they start with them.
    frontScreen = new MainMenuForm(this);

    gameView = new GameScreen(this);

    // Production
    productionScreen = new CityProductionForm(this, settings.panelStyle, settings.onlyEnemyTurns);
    // The production screen's panel style and enemy-turns option come from the saved options.
    productionScreen.refreshEnabled = true;
  }

  @Override
  public void refresh() {
    // Same cleanup as refreshView.
    refreshView();
  }

  @Override
  public void refreshView() {
    // The game is suspended and then shut down. Any throwable is printed, so the cleanup below
    // still runs.
    try {
      // cleanup for current game
      if (currentGame != null) {
        currentGame.suspendGame();
        currentGame.shutdown();
      }
    } 
    catch (Throwable t) {
      t.printStackTrace();
    }

    // The progress screen, if alive, is detached from the old game's events before showScreen
    // releases it.
    if (progressScreen != null) {
      progressScreen.applyState((com.branetor.game.event.GameHost) null);
    }
    // Cleared before ThemeColors.reset so nothing in this class keeps the finished game.
    currentGame = null;

    // clear any pooled resources
    ThemeColors.reset();

    // return to front screen
    showScreen(ScreenId.FRONT);
  }

  @Override
  public MapViewListener getPlayerStats() {
    return gameView;
  }

  @Override
  public void reset() {
    // Releases the record details and computer stats screens if alive, then shows the game view
    // again.
    if (recordDetailsScreen != null) {
      recordDetailsScreen.requestRefresh();
      recordDetailsScreen = null;
    }
    if (compStatsScreen != null) {
      compStatsScreen.requestRefresh();
      compStatsScreen = null;
    }
    showScreen(ScreenId.BACKTOGAME);
  }

  @Override
  public StateListener getListener() {
    // A new stats screen is built per call; addOrder shows it and goTo releases it.
    statsScreen = new StatsScreen(this);
    return statsScreen;
  }

  @Override
  public SaveSlot get() {
    return selectedSlot;
  }

  @Override
  public void pauseGame() {
    // experienceWizard is non-null only between askExperience and either startTutorialGame or
    // onStepComplete. That lifetime decides whether this launch is a tutorial.
    if (experienceWizard != null) {
      // multi-step wizard starts a tutorial
      gameView.setBottomPanelOn(true);
      startTutorialGame();
    } 
    else {
      // register the player, create the game controller and start game
      gameView.setBottomPanelOn(false);
      // The normal path registers the stored human player's name and plays with playerSetup itself
      // rather than a new setup.
      CareerHelper.applyBattle(getResources().getHumanPlayer().getName(), getResources());
      currentGame = new TurnController(this, getResources(), persistenceManager);

      // apply user settings
      GameSettings settings = SaveStore.loadOptions();
      currentGame.applySettings(settings);
      // progressScreen is non-null only while the NEWPROGRESS screen is the latest one shown, so
      // pauseGame must run before any other showScreen call.
      progressScreen.applyState(currentGame.getEventQueue());

      currentGame.startNewGame();
    }
  }

  @Override
  public void stopSound() {
    // historyReturnScreen can be null after showMessage. The history screen is released either way.
    if (historyReturnScreen != null) {
      historyReturnScreen.show();
    }
    historyReturnScreen = null;
    gameHistoryScreen.requestRefresh();
    gameHistoryScreen = null;
  }

  @Override
  public void restartGame() {
    // A null result saves and applies nothing, but the options screen still closes and its return
    // screen is shown.
    GameSettings settings = reviewScreen.getSettings();
    if (settings != null) {
      // Options are saved first, then applied to any running game, to sound volumes and to map
      // symbols.
      SaveStore.saveOptions(settings);
      if (currentGame != null) {
        currentGame.applySettings(settings);
      }
      SoundCategory.applyVolumes(settings);
      applySymbols(settings.rallySaveCode, settings.chatSaveCode, settings.pathSaveCode, settings.dataSaveStyle,
          settings.zoomBySelection);
    }
    // Requires showFormAnimated to have set the return screen.
    reviewReturnScreen.show();
    reviewReturnScreen = null;
    reviewScreen.requestRefresh();
    reviewScreen = null;
  }

  @Override
  public void showHelp() {
    // statsReturnScreen is set only by setSelection(BaseScreen), which must have run first.
    statsReturnScreen.show();
    statsReturnScreen = null;
    statRecordsScreen.requestRefresh();
    statRecordsScreen = null;
  }

  @Override
  public void savePlayerSettings() {
    // Only the player data is merged from playerSetup into the stored copy, so other stored fields
    // are kept; with nothing stored, a new slot-0 setup is used.
    GameSetup setup = readStoredSetup();
    if (setup == null) {
      setup = new GameSetup(0);
    }
    GameSetup.syncPlayers(playerSetup, setup);
    storeSetup(setup);
  }

  @Override
  public void saveSettings() {
    // Same merge as savePlayerSettings, but copying the settings instead of the players.
    GameSetup setup = readStoredSetup();
    if (setup == null) {
      setup = new GameSetup(0);
    }
    GameSetup.copySettings(playerSetup, setup);
    storeSetup(setup);
  }

  @Override
  public BaseScreen getSelection() {
    return gameView;
  }

  @Override
  public void loadStatics() {
    // Delegates to the shared rule loader.
    persistenceManager.check();
  }

  @Override
  public void prepareForm() {
    playerSetup = readStoredSetup();
    // With no stored setup, defaults for slot 0 are used so getResources never returns null
    // after this call.
    if (playerSetup == null) {
      // initialize defaults for default player
      playerSetup = new GameSetup(0);
    }
  }

  @Override
  public void loadResources() {
    // The intro sound starts before the main menu appears; frontScreen must already exist from
    // setupForm.
    SoundManager.playIntro();
    frontScreen.show();
  }

  @Override
  public void askExperience() {
    MessageDialog experience;
    int result;

    // The dialog opens with index 2 preselected.
    experience = new MessageDialog("What is your experience?",
        "With its origins from the 1970's, you may have seen this game before. Are you a novice or veteran player of Empire Deluxe?",
        SettingGroups.extraFields, 2);
    experience.dispose();

    result = experience.value;
    // 0 starts the novice tutorial and 1 the veteran one. Any other result leaves experienceWizard
    // unchanged, so pauseGame takes the normal path.
    switch (result) {
      case 0:
        // Novice
        experienceWizard = new NoviceTutorial(this);
        // The chosen tutorial enters its current stage immediately and stays in experienceWizard
        // until onStepComplete or startTutorialGame drops it.
        experienceWizard.enterCurrentStage();
        break;
      case 1:
        // Veteran
        experienceWizard = new VeteranTutorial(this);
        experienceWizard.enterCurrentStage();
        break;
    }
  }
}
