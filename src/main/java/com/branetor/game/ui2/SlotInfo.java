package com.branetor.game.ui2;

import com.branetor.game.ui.Caption;

/**
 * Describes the contents of one slot within the panel.
 *
 */
public class SlotInfo {
  public final TextButton.ButtonStyle type;
  public final Caption source;
  public final int count;
  /**
   * The parameter order is source, type, count, which differs from the field order.
   */
  public SlotInfo(Caption source0, TextButton.ButtonStyle type0, int count0) {
    type = type0;
    source = source0;
    count = count0;
  }
}
