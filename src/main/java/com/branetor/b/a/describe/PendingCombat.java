/*
 * Holds one combat with a mutable damage total and a turns counter starting at -1.
 */
package com.branetor.b.a.describe;

import com.branetor.game.model.Corridor;

public class PendingCombat {
  public final Corridor combat;
  public int damage = 0;
  public int turnsLeft = -1;

  public PendingCombat(Corridor combat) {
    this.combat = combat;
  }
}
