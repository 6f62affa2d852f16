/*
 * Stand-in for the Codename One framework (headless): the display. It owns the UI thread, its
 * queue of serial calls, the form-bound timers and the current form. The size comes from the
 * settings cn1.width and cn1.height (a phone's 480 x 800 by default), the platform code from
 * cn1.platform ("and" by default).
 */
package com.codename1.ui;

import com.codename1.k.b.b;
import com.codename1.k.m;
import com.codename1.k.j.e;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Display {
	private static final m INSTANCE = new m();

	private final LinkedList<Runnable> queue = new LinkedList<Runnable>();
	private final List<e> timers = new ArrayList<e>();
	private final List<b> errorHandlers = new ArrayList<b>();
	private Thread edt;
	private volatile boolean running;
	private Form current;
	private final int width = Integer.getInteger("cn1.width", 480);
	private final int height = Integer.getInteger("cn1.height", 800);

	protected Display() {
	}

	public static m c() {
		return INSTANCE;
	}

	public static m getInstance() {
		return INSTANCE;
	}

	/** Starts the UI thread; the host calls it once. */
	public synchronized void startEdt() {
		if (edt != null)
			return;
		running = true;
		edt = new Thread(this::loop, "EDT");
		edt.setDaemon(true);
		edt.start();
	}

	public boolean isEdt() {
		return Thread.currentThread() == edt;
	}

	/** callSerially: runs later on the UI thread, in order. */
	public void a(Runnable r) {
		synchronized (queue) {
			queue.add(r);
			queue.notifyAll();
		}
	}

	private void loop() {
		while (running)
			processOne(20);
	}

	/**
	 * Runs one queued task, or the due timers, waiting at most maxWait ms for work. Modal dialogs
	 * call it on the UI thread until they close.
	 */
	public void processOne(long maxWait) {
		Runnable next;
		synchronized (queue) {
			if (queue.isEmpty()) {
				long wait = Math.min(maxWait, nextTimerDelay());
				if (wait > 0) {
					try {
						queue.wait(wait);
					} catch (InterruptedException ie) {
						return;
					}
				}
			}
			next = queue.poll();
		}
		if (next != null)
			runSafely(next);
		fireTimers();
	}

	private long nextTimerDelay() {
		long now = System.currentTimeMillis();
		long delay = Long.MAX_VALUE;
		synchronized (timers) {
			for (e t : timers)
				if (t.form() == current)
					delay = Math.min(delay, t.due() - now);
		}
		return Math.max(0, delay);
	}

	private void fireTimers() {
		long now = System.currentTimeMillis();
		List<e> due = new ArrayList<e>();
		synchronized (timers) {
			for (e t : timers)
				if (t.form() == current && t.due() <= now)
					due.add(t);
		}
		for (e t : due) {
			synchronized (timers) {
				if (!timers.contains(t))
					continue;
				if (t.repeats())
					t.reschedule(now);
				else
					timers.remove(t);
			}
			runSafely(t.task());
		}
	}

	private void runSafely(Runnable r) {
		try {
			r.run();
		} catch (Throwable t) {
			if (errorHandlers.isEmpty())
				t.printStackTrace();
			for (b handler : new ArrayList<b>(errorHandlers))
				handler.a(new com.codename1.ui.events.ActionEvent(t));
		}
	}

	/** Form-bound timers (k.j.e) register here. */
	public void addTimer(e timer) {
		synchronized (timers) {
			if (!timers.contains(timer))
				timers.add(timer);
		}
		synchronized (queue) {
			queue.notifyAll();
		}
	}

	public void removeTimer(e timer) {
		synchronized (timers) {
			timers.remove(timer);
		}
	}

	public Form getCurrent() {
		return current;
	}

	public void setCurrent(Form form) {
		current = form;
		if (form != null)
			form.layoutForm();
		synchronized (queue) {
			queue.notifyAll();
		}
	}

	public void addEdtErrorHandler(com.codename1.ui.events.ActionListener handler) {
		errorHandlers.add(handler);
	}

	/** Display width and height. */
	public int z() {
		return width;
	}

	public int A() {
		return height;
	}

	/** The platform code. */
	public String V() {
		return System.getProperty("cn1.platform", "and");
	}

	public String getPlatformName() {
		return V();
	}

	/**
	 * Reads Java system properties in this stub, whereas Codename One's Display.getProperty reads
	 * the properties of the platform and the app.
	 */
	public String getProperty(String key, String defaultValue) {
		return System.getProperty(key, defaultValue);
	}

	public InputStream a(Class<?> cls, String path) {
		return getResourceAsStream(cls, path);
	}

	public InputStream getResourceAsStream(Class<?> cls, String path) {
		return (cls != null ? cls : Display.class).getResourceAsStream(path);
	}

	/** Opens a URL outside the app: the stand-in prints it. */
	public void b(String url) {
		System.out.println("OPEN URL: " + url);
	}

	/** Exits the application: the host ends. */
	public void L() {
		running = false;
		com.codename1.impl.Host.exit();
	}

	/** A sound switch of the device; nothing to do headless. */
	public void e(boolean on) {
	}
}
