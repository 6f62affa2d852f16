/*
 * Wraps one TextButton showing Caption.clearSlot in a ComponentFactory.createCenteredPanel. Each
 * action on the button reports the fixed slotIndex to owner.onSlotActivated. setSelected passes
 * its flag to the button's t.
 */
package com.branetor.game.ui2;

import com.codename1.k.j_2;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.ui.Caption;

public class OptionRow extends j_2 {

	public final int slotIndex;
	public final OptionListener owner;
	
	private TextButton icon;

	public OptionRow(final OptionListener news, final int index) {
		
		a(new com.codename1.k.e.d(1,1));
		
		slotIndex = index;
		owner = news;

		icon = new TextButton(Caption.clearSlot, TextButton.ButtonStyle.SLOTBASE);

		l(ComponentFactory.createCenteredPanel(icon));
		
		icon.a(new com.codename1.k.b.b() {

			@Override
			public void a(com.codename1.k.b.a evt) {

				owner.onSlotActivated(slotIndex);
			}

		});

	}

	public void setSelected(boolean value) {
		
		icon.t(value);
		
	}
}
