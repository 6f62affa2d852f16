/* Stand-in for the Codename One framework (headless): a dimension, width and height. */
package com.codename1.k.c;

public class a {
	private int width;
	private int height;

	public a(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int a() { return width; }
	public int b() { return height; }
	public void a(int width) { this.width = width; }
	public void b(int height) { this.height = height; }
}
