/*
 * Lists tile sizes in pixels in ascending order, with lookups by position and by pixel size and
 * stepping to the next larger or smaller size.
 */
package com.branetor.b.a.describe;

public enum ZoomLevel {
	ZLOW(8),
	Z12(12),
	Z16(16),
	Z24(24),
	Z32(32),
	Z36(36),
	Z40(40),
	Z44(44),
	Z48(48),
	ZMID(64),
	Z80(80),
	Z96(96),
	Z104(104),
	Z112(112),
	Z120(120),
	ZHIGH(128);
	
	public final int pixels;
	
	ZoomLevel(int pixels) {
		this.pixels = pixels;
	}
	
	public static int indexOf(ZoomLevel level) {
		ZoomLevel levels[] = ZoomLevel.values();
		
		for(int i=0; i<levels.length; i++) {
			if(levels[i] == level)
				return i;
		}
		
		// A level that is not found, such as null, falls back to ZMID's position, 9.
		return indexOf(ZMID);
	}
	
	public static ZoomLevel fromPixels(int pixels) {
		ZoomLevel levels[] = ZoomLevel.values();
		for(int i=0; i<levels.length; i++) {
			if(levels[i].pixels == pixels) {
				return levels[i]; 
			}
		}
		
		// Unmatched sizes, for example 20, give ZMID.
		return ZMID;
	}
	
	public static ZoomLevel nextLevel(ZoomLevel current, boolean bigger) {
		ZoomLevel levels[] = ZoomLevel.values();
		// Starts at the extreme and keeps the closest size beyond current. For example, bigger
		// from Z48 gives ZMID, while ZHIGH stays ZHIGH.
		ZoomLevel result = bigger ? ZoomLevel.ZHIGH : ZoomLevel.ZLOW;

		for(int i=0; i<levels.length; i++) {
			if(bigger) {
				if(levels[i].pixels > current.pixels && levels[i].pixels< result.pixels)
					result = levels[i];

			} else {
				if(levels[i].pixels < current.pixels && levels[i].pixels> result.pixels)
					result = levels[i];

			}
		}

		return result;
	}
		
	public static boolean isSmaller(ZoomLevel zoomA, ZoomLevel zoomB) {
		return zoomA.pixels < zoomB.pixels;
	}

}
