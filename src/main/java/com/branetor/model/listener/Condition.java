/*
 * Exposes a single boolean test that callers can evaluate.
 */
package com.branetor.model.listener;

public interface Condition
{
	public boolean check();
}
