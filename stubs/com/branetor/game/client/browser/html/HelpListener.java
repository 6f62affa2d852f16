/*
 * Stand-in (headless) for the HTML view's own handler of taps, forms and inline parts, which the
 * help pane hands to the help screen's callbacks (app/screen/HelpScreen leaves them empty). The
 * real view is not part of this tree.
 */
package com.branetor.game.client.browser.html;

public interface HelpListener {
}
