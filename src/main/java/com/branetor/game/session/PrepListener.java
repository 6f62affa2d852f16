package com.branetor.game.session;

import java.util.Vector;

/**
 * Observer interface for receiving preparation progress and completion events.
 */
public interface PrepListener {

    Vector<PrepProgress> getProgressLog();

    /**
     * PrepRunner calls this after success or error, but not after a cancelled run returns.
     */
    void onFinished();

    void onPrepProgress(String message, int percent);
    void onPrepError(String message);
    void onPrepEvent(PrepProgress progress);
}
