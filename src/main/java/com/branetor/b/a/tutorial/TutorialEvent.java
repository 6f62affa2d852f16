/*
 * Signals from the game that tutorials match against the current stage to advance it.
 */
package com.branetor.b.a.tutorial;

public enum TutorialEvent {
	GAME_STARTED,
	PROD_CLICKED,
	PROD_CLOSED,
	ARMY_ACTIVE,
	TR_ACTIVE,
	FI_ACTIVE,
	MAP_LOCK_DONE,
	MULTIMOVE_DONE,
	MULTIPINCH_DONE,
	ZOOM_HIT,
	EXPLORE_HIT,
	PATH_START,
	PATH_MID,
	PATH_END,
	WIN,
	DRAGGED,
	SURVEY_DONE,
	DEACTIVE,
}
