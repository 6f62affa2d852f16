/*
 * Shows a text description of the SaveSlot returned by host.get() before that game is loaded, with
 * Play Game, Help and Back buttons. The constructor builds the buttons and a ThemedTextField, adds
 * each with addComponent, wires the listeners and calls rebuildLayout. refreshReview fills the
 * text field through describeGame; Play Game switches to LOADPROGRESS and Back to SLOT.
 */
package com.branetor.app.screen;

import com.codename1.k.ah;
import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.game.ui2.TextButton;
import com.branetor.game.ui2.ThemedTextField;
import com.branetor.savedata.SaveSlot;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

/**
 * Screen reviewing a saved game before it is loaded.
 */
public class LoadReviewScreen extends BaseScreen {

    private TextButton playGameButton = null;
    private TextButton backButton = null;
    private TextButton helpButton = null;
    private ah reviewText = null;

    /**
     * Creates a new instance of LoadReviewScreen
     */
    public LoadReviewScreen(ScreenHost screenHost) {
        super(screenHost, ScreenId.LOADREVIEW);
        aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
        bx().a(new com.codename1.k.e.a());

        this.backButton = new TextButton("Back",
                TextButton.ButtonStyle.FRONT);
        addComponent(this.backButton);

        this.helpButton = new TextButton("Help",
                TextButton.ButtonStyle.FRONT);
        addComponent(this.helpButton);

        this.playGameButton = new TextButton("Play Game",
                TextButton.ButtonStyle.FRONT);
        addComponent(this.playGameButton);

        // The field starts with the fixed text given here and gets the save's description only
        // when refreshReview runs.
        this.reviewText = new ThemedTextField("x\nx\nx\n.",
                FontManager.mediumSize, 1);
        this.reviewText.c(false);
        ((ThemedTextField) this.reviewText).addToForm();

        this.reviewText.t(10);
        addComponent(this.reviewText);

        this.backButton.a(new com.codename1.k.b.b() {
            @Override
            public void a(com.codename1.k.b.a evt) {
                goBack();
            }
        });
        this.playGameButton.a(new com.codename1.k.b.b() {
            @Override
            public void a(com.codename1.k.b.a evt) {
                host.showScreen(ScreenId.LOADPROGRESS);
            }
        });
        helpButton.a(new com.codename1.k.b.b() {
            @Override
            public void a(com.codename1.k.b.a evt) {
                host.showReport(self, HelpTopic.LOADREVIEW_FORM);
            }
        });
        rebuildLayout();
    }

    @Override
    protected void rebuildLayout() {
        // Each call adds a new centre container after super.rebuildLayout: label, review text,
        // label, centred Play Game, label, Help and Back side by side from layoutPair, and a
        // closing label.
        super.rebuildLayout();
        final j_2 centreContainer = new j_2();
        centreContainer.a(new com.codename1.k.e.b(2));
        centreContainer.y(true);

        bx().a((Object) "Center", (i_2) centreContainer);

        centreContainer.l(ComponentFactory.createHeaderLabel(true));

        centreContainer.l(this.reviewText);
        centreContainer.l(ComponentFactory.createHeaderLabel(true));
       
        centreContainer.l(ComponentFactory.createCenteredPanel(this.playGameButton));
        
        centreContainer.l(ComponentFactory.createHeaderLabel(true));
        centreContainer.l(layoutPair(this.helpButton, this.backButton));
        centreContainer.l(ComponentFactory.createHeaderLabel(true));
    }

    @Override
    protected void goBack() {
        host.showScreen(ScreenId.SLOT);
    }

    public void refreshReview() {
        // Every value in the description comes from this one SaveSlot, with null in the second
        // position; the resulting text is passed to reviewText.b.
        final SaveSlot slot = host.get();
        final String message = describeGame(slot.profileName, null, slot.slotId, slot.playerCount,
                slot.width, slot.height, slot.wideView, slot.hideWalls, slot.turns, slot.date);
        this.reviewText.b(message);
    }

    /**
     * Public entry to the protected rebuildLayout.
     */
    public void rebuildLayout3() {
        this.rebuildLayout();
    }
}
