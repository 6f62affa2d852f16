/*
 * Report-style dialog that shows the title and message, then optional detail rows of a label plus
 * a button, with option buttons from slotInfo at South. The overridden setMessage only builds
 * bodyPanel during the super call. Each constructor then appends its rows and a spacer and places
 * bodyPanel at Center itself.
 */
package com.branetor.b.a.dialog;

import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.codename1.k.u;
import com.branetor.game.model.UnitType;
import com.branetor.game.ui.Caption;
import com.branetor.game.ui2.Category;
import com.branetor.game.ui2.CategoryButton;
import com.branetor.game.ui2.GameMode;
import com.branetor.game.ui2.SlotInfo;
import com.branetor.game.ui2.TextButton;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.images.ImageAsset;
import com.branetor.util.basic.Pair;

import java.util.Vector;

public class ReportDialog extends MessageDialog {

	/**
	 * This initializer runs after the super constructor, so the setMessage override must not rely
	 * on it.
	 */
	private j_2 detailPanel = null;

	public ReportDialog(String title, String msg, SlotInfo[] slotInfo) {
		super(title, msg, slotInfo, 0);

		// No detail rows: only a closing spacer is added before placement.
		bodyPanel.l(ComponentFactory.createHeaderLabel(true));
		contentPanel.a((Object) "Center", (i_2) ComponentFactory.createCenteredPanel(bodyPanel));
	}

	public ReportDialog(String title, String msg, SlotInfo[] slotInfo, UnitType uType) {
		super(title, msg, slotInfo, 0);

		detailPanel = new j_2();
		detailPanel.a(new com.codename1.k.e.b(2));

		u labeler = ComponentFactory.createStyledLabel(uType.stats.title + "==> ", FontManager.mediumSize, 3);
		labeler.aI().e(foregroundColor);

		// Needs at least two styles; the second one styles the unit button.
		TextButton.ButtonStyle[] styles = TextButton.pickStyles(uType, GameMode.SINGLE);
		TextButton button = new TextButton(uType.stats.title, styles[1]);
		button.setLayout(64, 1);

		j_2 sPanel = new j_2();
		sPanel.a(new com.codename1.k.e.b(3));
		sPanel.l(labeler);
		sPanel.l(button);
		detailPanel.l(ComponentFactory.createCenteredPanel(sPanel));

		String tName = "Set & Close==> ";
		labeler = ComponentFactory.createStyledLabel(tName, FontManager.mediumSize, 3);
		labeler.aI().e(foregroundColor);
		// Neither detail button gets an OptionListener; only the slotInfo buttons write value.
		button = new TextButton(Caption.setProductionAndClose,TextButton.ButtonStyle.PB_COMTUT);

		sPanel = new j_2();
		sPanel.a(new com.codename1.k.e.b(3));
		sPanel.l(labeler);
		sPanel.l(button);
		detailPanel.l(ComponentFactory.createCenteredPanel(sPanel));

		bodyPanel.l(detailPanel);
		bodyPanel.l(ComponentFactory.createHeaderLabel(true));

		contentPanel.a((Object) "Center", (i_2) ComponentFactory.createCenteredPanel(bodyPanel));
	}

	public ReportDialog(String title, String msg, SlotInfo[] slotInfo,
		Vector<Pair<String, ImageAsset>> listing, int value) {
		// Unlike the other forms, this one passes value through as the dialog's starting value.
		super(title, msg, slotInfo, value);

		detailPanel = null;
		// A null or empty listing leaves detailPanel null, so only the spacer is added and the
		// body still goes to Center.
		if (listing != null && listing.size() > 0) {
			detailPanel = new j_2();
			detailPanel.a(new com.codename1.k.e.b(2));

			for (int i = 0; i < listing.size(); i++) {
				u labeler = ComponentFactory.createStyledLabel(listing.get(i).first + "==> ",
						FontManager.mediumSize, 3);
				labeler.aI().e(foregroundColor);

				// The pair's image asset fills all three image arguments.
				CategoryButton button = new CategoryButton(listing.get(i).second, 
						listing.get(i).second, listing.get(i).second, Category.REG);

				j_2 sPanel = new j_2();
				sPanel.a(new com.codename1.k.e.b(3));
				sPanel.l(labeler);
				sPanel.l(button);
				detailPanel.l(ComponentFactory.createCenteredPanel(sPanel));
			}
		}
		if (detailPanel != null) {
			bodyPanel.l(detailPanel);
		}
		bodyPanel.l(ComponentFactory.createHeaderLabel(true));
		contentPanel.a((Object) "Center", (i_2) ComponentFactory.createCenteredPanel(bodyPanel));
	}

	public ReportDialog(String title, String msg, SlotInfo[] slotInfo, String[] listing, 
			com.branetor.game.ui.Caption[] labels, TextButton.ButtonStyle[] styles) {
		super(title, msg, slotInfo, 0);

		detailPanel = null;
		if (listing != null && listing.length > 0) {
			detailPanel = new j_2();
			detailPanel.a(new com.codename1.k.e.b(2));

			for (int i = 0; i < listing.length; i++) {
				u labeler = ComponentFactory.createStyledLabel(listing[i] + "==> ",
						FontManager.mediumSize, 3);
				labeler.aI().e(foregroundColor);

				// labels and styles are indexed in step with listing and must each hold at least
				// listing.length entries, or this throws ArrayIndexOutOfBoundsException.
				TextButton button = new TextButton(labels[i], styles[i]);

				j_2 sPanel = new j_2();
				sPanel.a(new com.codename1.k.e.b(3));
				sPanel.l(labeler);
				sPanel.l(button);
				detailPanel.l(ComponentFactory.createCenteredPanel(sPanel));
			}
		}
		if (detailPanel != null) {
			bodyPanel.l(detailPanel);
		}
		bodyPanel.l(ComponentFactory.createHeaderLabel(true));
		contentPanel.a((Object) "Center", (i_2) ComponentFactory.createCenteredPanel(bodyPanel));
	}

	/**
	 * Skips placing bodyPanel at Center so that each constructor places it once, after its detail
	 * rows are added.
	 */
	@Override
	protected void setMessage(String msg) {
		addMessageBody(msg);
	}
}
