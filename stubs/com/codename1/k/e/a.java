/* Stand-in for the Codename One framework (headless): the border layout under its obfuscated name. */
package com.codename1.k.e;

public class a extends com.codename1.ui.layouts.BorderLayout {
}
