/*
 * Common base for the app's screens. The constructor sets the title, an Android or RIM Back
 * command that calls the subclass's goBack, and a repeating timer whose ticks reach onRefreshTick.
 * Subclasses register their widgets with addComponent and override rebuildLayout, calling the base
 * version first and then placing the same widgets into new panels. Helper methods build button
 * rows separated by header labels, rows framed by dash labels, and the multi-line game preview
 * text that the review screen shows.
 */
package com.branetor.app.screen;

import com.codename1.k.h_2;
import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.app.core.platform.Platform;
import com.branetor.game.ui2.CategoryButton;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.game.setup.GameMode;

import java.util.Vector;

public abstract class BaseScreen extends com.codename1.k.q {
    protected final ScreenHost host;
    protected final ScreenId screenType;
    /**
     * Kept so that anonymous listeners in subclasses can pass the screen itself to host calls such
     * as showReport, where a plain this would name the listener.
     */
    protected final BaseScreen self;
    public final com.codename1.k.j.e refreshTimer;
    /**
     * Read on every timer tick. Setting it false stops onRefreshTick from calling az without
     * stopping the timer.
     */
    public boolean refreshEnabled = true;
    /**
     * Widgets registered through addComponent, which the base rebuildLayout walks before
     * subclasses lay them out again.
     */
    private Vector<i_2> components = new Vector<i_2>();

    public BaseScreen(ScreenHost screenHost, ScreenId id) {
        super(id.title);
        // The adjustment applies only when the screen id carries a non-empty title.
        if (id.title.length() > 0) {
            this.bz().aI().b(4);
        }
        this.host = screenHost;
        this.screenType = id;
        this.self = this;

        this.bx().z(false);
        this.bx().a(new com.codename1.k.e.a());
        this.bx().aI().a(16777215);

        // The command is added only on Android and RIM, and it calls the subclass's goBack.
        if (Platform.isAndroid() || Platform.isRim()) {
            this.d(new h_2("Back") {
                public void a(com.codename1.k.b.a event) {
                    goBack();
                }
            });
        }

        // The runnable goes through BaseScreen.this.onRefreshTick, so any subclass override runs
        // on each firing.
        this.refreshTimer = new com.codename1.k.j.e(new Runnable() {
            public void run() {
                BaseScreen.this.onRefreshTick();
            }
        });
        this.refreshTimer.a(500, true, this);
    }

    /**
     * Puts a header label between the two buttons as a spacer and wraps the row with
     * createCenteredPanel. layoutTriple and layoutQuad follow the same pattern, with one spacer
     * between each pair of neighbours.
     */
    protected i_2 layoutPair(CategoryButton buttonLeft, CategoryButton buttonRight) {
        j_2 panel = new j_2();
        panel.a(new com.codename1.k.e.b(1));
        panel.l(buttonLeft);
        panel.l(ComponentFactory.createHeaderLabel(false));
        panel.l(buttonRight);

        return ComponentFactory.createCenteredPanel(panel);
    }

    protected i_2 layoutTriple(CategoryButton button1, CategoryButton button2, CategoryButton button3) {
        j_2 panel = new j_2();
        panel.a(new com.codename1.k.e.b(1));
        panel.l(button1);
        panel.l(ComponentFactory.createHeaderLabel(false));
        panel.l(button2);
        panel.l(ComponentFactory.createHeaderLabel(false));
        panel.l(button3);

        return ComponentFactory.createCenteredPanel(panel);
    }

    protected i_2 layoutQuad(CategoryButton button1, CategoryButton button2, CategoryButton button3, CategoryButton button4) {
        j_2 panel = new j_2();
        // Only the four-button row calls g(true) on its panel before filling it.
        panel.g(true);
        panel.a(new com.codename1.k.e.b(1));
        panel.l(button1);
        panel.l(ComponentFactory.createHeaderLabel(false));
        panel.l(button2);
        panel.l(ComponentFactory.createHeaderLabel(false));
        panel.l(button3);
        panel.l(ComponentFactory.createHeaderLabel(false));
        panel.l(button4);

        return ComponentFactory.createCenteredPanel(panel);
    }

    /**
     * Builds the preview line by line. Slot is zero-based and shown plus one, so slot 0 prints
     * "Slot # 1". A non-zero turn prints the turn and terrain; otherwise it prints "New Game",
     * with the mode label when a mode is given. A count of 1 reads "1 player" and 2 reads "2
     * players". BASIC mode ignores width, height and both wrap flags and prints the fixed 50 x 50
     * no-wrap text.
     */
    protected String describeGame(String player, GameMode mode, int slot, int playerCount, int width, int height, boolean vertical, boolean horizontal, int turn, String terrain) {
        String statement = "";
        statement += this.host.lookupText(player) + ", are you ready?\n\n";

        statement += "Game Preview:\n";
        statement += "Slot # " + (slot + 1) + "\n";

        if (turn != 0) {
            statement += "Turn " + Integer.toString(turn) + "  " + terrain + "\n";
        } else {
            statement += "New Game" + (mode != null ? " - " + mode.label : "") + "\n";
        }
        statement += Integer.toString(playerCount) + (playerCount > 1 ? " players" : " player") + "\n";

        if (mode != null && mode == GameMode.BASIC) {
            statement += "Map is 50 x 50 (w x l)\n";
            statement += "No wrap, No fog of war\n";
        } else {
            statement += "Map is " + Integer.toString(width) + " x " + Integer.toString(height) + " (w x l)\n";
            statement += "Vertical wrap is " + (vertical ? "On" : "Off") + "\n";
            statement += "Horizontal wrap is " + (horizontal ? "On" : "Off") + "\n";
        }

        return statement;
    }

    @Override
    public void a(com.codename1.k.r event) {
        if (Platform.current() == Platform.WIN) {
        }
        super.a(event);
    }

    /**
     * Puts row in the Center slot with a label of count dashes on the West and East sides. For
     * example, count 3 gives "---" on both sides, and count 0 or less gives empty labels.
     */
    protected i_2 padRow(i_2 row, int count) {
        String dash = "";
        for (int i = 0; i < count; ++i) {
            dash += "-";
        }
        j_2 panel = new j_2();
        panel.a(new com.codename1.k.e.a());
        panel.a((Object) "Center", row);

        com.codename1.k.u label = ComponentFactory.createStyledLabel(dash, FontManager.mediumSize, 4);
        label.b(false);
        panel.a((Object) "West", (i_2) label);

        label = ComponentFactory.createStyledLabel(dash, FontManager.mediumSize, 4);
        label.b(false);
        panel.a((Object) "East", (i_2) label);

        return panel;
    }

    /**
     * Each subclass override calls this first and then re-adds the same registered widgets into
     * new panels. Because of this, every widget a subclass lays out must go through addComponent;
     * a component with no parent from aa is skipped.
     */
    protected void rebuildLayout() {
        this.bx().B();
        for (int i = 0; i < this.components.size(); ++i) {
            if (components.get(i).aa() != null) {
                components.get(i).aa().m(components.get(i));
            }
        }
        this.az();
    }

    protected abstract void goBack();

    /* callbacks */
    protected void onRefreshTick() {
        // The timer keeps firing while refreshEnabled is false; its ticks are simply skipped.
        if (this.refreshEnabled) {
            this.az();
        }
    }

    /**
     * Calls a() on the timer; ProgressScreen makes the same call on its loading timer just before
     * dropping it.
     */
    public void requestRefresh() {
        this.refreshTimer.a();
    }

    /**
     * Gives the same layout as padRow with count 2: a "--" label west and east of original.
     */
    protected i_2 wrapWithDashes(i_2 original) {
        j_2 panel = new j_2();
        panel.a(new com.codename1.k.e.a());
        boolean focusable = false;

        panel.a((Object) "Center", original);
        com.codename1.k.u label = ComponentFactory.createStyledLabel("--", FontManager.mediumSize, 4);
        label.b(focusable);
        panel.a((Object) "West", (i_2) label);
        label = ComponentFactory.createStyledLabel("--", FontManager.mediumSize, 4);
        label.b(focusable);
        panel.a((Object) "East", (i_2) label);

        return panel;
    }

    /**
     * Register a widget before the first rebuildLayout call. A widget added twice is walked twice
     * by the base rebuild.
     */
    protected void addComponent(i_2 cmp) {
        this.components.add(cmp);
    }
}
