/*
 * Stand-in for the runtime that hosts a Codename One app (headless). It makes the display,
 * creates the app class named on its command line, calls init(null) then start() on the UI
 * thread, prints each form's title as it is shown and each dialog's text, and then takes typed
 * commands on standard input, one a line:
 *   list | tap X Y | press TEXT-or-#INDEX | drag X1 Y1 X2 Y2 | type #INDEX TEXT
 *   | set #INDEX VALUE | png FILE | wait MS | stop | start | back | quit
 * Tests drive the same host in-process through launch() and the methods below.
 */
package com.codename1.impl;

import com.codename1.k.ae;
import com.codename1.k.ah;
import com.codename1.k.d_2;
import com.codename1.k.f_2;
import com.codename1.k.i_2;
import com.codename1.k.r;
import com.codename1.k.v;
import com.codename1.ui.Container;
import com.codename1.ui.Dialog;
import com.codename1.ui.Display;
import com.codename1.ui.Form;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class Host {
	private static boolean commandLine;
	private static volatile boolean exited;
	private static Object app;

	public static void main(String[] args) throws Exception {
		commandLine = true;
		launch(args[0]);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			try {
				if (!command(line.trim()))
					break;
			} catch (RuntimeException e) {
				System.out.println("ERROR: " + e);
			}
		}
		System.exit(0);
	}

	/** Creates the app and runs init(null) then start() on the UI thread. */
	public static Object launch(final String appClass) throws Exception {
		exited = false;
		Display display = Display.getInstance();
		display.startEdt();
		app = Class.forName(appClass).getDeclaredConstructor().newInstance();
		run(() -> call("init", null));
		run(() -> call("start", null));
		return app;
	}

	private static void call(String method, Object context) {
		try {
			if (method.equals("init"))
				app.getClass().getMethod(method, Object.class).invoke(app, context);
			else
				app.getClass().getMethod(method).invoke(app);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
		}
	}

	/**
	 * Runs the task on the UI thread and waits until the thread has taken it and every task queued
	 * before it has run, or the app has exited; a modal dialog it opens keeps the thread running,
	 * so this returns.
	 */
	public static void run(Runnable task) {
		if (Display.getInstance().isEdt()) {
			task.run();
			return;
		}
		final Object done = new Object();
		final boolean[] reached = new boolean[1];
		Display.getInstance().a(task);
		Display.getInstance().a(() -> {
			synchronized (done) {
				reached[0] = true;
				done.notifyAll();
			}
		});
		synchronized (done) {
			while (!reached[0] && !exited) { // a task that exits the app ends the UI thread
				try {
					done.wait(100);
				} catch (InterruptedException ie) {
					throw new RuntimeException(ie);
				}
			}
		}
	}

	/** Runs one typed command; false ends the session. */
	public static boolean command(String line) throws Exception {
		String[] w = line.split("\\s+", 3);
		switch (w[0]) {
		case "list":
			for (String row : list())
				System.out.println(row);
			break;
		case "tap":
			tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
			break;
		case "press":
			press(line.substring(6).trim());
			break;
		case "drag": {
			String[] n = line.split("\\s+");
			drag(Integer.parseInt(n[1]), Integer.parseInt(n[2]), Integer.parseInt(n[3]), Integer.parseInt(n[4]));
			break;
		}
		case "type":
			type(w[1], w.length > 2 ? w[2] : "");
			break;
		case "set":
			set(w[1], w[2]);
			break;
		case "png":
			png(new File(w[1]));
			break;
		case "wait":
			Thread.sleep(Long.parseLong(w[1]));
			break;
		case "stop":
			run(() -> call("stop", null));
			break;
		case "start":
			run(() -> call("start", null));
			break;
		case "back":
			back();
			break;
		case "quit":
			return false;
		default:
			System.out.println("? " + line);
		}
		return !exited;
	}

	public static Form current() {
		return Display.getInstance().getCurrent();
	}

	/** The visible components of the current form, depth first. */
	public static List<i_2> components() {
		final List<i_2> all = new ArrayList<i_2>();
		run(() -> {
			Form form = current();
			if (form != null) {
				form.layoutForm();
				collect(form.root(), all);
			}
		});
		return all;
	}

	/** What a component shows: its own text, or else the text it paints (not a container's). */
	public static String text(i_2 c) {
		String own = c.describe();
		if (own.length() > 0 || c instanceof Container)
			return own;
		final StringBuilder drawn = new StringBuilder();
		java.awt.Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		try {
			c.paint(new r(g) {
				@Override
				public void drawString(String s, int x, int y) {
					if (s != null && s.trim().length() > 0)
						drawn.append(drawn.length() > 0 ? " " : "").append(s.trim());
				}
			});
		} catch (RuntimeException e) {
			// a component that can't paint yet shows nothing
		}
		g.dispose();
		return drawn.toString();
	}

	private static void collect(Container c, List<i_2> all) {
		for (i_2 child : new ArrayList<i_2>(c.getChildren())) {
			if (!child.isVisible())
				continue;
			all.add(child);
			if (child instanceof Container)
				collect((Container) child, all);
		}
	}

	public static List<String> list() {
		final List<String> rows = new ArrayList<String>();
		final List<i_2> all = components();
		run(() -> {
			for (int i = 0; i < all.size(); i++) {
				i_2 c = all.get(i);
				Class<?> type = c.getClass();
				while (type.isAnonymousClass())
					type = type.getSuperclass();
				rows.add("#" + i + " " + type.getSimpleName() + " \"" + text(c) + "\" " + c.getAbsoluteX() + "," + c.getAbsoluteY() + " " + c.P() + "x" + c.Q());
			}
		});
		return rows;
	}

	/** The component named by "#index" or by its text (exact first, then a part of it). */
	public static i_2 find(String what) {
		final List<i_2> all = components();
		if (what.startsWith("#"))
			return all.get(Integer.parseInt(what.substring(1)));
		final List<String> texts = new ArrayList<String>();
		run(() -> {
			for (i_2 c : all)
				texts.add(text(c));
		});
		for (int i = 0; i < all.size(); i++)
			if (texts.get(i).equals(what))
				return all.get(i);
		for (int i = 0; i < all.size(); i++)
			if (texts.get(i).contains(what))
				return all.get(i);
		throw new IllegalArgumentException("No component " + what);
	}

	public static void tap(final int x, final int y) {
		tap(x, y, null);
	}

	private static void tap(final int x, final int y, final i_2 below) {
		run(() -> {
			Form form = current();
			form.layoutForm();
			i_2 target = form.componentAt(x, y);
			if (target == null)
				target = below;
			if (target != null) {
				target.c(x, y);
				target.d(x, y);
			}
		});
	}

	/**
	 * A tap at the centre of the component; one laid out past the form's bottom edge (forms
	 * scroll) is tapped as if scrolled into view.
	 */
	public static void press(String what) {
		i_2 c = find(what);
		tap(c.getAbsoluteX() + c.P() / 2, c.getAbsoluteY() + c.Q() / 2, c);
	}

	/** The device's Back key: runs the current form's command named "Back", if it has one. */
	public static void back() {
		run(() -> {
			for (com.codename1.k.h_2 command : current().commands())
				if ("Back".equals(command.getName()))
					command.a(new com.codename1.k.b.a(command));
		});
	}

	public static void drag(final int x1, final int y1, final int x2, final int y2) {
		run(() -> {
			Form form = current();
			form.layoutForm();
			i_2 target = form.componentAt(x1, y1);
			if (target != null) {
				target.c(x1, y1);
				for (int step = 1; step <= 4; step++)
					target.e(x1 + (x2 - x1) * step / 4, y1 + (y2 - y1) * step / 4);
				target.d(x2, y2);
			}
		});
	}

	public static void type(String what, final String text) {
		final i_2 c = find(what);
		run(() -> ((ah) c).b(text));
	}

	/** Sets a slider's value, a combo box's or list's choice, or a check box's state. */
	public static void set(String what, final String value) {
		final i_2 c = find(what);
		run(() -> {
			if (c instanceof ae)
				((ae) c).a(Integer.parseInt(value));
			else if (c instanceof com.codename1.k.h.c)
				((com.codename1.k.h.c) c).c(Double.parseDouble(value));
			else if (c instanceof v) {
				((v<?>) c).a(Integer.parseInt(value));
				((v<?>) c).fireActionEvent();
			} else if (c instanceof f_2) {
				if (((f_2) c).A() != Boolean.parseBoolean(value))
					((d_2) c).fireActionEvent();
			} else
				throw new IllegalArgumentException("Can't set " + c);
		});
	}

	/** Paints the current form into a PNG file. */
	public static void png(final File file) throws Exception {
		final BufferedImage image = new BufferedImage(Display.getInstance().z(), Display.getInstance().A(), BufferedImage.TYPE_INT_ARGB);
		run(() -> {
			Form form = current();
			form.layoutForm();
			java.awt.Graphics2D g = image.createGraphics();
			form.paintComponent(new r(g));
			g.dispose();
		});
		ImageIO.write(image, "png", file);
	}

	/** A form became the current one. */
	public static void shown(Form form) {
		if (form instanceof Dialog) {
			StringBuilder text = new StringBuilder();
			List<i_2> all = new ArrayList<i_2>();
			form.layoutForm();
			collect(form.root(), all);
			for (i_2 c : all)
				if (text(c).length() > 0)
					text.append(" | ").append(text(c));
			System.out.println("DIALOG: " + form.bz().bs() + text);
		} else {
			System.out.println("FORM: " + form.bz().bs() + " (" + form.getClass().getSimpleName() + ")");
		}
	}

	public static void closed(Dialog dialog) {
		System.out.println("DIALOG CLOSED: " + dialog.bz().bs());
	}

	/** The app asked to exit. */
	public static void exit() {
		exited = true;
		System.out.println("EXIT");
		if (commandLine)
			System.exit(0);
	}
}
