/*
 * Stand-in for the Codename One framework (headless): a modal dialog. While shown it is the
 * current form; bI() returns only once bK() has closed it. On the UI thread it keeps running
 * the queued work and the timers meanwhile; another thread simply waits.
 */
package com.codename1.ui;

public class Dialog extends Form {
	private Form previous;
	private boolean open;

	public Dialog(String title) {
		super(title);
	}

	/** show, modal */
	public void bI() {
		Display display = Display.getInstance();
		previous = display.getCurrent();
		open = true;
		show();
		if (display.isEdt()) {
			while (isOpen())
				display.processOne(20);
		} else {
			synchronized (this) {
				while (open) {
					try {
						wait();
					} catch (InterruptedException ie) {
						return;
					}
				}
			}
		}
	}

	private synchronized boolean isOpen() {
		return open;
	}

	/** dispose */
	public void bK() {
		synchronized (this) {
			open = false;
			notifyAll();
		}
		Display display = Display.getInstance();
		if (display.getCurrent() == this && previous != null)
			display.setCurrent(previous);
		com.codename1.impl.Host.closed(this);
	}

	public void dispose() {
		bK();
	}

	/** the dialog's style */
	public com.codename1.k.g.e bA() {
		return aI();
	}
}
