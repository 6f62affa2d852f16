/*
 * Derives the large, medium, small and fallback FontSize values from two readings of m.c(), and
 * caches one o per FontSize constant. computeFonts must run first: until then every font and size
 * field is null, fontFor returns null, and the pick methods throw a NullPointerException. The pick
 * methods try large, then medium, then small, and take the first that fits. If none fits they
 * return the fallback.
 */
package com.branetor.game.client.widgets;

import com.codename1.k.m;
import com.codename1.k.o;
import com.codename1.k.u;

public class FontManager {

	private static o fallbackFont = null;
	private static o smallFont = null;
	private static o mediumFont = null;
	private static o largeFont = null;
	
	public static FontSize fallbackSize = null;
	public static FontSize smallSize = null;
	public static FontSize mediumSize = null;
	public static FontSize largeSize = null;
	
	private static int smallDivisor = 18;
	private static int mediumDivisor = 25;
	private static int largeDivisor = 35;


	// this must be ordered by size ascending
	public static o[] fontsBySize = null;
		
	/**
	 * Matches the enum constant by position, so fontsBySize[i] belongs to FontSize.values()[i].
	 */
	public static o fontFor(FontSize size) {
		o font = null;
		if (fontsBySize != null) {
			FontSize[] sizes = FontSize.values();
			for (int i = 0; i < sizes.length; i++) {
				if (size == sizes[i]) {
					font = fontsBySize[i];
					break;
				}
			}
		}
		return font;
	}
	
	/**
	 * Picks the first of large, medium and small where a(sampleText) is within width and a() is
	 * within height; otherwise it returns fallbackFont.
	 */
	public static o pickFontByWidthAndHeight(String sampleText, int width, int height) {
		return largeFont.a(sampleText) <= width && largeFont.a() <= height ?
				largeFont :
					mediumFont.a(sampleText) <= width && mediumFont.a() <= height ?
							mediumFont :
								smallFont.a(sampleText) <= width && smallFont.a() <= height ? 
										smallFont : fallbackFont;
	}

	/**
	 * isWidth selects which test runs: a(sampleText) against sizeParameter, or a() against
	 * sizeParameter.
	 */
	public static o pickFont(String sampleText, int sizeParameter, boolean isWidth) {
		return isWidth ? (
				largeFont.a(sampleText) <= sizeParameter ?
						largeFont :
							mediumFont.a(sampleText) <= sizeParameter ?
									mediumFont :
										smallFont.a(sampleText) <= sizeParameter ? 
												smallFont : fallbackFont
				) : (
						largeFont.a() <= sizeParameter ?
								largeFont :
									mediumFont.a() <= sizeParameter ?
											mediumFont :
												smallFont.a() <= sizeParameter ? 
														smallFont : fallbackFont
						);
	}

	/**
	 * Uses the same test as the width branch of pickFont, but returns the matching FontSize
	 * instead of the o.
	 */
	public static FontSize pickSize(String sampleText, int sizeParameter) {
		return largeFont.a(sampleText) <= sizeParameter ? 
				largeSize :
					mediumFont.a(sampleText) <= sizeParameter ?
							mediumSize :
								smallFont.a(sampleText) <= sizeParameter ? 
										smallSize : fallbackSize;
	}

	public static void computeFonts() {
		// determine font sizes
		int hp = m.c().A();
		int wp = m.c().z();

		System.err.println("HP:"+hp+" WP:"+wp);

		// vp becomes the longer side, hpv the shorter one
		int vp = wp;
		int hpv = hp;
		if (vp <= hpv) {
			vp = hp;
			hpv = wp;
		}

		FontSize[] sizes = FontSize.values();
		fontsBySize = new o[sizes.length];
		// Builds one temporary u for each size, so a font exists for every constant before the
		// sizes below are chosen.
		for (int fi = 0; fi < fontsBySize.length; fi++) {
			u temp = new u(" ");
			temp.a_(sizes[fi].label);
			fontsBySize[fi] = temp.aI().l();
		}

		// For example, vp = 1280 gives 71, 51 and 36. Through fromPoints these become 64, 48 and
		// 32 points.
		int largeWidth = vp / smallDivisor;
		int midWidth = vp / mediumDivisor;
		int smallWidth = vp / largeDivisor;

		// pick font sizes
		largeSize = FontSize.fromPoints(largeWidth);
		mediumSize = FontSize.fromPoints(midWidth);
		// shrink the medium size until the sample text fits
		while (mediumSize.points != FontSize.LBL_C_08P.points) {
			// With hpv = 720, buttonHeight is 720*64/320+5 = 149, so h = 571. Both values are the
			// same on every pass.
			int buttonHeight = hpv * 64 / 320 + 5;
			int h = hpv - buttonHeight;
			if (fontFor(mediumSize).a("Production Screen Button Scale") <= h)
				break;
			// fromPoints(points - 1) moves down at least one constant; for example 48 becomes 44.
			// The loop ends at 8 points at the latest, because fromPoints never goes below 8.
			mediumSize = FontSize.fromPoints(mediumSize.points - 1);
		}

		smallSize = FontSize.fromPoints(smallWidth);
		// Keeps small below medium when it would not be smaller.
		if (smallSize.points >= mediumSize.points)
			smallSize = FontSize.fromPoints(mediumSize.points - 1);
			
		// For example, small 32 gives fallback fromPoints(31) = 28. At 8 points small, fallback
		// and medium can all end up equal.
		fallbackSize = FontSize.fromPoints(smallSize.points - 1);

		// load the appropriate fonts

		smallFont = fontFor(smallSize);
		fallbackFont = fontFor(fallbackSize);
		mediumFont = fontFor(mediumSize);
		largeFont = fontFor(largeSize);

		System.err.println("S:"+smallFont.a()+" M="+mediumFont.a()+" L="+largeFont.a());
	}

	
	public static o getMediumFont() { 
		return mediumFont;
	}
	
	public static o getSmallFont() { 
		return smallFont;
	}
	
	public static o getFallbackFont() { 
		return fallbackFont;
	}
}
