/*
 * Final step of new-game setup. refreshReview reads the host's GameSetup and shows a describeGame
 * preview in a text area, with Play Game, Help and Back buttons. Play Game shows the progress
 * screen, Back returns to the player spec screen, and Help opens the review help report.
 */
package com.branetor.app.screen;

import com.codename1.k.ah;
import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.game.ui2.TextButton;
import com.branetor.game.ui2.ThemedTextField;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.game.setup.GameSetup;
import com.branetor.game.setup.PlayerType;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

public class ReviewScreen extends BaseScreen {
    private TextButton playButton = null, backButton = null, helpButton = null;
    private ah reviewArea = null;

    private static int selectedRow = -1, selectedCol = -1;

    public ReviewScreen(ScreenHost screenHost) {
        super(screenHost, ScreenId.NEWREVIEW);
        this.aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
        this.bx().a(new com.codename1.k.e.a());
        this.backButton = new TextButton("Back", TextButton.ButtonStyle.FRONT);
        this.addComponent(backButton);
        this.helpButton = new TextButton("Help", TextButton.ButtonStyle.FRONT);
        this.addComponent(helpButton);
        this.playButton = new TextButton("Play Game", TextButton.ButtonStyle.FRONT);
        this.addComponent(playButton);
        this.reviewArea = new ThemedTextField("x\nx\nx\n.", FontManager.mediumSize, 1);
        this.reviewArea.c(false);
        this.reviewArea.t(10);
        ((ThemedTextField) reviewArea).addToForm();
        this.addComponent(reviewArea);

        this.backButton.a(new com.codename1.k.b.b() {
            public void a(com.codename1.k.b.a event) {
                goBack();
            }
        });
        this.playButton.a(new com.codename1.k.b.b() {
            public void a(com.codename1.k.b.a event) {
                host.showScreen(ScreenId.NEWPROGRESS);
            }
        });
        this.helpButton.a(new com.codename1.k.b.b() {
            public void a(com.codename1.k.b.a event) {
                host.showReport(self, HelpTopic.NEWREVIEW_FORM);
            }
        });
        this.rebuildLayout();
    }

    @Override
    protected void rebuildLayout() {
        super.rebuildLayout();

        j_2 panel = new j_2();
        panel.a(new com.codename1.k.e.b(2));
        panel.y(true);
        this.bx().a((Object) "Center", (i_2) panel);

        panel.l(ComponentFactory.createHeaderLabel(true));
        panel.l(this.reviewArea);
        panel.l(ComponentFactory.createHeaderLabel(true));
        panel.l(ComponentFactory.createCenteredPanel(this.playButton));
        panel.l(ComponentFactory.createHeaderLabel(true));
        panel.l(this.layoutPair(helpButton, backButton));
        panel.l(ComponentFactory.createHeaderLabel(true));
    }

    @Override
    protected void goBack() {
        this.host.showScreen(ScreenId.PLAYERSPEC);
    }

    /* ReviewScreen methods */

    public void refreshReview() {
        // Counts every player whose type is not P_NONE. player takes the name of the last P_HUMAN
        // in the list, or stays null when there is none. For example, types P_HUMAN, P_NONE,
        // P_HUMAN give a count of 2 and the second human's name.
        GameSetup setup = this.host.getResources();
        String player = null;
        int count = 0;
        for (int i = 0; i < setup.players.size(); ++i) {
            if (setup.players.get(i).type != PlayerType.P_NONE) {
                ++count;
            }
            if (setup.players.get(i).type == PlayerType.P_HUMAN) {
                player = setup.players.get(i).getName();
            }
        }

        // Turn 0 makes describeGame print the New Game line, so the "-" terrain never appears
        // here.
        String statement = this.describeGame(player, setup.mode, setup.slot, count, setup.mapWidth, setup.mapHeight, setup.verticalWrap, setup.horizontalWrap, 0, "-");
        this.reviewArea.b(statement);
    }

    /**
     * Rebuilds from the same registered widgets; the text in the review area is only replaced when
     * refreshReview runs.
     */
    public void resetLayout() {
        this.rebuildLayout();
    }
}
