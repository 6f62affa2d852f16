/*
 * Builds and stores the layout of a game's command panel: which command buttons exist, which of
 * seven sections (MAIN, SLIDE, ORDQ, ORDT, ORDM, ORDR, GAME) lists each one, and each button's
 * rank and visibility. A panel comes either from one of three built-in layouts chosen by a version
 * number or from a CPANEL XML node, and serialize writes the same two maps back as SUBS and CPS
 * children. The `sections` map holds a ChildNode per section that records its member commands,
 * while `buttons` holds a PanelButton per command with its rank and visibility. sectionOf and
 * moveCommand look up all seven section keys directly, so they need every one present in
 * `sections`.
 */
package com.branetor.commandpanel;

import com.branetor.game.ui.Caption;
import com.branetor.xml.XmlNode;
import java.util.HashMap;
import java.util.Map;

/**
 * The six group arrays split allCommands with no overlap and nothing left out (5 + 7 + 7 + 6 + 8 +
 * 6 = 39 commands), and their order must match categoryNames, categoryTitles, categoryDescriptions
 * and the case numbers in commandsForGroup.
 */
public class CommandPanel {

    /** Every possible command, in default panel order. */
    public static final CommandButton[] allCommands = new CommandButton[] {
        CommandButton.MMLOCK,
        CommandButton.REPORTS,
        CommandButton.PROD,
        CommandButton.SURVEY,
        CommandButton.ZOOMU,
        CommandButton.ZOOMD,
        CommandButton.CONT,
        CommandButton.BREAK,
        CommandButton.WAIT,
        CommandButton.SKIP,
        CommandButton.SENTRY,
        CommandButton.CLEARORDERS,
        CommandButton.HOME,
        CommandButton.EXPLORE,
        CommandButton.CENTER,
        CommandButton.LOADALL,
        CommandButton.UNLOADALL,
        CommandButton.LOADFULL,
        CommandButton.UNLOADONE,
        CommandButton.PREPUNLOADALL,
        CommandButton.PREPUNLOADONE,
        CommandButton.UNIT,
        CommandButton.ESCORT,
        CommandButton.PATHMODE,
        CommandButton.PATROL,
        CommandButton.PMAP,
        CommandButton.PATROLLOC,
        CommandButton.DIST,
        CommandButton.FULLREST,
        CommandButton.SLEEP,
        CommandButton.MORPH,
        CommandButton.NEUTRALIZE,
        CommandButton.DISBAND,
        CommandButton.ACTSEN,
        CommandButton.ENDTURN,
        CommandButton.SAVEEXIT,
        CommandButton.OPTIONS,
        CommandButton.RESIGN,
        CommandButton.FINALS,
    };

    /** "Always used" commands. */
    public static final CommandButton[] alwaysUsedCommands = new CommandButton[] {
        CommandButton.PROD,
        CommandButton.CONT,
        CommandButton.BREAK,
        CommandButton.SAVEEXIT,
        CommandButton.OPTIONS
    };

    /** Transport commands. */
    public static final CommandButton[] transportCommands = new CommandButton[] {
        CommandButton.LOADALL,
        CommandButton.UNLOADALL,
        CommandButton.LOADFULL,
        CommandButton.UNLOADONE,
        CommandButton.PREPUNLOADALL,
        CommandButton.PREPUNLOADONE,
        CommandButton.UNIT,
    };

    /** Display mode commands. */
    public static final CommandButton[] displayModeCommands = new CommandButton[] {
        CommandButton.MMLOCK,
        CommandButton.SURVEY,
        CommandButton.ACTSEN,
        CommandButton.PATHMODE,
        CommandButton.PMAP,
        CommandButton.DIST,
    };

    /** Commands that don't involve a unit. */
    public static final CommandButton[] nonUnitCommands = new CommandButton[] {
        CommandButton.RESIGN,
        CommandButton.FINALS,
        CommandButton.REPORTS,
        CommandButton.ZOOMU,
        CommandButton.ZOOMD,
        CommandButton.ENDTURN,
    };

    /** Commonly used unit commands. */
    public static final CommandButton[] commonUnitCommands = new CommandButton[] {
        CommandButton.WAIT,
        CommandButton.SKIP,
        CommandButton.SENTRY,
        CommandButton.CLEARORDERS,
        CommandButton.HOME,
        CommandButton.EXPLORE,
        CommandButton.CENTER,
    };

    /** Less commonly used unit commands. */
    public static final CommandButton[] lessCommonUnitCommands = new CommandButton[] {
        CommandButton.ESCORT,
        CommandButton.PATROL,
        CommandButton.PATROLLOC,
        CommandButton.FULLREST,
        CommandButton.SLEEP,
        CommandButton.MORPH,
        CommandButton.NEUTRALIZE,
        CommandButton.DISBAND,
    };

    /** Names of the command groups. Indexed like commandsForGroup. */
    public static final String[] categoryNames = new String[] {
        "Always Used",
        "Common Unit",
        "Transport",
        "Display Modes",
        "Less Common Unit",
        "Non-Unit",
    };

    /** Titles for the command groups. Indexed like commandsForGroup. */
    public static final String[] categoryTitles = new String[] {
        "Always Used Commands",
        "Common Unit Commands",
        "Transport Commands",
        "Display Modes",
        "Less Common Unit Commands",
        "Non-Unit Actions",
    };

    /** Descriptions of the command groups. Indexed like commandsForGroup. */
    public static final String[] categoryDescriptions = new String[] {
        "Must always be available somewhere.",
        "Commonly used unit commands.",
        "Transport related commands.",
        "Various mode actions.",
        "Less frequently used unit commands.",
        "These actions don't involve units.",
    };

    /* all sections in the panel. */
    public Map<CommandButton, ChildNode> sections = new HashMap<CommandButton, ChildNode>();

    /* all buttons in the panel. */
    public Map<CommandButton, PanelButton> buttons = new HashMap<CommandButton, PanelButton>();

    /** Creates the default panel for the given version. */
    public CommandPanel(int version) {
        // All panels have same sections.
        this.sections.put(CommandButton.MAIN,  new ChildNode(CommandButton.MAIN, true, null, null));
        // MAIN and SLIDE start visible (second argument true), while the four order sections and
        // GAME start hidden; only versions 1 and 2 below switch some of them on.
        this.sections.put(CommandButton.SLIDE, new ChildNode(CommandButton.SLIDE, true, null, null));
        this.sections.put(CommandButton.ORDQ,  new ChildNode(CommandButton.ORDQ, false, null, null));
        this.sections.put(CommandButton.ORDT,  new ChildNode(CommandButton.ORDT, false, null, null));
        this.sections.put(CommandButton.ORDM,  new ChildNode(CommandButton.ORDM, false, null, null));
        this.sections.put(CommandButton.ORDR,  new ChildNode(CommandButton.ORDR, false, null, null));
        this.sections.put(CommandButton.GAME,  new ChildNode(CommandButton.GAME, false, null, null));

        // Only versions 0, 1 and 2 place buttons; any other value leaves `buttons` empty and never
        // calls addUnplaced, so the panel has seven empty sections.
        switch (version) {
        case 0: {
            // Ranks here are written out by hand, so `index` is only used as the start rank handed
            // to addUnplaced at the end of the case.
            PanelButton temp;
            int index = 0;
            // Main section.
            temp = new PanelButton(CommandButton.MMLOCK, 0, true);
            this.sections.get(CommandButton.MAIN).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.PROD, 1, true);
            this.sections.get(CommandButton.MAIN).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            // The two zoom buttons are placed in MAIN but created hidden, as in every version.
            temp = new PanelButton(CommandButton.ZOOMU, 2, false);
            this.sections.get(CommandButton.MAIN).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.ZOOMD, 3, false);
            this.sections.get(CommandButton.MAIN).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.CONT, 4, true);
            this.sections.get(CommandButton.MAIN).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.BREAK, 5, true);
            this.sections.get(CommandButton.MAIN).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            // Slide section.
            temp = new PanelButton(CommandButton.WAIT, 6, true);
            this.sections.get(CommandButton.SLIDE).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.SKIP, 7, true);
            this.sections.get(CommandButton.SLIDE).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.SENTRY, 8, true);
            this.sections.get(CommandButton.SLIDE).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.EXPLORE, 9, true);
            this.sections.get(CommandButton.SLIDE).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.LOADALL, 10, true);
            this.sections.get(CommandButton.SLIDE).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.UNLOADALL, 11, true);
            this.sections.get(CommandButton.SLIDE).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            // SURVEY and PATHMODE go to MAIN even though their ranks (12 and 13) follow the slide
            // buttons, so rank order does not follow section order.
            temp = new PanelButton(CommandButton.SURVEY, 12, true);
            this.sections.get(CommandButton.MAIN).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.PATHMODE, 13, true);
            this.sections.get(CommandButton.MAIN).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.SAVEEXIT, 14, true);
            this.sections.get(CommandButton.SLIDE).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.OPTIONS, 15, true);
            this.sections.get(CommandButton.SLIDE).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            // 16 equals the number of buttons placed above, so leftover ranks continue without a
            // gap or clash; the 23 remaining commands get ranks 16 to 38 (REPORTS 16, CLEARORDERS
            // 17, HOME 18, CENTER 19, and so on). Adding a button above means raising this value.
            index = 16;
            // Add those not yet placed.
            addUnplaced(index);
            break;
        }
        case 1: {
            PanelButton temp;
            int index = 0;
            // Main section.
            temp = new PanelButton(CommandButton.MMLOCK, 0, true);
            this.sections.get(CommandButton.MAIN).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.PROD, 1, true);
            this.sections.get(CommandButton.MAIN).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.ZOOMU, 2, false);
            this.sections.get(CommandButton.MAIN).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.ZOOMD, 3, false);
            this.sections.get(CommandButton.MAIN).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.CONT, 4, true);
            this.sections.get(CommandButton.MAIN).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.BREAK, 5, true);
            this.sections.get(CommandButton.MAIN).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            // Slide section.
            temp = new PanelButton(CommandButton.WAIT, 6, true);
            this.sections.get(CommandButton.SLIDE).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.SKIP, 7, true);
            this.sections.get(CommandButton.SLIDE).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.SENTRY, 8, true);
            this.sections.get(CommandButton.SLIDE).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.EXPLORE, 9, true);
            this.sections.get(CommandButton.SLIDE).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.LOADALL, 10, true);
            this.sections.get(CommandButton.SLIDE).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.UNLOADALL, 11, true);
            this.sections.get(CommandButton.SLIDE).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            // Unlike version 0, HOME and CENTER join the slide section here, and SURVEY and
            // PATHMODE move to the "More" section below.
            temp = new PanelButton(CommandButton.HOME, 12, true);
            this.sections.get(CommandButton.SLIDE).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.CENTER, 13, true);
            this.sections.get(CommandButton.SLIDE).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            // Ordq section.
            this.sections.get(CommandButton.ORDQ).visible = true;
            this.sections.get(CommandButton.ORDQ).settings =
                    new Caption(new String[] {"More", ""});
            temp = new PanelButton(CommandButton.SURVEY, 14, true);
            this.sections.get(CommandButton.ORDQ).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.PATHMODE, 15, true);
            this.sections.get(CommandButton.ORDQ).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.PMAP, 16, true);
            this.sections.get(CommandButton.ORDQ).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.REPORTS, 17, true);
            this.sections.get(CommandButton.ORDQ).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.SAVEEXIT, 18, true);
            this.sections.get(CommandButton.ORDQ).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            temp = new PanelButton(CommandButton.OPTIONS, 19, true);
            this.sections.get(CommandButton.ORDQ).addChild(temp.command);
            this.buttons.put(temp.command, temp);
            // 20 buttons are placed above, so the 19 leftovers take ranks 20 to 38 and the panel's
            // ranks again run 0 to 38.
            index = 20;
            // Add those not yet placed.
            addUnplaced(index);
            break;
        }
        case 2: {
            // Every command before WAIT stays in MAIN: MMLOCK, REPORTS, PROD, SURVEY, ZOOMU,
            // ZOOMD, CONT and BREAK.
            CommandButton section = CommandButton.MAIN;
            int index = 0;
            // All five extra sections become visible, each with the result of copy() on a preset
            // Caption rather than the preset object itself.
            this.sections.get(CommandButton.ORDQ).visible = true;
            this.sections.get(CommandButton.ORDQ).settings =
                    Caption.fastOrders.copy();
            this.sections.get(CommandButton.ORDT).visible = true;
            this.sections.get(CommandButton.ORDT).settings =
                    Caption.trOrders.copy();
            this.sections.get(CommandButton.ORDM).visible = true;
            this.sections.get(CommandButton.ORDM).settings =
                    Caption.mapOrders.copy();
            this.sections.get(CommandButton.ORDR).visible = true;
            this.sections.get(CommandButton.ORDR).settings =
                    Caption.moreOrders.copy();
            this.sections.get(CommandButton.GAME).visible = true;
            this.sections.get(CommandButton.GAME).settings =
                    Caption.gameOptions.copy();
            // Sections are chosen by position in allCommands: the section switches at the first
            // command of each run and keeps it for the commands that follow. This yields 8 in
            // MAIN, 7 in ORDQ (WAIT to CENTER), 7 in ORDT (LOADALL to UNIT), 6 in ORDM (ESCORT to
            // DIST), 7 in ORDR (FULLREST to ENDTURN) and 4 in GAME (SAVEEXIT to FINALS). SLIDE
            // gets none. Reordering allCommands therefore changes this layout.
            for (int i = 0; i < allCommands.length; i++) {
                CommandButton command = allCommands[i];
                if (command == CommandButton.WAIT)
                    section = CommandButton.ORDQ;
                else if (command == CommandButton.LOADALL)
                    section = CommandButton.ORDT;
                else if (command == CommandButton.ESCORT)
                    section = CommandButton.ORDM;
                else if (command == CommandButton.FULLREST)
                    section = CommandButton.ORDR;
                else if (command == CommandButton.SAVEEXIT)
                    section = CommandButton.GAME;
                // Every command is visible except the two zoom commands, matching the other
                // versions.
                boolean isVisible = (command != CommandButton.ZOOMU) && (command != CommandButton.ZOOMD);
                // Post-increment makes each rank equal the command's position in allCommands, 0 to
                // 38, and leaves `index` at 39.
                PanelButton button = new PanelButton(command, index++, isVisible);
                this.sections.get(section).addChild(button.command);
                this.buttons.put(button.command, button);
            }
            // Add those not yet placed.
            addUnplaced(index);
            break;
        }
        }
    }

    /** Returns list of commands for the specified group. */
    public static CommandButton[] commandsForGroup(int group) {
        // Group numbers outside 0 to 5 fall through the switch and return null. The result is the
        // shared static array itself, so writes to it change the table for every caller.
        CommandButton[] commands = null;
        switch (group) {
        case 0: commands = alwaysUsedCommands; break;
        case 1: commands = commonUnitCommands; break;
        case 2: commands = transportCommands; break;
        case 3: commands = displayModeCommands; break;
        case 4: commands = lessCommonUnitCommands; break;
        case 5: commands = nonUnitCommands; break;
        }
        return commands;
    }

    /** Adds the commands not yet placed in any section to the slide section, hidden,
     * with ranks counting up from the given index. */
    private void addUnplaced(int index) {
        // Scanning allCommands in order keeps the leftovers in their default relative order. A
        // command counts as placed if any of the seven sections holds it.
        for (int i = 0; i < CommandPanel.allCommands.length; i++) {
            CommandButton command = CommandPanel.allCommands[i];
            if (!this.sections.get(CommandButton.MAIN).hasChild(command)
                    && !this.sections.get(CommandButton.SLIDE).hasChild(command)
                    && !this.sections.get(CommandButton.ORDQ).hasChild(command)
                    && !this.sections.get(CommandButton.ORDT).hasChild(command)
                    && !this.sections.get(CommandButton.ORDM).hasChild(command)
                    && !this.sections.get(CommandButton.ORDR).hasChild(command)
                    && !this.sections.get(CommandButton.GAME).hasChild(command)) {
                // Leftovers always go to SLIDE hidden, whatever the version, and each takes the
                // next rank; for example, version 1 starts at 20, giving CLEARORDERS rank 20 and
                // LOADFULL 21.
                PanelButton button = new PanelButton(command, index++, false);
                this.sections.get(CommandButton.SLIDE).addChild(button.command);
                this.buttons.put(button.command, button);
            }
        }
    }

    /** Returns section id (command) of given command.
     * If the id is not found, SLIDE is returned. */
    public CommandButton sectionOf(CommandButton command) {
        // Sections are tested in a fixed order and the first match wins, so a command listed under
        // two sections reports the earlier one. A command found nowhere reports SLIDE, the section
        // addUnplaced uses for leftovers.
        return this.sections.get(CommandButton.MAIN).hasChild(command) ? CommandButton.MAIN :
               this.sections.get(CommandButton.SLIDE).hasChild(command) ? CommandButton.SLIDE :
               this.sections.get(CommandButton.ORDQ).hasChild(command) ? CommandButton.ORDQ :
               this.sections.get(CommandButton.ORDT).hasChild(command) ? CommandButton.ORDT :
               this.sections.get(CommandButton.ORDM).hasChild(command) ? CommandButton.ORDM :
               this.sections.get(CommandButton.ORDR).hasChild(command) ? CommandButton.ORDR :
               this.sections.get(CommandButton.GAME).hasChild(command) ? CommandButton.GAME :
                   CommandButton.SLIDE;
    }

    /** Reads command panel from the CPANEL node. */
    public CommandPanel(XmlNode node) {
        // Read the sub settings.
        XmlNode subs = node.getChild("SUBS");
        // Only sections present under SUBS are created, each keyed by the command read into the
        // ChildNode, so a repeated section entry replaces the earlier one. Missing section keys
        // make the later calls to sections.get return null.
        for (int i = 0; i < subs.getChildren().size(); i++) {
            XmlNode subNode = subs.getChildren().get(i);
            ChildNode child = new ChildNode(subNode);
            this.sections.put(child.command, child);
        }
        // Read the buttons.
        XmlNode buttons = node.getChild("CPS");
        // Buttons are keyed by their CS code, so a repeated code keeps the last CPB read. Commands
        // absent from CPS get no PanelButton, since this constructor never calls addUnplaced.
        for (int i = 0; i < buttons.getChildren().size(); i++) {
            XmlNode cpbNode = buttons.getChildren().get(i);
            PanelButton button = new PanelButton(cpbNode);
            this.buttons.put(button.command, button);
        }
    }

    /** Writes command panel to CPANEL node. */
    public XmlNode serialize() {
        // The SUBS and CPS children follow HashMap iteration order, which is neither enum nor rank
        // order. Readers can rely only on the CS codes and RK ranks, as the XML constructor does.
        XmlNode node = new XmlNode("CPANEL", null, null);
        // Write the sub settings.
        XmlNode subs = new XmlNode("SUBS", node, null);
        for (CommandButton command : this.sections.keySet())
            subs.addChild(this.sections.get(command).serialize());
        // Write the buttons.
        XmlNode buttons = new XmlNode("CPS", node, null);
        for (CommandButton command : this.buttons.keySet())
            buttons.addChild(this.buttons.get(command).serialize());
        return node;
    }

    /** Moves the given command id to the given section id (first removes the command from the children of
     * all sections). */
    public void moveCommand(CommandButton command, CommandButton section) {
        // Removing the command from all seven sections before adding it keeps it from staying
        // listed under two sections, which sectionOf would resolve to the earlier one. The
        // command's PanelButton, with its rank and visibility, is left unchanged.
        this.sections.get(CommandButton.MAIN).removeChild(command);
        this.sections.get(CommandButton.SLIDE).removeChild(command);
        this.sections.get(CommandButton.ORDQ).removeChild(command);
        this.sections.get(CommandButton.ORDT).removeChild(command);
        this.sections.get(CommandButton.ORDM).removeChild(command);
        this.sections.get(CommandButton.ORDR).removeChild(command);
        this.sections.get(CommandButton.GAME).removeChild(command);
        // `section` must be one of the seven section keys, otherwise get returns null and this
        // line throws NullPointerException after the command has already been removed everywhere.
        this.sections.get(section).addChild(command);
    }

}
