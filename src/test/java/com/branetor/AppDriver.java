/*
 * Test helpers that start the program in the same process and drive it through its screens as a
 * user would, pressing components found by their shown text or their index. Almost everything
 * rests on waitUntil: a helper acts, then polls a condition whose lambda may itself press buttons,
 * so the action repeats on each poll until the screen moves on. Storage comes from the cn1.storage
 * system property, set before each launch. Private fields of OrderPanel, TurnController and
 * GameSession are read by reflection.
 */
package com.branetor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branetor.EDMEApp.EmpireApp;
import com.branetor.app.screen.GameScreen;
import com.branetor.app.screen.MainMenuForm;
import com.branetor.app.screen.OptionsScreen;
import com.branetor.b.a.describe.FlagSetting;
import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.queue.GameSession;
import com.branetor.b.b.b.save.Unit;
import com.branetor.commandpanel.CommandButton;
import com.branetor.game.model.City;
import com.branetor.game.model.EmpireGame;
import com.branetor.game.model.MapGrid;
import com.branetor.game.model.UnitType;
import com.branetor.game.movement.Point;
import com.branetor.game.session.TurnController;
import com.branetor.game.ui2.OrderPanel;
import com.branetor.game.ui2.ProgressBarComponent;
import com.branetor.game.setup.Handicap;
import com.branetor.savedata.SaveSlot;
import com.branetor.savedata.SaveStore;
import com.codename1.impl.Host;
import com.codename1.k.ai;
import com.codename1.k.d_2;
import com.codename1.k.g_2;
import com.codename1.k.i_2;
import com.codename1.ui.Dialog;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Drives the program in-process on the framework stand-in, through its screens. */
public final class AppDriver {
	private AppDriver() {
	}

	/**
	 * Polls every 50 ms for up to 60 seconds, then asserts on one more call of done, so a
	 * condition met at the last moment still passes. Because done runs many times, it must cope
	 * with repeated calls.
	 */
	public static void waitUntil(String what, BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(done.getAsBoolean(), what);
	}

	/** A component of the current form or dialog shows exactly this text. */
	public static boolean showing(String text) {
		return Host.list().stream().anyMatch(row -> row.contains("\"" + text + "\""));
	}

	/** "#index" of the n-th (from 0) shown component of that type, for Host.press/set/type. */
	public static String nth(Class<?> type, int n) {
		// n counts down once per match, and the index in the full component list is returned when
		// it reaches zero: n = 1 gives the second match. Fewer matches throw.
		List<i_2> all = Host.components();
		for (int i = 0; i < all.size(); i++)
			if (type.isInstance(all.get(i)) && n-- == 0)
				return "#" + i;
		throw new IllegalArgumentException("No " + type.getSimpleName());
	}

	/**
	 * Presses the order panel's buttons for these commands in turn, each found as the panel finds
	 * it, once shown and the game takes orders; found and tapped in one go on the UI thread, as the
	 * panel's layout changes.
	 */
	public static void pressOrder(GameScreen screen, CommandButton... commands) throws Exception {
		// The map is private to OrderPanel and is read by reflection; each command's button is
		// looked up once, before its wait starts.
		Map<?, ?> buttons = (Map<?, ?>) field(OrderPanel.class, "buttonsByCommand").get(screen.bottomPanel);
		for (CommandButton command : commands) {
			i_2 button = (i_2) buttons.get(command);
			// A one-element array lets the lambdas set the flag; once it is true it stays true and
			// ends the wait.
			boolean[] pressed = { false };
			waitUntil(command + " on the order panel", () -> {
				// After the press no further UI work is queued, so a later poll never taps twice.
				if (!pressed[0])
					Host.run(() -> {
						// once it takes presses; set before the tap, as a dialog the tap opens returns here
						pressed[0] = Host.components().contains(button) && !screen.isDirty();
						if (pressed[0])
							Host.tap(button.getAbsoluteX() + button.P() / 2, button.getAbsoluteY() + button.Q() / 2);
					});
				return pressed[0];
			});
		}
	}

	/** The map's terrain as the player knows it, square by square. */
	public static String knownTerrain(GameState model) {
		// Goes column by column, with x as the outer loop: a 2 x 2 map gives (0,0), (0,1), (1,0),
		// (1,1) in that order.
		StringBuilder terrain = new StringBuilder();
		for (int x = 0; x < model.map.width; x++)
			for (int y = 0; y < model.map.height; y++)
				terrain.append(model.map.cellAt(new Point(x, y)).terrain.code);
		return terrain.toString();
	}

	/** Reads each tutorial page with Got It until the one showing that text. */
	public static void readPagesUntil(String text) throws Exception {
		waitUntil(text, () -> {
			// The press happens inside the poll, so each page is dismissed as it appears until the
			// wanted one shows.
			if (showing("Got It") && !showing(text))
				Host.press("Got It");
			return showing(text);
		});
	}

	/**
	 * Taps that square of the map, placed as the map shows it when the tap lands; where it lies
	 * outside the view, the map is first dragged just far enough to show it.
	 */
	public static void tapSquare(GameScreen screen, Point square) {
		Host.run(() -> {
			int pixels = screen.viewState.zoom.pixels;
			int x = screen.mapView.getAbsoluteX() + screen.mapView.P() / 2, y = screen.mapView.getAbsoluteY() + screen.mapView.Q() / 2;
			// Both drag distances come from where the square lies relative to the view's first
			// square, cursorX and cursorY.
			int dragX = intoView(square.x - screen.viewState.cursorX, screen.mapView.P() / pixels, pixels);
			int dragY = intoView(square.y - screen.viewState.cursorY, screen.mapView.Q() / pixels, pixels);
			// Drags from the map's middle by minus each shift; when both shifts are 0 no drag is
			// made.
			if (dragX != 0 || dragY != 0)
				Host.drag(x, y, x - dragX, y - dragY);
			// The tap position is worked out after the drag by reading cursorX and cursorY again,
			// and it aims at the middle of the square's pixels.
			Host.tap(screen.mapView.getAbsoluteX() + (square.x - screen.viewState.cursorX) * pixels + pixels / 2,
					screen.mapView.getAbsoluteY() + (square.y - screen.viewState.cursorY) * pixels + pixels / 2);
		});
	}

	/** The drag, in pixels, that brings a square this many squares on from the view's first into a view this many squares wide. */
	private static int intoView(int offset, int squares, int pixels) {
		// A square before the view shifts by its own negative offset, and one past the last
		// visible square shifts by how far past it lies; all others give 0. Half a square is then
		// added in the shift's direction. With 10 squares of 32 pixels: offset 12 gives shift 3
		// and 3 * 32 + 16 = 112, offset -2 gives -64 - 16 = -80, and offset 5 gives 0.
		int shift = offset < 0 ? offset : Math.max(0, offset - squares + 1);
		return shift * pixels + Integer.signum(shift) * pixels / 2;
	}

	/** Starts the program with its storage in that folder and waits for the front screen. */
	public static EmpireApp launch(Path storage) throws Exception {
		System.setProperty("cn1.storage", storage.toString());
		EmpireApp app = (EmpireApp) Host.launch("com.branetor.EDMEApp.EmpireApp");
		// Waits for both the MainMenuForm and a shown Start, so the front screen is ready for
		// presses.
		waitUntil("front screen", () -> Host.current() instanceof MainMenuForm && showing("Start"));
		return app;
	}

	/** From the front screen, Options' C-Panel: Load Full Set, saved; back on the front screen. */
	public static void loadFullPanel(Path storage) throws Exception {
		launch(storage);
		Host.press("Options");
		waitUntil("options", () -> Host.current() instanceof OptionsScreen);
		Host.press("C-Panel");
		Host.press("Load Full Set");
		Host.press("General");
		Host.press("Save Options");
		waitUntil("front screen", () -> Host.current() instanceof MainMenuForm);
	}

	/** The full command panel's Game Opts, Resign, and that answer. */
	public static void resign(GameScreen screen, String answer) throws Exception {
		// RESIGN is pressed only after GAME, each once its button shows.
		pressOrder(screen, CommandButton.GAME, CommandButton.RESIGN);
		waitUntil("resign dialog", () -> showing(answer));
		Host.press(answer);
	}

	/** Launches with the swipe test passed, then from the front screen to Slot #1's game types. */
	private static EmpireApp toGameTypes(Path storage) throws Exception {
		System.setProperty("cn1.storage", storage.toString());
		// Saved before launch, so the started program already finds FlagSetting(false) stored.
		SaveStore.saveSwipe(new FlagSetting(false));
		EmpireApp app = launch(storage);
		Host.press("Start");
		// The slots screen is recognised by one row's exact text, separators included.
		waitUntil("slots", () -> showing("Slot #1||New Game|"));
		Host.press("Slot #1");
		waitUntil("game types", () -> showing("Basic Game"));
		return app;
	}

	/** From the front screen to a Basic game's first turn: the "Ready To Start" prompt answered. */
	public static GameScreen startBasicGame(Path storage) throws Exception {
		return startBasicGame(storage, null);
	}

	/**
	 * The same, with this name typed at the player name prompt (null: "New Player"). A new world
	 * may start the player on a city with sea all round, which no army built there can leave, so
	 * its turns race by: then a new game is started instead.
	 */
	public static GameScreen startBasicGame(Path storage, String name) throws Exception {
		GameScreen screen;
		// Each attempt starts again from launch, with no count of attempts; only the timeouts
		// inside can end a run of bad worlds.
		do {
			EmpireApp app = toGameTypes(storage);
			Host.press("Basic Game");
			waitUntil("name prompt", () -> showing("Set Name"));
			// The name goes into the first ai component; with null nothing is typed.
			if (name != null)
				Host.type(nth(ai.class, 0), name);
			Host.press("Set Name");
			screen = play(app, null, null);
		} while (!landBesideTheFirstCity(screen));
		return screen;
	}

	/** Some square beside the player's city is one an army can enter; else open prompts are answered. */
	private static boolean landBesideTheFirstCity(GameScreen screen) throws Exception {
		GameState model = ((TurnController) screen.gameController).gameModel;
		// Uses the army's rules to test each neighbour of the first city in the player's model.
		boolean land = model.map.neighbors(model.cities.get(0).getPosition()).stream()
				.anyMatch(square -> UnitType.ARMY.stats.canEnter(model.map.cellAt(square).terrain));
		// Before it returns false, any open dialogs are answered.
		if (!land)
			answerPromptsLater();
		return land;
	}

	/**
	 * From the front screen to the first turn of a Standard game on a 20 x 20 map of land, with this
	 * combat handicap for the human and this production handicap for the computer, Player #2.
	 */
	public static GameScreen startLandGame(Path storage, Handicap combat, Handicap computerProduction) throws Exception {
		EmpireApp app = toGameTypes(storage);
		Host.press("Standard Game");
		waitUntil("name prompt", () -> showing("Set Name"));
		Host.press("Set Name");
		waitUntil("map", () -> showing("( ) Map Size"));
		Host.press("Map Size");
		// The first two ProgressBarComponents on the map page are both set to 20.
		Host.set(nth(ProgressBarComponent.class, 0), "20");
		Host.set(nth(ProgressBarComponent.class, 1), "20");
		Host.press("Attributes");
		Host.set("Set Sea %", "true");
		// After Set Sea % is turned on, the first ProgressBarComponent on that page is set to 0.
		Host.set(nth(ProgressBarComponent.class, 0), "0");
		Host.press("Ready");
		Host.press("Continue");
		return play(app, combat, computerProduction);
	}

	/** The players' screen with these handicaps (null: none), the review, the game's "Ready To Start". */
	public static GameScreen play(EmpireApp app, Handicap combat, Handicap computerProduction) throws Exception {
		waitUntil("players", () -> showing("Continue"));
		// Each handicap is set as its ordinal, in text, on its player's page, using the g_2
		// component at index 1 or 2; a null handicap leaves that page unopened.
		if (combat != null) {
			Host.press("( ) # 1");
			Host.set(nth(g_2.class, 1), Integer.toString(combat.ordinal()));
			Host.press("Ready");
		}
		if (computerProduction != null) {
			Host.press("( ) # 2");
			Host.set(nth(g_2.class, 2), Integer.toString(computerProduction.ordinal()));
			Host.press("Ready");
		}
		Host.press("Continue");
		waitUntil("review", () -> showing("Play Game"));
		Host.press("Play Game");
		waitUntil("game screen", () -> showing("Ready To Start"));
		Host.press("OK");
		// The GameScreen is taken from the app's getPlayerStats.
		return (GameScreen) app.getPlayerStats();
	}

	/**
	 * From the front screen, Game type Tutorial with the experience question answered ("Novice" or
	 * "Veteran"), each opening page read, to the tutorial game's "Ready To Start" answered.
	 */
	public static GameScreen startTutorial(Path storage, String experience) throws Exception {
		EmpireApp app = toGameTypes(storage);
		Host.press("Tutorial");
		waitUntil("experience question", () -> showing(experience));
		Host.press(experience);
		// Tutorial pages are dismissed with Got It inside the poll until the name prompt shows.
		waitUntil("name prompt", () -> {
			if (showing("Got It"))
				Host.press("Got It");
			return showing("Set Name");
		});
		Host.press("Set Name");
		waitUntil("tutorial game", () -> showing("Ready To Start"));
		Host.press("OK");
		return (GameScreen) app.getPlayerStats();
	}

	/** Answers the production prompt with an army for the only city. */
	public static void produceArmy(GameScreen screen) throws Exception {
		waitUntil("production prompt", () -> showing("Review Now"));
		Host.press("Review Now");
		waitUntil("production screen", () -> showing("Army"));
		Host.press("Army");
		Host.press("Set Production And Close");
		// Ends only once that same screen object is current again.
		waitUntil("back on the map", () -> Host.current() == screen);
	}

	/** Presses Continue, then plays on at each turn's end until done. */
	public static void continueUntil(GameScreen screen, String what, BooleanSupplier done) throws Exception {
		pressOrder(screen, CommandButton.CONT);
		waitUntil(what, () -> {
			// Each turn's Play On! dialog is answered within the poll, and done is checked after
			// that press.
			if (showing("Play On!"))
				Host.press("Play On!");
			return done.getAsBoolean();
		});
	}

	/** Ends turns until the city's next army is built and selected. */
	public static Unit armyBuilt(GameScreen screen) throws Exception {
		TurnController game = (TurnController) screen.gameController;
		// Any selected unit ends the wait, not only a newly built army.
		continueUntil(screen, "army built", () -> game.getSelectedUnit() != null);
		return game.getSelectedUnit();
	}

	/** Answers open prompts with "Review Later" or "Wait" until none is open. */
	public static void answerPromptsLater() throws Exception {
		// A dialog showing neither label is never pressed and holds the wait until the timeout.
		waitUntil("prompts answered", () -> {
			for (String later : new String[] { "Review Later", "Wait" })
				if (Host.current() instanceof Dialog && showing(later))
					Host.press(later);
			return !(Host.current() instanceof Dialog);
		});
	}

	/**
	 * Orders the army onto the neutral city nearest to it and plays on, other units sentried, until
	 * the city is taken: its production prompt shows. Returns the city's square.
	 */
	public static Point takeNearestNeutralCity(GameScreen screen, Unit army) throws Exception {
		TurnController game = (TurnController) screen.gameController;
		Point city = nearestNeutralCity(game, army.getPosition());
		tapSquare(screen, city);
		String prompt = "Do you wish to set this city's production?";
		// Uses its own 60-second deadline and loop instead of waitUntil, since each pass picks one
		// of several actions from the current state.
		long end = System.currentTimeMillis() + 60000;
		// Holds the city count at the last Continue; -1 lets the first Continue through, and no
		// second one is pressed until cityCount changes.
		int continued = -1;
		while (!showing(prompt)) {
			assertTrue(System.currentTimeMillis() < end, "the city taken");
			Unit selected = game.getSelectedUnit();
			// A dialog takes priority; one without Play On! is left for a later pass.
			if (Host.current() instanceof Dialog) {
				if (showing("Play On!"))
					Host.press("Play On!");
			} else if (game.gameModel.dirty && selected != null && selected != army) {
				// Any unit other than the army that is selected while the model is dirty gets
				// Sentry.
				pressOrder(screen, CommandButton.SENTRY);
			} else if (game.gameModel.dirty && selected == army && army.removeColCount == 0 && continued != game.gameModel.cityCount) {
				continued = game.gameModel.cityCount; // its moves spent next to the city: on to the next turn
				pressOrder(screen, CommandButton.CONT);
			}
			Thread.sleep(50);
		}
		return city;
	}

	/** The game's own state behind the session, which the player's fog hides. */
	public static EmpireGame engine(TurnController game) throws Exception {
		// Two reflective reads: TurnController's private engine, then the engine field declared in
		// GameSession on that object.
		return (EmpireGame) field(GameSession.class, "engine").get(field(TurnController.class, "engine").get(game));
	}

	/** The neutral city nearest to that square on the game's own map. */
	private static Point nearestNeutralCity(TurnController game, Point from) throws Exception {
		MapGrid map = engine(game).getMap();
		Point nearest = null;
		// Treats a City with ordinal -1 as neutral and scans every square. A tie keeps the first
		// found, since only a strictly smaller distance replaces it; with no such city the result
		// is null.
		for (int x = 0; x < map.width; x++)
			for (int y = 0; y < map.height; y++)
				if (map.cells[x][y].getUnit() instanceof City && map.cells[x][y].getUnit().ordinal == -1 && (nearest == null
						|| map.distance(from.x, from.y, x, y) < map.distance(from.x, from.y, nearest.x, nearest.y)))
					nearest = new Point(x, y);
		return nearest;
	}

	private static Field field(Class<?> type, String name) throws Exception {
		// getDeclaredField finds only fields declared in that exact class, not inherited ones, so
		// the class passed must be the declaring one.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/**
	 * Answers each dialog with its first button until "Game Has Ended", then waits for the final
	 * save (Slot #1 kept as a completed game); returns what the dialogs showed.
	 */
	public static String playedToTheEnd() throws Exception {
		StringBuilder shown = new StringBuilder();
		boolean[] ended = { false };
		// Each dialog's listing is appended before its first d_2 is pressed, so the text of the
		// ending dialog is included; dialogs after it are left alone.
		waitUntil("the game ended", () -> {
			if (!ended[0] && Host.current() instanceof Dialog) {
				ended[0] = showing("Game Has Ended");
				shown.append(Host.list());
				Host.press(nth(d_2.class, 0));
			}
			return ended[0];
		});
		// Polls SaveStore until slot 0 exists with fullScreen set.
		waitUntil("the final save", () -> {
			SaveSlot slot = SaveStore.getSlot(0); // Slot #1
			return slot != null && slot.fullScreen;
		});
		return shown.toString();
	}

	/** The order panel's More, Save / Exit answered with Save & Exit: the game saved, the front screen. */
	public static void saveAndExit(GameScreen screen) throws Exception {
		// ORDQ is pressed first, and SAVEEXIT only once its own button shows.
		pressOrder(screen, CommandButton.ORDQ, CommandButton.SAVEEXIT); // More, Save / Exit
		waitUntil("save / exit dialog", () -> showing("Save & Exit"));
		Host.press("Save & Exit");
		waitUntil("front screen", () -> Host.current() instanceof MainMenuForm && showing("Start"));
	}
}
