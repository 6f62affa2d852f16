/*
 * Supplies a count; City.createCopy uses it as the new unit's group id.
 */
package com.branetor.game.model;

public interface Counted {
  int getCount();
}
