/* Stand-in for the Codename One framework (headless): a check box; a click toggles it. */
package com.codename1.k;

public class f_2 extends d_2 {
	private boolean selected;
	private boolean oppositeSide;

	public f_2(String text) {
		super(text);
	}

	/** isSelected */
	public boolean A() {
		return selected;
	}

	/** setSelected */
	public void d(boolean selected) {
		this.selected = selected;
	}

	/** the icon on the opposite side */
	public boolean C() {
		return oppositeSide;
	}

	@Override
	public void fireActionEvent() {
		selected = !selected;
		super.fireActionEvent();
	}

	@Override
	public String describe() {
		return (selected ? "[x] " : "[ ] ") + super.describe();
	}
}
