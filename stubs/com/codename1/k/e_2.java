/* Stand-in for the Codename One framework (headless): a button group; one radio selected. */
package com.codename1.k;

import java.util.ArrayList;
import java.util.List;

public class e_2 {
	private final List<ab> buttons = new ArrayList<ab>();

	/** add */
	public void a(ab button) {
		buttons.add(button);
		button.group = this;
	}

	/** select by index */
	public void b(int index) {
		b(buttons.get(index));
	}

	/** select a button */
	public void b(ab button) {
		for (ab each : buttons)
			each.setSelectedState(each == button);
	}

	/** count */
	public int b() {
		return buttons.size();
	}

	/** get a button */
	public ab a(int index) {
		return buttons.get(index);
	}

	public int selectedIndex() {
		for (int i = 0; i < buttons.size(); i++)
			if (buttons.get(i).isSelected())
				return i;
		return -1;
	}
}
