/*
 * Maps each help context to the resource path of its help page. NEWREVIEW_FORM and LOADREVIEW_FORM
 * share one page, and REPORTS, MESS_FORM and PRODREPORT share another, so editing one of those
 * files changes the help for every constant that points at it.
 */
package com.branetor.app.core.help;

public enum HelpTopic {
	ABOUT("/help_about.htm"),
	FRONT_FORM("/help_front.htm"),
	SLOT_FORM("/help_slot.htm"),
	GAMETYPE_FORM("/help_gametype.htm"),
	MAPSPEC_FORM("/help_mapspec.htm"),
	PLYSPEC_FORM("/help_plyspec.htm"),
	PLAYERCOLOR_FORM("/help_plycolor.htm"),
	NEWREVIEW_FORM("/help_review.htm"),
	LOADREVIEW_FORM("/help_review.htm"),
	PROD_FORM("/help_prod.htm"),
	STATS_FORM("/help_stats.htm"),
	UNITS_FORM("/help_units.htm"),
	REPORTS("/help_reports.htm"),
	PATH_FORM("/help_path.htm"),
	MESS_FORM("/help_reports.htm"),//re-use
	PRODREPORT("/help_reports.htm"),//re-use
	MAPCONTROLS("/help_mapcon.htm"),
	OPTIONS_FORM("/help_options.htm"),
	SCORES("/help_scores.htm");

	public final String path;

	HelpTopic(String path){
		this.path = path;
	}

}
