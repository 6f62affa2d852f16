/*
 * Builds one cell per command in CommandPanel.allCommands order and lets the user reorder the
 * cells by clicking two of them. The first click selects a cell, and a second click on the same
 * cell clears the selection. A click on a different cell swaps the index values of the two
 * PanelButtons in model.buttons and then rebuilds. rebuild re-sorts items, with visible buttons
 * ordered by index and hidden ones after, and adds cells only for visible buttons. The selected
 * field and the model's index values are shared between the listeners and rebuild.
 */
package com.branetor.game.ui2;

import com.codename1.k.j_2;
import com.branetor.commandpanel.CommandButton;
import com.branetor.commandpanel.CommandPanel;
import com.branetor.commandpanel.PanelButton;
import com.branetor.game.ui.Caption;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ItemGrid extends j_2 {

	/**
	 * There is one listener per cell, bound to its command. All of them share the grid's selected
	 * field, so a click on any cell sees a selection made in another cell.
	 */
	public class KindSelectListener implements com.codename1.k.b.b {

		public final CommandButton kind;

		public KindSelectListener(CommandButton kind) {
			this.kind = kind;
		}

		@Override
		public void a(com.codename1.k.b.a evt) {

			// first click selects, second click on another button swaps them
			if (selected == null) {
				selected = kind;

				cellViews.get(kind).setHighlighted(true);

			} else {
				// Clicking the selected cell again only clears the selection, and nothing is
				// reordered.
				if (selected == kind) {
					selected = null;
					cellViews.get(kind).setHighlighted(false);
				} else {
					// Both highlights are cleared and selected is reset to null, so after the
					// rebuild no cell is left marked.
					cellViews.get(kind).setHighlighted(false);
					cellViews.get(selected).setHighlighted(false);
					swapOrder(selected, kind);
					selected = null;
					rebuild();
				}
			}
		}

	}

	/**
	 * Starts in allCommands order. After each sortItems it holds the visible buttons by ascending
	 * index, followed by the hidden ones.
	 */
	private Vector<PanelButton> items;
	private CommandButton selected;
	/**
	 * Maps each command to its cell view. It is filled once in the constructor, and every rebuild
	 * reuses the same views.
	 */
	private Map<CommandButton, CategoryButton> cellViews;

	private final CommandPanel model;

	public ItemGrid(CommandPanel model) {

		cellViews = new HashMap<CommandButton, CategoryButton>();
		items = new Vector<PanelButton>();
		selected = null;

		this.model = model;

		// rowCount rounds up, so a partial last row still counts. With 14 buttons, 14/6 gives 2,
		// and the remainder 2 adds 1, for 3 rows.
		int rowCount = model.buttons.size() / 6;
		rowCount += model.buttons.size() % 6 != 0 ? 1 : 0; // round up

		a(new com.codename1.k.e.d(rowCount, 6));

		CategoryButton button;
		Caption hotKey;

		// scan the default array to keep the predefined order
		for (int i = 0; i <= CommandPanel.allCommands.length - 1; i++) {

			// Precondition: model.buttons must hold an entry for every command in allCommands.
			// Otherwise pButton is null and the next lines throw.
			PanelButton pButton = model.buttons
					.get(CommandPanel.allCommands[i]);
			items.add(pButton);

			hotKey = CommandButton.hotkeyFor(pButton.command);

			// Commands that have a hotkey caption get a TextButton. The others get a
			// CategoryButton that uses the command icon in all three image arguments, with
			// Category.CON.
			if (hotKey != null) {
				button = new TextButton(hotKey,
						CommandButton.actionFor(pButton.command));
			} else {
				button = new CategoryButton(pButton.command.icon,
						pButton.command.icon, pButton.command.icon,
						Category.CON);
			}

			button.a(this.new KindSelectListener(pButton.command));

			cellViews.put(pButton.command, button);

		}

		rebuild();

	}

	/**
	 * Swaps the index values of two command buttons.
	 */
	private void swapOrder(CommandButton left, CommandButton right) {

		PanelButton lp = model.buttons.get(left);
		// The left index is saved before it is overwritten. For example, left 2 and right 5 become
		// 5 and 2.
		int lpIdx = lp.index;

		PanelButton rp = model.buttons.get(right);
		lp.index = rp.index;
		rp.index = lpIdx;

	}

	private void rebuild() {

		B();
		sortItems();
		// Hidden buttons are skipped, so only visible commands get a cell, added in the order
		// sortItems leaves.
		for (int i = 0; i <= items.size() - 1; i++) {
			if (items.get(i).visible) {
				l(cellViews.get(items.get(i).command));
			}
		}
	}

	private void sortItems() {

		int buttonCount = items.size();

		// separate visible and hidden buttons
		Vector<PanelButton> grouped = new Vector<PanelButton>();
		Vector<PanelButton> hidden = new Vector<PanelButton>();

		while (items.size() > 0) {
			PanelButton pButton = items.remove(0);
			if (pButton.visible) {
				grouped.add(pButton);
			} else {
				hidden.add(pButton);
			}
		}

		PanelButton lowest;

		// visible buttons first, ordered by index
		while (grouped.size() > 0) {
			// This is a selection sort. Each pass appends the visible button with the lowest
			// index, and on ties it keeps the earliest, because only a strictly smaller index
			// replaces the current lowest.
			int leastIndex = 0;
			lowest = grouped.get(0);
			for (int i = 1; i <= grouped.size() - 1; i++) {
				if (grouped.get(i).index < lowest.index) {
					lowest = grouped.get(i);
					leastIndex = i;
				}
			}
			items.add(grouped.remove(leastIndex));
		}

		// Hidden buttons keep their relative order and go after all visible ones.
		while (hidden.size() > 0) {
			items.add(hidden.remove(0));
		}

		// renumber the index values
		for (int i = 0; i <= buttonCount - 1; i++) {
			// Renumbering sets the indexes to 0..n-1 in display order and removes gaps and
			// duplicates. Visible indexes 3, 7, 7 plus one hidden button become 0, 1, 2, 3.
			items.get(i).index = i;
		}

	}

	public void refresh() {
		// Changes made elsewhere to a PanelButton's visible flag or index take effect here,
		// because rebuild reads both.
		rebuild();
	}

}
