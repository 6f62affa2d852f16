/*
 * Builds the text shown to the player about the map square, the selected unit or city, unit
 * orders, combat results and move results, and opens info dialogs for cities and units.
 * describeSquare, showCityInfo and showUnitInfo read the TurnController's selected unit, player
 * id, game mode and map, then assemble strings from the smaller describe helpers. describeOrder
 * and describeMoveTarget use describeDirection for relative offsets that respect horizontal and
 * vertical map wrapping. The two show methods collect lines, and showPopup pads them, picks which
 * action buttons to offer, and hands the dialog's chosen value back to the controller. All members
 * are static, and the only field is the DIRECTIONS table.
 */
package com.branetor.b.a.describe;

import com.branetor.b.a.dialog.ChoiceSets;
import com.branetor.b.a.dialog.MessageDialog;
import com.branetor.b.a.dialog.SettingGroups;
import com.branetor.game.session.TurnController;
import com.branetor.game.ui2.InputMode;
import com.branetor.game.ui2.SlotInfo;
import com.branetor.game.setup.GameMode;
import com.branetor.game.model.AttackAction;
import com.branetor.game.model.Corridor;
import com.branetor.game.model.Terrain;
import com.branetor.game.model.UnitType;
import com.branetor.game.movement.MoveStatus;
import com.branetor.game.movement.Point;
import com.branetor.game.movement.Side;
import com.branetor.b.b.b.order.OrderType;
import com.branetor.b.b.b.save.Castle;
import com.branetor.b.b.b.save.Unit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class InfoText {

	/**
	 * Indexed by a unit's move direction in describeOrder. Indices 0 to 7 run clockwise from
	 * North, and index 8 is the label used when there is no direction.
	 */
	public static final String DIRECTIONS[] = new String[] {"North", "Northeast", "East", "Southeast", "South", "Southwest", "West", "NorthWest", "None"};

	/**
	 * Add up the counts of a battle's checks for a side
	 */
	  private static int sumForSide (Corridor battle, Side side) {
	   int count = 0;

	    // Only checks whose terrain field equals the requested side count toward the sum, so an
	    // empty or non-matching list gives 0. For example, damages 3 (ATT), 2 (DEF) and 4 (ATT)
	    // sum to 7 for ATT.
	    for(int i=0; i<battle.checks.size(); i++) {
	      if(battle.checks.get(i).terrain == side)
	    	  count += battle.checks.get(i).damage;
	    }

	    return count;
	  }
	  
	  /**
	   * Returns " - " when nothing applies. With no selected unit in survey mode, it shows the
	   * terrain name under the cursor followed by the cursor coordinates cast to int, for example
	   * the name followed by "[12, 5]".
	   */
	  public static String describeSquare(TurnController gc) {

		    String info = " - ";
		    Unit active = gc.getSelectedUnit();

		    if (active == null) {

		      // no unit active, if a cursor is on the map, describe the square
		      if (gc.gameState.mode == InputMode.SURVEY_MODE) {
		        info = gc.gameModel.map.cellAt(gc.cursorLocation).terrain.info.name
		                + "[" + (int) gc.cursorLocation.x + ", " + (int) gc.cursorLocation.y + "]";
		      }
		    }
		    else {

		      // unit active, show basic unit info and strength, consolidate children if they exist
		      info = describeUnit(active);

		      // The per-type child counts from describeUnitGroups are appended only when the
		      // selected unit has children.
		      if((active != null) && active.hasChildren())
		        info += describeUnitGroups(gc, active);

		      if (!(gc.gameState.mode == InputMode.SURVEY_MODE) || active != null) {


		    
		    // special info based on unit or city
		    if(active.tile == UnitType.CITY) {

		      // A CITY tile is cast to Castle, so any unit whose tile is CITY must be a Castle
		      // instance or the cast throws ClassCastException.
		      Castle city = (Castle)active;
		      String trainInfo = "-";
		      // Efficiency and specialty appear only in ADVANCED mode. trainInfo starts as "-", so
		      // in other modes the line ends with that dash.
		      if(gc.gameModel.difficulty == GameMode.ADVANCED) {
		        trainInfo = " Eff: " + city.enterFee;

		        if(city.secondaryTile != UnitType.NONE)
			      trainInfo += " Spec: " + city.secondaryTile.stats.title;
		      }

		      // Production is revealed only for the player's own cities, while any other owner's
		      // city shows its coordinates instead.
		      if(city.order == gc.gameModel.playerId) {
			      trainInfo += " Prod: ";

			      if(city.primaryTile == UnitType.NONE)
			        trainInfo += "Nothing";
			      else
			        trainInfo += city.primaryTile.stats.title;
		      }
		      else {
		         Point p = city.getPosition();
			        trainInfo +="[" + (int) p.x + ", " + (int) p.y + "]";
			      }

		      info +=  trainInfo;
		    }
		    else {

		      // Strength and order appear only for the player's own units. Other units show the
		      // cursor coordinates, not the unit's own position.
		      if(active.order == gc.gameModel.playerId) {
		        // display unit strength
		    	  info += describeStrength(active);

		        // describe the order or destination
		    	  info += describeDestination(gc, active);
		      }

		      else
			        info +="[" + (int) gc.cursorLocation.x + ", " + (int) gc.cursorLocation.y + "]";
		    }
		      }
		    }

		    return info;
		  }
	  
	  /**
	   * Get a string describing the given unit's children and how many of each type
	   */
	  private static String describeUnitGroups(TurnController gc, Unit unit) {
	     
	     // count up known units by type
	     int count = 0;
	     // Children are tallied by tile type: each childId is resolved through getMasterUnit and
	     // the count for its tile goes up by one. For example, three children of one type and one
	     // of another give two entries.
	     Map<UnitType, Integer> groups = new HashMap<UnitType, Integer>();

	      for (int i = 0; i < unit.childIds.length; ++i) {
	         int childId = unit.childIds[i];
	         Unit child = gc.gameModel.getMasterUnit(childId);

	         if(groups.containsKey(child.tile))
	            count = groups.get(child.tile);
	         else
	            count = 0;

	         count++;         
	         groups.put(child.tile, count);
	      }

	   // HashMap iteration order is unspecified, so groups can be listed in any order. count
	   // tracks the position so that earlier entries end with "," and the last one closes with
	   // ")". For example, two of type A and one of B give "( 2xA, 1xB)". Callers check for
	   // children first, because an empty childIds would leave only "(".
	   Iterator<UnitType> itr = groups.keySet().iterator();
	   String info = "(";

	   count = 0;
	   while(itr.hasNext()) {
	     ++count;
	     UnitType key = itr.next();
	     info += " " + groups.get(key).toString() + "x" + key.stats.abbreviation;
	     
	    if(count < groups.size())
	       info += ",";
	    else
	       info += ")";
	   }

	   return info;
	  }
	  
	  /**
	   * Describe unit orders
	   */
	  private static String describeOrder(TurnController controller, Unit unit, boolean longForm) {
	    int destX, destY;
	    String orderInfo;
	    Point src, dest;

	    // longForm selects the order type's full label, otherwise its short label, and any target
	    // text is appended directly after it.
	    if(longForm)
	      orderInfo = unit.details.orderType.label;
	    else
	      orderInfo = unit.details.orderType.shortLabel;

	    if(unit.details.orderType == OrderType.ORD_MOVE_TO) {
	      // A unitGroupId of -1 means the order aims at coordinates, not at a unit.
	      if(unit.details.unitGroupId != -1) {
		      // When the target unit id no longer resolves, "?" is appended in place of a name.
		      Unit unitTarget = controller.gameModel.getMasterUnit(unit.details.unitGroupId);
		      if(unitTarget == null)
		        orderInfo = orderInfo + "?";
		      else
		        orderInfo = orderInfo + unitTarget.name;
	      }
	      else {
		      src = unit.getPosition();
		      destX = unit.details.xLocation;
		      destY = unit.details.yLocation;

		      dest =  new Point(destX, destY);

		      // The long form appends the absolute destination via Point.toString. The short form
		      // appends the offset from the unit's current position, for example "[E 3, N 2]", or
		      // nothing when the unit is already at the destination.
		      if(longForm)
		        orderInfo = orderInfo + dest.toString();
		      else 
		        orderInfo = orderInfo + describeDirection(controller, src, dest, "[","]");
	      }
	    }

	    // distance must lie in 0-8 to index DIRECTIONS.
	    if(unit.details.orderType == OrderType.ORD_MOVE_DIR)
		    orderInfo = orderInfo + DIRECTIONS[unit.details.distance];

	    // Patrol orders always show the raw destination coordinates, whatever longForm is.
	    if(unit.details.orderType == OrderType.ORD_PATROL_LOC) {
		    orderInfo = orderInfo + "[" + unit.details.xLocation + ", " + unit.details.yLocation + "]";
	    }

	    return orderInfo;
	  }
	  
	  /**
	   * Return a verbose string describing the location of the given point in 
	   * relation to the given origin point.  If the point is the same as the origin,
	   * a blank string will be returned.
	   */
	  private static String describeDirection(TurnController controller, Point origin, Point target, String startChar, String endChar) {
	    // A value of 0 means West here (and North for yDirection), and -1 means no component on
	    // that axis.
	    int xDirection = -1; //1 = East
	    int yDirection = -1; //1 = South
	    
	    int wideDistance = 0;
	    int hDistance = 0;

	    //if we are far enough apart on the 'x' axis to warrant describing as a direction
	    if(origin.x != target.x) {
	      if(controller.gameModel.map.wrapX) {
		      if(origin.x != target.x) {
		        hDistance = origin.x - target.x;

		        if(hDistance < 0) {
		        	hDistance = Math.abs(hDistance);
			        xDirection = 1;
		        }
		        else
		          xDirection = 0;

		        if(hDistance > (controller.gameModel.map.width / 2)) {
		          hDistance = controller.gameModel.map.width - hDistance;

		          if(xDirection == 0)
		        	  xDirection = 1;
		          else
		        	  xDirection = 0;
		        }
		      }
		      else {
		    	  xDirection = -1;
		    	  hDistance = 0;
		      }
	      }
	      else {
	    	  hDistance = Math.abs(origin.x - target.x);
	    	  
	    	  if(target.x > origin.x)
	    		  xDirection = 1;
	    	  else
	    		  xDirection = 0;
	      }
	    }
	    
	    // The vertical axis follows the same short-way rule against the map height, using integer
	    // division, so with height 7 a distance of 4 becomes 3 in the opposite direction. Without
	    // wrapping, an equal y is classed as north, but its zero distance keeps it out of the
	    // result.
	    if(controller.gameModel.map.wrapY) {
	      if(origin.y != target.y) {
	        wideDistance = origin.y - target.y;

	        if(wideDistance < 0) {
	          wideDistance = Math.abs(wideDistance);
	          yDirection = 1;	          
	        }
	        else
	          yDirection = 0;

	        if(wideDistance > controller.gameModel.map.height / 2) {
	          wideDistance = controller.gameModel.map.height - wideDistance;

	          if(yDirection == 0)
	            yDirection = 1;
	          else
	            yDirection = 0;
	        }
	      }

	    }
	    else {
	
	      wideDistance = Math.abs(origin.y - target.y);
	      
	      if(target.y <= origin.y)
	        yDirection = 0; //going north
	      else
	        yDirection = 1; //going south
	    }
	 
	    //now build the string to return
	    String value = "";
	    // Axes with zero distance are omitted. If both are zero, the result is an empty string
	    // without startChar or endChar, which is why callers can append it unconditionally.
	    if(hDistance != 0 && wideDistance != 0) {//direction vector
	    	value = value + startChar + (xDirection==0?"W ":"E ") + hDistance + ", " + (yDirection==0?"N ":"S ") + wideDistance + endChar;
	    }
	    else if(hDistance != 0) { //horizontal
	    	value = value + startChar + (xDirection==0?"W ":"E ") + hDistance + endChar;
	    }
	    else if(wideDistance != 0) { //vertical
	    	value = value + startChar + (yDirection==0?"N ":"S ") + wideDistance + endChar;
	    }

	    return value;
	  }
	  
	  /**
	   * Describe the unit
	   */
	  public static String describeUnit(Unit unit) {
	    String statusValue;

	    // A null unit yields a placeholder, and otherwise the type abbreviation in brackets
	    // precedes the unit name.
	    if(unit == null)
	      statusValue =  "-no active unit-";
	    else
	      statusValue = "[" + unit.tile.stats.abbreviation + "] " + unit.name;

	    return statusValue;
	  }


	  public static String describeCombat(Corridor battle) {

	    String status;
	      // A battleType of NONE reports a unit running out of fuel rather than a fight. BOMB and
	      // CAPTURE pick their own verbs, and any other type reads as "attacking".
	      if(battle.battleType == AttackAction.NONE) {
	        status = battle.enemyName + " ran out of fuel.";
	      }
	      else {

	        String action = "attacking";

	        if(battle.battleType == AttackAction.BOMB)
	          action = "bombing";

	        if(battle.battleType == AttackAction.CAPTURE)
	          action = "assaulting";

		      status = battle.allyName + " is " + action + " " + battle.enemyName;
	      }

	     return status;
	  }
	  
	  /**
	   * Provide a simple phrase describing why a unit's move is
	   * being terminated. Return null if there is no problem.
	   */
	  public static String describeMoveResult(MoveStatus status) {
	    String message = null;

	       // The ordinary ends of a move, running out of points or reaching the destination, give
	       // null, and so does any status not listed below. Both enemy-discovery variants of those
	       // ends map to the same "Enemy seen" text.
	       if(status == MoveStatus.RAN_OUT_OF_POINTS || status == MoveStatus.REACHED_DESIRED_LOC)
	          ;

	       else if(status == MoveStatus.NO_PATH)
	          message = "No path to location";

	       else if(status == MoveStatus.PRE_TERMINATED)
	          message = "Unit saw something";

	       else if(status == MoveStatus.COMBAT_OCCURED)
	          message = "Unit has engaged another in combat";

	       else if(status == MoveStatus.ENEMY_DISCOVERY)
	          message = "Enemy discovered!";

	       else if(status == MoveStatus.UNIT_DIED)
	          message = "Unit died";

	       else if(status == MoveStatus.NOT_ENUFF_POINTS)
	       	  message = "Not enough movement";

	       else if(status == MoveStatus.TARGET_LOC_IS_FULL)
	    	   message = "Location is full";

	       else if(status == MoveStatus.MOVING_OUT_OF_RANGE)
	    	   message = "Moving out of range";

	       else if(status == MoveStatus.ENEMY_NEXT)
	    	   message = "Enemy next to unit";

	       else if(status == MoveStatus.NEUTRAL_NEXT)
	    	   message = "Neutral next to unit";

	       else if(status == MoveStatus.NEUTRAL_CITY_NEXT)
	    	   message = "Neutral city next to unit";

	       else if(status == MoveStatus.RAN_OUT_OF_POINTS_ENEMY_DISCOVERY)
	    	    message = "Enemy seen";
	       else if(status == MoveStatus.REACHED_DESIRED_LOC_ENEMY_DISCOVERY)
	    		message = "Enemy seen";
	       
	    return message;
	  }
	  
	  /**
	   * Every line is right-padded with spaces to the length of the longest line and ended with a
	   * newline, so the dialog body forms an even block. For example, "ab" and "abcd" become "ab
	   * \nabcd\n", and an empty vector yields an empty string.
	   */
	  private static String padLines(Vector<String> lines) {
		  int i=0;
		  int max = 0;
		  for(i=0; i<lines.size(); i++) {
			  if(lines.get(i).length()> max)
				  max = lines.get(i).length();
		  }
		  
		  String value = "";
		  for(i=0; i<lines.size(); i++) {
			 String s = lines.get(i); 

				while(s.length() < max) {
					s += " ";
				}
				value += s + "\n";
		  }
				
		  return value;
	  }

	  public static void showCityInfo(TurnController mapContainer, Castle city) {
		  String title = "City: " + city.name;
		  Vector<String> info = new Vector<String>();
		  
		  info.add("Location: " + city.getPosition().toString());
		  
		  // An owner line is added only for cities the player does not own. An order of -1 shows
		  // Neutral, and any other value indexes squares to get the player name.
		  if(city.order != mapContainer.gameModel.playerId) {
			  if(city.order == -1)
				  info.add("Owner: Neutral");
			  else
				  info.add("Owner: " +  mapContainer.gameModel.squares.get(city.order).playerName);
		  }
		  
		  // Efficiency and specialty lines appear only when the game state's difficulty is
		  // ADVANCED.
		  if(mapContainer.getGameState().difficulty == GameMode.ADVANCED) {
			  info.add("Efficiency: " + Integer.toString(city.enterFee));
			  
			  if(city.secondaryTile == UnitType.NONE)
				  info.add("Specialty: None");
			  else
				  info.add("Specialty: [" + city.secondaryTile.stats.abbreviation + "]");
		  }
		  
		  if(city.primaryTile == UnitType.NONE)
			  info.add("Producing: Nothing");
		  else {
			  String value = "Producing: [" + city.primaryTile.stats.abbreviation + "] (";
			  
			  // A trainTurns of -1 is shown as "?", giving "Producing: [abbr] (? turns)".
			  if(city.trainTurns == -1)
				  value += "?";
			  else
				  value += Integer.toString(city.trainTurns);
			  
			  value += " turns)";
			  info.add(value);
		  }
		  
		  // showOwner enables the owner-only buttons in showPopup. showManyUnits stays true only
		  // for an owned city with at least one child, so the units button appears only when there
		  // is something to list.
		  boolean showOwner = false;
		  boolean showManyUnits = true;
		  if(city.order == mapContainer.gameModel.playerId) {
			  showOwner = true;	
			  if(city.childIds != null && city.childIds.length > 0)	  
				  info.add("Units: " + describeUnitGroups(mapContainer, city));
			  else {
				  info.add("Units: None");
				  showManyUnits = false;
			  }
		  }
		  else
			  showManyUnits = false;
		  
		  showPopup(mapContainer, city, showManyUnits, showOwner, title, info);
	  }
	  
	  public static void showUnitInfo(TurnController mapContainer, Unit unit, Terrain terrain) {
		  String title = "Unit: " + describeUnit(unit);
		  Vector<String> info = new Vector<String>();
		  
		  info.add("Location: " + unit.getPosition().toString());
		  
		  boolean showMany = false;
		  boolean showOwner = false;
		  // Units of other players get an owner line, using the same Neutral and squares lookup as
		  // cities. For the player's own unit, showOwner is set instead.
		  if(unit.order != mapContainer.gameModel.playerId) {
			  if(unit.order== -1)
				  info.add("Owner: Neutral");
			  else
				  info.add("Owner: " +  mapContainer.gameModel.squares.get(unit.order).playerName);
		  }
		  else
			  showOwner = true;
		  
		  if(unit.order == mapContainer.gameModel.playerId) {
			  // Maximum range is visibility * removeRowCount + removeColCount; for example 2 * 3 +
			  // 4 = 10, shown as "4/10". Types with hitPoints 0 show only the current count.
			  int maxFuel = unit.tile.stats.visibility * unit.removeRowCount + unit.removeColCount;
			  String fuelText = Integer.toString(unit.removeColCount);
			  if(unit.tile.stats.hitPoints != 0) {
				  fuelText = (int) unit.removeColCount + "/" + maxFuel;
				  if(unit.flagged)
					  fuelText += " **SF**";
			  }
			  // Hits are listed only when maxStrength is above 1. The damage field is shown as the
			  // current value against maxStrength.
			  String hitText = (int) unit.damage + "/" + unit.tile.stats.maxStrength;
			  
			  info.add("Range: " + fuelText);
			  if(unit.tile.stats.maxStrength > 1)
			  	info.add("Hits: " + hitText);
			  info.add("Orders: " + describeOrders(mapContainer, unit));
			  // describeMoveTarget returns null unless the unit is moving to coordinates, so this
			  // extra line appears only in that case.
			  String moveText = describeMoveTarget(mapContainer, unit);
			  if(moveText!=null)
			    info.add(moveText);
			  // Carried units are listed only for amphibious types, and showMany is set only when
			  // there is at least one child, enabling the button for them.
			  if(unit.tile.stats.amphibious) {
				  if(unit.childIds != null && unit.childIds.length > 0) {
					  info.add("Units: " + describeUnitGroups(mapContainer, unit));
					  showMany = true;
				  }
				  else
					  info.add("Units: None");
			  }
		  }
		  
		  info.add("Terrain Type: " + terrain.info.name);
		  showPopup(mapContainer, unit, showMany, showOwner, title, info);
	  }
	  
	  private static void showPopup(TurnController mapContainer, Unit unit, boolean showMany, boolean showOwner, String title, Vector<String> info) {
		  // showCenter applies only to owned cities, and it also rules out the clear, filter,
		  // unload and children options below.
		  boolean showCenter = false;
		  if(showOwner && unit.tile == UnitType.CITY)
			  showCenter = true;
		  
		  boolean showClear = false;
		  boolean showFilter = false;
		  boolean showUnload = false;
		  boolean showChildren = false;
		  if(!showCenter && showOwner) {
			  showClear = unit.details.orderType != OrderType.ORD_NO_ORDER;
			  showFilter = unit.details.orderType != OrderType.ORD_SENTRY && unit.details.orderType != OrderType.ORD_SLEEP;
			  Unit activeUnit = mapContainer.getSelectedUnit();
			 
			  // Unload is offered only when a unit from a different group is currently selected,
			  // so it stays off when nothing is selected.
			  showUnload = activeUnit != null && activeUnit.groupId != unit.groupId;
			  showChildren = unit.hasChildren();
		  }
		  
		  // The slot count is one for the closing entry at mixedFields[7] plus one per enabled
		  // option, and clear, filter and unload also require gameModel.dirty. For example, an own
		  // unit with children, showMany false and dirty false gets children, owner and close,
		  // which is 3 slots.
		  SlotInfo slots[] = new SlotInfo[ 1 + (showCenter?1:0) + (showOwner?1:0) + (showMany?1:0) + (showChildren?1:0) + (showClear && mapContainer.gameModel.dirty?1:0) + (showFilter && mapContainer.gameModel.dirty?1:0) + (showUnload && mapContainer.gameModel.dirty?1:0) ];
		  
		  // Slots fill in a fixed order: center, many, children, owner, clear, filter, unload.
		  // Each enabled option advances align, so after the last option align points at the final
		  // index, where the closing entry goes.
		  int align = 0;
		  if(showCenter) {
			  slots[align] = SettingGroups.mixedFields[3];
			  ++align;
		 }
		  
		 if(showMany) {
			  slots[align] = SettingGroups.mixedFields[0];
			  ++align;
		}
		  
		 if(showChildren) {
			  slots[align] = SettingGroups.mixedFields[1];
			  ++align;
		 }
		 
		  if(showOwner) {
			  slots[align] = SettingGroups.mixedFields[2];
			  ++align;
		  }

		  if(showClear && mapContainer.gameModel.dirty) {
			  slots[align] = SettingGroups.mixedFields[4];
			  ++align;
		  }

		  if(showFilter && mapContainer.gameModel.dirty) {
			  slots[align] = SettingGroups.mixedFields[5];
			  ++align;
		  }

		  if(showUnload && mapContainer.gameModel.dirty) {
			  slots[align] = SettingGroups.mixedFields[6];
			  ++align;
		  }

		  slots[align] = SettingGroups.mixedFields[7];

		  String text = padLines(info);
		  MessageDialog dialog = new MessageDialog(title, text, slots, 7);
		  dialog.dispose();
		  
		  // The dialog's value selects the action: 0 showUnits, 1 unloadAll, 2 renameUnitDialog, 3
		  // showProduction, 4 surveyWake, 5 surveySentry, 6 focusUnit. Any other value leaves
		  // everything unchanged.
		  switch(dialog.value) {
		  	case 0:
		  		mapContainer.showUnits(true, unit.groupId);
		  		break;
		  		
		  	case 1:
		  		mapContainer.unloadAll(unit);
		  		break;

		  	case 2:
		  		mapContainer.renameUnitDialog(unit);
		  		break;

		  	case 3:
		  		mapContainer.showProduction(true, unit.groupId);
		  		break;

		  	case 4:
		  		mapContainer.surveyWake(unit);
		  		break;
		  	
		  	case 5:
		  		mapContainer.surveySentry(unit);
		  		break;
		  		
		  	case 6:
		  		mapContainer.focusUnit(unit);
		  		break;
		  }
	  }

	  public static void showLocation(Point location, Terrain terrain) {
		  String title = "Terrain Type: " + terrain.info.name;
		  // The trailing newline and blank line follow the location text in the dialog body.
		  String info = "Location: " + location.toString() + "\n  \n";
		  
		  MessageDialog dialog = new MessageDialog(title, info, ChoiceSets.sinStartFields, 0);
		  dialog.dispose();
	  }
	  
	  /**
	   * Show the target destination of the selected unit for further moves.
	   */
	  private static String describeMoveTarget(TurnController controller, Unit unit) {
		  String value = null;
	
		  // Only a move-to order aimed at coordinates yields text, made of the full move label and
		  // the short-way offset in brackets inside parentheses. Any other order returns null.
		  if(unit.details.orderType == OrderType.ORD_MOVE_TO && unit.details.unitGroupId == -1) {
			      Point src = unit.getPosition();
			      int destX = unit.details.xLocation;
			      int destY = unit.details.yLocation;
			      Point dest =  new Point(destX, destY);
	
			      value = "(" + OrderType.ORD_MOVE_TO.label + describeDirection(controller, src, dest, "[", "]")+")";
		  }
	
		  return value;
	  }
	  
	  /**
	   * Describe the strength of the unit
	   */
	  private static String describeStrength(Unit unit) {
	    String strength;

	    if(unit == null) {
	      strength =  " -- ";
	    }
	    else {
	      // This repeats showUnitInfo's range and hits rules in compact form. A unit with
	      // maxStrength 1 shows only " (range)", and others show " {hits/max}, (range)", for
	      // example " {3/4}, (4/10)".
	      int maxFuel = unit.tile.stats.visibility * unit.removeRowCount + unit.removeColCount;
	      String fuelValue = Integer.toString(unit.removeColCount);

	      if(unit.tile.stats.hitPoints != 0) {
	        fuelValue = (int) unit.removeColCount + "/" + maxFuel;

	        if(unit.flagged)
	          fuelValue += " **SF**";
	      }

	      String hitValue = (int) unit.damage + "/" + unit.tile.stats.maxStrength;
	      if(unit.tile.stats.maxStrength == 1)
	        strength = " (" + fuelValue + ")";
	      else
	        strength = " {" + hitValue + "}, (" + fuelValue + ")";
	      }

	    return strength;
	  }
	  
	  public static String describeCombatResult(Corridor battle) {

		  String status;
		  // The wording depends on battle.terrain. ATT reports from the ally's side and sums
		  // damage from DEF checks, while any other value reports the enemy's action and sums ATT
		  // checks. For example, with ATT, enemyUnitLimit 2, DEF damage 3 and allyUnitLimit 0, the
		  // text is "A defeated B and 2 units. A received 3 damage."
		  if (battle.battleType == AttackAction.NONE) {
			status = battle.enemyName + " has run out of fuel and crashed.";
		  } 
		  
		  else {
		    		    
			 String action = " defeated ";
		    if(battle.terrain == Side.ATT) { //attack
		        if(battle.battleType == AttackAction.BOMB)
		        	action = " destroyed ";
	
		        if(battle.battleType == AttackAction.CAPTURE)
		        	action = " defeated ";
		
			    status = battle.allyName + action + battle.enemyName;
			    
			    // Extra unit losses are mentioned only when the limit is positive, and otherwise
			    // the sentence just ends with a period.
			    if(battle.enemyUnitLimit > 0)
			    	status += " and " + battle.enemyUnitLimit  + " units.";
			    else
			    	status += ".";
			    
			    int damage = sumForSide(battle, Side.DEF);
			    
			    // The damage sentence is left out entirely when the summed damage is 0.
			    if(damage > 0) {
				    status += " " + battle.allyName + " received " + damage + " damage";
				    
				    if(battle.allyUnitLimit > 0)
				    	status += " losing " + battle.allyUnitLimit + " units.";
				    else
				    	status += ".";
			    }
			}
	  
		    else { //defend
		        // When defending, the enemy is the subject: BOMB reads "shot down", CAPTURE reads
		        // "repulsed", and others read "defeated".
		        if(battle.battleType == AttackAction.BOMB)
		        	action = " shot down ";
		
		        if(battle.battleType == AttackAction.CAPTURE)
		        	action = " repulsed ";
		
			    status = battle.enemyName + action + battle.allyName;
			    if(battle.allyUnitLimit > 0)
			    	status += " and " + battle.allyUnitLimit + " units.";
			    else
			    	status += ".";
			    	    
			    int damage = sumForSide(battle, Side.ATT);
			    
			    // As on the attacking side, the damage sentence appears only for a positive sum,
			    // with losses added only for a positive enemyUnitLimit.
			    if(damage > 0) {
				    status += " " + battle.enemyName + " received " + damage + " damage";
				    
				    if(battle.enemyUnitLimit > 0)
				    	status += " losing " + battle.enemyUnitLimit + " units.";
				    else
				    	status += ".";
				}    
		  }
	  }

	    return status;
	  }
	  
	  /**
	   * Return the full description of a unit's orders
	   */
	  private static String describeOrders(TurnController gc, Unit unit) {
	    return describeOrder(gc, unit, true);
	  }

	  /**
	   * Return the description for a unit order, shown as a destination (in < >)
	   */
	  private static String describeDestination(TurnController gc, Unit unit) {
	    // The leading space lets this be appended straight after the strength text in
	    // describeSquare.
	    return " <" + describeOrder(gc, unit, false) + ">";
	  }
}
