/* Stand-in for the Codename One framework (headless): a static switch the app turns off at start. */
package com.codename1.k;

public class aj {
	private static boolean on = true;

	public static void B(boolean value) {
		on = value;
	}
}
