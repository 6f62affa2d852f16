/* Stand-in for the Codename One framework (headless): whether the device has a web view. */
package com.codename1.k;

public class c_2 {
	/** No web view on the headless device. */
	public static boolean j_() {
		return false;
	}
}
