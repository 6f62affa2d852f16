/*
 * Fills the game's shared rule records in one pass. Each Terrain constant gets a fresh TerrainInfo
 * and each UnitType constant gets a fresh UnitStats, whose fields, GameMode set and code-keyed
 * maps are then written directly. All the work runs inside check(), the single method of this
 * Condition, which returns true when every assignment completes and false when anything throws.
 * The records are reached through static constants, so other code that reads those constants later
 * sees the values written here. The nine terrains are filled before the fourteen unit types, and
 * unit types refer to one another only by object reference or by string code.
 */
package com.branetor.model.listener;

import com.branetor.game.model.CaptureType;
import com.branetor.game.model.Domain;
import com.branetor.game.model.MoveType;
import com.branetor.game.model.Terrain;
import com.branetor.game.model.TerrainInfo;
import com.branetor.game.model.UnitStats;
import com.branetor.game.model.UnitType;
import com.branetor.game.setup.GameMode;

/**
 * Bootstrap loader which creates basic values for the game types.
 * Returns false if any of the values could not be set.
 */
public class DefaultRuleLoader implements Condition
{
	/**
	 * Runs every assignment below in order inside one try block. A throw at any point skips the
	 * rest: constants configured before the failure keep their new values, constants after it keep
	 * whatever they held before, and the result becomes false. Calling it again replaces each info
	 * and stats object with a new one rather than editing the old, so mode tags and map entries
	 * from an earlier call are dropped with the old objects instead of being added to.
	 */
	@Override
	public boolean check()
	{
		// Stays true unless the catch runs, because no assignment below reads or changes it.
		boolean ok = true;
		// Throwable is caught, so a null collection inside a new UnitStats, a failing fromCode
		// lookup, and even an Error are printed through printStackTrace and turned into a false
		// result instead of reaching the caller.
		try
		{
    	// Every terrain gets defenceBonus 0x20, which is 32 in decimal. Through the hex literals,
    	// moveCost is 0x10 = 16 for most terrains, 0x08 = 8 for the city and 0x02 = 2 for clear
    	// ground.
    	Terrain blank = Terrain.BLANK;
    			// A new TerrainInfo replaces whatever the constant held, so any field not written
    			// in these blocks keeps the value the TerrainInfo constructor gives it.
    			blank.info = new TerrainInfo();
    			blank.info.name        = "Unexplored";
    			// Each sprite is a resource-style path that begins with a slash, in the same form
    			// the unit blocks below use for longName.
    			blank.info.sprite      = "/t_blank.png";
    			blank.info.moveCost    = 0x10;
    			blank.info.defenceBonus= 0x20;
    			blank.info.attackBonus = 0x0;
    			
    	// City terrain moves at 0x08 = 8, half the 16 used by most terrains. Unlike the unexplored
    	// entry above, it carries attackBonus 1.
    	Terrain city = Terrain.CITY;
    			city.info = new TerrainInfo();
    			city.info.name        = "City";
    			city.info.sprite      = "/t_city.png";
    			city.info.moveCost    = 0x08;
    			city.info.defenceBonus= 0x20;
    			city.info.attackBonus = 0x1;
    			
    	Terrain clear = Terrain.CLEAR;
    			clear.info = new TerrainInfo();
    			clear.info.name        = "Clear";
    			clear.info.sprite      = "/t_clear.png";
    			// Clear ground has the lowest move cost set here: 0x02 = 2, an eighth of the 16
    			// used by sea, forest and the others. It is also one of only two terrains, with
    			// the unexplored entry, whose attackBonus is 0.
    			clear.info.moveCost    = 0x02;
    			clear.info.defenceBonus= 0x20;
    			clear.info.attackBonus = 0x0;
    			
    	Terrain sea = Terrain.SEA;
    			sea.info = new TerrainInfo();
    			sea.info.name        = "Sea";
    			// The sprite file names do not all follow the terrain names: sea loads t_deepsea
    			// and rough loads t_desert. Renaming an image means editing these literal strings.
    			sea.info.sprite      = "/t_deepsea.png";
    			sea.info.moveCost    = 0x10;
    			sea.info.defenceBonus= 0x20;
    			sea.info.attackBonus = 0x1;
    			
    	// Forest, rough, river, mountain and edge all set the same three numbers: moveCost 16,
    	// defenceBonus 32 and attackBonus 1. They differ only in name and sprite, so a rule change
    	// meant for all of them has to be repeated in each block.
    	Terrain forest = Terrain.FOREST;
    			forest.info = new TerrainInfo();
    			forest.info.name        = "Forest";
    			forest.info.sprite      = "/t_forest.png";
    			forest.info.moveCost    = 0x10;
    			forest.info.defenceBonus= 0x20;
    			forest.info.attackBonus = 0x1;
    			
    	Terrain rough = Terrain.ROUGH;
    			rough.info = new TerrainInfo();
    			rough.info.name        = "Rough";
    			rough.info.sprite      = "/t_desert.png";
    			rough.info.moveCost    = 0x10;
    			rough.info.defenceBonus= 0x20;
    			rough.info.attackBonus = 0x1;
    			
    	Terrain river = Terrain.RIVER;
    			river.info = new TerrainInfo();
    			river.info.name        = "River";
    			river.info.sprite      = "/t_river.png";
    			river.info.moveCost    = 0x10;
    			river.info.defenceBonus= 0x20;
    			river.info.attackBonus = 0x1;
    			
    	Terrain mountain = Terrain.MOUNTAIN;
    			mountain.info = new TerrainInfo();
    			mountain.info.name        = "Mountain";
    			mountain.info.sprite      = "/t_mountains.png";
    			mountain.info.moveCost    = 0x10;
    			mountain.info.defenceBonus= 0x20;
    			mountain.info.attackBonus = 0x1;
    			
    	Terrain edge = Terrain.EDGE;
    			edge.info = new TerrainInfo();
    			edge.info.name        = "Edge";
    			// This is the only sprite path here with a .bmp extension; every other terrain and
    			// unit image is a .png.
    			edge.info.sprite      = "/t_edge.bmp";
    			edge.info.moveCost    = 0x10;
    			edge.info.defenceBonus= 0x20;
    			edge.info.attackBonus = 0x1;
    			
    	// Each unit block follows one layout: a new UnitStats, its scalar fields, GameMode tags in
    	// transports, one setCombatValues call per code, then optional carriable, range and
    	// strength entries, and for two land units a terrain requirement. The collections are used
    	// right after construction with no null checks, so UnitStats must create them itself. If
    	// it does not, the first add throws and check() returns false.
    	UnitType city_unit = UnitType.CITY;
    			//Basic info
    			city_unit.stats            = new UnitStats();
    			city_unit.stats.title      = "City";
  				city_unit.stats.abbreviation = "CI";
  				city_unit.stats.domain       = Domain.LAND;
    	        // Integer.MAX_VALUE - 1 is 2147483646. Adding 2 or more to it in int arithmetic
    	        // wraps to a negative number. The air base at the end uses MAX_VALUE - 2 =
    	        // 2147483645, so the two costs stay exactly one apart.
    	        city_unit.stats.buildCost    = Integer.MAX_VALUE-1;
    	        // In every unit block, longName is given an image path, not a display string. The
    	        // readable name goes into title.
    	        city_unit.stats.longName     = "/u_city.png";
    	        city_unit.stats.defense      = 0x20;
    	        // Only four of the fourteen unit types set amphibious to true: this one, the
    	        // transport, the carrier and the air base.
    	        city_unit.stats.amphibious   = true;
    		    //combat info
    			city_unit.stats.upkeep       = 0;
    			city_unit.stats.repairRate   = 0;
    			city_unit.stats.sensor       = MoveType.MV_NONE;
    	        city_unit.stats.hitPoints    = 0;
    	        city_unit.stats.visibility   = 0;
    	        city_unit.stats.mode         = CaptureType.NONE;
    	        city_unit.stats.hasSpotter   = false;
    	        city_unit.stats.movement     = 1;
    	        // fuel is -1 in twelve of the fourteen blocks. Only the transport (6) and the
    	        // carrier (8) get positive values.
    	        city_unit.stats.fuel         = -1;
    	        city_unit.stats.parentType   = UnitType.NONE;
    	        // Across all blocks, maxStrength runs from 1 up to 12 for the battleship, and
    	        // shots runs from 1 to 3.
    	        city_unit.stats.maxStrength  = 1;
    	        city_unit.stats.shots        = 1;
    	        city_unit.stats.bombardDamage= 50;
    	        city_unit.stats.sight        = 50;
    	        city_unit.stats.maxHealth    = 100;
    	        city_unit.stats.carrierType  = UnitType.NONE;
    	        // attack and maxCombatValue are set equal in every block: 2 for the city, advanced
    	        // fighter, bomber and air base, and 1 for the other ten.
    	        city_unit.stats.attack       = 2;
    	        city_unit.stats.maxCombatValue=2;
    	        // transports holds GameMode tags. The city is tagged with all five modes that
    	        // appear in this method, while later blocks pick subsets; for example, infantry
    	        // and armor carry ADVANCED alone.
    	        city_unit.stats.transports.add( GameMode.BASIC);
    	        city_unit.stats.transports.add( GameMode.STANDARD);
    		    city_unit.stats.transports.add( GameMode.TUTORIAL_NOVICE);
    		    city_unit.stats.transports.add( GameMode.TUTORIAL_VETERAN);
  		        city_unit.stats.transports.add( GameMode.ADVANCED);
    		    // Every block passes the same fourteen codes in the same order, each a string
    		    // followed by two ints. For the city, the first int is 2 everywhere except SU,
    		    // where both ints are 0, and the second is 10 except for TR and SU.
    		    city_unit.stats.setCombatValues("CI", 2, 10);
    		    city_unit.stats.setCombatValues("BAR",2, 10);
    		    city_unit.stats.setCombatValues("SFI",2, 10);
    		    // 00 and the other zero-led literals in these calls are octal in Java: 00 is 0 and
    		    // 05 is 5. A value written 08 would not compile and 010 would mean 8, so values of
    		    // 8 or more must be written without a leading zero.
    		    city_unit.stats.setCombatValues("TR", 2, 00);
    		    city_unit.stats.setCombatValues("DE", 2, 10);
    		    city_unit.stats.setCombatValues("SU", 0, 00);
    		    city_unit.stats.setCombatValues("CR", 2, 10);
    		    city_unit.stats.setCombatValues("BA", 2, 10);
    		    city_unit.stats.setCombatValues("AC", 2, 10);
    		    city_unit.stats.setCombatValues("IN", 2, 10);
    		    city_unit.stats.setCombatValues("AR", 2, 10);
    		    city_unit.stats.setCombatValues("AFI",2, 10);
    		    city_unit.stats.setCombatValues("BO", 2, 10);
    		    city_unit.stats.setCombatValues("AB", 2, 10);
    		    // Each carriable entry is keyed by the same string passed to UnitType.fromCode, so
    		    // the key and the stored type come from one code. The city lists twelve codes:
    		    // every combat code except CI and AB.
    		    city_unit.stats.carriableTypes.put("BAR", UnitType.fromCode("BAR"));
    		    city_unit.stats.carriableTypes.put("SFI", UnitType.fromCode("SFI"));
    		    city_unit.stats.carriableTypes.put("TR" , UnitType.fromCode("TR"));
    		    city_unit.stats.carriableTypes.put("DE" , UnitType.fromCode("DE"));
    		    city_unit.stats.carriableTypes.put("SU" , UnitType.fromCode("SU"));
    		    city_unit.stats.carriableTypes.put("CR" , UnitType.fromCode("CR"));
    		    city_unit.stats.carriableTypes.put("BA" , UnitType.fromCode("BA"));
    		    city_unit.stats.carriableTypes.put("AC" , UnitType.fromCode("AC"));
    		    city_unit.stats.carriableTypes.put("IN" , UnitType.fromCode("IN"));
    		    city_unit.stats.carriableTypes.put("AR" , UnitType.fromCode("AR"));
    		    city_unit.stats.carriableTypes.put("AFI", UnitType.fromCode("AFI"));
    		    city_unit.stats.carriableTypes.put("BO" , UnitType.fromCode("BO"));
    	        // Strength for different terrain
    		    city_unit.stats.strengthByCode.put("C", 10);
    		    city_unit.stats.strengthByCode.put("S", 10);
    		    city_unit.stats.strengthByCode.put("L", 10);
    		    city_unit.stats.strengthByCode.put("F", 10);
    		    city_unit.stats.strengthByCode.put("M", 10);
    		    city_unit.stats.strengthByCode.put("V", 10);
    		    city_unit.stats.strengthByCode.put("R", 10);
    		    city_unit.stats.strengthByCode.put("E", 0);

    	// The army is tagged for BASIC, STANDARD and the two tutorial modes but not ADVANCED, the
    	// reverse of infantry and armor. It shares upkeep 6, repairRate 5 and visibility 1 with
    	// the infantry.
    	UnitType army = UnitType.ARMY;
    			//Basic info
    			army.stats            = new UnitStats();
    			army.stats.title      = "Army";
  				army.stats.abbreviation= "AR";
  				army.stats.domain      = Domain.LAND;
    		    army.stats.buildCost   = 100;
    		    army.stats.longName    = "/u_in.png";
    		    army.stats.defense     = 0x20;
    		    army.stats.amphibious  = false;
    		    //combat info
    			army.stats.upkeep        = 6;
    			army.stats.repairRate    = 5;
    			army.stats.sensor        = MoveType.MV_ARMY;
    	        army.stats.hitPoints     = 0;
    	        army.stats.visibility    = 1;
    	        // CAPT is used by the army and infantry, armor uses CAPT_PP, the advanced fighter
    	        // and bomber use BOMB, and the other nine types use NONE.
    	        army.stats.mode          = CaptureType.CAPT;
    	        // hasSpotter is true for exactly five types: army, cruiser, battleship, infantry
    	        // and armor.
    	        army.stats.hasSpotter    = true;
    	        army.stats.movement      = 1;
    	        army.stats.fuel          = -1;
    	        army.stats.parentType    = UnitType.NONE;
    	        army.stats.maxStrength   = 1;
    	        army.stats.shots         = 1;
    	        army.stats.bombardDamage = 50;
    	        army.stats.sight         = 50;
    	        army.stats.maxHealth     = 100;
    	        army.stats.carrierType   = UnitType.NONE;
    	        army.stats.attack        = 1;
    	        army.stats.maxCombatValue= 1;
    	        army.stats.transports.add( GameMode.BASIC);
    	        army.stats.transports.add( GameMode.STANDARD);
    		    army.stats.transports.add( GameMode.TUTORIAL_NOVICE);
    		    army.stats.transports.add( GameMode.TUTORIAL_VETERAN);
    		    // The army gives 1 and 10 against every code except SU, which gets 0 and 0. The
    		    // infantry block uses the same pattern except for AFI and BO, where its first
    		    // value is 2.
    		    army.stats.setCombatValues("CI", 1, 10);
    		    army.stats.setCombatValues("BAR",1, 10);
    		    army.stats.setCombatValues("SFI",1, 10);
    		    army.stats.setCombatValues("TR", 1, 10);
    		    army.stats.setCombatValues("DE", 1, 10);
    		    army.stats.setCombatValues("SU", 0, 00);
    		    army.stats.setCombatValues("CR", 1, 10);
    		    army.stats.setCombatValues("BA", 1, 10);
    		    army.stats.setCombatValues("AC", 1, 10);
    		    army.stats.setCombatValues("IN", 1, 10);
    		    army.stats.setCombatValues("AR", 1, 10);
    		    army.stats.setCombatValues("AFI",1, 10);
    		    army.stats.setCombatValues("BO", 1, 10);
    		    army.stats.setCombatValues("AB", 1, 10);
   		        // Build ranges for different terrain
    		    army.stats.rangeByCode.put("C", 1);
    		    army.stats.rangeByCode.put("L", 1);
    		    army.stats.rangeByCode.put("F", 1);
    		    army.stats.rangeByCode.put("R", 1);
    		    army.stats.rangeByCode.put("V", 1);
    		    army.stats.rangeByCode.put("M", 1);
    		    army.stats.rangeByCode.put("B", 1);
    		    // Strength for different terrain
    		    army.stats.strengthByCode.put("C", 10);
    		    army.stats.strengthByCode.put("S", 10);
    		    army.stats.strengthByCode.put("L", 10);
    		    army.stats.strengthByCode.put("F", 10);
    		    army.stats.strengthByCode.put("M", 10);
    		    army.stats.strengthByCode.put("V", 10);
    		    army.stats.strengthByCode.put("R", 10);
    		    army.stats.strengthByCode.put("E", 0);
    	// The standard fighter is tagged for STANDARD and both tutorial modes, not BASIC or
    	// ADVANCED. Only the three AIR types set hitPoints above 0; here it is 4.
    	UnitType standard_fighter = UnitType.STDFIGHTER;
    			//Basic info
    			standard_fighter.stats            = new UnitStats();
    			standard_fighter.stats.title      = "Fighter";
  				standard_fighter.stats.abbreviation= "FI";
  				standard_fighter.stats.domain      = Domain.AIR;
    		    standard_fighter.stats.buildCost   = 200;
    		    standard_fighter.stats.longName    = "/u_fi.png";
    		    standard_fighter.stats.defense     = 0x20;
    		    standard_fighter.stats.amphibious  = false;
    		    //combat info
    			standard_fighter.stats.upkeep         = 12;
    			standard_fighter.stats.repairRate     = 10;
    			standard_fighter.stats.sensor         = MoveType.MV_AIR;
    	        standard_fighter.stats.hitPoints      = 4;
    	        standard_fighter.stats.visibility     = 5;
    	        standard_fighter.stats.mode           = CaptureType.NONE;
    	        standard_fighter.stats.hasSpotter     = false;
    	        standard_fighter.stats.movement       = 1;
    	        standard_fighter.stats.fuel           = -1;
    	        standard_fighter.stats.parentType     = UnitType.NONE;
    	        standard_fighter.stats.maxStrength    = 1;
    	        standard_fighter.stats.shots          = 1;
    	        standard_fighter.stats.bombardDamage  = 50;
    	        standard_fighter.stats.sight          = 50;
    	        standard_fighter.stats.maxHealth      = 100;
    	        standard_fighter.stats.carrierType    = UnitType.NONE;
    	        standard_fighter.stats.attack         = 1;
    	        standard_fighter.stats.maxCombatValue = 1;
    	        standard_fighter.stats.transports.add( GameMode.STANDARD);
    		    standard_fighter.stats.transports.add( GameMode.TUTORIAL_NOVICE);
    		    standard_fighter.stats.transports.add( GameMode.TUTORIAL_VETERAN);
    		    // Against CI the third value is 0, while every other code, SU included, gets 1 and
    		    // 10.
    		    standard_fighter.stats.setCombatValues("CI", 1,  0);
    		    standard_fighter.stats.setCombatValues("BAR",1, 10);
    		    standard_fighter.stats.setCombatValues("SFI",1, 10);
    		    standard_fighter.stats.setCombatValues("TR", 1, 10);
    		    standard_fighter.stats.setCombatValues("DE", 1, 10);
    		    standard_fighter.stats.setCombatValues("SU", 1, 10);
    		    standard_fighter.stats.setCombatValues("CR", 1, 10);
    		    standard_fighter.stats.setCombatValues("BA", 1, 10);
    		    standard_fighter.stats.setCombatValues("AC", 1, 10);
    		    standard_fighter.stats.setCombatValues("IN", 1, 10);
    		    standard_fighter.stats.setCombatValues("AR", 1, 10);
    		    standard_fighter.stats.setCombatValues("AFI",1, 10);
    		    standard_fighter.stats.setCombatValues("BO", 1, 10);
    		    standard_fighter.stats.setCombatValues("AB", 1, 10);
   		        // Build ranges for different terrain
    		    standard_fighter.stats.rangeByCode.put("S", 1);
    		    standard_fighter.stats.rangeByCode.put("C", 1);
    		    standard_fighter.stats.rangeByCode.put("L", 1);
    		    standard_fighter.stats.rangeByCode.put("F", 1);
    		    standard_fighter.stats.rangeByCode.put("R", 1);
    		    standard_fighter.stats.rangeByCode.put("V", 1);
    		    standard_fighter.stats.rangeByCode.put("M", 1);
    		    standard_fighter.stats.rangeByCode.put("B", 1);
    		    // Strength for different terrain
    		    standard_fighter.stats.strengthByCode.put("C", 0);
    		    standard_fighter.stats.strengthByCode.put("S", 10);
    		    standard_fighter.stats.strengthByCode.put("L", 10);
    		    standard_fighter.stats.strengthByCode.put("F", 10);
    		    standard_fighter.stats.strengthByCode.put("M", 10);
    		    standard_fighter.stats.strengthByCode.put("V", 10);
    		    standard_fighter.stats.strengthByCode.put("R", 10);
    		    standard_fighter.stats.strengthByCode.put("E", 0);
    	// The transport and the carrier are the only SEA types that are amphibious, and the only
    	// ones with positive fuel: 6 here and 8 on the carrier.
    	UnitType transport = UnitType.TRANSPORT;
    			//Basic info
    			transport.stats            = new UnitStats();
    			transport.stats.title      = "Transport";
  				transport.stats.abbreviation= "TR";
  				transport.stats.domain      = Domain.SEA;
    		    transport.stats.buildCost   = 700;
    		    transport.stats.longName    = "/u_tr.png";
    		    transport.stats.defense     = 0x20;
    		    transport.stats.amphibious  = true;
    		    //combat info
    			transport.stats.upkeep        = 30;
    			transport.stats.repairRate    = 25;
    			transport.stats.sensor        = MoveType.MV_SHIP;
    	        transport.stats.hitPoints     = 0;
    	        transport.stats.visibility    = 2;
    	        transport.stats.mode          = CaptureType.NONE;
    	        transport.stats.hasSpotter    = false;;
    	        transport.stats.movement      = 1;
    	        transport.stats.fuel          = 6;
    	        transport.stats.parentType    = UnitType.NONE;
    	        transport.stats.maxStrength   = 3;
    	        transport.stats.shots         = 1;
    	        // bombardDamage 25 is half the 50 most types use. The carrier also uses 25 and the
    	        // air base 0.
    	        transport.stats.bombardDamage = 25;
    	        transport.stats.sight         = 25;
    	        transport.stats.maxHealth     = 100;
    	        transport.stats.carrierType   = UnitType.NONE;
    	        transport.stats.attack        = 1;
    	        transport.stats.maxCombatValue= 1;
    	        transport.stats.transports.add( GameMode.BASIC);
    	        transport.stats.transports.add( GameMode.STANDARD);
    		    transport.stats.transports.add( GameMode.TUTORIAL_NOVICE);
    		    transport.stats.transports.add( GameMode.TUTORIAL_VETERAN);
  		        transport.stats.transports.add( GameMode.ADVANCED);
    		    // The third value is 0 against CI, BAR, IN, AR and AB, and 10 against the rest.
    		    // AFI and BO are the codes whose first value is 2, and SU has first value 0.
    		    transport.stats.setCombatValues("CI", 1, 00);
    		    transport.stats.setCombatValues("BAR",1, 00);
    		    transport.stats.setCombatValues("SFI",1, 10);
    		    transport.stats.setCombatValues("TR", 1, 10);
    		    transport.stats.setCombatValues("DE", 1, 10);
    		    transport.stats.setCombatValues("SU", 0, 10);
    		    transport.stats.setCombatValues("CR", 1, 10);
    		    transport.stats.setCombatValues("BA", 1, 10);
    		    transport.stats.setCombatValues("AC", 1, 10);
    		    transport.stats.setCombatValues("IN", 1, 00);
    		    transport.stats.setCombatValues("AR", 1, 00);
    		    transport.stats.setCombatValues("AFI",2, 10);
    		    transport.stats.setCombatValues("BO", 2, 10);
    		    transport.stats.setCombatValues("AB", 1, 00);
    		    // The transport can hold three codes: BAR, IN and AR.
    		    transport.stats.carriableTypes.put("BAR", UnitType.fromCode("BAR"));
    		    transport.stats.carriableTypes.put("IN" , UnitType.fromCode("IN"));
    		    transport.stats.carriableTypes.put("AR" , UnitType.fromCode("AR"));
    		    // Every SEA type keeps the same three-key range map: S, C and B, each 1.
    		    transport.stats.rangeByCode.put("S", 1);
    		    transport.stats.rangeByCode.put("C", 1);
    		    transport.stats.rangeByCode.put("B", 1);
    		    // Strength for different terrain
    		    transport.stats.strengthByCode.put("C", 0);
    		    transport.stats.strengthByCode.put("S", 10);
    		    transport.stats.strengthByCode.put("L", 0);
    		    transport.stats.strengthByCode.put("F", 0);
    		    transport.stats.strengthByCode.put("M", 0);
    		    transport.stats.strengthByCode.put("V", 0);
    		    transport.stats.strengthByCode.put("R", 0);
    		    transport.stats.strengthByCode.put("E", 0);

    	// The destroyer's visibility of 3 is the highest among the SEA types; the other five use
    	// 2. Its maxStrength of 3 matches the transport.
    	UnitType destroyer = UnitType.DESTROYER;
    			//Basic info
    			destroyer.stats            = new UnitStats();
    			destroyer.stats.title      = "Destroyer";
  				destroyer.stats.abbreviation= "DE";
  				destroyer.stats.domain      = Domain.SEA;
    		    destroyer.stats.buildCost   = 800;
    		    destroyer.stats.longName    = "/u_de.png";
    		    destroyer.stats.defense     = 0x20;
    		    destroyer.stats.amphibious  = false;
    		    //combat info
    			destroyer.stats.upkeep        = 24;
    			destroyer.stats.repairRate    = 20;
    			destroyer.stats.sensor        = MoveType.MV_SHIP;
    	        destroyer.stats.hitPoints     = 0;
    	        destroyer.stats.visibility    = 3;
    	        destroyer.stats.mode          = CaptureType.NONE;
    	        destroyer.stats.hasSpotter    = false;;
    	        destroyer.stats.movement      = 1;
    	        destroyer.stats.fuel          = -1;
    	        destroyer.stats.parentType    = UnitType.NONE;
    	        destroyer.stats.maxStrength   = 3;
    	        destroyer.stats.shots         = 1;
    	        destroyer.stats.bombardDamage = 50;
    	        destroyer.stats.sight         = 50;
    	        destroyer.stats.maxHealth     = 100;
    	        destroyer.stats.carrierType   = UnitType.NONE;
    	        destroyer.stats.attack        = 1;
    	        destroyer.stats.maxCombatValue= 1;
    	        destroyer.stats.transports.add( GameMode.BASIC);
    	        destroyer.stats.transports.add( GameMode.STANDARD);
    		    destroyer.stats.transports.add( GameMode.TUTORIAL_NOVICE);
    		    destroyer.stats.transports.add( GameMode.TUTORIAL_VETERAN);
  		        destroyer.stats.transports.add( GameMode.ADVANCED);
    		    // This list matches the transport's except at SU, which gets 1 and 10 here, and at
    		    // AFI and BO, where the third value is 05, octal for 5.
    		    destroyer.stats.setCombatValues("CI", 1, 00);
    		    destroyer.stats.setCombatValues("BAR",1, 00);
    		    destroyer.stats.setCombatValues("SFI",1, 10);
    		    destroyer.stats.setCombatValues("TR", 1, 10);
    		    destroyer.stats.setCombatValues("DE", 1, 10);
    		    destroyer.stats.setCombatValues("SU", 1, 10);
    		    destroyer.stats.setCombatValues("CR", 1, 10);
    		    destroyer.stats.setCombatValues("BA", 1, 10);
    		    destroyer.stats.setCombatValues("AC", 1, 10);
    		    destroyer.stats.setCombatValues("IN", 1, 00);
    		    destroyer.stats.setCombatValues("AR", 1, 00);
    		    destroyer.stats.setCombatValues("AFI",2, 05);
    		    destroyer.stats.setCombatValues("BO", 2, 05);
    		    destroyer.stats.setCombatValues("AB", 1, 00);
    		    destroyer.stats.rangeByCode.put("S", 1);
    		    destroyer.stats.rangeByCode.put("C", 1);
    		    destroyer.stats.rangeByCode.put("B", 1);
    		    // Strength for different terrain
    		    destroyer.stats.strengthByCode.put("C", 0);
    		    destroyer.stats.strengthByCode.put("S", 10);
    		    destroyer.stats.strengthByCode.put("L", 10);
    		    destroyer.stats.strengthByCode.put("F", 10);
    		    destroyer.stats.strengthByCode.put("M", 10);
    		    destroyer.stats.strengthByCode.put("V", 10);
    		    destroyer.stats.strengthByCode.put("R", 10);
    		    destroyer.stats.strengthByCode.put("E", 0);

   	    // The submarine fires three shots, as the battleship does, but has maxStrength 2. Its
   	    // sight is 25 where most types use 50.
   	    UnitType submarine = UnitType.SUBMARINE;
    			//Basic info
    			submarine.stats            = new UnitStats();
    			submarine.stats.title      = "Submarine";
  				submarine.stats.abbreviation= "SU";
  				submarine.stats.domain      = Domain.SEA;
    		    submarine.stats.buildCost   = 900;
    		    submarine.stats.longName    = "/u_su.png";
    		    submarine.stats.defense     = 0x20;
    		    submarine.stats.amphibious  = false;
    		    //combat info
    			submarine.stats.upkeep        = 24;
    			submarine.stats.repairRate    = 20;
    			submarine.stats.sensor        = MoveType.MV_SHIP;
    	        submarine.stats.hitPoints     = 0;
    	        submarine.stats.visibility    = 2;
    	        submarine.stats.mode          = CaptureType.NONE;
    	        submarine.stats.hasSpotter    = false;;
    	        submarine.stats.movement      = 1;
    	        submarine.stats.fuel          = -1;
    	        submarine.stats.parentType    = UnitType.NONE;
    	        submarine.stats.maxStrength   = 2;
    	        submarine.stats.shots         = 3;
    	        submarine.stats.bombardDamage = 50;
    	        submarine.stats.sight         = 25;
    	        submarine.stats.maxHealth     = 100;
    	        submarine.stats.carrierType   = UnitType.NONE;
    	        submarine.stats.attack        = 1;
    	        submarine.stats.maxCombatValue= 1;
    	        // The submarine is not tagged for BASIC, unlike the destroyer, cruiser and
    	        // battleship, which carry all five modes.
    	        submarine.stats.transports.add( GameMode.STANDARD);
    		    submarine.stats.transports.add( GameMode.TUTORIAL_NOVICE);
    		    submarine.stats.transports.add( GameMode.TUTORIAL_VETERAN);
  		        submarine.stats.transports.add( GameMode.ADVANCED);
    		    // The first value is 0 against BAR, SFI, IN, AR, AFI, BO and AB. It is 1 against
    		    // CI and the six codes from TR through AC.
    		    submarine.stats.setCombatValues("CI", 1,  0);
    		    submarine.stats.setCombatValues("BAR",0, 00);
    		    submarine.stats.setCombatValues("SFI",0, 10);
    		    submarine.stats.setCombatValues("TR", 1, 10);
    		    submarine.stats.setCombatValues("DE", 1, 10);
    		    submarine.stats.setCombatValues("SU", 1, 10);
    		    submarine.stats.setCombatValues("CR", 1, 10);
    		    submarine.stats.setCombatValues("BA", 1, 10);
    		    submarine.stats.setCombatValues("AC", 1, 10);
    		    submarine.stats.setCombatValues("IN", 0, 00);
    		    submarine.stats.setCombatValues("AR", 0, 00);
    		    submarine.stats.setCombatValues("AFI",0, 05);
    		    submarine.stats.setCombatValues("BO", 0, 05);
    		    submarine.stats.setCombatValues("AB", 0, 00);
    		    submarine.stats.rangeByCode.put("S", 1);
    		    submarine.stats.rangeByCode.put("C", 1);
    		    submarine.stats.rangeByCode.put("B", 1);
    		    // Strength for different terrain
    		    submarine.stats.strengthByCode.put("C", 0);
    		    submarine.stats.strengthByCode.put("S", 10);
    		    submarine.stats.strengthByCode.put("L", 0);
    		    submarine.stats.strengthByCode.put("F", 0);
    		    submarine.stats.strengthByCode.put("M", 0);
    		    submarine.stats.strengthByCode.put("V", 0);
    		    submarine.stats.strengthByCode.put("R", 0);
    		    submarine.stats.strengthByCode.put("E", 0);
  
	    // The cruiser and battleship share their range map, strength map and whole combat list
	    // except SU, where the battleship's first value is 0. They differ in cost (1000 vs 1100),
	    // upkeep (36 vs 60), repairRate (30 vs 50), maxStrength (8 vs 12) and shots (2 vs 3).
	    UnitType cruiser = UnitType.CRUISER;
    			//Basic info
    			cruiser.stats            = new UnitStats();
    			cruiser.stats.title      = "Cruiser";
  				cruiser.stats.abbreviation= "CR";
  				cruiser.stats.domain      = Domain.SEA;
    		    cruiser.stats.buildCost   = 1000;
    		    cruiser.stats.longName    = "/u_cr.png";
    		    cruiser.stats.defense     = 0x20;
    		    cruiser.stats.amphibious  = false;
    		    //combat info
    			cruiser.stats.upkeep        = 36;
    			cruiser.stats.repairRate    = 30;
    			cruiser.stats.sensor        = MoveType.MV_SHIP;
    	        cruiser.stats.hitPoints     = 0;
    	        cruiser.stats.visibility    = 2;
    	        cruiser.stats.mode          = CaptureType.NONE;
    	        cruiser.stats.hasSpotter    = true;;
    	        cruiser.stats.movement      = 1;
    	        cruiser.stats.fuel          = -1;
    	        cruiser.stats.parentType    = UnitType.NONE;
    	        cruiser.stats.maxStrength   = 8;
    	        cruiser.stats.shots         = 2;
    	        cruiser.stats.bombardDamage = 50;
    	        cruiser.stats.sight         = 50;
    	        cruiser.stats.maxHealth     = 100;
    	        cruiser.stats.carrierType   = UnitType.NONE;
    	        cruiser.stats.attack        = 1;
    	        cruiser.stats.maxCombatValue= 1;
    	        cruiser.stats.transports.add( GameMode.BASIC);
    	        cruiser.stats.transports.add( GameMode.STANDARD);
    		    cruiser.stats.transports.add( GameMode.TUTORIAL_NOVICE);
    		    cruiser.stats.transports.add( GameMode.TUTORIAL_VETERAN);
  		        cruiser.stats.transports.add( GameMode.ADVANCED);
    		    cruiser.stats.setCombatValues("CI", 1, 00);
    		    // A third value of 20 against BAR, IN, AR and AB is the highest in this list, and
    		    // AFI and BO drop to 05, octal for 5.
    		    cruiser.stats.setCombatValues("BAR",1, 20);
    		    cruiser.stats.setCombatValues("SFI",1, 10);
    		    cruiser.stats.setCombatValues("TR", 1, 10);
    		    cruiser.stats.setCombatValues("DE", 1, 10);
    		    cruiser.stats.setCombatValues("SU", 1, 10);
    		    cruiser.stats.setCombatValues("CR", 1, 10);
    		    cruiser.stats.setCombatValues("BA", 1, 10);
    		    cruiser.stats.setCombatValues("AC", 1, 10);
    		    cruiser.stats.setCombatValues("IN", 1, 20);
    		    cruiser.stats.setCombatValues("AR", 1, 20);
    		    cruiser.stats.setCombatValues("AFI",2, 05);
    		    cruiser.stats.setCombatValues("BO", 2, 05);
    		    cruiser.stats.setCombatValues("AB", 1, 20);
    		    cruiser.stats.rangeByCode.put("S", 1);
    		    cruiser.stats.rangeByCode.put("C", 1);
    		    cruiser.stats.rangeByCode.put("B", 1);
    		    // Strength for different terrain
    		    cruiser.stats.strengthByCode.put("C", 0);
    		    cruiser.stats.strengthByCode.put("S", 10);
    		    cruiser.stats.strengthByCode.put("L", 10);
    		    // 05 is octal for 5, half the 10 used for L, V and R.
    		    cruiser.stats.strengthByCode.put("F", 05);
    		    cruiser.stats.strengthByCode.put("M", 05);
    		    cruiser.stats.strengthByCode.put("V", 10);
    		    cruiser.stats.strengthByCode.put("R", 10);
    		    cruiser.stats.strengthByCode.put("E", 0);
  
   	    UnitType battleship = UnitType.BATTLESHIP;
    			//Basic info
    			battleship.stats            = new UnitStats();
    			battleship.stats.title      = "Battleship";
  				battleship.stats.abbreviation= "BA";
  				battleship.stats.domain      = Domain.SEA;
    		    battleship.stats.buildCost   = 1100;
    		    battleship.stats.longName    = "/u_ba.png";
    		    battleship.stats.defense     = 0x20;
    		    battleship.stats.amphibious  = false;
    		    //combat info
    			battleship.stats.upkeep        = 60;
    			battleship.stats.repairRate    = 50;
    			battleship.stats.sensor        = MoveType.MV_SHIP;
    	        battleship.stats.hitPoints     = 0;
    	        battleship.stats.visibility    = 2;
    	        battleship.stats.mode          = CaptureType.NONE;
    	        battleship.stats.hasSpotter    = true;;
    	        battleship.stats.movement      = 1;
    	        battleship.stats.fuel          = -1;
    	        battleship.stats.parentType    = UnitType.NONE;
    	        // A maxStrength of 12 is the largest set anywhere in this method.
    	        battleship.stats.maxStrength   = 12;
    	        battleship.stats.shots         = 3;
    	        battleship.stats.bombardDamage = 50;
    	        battleship.stats.sight         = 50;
    	        battleship.stats.maxHealth     = 100;
    	        battleship.stats.carrierType   = UnitType.NONE;
    	        battleship.stats.attack        = 1;
    	        battleship.stats.maxCombatValue= 1;
    	        battleship.stats.transports.add( GameMode.BASIC);
    	        battleship.stats.transports.add( GameMode.STANDARD);
    		    battleship.stats.transports.add( GameMode.TUTORIAL_NOVICE);
    		    battleship.stats.transports.add( GameMode.TUTORIAL_VETERAN);
  		        battleship.stats.transports.add( GameMode.ADVANCED);
    		    battleship.stats.setCombatValues("CI", 1, 00);
    		    battleship.stats.setCombatValues("BAR",1, 20);
    		    battleship.stats.setCombatValues("SFI",1, 10);
    		    battleship.stats.setCombatValues("TR", 1, 10);
    		    battleship.stats.setCombatValues("DE", 1, 10);
    		    battleship.stats.setCombatValues("SU", 0, 10);
    		    battleship.stats.setCombatValues("CR", 1, 10);
    		    battleship.stats.setCombatValues("BA", 1, 10);
    		    battleship.stats.setCombatValues("AC", 1, 10);
    		    battleship.stats.setCombatValues("IN", 1, 20);
    		    battleship.stats.setCombatValues("AR", 1, 20);
    		    battleship.stats.setCombatValues("AFI",2, 05);
    		    battleship.stats.setCombatValues("BO", 2, 05);
    		    battleship.stats.setCombatValues("AB", 1, 20);
    		    battleship.stats.rangeByCode.put("S", 1);
    		    battleship.stats.rangeByCode.put("C", 1);
    		    battleship.stats.rangeByCode.put("B", 1);
    		    // Strength for different terrain
    		    battleship.stats.strengthByCode.put("C", 0);
    		    battleship.stats.strengthByCode.put("S", 10);
    		    battleship.stats.strengthByCode.put("L", 10);
    		    battleship.stats.strengthByCode.put("F", 05);
    		    battleship.stats.strengthByCode.put("M", 05);
    		    battleship.stats.strengthByCode.put("V", 10);
    		    battleship.stats.strengthByCode.put("R", 10);
    		    battleship.stats.strengthByCode.put("E", 0);
 
    	// The carrier is amphibious, has fuel 8 (the largest fuel value here), and shares
    	// bombardDamage 25 with the transport. Like the submarine, it is tagged for every mode
    	// except BASIC.
    	UnitType carrier = UnitType.CARRIER;
    			//Basic info
    			carrier.stats            = new UnitStats();
    			carrier.stats.title      = "Carrier";
  				carrier.stats.abbreviation= "AC";
  				carrier.stats.domain      = Domain.SEA;
    		    carrier.stats.buildCost   = 1200;
    		    carrier.stats.longName    = "/u_ac.png";
    		    carrier.stats.defense     = 0x20;
    		    carrier.stats.amphibious  = true;
    		    //combat info
    			carrier.stats.upkeep        = 48;
    			carrier.stats.repairRate    = 40;
    			carrier.stats.sensor        = MoveType.MV_SHIP;
    	        carrier.stats.hitPoints     = 0;
    	        carrier.stats.visibility    = 2;
    	        carrier.stats.mode          = CaptureType.NONE;
    	        carrier.stats.hasSpotter    = false;;
    	        carrier.stats.movement      = 1;
    	        carrier.stats.fuel          = 8;
    	        carrier.stats.parentType    = UnitType.NONE;
    	        carrier.stats.maxStrength   = 8;
    	        carrier.stats.shots         = 1;
    	        carrier.stats.bombardDamage = 25;
    	        carrier.stats.sight         = 50;
    	        carrier.stats.maxHealth     = 100;
    	        carrier.stats.carrierType   = UnitType.NONE;
    	        carrier.stats.attack        = 1;
    	        carrier.stats.maxCombatValue= 1;
    	        carrier.stats.transports.add( GameMode.STANDARD);
    		    carrier.stats.transports.add( GameMode.TUTORIAL_NOVICE);
    		    carrier.stats.transports.add( GameMode.TUTORIAL_VETERAN);
  		        carrier.stats.transports.add( GameMode.ADVANCED);
    		    carrier.stats.setCombatValues("CI", 1,  0);
    		    carrier.stats.setCombatValues("BAR",1, 00);
    		    carrier.stats.setCombatValues("SFI",1, 10);
    		    carrier.stats.setCombatValues("TR", 1, 10);
    		    carrier.stats.setCombatValues("DE", 1, 10);
    		    carrier.stats.setCombatValues("SU", 0, 10);
    		    carrier.stats.setCombatValues("CR", 1, 10);
    		    carrier.stats.setCombatValues("BA", 1, 10);
    		    carrier.stats.setCombatValues("AC", 1, 10);
    		    carrier.stats.setCombatValues("IN", 1, 00);
    		    carrier.stats.setCombatValues("AR", 1, 00);
    		    carrier.stats.setCombatValues("AFI",2, 10);
    		    carrier.stats.setCombatValues("BO", 2, 10);
    		    carrier.stats.setCombatValues("AB", 1, 00);
    		    // The carrier can hold AFI and SFI. The air base at the end lists AFI and BO
    		    // instead.
    		    carrier.stats.carriableTypes.put("AFI", UnitType.fromCode("AFI"));
    		    carrier.stats.carriableTypes.put("SFI", UnitType.fromCode("SFI"));
    		    carrier.stats.rangeByCode.put("S", 1);
    		    carrier.stats.rangeByCode.put("C", 1);
    		    carrier.stats.rangeByCode.put("B", 1);
    		    // Strength for different terrain
    		    carrier.stats.strengthByCode.put("C", 0);
    		    carrier.stats.strengthByCode.put("S", 10);
    		    carrier.stats.strengthByCode.put("L", 0);
    		    carrier.stats.strengthByCode.put("F", 0);
    		    carrier.stats.strengthByCode.put("M", 0);
    		    carrier.stats.strengthByCode.put("V", 0);
    		    carrier.stats.strengthByCode.put("R", 0);
    		    carrier.stats.strengthByCode.put("E", 0);

    	// Infantry carries only the ADVANCED tag, while the army covers the other four modes with
    	// nearly the same numbers. Unlike the army, infantry also gets a terrain requirement at
    	// the end of its block.
    	UnitType infantry = UnitType.INFANTRY;
    			//Basic info
    			infantry.stats            = new UnitStats();
    			infantry.stats.title      = "Infantry";
  				infantry.stats.abbreviation= "IN";
  				infantry.stats.domain      = Domain.LAND;
    		    infantry.stats.buildCost   = 300;
    		    infantry.stats.longName    = "/u_in.png";
    		    infantry.stats.defense     = 0x20;
    		    infantry.stats.amphibious  = false;
    		    //combat info
    			infantry.stats.upkeep        = 6;
    			infantry.stats.repairRate    = 5;
    			infantry.stats.sensor        = MoveType.MV_ARMY;
    	        infantry.stats.hitPoints     = 0;
    	        infantry.stats.visibility    = 1;
    	        infantry.stats.mode          = CaptureType.CAPT;
    	        infantry.stats.hasSpotter    = true;;
    	        infantry.stats.movement      = 1;
    	        infantry.stats.fuel          = -1;
    	        // Infantry and armor are the only types whose parentType is not NONE. The field
    	        // stores the AIRBASE object itself, so the stats that object receives at the end
    	        // of this method are visible through it, even though that assignment happens
    	        // later.
    	        infantry.stats.parentType    = UnitType.AIRBASE;
    	        infantry.stats.maxStrength   = 1;
    	        infantry.stats.shots         = 1;
    	        infantry.stats.bombardDamage = 50;
    	        infantry.stats.sight         = 50;
    	        infantry.stats.maxHealth     = 100;
    	        infantry.stats.carrierType   = UnitType.NONE;
    	        infantry.stats.attack        = 1;
    	        infantry.stats.maxCombatValue= 1;
  		        infantry.stats.transports.add( GameMode.ADVANCED);
    		    infantry.stats.setCombatValues("CI", 1, 10);
    		    infantry.stats.setCombatValues("BAR",1, 10);
    		    infantry.stats.setCombatValues("SFI",1, 10);
    		    infantry.stats.setCombatValues("TR", 1, 10);
    		    infantry.stats.setCombatValues("DE", 1, 10);
    		    infantry.stats.setCombatValues("SU", 0, 00);
    		    infantry.stats.setCombatValues("CR", 1, 10);
    		    infantry.stats.setCombatValues("BA", 1, 10);
    		    infantry.stats.setCombatValues("AC", 1, 10);
    		    infantry.stats.setCombatValues("IN", 1, 10);
    		    infantry.stats.setCombatValues("AR", 1, 10);
    		    infantry.stats.setCombatValues("AFI",2, 10);
    		    infantry.stats.setCombatValues("BO", 2, 10);
    		    infantry.stats.setCombatValues("AB", 1, 10);
    		    infantry.stats.rangeByCode.put("C", 1);
    		    infantry.stats.rangeByCode.put("L", 1);
    		    infantry.stats.rangeByCode.put("F", 1);
    		    infantry.stats.rangeByCode.put("R", 1);
    		    infantry.stats.rangeByCode.put("V", 1);
    		    infantry.stats.rangeByCode.put("M", 1);
    		    infantry.stats.rangeByCode.put("B", 1);
    		    // Strength for different terrain
    		    infantry.stats.strengthByCode.put("C", 10);
    		    infantry.stats.strengthByCode.put("S", 10);
    		    infantry.stats.strengthByCode.put("L", 10);
    		    infantry.stats.strengthByCode.put("F", 10);
    		    infantry.stats.strengthByCode.put("M", 10);
    		    infantry.stats.strengthByCode.put("V", 10);
    		    infantry.stats.strengthByCode.put("R", 10);
    		    infantry.stats.strengthByCode.put("E", 0);
    		    // Terrain.fromCode("L") is looked up once and used as both key and value of
    		    // requirements. The armor block repeats the same call.
    		    Terrain infantryLand = Terrain.fromCode("L");
    		    infantry.stats.requirements.put(infantryLand, infantryLand);
    	// Armor has movement 2, the only movement above 1 in the method, and uses sensor MV_ARM
    	// rather than the MV_ARMY used by the army and infantry.
    	UnitType armor = UnitType.ARMOR;
    			//Basic info
    			armor.stats            = new UnitStats();
    			armor.stats.title      = "Armor";
  				armor.stats.abbreviation= "AR";
  				armor.stats.domain      = Domain.LAND;
    		    armor.stats.buildCost   = 400;
    		    armor.stats.longName    = "/u_ar.png";
    		    armor.stats.defense     = 0x20;
    		    armor.stats.amphibious  = false;
    		    //combat info
    			armor.stats.upkeep        = 12;
    			armor.stats.repairRate    = 10;
    			armor.stats.sensor        = MoveType.MV_ARM;
    	        armor.stats.hitPoints     = 0;
    	        armor.stats.visibility    = 2;
    	        armor.stats.mode          = CaptureType.CAPT_PP;
    	        armor.stats.hasSpotter    = true;;
    	        armor.stats.movement      = 2;
    	        armor.stats.fuel          = -1;
    	        armor.stats.parentType    = UnitType.AIRBASE;
    	        armor.stats.maxStrength   = 2;
    	        armor.stats.shots         = 1;
    	        armor.stats.bombardDamage = 50;
    	        armor.stats.sight         = 50;
    	        armor.stats.maxHealth     = 100;
    	        // carrierType is NONE in every other block. Here it holds the INFANTRY object.
    	        armor.stats.carrierType   = UnitType.INFANTRY;
    	        armor.stats.attack        = 1;
    	        armor.stats.maxCombatValue= 1;
  		        armor.stats.transports.add( GameMode.ADVANCED);
    		    armor.stats.setCombatValues("CI", 1, 10);
    		    armor.stats.setCombatValues("BAR",1, 10);
    		    armor.stats.setCombatValues("SFI",1, 10);
    		    armor.stats.setCombatValues("TR", 1, 10);
    		    armor.stats.setCombatValues("DE", 1, 10);
    		    armor.stats.setCombatValues("SU", 0, 00);
    		    armor.stats.setCombatValues("CR", 1, 10);
    		    armor.stats.setCombatValues("BA", 1, 10);
    		    armor.stats.setCombatValues("AC", 1, 10);
    		    armor.stats.setCombatValues("IN", 1, 10);
    		    armor.stats.setCombatValues("AR", 1, 10);
    		    armor.stats.setCombatValues("AFI",2, 10);
    		    armor.stats.setCombatValues("BO", 2, 10);
    		    armor.stats.setCombatValues("AB", 1, 10);
    		    // Armor's range map has six keys, with no M and no S, and sets F, R and V to 2
    		    // instead of 1.
    		    armor.stats.rangeByCode.put("C", 1);
    		    armor.stats.rangeByCode.put("L", 1);
    		    armor.stats.rangeByCode.put("F", 2);
    		    armor.stats.rangeByCode.put("R", 2);
    		    armor.stats.rangeByCode.put("V", 2);
    		    armor.stats.rangeByCode.put("B", 1);
    		    // Strength for different terrain
    		    armor.stats.strengthByCode.put("C", 10);
    		    armor.stats.strengthByCode.put("S", 10);
    		    armor.stats.strengthByCode.put("L", 10);
    		    // Strength drops to 5 on F, M and V, while R stays at 10, as it does for the other
    		    // land types.
    		    armor.stats.strengthByCode.put("F", 05);
    		    armor.stats.strengthByCode.put("M", 05);
    		    armor.stats.strengthByCode.put("V", 05);
    		    armor.stats.strengthByCode.put("R", 10);
    		    armor.stats.strengthByCode.put("E", 0);
    		    Terrain armorLand = Terrain.fromCode("L");
    		    armor.stats.requirements.put(armorLand, armorLand);
    	// The advanced fighter is tagged only for ADVANCED and uses mode BOMB. Its visibility of 6
    	// is the highest set in this method.
    	UnitType advanced_fighter = UnitType.AFIGHTER;
    			//Basic info
    			advanced_fighter.stats            = new UnitStats();
    			advanced_fighter.stats.title      = "Fighter";
  				advanced_fighter.stats.abbreviation= "FI";
  				advanced_fighter.stats.domain      = Domain.AIR;
    		    advanced_fighter.stats.buildCost   = 500;
    		    advanced_fighter.stats.longName    = "/u_fi.png";
    		    advanced_fighter.stats.defense     = 0x20;
    		    advanced_fighter.stats.amphibious  = false;
    		    //combat info
    			advanced_fighter.stats.upkeep         = 12;
    			advanced_fighter.stats.repairRate     = 10;
    			advanced_fighter.stats.sensor         = MoveType.MV_AIR;
    	        advanced_fighter.stats.hitPoints      = 3;
    	        advanced_fighter.stats.visibility     = 6;
    	        advanced_fighter.stats.mode           = CaptureType.BOMB;
    	        advanced_fighter.stats.hasSpotter     = false;;
    	        advanced_fighter.stats.movement       = 1;
    	        advanced_fighter.stats.fuel           = -1;
    	        advanced_fighter.stats.parentType     = UnitType.NONE;
    	        advanced_fighter.stats.maxStrength    = 1;
    	        advanced_fighter.stats.shots          = 1;
    	        advanced_fighter.stats.bombardDamage  = 50;
    	        advanced_fighter.stats.sight          = 50;
    	        advanced_fighter.stats.maxHealth      = 100;
    	        advanced_fighter.stats.carrierType    = UnitType.NONE;
    	        advanced_fighter.stats.attack         = 2;
    	        advanced_fighter.stats.maxCombatValue = 2;
  		        advanced_fighter.stats.transports.add( GameMode.ADVANCED);
    		    // The first value is 2 for every code except SU, which gets 0. BO gets a third
    		    // value of 20, while CI gets 05, octal for 5.
    		    advanced_fighter.stats.setCombatValues("CI", 2, 05);
    		    advanced_fighter.stats.setCombatValues("BAR",2, 10);
    		    advanced_fighter.stats.setCombatValues("SFI",2, 10);
    		    advanced_fighter.stats.setCombatValues("TR", 2, 10);
    		    advanced_fighter.stats.setCombatValues("DE", 2, 10);
    		    advanced_fighter.stats.setCombatValues("SU", 0, 10);
    		    advanced_fighter.stats.setCombatValues("CR", 2, 10);
    		    advanced_fighter.stats.setCombatValues("BA", 2, 10);
    		    advanced_fighter.stats.setCombatValues("AC", 2, 10);
    		    advanced_fighter.stats.setCombatValues("IN", 2, 10);
    		    advanced_fighter.stats.setCombatValues("AR", 2, 10);
    		    advanced_fighter.stats.setCombatValues("AFI",2, 10);
    		    advanced_fighter.stats.setCombatValues("BO", 2, 20);
    		    advanced_fighter.stats.setCombatValues("AB", 2, 10);
   		        // Build ranges for different terrain
    		    advanced_fighter.stats.rangeByCode.put("S", 1);
    		    advanced_fighter.stats.rangeByCode.put("C", 1);
    		    advanced_fighter.stats.rangeByCode.put("L", 1);
    		    advanced_fighter.stats.rangeByCode.put("F", 1);
    		    advanced_fighter.stats.rangeByCode.put("R", 1);
    		    advanced_fighter.stats.rangeByCode.put("V", 1);
    		    advanced_fighter.stats.rangeByCode.put("M", 1);
    		    advanced_fighter.stats.rangeByCode.put("B", 1);
    		    // Strength for different terrain
    		    advanced_fighter.stats.strengthByCode.put("C", 10);
    		    advanced_fighter.stats.strengthByCode.put("S", 10);
    		    advanced_fighter.stats.strengthByCode.put("L", 10);
    		    advanced_fighter.stats.strengthByCode.put("F", 05);
    		    advanced_fighter.stats.strengthByCode.put("M", 05);
    		    advanced_fighter.stats.strengthByCode.put("V", 10);
    		    advanced_fighter.stats.strengthByCode.put("R", 10);
    		    advanced_fighter.stats.strengthByCode.put("E", 0);
  	// The bomber has the most hitPoints (6), two shots, and maxHealth 90, the only maxHealth below
  	// 100 among the fourteen types.
  	UnitType bomber = UnitType.BOMBER;
    			//Basic info
    			bomber.stats            = new UnitStats();
    			bomber.stats.title      = "Bomber";
  				bomber.stats.abbreviation= "BO";
  				bomber.stats.domain      = Domain.AIR;
    		    bomber.stats.buildCost   = 600;
    		    bomber.stats.longName    = "/u_bo.png";
    		    bomber.stats.defense     = 0x20;
    		    bomber.stats.amphibious  = false;
    		    //combat info
    			bomber.stats.upkeep         = 12;
    			bomber.stats.repairRate     = 10;
    			bomber.stats.sensor         = MoveType.MV_AIR;
    	        bomber.stats.hitPoints      = 6;
    	        bomber.stats.visibility     = 4;
    	        bomber.stats.mode           = CaptureType.BOMB;
    	        bomber.stats.hasSpotter     = false;;
    	        bomber.stats.movement       = 1;
    	        bomber.stats.fuel           = -1;
    	        bomber.stats.parentType     = UnitType.NONE;
    	        bomber.stats.maxStrength    = 1;
    	        bomber.stats.shots          = 2;
    	        bomber.stats.bombardDamage  = 50;
    	        bomber.stats.sight          = 50;
    	        bomber.stats.maxHealth      = 90;
    	        bomber.stats.carrierType    = UnitType.NONE;
    	        bomber.stats.attack         = 2;
    	        bomber.stats.maxCombatValue = 2;
  		        bomber.stats.transports.add( GameMode.ADVANCED);
    		    bomber.stats.setCombatValues("CI", 2, 10);
    		    bomber.stats.setCombatValues("BAR",2, 10);
    		    bomber.stats.setCombatValues("SFI",2, 10);
    		    bomber.stats.setCombatValues("TR", 2, 10);
    		    bomber.stats.setCombatValues("DE", 2, 10);
    		    bomber.stats.setCombatValues("SU", 0, 10);
    		    bomber.stats.setCombatValues("CR", 2, 10);
    		    bomber.stats.setCombatValues("BA", 2, 10);
    		    bomber.stats.setCombatValues("AC", 2, 10);
    		    bomber.stats.setCombatValues("IN", 2, 10);
    		    bomber.stats.setCombatValues("AR", 2, 10);
    		    // AFI is the one code where the bomber's third value drops to 05, that is 5. SU
    		    // keeps 10 but has first value 0.
    		    bomber.stats.setCombatValues("AFI",2, 05);
    		    bomber.stats.setCombatValues("BO", 2, 10);
    		    bomber.stats.setCombatValues("AB", 2, 10);
   		        // Build ranges for different terrain
    		    bomber.stats.rangeByCode.put("S", 1);
    		    bomber.stats.rangeByCode.put("C", 1);
    		    bomber.stats.rangeByCode.put("L", 1);
    		    bomber.stats.rangeByCode.put("F", 1);
    		    bomber.stats.rangeByCode.put("R", 1);
    		    bomber.stats.rangeByCode.put("V", 1);
    		    bomber.stats.rangeByCode.put("M", 1);
    		    bomber.stats.rangeByCode.put("B", 1);
    		    // Strength for different terrain
    		    bomber.stats.strengthByCode.put("C", 10);
    		    bomber.stats.strengthByCode.put("S", 10);
    		    bomber.stats.strengthByCode.put("L", 10);
    		    bomber.stats.strengthByCode.put("F", 05);
    		    bomber.stats.strengthByCode.put("M", 05);
    		    bomber.stats.strengthByCode.put("V", 10);
    		    bomber.stats.strengthByCode.put("R", 10);
    		    bomber.stats.strengthByCode.put("E", 0);
	// The air base is filled last, after infantry and armor have already stored its object as
	// their parentType.
	UnitType airbase = UnitType.AIRBASE;
    			//Basic info
    			airbase.stats            = new UnitStats();
    			airbase.stats.title      = "Air Base";
  				airbase.stats.abbreviation= "AB";
  				airbase.stats.domain      = Domain.LAND;
    		    // Integer.MAX_VALUE - 2 is 2147483645, one below the city's cost, so any sum that
    		    // adds 3 or more to it overflows int.
    		    airbase.stats.buildCost   = Integer.MAX_VALUE -2;
    		    airbase.stats.longName    = "/u_ab.png";
    		    airbase.stats.defense     = 0x20;
    		    airbase.stats.amphibious  = true;
    		    //combat info
    			airbase.stats.upkeep         = 0;
    			airbase.stats.repairRate     = 0;
    			airbase.stats.sensor         = MoveType.MV_NONE;
    	        airbase.stats.hitPoints      = 0;
    	        airbase.stats.visibility     = 0;
    	        airbase.stats.mode           = CaptureType.NONE;
    	        airbase.stats.hasSpotter     = false;;
    	        airbase.stats.movement       = 1;
    	        airbase.stats.fuel           = -1;
    	        airbase.stats.parentType     = UnitType.NONE;
    	        airbase.stats.maxStrength    = 1;
    	        airbase.stats.shots          = 1;
    	        // bombardDamage 0 here is the only zero among the units; the others use 25 or 50.
    	        airbase.stats.bombardDamage  = 0;
    	        airbase.stats.sight          = 50;
    	        airbase.stats.maxHealth      = 100;
    	        airbase.stats.carrierType    = UnitType.NONE;
    	        airbase.stats.attack         = 2;
    	        airbase.stats.maxCombatValue = 2;
  		        airbase.stats.transports.add( GameMode.ADVANCED);
  		        // CI and AB both get third value 0. SU gets 0 and 0, and every other code gets 2
  		        // and 10.
  		        airbase.stats.setCombatValues("CI", 2,  0);
    		    airbase.stats.setCombatValues("BAR",2, 10);
    		    airbase.stats.setCombatValues("SFI",2, 10);
    		    airbase.stats.setCombatValues("TR", 2, 10);
    		    airbase.stats.setCombatValues("DE", 2, 10);
    		    airbase.stats.setCombatValues("SU", 0, 00);
    		    airbase.stats.setCombatValues("CR", 2, 10);
    		    airbase.stats.setCombatValues("BA", 2, 10);
    		    airbase.stats.setCombatValues("AC", 2, 10);
    		    airbase.stats.setCombatValues("IN", 2, 10);
    		    airbase.stats.setCombatValues("AR", 2, 10);
    		    airbase.stats.setCombatValues("AFI",2, 10);
    		    airbase.stats.setCombatValues("BO", 2, 10);
    		    airbase.stats.setCombatValues("AB", 2,  0);
    		    // The air base can hold AFI and BO, both keyed by the same string passed to
    		    // fromCode.
    		    airbase.stats.carriableTypes.put("AFI", UnitType.fromCode("AFI"));
    		    airbase.stats.carriableTypes.put("BO" , UnitType.fromCode("BO"));
    		    // The air base's range map holds the single key L, set to 1.
    		    airbase.stats.rangeByCode.put("L", 1);
    		    // Strength for different terrain
    		    airbase.stats.strengthByCode.put("C", 0);
    		    airbase.stats.strengthByCode.put("S", 10);
    		    airbase.stats.strengthByCode.put("L", 10);
    		    airbase.stats.strengthByCode.put("F", 10);
    		    airbase.stats.strengthByCode.put("M", 10);
    		    airbase.stats.strengthByCode.put("V", 10);
    		    airbase.stats.strengthByCode.put("R", 10);
    		    // E gets strength 10 here, while every other unit sets E to 0. C, in turn, is 0
    		    // here.
    		    airbase.stats.strengthByCode.put("E", 10);
		}
		catch( Throwable e){e.printStackTrace(); ok = false;}
		// ok is false only when the catch ran. In that case the printed stack trace is the only
		// record of which assignment threw.
		return ok;
	}
}
