/*
 * Builds the shared frame for the game's modal dialogs: a form whose center holds contentPanel,
 * and subclasses place a title at North, a body at Center and a row of option buttons at South.
 * Each option button carries an OptionListener that writes its slot's value into the public value
 * field, so a caller reads value once the form is done. The constructor's setting is what remains
 * if no button was pressed. The colors are fixed in the constructor, so code that reads
 * foregroundColor or backgroundColor must run after super() returns, as addTitle and the
 * subclasses do.
 */
package com.branetor.b.a.dialog;

import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.codename1.k.l;
import com.codename1.k.u;
import com.branetor.game.ui2.SlotInfo;
import com.branetor.game.ui2.TextButton;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;
import com.branetor.images.ScaleLevel;

public class BasePanel {

	/**
	 * Incremented by every constructor call and decremented by dispose, so it only returns to its
	 * earlier level if each panel is disposed exactly once.
	 */
	public static int instanceCount = 0;
	/**
	 * Result of the dialog: it starts as the constructor's setting and is overwritten by the count
	 * of whichever option button is pressed.
	 */
	public int value = -1;

	/**
	 * White text on a black background by default; the constructor swaps the two on the platforms
	 * it checks.
	 */
	protected int foregroundColor = 0xffffff;
	protected int backgroundColor = 0;

	// dialog properties
	protected final l form;

	protected final j_2 contentPanel;
	protected j_2 northPanel;
	protected j_2 bodyPanel;
	protected j_2 southPanel;

	public BasePanel(String caption, int setting) {
		instanceCount++;

		value = setting;

		// configure dialog panel and contentPanel
		form = new l(caption);
		contentPanel = new j_2();

		com.codename1.k.e.a layout = new com.codename1.k.e.a();
		layout.a(2);
		form.bx().a(layout);

		com.codename1.k.e.a contentLayout = new com.codename1.k.e.a();
		contentLayout.a(2);
		contentPanel.a(contentLayout);

		form.bx().a((Object) "Center", (i_2) ComponentFactory.createCenteredPanel(contentPanel));

		com.branetor.app.core.platform.Platform platform = com.branetor.app.core.platform.Platform.current();
		// On these three platforms the colors become black on white and the basic background image
		// is applied to both the form and the content panel; elsewhere the defaults stay.
		if (platform == com.branetor.app.core.platform.Platform.ANDROID || platform == com.branetor.app.core.platform.Platform.RIM || platform == com.branetor.app.core.platform.Platform.WIN) {
			backgroundColor = 0xffffff;
			foregroundColor = 0;

			form.bx().aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND,0));
			contentPanel.aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND,0));
		}

		// Runs on every platform, so the colors chosen above reach both panels whichever branch
		// was taken.
		form.bx().aI().a(backgroundColor);
		form.bx().aI().h(0);

		contentPanel.aI().a(backgroundColor);
		contentPanel.aI().h(0);
	}

	public void dispose() {
		form.bI();
		instanceCount--;
	}

	protected void addTitle(String title) {
		northPanel = new j_2();
		northPanel.a(new com.codename1.k.e.b(2));

		// Font size is fitted to 90% of the screen's smaller dimension, multiplying before
		// dividing so integer math keeps precision; for example 480 gives 480*90/100 = 432.
		u titleLabel = ComponentFactory.createStyledLabel(title,
				FontManager.pickSize(title, ScaleLevel.minDimension() * 90 / 100), 4);
		titleLabel.aI().e(foregroundColor);

		northPanel.l(ComponentFactory.createCenteredPanel(titleLabel));

		contentPanel.a((Object) "North", (i_2) ComponentFactory.createCenteredPanel(northPanel));
	}

	protected void addOptionButtons(SlotInfo[] slotInfo) {
		j_2 panel = new j_2();
		panel.a(new com.codename1.k.e.b(2));
		panel.g(true);

		j_2 buttonPanel = new j_2();
		buttonPanel.a(new com.codename1.k.e.a());

		j_2 smallPanel = new j_2();

		smallPanel.a(new com.codename1.k.e.b(1));
		smallPanel.l(ComponentFactory.createHeaderLabel(false));
		// Each button writes its slot's count, not its array index, into value. A spacer label
		// sits before and after every button, so n slots give n buttons and n+1 spacers, and an
		// empty array yields a single spacer.
		for (int i = 0; i < slotInfo.length; i++) {
			TextButton button = new TextButton(slotInfo[i].source, slotInfo[i].type);
			button.a(new OptionListener(this, slotInfo[i].count));
			smallPanel.l(button);
			smallPanel.l(ComponentFactory.createHeaderLabel(false));
		}

		buttonPanel.a((Object) "Center", (i_2) smallPanel);
		((com.codename1.k.e.a) buttonPanel.p()).a(2);

		panel.l(buttonPanel);

		// Holds only the latest row of buttons if this is called more than once.
		southPanel = panel;
		contentPanel.a((Object) "South", (i_2) ComponentFactory.createCenteredPanel(southPanel));
	}

	// stores the chosen value in the owner and closes its form
	protected class OptionListener implements com.codename1.k.b.b {
		private final BasePanel owner;
		private final int value;

		public OptionListener(BasePanel owner, int value) {
			this.owner = owner;
			this.value = value;
		}

		@Override
		public void a(com.codename1.k.b.a ae) {
			this.owner.value = this.value;
			this.owner.form.bK();
		}
	}
}
