/*
 * Builds an editor row for one command: an icon that shows its help, a name field whose state is
 * bound to the PanelButton's visible flag, and a group list that moves the command between
 * sections of a CommandPanel. A static OPTIONS vector backs every instance's list model and is
 * filled by the first construction. Its order maps list indices to CommandButton section types,
 * both when the current section is preselected and when a new choice is written back through
 * moveCommand. Changes to the name field update visible and notify the SelectionCallback, but only
 * for non-latching commands.
 */
package com.branetor.game.ui2;

import com.codename1.k.f_2;
import com.codename1.k.g_2;
import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.commandpanel.CommandButton;
import com.branetor.commandpanel.PanelButton;
import com.branetor.commandpanel.CommandPanel;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.game.ui.Caption;

import java.util.Vector;

public class GroupPanel extends j_2
{
	/**
	 * Each option pairs a CommandButton section type with its list text; the trailing spaces in
	 * each label are kept as-is by toString.
	 */
	public static final GroupOption
		PERM_OPTION = new GroupOption(CommandButton.MAIN, "Perm    "),
		BAR_OPTION = new GroupOption(CommandButton.SLIDE, "Bar    "),
		GROUP1_OPTION = new GroupOption(CommandButton.ORDQ, "Grp1    "),
		GROUP2_OPTION = new GroupOption(CommandButton.ORDT, "Grp2    "),
		GROUP3_OPTION = new GroupOption(CommandButton.ORDM, "Grp3    "),
		GROUP4_OPTION = new GroupOption(CommandButton.ORDR, "Grp4    "),
		GROUP5_OPTION = new GroupOption(CommandButton.GAME, "Grp5    ");
	
	/**
	 * Shared by all instances; index i here is index i in every panel's group list, so reordering
	 * it changes which section each list row selects.
	 */
	public static Vector<GroupOption> OPTIONS = new Vector<GroupOption>();
	
	public f_2 nameField = null;
	public CategoryButton icon = null;
	private g_2 groupList = null;
	SelectionCallback callback = null;
	public final PanelButton settings;
	public final CommandPanel store;
	
	public GroupPanel(PanelButton config, CommandPanel store,
		SelectionCallback callback)
	{
		super(new com.codename1.k.e.a());
		
		// Only the first construction fills OPTIONS, so later panels reuse the same seven entries
		// instead of appending duplicates.
		if (OPTIONS.size() == 0)
		{
			OPTIONS.add(PERM_OPTION);
			OPTIONS.add(BAR_OPTION);
			OPTIONS.add(GROUP1_OPTION);
			OPTIONS.add(GROUP2_OPTION);
			OPTIONS.add(GROUP3_OPTION);
			OPTIONS.add(GROUP4_OPTION);
			OPTIONS.add(GROUP5_OPTION);
		}
		
		this.settings = config;
		this.store = store;
		this.callback = callback;
		
		// Commands with a hotkey caption get a text button; the others get an icon built from
		// its icon.
		Caption text = CommandButton.hotkeyFor(this.settings.command);
		if (text != null)
		{
			this.icon = new TextButton(text,
			        CommandButton.actionFor(this.settings.command));
		}
		else
		{
			this.icon = new CategoryButton(this.settings.command.icon,
				this.settings.command.icon, this.settings.command.icon,
				Category.CON);
		}
		
		this.icon.a(new com.codename1.k.b.b() {
			public void a(com.codename1.k.b.a e) {
				CommandButton.showHelp(settings.command);
			}});

		nameField = 
		        ComponentFactory.createTextArea(settings.command.label,
		                FontManager.mediumSize, 1);
		nameField.g(false);
		// Starts set when the command is visible or latching; for latching commands the listener
		// below ignores every change.
		nameField.d(this.settings.visible || this.settings.command.latching);
		if (this.settings.command.latching)
			nameField.t(false);
		
		nameField.a(new com.codename1.k.b.b() {
			public void a(com.codename1.k.b.a e) {
				// For non-latching commands the new state is written to the shared PanelButton
				// before the callback runs, so the callback sees the updated flag.
				if (!settings.command.latching)
				{
					settings.visible = nameField.A();
					GroupPanel.this.callback.onSelectionChanged();
				}
			}});
		
		com.codename1.k.f.b groupModel = new com.codename1.k.f.b(OPTIONS);
		this.groupList  = new g_2(groupModel);
		// Preselects the command's current section; a section not found in OPTIONS selects index
		// 1, BAR_OPTION.
		groupList.a(indexOfType(store.sectionOf(this.settings.command)));
		groupList.a(new com.codename1.k.b.g () {

			public void b(int oldIndex, int newIndex)
			{
				// Only a real change moves the command; newIndex maps back through OPTIONS to the
				// target section, e.g. index 2 moves it to CommandButton.ORDQ.
				if (oldIndex != newIndex)
					GroupPanel.this.store.moveCommand(settings.command,
							OPTIONS.get(newIndex).type);
			}});
		
		j_2 listPanel = new j_2(new com.codename1.k.e.b(1));
		listPanel.l(ComponentFactory.createStyledLabel(" Group:",
				FontManager.smallSize, 1));
		listPanel.l(groupList);
		listPanel.l(ComponentFactory.createHeaderLabel(false));
		
		// The icon sits west and the name field in the centre, with the group list row pushed east
		// inside a strip along the south edge.
		j_2 imageGroup = new j_2(new com.codename1.k.e.a());
		imageGroup.a((Object) "West", (i_2) icon);
		imageGroup.a((Object) "Center", (i_2) nameField);

		j_2 southPanel = new j_2(new com.codename1.k.e.a());
		southPanel.a((Object) "East", (i_2) listPanel);
		imageGroup.a((Object) "South", (i_2) southPanel);

		this.a((Object) "Center", (i_2) imageGroup);
	}
	
	/**
	 * Compares by identity and returns 1 when nothing matches, so unknown sections fall back to
	 * the second entry rather than the first.
	 */
	private static int indexOfType(CommandButton type)
	{
		for (int i = 0; i < OPTIONS.size(); i++)
			if (type == OPTIONS.get(i).type)
				return i;
		
		return 1;
	}

	public static class GroupOption
	{
		public final CommandButton type;
		public final String label;
		
		public GroupOption(CommandButton type, String label)
		{
			this.type = type;
			this.label = label;
		}
		
		@Override
		public String toString()
		{
			return label;
		}
	}
}
