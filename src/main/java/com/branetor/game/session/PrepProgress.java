/*
 * Immutable record passed to PrepListener.onPrepEvent, whose kind is fixed by the constructor
 * used.
 */
package com.branetor.game.session;

/**
 * Progress information reported while game data is prepared.
 */
public class PrepProgress {

    public final int percent;
    public final String message;
    public final TurnController session;
    public final PrepStatus kind;

    /**
     * Failure record: percent 0 and no session.
     */
    public PrepProgress() {
        percent = 0;
        message = "Failure";
        session = null;
        kind = PrepStatus.FAILURE;
    }

    /**
     * The only constructor that carries a TurnController; PrepRunner sends it once the controller
     * is built.
     */
    public PrepProgress(TurnController session) {
        percent = 100;
        message = "Game prep complete!";
        this.session = session;
        kind = PrepStatus.COMPLETED;
    }

    public PrepProgress(String message, int percent) {
        this.percent = percent;
        this.message = message;
        this.session = null;
        kind = PrepStatus.PROG_UPDATE;
    }

}
