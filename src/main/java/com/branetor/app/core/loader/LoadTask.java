/*
 * Base for the loader tasks, holding the form loader and the listener that every subclass reports
 * to.
 */
package com.branetor.app.core.loader;

public abstract class LoadTask implements Runnable {
	protected final FormLoader loader;
	protected TaskListener listener;

	public LoadTask(FormLoader loader, TaskListener listener){
		this.loader = loader;
		this.listener = listener;
	}
}
