/*
 * Stand-in for the Codename One framework (headless): a radio button; a click selects it in its
 * group.
 */
package com.codename1.k;

public class ab extends d_2 {
	private boolean selected;
	private boolean toggle;
	private int textPosition;
	e_2 group;

	public ab(String text) {
		super(text);
	}

	public ab(String text, s icon) {
		super(text, icon);
	}

	/** a toggle flag */
	public void D(boolean toggle) {
		this.toggle = toggle;
	}

	/** text position */
	public void s(int position) {
		textPosition = position;
	}

	public boolean isSelected() {
		return selected;
	}

	void setSelectedState(boolean selected) {
		this.selected = selected;
	}

	@Override
	public void fireActionEvent() {
		if (group != null)
			group.b(this);
		else
			selected = true;
		super.fireActionEvent();
	}

	@Override
	public String describe() {
		return (selected ? "(o) " : "( ) ") + super.describe();
	}
}
