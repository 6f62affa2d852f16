package com.branetor.EDMEApp;

import com.codename1.k.aj;
import com.codename1.ui.Dialog;
import com.codename1.ui.Display;
import com.codename1.ui.Form;
import com.codename1.ui.plaf.UIManager;
import com.codename1.ui.util.Resources;
import com.branetor.log.output.Log;
import com.branetor.diag.log.LogOutput;
import com.branetor.empire.client.dialogs.DialogIcons;
import com.branetor.empire.client.dialogs.DialogStyle;
import com.branetor.b.a.dialog.InputDialog;
import com.branetor.b.a.dialog.MessageDialog;
import com.branetor.empire.client.game.GameController;
import com.branetor.empire.client.game.GameHost;
import com.branetor.empire.client.game.LocalGameController;
import com.branetor.empire.client.game.Settings;
import com.branetor.empire.client.game.StatsPanel;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.empire.client.loading.LoadListener;
import com.branetor.empire.client.log.errors.ErrorLogger;
import com.branetor.empire.client.options.GameOptions;
import com.branetor.b.a.describe.ZoomLevel;
import com.branetor.empire.client.play.GameMap;
import com.branetor.game.event.GamePhase;
import com.branetor.empire.client.records.AiRecord;
import com.branetor.empire.client.records.HumanRecord;
import com.branetor.empire.client.records.RecordBook;
import com.branetor.empire.client.resources.ResourceSetup;
import com.branetor.empire.client.screens.AppScreen;
import com.branetor.empire.client.screens.CompStatsScreen;
import com.branetor.empire.client.screens.DetailScreen;
import com.branetor.empire.client.screens.ErrorScreen;
import com.branetor.empire.client.screens.FrontScreen;
import com.branetor.app.screen.GameScreen;
import com.branetor.empire.client.screens.GameSetupScreen;
import com.branetor.app.screen.GameTypeScreen;
import com.branetor.empire.client.screens.HistoryScreen;
import com.branetor.empire.client.screens.JoinGameScreen;
import com.branetor.empire.client.screens.LoadProgressScreen;
import com.branetor.app.screen.LoadReviewScreen;
import com.branetor.empire.client.screens.MapSpecScreen;
import com.branetor.app.screen.MessagesScreen;
import com.branetor.empire.client.screens.NewReviewScreen;
import com.branetor.app.screen.PathScreen;
import com.branetor.empire.client.screens.PathView;
import com.branetor.empire.client.screens.PlayerEditScreen;
import com.branetor.app.screen.PlayerSpecScreen;
import com.branetor.empire.client.screens.ProdReportScreen;
import com.branetor.empire.client.screens.ProductionScreen;
import com.branetor.app.screen.ProgressScreen;
import com.branetor.empire.client.screens.RecordDetailsScreen;
import com.branetor.empire.client.screens.RecordListScreen;
import com.branetor.app.screen.ReviewScreen;
import com.branetor.empire.client.screens.ScreenArea;
import com.branetor.app.screen.ScreenHost;
import com.branetor.app.screen.SlotScreen;
import com.branetor.empire.client.screens.StartupScreen;
import com.branetor.empire.client.screens.StatRecordsScreen;
import com.branetor.app.screen.StatsScreen;
import com.branetor.empire.client.screens.UnitsScreen;
import com.branetor.empire.client.services.FrontService;
import com.branetor.empire.client.services.SettingsService;
import com.branetor.empire.client.session.GameInfo;
import com.branetor.empire.client.session.SessionSetup;
import com.branetor.empire.client.symbols.SymbolMetrics;
import com.branetor.empire.client.symbols.SymbolSize;
import com.branetor.empire.client.symbols.Symbols;
import com.branetor.b.a.tutorial.NoviceTutorial;
import com.branetor.empire.client.tutorial.Tutorial;
import com.branetor.b.a.tutorial.TutorialHost;
import com.branetor.empire.client.tutorial.VeteranTutorial;
import com.branetor.empire.client.view.MapDisplay;
import com.branetor.empire.model.data.types.PlayerColor;
import com.branetor.empire.model.roster.PlayerSlots;
import com.branetor.game.setup.GameSetup;
import com.branetor.game.setup.Handicap;
import com.branetor.empire.setup.players.PlayerSpec;
import com.branetor.game.setup.PlayerType;
import com.branetor.empire.storage.Slot;
import com.branetor.empire.storage.Storage;
import com.branetor.gfx.Pools;
import com.branetor.gfx.SymbolSet;
import com.branetor.io.persist.DefaultPersistence;
import com.branetor.io.persist.Persistence;
import com.branetor.util.basic.Pair;

import java.util.Vector;

/**
 * Mobile application for Empire Deluxe.
 */
public class EmpireApp implements GameHost, ScreenHost, LoadListener, TutorialHost {

  private Resources theme;

  private String appPlayerKey;
  private AppScreen historyReturnScreen;
  private AppScreen reviewReturnScreen;
  private AppScreen statsReturnScreen;
  private AppScreen recordReturnScreen;
  private AppScreen reportReturnScreen;
  private ErrorLogger errorLogger;
  private Form previousForm;

  private StartupScreen startupScreen;
  private GameScreen gameView;
  private FrontScreen frontScreen;
  private SlotScreen slotScreen;
  private GameTypeScreen gameTypeScreen;
  private MapSpecScreen mapSpecScreen;
  private PlayerSpecScreen playerSpecScreen;
  private NewReviewScreen newReviewScreen;
  private ProgressScreen progressScreen;
  private LoadReviewScreen loadReviewScreen;
  private LoadProgressScreen loadProgressScreen;
  private ProductionScreen productionScreen;
  private UnitsScreen unitsScreen;
  private PathScreen pathScreen;
  private StatsScreen statsScreen;
  private PlayerEditScreen playerEditScreen;
  private MessagesScreen messagesScreen;
  private ProdReportScreen prodReportScreen;
  private ReviewScreen reviewScreen;
  private StatRecordsScreen statRecordsScreen;
  private RecordListScreen recordListScreen;
  private ErrorScreen errorScreen;
  private RecordDetailsScreen recordDetailsScreen;
  private CompStatsScreen compStatsScreen;
  private GameSetupScreen gameSetupScreen;
  private JoinGameScreen joinGameScreen;
  private HistoryScreen gameHistoryScreen;

  private GameController currentGame;
  private GameSetup playerSetup;
  private Slot selectedSlot;

  private Persistence persistenceManager;
  private Tutorial experienceWizard;
  private GameOptions gameSettings;
  private PlayerSlots playerSlots;

  /**
   * Initializes the application.
   */
  public EmpireApp() {
    appPlayerKey = "APP_PLAYER";
    historyReturnScreen = null;
    reviewReturnScreen = null;
    statsReturnScreen = null;
    recordReturnScreen = null;
    reportReturnScreen = null;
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
    recordListScreen = null;
    errorScreen = null;
    recordDetailsScreen = null;
    compStatsScreen = null;
    gameSetupScreen = null;
    joinGameScreen = null;
    gameHistoryScreen = null;

    currentGame = null;
    playerSetup = null;
    selectedSlot = null;

    persistenceManager = new DefaultPersistence();
    experienceWizard = null;
    gameSettings = null;
    playerSlots = null;
  }

  /**
   * Loads the player setup from previous session, if present.
   * @return Setup as loaded from persistence.
   */
  private GameSetup readStoredSetup() {
    GameSetup playerSetup;
    playerSetup = Storage.loadSetup();
    return playerSetup;
  }

  /**
   * Initializes the game using the current configuration and starts game play.
   */
  private void startTutorialGame() {
    GameSetup setup;

    String name = getPlayerSetup().getPlayerName();
    InputDialog dialog = new InputDialog("Set Your Player Name", name, false);
    dialog.dispose();
    
    name = dialog.textField.getText().trim();
    // An empty name becomes "New Player" for this game only and is not saved. A non-empty name is
    // stored in the player setup and persisted.
    if (name.length() == 0) {
      name = "New Player";
    } 
    else {
      getPlayerSetup().setPlayerName(name);
      Storage.saveSetup(getPlayerSetup());
    }

    setup = new GameSetup(getSelectedSlot().slotId);
    setup.mode = experienceWizard.type;

    // human player
    setup.players.clear();
    // setup.players was just cleared, so the human always gets id 0.
    PlayerSpec human = new PlayerSpec(setup.players.size(), PlayerType.P_HUMAN, "Human", name, PlayerColor.PRIMARY, Handicap.H_NONE, Handicap.H_NONE);
    human.setOwner(getPlayerKey());
    setup.players.add(human);

    setup.victoryConditions.enabled = false;
    setup.victoryConditions.required = true;

    // fill the remaining slots with no one
    while (setup.players.size() < 6) {
      PlayerSpec computer = new PlayerSpec(setup.players.size(), PlayerType.P_NONE, "None", "No one", PlayerColor.NEUTRAL, Handicap.H_NONE, Handicap.H_NONE);
      setup.players.add(computer);
    }
    RecordBook.register(name, getPlayerSetup());

    // initialize the game controller
    LocalGameController command = new LocalGameController(this, setup, persistenceManager);
    currentGame = command;
    command.setTutorial(experienceWizard);
    experienceWizard.setCommand(command);
    // The wizard is dropped once it is bound to the controller. This keeps launchGame from taking
    // the tutorial path again for the next game.
    experienceWizard = null;

    // apply user settings to view
    Settings settings = Storage.loadSettings();
    currentGame.applySettings(settings);
    // Relies on progressScreen still being set from NEWPROGRESS, as in launchGame.
    progressScreen.setSelection(currentGame.getMap());

    currentGame.redraw();
  }

  /**
   * Persists the player setup settings to disk.
   * @param setup Settings to persist.
   */
  private void storeSetup(GameSetup setup) {
    Storage.saveSetup(setup);
  }

  /**
   * Handles changing the colors and sizes for map symbols, and whether the map is zoomed.
   * @param newRegular New symbol set for regular symbols.
   * @param newConstruction New symbol set for construction symbols.
   * @param newProd New symbol set for production symbols.
   * @param newSize New option indicating symbol size, or SNONE to use previous.
   * @param newZoom New option indicating zoom on the map.
   */
  private void applySymbols(SymbolSet newRegular, SymbolSet newConstruction, SymbolSet newProd, SymbolSize newSize, boolean newZoom) {
    boolean reload = false;
    // Sets are compared by identity. Only screens that are currently alive are null-checked and
    // rebuilt; frontScreen, productionScreen and gameView are used directly, so setupScreens must
    // have run first.
    if (SymbolSet.currentRegular != newRegular) {
      Symbols.setRegular(newRegular);
      frontScreen.updateSymbols();
      if (gameTypeScreen != null) {
        gameTypeScreen.build();
      }
      if (gameHistoryScreen != null) {
        gameHistoryScreen.build();
      }
      if (loadReviewScreen != null) {
        loadReviewScreen.rebuildSymbols();
      }
      if (loadProgressScreen != null) {
        loadProgressScreen.build();
      }
      if (recordListScreen != null) {
        recordListScreen.build();
      }
      if (mapSpecScreen != null) {
        mapSpecScreen.rebuildSymbols();
      }
      if (messagesScreen != null) {
        messagesScreen.refresh();
      }
      if (newReviewScreen != null) {
        newReviewScreen.rebuildSymbols();
      }
      if (progressScreen != null) {
        progressScreen.rebuildSymbols();
      }
      if (reviewScreen != null) {
        reviewScreen.rebuildSymbols();
      }
      if (pathScreen != null) {
        pathScreen.build();
      }
      if (playerEditScreen != null) {
        playerEditScreen.build();
      }
      if (playerSpecScreen != null) {
        playerSpecScreen.rebuildSymbols();
      }
      if (prodReportScreen != null) {
        prodReportScreen.refresh();
      }
      if (statRecordsScreen != null) {
        statRecordsScreen.build();
      }
      if (slotScreen != null) {
        slotScreen.rebuildSymbols();
      }
      if (statsScreen != null) {
        statsScreen.build();
      }
      if (recordDetailsScreen != null) {
        recordDetailsScreen.build();
      }
      if (compStatsScreen != null) {
        compStatsScreen.build();
      }
      if (unitsScreen != null) {
        unitsScreen.build();
      }
      if (errorScreen != null) {
        errorScreen.refresh();
      }
    }
    if (SymbolSet.currentProduction != newProd) {
      Symbols.setProduction(newProd);
      productionScreen.refresh();
    }
    // Construction, size and zoom changes are not rebuilt per screen. They set a flag so the game
    // view reloads at most once.
    if (SymbolSet.currentConstruction != newConstruction) {
      Symbols.setConstruction(newConstruction);
      reload = true;
    }
    // SNONE means keep the current size and never triggers a reload.
    if (SymbolMetrics.size != newSize && newSize != SymbolSize.SNONE) {
      SymbolMetrics.size = newSize;
      reload = true;
    }
    // The zoom flag is only compared here to decide on a reload.
    if (newZoom != gameView.isZoomed()) {
      reload = true;
    }
    if (reload) {
      gameView.reload();
    }
  }

  @Override
  public void cancelTutorial() {
    experienceWizard = null;
  }

  @Override
  public void startTutorial() {
    boolean open;
    int slotIdx;
    Slot slot;

    // must be at least one open slot
    open = false;
    // Takes the first enabled slot and makes it the selected slot. If no slot is enabled,
    // selectedSlot keeps its earlier value and only the notice is shown.
    for (slotIdx = 0; slotIdx < SlotScreen.SLOT_COUNT; slotIdx++) {
      slot = Storage.getSlot(slotIdx);
      if (slot.enabled) {
        open = true;
        selectedSlot = slot;
        break;
      }
    }
    if (open == false) {
      new MessageDialog("No Open Slots", "You must free up a slot to play the tutorial", DialogStyle.NOTICE, 0).dispose();
    } 
    else {
      showScreen(ScreenArea.NEWPROGRESS);
    }
  }

  @Override
  public GameOptions getGameOptions() {
    return gameSettings;
  }

  @Override
  public void closeRecordDetails() {
    // recordReturnScreen is set by showRecordDetails, or to the game view by showHumanRecord.
    recordReturnScreen.show();
    recordReturnScreen = null;
    recordDetailsScreen.requestRefresh();
    recordDetailsScreen = null;
  }

  @Override
  public PlayerSlots getPlayerSlots() {
    return playerSlots;
  }

  @Override
  public void closeGameSetup() {
    gameSetupScreen = null;
    reviewScreen.show();
  }

  @Override
  public void closeJoinGame() {
    joinGameScreen = null;
    reviewScreen.show();
  }

  @Override
  public String getVersion() {
    String rev, ver;

    // "x" is used when the property is missing. "2.0" becomes "2.0 P".
    ver = Display.getInstance().getProperty("AppVersion", "x");
    rev = ver + " P";
    return rev;
  }

  @Override
  public String lookupRecord(String propName) {
    String value;

    value = RecordBook.lookup(propName);
    return value;
  }

  @Override
  public void startGame(LocalGameController com) {

    // create visual engine
    gameView.setBottomPanelOn(false);
    // The controller is set before STARTGAME so showScreen binds it to the view. layout runs only
    // after the view is bound and shown.
    currentGame = com;

    // apply user settings
    Settings settings = Storage.loadSettings();
    currentGame.applySettings(settings);

    // notify to start game
    showScreen(ScreenArea.STARTGAME);
    currentGame.layout();
  }

  @Override
  public void showGameSetup(GameInfo vm, boolean confirm) {
    gameSetupScreen = new GameSetupScreen(this, vm, confirm);
    gameSetupScreen.show();
  }

  @Override
  public void setZoomLevel(ZoomLevel level) {
    Settings settings;

    settings = Storage.loadSettings();
    // Writes only when the level actually changes.
    if (settings.zoomLevel != level) {
      settings.zoomLevel = level;
      Storage.saveSettings(settings);
    }
  }

  @Override
  public void setGameOptions(GameOptions flags, ScreenArea to) {
    Settings settings;

    gameSettings = flags;

    settings = Storage.loadSettings();
    // A null reviewReturnScreen means options were set outside the review screen, so the requested
    // area is shown. When the review was opened from the game view, it is re-shown with the
    // single-only flag on.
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
    // Expects showHelp to have created errorScreen. It is released here whichever return branch
    // ran.
    errorScreen.requestRefresh();
    errorScreen = null;
  }

  @Override
  public void onPhaseChanged(GamePhase phase) {
    // Only the PREGAME phase switches to the game view; the map selection is cleared first.
    if (phase == GamePhase.PREGAME) {
      if (progressScreen != null) {
        progressScreen.setSelection((GameMap) null);
      }
      showScreen(ScreenArea.STARTGAME);
    }
  }

  /**
   * Show a screen for the given area code.
   * @param area Screen name to show.
   */
  @Override
  public void showScreen(ScreenArea area) {
    // Every transient setup and loading screen is released before the target is shown, so at most
    // the newly requested one stays referenced. progressScreen is set only by NEWPROGRESS and
    // cleared here, so callers that use it must run before the next showScreen.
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

    if (area == ScreenArea.SLOT) {
      slotScreen = new SlotScreen(this);
      slotScreen.build();
      slotScreen.show();
    } else if (area == ScreenArea.FRONT) {
      frontScreen.show();
    } else if (area == ScreenArea.GAMETYPE) {
      // GAMETYPE and LOADREVIEW both reload options from storage first. If none are stored, the
      // help/error screen targeted at this area is shown instead.
      gameSettings = Storage.loadGameOptions();
      if (gameSettings == null) {
        showHelp(area);
      } 
      else {
        gameTypeScreen = new GameTypeScreen(this);
        gameTypeScreen.show();
      }
    } else if (area == ScreenArea.MAPSPEC) {
      mapSpecScreen = new MapSpecScreen(this);
      mapSpecScreen.build();
      mapSpecScreen.show();
    } else if (area == ScreenArea.PLAYERSPEC) {
      playerSpecScreen = new PlayerSpecScreen(this);
      playerSpecScreen.build();
      playerSpecScreen.show();
    } else if (area == ScreenArea.NEWREVIEW) {
      newReviewScreen = new NewReviewScreen(this);
      newReviewScreen.build();
      newReviewScreen.show();
    } else if (area == ScreenArea.LOADREVIEW) {
      gameSettings = Storage.loadGameOptions();
      if (gameSettings == null) {
        showHelp(area);
      } 
      else {
        loadReviewScreen = new LoadReviewScreen(this);
        loadReviewScreen.build();
        loadReviewScreen.show();
      }
    } else if (area == ScreenArea.NEWPROGRESS) {
      progressScreen = new ProgressScreen(this);
      progressScreen.build();
      progressScreen.show();
      progressScreen.refresh();
    } else if (area == ScreenArea.LOADPROGRESS) {
      loadProgressScreen = new LoadProgressScreen(this);
      loadProgressScreen.init(this, selectedSlot, persistenceManager);
      loadProgressScreen.show();
    } else if (area == ScreenArea.STARTGAME) {
      gameView.setGame(currentGame);
      gameView.show();
    } else if (area == ScreenArea.BACKTOGAME) {
      gameView.show();
    }
  }

  @Override
  public void showStatRecords(AppScreen returnScreen) {
    statsReturnScreen = returnScreen;

    Pair<Vector<HumanRecord>, Vector<AiRecord>> records = Storage.loadRecords();
    statRecordsScreen = new StatRecordsScreen(this);
    statRecordsScreen.setRecords(records);
    statRecordsScreen.show();
  }

  @Override
  public void showHistory(AppScreen returnScreen, HelpTopic help) {
    historyReturnScreen = returnScreen;
    gameHistoryScreen = new HistoryScreen(this);
    gameHistoryScreen.setTopic(help);
    gameHistoryScreen.show();
  }

  @Override
  public void showRecordDetails(AppScreen returnScreen, String name, boolean human) {
    recordReturnScreen = returnScreen;
    recordDetailsScreen = new RecordDetailsScreen(this);
    if (human) {
      HumanRecord data = Storage.loadHumanRecord(name);
      recordDetailsScreen.setRecord(data);
    } 
    else {
      AiRecord data = Storage.loadAiRecord(name);
      recordDetailsScreen.setRecord(data);
    }
    showFormAnimated(ScreenArea.REC_DETAILS);
  }

  @Override
  public void showReview(AppScreen returnScreen, boolean singleOnly) {
    reviewReturnScreen = returnScreen;

    Settings settings = Storage.loadSettings();
    reviewScreen = new ReviewScreen(this);
    reviewScreen.setSettings(settings, singleOnly);
    reviewScreen.show();
  }

  @Override
  public void showHumanRecord(HumanRecord data) {
    recordReturnScreen = gameView;
    recordDetailsScreen = new RecordDetailsScreen(this);
    recordDetailsScreen.setRecord(data);
    showFormAnimated(ScreenArea.REC_DETAILS);
  }

  @Override
  public void setSelectedSlot(Slot slot) {
    selectedSlot = slot;
  }

  public void init(Object context) {
    // Any failure is printed and swallowed. Steps after the failing one do not run, so errorLogger
    // or playerSlots can stay null.
    try {
      theme = UIManager.initFirstTheme("/theme");
      UIManager.getInstance().setThemeProps(theme.getTheme(theme.getThemeResourceNames()[0]));

      aj.B(false);

      ResourceSetup.init();
      SessionSetup.init();

      errorLogger = new ErrorLogger();
      Display.getInstance().addEdtErrorHandler(errorLogger);

      playerSlots = new PlayerSlots(6);
    } 
    catch (Throwable t) {
      t.printStackTrace();
    }
  }

  @Override
  public void setProgress(String message, int curr, int total, boolean showDetails) {
    progressScreen.setProgress(message, curr, total, showDetails);
  }

  @Override
  public void logError(String message, Throwable thr) {
    ErrorLogger.log(message, thr);
  }

  @Override
  public void showCompStats(Vector<String> comp) {
    compStatsScreen = new CompStatsScreen(this);
    compStatsScreen.setNames(comp);
    // Comp stats return to the game view, via backToGame, which releases this screen.
    historyReturnScreen = gameView;
    showFormAnimated(ScreenArea.COMP_STATS);
  }

  @Override
  public void clearRecords(boolean human) {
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
      MessageDialog confirm = new MessageDialog(title, message, DialogStyle.CONFIRM, 1);
      confirm.dispose();
      result = confirm.value;
      // 0 is Yes and 1 is No. Any other result leaves the records alone.
      switch (result) {
        case 0:
          // Yes
          Storage.clearRecords(human);
          Pair<Vector<HumanRecord>, Vector<AiRecord>> records = Storage.loadRecords();
          statRecordsScreen.setRecords(records);
          break;
        case 1:
          // No
          break;
      }
    }
  }

  @Override
  public void editPlayer(boolean openOrList, int playerId, PlayerColor team) {
    // true opens the editor for the player. false releases the editor and returns to
    // playerSpecScreen with the chosen player, so that screen must still be alive.
    if (openOrList) {
      playerEditScreen = new PlayerEditScreen(this);
      playerEditScreen.setPlayer(playerId, team);
      playerEditScreen.show();
    } 
    else {
      playerEditScreen.requestRefresh();
      playerEditScreen = null;
      playerSpecScreen.setPlayer(playerId, team);
      playerSpecScreen.show();
    }
  }

  @Override
  public void onDataPrepared(boolean complete, boolean cancelled) {
    String label;

    if (cancelled) {
      return;
    }
    if (progressScreen != null) {
      // An incomplete result is held at 99 of 100, so the bar never shows full until data is
      // complete. A cancelled run leaves the progress display untouched.
      if (complete) {
        label = "Game Data Prepared!";
        progressScreen.setProgress(label, 100, 100, false);
      } else {
        label = "Preparing Game Data";
        progressScreen.setProgress(label, 99, 100, false);
      }
    }
  }

  @Override
  public boolean gameUsesSymbols(SymbolSet confirmRegular) {
    boolean updated;

    updated = gameView.usesSymbols(confirmRegular);
    return updated;
  }

  @Override
  public String getPlayerKey() {
    return appPlayerKey;
  }

  @Override
  public void showJoinGame(GameInfo vm, boolean confirm) {
    joinGameScreen = new JoinGameScreen(this, vm, confirm);
    joinGameScreen.show();
  }

  @Override
  public void closePanel(ScreenArea area) {
    if (area == ScreenArea.UNITS) {
      unitsScreen.requestRefresh();
      unitsScreen = null;
    }
    if (area == ScreenArea.PATH) {
      pathScreen.requestRefresh();
      pathScreen = null;
    }
    if (area == ScreenArea.STATS) {
      statsScreen.requestRefresh();
      statsScreen = null;
    }
    if (area == ScreenArea.PRODREPORT) {
      prodReportScreen.requestRefresh();
      prodReportScreen = null;
    }
  }

  @Override
  public void selectSet(String setName) {
    // With no return screen, closeHistory releases the history screen without showing another.
    historyReturnScreen = null;
    currentGame.loadSet(setName);
  }

  @Override
  public boolean productionUsesSymbols(SymbolSet confirmProd) {
    boolean updated;

    updated = productionScreen.usesSymbols(confirmProd);
    return updated;
  }

  @Override
  public GameSetup getPlayerSetup() {
    return playerSetup;
  }

  @Override
  public void showFormAnimated(ScreenArea area) {
    if (area == ScreenArea.PROD) {
      productionScreen.show();
    }
    if (area == ScreenArea.UNITS) {
      unitsScreen.show();
    }
    if (area == ScreenArea.PATH) {
      pathScreen.show();
    }
    if (area == ScreenArea.STATS) {
      statsScreen.show();
    }
    if (area == ScreenArea.MESSAGES) {
      messagesScreen = new MessagesScreen(this);
      messagesScreen.build();
      messagesScreen.show();
    }
    if (area == ScreenArea.REC_DETAILS) {
      recordDetailsScreen.show();
    }
    if (area == ScreenArea.COMP_STATS) {
      compStatsScreen.show();
    }
    if (area == ScreenArea.PRODREPORT) {
      prodReportScreen = new ProdReportScreen(this, currentGame, getMapDisplay());
      prodReportScreen.show();
    }
  }

  @Override
  public boolean frontUsesSymbols(SymbolSet confirmProd) {
    boolean updated;

    updated = frontScreen.usesSymbols(confirmProd);
    return updated;
  }

  @Override
  public DetailScreen createDetailScreen(ScreenArea area) {
    DetailScreen win;

    if (area == ScreenArea.UNITS) {
      unitsScreen = new UnitsScreen(this);
      win = unitsScreen;
    } else {
      // PROD returns the shared production screen built in setupScreens. Areas other than UNITS
      // and PROD get null.
      win = area == ScreenArea.PROD ? productionScreen : null;
    }
    return win;
  }

  public void start() {
    // previousForm is null on first launch and set only by stop(), so the full startup path runs
    // once and later resumes just re-show the saved form.
    if (previousForm != null) {

      // if app was bumped to the background, return to previous form
      previousForm.show();
    } 
    else {

      // start app fresh rather than from a suspended background state
      ErrorLogger.install();
      LogOutput callback = null;
      Log.setOutput(callback);
      Log.write("Logging for " + getPlayerKey());
      Log.write("Platform: " + Display.getInstance().getPlatformName());

      // initialize app screens
      startupScreen = new StartupScreen(this, this);
      startupScreen.show();
      startupScreen.startLoading();
    }
  }

  @Override
  public PathView createPathView(ScreenArea area) {
    PathView win = null;

    // Only PATH creates a view; any other area returns null.
    if (area == ScreenArea.PATH) {
      pathScreen = new PathScreen(this);
      win = pathScreen;
    }
    return win;
  }

  public void stop() {
    // Remembers the form to restore in start(). A dialog cannot be the resume target, so it is
    // disposed and the form beneath it is recorded instead.
    previousForm = Display.getInstance().getCurrent();
    if (previousForm instanceof Dialog) {
      ((Dialog) previousForm).dispose();
      previousForm = Display.getInstance().getCurrent();
    }
  }

  public void destroy() {
  }

  @Override
  public void showHelp(ScreenArea area) {
    errorScreen = new ErrorScreen(this, this);
    errorScreen.setTarget(area);
    errorScreen.show();
  }

  @Override
  public GameHost getGameHost() {
    return this;
  }

  @Override
  public void setupScreens() {
    Settings settings;

    settings = Storage.loadSettings();
    // SNONE in stored settings means no choice was saved, so the default set is used.
    if (settings.constructionSymbols == SymbolSet.SNONE) {
      SymbolSet.useDefaultConstruction(true);
    } 
    else {
      Symbols.setConstruction(settings.constructionSymbols);
    }
    if (settings.regularSymbols == SymbolSet.SNONE) {
      SymbolSet.useDefaultRegular(true);
    } 
    else {
      Symbols.setRegular(settings.regularSymbols);
    }
    if (settings.productionSymbols == SymbolSet.SNONE) {
      SymbolSet.useDefaultProduction(true);
    } 
    else {
      Symbols.setProduction(settings.productionSymbols);
    }
    // SNONE leaves the current symbol size in place.
    if (settings.symbolSize != SymbolSize.SNONE) {
      SymbolMetrics.size = settings.symbolSize;
    }

    frontScreen = new FrontScreen(this);

    gameView = new GameScreen(this);

    // Production
    productionScreen = new ProductionScreen(this, settings.panelStyle, settings.onlyEnemyTurns);
    productionScreen.refreshEnabled = true;
  }

  @Override
  public void exitGame() {
    endGame();
  }

  @Override
  public void endGame() {
    // A failure during game cleanup is only printed, so the view is still unbound from the map,
    // pools are cleared and the front screen is shown.
    try {
      // cleanup for current game
      if (currentGame != null) {
        currentGame.animate();
      }
    } 
    catch (Throwable t) {
      t.printStackTrace();
    }

    if (progressScreen != null) {
      progressScreen.setSelection((GameMap) null);
    }
    // Cleared before Pools.clear so nothing in this class keeps the finished game.
    currentGame = null;

    // clear any pooled resources
    Pools.clear();

    // return to front screen
    showScreen(ScreenArea.FRONT);
  }

  @Override
  public MapDisplay getMapDisplay() {
    return gameView;
  }

  @Override
  public void backToGame() {
    if (recordDetailsScreen != null) {
      recordDetailsScreen.requestRefresh();
      recordDetailsScreen = null;
    }
    if (compStatsScreen != null) {
      compStatsScreen.requestRefresh();
      compStatsScreen = null;
    }
    showScreen(ScreenArea.BACKTOGAME);
  }

  @Override
  public StatsPanel createStatsPanel() {
    statsScreen = new StatsScreen(this);
    return statsScreen;
  }

  @Override
  public Slot getSelectedSlot() {
    return selectedSlot;
  }

  @Override
  public void launchGame() {
    // experienceWizard is non-null only between askExperience and either startTutorialGame or
    // cancelTutorial. That lifetime decides whether this launch is a tutorial.
    if (experienceWizard != null) {
      // multi-step wizard starts a tutorial
      gameView.setBottomPanelOn(true);
      startTutorialGame();
    } 
    else {
      // register the player, create the game controller and start game
      gameView.setBottomPanelOn(false);
      RecordBook.register(getPlayerSetup().getHumanPlayer().getName(), getPlayerSetup());
      currentGame = new LocalGameController(this, getPlayerSetup(), persistenceManager);

      // apply user settings
      Settings settings = Storage.loadSettings();
      currentGame.applySettings(settings);
      // progressScreen is non-null only while the NEWPROGRESS screen is the latest one shown, so
      // launchGame must run before any other showScreen call.
      progressScreen.setSelection(currentGame.getMap());

      currentGame.redraw();
    }
  }

  @Override
  public void closeHistory() {
    // historyReturnScreen can be null after selectSet. The history screen is released either way.
    if (historyReturnScreen != null) {
      historyReturnScreen.show();
    }
    historyReturnScreen = null;
    gameHistoryScreen.requestRefresh();
    gameHistoryScreen = null;
  }

  @Override
  public void closeReview() {
    // A null result skips saving and applying. The return screen is still shown and the review
    // screen released.
    Settings settings = reviewScreen.collectSettings();
    if (settings != null) {
      // Order: persist, apply to any running game, apply app-wide, then update symbols.
      // applySymbols compares against the current sets, so it must see the new settings.
      Storage.saveSettings(settings);
      if (currentGame != null) {
        currentGame.applySettings(settings);
      }
      SettingsService.apply(settings);
      applySymbols(settings.regularSymbols, settings.constructionSymbols, settings.productionSymbols, settings.symbolSize,
          settings.zoomed);
    }
    reviewReturnScreen.show();
    reviewReturnScreen = null;
    reviewScreen.requestRefresh();
    reviewScreen = null;
  }

  @Override
  public void closeStatRecords() {
    // statsReturnScreen is set only by showStatRecords, which must have run first.
    statsReturnScreen.show();
    statsReturnScreen = null;
    statRecordsScreen.requestRefresh();
    statRecordsScreen = null;
  }

  @Override
  public void savePlayerSettings() {
    // Only the player settings are copied into the stored setup, so any stored game settings are
    // kept. If nothing is stored yet, a fresh GameSetup(0) is the base.
    GameSetup setup = readStoredSetup();
    if (setup == null) {
      setup = new GameSetup(0);
    }
    GameSetup.copyPlayerSettings(playerSetup, setup);
    storeSetup(setup);
  }

  @Override
  public void saveGameSettings() {
    // Mirrors savePlayerSettings, but copies only the game settings onto what is stored.
    GameSetup setup = readStoredSetup();
    if (setup == null) {
      setup = new GameSetup(0);
    }
    GameSetup.copyGameSettings(playerSetup, setup);
    storeSetup(setup);
  }

  @Override
  public AppScreen getGameScreen() {
    return gameView;
  }

  @Override
  public void closeRecordList() {
    // Expects reportReturnScreen and recordListScreen to be set before closing.
    reportReturnScreen.show();
    reportReturnScreen = null;
    recordListScreen.requestRefresh();
    recordListScreen = null;
  }

  @Override
  public void flushPersistence() {
    persistenceManager.flush();
  }

  @Override
  public void loadPlayerSetup() {
    playerSetup = readStoredSetup();
    // With no stored setup, defaults for slot 0 are used so getPlayerSetup never returns null
    // after this call.
    if (playerSetup == null) {
      // initialize defaults for default player
      playerSetup = new GameSetup(0);
    }
  }

  @Override
  public void showFront() {
    FrontService.prepare();
    frontScreen.show();
  }

  @Override
  public void askExperience() {
    MessageDialog experience;
    int result;

    experience = new MessageDialog("What is your experience?",
        "With its origins from the 1970's, you may have seen this game before. Are you a novice or veteran player of Empire Deluxe?",
        DialogIcons.QUESTION, 2);
    experience.dispose();

    result = experience.value;
    // 0 starts the novice tutorial and 1 the veteran one. Any other result leaves experienceWizard
    // unchanged, so launchGame takes the normal path.
    switch (result) {
      case 0:
        // Novice
        experienceWizard = new NoviceTutorial(this);
        experienceWizard.start();
        break;
      case 1:
        // Veteran
        experienceWizard = new VeteranTutorial(this);
        experienceWizard.start();
        break;
    }
  }
}
