/*
 * Shows a destination label and three two-state SelectorButtons for land, sea and air, each paired
 * with a public flag. Clicking a toggle flips its flag and calls scaled with 1 or 0 to match. It
 * notifies the listener with its Domain and playerIndex only when the flag turns true.
 * onTransportChanged clears one flag, and setSelection writes all three flags and the label text;
 * both keep the buttons in step through scaled. Because the flags are public, writing them
 * directly leaves the buttons unchanged.
 */
package com.branetor.game.ui2;

import com.codename1.k.j_2;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.game.ui.Caption;
import com.branetor.game.model.Domain;
import com.branetor.game.movement.Point;

public class TransportPanel extends j_2 {

	/**
	 * Each array holds two entries, one for each value passed to scaled (0 or 1).
	 */
	private static TextButton.ButtonStyle[] landIcons = { TextButton.ButtonStyle.PM_NS,
			TextButton.ButtonStyle.PM_LAND_S };
	private static TextButton.ButtonStyle[] seaIcons = { TextButton.ButtonStyle.PM_NS,
			TextButton.ButtonStyle.PM_SEA_S };
	private static TextButton.ButtonStyle[] airIcons = { TextButton.ButtonStyle.PM_NS,
			TextButton.ButtonStyle.PM_AIR_S };

	/**
	 * Both states of a toggle use the same caption, so only the icon differs between them.
	 */
	private static Caption[] landStates = { Caption.land, Caption.land };
	private static Caption[] seaStates = { Caption.sea, Caption.sea };
	private static Caption[] airStates = { Caption.air, Caption.air };

	private com.codename1.k.u destinationLabel = null;

	private SelectorButton landToggle = null;
	private SelectorButton seaToggle = null;
	private SelectorButton airToggle = null;

	/**
	 * When true, the toggle was last set to 1. These flags are read and written by the listeners,
	 * onTransportChanged and setSelection.
	 */
	public boolean landSelected = false;
	public boolean seaSelected = false;
	public boolean airSelected = false;

	public final int playerIndex;
	private final TransportListener listener;

	public TransportPanel(TransportListener listener, int playerIndex) {

		this.playerIndex = playerIndex;
		this.listener = listener;

		a(new com.codename1.k.e.b(2));

		// This initial text stays until setSelection rewrites it from a Point.
		destinationLabel = ComponentFactory.createStyledLabel(
				"Destination Location[x, y]: [x, y]", FontManager.mediumSize,
				4);

		a(new com.codename1.k.e.a());

		((com.codename1.k.e.a) p()).a(2);

		a((Object) "North", destinationLabel);

		j_2 content = new j_2();
		content.a(new com.codename1.k.e.b(2));

		content.l(ComponentFactory.createHeaderLabel(true));

		j_2 toggleRow = new j_2();
		toggleRow.a(new com.codename1.k.e.b(1));

		landToggle = new SelectorButton(landStates, landIcons);

		toggleRow.l(ComponentFactory.createCenteredPanel(landToggle));

		toggleRow.l(ComponentFactory.createHeaderLabel(false));

		seaToggle = new SelectorButton(seaStates, seaIcons);

		toggleRow.l(ComponentFactory.createCenteredPanel(seaToggle));

		toggleRow.l(ComponentFactory.createHeaderLabel(false));

		airToggle = new SelectorButton(airStates, airIcons);

		toggleRow.l(ComponentFactory.createCenteredPanel(airToggle));

		content.l(toggleRow);

		content.l(ComponentFactory.createHeaderLabel(false));

		j_2 wrapper = new j_2();
		wrapper.a(new com.codename1.k.e.a());
		((com.codename1.k.e.a) wrapper.p()).a(2);
		wrapper.a((Object) "Center", content);

		a((Object) "Center", wrapper);

		// addToggleListeners calls a on the three toggle fields, so it has to run after they are
		// created; before that they are null.
		addToggleListeners();

	}

	private void addToggleListeners() {

		landToggle.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a evt) {

				// Turning a toggle on notifies the listener, while turning it off only updates the
				// flag and the button. Two clicks on land send one LAND callback.
				landSelected = !landSelected;

				if (landSelected) {
					listener.onTransportSelected(Domain.LAND, playerIndex);
				}

				// Gives 1 when selected and 0 otherwise, the same mapping setSelection uses.
				landToggle.scaled(!landSelected ? 0 : 1);
				landToggle.az();

			}
		});

		seaToggle.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a evt) {

				seaSelected = !seaSelected;

				if (seaSelected) {
					listener.onTransportSelected(Domain.SEA, playerIndex);
				}

				seaToggle.scaled(!seaSelected ? 0 : 1);
				seaToggle.az();

			}
		});

		airToggle.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a evt) {

				airSelected = !airSelected;

				if (airSelected) {
					listener.onTransportSelected(Domain.AIR, playerIndex);
				}

				airToggle.scaled(!airSelected ? 0 : 1);
				airToggle.az();
			}
		});

	}

	public void onTransportChanged(Domain transport) {

		// Clears only the named domain's flag and never calls the listener. A null or unmatched
		// Domain changes no flag, but az() still runs.
		if (transport == Domain.LAND) {
			landSelected = false;
			landToggle.scaled(!landSelected ? 0 : 1);
		} else if (transport == Domain.SEA) {
			seaSelected = false;
			seaToggle.scaled(!seaSelected ? 0 : 1);
		} else if (transport == Domain.AIR) {
			airSelected = false;
			airToggle.scaled(!airSelected ? 0 : 1);
		}

		az();
	}

	public void setSelection(Point p, boolean lnd, boolean s, boolean a) {

		// p is used through toString, so a null p throws before any flag changes.
		destinationLabel.b("Destination Location[x, y]: " + p.toString());

		// The flags are overwritten without notifying the listener. setSelection(p, true, false,
		// false) sets landToggle to 1 and the other two toggles to 0.
		landSelected = lnd;
		seaSelected = s;
		airSelected = a;

		landToggle.scaled(landSelected ? 1 : 0);
		seaToggle.scaled(seaSelected ? 1 : 0);
		airToggle.scaled(airSelected ? 1 : 0);

		az();
	}

}
