/*
 * Stand-in for the Codename One framework (headless): tabs. A bar of radio buttons on top, the
 * selected tab's component below; a click on a tab's button selects it.
 */
package com.codename1.ui;

import com.codename1.k.ab;
import com.codename1.k.e_2;
import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.codename1.k.s;

import java.util.ArrayList;
import java.util.List;

public class Tabs extends Container {
	private final j_2 tabBar = new j_2();
	private final Container content = new Container(new com.codename1.ui.layouts.BorderLayout());
	private final e_2 group = new e_2();
	private final List<ab> buttons = new ArrayList<ab>();
	private final List<i_2> pages = new ArrayList<i_2>();
	private int selected = -1;
	private int textPosition = -1;

	/**
	 * The placement argument is ignored, so the tab bar is always on top; Codename One puts it on
	 * the side the placement names.
	 */
	public Tabs(int placement) {
		super(new com.codename1.ui.layouts.BorderLayout());
		tabBar.a(new com.codename1.ui.layouts.BoxLayout(1));
		a("North", tabBar);
		a("Center", content);
	}

	public void addTab(String title, s icon, i_2 component) {
		a(title, icon, component);
	}

	/** addTab */
	public void a(String title, s icon, i_2 component) {
		a(title, icon, component, pages.size());
	}

	/** insertTab */
	public void a(String title, s icon, i_2 component, int index) {
		a(new ab(title == null ? "" : title, icon), component, index);
	}

	/** insertTab with a ready-made button */
	public void a(final ab button, i_2 component, int index) {
		group.a(button);
		buttons.add(index, button);
		pages.add(index, component);
		tabBar.b(index, button);
		button.a(new com.codename1.k.b.b() {
			public void a(com.codename1.k.b.a event) {
				v(buttons.indexOf(button));
			}
		});
		if (selected < 0)
			v(0);
		else if (index <= selected)
			selected++;
	}

	/** setTabIcon */
	public void a(int index, s icon) {
		buttons.get(index).a(icon);
	}

	/** tab count */
	public int bx() {
		return pages.size();
	}

	/** removeTabAt */
	public void t(int index) {
		tabBar.m(buttons.remove(index));
		pages.remove(index);
		if (selected >= pages.size())
			selected = pages.size() - 1;
		show(selected);
	}

	/** setSelectedIndex */
	public void v(int index) {
		selected = index;
		show(index);
	}

	private void show(int index) {
		content.B();
		if (index >= 0) {
			group.b(buttons.get(index));
			content.a("Center", pages.get(index));
		}
		Form form = Display.getInstance().getCurrent();
		if (form != null)
			form.layoutForm();
	}

	/** the tab bar */
	public j_2 bz() {
		return tabBar;
	}

	/** tab text position; -1 when unset */
	public int bw() {
		return textPosition;
	}
}
