/*
 * Identifies the running platform by matching the code string from m.c().V() against each
 * constant's code, and offers helpers that branch on the result.
 */
package com.branetor.app.core.platform;

import com.codename1.k.m;

public enum Platform {
	IOS("ios", "IOS"),
	RIM("rim", "RIM"),
	WIN("win", "WIN"),
	ANDROID("and", "AND"),
	ME("me", "ME"),
	UNKNOWN("unk", "UNK");

	public final String code;
	public final String label;

	Platform(String code, String label){
		this.code = code;
		this.label = label;
	}

	public static Platform current()
	{
		// Not cached, so every isX call and every appendSlash call looks the platform up again.
		return fromCode(m.c().V());
	}

	public static Platform fromCode(String code)
	{
		if(code != null) {
			// Matching ignores case and surrounding spaces and uses code, not label: " AND "
			// becomes "and" and yields ANDROID, while null or no match yields UNKNOWN.
			String sanitizedCode = code.trim().toLowerCase();
			Platform[] options = values();
			for (int i = 0; i < options.length; i++) {
				if (options[i].code.compareTo(sanitizedCode) == 0) {
					return options[i];
				}
			}
		}
		return UNKNOWN;
	}

	public static String appendSlash(String str){
		// Only RIM gets a trailing slash added. On RIM an empty string throws from charAt(-1),
		// while on other platforms the string comes back unchanged.
		if(isRim() && (str.charAt(str.length() - 1) != '/'))
			return str + "/";
		
		return str;
	}
	
	public static boolean isAndroid ()
	{ 
		return current() == ANDROID; 
	}

	public static boolean isIos ()
	{ 
		return current() == IOS; 
	}

	public static boolean isWindows ()
	{ 
		return current() == WIN; 
	}
	
	public static boolean isRim ()
	{ 
		return current() == RIM; 
	}
}
