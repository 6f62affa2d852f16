/*
 * Lists the point sizes in ascending order, each with a label string equal to its name. fromPoints
 * relies on that ascending order to map a point count to a constant.
 */
package com.branetor.game.client.widgets;

public enum FontSize {
	LBL_C_08P("LBL_C_08P" , 8),
	LBL_C_09P("LBL_C_09P" , 9),
	LBL_C_10P("LBL_C_10P" , 10),
	LBL_C_11P("LBL_C_11P" , 11),
	LBL_C_12P("LBL_C_12P" , 12),
	LBL_C_14P("LBL_C_14P" , 14),
	LBL_C_16P("LBL_C_16P" , 16),
	LBL_C_18P("LBL_C_18P" , 18),
	LBL_C_20P("LBL_C_20P" , 20),
	LBL_C_22P("LBL_C_22P" , 22),
	LBL_C_24P("LBL_C_24P" , 24),
	LBL_C_26P("LBL_C_26P" , 26),
	LBL_C_28P("LBL_C_28P" , 28),
	LBL_C_32P("LBL_C_32P" , 32),
	LBL_C_36P("LBL_C_36P" , 36),
	LBL_C_40P("LBL_C_40P" , 40),
	LBL_C_44P("LBL_C_44P" , 44),
	LBL_C_48P("LBL_C_48P" , 48),
	LBL_C_56P("LBL_C_56P" , 56),
	LBL_C_64P("LBL_C_64P" , 64),
	LBL_C_72P("LBL_C_72P" , 72),
	LBL_C_80P("LBL_C_80P" , 80),
	LBL_C_88P("LBL_C_88P" , 88),
	LBL_C_96P("LBL_C_96P" , 96);
	
	public final String label;
	public final int points;

	FontSize(String label, int points) {
		this.label = label;
		this.points = points;
	}
	
	/**
	 * Returns the largest constant whose points are strictly below the argument, or LBL_C_08P if
	 * none is. For example, 51 gives 48, 48 gives 44, 8 gives 8 and 200 gives 96.
	 */
	public static FontSize fromPoints(int points) {
		FontSize[] sizes = FontSize.values();
		FontSize size = sizes[0];
		for (int i = 1; i < sizes.length; i++) {
			if (sizes[i].points < points)
				size = sizes[i];
			else 
				break;
		}
		return size;
	}
}
