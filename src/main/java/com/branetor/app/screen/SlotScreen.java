/*
 * Lists the save slots as rows, each pairing a SaveSlotButton with an OptionRow of the same index,
 * and handles their callbacks through the OptionListener methods. The constructor creates the
 * widgets once, rebuildLayout arranges them, and refreshSlots copies each stored SaveSlot into its
 * row. Selecting a slot either opens the game type screen or loads the save, and activating a slot
 * whose enabled flag is false can reset it after a dialog. Index i in both vectors always refers
 * to SaveStore slot i.
 */
package com.branetor.app.screen;

import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;
import com.branetor.b.a.dialog.ChoiceSets;
import com.branetor.b.a.dialog.MessageDialog;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.game.ui2.OptionListener;
import com.branetor.game.ui2.OptionRow;
import com.branetor.game.ui2.SaveSlotButton;
import com.branetor.game.ui2.TextButton;
import com.branetor.savedata.SaveSlot;
import com.branetor.savedata.SaveStore;

import java.util.Vector;

/**
 * Allows managing saved game slots.
 */
public class SlotScreen extends BaseScreen implements OptionListener {

	/**
	 * Tells the default number of save slots, which is three.
	 */
	public static int slotCount = 3;

	/** 
	 * Button to return without changing anything. 
	 */
	private TextButton backButton = null;
	
	/** 
	 * Button to read more about this form. 
	 */
	private TextButton helpButton = null;
	
	/** 
	 * Save game buttons. 
	 */
	private Vector<SaveSlotButton> slotPanels = new Vector<SaveSlotButton>();
	/** 
	 * Save config buttons. 
	 */
	private Vector<OptionRow> slotSideButtons = new Vector<OptionRow>();

	/**
	 * @param host gives access to the rest of the application
	 */
	public SlotScreen(ScreenHost host) {
		super(host, ScreenId.SLOT);

		aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
		bx().a(new com.codename1.k.e.a());

		this.backButton = new TextButton("Back", TextButton.ButtonStyle.FRONT);
		this.addComponent(this.backButton);

		this.helpButton = new TextButton("Help", TextButton.ButtonStyle.FRONT);
		this.addComponent(this.helpButton);

		// Each slot index gets one widget of each kind, added in the same order, so index lookups
		// in rebuildLayout and refreshSlots line up. Both widgets receive this screen as their
		// listener.
		for (int index = 0; index < slotCount; index++) {
			this.slotPanels.add(new SaveSlotButton(index, this));
			this.addComponent(this.slotPanels.get(index));

			this.slotSideButtons.add(new OptionRow(this, index));
			this.addComponent(this.slotSideButtons.get(index));
			
		}

		this.backButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a evt) {
				goBack();
			}
		});
		this.helpButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a evt) {
				SlotScreen.this.host.showReport(self, HelpTopic.SLOT_FORM);
			}
		});

		this.rebuildLayout();
	}

	@Override
	protected void rebuildLayout() {
		super.rebuildLayout();

		j_2 content = new j_2();
		content.a(new com.codename1.k.e.b(2));
		content.y(true);
		bx().a((Object) "Center", (i_2) content);

		// Reads slotCount again, so it relies on both vectors already holding at least slotCount
		// entries from the constructor.
		for (int index = 0; index < slotCount; index++) {
			// Spacers go only between rows. With three slots, four header labels are added: two
			// before row 1 and two before row 2.
			if (index != 0) {
				content.l(ComponentFactory.createHeaderLabel(true));
				content.l(ComponentFactory.createHeaderLabel(true));
			}

			j_2 slotRow = new j_2(); // holds the pair of buttons
			slotRow.a(new com.codename1.k.e.a());
			slotRow.a((Object) "Center", (i_2) this.slotPanels.get(index));
			slotRow.a((Object) "East", (i_2) this.slotSideButtons.get(index));
			content.l(slotRow);

		}

		content.l(ComponentFactory.createHeaderLabel(true));

		// row of two buttons 
		content.l(layoutPair(this.helpButton, this.backButton));

		content.l(ComponentFactory.createHeaderLabel(true));
	}


	@Override
	protected void goBack() {
		this.host.showScreen(ScreenId.FRONT);
	}

	/**
	 * Updates each slot row from the saved games.
	 */
	public void refreshSlots() {
		// Bounded by the vector size, not slotCount. The side row is selected exactly when the
		// slot's enabled flag is false.
		for (int index = 0; index < this.slotPanels.size(); index++) { // update each slot
			SaveSlot slot = SaveStore.getSlot(index);

			SaveSlotButton saveButton = this.slotPanels.get(index);
			saveButton.showSaveInfo(slot);
			OptionRow sideButton = this.slotSideButtons.get(index);
			sideButton.setSelected(!slot.enabled);
		}
	}

	public void refreshLayout() {
		this.rebuildLayout();
	}

	@Override
	public void onSlotSelected(int slot) {
		// The chosen index is stored on the shared resources before branching, so it is set on
		// both paths.
		host.getResources().slot = slot;
		SaveSlot selected = SaveStore.getSlot(slot);
		// An enabled slot leads to the game type screen. Otherwise the stored slot is loaded into
		// the host before the review screen is shown.
		if (selected.enabled) {
			host.showScreen(ScreenId.GAMETYPE);
		} else {
			host.loadSlot(selected);
			host.showScreen(ScreenId.LOADREVIEW);
		}
	}
	
	@Override
	public void onSlotActivated(int slot) {
		// Only slots whose enabled flag is false offer the dialog. The title numbers slots from
		// one, so index 0 reads "Slot #1".
		if (!SaveStore.getSlot(slot).enabled) {
			MessageDialog deleteDialog = new MessageDialog("Delete game in Slot #" + Integer.toString(slot + 1),
					"Do you want to remove this game?", ChoiceSets.sinRangeFields, 1);
			deleteDialog.dispose();
			// The slot is reset and the rows redrawn for any answer value other than 1.
			if (deleteDialog.value != 1) {
				SaveStore.resetSlot(slot);
				this.refreshSlots();
			}
		}
	}

}
