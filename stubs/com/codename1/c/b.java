/*
 * Stand-in for the Codename One framework (headless): the web view. This device has none
 * (c_2.j_() says so), so it only keeps what it is given.
 */
package com.codename1.c;

public class b extends com.codename1.k.i_2 {
	private com.codename1.k.b.c callback;
	private String page;

	public b() {
	}

	/** setBrowserNavigationCallback */
	public void a(com.codename1.k.b.c callback) {
		this.callback = callback;
	}

	/** setPage */
	public void a(String html, String baseUrl) {
		page = html;
	}

	/** setURL */
	public void c(String url) {
		page = url;
	}

	@Override
	public String describe() {
		return page == null ? "" : page;
	}
}
