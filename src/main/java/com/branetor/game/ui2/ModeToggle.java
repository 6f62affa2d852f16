/*
 * A SelectorButton with a checked flag that is shown through scaled: 1 when checked, 0 when not.
 * Every action event calls owner.onActivate(). Only in GameMode.SINGLE does the constructor also
 * call setLayout(64, 1).
 */
package com.branetor.game.ui2;

import com.branetor.game.ui.Caption;

public class ModeToggle extends SelectorButton {

	@Override
	public void a(com.codename1.k.r g) {

		super.a(g);

	}

	private final int minValue = 0;
	private final int maxValue = 1;

	/**
	 * This field is public, so writing it directly skips applyChecked. setChecked updates both the
	 * flag and the button.
	 */
	public boolean checked = false;

	private final Activatable owner;

	public ModeToggle(Activatable owner, Caption[] captions, TextButton.ButtonStyle[] icons,
			GameMode mode) {

		super(captions, icons);

		this.owner = owner;

		// Only SINGLE mode changes the layout: inset 64, and minValue + 1 makes it left aligned.
		if (mode == GameMode.SINGLE) {
			setLayout(64, minValue + 1);
		}

		a(new com.codename1.k.b.b() {

			@Override
			public void a(com.codename1.k.b.a evt) {

				owner.onActivate();

			}

		});

	}

	private void applyChecked() {
		super.scaled(checked ? 1 : 0);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		applyChecked();
	}

}
