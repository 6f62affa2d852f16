/*
 * CounterLabel, twice as wide as it is tall, that shows a score on a background picked by range.
 */
package com.branetor.game.ui2;

import com.branetor.game.client.widgets.FontManager;

public class ScoreBadge extends CounterLabel {
  public ScoreBadge(int size) {
    super(size * 2, size, FontManager.mediumSize);
    backgroundColor = 0xffffff;
    textColor = 0x000000;
  }
  public void setBarWidth(int size) {
    a(new com.codename1.k.c.a(size * 2, size));
    az();
  }
  public void setValue(int score) {
    // Negative gives 0xff0000, 0 to 5 gives 0xffff00, 6 and up gives 0x00ff00; so 5 and 6 fall on
    // either side of the last split.
    if (score < 0) {
      backgroundColor = 0xff0000;
    } else if (score <= 5) {
      backgroundColor = 0xffff00;
    } else {
      backgroundColor = 0x00ff00;
    }
    text = Integer.toString(score);
    az();
  }
}
