/*
 * Dialog with a title, one text field and a setName button (plus exit when useLarge), whose typed
 * text stays in textField for the caller to read.
 */
package com.branetor.b.a.dialog;

import com.codename1.k.ai;
import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;

public class InputDialog extends BasePanel {

	// primary data fields
	public ai textField = null;

	public InputDialog(String title, String inField, boolean useLarge) {
		// The starting value, 7 or 2, equals the exit or setName slot value in SettingGroups, so
		// with no press the large form reads as exit and the small one as setName.
		super("", useLarge ? 7 : 2);

		addTitle(title);
		addInputField(inField);

		addOptionButtons(useLarge ? SettingGroups.shortFields : SettingGroups.singleFields);
	}

	private void addInputField(String caption) {
		j_2 panel = new j_2();
		panel.a(new com.codename1.k.e.b(2));

		textField = ComponentFactory.createCustomWidget(caption, FontManager.mediumSize, 1);

		panel.l(textField);
		panel.l(ComponentFactory.createHeaderLabel(true));
		contentPanel.a((Object) "Center", (i_2) panel);
	}

}
