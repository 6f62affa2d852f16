/*
 * A list cell renderer that returns this same container for every row, casting each value to
 * UnitsForm.UnitItem and putting its toString text on the one label.
 */
package com.branetor.game.ui2;

import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.app.screen.UnitsForm;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;

public class ListRenderer extends j_2
	implements com.codename1.k.f.c
{
	private com.codename1.k.u label = null;

	public ListRenderer()
	{
		super();
		
		label = ComponentFactory.createStyledLabel(" ",
				FontManager.mediumSize, 1);

		com.codename1.k.g.e style = label.aI();
		style.b(1);
		style.a(0xFFFFFF);
		style.h(0);
		label.c(style);
		label.a(style);
		label.b(style);
		label.d(style);
		label.k(computeWidth());
		
		this.a(new com.codename1.k.e.a());
		this.a((Object) "Center", (i_2) label);
    }

	@Override
	public i_2 a(com.codename1.k.v arg0)
	{
		return null;
	}

	@Override
	public i_2 a(com.codename1.k.v list,
			Object value, int index, boolean isSelected)
	{
		// A value that is not a UnitItem throws ClassCastException, and a null value throws
		// NullPointerException at toString.
		UnitsForm.UnitItem item = (UnitsForm.UnitItem) value;
		
		// Because one label serves every row, the selected and unselected values must both be set
		// on each call, or the previous row's state would carry over.
		if (isSelected)
			label.aI().e(0xDDDDDD);
		else
			label.aI().e(0);

		label.b(item.toString());
		return this;
	}
	
	public int computeWidth()
	{
		return 3 + 3 + label.aI().l().a();
	}

}
