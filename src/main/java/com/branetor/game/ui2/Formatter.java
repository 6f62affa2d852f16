package com.branetor.game.ui2;

/**
 * Functor to get a string representation of
 * a number.
 *
 */
public interface Formatter {
  /**
   * Creates the string representation.
   * 
   * @param idx the value to be shown
   * @return the display string for the value
   */
  public String formatValue(int idx);
}
