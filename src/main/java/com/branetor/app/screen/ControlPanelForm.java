/*
 * Builds a tabbed screen for editing a CommandPanel. It has a Ready tab with instructions and the
 * help and done toggles, a Rankings tab holding an ItemGrid over the same config, and six group
 * tabs, each listing GroupPanel entries for the commands of one category. The constructor creates
 * every widget once and keys one GroupPanel per command in groupButtons, then calls rebuildLayout,
 * which empties the tab container and refills the eight reused tab panels from those widgets. Each
 * GroupPanel is given this form as its SelectionCallback, and onSelectionChanged refreshes the
 * ranking grid. Leaving through the done toggle runs goBack, which refuses to return to the menu
 * while the MAIN section holds more than eight children.
 */
package com.branetor.app.screen;

import com.codename1.k.ag;
import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.commandpanel.CommandButton;
import com.branetor.commandpanel.CommandPanel;
import com.branetor.commandpanel.PanelButton;
import com.branetor.b.a.dialog.ChoiceSets;
import com.branetor.b.a.dialog.MessageDialog;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.game.ui.Caption;
import com.branetor.game.ui2.GroupPanel;
import com.branetor.game.ui2.ItemGrid;
import com.branetor.game.ui2.ListForm;
import com.branetor.game.ui2.SelectionCallback;
import com.branetor.game.ui2.SelectorButton;
import com.branetor.game.ui2.TextButton;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Tabbed form for configuring the control panel buttons, their groups
 * and their position rankings.
 */
public class ControlPanelForm extends BaseScreen implements SelectionCallback {

    /**
     * Two entries, one per entry of each caption array below. Both toggles are built from one
     * caption array together with this array, and both are then given the same phase index.
     */
    private static TextButton.ButtonStyle[] frontOpModes = new TextButton.ButtonStyle[] {
            TextButton.ButtonStyle.FRONT,
            TextButton.ButtonStyle.OP

    };
    private static Caption[] doneCaptions = new Caption[]{
            Caption.done,
            Caption.done
    };
    private static Caption[] helpCaptions = new Caption[]{
            Caption.help,
            Caption.help
    };

    /**
     * The same CommandPanel instance is handed to every GroupPanel and to the ranking grid, so
     * they all work on one configuration.
     */
    private final CommandPanel config;
    private SelectorButton mainToggle = null;
    private SelectorButton optionsToggle = null;

    /**
     * One GroupPanel per command, filled in the constructor. rebuildLayout looks entries up by the
     * commands of each group, so every command returned by commandsForGroup is expected to be a
     * key here.
     */
    private Map<CommandButton,GroupPanel> groupButtons = new HashMap<>();
    /**
     * Eight panels: index 0 is Ready, 1 is Rankings, and 2 to 7 are the six group tabs. They are
     * created once in the constructor and reused by every rebuildLayout call.
     */
    private j_2 [] tabPanels = null;
    private ag tabs = null;
    private ItemGrid rankingWidget = null;

    /**
     * The config must hold a PanelButton for every entry of CommandPanel.allCommands, because
     * panel.command is read without a null check.
     */
    public ControlPanelForm( final ScreenHost host, final CommandPanel config, boolean selectSecond) {
        super(host, ScreenId.CP_BUTTON);
        this.config = config;
        aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
        this.bx().a(new com.codename1.k.e.a());

        tabs = new ListForm( 0, FontManager.getMediumFont());
        addComponent(tabs);
        mainToggle = new SelectorButton(doneCaptions, frontOpModes);
        addComponent(mainToggle);
        // Both toggles get the same phase: 1 when selectSecond is true, otherwise 0.
        int phase=selectSecond?1:0;
        mainToggle.scaled(phase);
        mainToggle.a(new com.codename1.k.b.b() {
            @Override
            public void a(final com.codename1.k.b.a event) {
                goBack();
            }
        });

        optionsToggle = new SelectorButton(helpCaptions, frontOpModes);
        optionsToggle.scaled(phase);
        addComponent(optionsToggle);

        tabPanels = new j_2[8];
        for (int i=0;i<tabPanels.length;i++) {
            tabPanels[i] = new j_2(new com.codename1.k.e.b(2));
        }
        optionsToggle.a(new com.codename1.k.b.b() {
            @Override
            public void a(final com.codename1.k.b.a event) {
                host.showReport(self, HelpTopic.OPTIONS_FORM);
            }
        });
        groupButtons.clear();
        // Entries are keyed by panel.command rather than by allCommands[i]. If two buttons shared
        // a command, the later GroupPanel would replace the earlier one in the map.
        for (int i = 0; i< CommandPanel.allCommands.length; i++) {
            final PanelButton panel = config.buttons.get(CommandPanel.allCommands[i]);
            GroupPanel labelPanel = new GroupPanel(panel, config, this);
            groupButtons.put(panel.command, labelPanel);
        }
        rankingWidget = new ItemGrid(config);
        addComponent(rankingWidget);

        // This runs last, after every widget and every groupButtons entry exists, because the
        // layout only places components that were built above.
        rebuildLayout();
    }

    @Override
    public void rebuildLayout() {
        super.rebuildLayout();

        while (tabs.bx()>0) {
            tabs.t(0);
        }
        for (int i=0;i<tabPanels.length;i++) {
            tabPanels[i].y(true);
            tabPanels[i].B();
            tabPanels[i].aI().a(ImageCache.get(
                    ImageAsset.F_BASIC_BACKGROUND, 0));
        }

        j_2 content = new j_2();
        content.a(new com.codename1.k.e.b(2));
        this.bx().a((Object) "Center", (i_2) content);
        content.aI().a(
                ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));

        content.l(tabs);

        // The "8 max" stated in this text is the same limit that goBack enforces on the MAIN
        // section.
        tabPanels[0].l(ComponentFactory.createStyledLabel( "Control Panel Layout", FontManager.mediumSize,
                4));
        tabPanels[0].l(ComponentFactory.createHeaderLabel(true));
        tabPanels[0].l(ComponentFactory.createHeaderLabel(true));
        tabPanels[0].l(ComponentFactory.createStyledLabel( "Adjust the buttons then", FontManager.smallSize,
                4));
        tabPanels[0].l(ComponentFactory.createStyledLabel( "return to this tab to close.", FontManager.smallSize,
                4));
        tabPanels[0].l(ComponentFactory.createHeaderLabel(true));
        tabPanels[0].l(ComponentFactory.createStyledLabel( "Group Descriptions", FontManager.smallSize,
                4));
        tabPanels[0].l(ComponentFactory.createStyledLabel( "Perm - the non-scrollable left side (8 max)", FontManager.smallSize,
                1));
        tabPanels[0].l(ComponentFactory.createStyledLabel( "Bar - the scrollable right side.", FontManager.smallSize,
                1));
        tabPanels[0].l(ComponentFactory.createStyledLabel( "Grp1 to Grp5 - The configurable sub-groups.", FontManager.smallSize,
                1));
        tabPanels[0].l(ComponentFactory.createHeaderLabel(true));
        tabPanels[0].l(ComponentFactory.createHeaderLabel(true));
        // The done toggle placed on this tab runs goBack, which is the exit the text above tells
        // the user to return here for.
        tabPanels[0].l(layoutPair(optionsToggle, mainToggle));
        tabPanels[0].l(ComponentFactory.createHeaderLabel(true));
        tabs.a("Ready", ImageCache.get(ImageAsset.TAB_READY, 0),
                tabPanels[0]);

        tabPanels[1].l(ComponentFactory.createStyledLabel( "Position Rank Settings", FontManager.mediumSize,
                4));
        tabPanels[1].l(ComponentFactory.createStyledLabel( "Click Buttons to switch rankings", FontManager.smallSize,
                4));
        tabPanels[1].l(ComponentFactory.createStyledLabel( "Front most ranking to the top and left.", FontManager.smallSize,
                4));
        tabPanels[1].l(ComponentFactory.createStyledLabel( "Position ranking independent of group.", FontManager.smallSize,
                4));
        tabPanels[1].l(ComponentFactory.createHeaderLabel(true));
        tabPanels[1].l(ComponentFactory.createCenteredPanel(rankingWidget));
        tabPanels[1].l(ComponentFactory.createHeaderLabel(true));
        tabs.a("Rankings", ImageCache.get(ImageAsset.TAB_UNIT_U, 0),
                tabPanels[1]);
        // Index 1 is the Rankings tab added just above.
        tabs.a(1, ImageCache.get(ImageAsset.TAB_UNIT_P, 0));
        // one tab per configurable button group
        for (int i = 0; i < 6; i++) {
            // y is both the panel index and the tab index, because tabs 0 and 1 are added before
            // this loop. For example, i = 3 fills tabPanels[5] and passes 5 to tabs.a.
            // categoryTitles, categoryDescriptions and categoryNames are read at i = 0 to 5, so
            // each needs at least six entries.
            final int y = (i+2);
            tabPanels[y].l(ComponentFactory.createStyledLabel( "(May need to scroll to the bottom)", FontManager.smallSize,
                    4));
            tabPanels[y].l(ComponentFactory.createStyledLabel( "Click on the button for a description, check to use.", FontManager.smallSize,
                    4));
            tabPanels[y].l(ComponentFactory.createHeaderLabel(true));
            tabPanels[y].l(ComponentFactory.createStyledLabel( CommandPanel.categoryTitles[i], FontManager.mediumSize,
                    4));
            tabPanels[y].l(ComponentFactory.createStyledLabel( CommandPanel.categoryDescriptions[i], FontManager.smallSize,
                    4));
            tabPanels[y].l(ComponentFactory.createHeaderLabel(true));
            // Each command of the group contributes its GroupPanel from groupButtons followed by a
            // spacer label.
            final CommandButton [] commands = CommandPanel.commandsForGroup(i);
            for (int j = 0; j < commands.length; j++) {
                tabPanels[y].l(groupButtons.get(commands[j]));
                tabPanels[y].l(ComponentFactory.createHeaderLabel(true));
                tabPanels[y-1].l(ComponentFactory.createHeaderLabel(true));
            }
            tabs.a(CommandPanel.categoryNames[i], ImageCache.get(ImageAsset.TAB_UNIT_U, 0), tabPanels[y]);
            tabs.a( y, ImageCache.get(ImageAsset.TAB_UNIT_P, 0));
        }
        // Passes 0, the index of the Ready tab.
        tabs.v(0);
    }
    @Override
    protected void goBack() {
        // Blocks leaving while MAIN has more than 8 children. With 9 the dialog is shown and the
        // form stays open; with 8 it returns to the menu.
        if (config.sections.get(CommandButton.MAIN).childCount() > 8) {
            new MessageDialog("Too many buttons", "The Perm group has more than 8 buttons assigned to it. This must be fixed before you can continue.",
                    ChoiceSets.sinEndFields,
                    0).dispose();
        } else {
            host.showMenu();  // return to menu
        }
    }

    @Override
    public void onSelectionChanged() {
        rankingWidget.refresh();
    }

}
