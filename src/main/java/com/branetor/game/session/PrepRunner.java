/*
 * Builds a TurnController on whatever thread runs it, reports it through PrepListener.onPrepEvent,
 * and routes any Throwable to onPrepError; onFinished follows either outcome.
 */
package com.branetor.game.session;

import com.branetor.savedata.SaveSlot;
import com.branetor.model.listener.Condition;

/**
 * Runnable that builds the turn controller and reports the result to a listener.
 */
public class PrepRunner implements Runnable {
    public TurnController result = null;
    /**
     * volatile so that a cancel from another thread is seen by run.
     */
    volatile boolean cancelled = false;
    private PrepListener listener;
    private GameHost host;
    private SaveSlot saveData;
    private Condition resources;

    public PrepRunner(PrepListener listener, GameHost host, SaveSlot saveData, Condition resources) {
        this.listener = listener;
        this.host = host;
        this.saveData = saveData;
        this.resources = resources;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        try {
            if (cancelled) return;
            TurnController session = new TurnController(host, saveData, resources, listener);
            // A cancel during construction discards the built controller; both early returns leave
            // the method without calling onFinished.
            if (cancelled) return;
            // A controller without a gameModel is treated as a failure by throwing, so it reaches
            // onPrepError.
            if (session.gameModel == null) throw new Throwable("Data failed to initialize");
            listener.onPrepEvent(new PrepProgress(session));
        } catch (Throwable th) {
            th.printStackTrace();
            listener.onPrepError(th.getMessage());
        }
        listener.onFinished();
    }
}
