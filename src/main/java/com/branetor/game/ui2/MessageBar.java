/*
 * Shows a single styled label placed under the "Center" key and also implements
 * com.codename1.k.f.c. The four-argument a sets the label text from value.toString() and sets one
 * style value depending on selection: 0XDDDDDD when selected, 0 otherwise. It then returns the bar
 * itself, so one instance serves every call.
 */
package com.branetor.game.ui2;

import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;

public class MessageBar extends j_2 implements com.codename1.k.f.c {

	private com.codename1.k.u label = null;

	public MessageBar() {

		label = ComponentFactory.createStyledLabel(" ", FontManager.mediumSize,
				1);

		com.codename1.k.g.e style = label.aI();

		style.e(0X000000);
		style.a(0XFFFFFF);
		style.h(0);

		label.c(style);
		label.a(style);
		label.b(style);
		label.d(style);

		label.k(label.aI().l().a() + 6);

		a(new com.codename1.k.e.a());

		a((Object) "Center", label);

	}

	@Override
	public i_2 a(com.codename1.k.v list) {
		// The two-argument form always returns null.
		return null;
	}

	@Override
	public i_2 a(com.codename1.k.v list, Object value, int index,
			boolean isSelected) {
		if (isSelected) {
			label.aI().e(0XDDDDDD);
		} else {
			label.aI().e(0);
		}

		// A null value throws here, because toString is called on it.
		label.b(value.toString());

		return this;

	}
}
