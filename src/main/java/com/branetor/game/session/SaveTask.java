/*
 * Posts a status, picks finalSaveGame for SAVE_FINAL and saveGame otherwise, and reports
 * onSaveDone or onSaveFailed with the same kind.
 */
package com.branetor.game.session;

import com.branetor.b.a.describe.GameState;

/**
 * Runnable that saves the game and reports status updates to a listener.
 */
public class SaveTask implements Runnable {

    private final SaveListener listener;
    private final GameCommands commands;
    private final SaveKind kind;
    public final GameState state;

    public SaveTask(SaveKind kind, SaveListener listener, GameCommands commands, GameState state) {
        this.listener = listener;
        this.commands = commands;
        this.kind = kind;
        this.state = state;
    }

    @Override
    public void run() {
        try {
            listener.onSaveStatus("Initialing Save");
            Throwable error;
            if (kind != SaveKind.SAVE_FINAL) error = commands.saveGame(state, listener);
            else error = commands.finalSaveGame(state, listener);
            // Rethrowing the returned error sends it to the same catch as thrown failures, so both
            // end in onSaveFailed; saveGame returns null when no turns are pending, which counts
            // as done.
            if (error != null) throw error;
            listener.onSaveDone(kind);
        } catch (Throwable th) {
            th.printStackTrace();
            listener.onSaveFailed(kind, th);
        }
    }

}
