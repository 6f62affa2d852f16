/*
 * Lets the player pick the tutorial or one of three game modes before setup continues. The
 * constructor builds six TextButtons, registers each with addComponent, attaches an action
 * listener to each and finally calls rebuildLayout, which arranges them in a centre container.
 * Each of the three game-mode buttons first calls choosePlayerName, which may ask for and save a
 * name, then writes its GameMode into the host's GameSetup and switches screens: Basic goes to
 * PLAYERSPEC while Standard and Advanced go to MAPSPEC.
 */
package com.branetor.app.screen;

import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.b.a.dialog.InputDialog;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.b.a.sound.SoundManager;
import com.branetor.game.ui2.TextButton;
import com.branetor.savedata.SaveStore;
import com.branetor.game.setup.GameMode;
import com.branetor.game.setup.GameSetup;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

/**
 * Screen for choosing the type of game to start.
 */
public class GameTypeScreen extends BaseScreen {

    TextButton startTutorialButton = null;
    TextButton basicGameButton = null;
    TextButton standardGameButton = null;
    TextButton advancedGameButton = null;
    TextButton helpButton = null;
    TextButton backButton = null;

    /**
     * Creates a new instance of GameTypeScreen
     */
    public GameTypeScreen(ScreenHost screenHost) {
        super(screenHost, ScreenId.GAMETYPE);

        aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
        bx().a(new com.codename1.k.e.a());

        this.startTutorialButton = new TextButton("Tutorial",
                TextButton.ButtonStyle.FRONT);
        addComponent(this.startTutorialButton);

        this.basicGameButton = new TextButton("Basic Game",
                TextButton.ButtonStyle.FRONT);
        addComponent(this.basicGameButton);

        this.standardGameButton = new TextButton("Standard Game",
                TextButton.ButtonStyle.FRONT);
        addComponent(this.standardGameButton);

        this.advancedGameButton = new TextButton("Advanced Game",
                TextButton.ButtonStyle.FRONT);
        addComponent(this.advancedGameButton);

        this.helpButton = new TextButton("Help",
                TextButton.ButtonStyle.FRONT);
        addComponent(this.helpButton);

        this.backButton = new TextButton("Back",
                TextButton.ButtonStyle.FRONT);
        addComponent(this.backButton);

        // Back uses the goBack override below, which returns to the SLOT screen.
        this.backButton.a(new com.codename1.k.b.b() {
            @Override
            public void a(com.codename1.k.b.a evt) {
                goBack();
            }
        });
        this.basicGameButton.a(new com.codename1.k.b.b() {
            @Override
            public void a(com.codename1.k.b.a evt) {
                // The name step runs before the mode is written and before the screen changes.
                choosePlayerName();
                // host.getResources() returns the GameSetup that choosePlayerName reads and saves.
                host.getResources().mode = GameMode.BASIC;
                host.showScreen(ScreenId.PLAYERSPEC);
            }
        });
        this.standardGameButton.a(new com.codename1.k.b.b() {
            @Override
            public void a(com.codename1.k.b.a evt) {
                choosePlayerName();
                host.getResources().mode = GameMode.STANDARD;
                host.showScreen(ScreenId.MAPSPEC);
            }
        });
        this.advancedGameButton.a(new com.codename1.k.b.b() {
            @Override
            public void a(com.codename1.k.b.a evt) {
                choosePlayerName();
                host.getResources().mode = GameMode.ADVANCED;
                host.showScreen(ScreenId.MAPSPEC);
            }
        });
        this.startTutorialButton.a(new com.codename1.k.b.b() {
            @Override
            public void a(com.codename1.k.b.a evt) {
                // The tutorial skips both the name step and the mode choice: it stops the intro
                // sound and hands over to host.askExperience.
                SoundManager.stopIntro();
                host.askExperience();
            }
        });

        this.helpButton.a(new com.codename1.k.b.b() {
            @Override
            public void a(com.codename1.k.b.a evt) {
                host.showReport(self, HelpTopic.GAMETYPE_FORM);
            }
        });
        rebuildLayout();
    }

    /**
     * Asks for a name only while the stored name is exactly "New Player"; any other name,
     * including one typed earlier, leaves the setup untouched and unsaved.
     */
    private void choosePlayerName() {
        GameSetup setup = host.getResources();
        final String humanName = setup.getHumanName();

        if (humanName.compareTo("New Player") == 0) {
            final InputDialog d = new InputDialog("Set Your Player Name",
                    "", false);
            d.dispose();
            // The typed text is trimmed, so "  Ann " is stored as "Ann", while an empty or
            // all-space entry falls back to "New Player", which means the dialog appears again on
            // the next game-mode press.
            String header = d.textField.p().trim();

            if (header.length() == 0) {
                header = "New Player";
            }

            setup.setHumanName(header);
            // The setup is saved only in this branch, after the new name is set.
            SaveStore.saveSetup(setup);
        }
    }

    @Override
    protected void rebuildLayout() {
        // super.rebuildLayout runs first, then a fresh centre container is added on every call.
        super.rebuildLayout();
        final j_2 centreContainer = new j_2();
        centreContainer.a(new com.codename1.k.e.b(2));
        centreContainer.y(true);

        bx().a((Object) "Center", (i_2) centreContainer);

        // Seven createHeaderLabel(true) entries alternate with the six centred buttons, starting
        // and ending with a label, in the order Tutorial, Basic, Standard, Advanced, Help, Back.
        centreContainer.l(ComponentFactory.createHeaderLabel(true));

        centreContainer.l(ComponentFactory.createCenteredPanel(
                this.startTutorialButton));

        centreContainer.l(ComponentFactory.createHeaderLabel(true));

        centreContainer.l(ComponentFactory.createCenteredPanel(this.basicGameButton));

        centreContainer.l(ComponentFactory.createHeaderLabel(true));

        centreContainer.l(ComponentFactory.createCenteredPanel(
                this.standardGameButton));

        centreContainer.l(ComponentFactory.createHeaderLabel(true));

        centreContainer.l(ComponentFactory.createCenteredPanel(
                this.advancedGameButton));
        centreContainer.l(ComponentFactory.createHeaderLabel(true));

        centreContainer.l(ComponentFactory.createCenteredPanel(this.helpButton));
        centreContainer.l(ComponentFactory.createHeaderLabel(true));

        centreContainer.l(ComponentFactory.createCenteredPanel(this.backButton));
        centreContainer.l(ComponentFactory.createHeaderLabel(true));
    }

    @Override
    protected void goBack() {
        host.showScreen(ScreenId.SLOT);
    }

    /**
     * Public entry to the protected rebuildLayout.
     */
    public void refreshLayout() {
        this.rebuildLayout();
    }
}
