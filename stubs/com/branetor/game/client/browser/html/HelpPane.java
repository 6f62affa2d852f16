/*
 * Stand-in (headless) for the HTML view app/screen/HelpScreen shows the help pages in; the real
 * view is not part of this tree. It holds the page, shows the page's text (tags dropped) in a
 * text area and each link as a button under it, and reports a tapped link to its listener:
 * onLinkClicked with the link's href, or appendHistory for an anchor of the same page. The page
 * title goes to onHelpTitle. Images, styles and forms of the page are not shown.
 */
package com.branetor.game.client.browser.html;

import com.codename1.k.ah;
import com.codename1.k.d_2;
import com.codename1.k.j_2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpPane extends j_2 {
	private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern LINK = Pattern.compile("<a\\s[^>]*href\\s*=\\s*\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private HelpPaneListener listener;
	private String html = "";

	public HelpPane() {
		super(new com.codename1.k.e.b(2));
		y(true);
	}

	public void setListener(HelpPaneListener listener) {
		this.listener = listener;
	}

	/** The page now shown. */
	public String getHtml() {
		return html;
	}

	public void setHtml(String page) {
		html = page == null ? "" : page;
		B();
		String text = textOf(html.replaceAll("(?is)<head>.*?</head>", ""));
		ah body = new ah(text);
		body.t(text.split("\n").length);
		body.c(false);
		l(body);
		Matcher link = LINK.matcher(html);
		while (link.find()) {
			final String href = link.group(1);
			d_2 button = new d_2(textOf(link.group(2)));
			button.a(evt -> tapLink(href));
			l(button);
		}
		Matcher title = TITLE.matcher(html);
		if (listener != null && title.find())
			listener.onHelpTitle(this, textOf(title.group(1)));
		az();
	}

	/** The page's anchors all sit at the top of this pane, so there is nothing to scroll. */
	public void scrollToAnchor(String anchor) {
	}

	private void tapLink(String href) {
		if (listener == null)
			return;
		if (href.startsWith("#"))
			listener.appendHistory(this, href);
		else
			listener.onLinkClicked(this, href);
	}

	private static String textOf(String markup) {
		String text = markup.replaceAll("(?i)<br\\s*/?>|</(p|h\\d|li|tr|div|title)>", "\n").replaceAll("<[^>]*>", "");
		text = text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&nbsp;", " ").replace("&amp;", "&");
		return text.replaceAll("[ \t\r]*\n[ \t\r\n]*", "\n").replaceAll("[ \t]+", " ").trim();
	}
}
