/* Stand-in for the Codename One framework (headless): a border; the app only clears it. */
package com.codename1.k.g;

public class a {
}
