/*
 * Static helpers that each build one widget object and hand it back to the caller, holding no
 * state of their own. createCenteredPanel gives a new j_2 a com.codename1.k.e.a, calls a(2) on it
 * and puts the given i_2 under "Center". The text helpers give a u, CheckLabel, ab or ThemedLabel
 * a FontSize label string and an alignment int.
 */
package com.branetor.game.client.widgets;

import com.codename1.k.ab;
import com.codename1.k.ai;
import com.codename1.k.f_2;
import com.codename1.k.g.e;
import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.codename1.k.u;
import com.branetor.game.ui2.CheckLabel;
import com.branetor.game.ui2.ThemedLabel;

public class ComponentFactory {
	
	public static j_2 createCenteredPanel(i_2 center) {
		j_2 mainPanel = new j_2();
		mainPanel.a(new com.codename1.k.e.a());
		((com.codename1.k.e.a)mainPanel.p()).a(2);
		mainPanel.a((Object)"Center", center);
		return mainPanel;
	}

	/**
	 * Uses a single-space text and alignment 4, so the result has its font and alignment set
	 * before any real text is assigned.
	 */
	public static u createLabel(FontSize size) {
		return createStyledLabel(" ", size, 4);
	}
	
	/**
	 * Passes size.label to a_, sets the alignment through b on the object that aI returns, then
	 * calls az.
	 */
	public static u createStyledLabel(String text, FontSize size, int alignment) {
		u label = new u(text);
		label.a_(size.label);
		e style = label.aI();
		style.b(alignment);
		label.az();
		return label;
	}
	
	/**
	 * When extra is false this reads FontManager.mediumSize, which stays null until
	 * FontManager.computeFonts has run, so createStyledLabel would then throw a
	 * NullPointerException on size.label.
	 */
	public static u createHeaderLabel(boolean extra) {
		u label = extra ? createLabel(FontSize.LBL_C_08P) : createLabel(FontManager.mediumSize);			
		return label;
	}
	
	/**
	 * Unlike createStyledLabel, this passes the styled object from aI to each of b, c, a and d
	 * rather than calling az.
	 */
	public static f_2 createTextArea(String text, FontSize size, int alignment) {
		f_2 textArea = new CheckLabel(text);
		textArea.a_(size.label);
		e style = textArea.aI();
		style.b(alignment);
		textArea.b(style);
		textArea.c(style);
		textArea.a(style);
		textArea.d(style);
		return textArea;
	}

	public static ab createButton(String text, FontSize size, int alignment) {
		ab button = new ab(text);
		button.a_(size.label);
		e style = button.aI();
		style.b(alignment);
		button.b(style);
		button.c(style);
		button.a(style);
		button.d(style);
		return button;
	}
	
	public static ai createCustomWidget(String text, FontSize size, int alignment) {
		return new ThemedLabel(text, size, alignment);
	}
}
