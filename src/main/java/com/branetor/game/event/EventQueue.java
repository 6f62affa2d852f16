package com.branetor.game.event;

import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.event.EventType;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.MapMessageEvent;
import com.branetor.b.b.b.queue.GameSession;
import com.branetor.game.threads.ThreadPool;
import com.branetor.log.lock.ThreadLock;
import java.util.Vector;

/**
 * Buffers server events and hands them to type-specific handlers. The poller stores events in
 * incoming, resolvePhase moves them out up to the first game-state event, and dispatchFlagged adds
 * them to pending, which processPending handles in order. A handler returning false stops the loop
 * and leaves later events pending. A failed unit update also pauses the queue until reset clears
 * the pause and processes again. Name, drain, path and promote events are held back and run after
 * the lock is released.
 */
public class EventQueue implements GameHost {
	/**
	 * Filled by dispatch from the poller and emptied only by resolvePhase.
	 */
	private Vector<GameEvent> incoming = new Vector<GameEvent>();
	/**
	 * Events waiting for handling, consumed from the front by processPending.
	 */
	private Vector<GameEvent> pending = new Vector<GameEvent>();
    
    /**
     * Events picked by isDeferred; handled after queueLock is released, in arrival order.
     */
    private Vector<GameEvent> deferred = new Vector<GameEvent>();

	private ThreadLock queueLock = new ThreadLock("queuelock");
	
	/**
	 * Set when a unit update returns false; while set processPending does nothing, until reset
	 * clears it.
	 */
	public boolean paused = false;
	public boolean busy = false;
	/**
	 * -1 means no turn to show; any other value is shown once at the end of processPending and
	 * reset to -1.
	 */
	public int pendingTurn = -1;
	/**
	 * Once set by a win or a loss, later pending events are removed without being handled and each
	 * unpaused processPending ends by showing game over.
	 */
	private boolean playerOut = false;

	private final GameView view;
	private final GameState gameState;
	private final GameSession session;
	private final String queueName;
	private final ThreadPool threadPool;
	private final EventPoller poller;
	
	private final SyncStateHandler syncStateHandler;
	private final TurnHandler turnHandler;
	private final GameStateHandler gameStateHandler;
	private final PlayerInfoHandler playerInfoHandler;
	private final UnitMoveHandler unitMoveHandler;
	private final UnitUpdateHandler unitUpdateHandler;
	private final UnitDeathHandler unitDeathHandler;
	private final PlayerTurnHandler playerTurnHandler;
	private final ResultHandler resultHandler;
	private final AttackHandler attackHandler;
	private final ScreenUpdateHandler screenUpdateHandler;
	private final ActionHandler actionHandler;
	private final UnitFlagHandler unitFlagHandler;
	private final NameChangeHandler nameChangeHandler;
	private final LoseHandler loseHandler;
	private final WinHandler winHandler;
	private final EndTurnHandler endTurnHandler;
	private final TurnEndHandler turnEndHandler;
	private final ThrowEventHandler throwEventHandler;
	
	public EventQueue(GameView view, String queueName, GameSession session, GameState gameState, ThreadPool threadPool) {
		this.view = view;
		this.gameState = gameState;
		this.session = session;
		this.queueName = queueName;
		this.threadPool = threadPool;
		
		// EventPoller schedules itself here, so dispatch can run before the handlers below exist;
		// dispatch only uses incoming and queueLock, which field initializers create before this
		// body runs.
		this.poller = new EventPoller(this, this.session, this.queueName);
		
		this.syncStateHandler = new SyncStateHandler(this.view, this.gameState, this.session, this.queueName);
		this.turnHandler = new TurnHandler(this.view, this.gameState);
		this.gameStateHandler = new GameStateHandler(this.view, this.gameState);
		this.playerInfoHandler = new PlayerInfoHandler(this.view, this.gameState);
		this.actionHandler = new ActionHandler(this.view, this.gameState);
		this.unitUpdateHandler = new UnitUpdateHandler(this.view, this.gameState);
		this.unitDeathHandler = new UnitDeathHandler(this.view, this.gameState);
		this.playerTurnHandler = new PlayerTurnHandler(this.view, this.gameState);
		this.resultHandler = new ResultHandler(this.view, this.gameState);
		this.attackHandler = new AttackHandler(this.view, this.gameState);
		this.screenUpdateHandler = new ScreenUpdateHandler(this.view, this.gameState);
		this.unitMoveHandler = new UnitMoveHandler(this.view, this.gameState);
		this.unitFlagHandler = new UnitFlagHandler(this.view, this.gameState);
		this.nameChangeHandler = new NameChangeHandler(this.view, this.gameState);
		this.loseHandler = new LoseHandler(this.view, this.gameState);
		
		this.winHandler = new WinHandler(this.view, this.gameState);
		this.endTurnHandler = new EndTurnHandler(this.view, this.gameState);
		this.turnEndHandler = new TurnEndHandler(this.view, this.gameState);
		this.throwEventHandler = new ThrowEventHandler(this.view, this.gameState);
	}

	/**
	 * Types that processPending sets aside instead of handling under the lock.
	 */
	private boolean isDeferred(GameEvent e) {
		 return e.type == EventType.PLAYERNAMECHANGE ||
		  		e.type == EventType.DRAIN_EVENT ||
		  		e.type == EventType.MOVEMENTPATHEVENT ||
		  		e.type == EventType.PLAYERPROMOTE;
	}
	
	/**
	 * Returns whether processing may continue. Unknown types and exceptions return true, so a bad
	 * event is reported and skipped rather than halting the queue.
	 */
	private boolean handleEvent(GameEvent current) {
		try {
			if (current.type == EventType.GAMSESTATE) {
				return syncStateHandler.apply(current);
			} else if (current.type == EventType.TURNCHANGE) { 
				return turnHandler.handle(current);
			} else if (current.type == EventType.MAPMSG) {
				MapMessageEvent mme = (MapMessageEvent)current;
				view.showMapMessage(mme);
				return true;
			} else if (current.type == EventType.STARTTURNEVENT) {
				return gameStateHandler.handle(current);
			} else if (current.type == EventType.DRAIN_EVENT) {
				return playerInfoHandler.handle(current);
			} else if (current.type == EventType.NEWUNIT) {
				return actionHandler.handle(current);
			} else if (current.type == EventType.UNITUPDATE) {
				// A false result means the unit moved; the queue pauses and stops here.
				boolean ok = unitUpdateHandler.handle(current);
				if (!ok) {
					pauseQueue();
				}
				return ok;
			} else if (current.type == EventType.DEATHEVENT) {
				return unitDeathHandler.handle(current);
			} else if (current.type == EventType.GMR_EVENT) {
				return playerTurnHandler.handle(current);
			} else if (current.type == EventType.MAPLOCATION) {
				return resultHandler.handle(current);
			} else if (current.type == EventType.COMBATEVENT) {
				return attackHandler.handle(current);
			} else if (current.type == EventType.MOVEMENTPATHEVENT) {
				return screenUpdateHandler.handle(current);
			} else if (current.type == EventType.FLYOVEREVENT) {
				return unitMoveHandler.handle(current);
			} else if (current.type == EventType.SPOTTER) {
				return unitFlagHandler.handle(current);
			} else if (current.type == EventType.PLAYERDEAD) {
				// A loss handler returning false ends the player's game; true does not. Either way
				// processing continues.
				if (!loseHandler.handle(current)) {
					playerOut = true;
				}
				return true;
			} else if (current.type == EventType.PLAYERWIN) {
				winHandler.handle(current);
				playerOut = true;
				return true;
			} else if (current.type == EventType.PLAYERPROMOTE) {
				return turnEndHandler.handle(current);
			} else if (current.type == EventType.PLAYERNAMECHANGE) {
				return nameChangeHandler.handle(current);
			} else if (current.type == EventType.ENDTURN) {
				return endTurnHandler.handle(current);
			} else if (current.type == EventType.THROWABLE_EVENT) {
				return throwEventHandler.handle(current);
			} else {
				System.out.println("UNHANDLED (SKIPPING): " + current.type.name());
			}
		} catch (Throwable t) {
			t.printStackTrace();
			view.showError("Event : " + current.type.name(), t);
		}
		return true;
	}
	
	/**
	 * Blocks later processPending calls until reset and calls the map controller's nextTurn.
	 */
	private void pauseQueue() {
		paused = true;
		view.getMapController().nextTurn();
	}
	
	/**
	 * Drains pending under queueLock, then runs the post-steps outside it: refresh, deferred
	 * events, pending turn, game over. Does nothing while paused.
	 */
	public void processPending() {
		GameEvent current;
		boolean refresh = false;
		
		if (!paused) {
			try {
				queueLock.lock();

				while (pending.size() > 0) {
					// Removed before handling, so an event whose handler returns false is not
					// retried; the events after it stay pending.
					current = pending.remove(0);
					if (isDeferred(current)) {
						deferred.add(current);
						continue;
					}
					
					if (!playerOut) {
						if (!handleEvent(current)) {
							break;
						}		
					}
				}

				if (!paused) {
					// Refresh only when everything was handled and no pause was raised during the
					// loop.
					refresh = pending.size() == 0 && !busy && !playerOut && view.isWaiting();
				}
			} finally {
				queueLock.unlock();
			}
			
			//queue empty, run when finished with code
			
			if (refresh) {
				view.refresh2();	
			}
			busy = false;
			
			// Handled without the lock and with results ignored, so they never stop the drain.
			while (deferred.size() > 0) {
				current = deferred.remove(0);
				handleEvent(current);
			}
			
			// Copied and cleared before showTurn so each value is shown only once.
			if (pendingTurn != -1) {				
				int turn = pendingTurn;
				pendingTurn = -1;
				view.showTurn(turn);	
			}
			
			if (playerOut) {
				view.showGameOver();
			}
		}
	}
	
	//store server messages
	@Override
	public void dispatch(Vector<GameEvent> events) {
		try {
			queueLock.lock();
			for (int x = 0; x < events.size(); x++) {
				incoming.add(events.get(x));
			}
		} finally {
			queueLock.unlock();
		}
	}
	
	@Override
	public void dispatchFlagged(Vector<GameEvent> events, boolean process) {
		boolean idle = false;
		try {
			queueLock.lock();
			idle = pending.size() == 0;
			for (int x = 0; x < events.size(); x++) {
				pending.add(events.get(x));
			}
		} finally {
			queueLock.unlock();
		}

		//only process if ordered
		if (idle && process) {
			// Processes only when asked and when pending was empty; otherwise the added events
			// wait behind earlier ones until reset.
			processPending();
		}
	}
	
	@Override
	public GamePhase resolvePhase(Vector<GameEvent> jobs) {
		GameEvent event = null;
		try {
			queueLock.lock();
			while (incoming.size() > 0) {
				event = incoming.remove(0);
				jobs.add(event);
				if (event.type == EventType.GAMSESTATE) {
					return GamePhase.PREGAME;
				}
			}
			return null;
		} finally {
			queueLock.unlock();
		}
	}

	@Override
	public void reset() {
		paused = false;
		
		processPending();
	}
	
	public void stopPoller() {
		this.poller.stop();
	}

	@Override
	public ThreadPool getView() {
		return this.threadPool;
	}
}
