/* Stand-in for the Codename One framework (headless): a slider of double values. */
package com.codename1.k.h;

public class c extends com.codename1.k.i_2 {
	private double value;
	private double min;
	private double max = 100;
	private double step = 1;

	public c() {
	}

	/** max */
	public void b(double max) { this.max = max; }
	/** min */
	public void a(double min) { this.min = min; }
	/** step */
	public void d(double step) { this.step = step; }
	/** setValue */
	public void c(double value) { this.value = Math.max(min, Math.min(max, value)); }
	/** getValue */
	public double by() { return value; }

	@Override
	protected com.codename1.k.c.a e() {
		return new com.codename1.k.c.a(100, aI().l().a());
	}

	@Override
	public String describe() {
		return value + " of " + min + ".." + max;
	}
}
