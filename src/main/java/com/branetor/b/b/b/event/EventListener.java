/*
 * Callback interface that takes a single GameEvent per handle call.
 */
package com.branetor.b.b.b.event;

public interface EventListener
{
   public void handle(GameEvent e);
}
