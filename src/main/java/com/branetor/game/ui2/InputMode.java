/*
 * Lists the map input modes. MapViewState starts in UNITMOVE.
 */
package com.branetor.game.ui2;

public enum InputMode {

	MAPMOVE, 
	UNITMOVE, 
	PATHMODE, 
	ESCORT_MODE, 
	PATROL_MODE, 
	PATROL_LOC_MODE, 
	SURVEY_MODE, 
	PRODMAP_MODE, 
	SAVE_GAME, 
	VIEWCITY_MODE, 
	VIEWLOC_MODE, 
	AWAKE_SENTRY_MODE, 
	DISTANCE_MODE, 
	BUTTON_HELP, 
	NONE

}
