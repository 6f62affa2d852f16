package com.branetor.b.b.b.order;

/**
 * Contains the order type codes
 */
public enum OrderType
{
	/**
	 * Codes must be unique, because fromCode returns the first match. Labels and short labels are
	 * display text only.
	 */
	ORD_NO_ORDER("NO", "None", "-"),
	
	ORD_SENTRY("SN", "Sentry", "S"),
	
	ORD_SLEEP("SL", "Sleep", "SL"),
	
	ORD_FULL_REST("FR", "Rest", "R"),
	
	ORD_UNLOAD_ALL("UA", "Unload", "UA"),
	
	ORD_UNLOAD_ONE("U1", "Unload one", "U1"),
	
	ORD_PREP_UNLOAD("PU", "Prepare to unload", "PA"),
	
	ORD_PREP_UNLOAD_ONE("PUO", "Prepare to unload one unit", "P1"),
	
	ORD_LOAD_ALL("LA", "Load", "L"),
	
	ORD_LOAD_TILL_FULL("LF", "Load till full", "LF"),
	
	ORD_EXPLORE("EX", "Explore", "Ex"),
	
	ORD_GO_HOME("HM", "Go home", "Hm"),
	
	ORD_MORPH("MO", "Change", "AB"),
	
	/**
	 * ORD_MOVE_DIR and ORD_MOVE_TO share the short label "Mv ", so shortLabel cannot identify a
	 * type. Trailing spaces in labels are part of the value.
	 */
	ORD_MOVE_DIR("MD", "Move ", "Mv "),
	
	ORD_MOVE_TO("M2", "Move To ", "Mv "),
	
	/**
	 * The code "PA" also appears as ORD_PREP_UNLOAD's short label. fromCode compares only codes,
	 * so there is no clash.
	 */
	ORD_PATROL("PA", "Patrol", "Pt"),
	
	ORD_PATROL_LOC("PL", "Patrol ", "Pt "),
	
	ORD_ESCORT("ES", "Escort", "Esc");

	//----------------------------------------------------------------------------------------------------------------------
	/* The order type code */
	public final String code;

	/* The order's label */
	public final String label;
	
	/* The order's short label */
	public final String shortLabel;
	
	//----------------------------------------------------------------------------------------------------------------------
	/**
	 * OrderType constructor
	 * 
	 * @param code The order type code
	 * @param label The order's label 
	 * @param shortLabel The order's short label 
	 */
	OrderType(String code, String label, String shortLabel)
	{
		this.code = code;
		this.label = label;
		this.shortLabel = shortLabel;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	/**
	 * Converts an order type code to an OrderType instance
	 * @param code The order type code or null
	 * @return The OrderType instance or null
	 */
	public static OrderType fromCode(String code)
	{
		// A null code and a code with no match both return null, so callers must handle null.
		if (code != null)
		{
			OrderType[] values = OrderType.values();
			for (int i = 0; i < values.length; i++)
			{
				// compareTo makes this an exact, case-sensitive match.
				if (code.compareTo(values[i].code) == 0)
				{
					return values[i];
				}
			}
		}
		return null;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
}
