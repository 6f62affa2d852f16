/*
 * Checks that a large GameStateEvent is held back and handed out in parts, in order, before any
 * later event. The queue first gives only the state event through collectEvents. The client then
 * pulls parts with nextStateData, passing the sequence of the last part it read. Events queued
 * after the state reach collectEvents only once every part has been read. The marks carry their
 * index in x and y, so the order of the parts can be checked after they are joined again.
 */
package com.branetor.b.b.b.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.GameStateEvent;
import com.branetor.b.b.b.event.StartTurnEvent;
import com.branetor.b.b.b.event.StateSplitEvent;
import com.branetor.b.b.b.save.Mark;
import com.branetor.game.model.Terrain;
import com.branetor.game.setup.GameMode;
import com.branetor.model.listener.DefaultRuleLoader;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class GameEventQueueTest
{
	@Test
	void largeStateIsSplitAndComesBackInOrderBeforeLaterEvents()
	{
		// Loads the rules before any game object is built, as the other tests in this package do.
		new DefaultRuleLoader().check();
		GameEventQueue queue = new GameEventQueue("test queue");
		queue.enable();
		GameStateEvent state = new GameStateEvent(0, GameMode.STANDARD);
		state.splitMapPoints = new Vector<Mark>();
		// The 1700 marks fill a grid 50 wide: mark 0 is at (0,0), mark 51 at (1,1) and mark 1699
		// at (49,33). The test expects a state this large to be split.
		for (int i = 0; i < 1700; i++)
			state.splitMapPoints.add(new Mark(i % 50, i / 50, Terrain.CLEAR, i % 4, 0));
		queue.enqueue(state);
		queue.enqueue(new StartTurnEvent(0, 1));

		// The StartTurnEvent is already queued, yet only the state comes back here.
		Vector<GameEvent> first = queue.collectEvents(0);
		assertEquals(1, first.size());
		assertSame(state, first.get(0));
		assertTrue(state.splitActive);
		assertEquals(0, queue.collectEvents(0).size(), "nothing passes the state until its data is drained");

		Vector<Mark> marks = new Vector<Mark>();
		long last = 0;
		StateSplitEvent part;
		// Each call asks for the part after the sequence read last. A null ends the loop, and a
		// part may carry no moveGroups.
		while ((part = (StateSplitEvent) queue.nextStateData(last)) != null)
		{
			if (part.moveGroups != null)
				marks.addAll(part.moveGroups);
			last = part.sequence;
		}
		assertEquals(state.splitFinalSequence, last);
		assertEquals(1700, marks.size());
		// Mark i must still hold (i % 50, i / 50), so the parts were rejoined in their first
		// order.
		for (int i = 0; i < marks.size(); i++)
		{
			assertEquals(i % 50, marks.get(i).x);
			assertEquals(i / 50, marks.get(i).y);
		}
		assertNull(queue.nextStateData(last));

		// Asking from the state's own sequence releases what was queued behind it.
		Vector<GameEvent> rest = queue.collectEvents(state.sequence);
		assertEquals(1, rest.size());
		assertTrue(rest.get(0) instanceof StartTurnEvent);
	}
}
