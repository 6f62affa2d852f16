/* Stand-in for the Codename One framework (headless): a text area. */
package com.codename1.k;

public class ah extends i_2 {
	private String text;
	private int rows;
	private int columns;

	public ah(String text) {
		this.text = text;
		this.rows = 1;
	}

	public ah(int rows, int columns) {
		this.text = "";
		this.rows = rows;
		this.columns = columns;
	}

	/** setText */
	public void b(String text) {
		this.text = text;
	}

	/** getText */
	public String p() {
		return text;
	}

	/** rows */
	public void t(int rows) {
		this.rows = rows;
	}

	@Override
	protected com.codename1.k.c.a e() {
		com.codename1.k.c.a d = textSize(text, null);
		o font = aI().l();
		d.a(Math.max(d.a(), columns * font.a("W")));
		d.b(Math.max(d.b(), Math.max(1, rows) * font.a()));
		return d;
	}

	/** Draws the text, line by line. */
	@Override
	public void a(r g) {
		g.a(aI().k());
		g.a(aI().l());
		int y = L() + aI().j(0);
		// Breaks lines only at newlines; Codename One's TextArea also wraps long lines to its
		// width.
		for (String line : (text == null ? "" : text).split("\n")) {
			g.a(line, K() + aI().j(1), y);
			y += aI().l().a();
		}
	}

	@Override
	public String describe() {
		return text == null ? "" : text.replace('\n', '|');
	}
}
