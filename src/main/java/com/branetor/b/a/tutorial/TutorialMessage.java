/*
 * Holds the scripted text of two tutorial walkthroughs as enum constants. Each constant carries a
 * title, a body, optional button labels paired with one kind of attachment (a unit type, image
 * assets, or caption-and-style pairs), and three display flags. The three private constructors
 * differ only in which attachment they accept, and each sets the attachments it does not take to
 * null, so a constant carries at most one kind. Two static arrays fix the order in which constants
 * are used, and forLevel picks one of those arrays from the game mode. Arrays passed to the
 * constructors are stored as given, not copied.
 */
package com.branetor.b.a.tutorial;

import com.branetor.game.model.UnitType;
import com.branetor.game.setup.GameMode;
import com.branetor.game.ui.Caption;
import com.branetor.game.ui2.TextButton;
import com.branetor.game.ui2.TextButton.ButtonStyle;
import com.branetor.images.ImageAsset;

/**
 * Declaration order has no effect on play order; noviceSteps and standardSteps decide the
 * sequence. A constant can be listed in both arrays, as TUT1, the zoom and scroll run and the
 * TMOVE run are, and DONE appears in neither.
 */
public enum TutorialMessage {
	// tutorial veteran

	TVBEGIN("Welcome!","Welcome To The Empire Deluxe Mobile Edition Tutorial For Veteran Players. This tutorial is designed to quickly run through a few aspects of the interface "+
			"without discussing the rules of play. So let's get started.",
				null,null,true,false,true),
	/**
	 * Seven arguments with two null arrays resolve by arity to the String[]/ImageAsset[]
	 * constructor, so every "null,null" entry ends up with no labels and no game buttons. The
	 * booleans are ack, scroll, highlight in that order, so here scroll is true and the other two
	 * are false.
	 */
	TMSG02("Rules","EDME closely follows the Internet Edition rules and forms. You are going to enter a game which will follow the "+
			"\u201cStandard Game\u201d Rules, so there will be aircraft but no advanced units like Armor and Bombers.  There is no AI "+
			"in the tutorial, but you will have some neutrals to fight.",
			null,null,false,true,false),
	TMSG03("The Map Screen","The status bar is at the top of the screen, gives you unit information. The turn indicator is to the far right.  "+
			 "In the advanced game, the drain indicator will be to the left of the turn indicator.",
			 null,null,false,true,false),
	/**
	 * Shares the informational flag pattern of TMSG02 and TMSG03 (false, true, false), unlike the
	 * action steps that follow, which use false, false, true.
	 */
	TMSG03A("Control Panel","The control panel at the bottom is an action button menu. These buttons represent both unit actions "+
			"and game controls. The right half of the control panel can be scrolled left or right. Additional commands can be added "+
			"to the control panel through the options.",
			null,null,false,true,false),
	
	/**
	 * The single label "Production Screen" pairs by index with GB_PROD_NEED_U. Code reading
	 * buttonLabels next to gameButtons depends on both arrays having equal length, and nothing in
	 * the constructor checks that.
	 */
	TVPROD1("Set Production","First you should set your production for Army units.  Press the production icon or, since there is no currently active unit, touch the city "+
			"to go to the production screen.",
	new String[] { "Production Screen" } ,new ImageAsset[] { ImageAsset.GB_PROD_NEED_U},false,false,true),
	/**
	 * Six arguments with a UnitType select the first constructor, which leaves buttonLabels,
	 * gameButtons, buttonIds and commands null. The empty title is stored as an empty string, not
	 * as null.
	 */
	TVPROD1A("","Now select Army. Then you should scroll down, and press Set and Close to continue.", UnitType.ARMY,false,false,true),
	/**
	 * ack is true here, with scroll false and highlight true. Every entry in this table with ack
	 * true uses that same combination: TVBEGIN, TVMAPCON, BEGIN, ZOOME and TMOVE6.
	 */
	TVMAPCON("Map Control","Before we move on with the game, let's try some map control. ",		
				null,null,true,false,true),
	/**
	 * Appears only in standardSteps, right after the TSCROLL1 to TSCROLL3 run that both sequences
	 * share. noviceSteps goes from TSCROLL3 to MSG7 and CONT1 instead.
	 */
	TSCROLL4("Press Continue","To begin the turn processing to go through the turn and beyond, you will need to press the Continue button, highlighted in red. "+
			"This button will be used frequently.",
			new String[] { "Continue" } ,new ImageAsset[] { ImageAsset.GB_CONT_NORM_U },false,false,true),
	TVBUILDUP("Build Up!","Now build some armies and practice moving north and south, and switching control between units. When you are ready for an encounter, head east.",
			null,null, false,false,true),
	TVENEMY1("Enemy Spotted","You have encountered the enemy. To attack, move the active Army on top of it.",
			null,null,false,false,true),
	TVMSG20("Move On","Destroy the other neutrals and continue east.",
			null,null,false,false,true),
	TMSG21("City Two","Time to capture a city. Attack it as you did the armies.",
			null,null,false,false,true),
	/**
	 * unitType is the only attachment set here. buttonLabels stays null, as it does for every
	 * UnitType entry, so code reading labels has to accept null for these steps.
	 */
	TMSG22("Produce A Fighter","You have captured the city. Set a fighter as its production.",
			UnitType.STDFIGHTER,false,false,true),
	/**
	 * Reuses the "Continue"/GB_CONT_NORM_U pair of TSCROLL4. Each initializer builds its own
	 * array, so no two constants share an array instance.
	 */
	TMSG23("","Let's continue moving east until the fighter is built.",
			new String[] { "Continue" } ,new ImageAsset[] { ImageAsset.GB_CONT_NORM_U },false,false,true),
	TMSG24("Explore","The fighter can be set to explore by using the Explore button on the control panel.",
			new String[] { "Exploration" } ,new ImageAsset[] { ImageAsset.GB_EXPLORE_U },false,false,true),
	TVPATH1("Paths","You can set up a path for the Armies to automatically follow  from the first city to the second. To do this, press the Path Button.",
			new String[] { "Path" } ,new ImageAsset[]{ ImageAsset.GB_PATH_NORM_U },false,false,true),
	TVPATH2("Select Origin","Now select the origin (City One).",
			null,null,false,false,true),
	TVPATH3("Select Dest.","And now the destination (City Two).",
			null,null,false,false,true),
	/**
	 * Eight arguments select the Caption/ButtonStyle constructor. "Land" pairs with Caption.land
	 * and PM_LAND_S, and "Save" pairs with Caption.commit and B11232DBL, so the three arrays are
	 * read index by index. gameButtons and unitType stay null.
	 */
	TVPATH4("For Land Units","Select Land and Commit it.",
			new String[] { "Land" ,"Save" } ,new Caption[] { Caption.land, Caption.commit }, new ButtonStyle[] { ButtonStyle.PM_LAND_S, ButtonStyle.B11232DBL }, false,false,true),
	/**
	 * Same title, body and button pairs as BHELP, but with flags false, true, false where BHELP
	 * has false, false, true. Editing one constant does not change the other.
	 */
	TVBHLP("More Button Help","The purpose of other buttons in the control panel can be examined by locking the \"Button Help\" button. "+
			"When locked, any button you press will call up a description of the button's function.",
			new String[] { "B-Help On", "B-Help Off" } ,new Caption[] { Caption.questionMark, Caption.questionMark } ,new TextButton.ButtonStyle[] { TextButton.ButtonStyle.CON1Y , TextButton.ButtonStyle.CON1 } ,false,true,false),
	TVPATH5("","Now press continue to continue unit turn processing.",
			null,null, false,false,true),
	
	/**
	 * TRANSPORT, like ARMY and STDFIGHTER elsewhere in the table, goes through the six-argument
	 * constructor.
	 */
	TMSG30("City Three","For the third city, build a transport.",
			UnitType.TRANSPORT,false,false,true),
	TMSG31("Muster","Move your armies to this third city. You may wish to set up another Army movement path from city Two to city Three, or you can edit the original path to end in city three.",
			null,null,false,false,true),
	TMSG32("Sentry","You can sentry your army when in City Three by pressing the sentry button.",
			new String[] { "Sentry"  } , new ImageAsset[] {ImageAsset.GB_SENTRY_U} , false,false,true),
	/**
	 * The flag pattern (false, true, false) matches the other purely explanatory entries, while
	 * TMSG36 and TMSG37 switch back to false, false, true.
	 */
	TMSG34("Transporting","The transport is built. If it leaves the city with units in the city, they will be automatically loaded onto "+
			"the transport. You can also sail along the coast and with an active army, touch the transport to move the army toward the transport for loading.",
			null,null, false,true,false),
	TMSG35("","Also remember that if an army is active, but you want to move the transport, first deactivate the army by touching the army. "+
			"Then touch the transport to activate.",
			null,null, false,true,false),
	TMSG36("Head East!","Once the transport is loaded to your satisfaction, head directly east from City Three for the final battle.",
			null,null,false,false,true),
	TMSG37("Attack!","Attack City Four until you have won!",
			null,null,false,false,true),

	/**
	 * MGS1 is the first element of noviceSteps. The novice-only messages start here, but the
	 * novice array also borrows several TV and T-prefixed constants declared above.
	 */
	MGS1("Welcome!",
			"Welcome to Empire Deluxe, Mobile Edition. " +
			"The concepts of the game are simple, play goes quickly if you take the time to understand how the interface works. " +
			"This tutorial will take you though a few turns of play and have you execute some of the basic moves.",
			null,null,false,true,false),
	MSG2("","This is going to be played under the \u201cStandard Rules\u201d,  which will limit your available units, but allow for world exploration.",
			null,null,false,true,false),
	MSG3("","For the tutorial, the player in this world is only you. There will be no computer opponents attacking you. But there will be neutral units for you to defeat.",
			null,null,false,true,false),
	/**
	 * BEGIN is the only novice-only entry with ack true.
	 */
	BEGIN("Let's Play!","A world awaits to be conquered! Let's begin!",null,null,true,false,true),
	MSG6("Start Of Play","Here you start the game with just a city. Cities are very important as they produce units, which can capture more cities or destroy the other players' units.",
			null,null,false,true,false),
	MSG8("","Sometimes the units can be quite small on the map, and hard to discern depending on your eyes. The status bar at the top of the map should also say what unit is active.",
			null,null,false,true,false),
	MSG6A("The Control Panel","At the bottom of the screen is the control panel. It contains various buttons which you can use to manipulate the map and units under your command. "+
			"The left side of the control panel is stationary, while the right side can be scrolled horizontally. Since map space is a premium, the size of the control panel "+
			"is kept to a minimum, but it can be scaled via the Control Buttons Scale setting in the options screen.",
			null,null,false,true,false),	
	PROD1("Set Initial Production","First, let's start producing something. Let's open the production screen for our one city. For now, you can do this by selecting "+
					"the \"Production Screen\" button in the control panel.",
			new String[] { "Production Screen" } ,new ImageAsset[] { ImageAsset.GB_PROD_NEED_U},false,false,true),
	/**
	 * Follows PROD1 in noviceSteps, just as TVPROD1A follows TVPROD1 in standardSteps. Both carry
	 * UnitType.ARMY.
	 */
	PROD1A("City Production","Here you can select what this city will build. Select the ARMY unit and then select \"Commit Production\" to set it. "+
			"To close the production screen select \"Back To Game\"", UnitType.ARMY,false,false,true),
	MSG7("Turn Indication","Now it is time to move forward in turns. In the upper right corner you can see the turn indicator, which "+
			"will tell you what turn you are on. The game will try to move all of your units each turn, either via commands you have previously given them, or from your direct input. Then the turn is advanced.",
			null,null,false,true,false),
	CONT1("","So in order to advance the game, you must select the \"Continue\" button. You will be prompted to end the turn. "+
			"Tell it you are ready.",new String[] { "Continue" } ,new ImageAsset[] { ImageAsset.GB_CONT_NORM_U },false,false,true),
	FUNIT("Army Produced","Time quickly sweeps by. A new unit has been created! When the Army is ready for orders from you, "+
			"it will be flashing.",
			null,null,false,true,false),
	MOVE1("Moving The Army","Ok, lets move this Army toward the east and explore. If you touch several squares away from the army,  "+
			"it will move for several turns.  And watch out, as the touch pad is sensitive and you cannot take a move back.",
			null,null,false,false,true),
	ENEMY1("Enemy Encounter","You have discovered a neutral army, guarding a land bridge. You will need to attack it to move onward. To attack "+
			"the unit, move your army onto it.",
			null,null,false,false,true),
	/**
	 * ENEMY1D and ENEMY1W both sit after ENEMY1 in noviceSteps, and CITY1DEF and CITY1WIN after
	 * CITYD1 in the same way. Nothing in this enum chooses between the defeat and victory entries;
	 * the array simply lists both.
	 */
	ENEMY1D("","Oh my, you experienced defeat. No worries, another army is being produced to replace it. Keep "+
			"attacking that unit until you win!",
			null,null,false,false,true),
	ENEMY1W("Victory In Battle!","Victory is sweet. But remember, all victory is fleeting.",
			null,null,false,true,false),
	CITYD1("City Discovered!","You have discovered another city. Time for your first city conquest! To attack the city, move the army onto it.",
			null,null,false,false,true),
	CITY1DEF("","So, you experienced defeat. No worries, another army is being produced to replace it. Keep "+
			"attacking that city until you win!",
			null,null,false,false,true),
	CITY1WIN("A Conquest!","Victory! You have conquered your first city.",
			null,null,false,true,false),
	/**
	 * The label "Select" pairs with GB_MAPLOCK_NORM_U. TMOVE5 uses the same image as its second,
	 * "Select Off", entry.
	 */
	CITY1SEL("Selecting Unit/City in Select Mode","Let's set the production of the second city to a fighter. You could use the factory menu to do this, but lets do it another way. "+
			"Set the Select button on, and then touch the city.",new String[] { "Select" } ,new ImageAsset[]{ImageAsset.GB_MAPLOCK_NORM_U},false,false,true),
	MSG11("","Any unit or city that you own will be activated when you touch it in this way. This is helpful for moving around and activating your units/cities.",
			null,null,false,true,false),
	FBUILD("Build A Fighter","Build that fighter and keep moving armies across the bridge with your armies.  Take out whatever resistance is there.",
			UnitType.STDFIGHTER,false,false,true),
	FBUILDN("Move Out","Time to continue Eastward with the armies. If you are still in Select mode, select any of your friendly units to activate them or hit the "+
			"Continue button for the next available unit.",new String[] { "Continue" } ,new ImageAsset[]{ImageAsset.GB_CONT_NORM_U},false,false,true),
	FBUILDDONE("","You have built your first air unit. Air units are great for exploration, as they move fast. But they can run out of fuel. So they always have to return to a base "+
			"every few turns. Let's put this one on an automatic explore command.",
			null,null,false,true,false),
	/**
	 * Empty title with one label/image pair. EXPS follows FBUILDDONE in noviceSteps.
	 */
	EXPS("","Touch the exploration button on the control bar to order it to explore.",new String[] { "Exploration" } ,new ImageAsset[] { ImageAsset.GB_EXPLORE_U},false,false,true),
	EXPF("Exploring","If the fighter discovers an enemy unit or city, a warning will sound and its movement will pause. You can have it continue exploration by either pressing Explore or the Continue button, or "+
			"you can choose to engage the enemy. To take control of it again when not paused, you could use the Unit Select method to grab it and give it new orders.",
			null,null,false,true,false),
	BHELP("More Button Help","The purpose of other buttons in the control panel can be examined by locking the \"Button Help\" button. When locked, any button you press will call up a description of the button's function.",
			new String[] { "B-Help On", "B-Help Off" } ,new Caption[] { Caption.questionMark, Caption.questionMark } ,new TextButton.ButtonStyle[] { TextButton.ButtonStyle.CON1Y , TextButton.ButtonStyle.CON1 } ,false,false,true),
	
	/**
	 * The second and third arguments are String[] and ImageAsset[], so this entry uses the
	 * seven-argument constructor even though it mentions a unit in its body; unitType stays null
	 * until PROD3.
	 */
	CITY3("Another Conquest","The city has been conquered! open the production screen so we can build a Transport!",
			new String[] { "Production Screen" } ,new ImageAsset[]{ImageAsset.GB_PROD_NEED_U},false,false,true),
	
	PROD3("Build A Transport","Time to build a transport to carry units across the ocean. Set the city production to Transport.",
			UnitType.TRANSPORT,false,false,true),
	/**
	 * Two labels pair with two images: "Continue" with GB_CONT_NEED_U, which differs from the
	 * GB_CONT_NORM_U used by CONT1 and FBUILDN, and "Path" with GB_PATH_NORM_U.
	 */
	PROD3CLOSED("Make A Path","Let's set up a movement path from the first city to the third in order to move units to the loading docks automatically. You may need to touch"+
					" \"Continue\" first, then touch the \"Path\" button.",
			new String[] { "Continue" ,"Path" } ,new ImageAsset[]{ ImageAsset.GB_CONT_NEED_U, ImageAsset.GB_PATH_NORM_U},false,false,true),
	PATHS("Select Path Origin","This puts the map in path mode. You are now prompted to touch the origin of the path. You can drag the map, and a simple touch will mark the spot. Do the touch on the "+
			"first city. If you pick the wrong location, select the Path button again to cancel path mode, then press it again to start over.",
			null,null,false,false,true),
	PATHM("Select Destination","Select the third city (with the transport building) as the path desitination. You are able to drag the map while in path mode, but remember, "+
			"a drag is touch-hold-move, a select just a touch",
			null,null,false,false,true),
	/**
	 * Same label, caption and style triples as TVPATH4. The arrays are separate instances, so
	 * changing one entry leaves the other as it is.
	 */
	PATHL("Set Types","Great, now set the path as a path for Land units, and save it.",
			new String[] { "Land" ,"Save" } ,new Caption[] { Caption.land, Caption.commit }, new ButtonStyle[] { ButtonStyle.PM_LAND_S, ButtonStyle.B11232DBL }, false,false,true),
	DOCKW("Build Your Force","Now let the planes explore, and the armies muster up at the docks, while we wait for the transport to build.",
			null,null,false,false,true),
	DOCKA("Sentry Waiting Armies","An army has reached the docks. It can be told to sleep/sentry by pressing the \"Sentry Unit\" button.",
			new String[] { "Sentry"  } , new ImageAsset[] {ImageAsset.GB_SENTRY_U} , false,false,true),
	
	
	/**
	 * "Load" pairs with GB_LOAD_U. TRANSR comes after DOCKA and before VERGE in noviceSteps.
	 */
	TRANSR("Transport Built","The Transport is finished! Wait until you have at least one unit in the city, and then head eastward for our final battle. The units in the city will automatically be loaded on to the transport, and will "+
			"have the orders to sentry. If you want to load units at a different location, they can walk onto the transport if it is next to them, or use the \"Load\" button to see if they can move on board this turn.",
			new String[] { "Load"  } , new ImageAsset[] {ImageAsset.GB_LOAD_U} , false,false,true),
	VERGE("Last Battle!","You are on the verge of wining the game, as the transport is now next to the last city. It is time to disembark your troops on board for the assault. They should automatically muster, "+
			"or select the \"Unload All\" button while the transport is active. Then move the units as they become active to the city.",
			new String[] { "Unload All"  } , new ImageAsset[] {ImageAsset.GB_UNLOADALL_U} , false,false,true),
	/**
	 * No title and no attachments. It sits between VERGE and VERGED in noviceSteps.
	 */
	VERGEL("","Keep trying. It cannot hold on forever!",null,null,false,false,true),
	SURVEY("Survey Mode","\"Survey Mode\" allows you to gather information on the map. While in survey mode you can drag the map with one finger. When a terrain location or "+
			"unit interests you, you can touch it to get more information."+
			" To enter \"Survey Mode\", press the \"Survey\" button on the control panel. To exit, press it again.",
			new String[] { "Survey Button"  } , new ImageAsset[] {ImageAsset.GB_SURVEY_NORM_U} , false,false,true),
	SURVEYD("Move On!","Now press \"Continue\", destroy the other units and advance forward across the land bridge to see what is on "+
			"the other side.",new String[] { "Continue"  } , new ImageAsset[] {ImageAsset.GB_CONT_NORM_U} , false,false,true),

	
	/**
	 * Shared by both sequences: TUT1 and TUT2 are at indexes 3 and 4 of noviceSteps and at indexes
	 * 1 and 2 of standardSteps.
	 */
	TUT1("","This tutorial is scripted and linear in nature, and does not take into account you may diverge from 'the plan'. Diverging is fine, just realize "+
			"some things may not be explained if you do diverge.",null,null,false,true,false),
	/**
	 * Uses the Caption/ButtonStyle form, so "Tutorial Button" maps to Caption.tutorial drawn with
	 * ButtonStyle.CON1G.
	 */
	TUT2("","If you forget what you are supposed to do, look for the \"Tutorial Button\" at the right end of the control panel within the game. "+
	"It will replay the last tutorial message to you.",
			new String[] { "Tutorial Button" } ,new Caption[] { Caption.tutorial},new ButtonStyle[] { ButtonStyle.CON1G },false,true,false),
	
	/**
	 * Begins the zoom block. TVMAPCON, ZOOMS, ZOOM2, ZOOME and TSCROLL1 to TSCROLL3 appear in that
	 * same order in both arrays. "Zoom Up" pairs with GB_ZOOM_UP_U and "Zoom Down" with
	 * GB_ZOOM_DN_U.
	 */
	ZOOMS("Map Zoom, Buttons","Next to the Select button are the zoom buttons to scale the map up or down. Try those now.",
			new String[] { "Zoom Up" , "Zoom Down" } ,new ImageAsset[]{ImageAsset.GB_ZOOM_UP_U, ImageAsset.GB_ZOOM_DN_U},false,false,true),
	ZOOM2("Map Zoom, 2 Finger Pinch","You can zoom the map in or out using a 2 finger pinch technique. Try that now",
				null,null,false,false,true),
	ZOOME("","If you have the capability to do multi touch on your device, you can configure map scrolling with the options and swipe test. Alternatively, you can "+
				"choose an option to have zoom buttons remain on the control panel.",null,null,true,false,true),
	
	/**
	 * The TSCROLL entries are written on single lines but use the same seven-argument constructor
	 * as the other "null,null" entries.
	 */
	TSCROLL1("Map Scrolling","One finger can be used for several commands. First, if you drag your finger, you will scroll the map.  Do that now.",null,null,false,false,true),
	TSCROLL2("Activating Unit/City","Second, if you have no active unit and you touch a city, you will see the production menu for that city. Try that now.",null,null,false,false,true),
	TSCROLL3("","More instructions to follow once we have that Army built. Close the production screen.",null,null,false,false,true),
	TMOVE1("Moving Active Unit","An Army has been built. It is the active unit, so it is blinking. To move it to another location, you touch an open square. Try to move it two squares north to the little lake.",null,null,false,false,true),
	TMOVE2("Deactivating Unit","To deactivate a unit, you can touch the unit. This will be useful if you wish to activate a unit that could alternatively also transport the current active unit.",null,null,false,false,true),
	TMOVE3("Activating A Unit","There are two ways to activate a unit. First, you can simply touch the unit if none are active. Try that now",null,null,false,false,true),
	TMOVE4("Deactivate Again","Now deactivate it by touching it again.",null,null,false,false,true),
	/**
	 * Two labels for the on and off states pair with GB_MAPLOCK_NEED_U and GB_MAPLOCK_NORM_U, in
	 * that order.
	 */
	TMOVE5("Unit Select Activation","The Select button also allows you activate a new unit.. With it turned on,  if you touch a friendly unit, it will become active. Try that now.",
			new String[] { "Select On" , "Select Off" } ,new ImageAsset[]{ImageAsset.GB_MAPLOCK_NEED_U,ImageAsset.GB_MAPLOCK_NORM_U},false,false,true),
	TMOVE6("","The Select is used when you want to activate a unit or city that could also carry the current active unit. As we are about to see, normally it would move towards the city.",null,null,true,false,true),
	TMOVE7("Moving To City","With a unit active, if you touch another unit/city that can carry that unit, the active unit will move toward that unit. Move the Army back to the city, by touching the city with the unit active now.",null,null,false,false,true),
	
	/**
	 * VERGED and VERGEW are the last two elements of both arrays, so both walkthroughs end on the
	 * same pair.
	 */
	VERGED("","The city folds under the crushing power of your mighty armies.",null,null,false,false,true),
	/**
	 * The only entry with all three flags false. Its "Save/Exit" label pairs with Caption.saveExit
	 * and ButtonStyle.CON2.
	 */
	VERGEW("Congratulations","You have won this game! After you are finished viewing the map, you can exit back to the main menu by selecting the \"Save/Exit\" button.",
			new String[] { "Save/Exit" }, new Caption[] { Caption.saveExit }, new ButtonStyle[] { ButtonStyle.CON2 } ,false,false,false),
	
	/**
	 * Same label, caption and style as VERGEW, but with highlight true. The semicolon closes the
	 * constant list, and the static fields and constructors follow.
	 */
	DONE("Tutorial has ended.","The tutorial has ended. When you are ready, you can press the \"Save/Exit\" button to leave the game",
			new String[] {"Save/Exit"}	,new Caption[] {Caption.saveExit} , new TextButton.ButtonStyle[] { TextButton.ButtonStyle.CON2 },false,false, true ) ;
	
	/**
	 * Index order here is the novice step order. Inserting or removing a constant shifts the
	 * position of everything after it. The field is not final, so reassigning it changes what
	 * forLevel returns from then on.
	 */
	private static TutorialMessage[] noviceSteps = new TutorialMessage[] {MGS1,MSG2,MSG3,TUT1,TUT2,BEGIN,MSG6,MSG8,MSG6A,PROD1,PROD1A,
		TVMAPCON, ZOOMS, ZOOM2, ZOOME, TSCROLL1, TSCROLL2, TSCROLL3, MSG7,
		CONT1,FUNIT,TMOVE1,TMOVE2,TMOVE3,TMOVE4,TMOVE5,TMOVE6,TMOVE7,
		MOVE1,ENEMY1,ENEMY1D,ENEMY1W,SURVEY,SURVEYD,CITYD1,CITY1DEF,CITY1WIN,CITY1SEL,MSG11,
		FBUILD,FBUILDN,FBUILDDONE,EXPS,EXPF,BHELP,CITY3,PROD3,PROD3CLOSED,PATHS,PATHM,PATHL,
		DOCKW,DOCKA,TRANSR,VERGE,VERGEL,VERGED,VERGEW} ;
	/**
	 * Standard-mode order. It opens with TVBEGIN (ack true) and shares TUT1, TUT2, the zoom and
	 * scroll block, TMOVE1 to TMOVE7, SURVEY, SURVEYD, VERGED and VERGEW with noviceSteps.
	 */
	private static TutorialMessage[] standardSteps = new TutorialMessage[] { TVBEGIN,TUT1,TUT2,TMSG02,TMSG03,TMSG03A,
		TVPROD1,TVPROD1A,TVMAPCON, ZOOMS, ZOOM2, ZOOME, TSCROLL1, TSCROLL2, TSCROLL3,TSCROLL4,TMOVE1,TMOVE2,TMOVE3,
		TMOVE4,TMOVE5,TMOVE6,TMOVE7,TVBUILDUP,TVENEMY1,SURVEY,SURVEYD, TVMSG20,
		TMSG21,TMSG22,TMSG23,TMSG24,TVPATH1,TVPATH2,TVPATH3,TVPATH4,TVBHLP,
		TVPATH5,TMSG30,TMSG31,TMSG32,TMSG34,TMSG35,TMSG36,TMSG37,VERGED,VERGEW } ;
	
	/**
	 * An empty string for continuation-style entries. No entry in this table passes null.
	 */
	public final String title;
	public final String body ;
	/**
	 * Null for UnitType entries and for the "null,null" entries. Otherwise, in this table, it has
	 * the same length as gameButtons or as buttonIds and commands, and each element lines up by
	 * index.
	 */
	public final String[] buttonLabels ;
	/**
	 * Holds the first boolean argument. The constructors assign allowsScroll before requiresAck,
	 * but the argument order is always ack, scroll, highlight.
	 */
	public final boolean requiresAck ;
	public final boolean allowsScroll ;
	public final boolean highlightsPanel ;
	/**
	 * Set only by the seven-argument constructor; null whenever buttonIds, commands or unitType is
	 * set.
	 */
	public final ImageAsset[] gameButtons ;
	/**
	 * Set only by the six-argument constructor, so any entry with a unit type has no labels or
	 * button arrays.
	 */
	public final UnitType unitType ;
	/**
	 * Set only by the eight-argument constructor, together with commands. Both are parallel to
	 * buttonLabels.
	 */
	public final Caption[] buttonIds ;
	public final TextButton.ButtonStyle[] commands ;
	
	/**
	 * Used by the entries that pass a UnitType as the third argument. Every array field is set to
	 * null, so unitType is the only attachment.
	 */
	private TutorialMessage(String title,String body,UnitType t,boolean ack,boolean scroll, boolean highlight) {
		this.title = title ;
		this.body = body ;
		this.buttonLabels = null ;
		this.allowsScroll = scroll ;
		this.requiresAck = ack ;
		this.highlightsPanel = highlight ;
		this.gameButtons = null ;
		this.buttonIds = null ;
		this.commands = null ;
		this.unitType = t ;
	}
	
	/**
	 * Used by the eight-argument entries. Labels, captions and styles are stored as passed and
	 * read as three parallel arrays; gameButtons and unitType are cleared.
	 */
	private TutorialMessage(String title,String body,String[] buttons,Caption[] buttonIds,TextButton.ButtonStyle[] commands,
			boolean ack,boolean scroll, boolean highlight) {
		this.title = title ;
		this.body = body ;
		this.buttonLabels = buttons ;
		this.buttonIds = buttonIds ;
		this.commands = commands ;
		this.allowsScroll = scroll ;
		this.requiresAck = ack ;
		this.highlightsPanel = highlight ;
		this.gameButtons = null ;
		this.unitType = null ;
	}
	
	/**
	 * Used by every seven-argument entry, including all "null,null" ones. Java resolves the
	 * overload by the argument count alone. buttonIds, commands and unitType are cleared.
	 */
	private TutorialMessage(String title,String body,String[] buttons,ImageAsset[] gameButtons,boolean ack,boolean scroll, boolean highlight) {
		this.title = title ;
		this.body = body ;
		this.buttonLabels = buttons ;
		this.allowsScroll = scroll ;
		this.requiresAck = ack ;
		this.highlightsPanel = highlight ;
		this.gameButtons = gameButtons ;
		this.buttonIds = null ;
		this.commands = null ;
		this.unitType = null ;
	}
	
	/**
	 * Compares the mode by reference: TUTORIAL_NOVICE yields noviceSteps, and any other value,
	 * including null, yields standardSteps without an exception. The same array instance is
	 * returned on every call, so a caller that writes into it changes what later callers see.
	 */
	public static TutorialMessage[] forLevel(GameMode l) {
		return l == GameMode.TUTORIAL_NOVICE ? noviceSteps : standardSteps ;
	}
}
