/*
 * Stand-in for the Codename One framework (headless): a form, a screen filling the display with
 * its title on top and its content pane below. show() makes it the current form. It lays out
 * and paints its parts through a root container of its own.
 */
package com.codename1.ui;

import com.codename1.k.h_2;
import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.codename1.k.r;
import com.codename1.k.u;

import java.util.ArrayList;
import java.util.List;

public class Form extends i_2 {
	private final Container root = new Container(new com.codename1.ui.layouts.BorderLayout());
	private final u title;
	private final j_2 contentPane = new j_2();
	private final List<h_2> commands = new ArrayList<h_2>();

	public Form() {
		this("");
	}

	public Form(String title) {
		this.title = new u(title);
		aI().h(255);
		root.a("North", this.title);
		root.a("Center", contentPane);
	}

	/** the content pane */
	public j_2 bx() {
		return contentPane;
	}

	/** the title component */
	public u bz() {
		return title;
	}

	/** setTitle */
	public void b(String text) {
		title.b(text);
	}

	/** addCommand */
	public void d(h_2 command) {
		commands.add(command);
	}

	public List<h_2> commands() {
		return commands;
	}

	/** The display changed its size; the app may lay itself out again. */
	protected void sizeChanged(int width, int height) {
	}

	public void show() {
		// Switches at once with no transition, unlike Codename One's show(), which runs any
		// transition set on the forms.
		Display.getInstance().setCurrent(this);
		com.codename1.impl.Host.shown(this);
	}

	/** The title and the content pane, laid out in the display. */
	public Container root() {
		return root;
	}

	/** Gives the form the display's size and lays out its content. */
	public void layoutForm() {
		setBounds(0, 0, Display.getInstance().z(), Display.getInstance().A());
		root.setBounds(0, 0, P(), Q());
		root.layoutContainer();
	}

	@Override
	public void a(r g) {
		root.paintComponent(g);
	}

	public i_2 componentAt(int x, int y) {
		return root.componentAt(x, y);
	}
}
