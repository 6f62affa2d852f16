/*
 * Drives a whole GameSession through the calls a client makes, with no UI. Client marks the human
 * ready, starts the game and polls getEventsSince with the last sequence it has seen. From those
 * events it keeps the newest state and turn start, which moveTo and the tests read. The save and
 * load helpers share save slot 1 and read their files from the directory named by the cn1.storage
 * property. A test must therefore set that property before it saves. It must also save before load
 * is called, and load reads back whatever the last save wrote.
 */
package com.branetor.b.b.b.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branetor.b.b.b.event.CombatEvent;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.GameStateEvent;
import com.branetor.b.b.b.event.StartTurnEvent;
import com.branetor.b.b.b.order.Order;
import com.branetor.b.b.b.order.OrderType;
import com.branetor.b.b.b.stats.GameOptions;
import com.branetor.game.model.UnitType;
import com.branetor.game.movement.MoveError;
import com.branetor.game.movement.MoveResult;
import com.branetor.game.movement.MoveStatus;
import com.branetor.game.setup.GameMode;
import com.branetor.game.setup.GameSetup;
import com.branetor.game.setup.PlayerType;
import com.branetor.game.session.PrepListener;
import com.branetor.game.session.PrepProgress;
import com.branetor.game.session.SaveKind;
import com.branetor.game.session.SaveListener;
import com.branetor.game.threads.ThreadPool;
import com.branetor.model.listener.DefaultRuleLoader;
import com.branetor.model.record.Record;
import com.branetor.model.request.NamedFlag;
import com.branetor.model.request.TileSource;
import com.branetor.savedata.SaveSlot;
import com.branetor.savedata.SaveStore;
import com.branetor.savedata.XmlWriter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GameSessionTest
{
	/**
	 * Passed to every session built here. It returns no flags and its refresh does nothing.
	 */
	private static final TileSource RESULTS = new TileSource()
	{
		public NamedFlag[] setOrderType(GameOptions options) { return null; }
		public void refresh() { }
	};

	@BeforeAll
	static void rules()
	{
		assertTrue(new DefaultRuleLoader().check(), "the app loads the rules at start-up");
	}

	private static void pause(long ms)
	{
		try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
	}

	/**
	 * Polls every 20 ms until the condition holds or 90 seconds pass. The assertion after the loop
	 * turns a timeout into a failure instead of a hang.
	 */
	private static void await(BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + 90000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			pause(20);
		assertTrue(done.getAsBoolean(), "in time");
	}

	/** Polls the human player's queue as the client does. */
	private static class Client
	{
		final GameSession session;
		/**
		 * The sequence of the newest event read, so each poll asks only for later events.
		 */
		long last = 0;
		StartTurnEvent start = null;
		GameStateEvent state = null;

		Client(GameSession session)
		{
			this.session = session;
			// Marks the player ready before startGame, the same order the client uses.
			session.markPlayerReady("Human", "X");
			session.startGame();
		}

		/** Reads events until the human player's next turn starts. */
		StartTurnEvent nextTurn()
		{
			// Only start is reset; state keeps the last GameStateEvent seen, even from earlier
			// turns.
			start = null;
			await(() -> {
				for (GameEvent e : session.getEventsSince("Human", last))
				{
					last = e.sequence;
					if (e instanceof GameStateEvent)
						state = (GameStateEvent) e;
					if (e instanceof StartTurnEvent)
						start = (StartTurnEvent) e;
				}
				return start != null;
			});
			return start;
		}

		MoveResult moveTo(int unit, int x, int y)
		{
			Order order = new Order(OrderType.ORD_MOVE_TO);
			order.xLocation = x;
			order.yLocation = y;
			// Uses the turn of the last StartTurnEvent, so nextTurn must have run before any move.
			return session.spawnUnit("Human", "X", 0, start.turn, unit, order);
		}

		/** On the tutorial map, without a computer player, until the city has built an army. */
		static Client tutorial(String name)
		{
			GameSetup setup = new GameSetup(0);
			setup.mode = GameMode.TUTORIAL_NOVICE;
			// Player 1 is set to P_NONE, so no computer player takes part.
			setup.players.get(1).type = PlayerType.P_NONE;
			Client human = new Client(new GameSession(name, setup, new ThreadPool(4), new DefaultRuleLoader(), RESULTS, new Vector<String>()));
			human.nextTurn();
			// The city is taken from the first splitTexts entry of the state read at the first
			// turn.
			int city = human.state.splitTexts.get(0).groupId;
			// The test expects null back when it orders the city to build an army.
			assertNull(human.session.unitOrder("Human", "X", 0, city, 100, UnitType.ARMY));
			// Ends turns with tileName until a turn start reports unitSpottings, that is, until
			// the army shows up.
			while (human.start.unitSpottings == null)
			{
				human.session.tileName("Human", 0, human.start.turn);
				human.nextTurn();
			}
			return human;
		}
	}

	@Test
	void aHumanArmyWalksToANeutralArmyAndAttacksIt()
	{
		Client human = Client.tutorial("0");
		int army = human.start.unitSpottings.get(0).groupId;

		// the tutorial army leaves its city at (1,8) east along row 8; a neutral army holds (6,8)
		for (int x = 2; x <= 5; x++)
		{
			// Each turn the army steps one square east and uses up its moves. A second step in the
			// same turn must then fail with NO_MORE_MVS.
			MoveResult step = human.moveTo(army, x, 8);
			assertEquals(MoveError.NONE, step.error);
			assertTrue(step.status == MoveStatus.RAN_OUT_OF_POINTS || step.status == MoveStatus.RAN_OUT_OF_POINTS_ENEMY_DISCOVERY);
			assertEquals(MoveError.NO_MORE_MVS, human.moveTo(army, x + 1, 8).error);
			human.session.tileName("Human", 0, human.start.turn);
			human.nextTurn();
		}
		// After the loop the army stands at (5,8), so this step reaches the neutral army.
		MoveResult attack = human.moveTo(army, 6, 8);
		assertTrue(attack.status == MoveStatus.COMBAT_OCCURED || attack.status == MoveStatus.UNIT_DIED, attack.status.name());
		// The get fails the test if the move produced no CombatEvent.
		CombatEvent combat = (CombatEvent) attack.ownEvents.stream().filter(e -> e instanceof CombatEvent).findFirst().get();
		assertEquals(UnitType.ARMY, combat.data.allyType);
		assertEquals(UnitType.ARMY, combat.data.enemyType);
	}

	/**
	 * A listener that ignores every call, used by both save streams.
	 */
	private static final SaveListener SAVING = new SaveListener()
	{
		public void onSaveStatus(String message) { }
		public void onSaveDone(SaveKind kind) { }
		public void onSaveFailed(SaveKind kind, Throwable throwable) { }
	};

	/**
	 * A loader listener whose progress log is always empty.
	 */
	private static final PrepListener LOADING = new PrepListener()
	{
		public Vector<PrepProgress> getProgressLog() { return new Vector<PrepProgress>(); }
		public void onFinished() { }
		public void onPrepProgress(String message, int percent) { }
		public void onPrepError(String message) { }
		public void onPrepEvent(PrepProgress progress) { }
	};

	/** Saves into slot 1 as GameCommandsImpl does and returns both streams' text. */
	private static String save(GameSession session, Path storage) throws Throwable
	{
		// Resets both stream offsets of slot 1 to 0, so each save starts the slot afresh.
		// runEngineLoop writes streams 0 and 1, and saveSlotPair commits them. The two files are
		// read only after that commit.
		SaveSlot slot = SaveStore.getSlot(1);
		slot.setOffset(0, 0);
		slot.setOffset(1, 0);
		XmlWriter a = SaveStore.openSlotWriter(slot, 0, SAVING);
		XmlWriter o = SaveStore.openSlotWriter(slot, 1, SAVING);
		session.runEngineLoop(a, o);
		SaveStore.saveSlotPair(a, o);
		return Files.readString(storage.resolve("GAME_A_1_XMSG")) + Files.readString(storage.resolve("GAME_O_1_XMSG"));
	}

	@Test
	void aLoadedGameSavesTheSameText(@TempDir Path storage) throws Throwable
	{
		System.setProperty("cn1.storage", storage.toString());
		// GameSetup(1) keeps the computer player, which the later check for an AI element needs.
		GameSession game = new GameSession("1", new GameSetup(1), new ThreadPool(6), new DefaultRuleLoader(), RESULTS, new Vector<String>());
		Client human = new Client(game);
		human.nextTurn();
		game.unitOrder("Human", "X", 0, human.state.splitTexts.get(0).groupId, 100, UnitType.ARMY);
		// Plays until turn 7, so the saved game holds several turns of play by both sides.
		while (human.start.turn < 7)
		{
			game.tileName("Human", 0, human.start.turn);
			human.nextTurn();
		}
		String saved = save(game, storage);
		assertTrue(saved.contains("<AI "), "the computer player is saved too");

		// Saving the game just loaded must give the same text, so the round trip loses nothing.
		assertEquals(saved, save(load(), storage));
	}

	/** Loads slot 1 as TurnController does. */
	private static GameSession load() throws Throwable
	{
		SaveSlot slot = SaveStore.getSlot(1);
		// Builds the session from the readers of both streams. The slot is closed only after the
		// constructor has read them.
		GameSession loaded = new GameSession("1", new Record("1", SaveStore.openSlotReader(slot, 0, LOADING),
				SaveStore.openSlotReader(slot, 1, LOADING), 0), new ThreadPool(4), RESULTS, new DefaultRuleLoader());
		SaveStore.closeSlot(slot);
		return loaded;
	}

	@Test
	void aLoadedGameKeepsAMoveToOrderForColumnEightOffRowEight(@TempDir Path storage) throws Throwable
	{
		System.setProperty("cn1.storage", storage.toString());
		Client human = Client.tutorial("1");
		int army = human.start.unitSpottings.get(0).groupId;
		// (8,9) is several turns away, so the move stops with points used up and the order stays
		// in force.
		assertEquals(MoveStatus.RAN_OUT_OF_POINTS, human.moveTo(army, 8, 9).status, "a walk of several turns to (8,9)");
		save(human.session, storage);

		GameSession loaded = load();
		// Marks the human ready and requests the state event, so the first event since sequence 0
		// is that state.
		loaded.markPlayerReady("Human", "X");
		loaded.getGameStateEvent("Human");
		GameStateEvent state = (GameStateEvent) loaded.getEventsSince("Human", 0).get(0);
		Order order = state.splitUnits.stream().filter(u -> u.groupId == army).findFirst().get().details;
		assertEquals(9, order.yLocation, "still heading for (8,9), not (8,8)");
	}
}
