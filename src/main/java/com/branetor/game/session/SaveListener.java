package com.branetor.game.session;

/**
 * Receives callbacks while a save task reports status and completion.
 */
public interface SaveListener {

    /**
     * SaveTask reports through these from run(), passing its own kind.
     */
    void onSaveStatus(String message);
    void onSaveDone(SaveKind kind);
    void onSaveFailed(SaveKind kind, Throwable throwable);
}
