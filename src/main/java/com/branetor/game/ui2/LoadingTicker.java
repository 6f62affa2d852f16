/*
 * Runnable that advances a LoadingScreen by one tick each time it runs.
 */
package com.branetor.game.ui2;

public class LoadingTicker implements Runnable {
    private final LoadingScreen screen;

    public LoadingTicker(LoadingScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        this.screen.tick();
    }
}
