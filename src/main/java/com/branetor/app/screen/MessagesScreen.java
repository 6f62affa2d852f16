/*
 * Shows the entries of MessageLog.messages over a background image, with Help and Back buttons at
 * the bottom. loadMessages clears the contents returned by messageContainer.D() and copies the log
 * into them, and clearMessages empties those contents. Back clears the messages, resets the host
 * and asks the host to go to this screen's id.
 */
package com.branetor.app.screen;

import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.b.a.describe.MessageLog;
import com.branetor.game.ui.Caption;
import com.branetor.game.ui2.MessageBar;
import com.branetor.game.ui2.TextButton;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

public class MessagesScreen extends BaseScreen {
    private TextButton helpButton = null, backButton = null;
    private com.codename1.k.v messageContainer = null;
    private MessageBar messageList = null;

    public MessagesScreen(ScreenHost screenHost) {
        super(screenHost, ScreenId.MESSAGES);
        this.aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
        this.bx().a(new com.codename1.k.e.a());

        this.messageContainer = new com.codename1.k.v<>();
        this.addComponent(this.messageContainer);
        this.messageList = new MessageBar();
        this.messageContainer.a(this.messageList);
        com.codename1.k.g.e layout = this.messageContainer.aI();
        // The same style object is passed to all four setters of the container below.
        layout.a((byte) 2);
        layout.a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
        this.messageContainer.b(layout);
        this.messageContainer.a(layout);
        this.messageContainer.d(layout);
        this.messageContainer.c(layout);

        this.helpButton = new TextButton("Help", TextButton.ButtonStyle.B6432DBL);
        this.addComponent(this.helpButton);
        this.backButton = new TextButton(Caption.back, TextButton.ButtonStyle.B6432DBL);
        this.addComponent(this.backButton);

        this.helpButton.a(new com.codename1.k.b.b() {
            public void a(com.codename1.k.b.a event) {
                host.showReport(self, HelpTopic.MESS_FORM);
            }
        });
        this.backButton.a(new com.codename1.k.b.b() {
            public void a(com.codename1.k.b.a event) {
                goBack();
            }
        });

        // Runs after the listeners are attached and lays out the registered container and buttons.
        this.rebuildLayout();
    }

    /**
     * Builds a new south panel on each call, with the Help and Back pair between two header
     * labels, and puts the message container in the center.
     */
    @Override
    protected void rebuildLayout() {
        super.rebuildLayout();
        j_2 southPanel = new j_2();
        southPanel.a(new com.codename1.k.e.b(2));
        southPanel.y(true);

        this.bx().a((Object) "South", (i_2) southPanel);
        southPanel.l(ComponentFactory.createHeaderLabel(true));
        southPanel.l(this.layoutPair(this.helpButton, this.backButton));
        southPanel.l(ComponentFactory.createHeaderLabel(true));

        this.bx().a((Object) "Center", (i_2) this.messageContainer);
    }

    /**
     * Clears the messages before host.reset, so no old entries remain when the screen is shown
     * again. goTo receives this screen's own id.
     */
    @Override
    protected void goBack() {
        clearMessages();
        this.host.reset();
        this.host.goTo(this.screenType);
    }

    /* MessagesScreen methods */

    public void loadMessages() {
        // Clearing first means repeated calls never duplicate entries, and messages are added in
        // log order.
        this.clearMessages();
        com.codename1.k.f.d contents = this.messageContainer.D();
        for (int i = 0; i < MessageLog.messages.size(); ++i) {
            contents.c(MessageLog.messages.get(i));
        }
    }

    public void clearMessages() {
        com.codename1.k.f.d contents = this.messageContainer.D();
        // Removes index 0 until the count reaches zero, so the contents end empty whatever their
        // starting size.
        while (contents.a() > 0) {
            contents.d(0);
        }
    }

    public void refresh() {
        this.rebuildLayout();
    }
}
