/*
 * Callback receiving a save Counters record together with a describe GameState;
 * GameHost.getListener supplies one.
 */
package com.branetor.game.session;

import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.save.Counters;

public interface StateListener {
    void onStateChanged(Counters counters, GameState state);
}
