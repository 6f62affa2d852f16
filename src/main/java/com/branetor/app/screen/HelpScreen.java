/*
 * Shows help pages through one of two views chosen when useWebView is initialised: a
 * com.codename1.c.b web view or a HelpPane. Page HTML is always read from bundled resources by
 * loadHelpText; in web-view mode addresses under the help prefix are intercepted by the callback a
 * and loaded through a HelpLoader run by the board renderer, while in pane mode link clicks go
 * through onLinkClicked. historyStack records visited pages with optional anchors, and goBack
 * walks it backwards, using skipHistory so that a revisited page is not pushed again.
 */
package com.branetor.app.screen;

import com.codename1.k.ah;
import com.codename1.k.ai;
import com.codename1.k.c_2;
import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.engine.platform.util.errors.ErrorReporter;
import com.branetor.game.client.browser.html.HelpListener;
import com.branetor.game.client.browser.html.HelpPane;
import com.branetor.game.client.browser.html.HelpPaneListener;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.app.core.platform.Platform;
import com.branetor.game.ui2.TextButton;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;
import com.branetor.util.basic.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Form displays the help pages, either in a web browser component or in an
 * HTML pane, and keeps a history for the back button.
 */
public class HelpScreen extends BaseScreen implements com.codename1.k.b.c, HelpPaneListener {

    private HelpPane htmlPane = null;
    private com.codename1.c.b webView = null;
    private TextButton helpBackButton = null;
    private TextButton helpCloseButton = null;
    /**
     * Fixed at construction; the constructor, rebuildLayout, showHelpTopic and goBack all branch
     * on it, and only the chosen view is created, so the other view field stays null.
     */
    private boolean useWebView = c_2.j_();
    /**
     * Each entry's first value is a page (a full help address in web-view mode, a resource path in
     * pane mode) and its second is an anchor reference or null; showHelpTopic resets it to one
     * entry.
     */
    private Vector<Pair<String, String>> historyStack = new Vector<Pair<String, String>>();
    /**
     * goBack sets this just before replaying a stored address through a, so that call does not
     * record the address again; a clears it after every non-blank check.
     */
    private boolean skipHistory = false;

    /**
     * Constructs an interactive help form for the application
     */
    public HelpScreen(ScreenHost screenHost) {
        super(screenHost, ScreenId.HELP);
        this.aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
        bx().a(new com.codename1.k.e.a());

        if (this.useWebView) {
            this.webView = new com.codename1.c.b();
            this.webView.a(this);
            addComponent(this.webView);
        } else {
            this.htmlPane = new HelpPane();
            this.htmlPane.setListener(this);
            addComponent(this.htmlPane);
        }

        helpBackButton = new TextButton("Back",
                TextButton.ButtonStyle.FRONT);
        addComponent(helpBackButton);
        helpCloseButton = new TextButton("Close",
                TextButton.ButtonStyle.FRONT);
        addComponent(helpCloseButton);

        helpBackButton.a(new com.codename1.k.b.b() {
            @Override
            public void a(com.codename1.k.b.a evt) {
                goBack();
            }
        });
        helpCloseButton.a(new com.codename1.k.b.b() {
            @Override
            public void a(com.codename1.k.b.a evt) {
                // Close calls host.stopSound, the same call goBack makes when no earlier page is
                // left.
                host.stopSound();
            }
        });

        rebuildLayout();
    }

    /**
     * Returns the resource's text when the stream opens and reads; a missing resource or an
     * IOException yields the fixed error HTML instead, so callers always get something to display.
     */
    private String loadHelpText(final String f) {
        final InputStream resIs = com.codename1.k.m.c().a(HelpScreen.class, f);

        if (resIs != null) {
            try {
                final String helpString = com.codename1.e.t.a(resIs);
                resIs.close();
                return helpString;
            } catch (final IOException ex) {
                System.out.println(ex);
            }
        }

        return "<i>An error has occured...help not available</i>";
    }

    @Override
    public String onHelpElement(HelpPane p, ah element, String attribute, String value, String parsedValue, int id, String string) {
        return null;
    }

    @Override
    public String onHelpValue(HelpPane p, String attribute, String value) {
        return null;
    }

    @Override
    public void onHelpSelect(int id, int returnedId, HelpPane p, ai o, HelpListener hl) {
        
    }

    @Override
    public void onHelpAnchor(int id, int returnedId, HelpPane p, com.codename1.k.v o, HelpListener hl) {
        
    }

    @Override
    public void onHelpAction(com.codename1.k.b.a evt, HelpPane p, HelpListener hl) {
        
    }

    @Override
    public void onHelpInline(i_2 c, HelpPane p, HelpListener hl) {
        
    }

    /**
     * Load the desired help HTML page and display it.
     */
    public void showHelpTopic(final HelpTopic topic) {
        // The text is loaded before the history is reset; a failed load still shows the fallback
        // page and still becomes the single history entry.
        final String helpString = loadHelpText(topic.path);
        historyStack.clear();
        if (this.useWebView) {
            // In web-view mode the entry keeps the help prefix so that goBack, replaying it
            // through a, recognises it and loads it from the resources again.
            historyStack.add(new Pair<String, String>("http://docs.example/app/help" + topic.path,
                    null));
        } else {
            historyStack.add(new Pair<String, String>(topic.path, null));
        }
        if (this.useWebView) {
            this.webView.a(helpString, "/");
        } else {
            htmlPane.setHtml(helpString);
        }
    }

    @Override
    public void onHelpTagEvent(HelpPane p, int id, String tagName) {
        
    }

    @Override
    public boolean onHelpParseError(int id, String tag, String attribute, String value, String description) {
        System.err.println("Help parsing error: Id" + id + " tag: " + tag
                + " attr: " + attribute + " val: " + value + " desc: " + description);
        return false;
    }

    @Override
    public boolean onLinkClicked(HelpPane p, String url) {
        // Addresses outside the help prefix are passed to com.codename1.k.m.c().b and are not
        // recorded in history.
        if (!url.startsWith("http://docs.example/app/help")) {
            com.codename1.k.m.c().b(url);
        } else {
            // Stripping the prefix leaves the resource path, so the prefix followed by
            // "/units.html" becomes "/units.html", which is both loaded and pushed as a history
            // entry with no anchor.
            final String urlRef = url.substring("http://docs.example/app/help".length());
            final String helpString = loadHelpText(urlRef);
            historyStack.add(new Pair<String, String>(urlRef, null));
            htmlPane.setHtml(helpString);
        }

        return false;
    }

    /**
     * Decides whether the web view may load the url; help pages are loaded
     * from the resources instead.
     */
    @Override
    public boolean a(final String url) {
        // Returns true only for a non-blank address outside the help prefix; null or blank input
        // returns false without touching history or skipHistory.
        boolean result = false;
        ErrorReporter.report("should check " + url);
        if (url != null && url.trim().length() != 0) {
            if (!skipHistory && !url.startsWith("file:///")) {
                ErrorReporter.report("storing history " + url);
                historyStack.add(new Pair<String, String>(url, null));
            }
            skipHistory = false;
            // Help addresses are not left to the web view: the prefix is stripped, a HelpLoader is
            // executed by the board renderer, and false is returned.
            if (url.startsWith("http://docs.example/app/help")) {
                final HelpLoader loader = new HelpLoader(url.substring("http://docs.example/app/help".length()));
                ErrorReporter.report("help load " + loader.url);
                host.getBoard().getRenderer()
                        .execute(loader);
            } else {
                ErrorReporter.report("should check says go");
                result = true;
            }
        }

        return result;
    }

    @Override
    public void onHelpBlock(i_2 c, HelpPane p, HelpListener hl) {
        
    }

    @Override
    public void appendHistory(HelpPane p, String url) {
        // Requires at least one entry, which showHelpTopic always leaves; the new entry repeats
        // the current page with the given anchor, so a later Back that lands on it reloads that
        // page and scrolls to the anchor.
        final Pair<String, String> cur = historyStack.get(historyStack.size() - 1);
        final Pair<String, String> next = new Pair<String, String>(cur.first,
                url);
        historyStack.add(next);
    }

    @Override
    protected void rebuildLayout() {
        super.rebuildLayout();
        final j_2 content = new j_2();
        content.a(new com.codename1.k.e.a());
        bx().a((Object) "Center", (i_2) content);
        if (this.useWebView) {
            content.a((Object) "Center", (i_2) this.webView);
        } else {
            content.a((Object) "Center", (i_2) this.htmlPane);
        }

        final j_2 belowHelp = new j_2();
        belowHelp.a(new com.codename1.k.e.b(2));
        belowHelp.l(ComponentFactory.createHeaderLabel(true));

        final j_2 buttons = new j_2();
        buttons.a(new com.codename1.k.e.b(3));
        buttons.l(helpBackButton);
        buttons.l(ComponentFactory.createHeaderLabel(false));
        buttons.l(helpCloseButton);

        belowHelp.l(ComponentFactory.createCenteredPanel(buttons));
        belowHelp.l(ComponentFactory.createHeaderLabel(false));
        bx().a((Object) "South", (i_2) belowHelp);
    }

    @Override
    protected void goBack() {

        // With one entry or none left, Back leaves help through host.stopSound, as Close does, and
        // the history is emptied.
        if (historyStack.size() <= 1) {
            historyStack.clear();
            host.stopSound();
        } else {
            // The top entry is the page being shown, so it is discarded and the entry beneath
            // becomes the target.
            historyStack.remove(historyStack.size() - 1);
            final Pair<String, String> previous = historyStack.get(historyStack.size() - 1);
            if (this.useWebView) {
                ErrorReporter.report("Examine: " + previous.first);
                // Setting skipHistory keeps a from pushing previous.first again; for a help
                // address a has already scheduled the reload and returns false, so the branch
                // below is skipped.
                skipHistory = true;
                if (a(previous.first)) {
                    ErrorReporter.report("set url: " + previous.first);
                    // a cleared skipHistory, so it is set again before webView.c receives the
                    // address.
                    skipHistory = true;
                    webView.c(previous.first);
                }
            } else {
                final String html = loadHelpText(previous.first);
                htmlPane.setHtml(html);
                if (previous.second != null) {
                    // The first character of the stored anchor is dropped, so "#top" scrolls to
                    // "top".
                    final String ref = previous.second.substring(1);
                    htmlPane.scrollToAnchor(ref);
                }
            }
        }
    }

    public void refreshLayout() {
        this.rebuildLayout();
    }

    @Override
    protected void onRefreshTick() {
        // Windows is tested first, so on Windows the useWebView branch is never reached.
        if (Platform.isWindows()) {
            helpCloseButton.az();
            helpBackButton.az();
        } else if (this.useWebView) {
            this.a(0, 0, this.P(), this.Q() - 0);
        } else {
            this.az();
        }
    }

    @Override
    public com.codename1.k.s loadUrlContent(final String url) {
        // A leading slash is added before the lookup, so "img/a.png" is looked up as "/img/a.png";
        // an address with no matching ImageAsset yields null.
        final ImageAsset i = ImageAsset.fromPath("/" + url);
        return i == null ? null : ImageCache.get(i, 32);
    }

    @Override
    public void onHelpTitle(HelpPane p, String title) {
        
    }

    @Override
    public int getHelpTextLength(HelpPane p, String tagName) {
        return 0;
    }

    /**
     * Created by a with the help path already stripped of its prefix and executed by the board
     * renderer; it reads the resource and hands the HTML to webView, so it is used only in
     * web-view mode.
     */
    public class HelpLoader implements Runnable {

        private final String url;

        public HelpLoader(final String url) {
            this.url = url;
        }

        @Override
        public void run() {
            final String html = HelpScreen.this.loadHelpText(url);
            HelpScreen.this.webView.a(html, "/");
        }
    }
}
