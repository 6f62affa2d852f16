/*
 * Runs the unit rules of EmpireGame directly on tiny maps written as rows of terrain codes. The
 * call order matters: world builds the map and game, then unit and city take ids from
 * game.getCount(), then start hands the lists to loadWorld and begins player 0's turn. Units made
 * after start are never loaded. moveTo issues an ORD_MOVE_TO for player 0 and returns the
 * MoveResult. nextTurn ends both players' turns, so player 0 can move again.
 */
package com.branetor.game.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branetor.b.b.b.event.DeathEvent;
import com.branetor.b.b.b.event.DeathReason;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.UnitUpdateEvent;
import com.branetor.b.b.b.order.Order;
import com.branetor.b.b.b.order.OrderType;
import com.branetor.b.b.b.queue.GameState;
import com.branetor.game.movement.MoveError;
import com.branetor.game.movement.MoveResult;
import com.branetor.game.movement.MoveStatus;
import com.branetor.game.setup.Handicap;
import com.branetor.game.setup.PlayerType;
import com.branetor.model.listener.DefaultRuleLoader;

import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The unit rules on small hand-made worlds of two human players, player 0 to move.
 */
class EmpireGameTest
{
	private EmpireGame game;
	private MapGrid map;
	private final Vector<City> cities = new Vector<City>();
	private final Vector<Unit> units = new Vector<Unit>();

	@BeforeAll
	static void rules()
	{
		assertTrue(new DefaultRuleLoader().check());
	}

	/** One row of terrain codes per line; player 0 fights with the given handicap. */
	private void world(Handicap combat, String... rows)
	{
		// Width comes from the first row, so every row must be the same length; height is the
		// number of rows.
		map = new MapGrid(rows[0].length(), false, rows.length, false, 2);
		for (int y = 0; y < rows.length; y++)
			for (int x = 0; x < rows[y].length(); x++)
				map.cells[x][y].region = Terrain.fromCode(rows[y].substring(x, x + 1));
		Vector<Player> players = new Vector<Player>();
		for (int i = 0; i < 2; i++)
			players.add(new Player(PlayerType.P_HUMAN, i, i, "P" + i, "P" + i, TwoToneColor.orange, Handicap.H_NONE,
					i == 0 ? combat : Handicap.H_NONE, com.branetor.game.setup.GameMode.STANDARD));
		game = new EmpireGame("rules", "rules", GameMode.MULTIPLAY, com.branetor.game.setup.GameMode.STANDARD,
				map.width, false, map.height, false, players, new ViewConfig(true, false), new Vector<String>());
	}

	private Unit unit(UnitType type, int x, int y, int owner)
	{
		Unit unit = new Unit(x, y, game.getCount(), type);
		// The owner's index is kept as a short in ordinal.
		unit.ordinal = (short) owner;
		units.add(unit);
		return unit;
	}

	private City city(int x, int y, int owner)
	{
		City city = new City(x, y, game.getCount());
		city.ordinal = (short) owner;
		cities.add(city);
		return city;
	}

	/** Player 0's turn begins: its units get their moves. */
	private Vector<GameEvent> start()
	{
		game.loadWorld(map, cities, units);
		game.gameState = GameState.GAME_STATE_GAME;
		Vector<GameEvent> events = new Vector<GameEvent>();
		// The turn start gives moves and reports what happens at the start of the turn, such as a
		// unit lost for want of range.
		game.collectTurnEvents(events);
		return events;
	}

	/** Both players end their turn, so player 0 moves again. */
	private void nextTurn()
	{
		Vector<GameEvent> events = new Vector<GameEvent>();
		for (int i = 0; i < 2; i++)
		{
			// Both passes pass player 0's turn count; two rounds close both players' turns.
			game.resolvePlayerEnd(game.getTurnCount(0), events);
			game.collectTurnEvents(events);
		}
	}

	private MoveResult moveTo(Unit unit, int x, int y)
	{
		Order order = new Order(OrderType.ORD_MOVE_TO);
		order.xLocation = x;
		order.yLocation = y;
		return game.issueUnitOrder(0, unit.groupId, order, true);
	}

	@Test
	void aUnitStepsOnlyOntoTerrainItCanEnterAndOnlyWithMovesLeft()
	{
		// Land in columns 0 and 1, sea in column 2. The army at (1,0) has a land square to the
		// west and sea to the east.
		world(Handicap.H_NONE, "LLS", "LLS");
		Unit army = unit(UnitType.ARMY, 1, 0, 0);
		start();

		assertEquals(MoveStatus.NO_PATH, moveTo(army, 2, 0).status, "an army does not swim");
		assertEquals(1, army.x);
		// One step west uses all its moves, so a second step to (0,1) fails and y stays 0.
		assertEquals(MoveStatus.RAN_OUT_OF_POINTS, moveTo(army, 0, 0).status);
		assertEquals(0, army.x);
		MoveResult tired = moveTo(army, 0, 1);
		assertEquals(MoveError.NO_MORE_MVS, tired.error);
		assertEquals(0, army.y);
	}

	@Test
	void aTransportCarriesAnArmyThatACarrierWillNotTake()
	{
		// Column 0 is land and columns 1 and 2 are sea. The transport lies beside the army at
		// (1,0), the carrier at (1,1).
		world(Handicap.H_NONE, "LSS", "LSS");
		Unit army = unit(UnitType.ARMY, 0, 0, 0);
		Unit transport = unit(UnitType.TRANSPORT, 1, 0, 0);
		Unit carrier = unit(UnitType.CARRIER, 1, 1, 0);
		start();

		assertEquals(MoveStatus.NO_PATH, moveTo(army, 1, 1).status, "a carrier takes aircraft only");
		// Moving onto the transport boards it: the army records the carrier, joins its cargo and
		// goes to sleep.
		moveTo(army, 1, 0);
		assertEquals(transport.groupId, army.carrierId);
		assertTrue(transport.cargo.contains(army));
		assertEquals(OrderType.ORD_SLEEP, army.order.orderType);
		moveTo(transport, 2, 0);
		assertEquals(2, army.x, "the cargo goes along");

		nextTurn();
		moveTo(transport, 1, 0);
		// Unloading all clears the cargo's orders, and the army can then step to land at (0,1).
		game.issueUnitOrder(0, transport.groupId, new Order(OrderType.ORD_UNLOAD_ALL), true);
		assertEquals(OrderType.ORD_NO_ORDER, army.order.orderType);
		moveTo(army, 0, 1);
		assertEquals(-1, army.carrierId);
		assertTrue(transport.cargo.isEmpty());
		assertEquals(0, army.x);
		assertTrue(carrier.cargo.isEmpty());
	}

	@Test
	void aFighterRefuelsInACityCrashesWithoutFuelAndShowsItsFuelState()
	{
		// A city at (0,0) with land east of it; the docked fighter is placed inside the city by
		// its carrierId.
		world(Handicap.H_NONE, "CLLL");
		City base = city(0, 0, 0);
		Unit docked = unit(UnitType.STDFIGHTER, 0, 0, 0);
		docked.carrierId = base.groupId;
		Unit aloft = unit(UnitType.STDFIGHTER, 3, 0, 0);
		// The fighter at (3,0) is away from any base, and start already removes it with
		// DEATH_RANGE.
		Vector<GameEvent> events = start();

		assertEquals(UnitType.STDFIGHTER.stats.hitPoints - 1, docked.rangeRemaining);
		assertNull(game.getObject(aloft.groupId));
		assertTrue(events.stream().anyMatch(e -> e instanceof DeathEvent && ((DeathEvent) e).groupId == aloft.groupId
				&& ((DeathEvent) e).reason == DeathReason.DEATH_RANGE));
		assertEquals(1, game.getPlayer(0).stats.pierceChance, "a plane crashed");
		// A move of the refuelled fighter must send a UnitUpdateEvent whose sections hold a pair
		// keyed "SF".
		assertTrue(moveTo(docked, 2, 0).ownEvents.stream().anyMatch(e -> e instanceof UnitUpdateEvent
				&& ((UnitUpdateEvent) e).unit.sections.stream().anyMatch(s -> s.pair.first.equals("SF"))), "its fuel state shown");
	}
}
