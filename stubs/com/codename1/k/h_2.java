/* Stand-in for the Codename One framework (headless): a form command, such as the device's Back. */
package com.codename1.k;

public class h_2 implements com.codename1.k.b.b {
	private final String name;

	public h_2(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Runs the command. */
	public void a(com.codename1.k.b.a event) {
	}
}
