/*
 * Enumerates the app's screens, each carrying a short code and a display title set once by the
 * constructor. As declared, no two constants share a code.
 */
package com.branetor.app.screen;

/**
 * Collection of all of the different types of game screens
 */
public enum ScreenId
{
	/**
	 * MainMenuForm registers under FRONT, and its Start button moves to SLOT.
	 */
	FRONT("F", "Empire Deluxe Mobile Edition"),
	SLOT("S", "Touch A Game Slot"),
	GAMETYPE("G", "Select A Game Type"),
	MAPSPEC("M", "Set The Map Specifications"),
	PLAYERSPEC("P", "Set Player Specifications"),
	PLAYERCOLOR("PC", "Player Color Selector"),
	NEWREVIEW("N", "Ready To Start"),
	LOADREVIEW("L", "Ready To Continue"),
	NEWPROGRESS("NP", "Starting New Game"),
	LOADPROGRESS("LP", "Loading The Game"),
	
	STARTGAME("E", ""),
	BACKTOGAME("2", ""),

	PROD("PR", "City Production"),
	UNITS("UT", "Units"),
	PATH("PTH", "Path Information"),
	STATS("STS", "Current Stats"),
	HELP("HLP", "Empire Deluxe Help"),
	MESSAGES("MES", "Messages For The Current Turn"),
	PRODREPORT("PREP", "Production Report"),
	OPTIONS("OPT", "Game Options"),
	SCORE("SCO", "Hall Of Fame"),
	LOGGER("LOG", "Logger"),
	APPLOAD("APPL", "Loading Empire Deluxe!"),
	SWIPE_FORM("SWP", "Multi-Touch Swipe Calibration"),
	REC_DETAILS("RDTL", "Record Details"),
	/**
	 * Used by PlayerStatsForm.
	 */
	COMP_STATS("CS", "Choose Stats For Player"),

	//
	// Edit Control Buttons
	//
	CP_BUTTON("CPB", "Options: Control Buttons"),
	/**
	 * Used by ControlGroupsForm.
	 */
	CP_GROUPS("CPG", "Options: Control Groups");
	
  /**
   * Public and final, and assigned only in the constructor.
   */
  public final String code;
  public final String title;
  
  private ScreenId(String code, String title)
  {
  	this.code = code;
  	this.title = title;
  }
}
