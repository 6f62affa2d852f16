/*
 * On Windows, attaches the listener given at construction through a on the results of aK, aL, aJ
 * and aM, both for the form and for each entry button. For each entry it builds its own
 * com.codename1.k.ab button and adds it to the shared e_2 group. On other platforms, entries go
 * straight to the superclass a. Each built button also gets an ApplyThemeListener, which
 * reattaches the listener to every button in the group.
 */
package com.branetor.game.ui2;

import com.codename1.k.e_2;
import com.codename1.k.i_2;
import com.branetor.app.core.platform.Platform;

public class ListForm extends com.codename1.k.ag {

	private final com.codename1.k.o listener;
	private e_2 buttons = new e_2();

	public ListForm(int rows, com.codename1.k.o listener) {
		super(rows);
		this.listener = listener;

		if (Platform.isWindows()) {
			aK().a(listener);
			aL().a(listener);
			aJ().a(listener);
			aM().a(listener);
		}
	}

	@Override
	public void a(String label, com.codename1.k.s Icon, i_2 UIComp, int index) {

		if (!Platform.isWindows()) {
			super.a(label, Icon, UIComp, index);
		} else {

			// A null label becomes an empty string before the button is built.
			com.codename1.k.ab button = new com.codename1.k.ab(label == null ? "" : label, Icon);
			button.c(true);
			buttons.a(button);
			button.s(2);

			// the first button added starts selected
			if (buttons.b() == 1) {
				button.g(true);
			}
			// When bw() is not -1, its value replaces the 2 passed to s just above.
			if (bw() != -1) {
				button.s(bw());
			}
			a(button, UIComp, index);
			button.aK().a(listener);
			button.aL().a(listener);
			button.aJ().a(listener);
			button.aM().a(listener);

			button.a(new ApplyThemeListener());

		}
	}

	// reapplies the shared setting to every button in the group
	public class ApplyThemeListener implements com.codename1.k.b.b {
		
		@Override
		public void a(com.codename1.k.b.a evt) {
			
			// The loop reads the group size on each event, so buttons added later are included the
			// next time it runs.
			for (int i = 0; i < buttons.b(); i++) {
				com.codename1.k.ab button = buttons.a(i);
				button.aK().a(listener);
				button.aL().a(listener);
				button.aJ().a(listener);
				button.aM().a(listener);
                
			}
		
		}
		
	}
	
	
}
