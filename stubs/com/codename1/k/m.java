/* Stand-in for the Codename One framework (headless): the display under its obfuscated name. */
package com.codename1.k;

public class m extends com.codename1.ui.Display {
}
