/*
 * Message dialog built on BasePanel: title at North, message body at Center, and at South either
 * one plain submit button or a row of option buttons from a SlotInfo array. setMessage is called
 * from the constructors and can be overridden, which lets ReportDialog build the body but delay
 * placing it until it has added its own rows.
 */
package com.branetor.b.a.dialog;

import com.codename1.k.ah;
import com.codename1.k.ai;
import com.codename1.k.d_2;
import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.game.ui2.SlotInfo;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;

public class MessageDialog extends BasePanel {

	// primary data fields
	public ai input = null;

	public MessageDialog(String title, String msg, String labelText, int value) {
		super("", value);

		addTitle(title);
		setMessage(msg);
		addSubmitButton(labelText);
	}

	public MessageDialog(String title, String msg, SlotInfo[] slotInfo, int value) {
		super("", value);

		addTitle(title);
		setMessage(msg);
		addOptionButtons(slotInfo);
	}

	/**
	 * Same layout as BasePanel.addOptionButtons but with a single plain button whose listener
	 * stores 0, so value reads 0 after a press whatever the starting setting.
	 */
	private void addSubmitButton(String caption) {
		j_2 panel = new j_2();
		panel.a(new com.codename1.k.e.b(2));
		panel.z(true);

		j_2 buttonPanel = new j_2();
		buttonPanel.a(new com.codename1.k.e.a());

		j_2 smallPanel = new j_2();
		smallPanel.a(new com.codename1.k.e.b(1));
		smallPanel.l(ComponentFactory.createHeaderLabel(false));
		d_2 button = new d_2(caption);
		button.a(new OptionListener(this, 0));
		smallPanel.l(button);
		smallPanel.l(ComponentFactory.createHeaderLabel(false));

		buttonPanel.a((Object) "Center", (i_2) smallPanel);
		((com.codename1.k.e.a) buttonPanel.p()).a(2);

		panel.l(buttonPanel);

		southPanel = panel;
		contentPanel.a((Object) "South", (i_2) ComponentFactory.createCenteredPanel(southPanel));
	}

	/**
	 * Builds bodyPanel only, with a spacer label above and below the message, and leaves its
	 * placement to the caller. The label's style takes the medium font and the panel's current
	 * colors, so this must run after the BasePanel constructor.
	 */
	protected void addMessageBody(String msg) {
		bodyPanel = new j_2();
		bodyPanel.a(new com.codename1.k.e.b(2));
		bodyPanel.y(true);
		bodyPanel.l(ComponentFactory.createHeaderLabel(true));

		ah messageLabel = new ah(msg);
		messageLabel.a_("DialogBody");
		com.codename1.k.g.e uic = messageLabel.aI(); 
		uic.a(FontManager.getMediumFont());
		uic.a((com.codename1.k.g.a)null);
		uic.b(4);
		uic.a(backgroundColor);
		uic.h(0);
		uic.e(foregroundColor);
		form.bA().a(uic.l());
		messageLabel.b(uic);
		messageLabel.c(uic);
		messageLabel.a(uic);
		messageLabel.d(uic);
		messageLabel.c(false);
		bodyPanel.l(ComponentFactory.createCenteredPanel(messageLabel));
		bodyPanel.l(ComponentFactory.createHeaderLabel(true));
	}

	/**
	 * Called while the constructor runs, so a subclass override executes before that subclass's
	 * own field initializers.
	 */
	protected void setMessage(String msg) {
		addMessageBody(msg);

		contentPanel.a((Object) "Center", (i_2) ComponentFactory.createCenteredPanel(bodyPanel));
	}

}
