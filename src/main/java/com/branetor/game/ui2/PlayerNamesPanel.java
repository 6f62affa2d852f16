/*
 * Builds an editor for a ChildNode's caption: a heading button that previews the caption, two text
 * rows bound to slots 0 and 1 of config.settings.labels, and a "Use" field bound to
 * config.visible. Each row's listener copies its text into the labels array, then reapplies the
 * caption to the heading. When the array is too short, the listener first replaces the Caption
 * with a longer copy.
 */
package com.branetor.game.ui2;

import java.util.Arrays;

import com.codename1.k.f_2;
import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.commandpanel.ChildNode;
import com.branetor.commandpanel.CommandPanel;
import com.branetor.game.ui.Caption;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;

public class PlayerNamesPanel extends j_2
{
	public f_2 useCheckbox = null;
	public TextButton heading = null;
	/**
	 * Edits write labels[index] directly, growing labels first when it is too short.
	 */
	private PlayerLabel nameFields[] = new PlayerLabel[2];
	public final ChildNode config;
	public final CommandPanel store;
	
	
	public PlayerNamesPanel(ChildNode config, CommandPanel store)
	{
		super(new com.codename1.k.e.b(2));
		this.config = config;
		this.store = store;
		
		heading = new TextButton(config.settings, TextButton.ButtonStyle.CON3G);
		useCheckbox = 
		        ComponentFactory.createTextArea("Use " + config.command.label,
		                FontManager.mediumSize, 1);
		useCheckbox.g(false);
		useCheckbox.d(config.visible);
		
		useCheckbox.a(new com.codename1.k.b.b() {
			public void a(com.codename1.k.b.a e) {
				// Only the visible flag changes here; unlike GroupPanel, no callback is notified.
				PlayerNamesPanel.this.config.visible = useCheckbox.A();
			}});

		for (int i = 0; i < nameFields.length; i++)
		{
			nameFields[i] = new PlayerLabel("WWWW",
			        FontManager.mediumSize, 1);
			nameFields[i].setExtraHeight( nameFields[i].X() / 2);
			String name = "";
			// Missing labels start as empty rows, so a caption with one label still shows two
			// rows.
			if (config.settings.labels.length > i)
				name = config.settings.labels[i];
			nameFields[i].b(name);
			// Each listener captures its row index, so edits land in the matching label slot.
			nameFields[i].b(new PlayerNameListener(i));
		}
		
		j_2 west = new j_2(new com.codename1.k.e.a());
		west.a((Object) "West", (i_2) heading);
		
		j_2 east = new j_2(new com.codename1.k.e.b(2));
		for (int i = 0; i < nameFields.length; i++)
		{
			j_2 line = new j_2(new com.codename1.k.e.b(1));
			line.l(ComponentFactory.createStyledLabel(
			        "Text Row " + (i + 1) + " : ",
			        FontManager.mediumSize, 1));
			line.l(nameFields[i]);
			east.l(line);
		}
		
		west.a((Object) "East", (i_2) east);
		
		this.l(ComponentFactory.createHeaderLabel(true));
		this.l(ComponentFactory.createStyledLabel(
		        config.command.label, FontManager.mediumSize, 4));
		this.l(ComponentFactory.createHeaderLabel(true));
		this.l(ComponentFactory.createCenteredPanel(west));
		this.l(ComponentFactory.createHeaderLabel(true));
		this.l(useCheckbox);
		this.l(ComponentFactory.createHeaderLabel(true));
	}

	public class PlayerNameListener implements com.codename1.k.b.d
	{
		public final int index;

		public PlayerNameListener(int index)
		{
			this.index = index;
		}

		@Override
		public void a(int o, int n)
		{
			// e.g. with labels of length 0 and an edit in row 1, labels is copied to length 2,
			// slot 0 is filled from row 0's text, then slot 1 from row 1.
			int oldLength = PlayerNamesPanel.this.config.settings.labels.length;
			if (oldLength <= index)
			{
				// Arrays cannot grow, so a new Caption built on a longer copy replaces
				// config.settings.
				PlayerNamesPanel.this.config.settings = new Caption(Arrays.copyOf(
				        PlayerNamesPanel.this.config.settings.labels, index + 1));
				// Fills the skipped slots from their rows so they are not left null by
				// Arrays.copyOf.
				for (int i = oldLength; i < index; i++)
					PlayerNamesPanel.this.config.settings.labels[i] =
					        PlayerNamesPanel.this.nameFields[i].p();
			}
			PlayerNamesPanel.this.config.settings.labels[index] =
			        PlayerNamesPanel.this.nameFields[index].p();
			// Reapplies the caption after every edit so the heading shows the current labels.
			PlayerNamesPanel.this.heading.applyRegularTheme(
			        PlayerNamesPanel.this.config.settings);
		}
	};
}
