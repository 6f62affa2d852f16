/*
 * Holds the client's view of the game: the board, the player's units, cities and spots, and the
 * settings that drive cost and placement queries. Each add path registers a unit in its own list
 * and id map, then passes it to addToMaster, which puts it in the master map unitsById and on the
 * board cell at its position, so map must be set before any unit is added. Each removal path ends
 * in removeFromMaster, which also notifies the StateListener with the removed id. applyUpdate
 * edits units found through the master map and moves them between cells when coordinates arrive,
 * and the query methods read the lists, the board and playerId.
 */
package com.branetor.b.a.describe;

import com.branetor.engine.platform.util.errors.ErrorReporter;
import com.branetor.b.b.b.event.NewUnitEvent;
import com.branetor.b.b.b.event.PlayerPositionInfo;
import com.branetor.b.b.b.save.Castle;
import com.branetor.b.b.b.save.Country;
import com.branetor.b.b.b.save.CountryWithStats;
import com.branetor.b.b.b.save.Mark;
import com.branetor.b.b.b.save.Player;
import com.branetor.b.b.b.save.Profile;
import com.branetor.b.b.b.save.TitleInfo;
import com.branetor.b.b.b.save.Unit;
import com.branetor.game.model.Corridor;
import com.branetor.game.model.Domain;
import com.branetor.game.model.ObjectKind;
import com.branetor.game.model.ReinforcementOrder;
import com.branetor.game.model.Terrain;
import com.branetor.game.model.TransportPermit;
import com.branetor.game.model.UnitType;
import com.branetor.game.movement.Point;
import com.branetor.game.setup.GameMode;
import com.branetor.log.lock.ThreadLock;
import com.branetor.util.basic.FlagText;
import com.branetor.util.basic.IntParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class GameState
{
	ThreadLock lock=new ThreadLock("client gamedata myLock");

	public int cityCount=0;
	public int spotCount=0;

	//dirty flag
	public boolean dirty=false;

	/**
	 * Stays -1 until assigned; getCityCost uses it as an index into squares, and the neighbour
	 * checks compare unit order against it.
	 */
	public int playerId=-1;
	public GameMode difficulty=GameMode.NONE;

	//the city and spot lists
	public Vector<Profile> cityList=null;
	public Vector<TitleInfo> spotList=null;

	public int turn=0;

	//square descriptions
	public Vector<Player> squares=new Vector<Player>();

	//map info
	public Board map=null;

	//selected unit
	public Unit selectedUnit=null;

	/**
	 * Read only by getCityCost in ADVANCED mode, and only when above 100, so it can raise a cost
	 * but never lower it.
	 */
	public int bonusPercent=0;
	public int gold=0;
	public boolean enabled=true;

	/**
	 * Master map keyed by groupId that covers regular units, cities and spots alike; applyUpdate
	 * and removeById resolve ids here, while unitsById2 holds regular units only.
	 */
	public Map<Integer,Unit> unitsById=new HashMap<Integer,Unit>();

	public Vector<Castle> cities=new Vector<Castle>();
	public Map<Integer,Castle> citiesById=new HashMap<Integer,Castle>();
	public Vector<Unit> units=new Vector<Unit>();
	public Map<Integer,Unit> unitsById2=new HashMap<Integer,Unit>();
	public Vector<Unit> secondaryUnits=new Vector<Unit>();
	public Map<Integer,Unit> secondaryById=new HashMap<Integer,Unit>();
	/**
	 * Receives every city from addCity plus each spot whose tile is CITY; such spots never enter
	 * cities, ownedCities or citiesById, so getCity, countCities and getMinCityCost skip them.
	 */
	public Vector<Castle> allCities=new Vector<Castle>();
	public Vector<Castle> ownedCities=new Vector<Castle>();
	
	public Vector<PlayerPositionInfo> transports=new Vector<PlayerPositionInfo>();
	public boolean landEnabled=false;
	public boolean seaEnabled=false;
	public boolean airEnabled=false;
	
	public Vector<ReinforcementOrder> deployments=new Vector<ReinforcementOrder>();
	public Vector<Corridor> techs=new Vector<Corridor>();
	public Vector<TransportPermit> plans=new Vector<TransportPermit>();
	
	//listening
	private final StateListener listener;
	
	public boolean flagged=false;
	public int counter=0;

	public GameState(StateListener sl)
	{
		listener=sl;
	}
	
	/**
	 * Puts the same city in cities, ownedCities, allCities and citiesById; removeCity undoes each
	 * of these.
	 */
	private void addCity(Castle cy)
	{
		cities.add(cy);
		ownedCities.add(cy);
		citiesById.put(cy.groupId, cy);
		allCities.add(cy);
		addToMaster(cy);
	}
	
	private void addUnit(Unit uy)
	{
		units.add(uy);
		unitsById2.put(uy.groupId, uy);
		addToMaster(uy);
	}
	
	private void addSecondaryUnit(Unit uy)
	{
		secondaryUnits.add(uy);
		secondaryById.put(uy.groupId, uy);
		addToMaster(uy);
		
		if (uy.tile == UnitType.CITY) allCities.add((Castle)uy);
	}
	
	/**
	 * Returns build turns for u in city c. When u is the city's primary type, this is the city's
	 * own trainTurns. Otherwise repairRate is scaled to hundredths of a turn, adjusted by the
	 * player's colour percent unless the mode is BASIC, and in ADVANCED mode also by enterFee,
	 * specialty and bonus. Example in ADVANCED: repairRate 4 gives 400, percent 100 keeps 400,
	 * enterFee 50 gives 800, a matching secondaryTile gives 640, then (640+50)/100 = 6 turns.
	 */
	public int getCityCost(Castle c,UnitType u)
	{
		int out=0;

		if (c.primaryTile==u)
		{
			out=c.trainTurns;
		}
		else
		{
			int pct=u.stats.repairRate*100;

			// Requires playerId to index squares whenever difficulty is not BASIC, which includes
			// the default NONE.
			if (difficulty!=GameMode.BASIC) pct=pct*squares.get(playerId).primaryColor.percent/100;
			
			if (difficulty==GameMode.ADVANCED)
			{
				// A zero fee would divide by zero on the next line, so such a city is treated as
				// unable to build.
				if (c.enterFee==0) return 999;

				pct=pct*100/c.enterFee;

				//if not primary, checks specialty
				if (c.secondaryTile!=UnitType.NONE)
				{
					if (c.secondaryTile==u)
					{
						pct=pct*80/100;
					}
					else pct=pct*110/100;
				}

				if (bonusPercent>100) pct=pct*bonusPercent/100;
			}

			// Floors at 50 hundredths, so after rounding the result is at least 1 turn.
			pct=Math.max(pct, 50);

			// From 99850 upward the rounding below would yield 999 or more, so the result is
			// pinned at 999.
			if (pct>=99850) //caps at 999 turns
			{
				out=999;
			}
			else
			{
				// Adds half a turn so the integer division rounds to nearest; for example 349
				// becomes 3 and 350 becomes 4.
				pct+=50;
				out=pct/100;
			}
		}
		return out;
	}
	
	/**
	 * Counts only the regular units list, not cities or spots.
	 */
	public int countUnits(UnitType u)
	{
		int out=0;

		for(int i=0;i<units.size();i++)
		{
			if (units.get(i).tile==u) out++;
		}
		return out;
	}
	
	/**
	 * Searches regular units only, so cities and spots give null here even though getMasterUnit
	 * finds them.
	 */
	public Unit getUnitById(int id)
	{
		Unit out=null;

		if (unitsById2.containsKey(id)) out=unitsById2.get(id);

		return out;
	}
	
	public Unit getUnitAt(int x,int y)
	{
		Unit out=null;

		int ix=-1;
		// Passes the selected unit's groupId, or -1 when nothing is selected, to findItemOtherThan
		// so that the selected unit is passed over.
		if (selectedUnit!=null) ix=selectedUnit.groupId;

		Cell c=map.cellAt(x, y);
		if (c!=null) out=c.findItemOtherThan(ix);

		return out;
	}

	public Unit getUnitAt(Point p)
	{
		return getUnitAt(p.x,p.y);
	}
	
	/**
	 * Returns the name of the first human player in squares, or an empty string when no player is
	 * human; the selection plays no part.
	 */
	public String getSelectedName()
	{
		String out="";

		for(int i=0;i<squares.size();i++)
		{
			if (squares.get(i).isHuman())
			{
				out=squares.get(i).playerName;
				break;
			}
		}

		return out;
	}

	/**
	 * Removes the first entry with a matching groupId from each city list, so the argument need
	 * not be the stored instance; removeFromMaster then clears the board cell and notifies the
	 * listener.
	 */
	public void removeCity(Castle c)
	{
		for(int i=0;i<cities.size();i++)
		{
			if (cities.get(i).groupId==c.groupId)
			{
				cities.remove(i);
				break;
			}
		}

		citiesById.remove(c.groupId);

		for(int i=0;i<ownedCities.size();i++)
		{
			if (ownedCities.get(i).groupId==c.groupId)
			{
				ownedCities.remove(i);
				break;
			}
		}

		for(int i=0;i<allCities.size();i++)
		{
			if (allCities.get(i).groupId==c.groupId)
			{
				allCities.remove(i);
				break;
			}
		}
		
		removeFromMaster(c);
	}
	
	/**
	 * Coordinates outside the board are reported rather than thrown, and the board is left
	 * unchanged.
	 */
	public void addMapLocation(Mark location)
	{
		Cell sml=map.cellAt(location.x,location.y);

		if (sml!=null)
		{
			sml.setState(location.tile,location.getIndex());
		}
		else ErrorReporter.report("addMapLocation error sml null: "+(int)location.x + " "+(int)location.y);
	}
	
	/**
	 * Applies a server update to the unit with the same groupId in the master map; unknown ids are
	 * ignored.
	 */
	public void applyUpdate(Country d)
	{
		Unit u=getMasterUnit(d.groupId);
		Castle c=null;
		if (u!=null && u.tile==UnitType.CITY) c=(Castle)u;

		if (u!=null)
		{
			// When ouFlag is set, the update is a CountryWithStats and a copy of its stats
			// replaces details wholesale; otherwise each section carries one code and value pair.
			if (d.ouFlag)
			{
				CountryWithStats more=(CountryWithStats)d;

				u.details=more.stats.copy();
			}
			else
			{
				int nx=-1;
				int ny=-1;

				for(int i=0;i<d.sections.size();i++)
				{
					Country.Section ref=d.sections.get(i);

					String code=ref.pair.first;

					// These five codes write city fields through c, which is only set when the
					// unit's tile is CITY.
					if (code.compareTo("PR")==0) c.primaryTile=UnitType.fromCode(ref.pair.second);
					if (code.compareTo("SP")==0) c.secondaryTile=UnitType.fromCode(ref.pair.second);
					if (code.compareTo("EF")==0) c.enterFee=IntParser.parseIntOrZero(ref.pair.second);
					if (code.compareTo("TTC")==0) c.trainTurns=IntParser.parseIntOrZero(ref.pair.second);
					if (code.compareTo("PA")==0) c.productionAmount=IntParser.parseIntOrZero(ref.pair.second);
					
					if (code.compareTo("NM")==0) u.name=ref.pair.second;
					if (code.compareTo("O")==0) u.order=(short)IntParser.parseIntOrZero(ref.pair.second);
					if (code.compareTo("TRN")==0) u.turns=IntParser.parseIntOrZero(ref.pair.second);
					if (code.compareTo("HO")==0) u.homeId=IntParser.parseIntOrZero(ref.pair.second);
					if (code.compareTo("RMVR")==0) u.removeRowCount=(short)IntParser.parseIntOrZero(ref.pair.second);
					if (code.compareTo("RMVS")==0) u.removeColCount=(short)IntParser.parseIntOrZero(ref.pair.second);
					if (code.compareTo("DMG")==0) u.damage=(short)IntParser.parseIntOrZero(ref.pair.second);

					// Coordinates are only collected here, so a move is applied once after all
					// sections are read, and only when both X and Y arrived as non-negative
					// values.
					if (code.compareTo("X")==0) nx=IntParser.parseIntOrZero(ref.pair.second);
					if (code.compareTo("Y")==0) ny=IntParser.parseIntOrZero(ref.pair.second);

					if (code.compareTo("CH")==0)
					{
						int childId=IntParser.parseIntOrZero(ref.pair.second);

						// Attribute A true appends childId and grows the array by one, so [4,7]
						// becomes [4,7,9]; otherwise the id is dropped, so removing 7 from [4,7,9]
						// gives [4,9].
						if (FlagText.isTrue(ref.getAttribute("A")))
						{
							if (u.childIds==null)
							{
								u.childIds=new int[1];
								u.childIds[0]=childId;								
							}
							else
							{
								int[] old=u.childIds;
								u.childIds=new int[old.length+1];

								for(int j=0;j<old.length;j++)
								{
									u.childIds[j]=old[j];
								}

								u.childIds[old.length]=childId;
							}
						}
						else
						{
							// The removal branch expects childIds to exist and to hold childId
							// once; a single-entry array is set to null outright.
							if (u.childIds.length==1)
							{
								u.childIds=null;
							}
							else
							{
								int[] old=u.childIds;
								u.childIds=new int[old.length-1];

								int c2=0;
								for(int j=0;j<old.length;j++)
								{
									if (old[j]!=childId)
									{
										u.childIds[c2]=old[j];
										c2++;
									}
								}
							}
						}
					}
				}

				if (nx>=0 && ny>=0)
				{
					// The old cell is found from the position before setPosition changes it;
					// otherwise the unit would stay listed in its former cell.
					Cell oc=map.cellAt(u.getPosition());
					if (oc!=null) oc.removeItem(u.groupId);
					u.setPosition(nx,ny);
					Cell nc=map.cellAt(u.getPosition());
					if (nc!=null) nc.addItem(u);
				}
			}
		}
	}

	public void removeUnit(Unit uy)
	{
		for(int i=0;i<units.size();i++)
		{
			if (units.get(i).groupId==uy.groupId)
			{
				units.remove(i);
				break;
			}
		}

		unitsById2.remove(uy.groupId);

		removeFromMaster(uy);
	}
	
	/**
	 * Dispatches on kind: a SPOT model goes to the secondary lists, a CITY tile to the city lists
	 * as a Castle, and anything else to regular units; removeById mirrors this order.
	 */
	public void addUnitFromEvent(NewUnitEvent event)
	{		
		Unit uy=(Unit)event.unit;

		if (uy.model==ObjectKind.SPOT)
			addSecondaryUnit(uy);
		else
			if (uy.tile == UnitType.CITY)
				addCity((Castle)uy);
			else
				addUnit(uy);
	}
	
	public void addUnits(Vector<Unit> source)
	{
		if (source!=null)
		{
			for(int i=0;i<source.size();i++)
			{
				addUnit(source.get(i));
			}
		}
	}
	
	/**
	 * Returns a bitmask of blank orthogonal neighbours: 1 above (y-1), 2 right, 4 below, 8 left. A
	 * cell that is itself BLANK, and any neighbour off the board, add nothing. For example, blank
	 * cells above and to the left give 1|8 = 9. The cell at x,y must exist on the board.
	 */
	public int getBlankEdges(int x, int y)
	{
		int out=0;

		if (map.cellAt(x,y).terrain!=Terrain.BLANK)
		{
			Cell c=map.cellAt(x,y-1); if (c!=null) if (c.terrain==Terrain.BLANK) out=out|1;
			c=map.cellAt(x+1,y); if (c!=null) if (c.terrain==Terrain.BLANK) out=out|2;

			c=map.cellAt(x,y+1); if (c!=null) if (c.terrain==Terrain.BLANK) out=out|4;
			c=map.cellAt(x-1,y); if (c!=null) if (c.terrain==Terrain.BLANK) out=out|8;
		}

		return out;
	}
	
	public int countCities(UnitType u)
	{
		int out=0;

		for(int i=0;i<cities.size();i++)
		{
			if (cities.get(i).primaryTile==u) out++;
		}

		return out;
	}
	
	/**
	 * Returns the same instance as getUnitById; no copy is made.
	 */
	public Unit getUnitByIdCopy(int id)
	{
		return getUnitById(id);
	}

	/**
	 * Also removes a CITY-tile spot from allCities, matching what addSecondaryUnit added.
	 */
	public void removeSecondaryUnit(Unit uy)
	{
		for(int i=0;i<secondaryUnits.size();i++)
		{
			if (secondaryUnits.get(i).groupId==uy.groupId)
			{
				secondaryUnits.remove(i);
				break;
			}
		}

		secondaryById.remove(uy.groupId);

		removeFromMaster(uy);

		if (uy.tile == UnitType.CITY)
		{
			for(int i=0;i<allCities.size();i++)
			{
				if (allCities.get(i).groupId==uy.groupId)
				{
					allCities.remove(i);
					break;
				}
			}
		}
	}
	
	public void addCities(Vector<Castle> source)
	{
		if (source!=null)
		{
			for(int i=0;i<source.size();i++)
			{
				addCity(source.get(i));
			}
		}
	}
	
	/**
	 * True when at least one transport's domain has its matching enabled flag set.
	 */
	public boolean hasEnabledTransport()
	{
		boolean out=false;

		for(int i=0;i<transports.size();i++)
		{
			PlayerPositionInfo ppi=transports.get(i);

			if ((ppi.type==Domain.LAND && landEnabled) ||
					(ppi.type==Domain.SEA && seaEnabled) ||
					(ppi.type==Domain.AIR && airEnabled))
			{
				out=true;
				break;
			}
		}

		return out;
	}
	
	/**
	 * Matches plans only by their start point; this stops at the first match, while
	 * getCoveringPlans collects every match.
	 */
	public boolean isCoveredByPlan(Point l)
	{
		boolean out=false;

		for(int i=0;i<plans.size();i++)
		{
			if (plans.get(i).start.sameAs(l))
			{
				out=true;
				break;
			}
		}

		return out;
	}
	
	/**
	 * Lowest trainTurns among cities whose primary type is u, or Integer.MAX_VALUE when no city
	 * qualifies.
	 */
	public int getMinCityCost(UnitType u)
	{
		int out=Integer.MAX_VALUE;

		for(int i=0;i<cities.size();i++)
		{
			if (cities.get(i).primaryTile==u && cities.get(i).trainTurns<out)
			{
				out=cities.get(i).trainTurns;
			}
		}

		return out;
	}
	
	public Castle getCity(int groupId)
	{
		Castle out=null;

		if (citiesById.containsKey(groupId)) out=citiesById.get(groupId);

		return out;
	}
	
	public Vector<TransportPermit> getCoveringPlans(Point l)
	{
		Vector<TransportPermit> out=new Vector<TransportPermit>();

		for(int i=0;i<plans.size();i++)
		{
			if (plans.get(i).start.sameAs(l)) out.add(plans.get(i));
		}

		return out;
	}
	
	public void addSecondaryUnits(Vector<Unit> source)
	{
		if (source!=null)
		{
			for(int i=0;i<source.size();i++)
			{
				addSecondaryUnit(source.get(i));
			}
		}
	}
	
	/**
	 * A position off the board is only reported, which leaves the unit in the master map but on no
	 * cell.
	 */
	public void addToMaster(Unit uy)
	{
		unitsById.put(uy.groupId,uy);

		Cell sml=map.cellAt(uy.getPosition());

		if (sml!=null)
		{
			sml.addItem(uy);
		}
		else ErrorReporter.report("addToMaster null sml: "+(int)uy.getPosition().x + " "+(int)uy.getPosition().y);
	}
	
	public Unit getMasterUnit(int id)
	{
		Unit out=null;

		if (unitsById.containsKey(id)) out=unitsById.get(id);

		return out;
	}
	
	public void addMapLocations(Vector<Mark> locations)
	{
		if (locations!=null)
		{
			for(int i=0;i<locations.size();i++)
			{
				addMapLocation(locations.get(i));
			}
		}
	}
	
	/**
	 * True when a neighbour holds a unit whose order differs from playerId, which includes units
	 * with order -1.
	 */
	public boolean hasOwnedNearby(Point l)
	{
		boolean out=false;

		Vector<Point> locs=map.neighbors(l);

		for(int i=0;i<locs.size();i++)
		{
			Unit u=getUnitAt(locs.get(i));

			if (u!=null && u.order!=playerId)
			{
				out=true;
				break;
			}
		}

		return out;
	}
	
	public void removeFromMaster(Unit uy)
	{
		unitsById.remove(uy.groupId);

		Cell sml=map.cellAt(uy.getPosition());

		if (sml!=null)
			sml.removeItem(uy.groupId);
		else
			ErrorReporter.report("remFromMaster null sml: "+(int)uy.getPosition().x + " "+(int)uy.getPosition().y);
		
		// Fires for every removal path after the master map and cell are updated, even when no
		// cell was found.
		listener.onValueChanged(uy.groupId);
	}
	
	/**
	 * The id must be in the master map, because the result of getMasterUnit is used without a null
	 * check; the selection is cleared if it was the removed unit.
	 */
	public void removeById(int id)
	{
		Unit target=getMasterUnit(id);

		if (target.model == ObjectKind.SPOT)
			removeSecondaryUnit(target);
		else
			if (target.tile == UnitType.CITY)
				removeCity((Castle)target);
			else
				removeUnit(target);

		if (selectedUnit!=null && selectedUnit.groupId==id) selectedUnit=null;
	}
	
	/**
	 * Cities can never be placed. Otherwise the result is true as soon as a neighbour holds a unit
	 * with another order, unless the unit is a land unit whose home is a sea unit and that
	 * neighbour's terrain is outside its range; such a neighbour sets mShip instead. Without that
	 * early return, true also needs mShip and at least one neighbour terrain within the unit's
	 * range.
	 */
	public boolean canPlace(Unit d)
	{
		boolean out=true;

		if (d.tile == UnitType.CITY)
		{
			out=false;
		}
		else
		{
			// The home is looked up among regular units only, so a city home never sets seaHome.
			Unit mh=getUnitByIdCopy(d.homeId);
			boolean seaHome=false;

			boolean mShip=false;

			if (mh!=null && mh!=null)
			{
				if (mh.tile.stats.domain==Domain.SEA) seaHome=true;
			}

			Vector<Point> sx=map.neighbors(d.getPosition());

			boolean checkForShip=false;

			for(int i=0;i<sx.size();i++)
			{
				Cell sml2=map.cellAt(sx.get(i));
				if (d.tile.stats.rangeByCode.containsKey(sml2.terrain.code)) checkForShip=true;

				Unit mm=getUnitAt(sx.get(i));

				if (mm!=null)
				{
					if (mm!=null)
					{
						if (mm.order!=playerId)
						{
							//a land unit carried by a ship facing a neighbour it cannot step on
							if (seaHome && d.tile.stats.domain==Domain.LAND && !d.tile.stats.rangeByCode.containsKey(sml2.terrain.code))
							{
								mShip=true;
							}
							else
							{
								return out;
							}
						}
					}
				}
			}

			if (!mShip || !checkForShip) out=false;
		}

		return out;
	}
	
	/**
	 * Works like hasOwnedNearby, except that a neighbour whose order is -1 does not count.
	 */
	public boolean hasEnemyNear(Point l)
	{
		boolean out=false;

		Vector<Point> locs=map.neighbors(l);

		for(int i=0;i<locs.size();i++)
		{
			Unit u=getUnitAt(locs.get(i));

			if (u!=null && u.order!=playerId)
				if (u.order!=-1)
				{
					out=true;
					break;
				}
		}

		return out;
	}
}
