/*
 * Stand-in for the Codename One framework (headless): the theme in force. It gives the font of
 * each UIID the theme names; fonts are shared per size.
 */
package com.codename1.ui.plaf;

import com.codename1.ui.util.Resources;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class UIManager {
	private static final UIManager INSTANCE = new UIManager();
	private static final int DEFAULT_SIZE = 16;

	private final Map<Integer, com.codename1.k.o> fonts = new HashMap<Integer, com.codename1.k.o>();
	private Hashtable<String, Object> props = new Hashtable<String, Object>();

	public static UIManager getInstance() {
		return INSTANCE;
	}

	public static Resources initFirstTheme(String path) throws IOException {
		Resources resources = new Resources(path);
		INSTANCE.setThemeProps(resources.getTheme(resources.getThemeResourceNames()[0]));
		return resources;
	}

	public void setThemeProps(Hashtable<String, Object> themeProps) {
		// The map is kept by reference and nothing else happens; Codename One's setThemeProps also
		// rebuilds its theme constants and style caches.
		props = themeProps;
	}

	/** The font the theme gives a UIID, or null when it names none. */
	public com.codename1.k.o fontFor(String uiid) {
		Object size = props.get(uiid + ".font");
		return size == null ? null : fontOfSize(Integer.parseInt(size.toString()));
	}

	public com.codename1.k.o defaultFont() {
		Object size = props.get("default.font");
		return fontOfSize(size == null ? DEFAULT_SIZE : Integer.parseInt(size.toString()));
	}

	private synchronized com.codename1.k.o fontOfSize(int size) {
		com.codename1.k.o font = fonts.get(size);
		if (font == null) {
			font = new com.codename1.k.o(size);
			fonts.put(size, font);
		}
		return font;
	}
}
