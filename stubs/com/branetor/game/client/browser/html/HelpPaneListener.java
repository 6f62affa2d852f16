/*
 * Stand-in (headless) for the callback of the HTML view that shows the help pages, with the
 * methods app/screen/HelpScreen implements. The stand-in HelpPane calls onHelpTitle when a page
 * is set, onLinkClicked when a link is tapped and appendHistory when an in-page anchor is tapped.
 */
package com.branetor.game.client.browser.html;

import com.codename1.k.ah;
import com.codename1.k.ai;
import com.codename1.k.i_2;
import com.codename1.k.s;
import com.codename1.k.v;

public interface HelpPaneListener {
	String onHelpElement(HelpPane p, ah element, String attribute, String value, String parsedValue, int id, String string);

	String onHelpValue(HelpPane p, String attribute, String value);

	void onHelpSelect(int id, int returnedId, HelpPane p, ai o, HelpListener hl);

	void onHelpAnchor(int id, int returnedId, HelpPane p, v o, HelpListener hl);

	void onHelpAction(com.codename1.k.b.a evt, HelpPane p, HelpListener hl);

	void onHelpInline(i_2 c, HelpPane p, HelpListener hl);

	void onHelpTagEvent(HelpPane p, int id, String tagName);

	boolean onHelpParseError(int id, String tag, String attribute, String value, String description);

	/** A link was tapped; true when the listener took it. */
	boolean onLinkClicked(HelpPane p, String url);

	void onHelpBlock(i_2 c, HelpPane p, HelpListener hl);

	/** An anchor ("#name") of the shown page was tapped. */
	void appendHistory(HelpPane p, String url);

	/** The image for an img source of the page, or null. */
	s loadUrlContent(String url);

	void onHelpTitle(HelpPane p, String title);

	int getHelpTextLength(HelpPane p, String tagName);
}
