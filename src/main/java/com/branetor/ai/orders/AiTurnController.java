/*
 * Runs one computer player's turns and keeps its strategic state between them. Each constructor
 * creates or loads five helper managers. handleEvent seeds the hate, influence and unit-count
 * tables on the first game-state event, flags a strategy review and queues city ids at each
 * start-turn event, and removes a dead group from the managers on a death event. onTurn then plans
 * strategy if flagged, plans production for the queued cities, refreshes orders, plans all
 * production and drains the unit queue, returning early whenever flushEvents is true. visit writes
 * the attributes and the HATE, IVAL and URS blocks that the map constructor reads back, then hands
 * off to the managers' own save methods.
 */
package com.branetor.ai.orders;

import com.branetor.util.basic.FlagText;
import com.branetor.util.basic.IntParser;
import com.branetor.util.basic.Pair;
import com.branetor.engine.platform.util.errors.ErrorReporter;
import com.branetor.game.setup.GameMode;
import com.branetor.game.setup.PlayerType;
import com.branetor.ai.core.AbstractAi;
import com.branetor.ai.core.DebugLog;
import com.branetor.b.b.b.save.Castle;
import com.branetor.b.b.b.save.Player;
import com.branetor.b.b.b.save.Unit;
import com.branetor.b.b.b.event.DeathEvent;
import com.branetor.b.b.b.event.EventType;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.PlayerPositionInfo;
import com.branetor.b.b.b.event.StartTurnEvent;
import com.branetor.game.movement.Point;
import com.branetor.game.model.CaptureType;
import com.branetor.game.model.Domain;
import com.branetor.game.model.Terrain;
import com.branetor.game.model.UnitType;
import com.branetor.log.hang.HangReporter;
import com.branetor.log.hang.Stopwatch;
import com.branetor.xml.KeyValueStore;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class AiTurnController extends AbstractAi {
	  /**
	   * Cost and value tables read by unitStrength (isTransporter), computeThreatMap (unitValues)
	   * and the first game-state seeding of unitCounts (buildCosts).
	   */
	  public UnitCosts strategy = new UnitCosts();
	  /**
	   * Smallest humanShares entry from the last strategic planning, or 0 when no human player
	   * qualified; saved as DO.
	   */
	  public int minDistance = 0;
	  /**
	   * Cleared at the start of onTurn and set only after the unit queue pass completes; saved as
	   * RTE.
	   */
	  public boolean turnFinished = false;
	  /**
	   * Running total of unitCounts, built at seeding and kept in step when advanced mode
	   * re-splits ARMY; saved as SUR.
	   */
	  public int surplusUnits = 0;
	  public int aggression = 0;
	  /**
	   * Derived once as (aggression + 5) / 10 + 5, e.g. aggression 47 gives 52 / 10 + 5 = 10; it
	   * anchors every influence value.
	   */
	  public int baseValue = 0;
	  public Map<UnitType, Integer> unitCounts = new HashMap();
	  /**
	   * Indexed by player. -127 is a sentinel: dead players are set to it and strategic planning
	   * leaves such entries untouched.
	   */
	  public int[] hateLevels = null;
	  
	  /**
	   * Rebuilt on every strategic planning pass; only human players meeting all of its conditions
	   * get a nonzero share.
	   */
	  private int[] humanShares = null;
	  /**
	   * Kept between 2 and 30 by planning; the extra slot after the last player is set to 10 at
	   * seeding.
	   */
	  public int[] influenceValues = null;
	  /**
	   * Ids taken from start-turn pcSquads entries, resolved with getCity during onTurn's
	   * production step and cleared once that step finishes without an early return.
	   */
	  public Vector<Integer> pendingUnits = new Vector();
	  /**
	   * Set by each start-turn event and cleared by onTurn whether or not planning ran; saved as
	   * STRVW.
	   */
	  public boolean strategyReview = false;

	  /**
	   * Every manager is given this controller. The map constructor loads the first three from the
	   * records, while buildExecutor and unitQueue always start fresh.
	   */
	  public final CityStore productionManager;
	  public final UnitOrderAi orderManager;
	  public final ProjectManager movementManager;
	  public final ProductionPlanner buildExecutor;
	  public final UnitQueue unitQueue;

	  /**
	   * Sums the cargo size (stats.movement) of the units this one carries. A unit with no child
	   * ids gives 0.
	   */
	  public int getCargoInfo(Unit item) {
	    int cargoTotal = 0;
	    if ((item.childIds == null) || (item.childIds.length <= 0)) {
	      return cargoTotal;
	    }
	    for (int i = 0; i < item.childIds.length; i++) {
	      // Each child id is expected to resolve to a unit, since the result is dereferenced
	      // without a check.
	      Unit cargo = getArmy(item.childIds[i]);
	      cargoTotal += cargo.tile.stats.movement;
	    }
	    return cargoTotal;
	  }

	  /**
	   * Returns (child count, summed movement) for the castle at pos, e.g. children with movement
	   * 3 and 5 give (2, 8); no castle or no child ids gives (0, 0).
	   */
	  public Pair<Integer, Integer> getCargoInfo(Point pos) {
	    int cargoTotal = 0;
	    int cargoCount = 0;
	    Castle city = tileMap.findArmy(pos);
	    if ((city == null) || (city.childIds == null)) {
	      return new Pair(Integer.valueOf(cargoCount), Integer.valueOf(cargoTotal));
	    }
	    cargoCount = city.childIds.length;
	    for (int i = 0; i < cargoCount; i++) {
	      Unit cargo = findUnit(city.childIds[i], true);
	      cargoTotal += cargo.tile.stats.movement;
	    }
	    return new Pair(Integer.valueOf(cargoCount), Integer.valueOf(cargoTotal));
	  }

	  @Override
	  public void onGameStart()
	  {
	    // Each loaded manager drops the entries it no longer finds valid before play continues.
	    this.productionManager.removeLost();
	    this.orderManager.removeInvalidOrders();
	    this.movementManager.removeLostProjects();
	  }

	  public static AiTurnController load(Map<String,String> attrs, KeyValueStore records) {
	    return new AiTurnController(attrs, records);
	  }

	  /**
	   * Fresh controller: hateLevels stays null, so the first game-state event seeds the strategic
	   * tables.
	   */
	  public AiTurnController(int player, PlayerType race) {
	    super(player, race);

	    this.rundownOn = true;

	    this.productionManager = new CityStore(this);
	    this.orderManager = new UnitOrderAi(this);
	    this.movementManager = new ProjectManager(this);
	    this.buildExecutor = new ProductionPlanner(this);
	    this.unitQueue = new UnitQueue(this);
	  }

	  /**
	   * Restores what visit writes: scalar attributes first, then the HATE, IVAL and URS records,
	   * then the managers.
	   */
	  public AiTurnController(Map<String, String> attrs, KeyValueStore records)
	  {
	    super(attrs, records);

	    this.rundownOn = true;
	    this.turnFinished = FlagText.isTrue(attrs.get("RTE"));
	    this.minDistance = IntParser.parseIntOrZero(attrs.get("DO"));
	    this.surplusUnits = IntParser.parseIntOrZero(attrs.get("SUR"));
	    this.aggression = IntParser.parseIntOrZero(attrs.get("AGRES"));
	    this.baseValue = IntParser.parseIntOrZero(attrs.get("BIVAL"));
	    this.strategyReview = FlagText.isTrue(attrs.get("STRVW"));
	    this.currentPlayer = IntParser.parseIntOrZero(attrs.get("CTURN"));

	    // Each H child carries a player index P and value V. The array is sized by child count and
	    // filled by index, so indices are expected to run from 0 without gaps. A parse failure is
	    // only printed; if hateLevels stays null, the next game-state event reseeds it.
	    String hateBlock = records.readValue("HATE");
	    try {
	      XmlNode hateRoot = XmlNode.parse(hateBlock);
	      if (hateRoot.getChildren().size() > 0) {
	        this.hateLevels = new int[hateRoot.getChildren().size()];
	        for (int i = 0; i < hateRoot.getChildren().size(); i++) {
	          XmlNode hateNode = hateRoot.getChildren().get(i);
	          int owner = IntParser.parseIntOrZero(hateNode.getAttribute("P"));
	          this.hateLevels[owner] = IntParser.parseIntOrZero(hateNode.getAttribute("V"));
	        }
	      }
	    }
	    catch (Throwable throwable) {
	      throwable.printStackTrace();
	    }

	    String influenceBlock = records.readValue("IVAL");
	    try {
	      XmlNode influenceRoot = XmlNode.parse(influenceBlock);
	      if (influenceRoot.getChildren().size() > 0) {
	        this.influenceValues = new int[influenceRoot.getChildren().size()];
	        for (int i = 0; i < influenceRoot.getChildren().size(); i++) {
	          XmlNode influenceNode = influenceRoot.getChildren().get(i);
	          int owner = IntParser.parseIntOrZero(influenceNode.getAttribute("P"));
	          this.influenceValues[owner] = IntParser.parseIntOrZero(influenceNode.getAttribute("V"));
	        }
	      }
	    } catch (Throwable throwable) {
	      throwable.printStackTrace();
	    }

	    // Each UR child maps a unit type code to a count; types with no entry get no key in
	    // unitCounts.
	    String unitBlock = records.readValue("URS");
	    try {
	      XmlNode unitRoot = XmlNode.parse(unitBlock);
	      for (int i = 0; i < unitRoot.getChildren().size(); i++) {
	        XmlNode unitNode = unitRoot.getChildren().get(i);
	        UnitType type = UnitType.fromCode(unitNode.getAttribute("UT"));
	        int count = IntParser.parseIntOrZero(unitNode.getAttribute("V"));
	        this.unitCounts.put(type, Integer.valueOf(count));
	      }
	    } catch (Throwable throwable) {
	      throwable.printStackTrace();
	    }

	    // Managers load after the AI tables so they can read a controller whose strategic state is
	    // already restored.
	    this.productionManager = CityStore.load(attrs, records, this);
	    this.orderManager = UnitOrderAi.load(attrs, records, this);
	    this.movementManager = ProjectManager.load(attrs, records, this);
	    this.buildExecutor = new ProductionPlanner(this);
	    this.unitQueue = new UnitQueue(this);
	  }

	  private void resetTurn()
	  {
	  }

	  /**
	   * Runs only when strategyReview is set. It rates human players, updates hate and influence,
	   * re-splits the army mix in advanced games and finally lets the managers refresh.
	   */
	  private void runStrategicPlanning()
	  {
	    this.minDistance = 0;
	    if (this.humanShares == null) {
	      this.humanShares = new int[this.numPlayers];
	    }

	    for (int i = 0; i < this.numPlayers; i++) {
	      this.humanShares[i] = 0;
	      // A human qualifies only after currentPlayer exceeds 100, with more than 5 cities and
	      // fewer armies than cities. The share is cities / (armies + 1), e.g. 12 cities and 3
	      // armies give 3. Because armies + 1 never exceeds cities here, a share is at least 1.
	      if ((this.players.get(i).race == PlayerType.P_HUMAN) && (this.currentPlayer > 100) && (this.cities.size() > 5) && (this.tileMap.countArmies(i) < this.cities.size())) {
	        this.humanShares[i] = (this.cities.size() / (this.tileMap.countArmies(i) + 1));
	        if (this.minDistance > 0)
	          this.minDistance = Math.min(this.minDistance, this.humanShares[i]);
	        else {
	          this.minDistance = this.humanShares[i];
	        }
	      }
	    }

	    // Rules in order: dead gives -127; an existing -127 is kept; with two or fewer players
	    // hate is 0; a share above 1 gives -10; a non-human with live players drops by 10, floored
	    // at -10; otherwise hate decays by 1 toward 0.
	    if ((this.aiType == PlayerType.P_AI2) || (this.aiType == PlayerType.P_AI3)) {
	      for (int i = 0; i < this.numPlayers; i++) {
	        Player record = this.players.get(i);
	        if (!record.living) {
	          this.hateLevels[i] = -127;
	        } else if (this.hateLevels[i] != -127) {
	          if (this.numPlayers <= 2)
	            this.hateLevels[i] = 0;
	          else if (this.humanShares[i] > 1)
	            this.hateLevels[i] = -10;
	          else if ((!record.isHuman()) && (countLivePlayers() > 0))
	            this.hateLevels[i] = Math.max(-10, this.hateLevels[i] - 10);
	          else {
	            this.hateLevels[i] = Math.max(0, this.hateLevels[i] - 1);
	          }
	          // Influence is baseValue plus hate, clamped to 2..30, e.g. 10 + (-10) = 0 becomes 2.
	          // Only living, non-sentinel players get updated.
	          this.influenceValues[i] = Math.max(2, Math.min(30, this.baseValue + this.hateLevels[i]));
	        }
	      }
	    }

	    if (this.gameType == GameMode.ADVANCED) {
	      // ARMY is re-split into ARMOR and INFANTRY. The old pair is taken out of surplusUnits
	      // and the new pair added back. mechWeight is mgLevel / 2 clamped to 20..99: with ARMY 30
	      // and mgLevel 100 the weight is 50, giving ARMOR 15 and INFANTRY 15; with mgLevel 10 the
	      // weight is 20, giving 6 and 24. The three keys must be present, as the values are
	      // unboxed.
	      this.surplusUnits -= (this.unitCounts.get(UnitType.INFANTRY).intValue() + this.unitCounts.get(UnitType.ARMOR).intValue());
	      int mechWeight = Math.max(20, Math.min(99, this.mgLevel / 2));
	      this.unitCounts.put(UnitType.ARMOR, Integer.valueOf(this.unitCounts.get(UnitType.ARMY).intValue() * mechWeight / 100));
	      this.unitCounts.put(UnitType.INFANTRY, Integer.valueOf(this.unitCounts.get(UnitType.ARMY).intValue() - this.unitCounts.get(UnitType.ARMOR).intValue()));
	      this.surplusUnits += (this.unitCounts.get(UnitType.INFANTRY).intValue() + this.unitCounts.get(UnitType.ARMOR).intValue());
	    }

	    // Managers refresh after the tables change, with surplus disbanding last. Only P_AI3
	    // updates movement projects.
	    this.productionManager.updateFromUnits();
	    this.orderManager.updateLoadCounts();
	    if (this.aiType == PlayerType.P_AI3) {
	      this.movementManager.update();
	    }
	    this.orderManager.disbandSurplusUnits();
	  }

	  public int unitStrength(Unit item)
	  {
	    // Base space is 10 for an airbase, 2500 for a transport and stats.buildCost otherwise, plus 8
	    // for each carried unit.
	    int totalSpace = item.tile != UnitType.AIRBASE ? item.tile.stats.buildCost : 10;

	    if (item.tile == UnitType.TRANSPORT) {
	      totalSpace = 2500;
	    }

	    // Each carried unit adds 8 regardless of its type.
	    if (item.childIds != null) {
	      for (int i = 0; i < item.childIds.length; i++) {
	        totalSpace += 8;
	      }
	    }

	    Point point = item.getPosition();

	    // For P_AI2 and P_AI3 only, and only when the unit's order differs from playerIndex, a
	    // proximity bonus is added.
	    if (((this.aiType == PlayerType.P_AI2) || (this.aiType == PlayerType.P_AI3)) && (item.order != this.playerIndex)) {
	      int speed = item.tile.stats.visibility;
	      // Capture-mode or zero-visibility units gain from each city whose order equals
	      // playerIndex. eta = distance / visibility, and eta 0 to 2 adds (3 - eta) * 8, e.g.
	      // distance 5 at visibility 3 gives eta 1 and +16. At visibility 0 the speed check skips
	      // every city, so no bonus is added.
	      if ((CaptureType.isCapture(item.tile.stats.mode)) || (item.tile.stats.visibility == 0)) {
	        for (int i = 0; i < this.cities.size(); i++) {
	          Castle castle = this.cities.get(i);
	          if ((speed <= 0) || (castle.order != this.playerIndex)) {
	            continue;
	          }
	          int etaAlpha = this.mapView.distance(point, castle.getPosition()) / speed;
	          if (etaAlpha <= 2) {
	            totalSpace += (3 - etaAlpha) * 8;
	          }
	        }
	      }
	      else {
	        // Other units gain from each transporter within distance 2: +12 at distance 0, +8 at
	        // 1, +4 at 2.
	        for (int i = 0; i < this.armies.size(); i++) {
	          Unit candidate = this.armies.get(i);
	          if (!this.strategy.isTransporter(candidate))
	            continue;
	          int dist = this.mapView.distance(point, candidate.getPosition());
	          if (dist <= 2) {
	            totalSpace += (3 - dist) * 4;
	          }
	        }
	      }
	    }
	    return totalSpace;
	  }

	  public Pair<Point, Point> findTargetPair(Point dest, UnitType unitType)
	  {
	    // Searches rings 0 to 10 around dest, each walked from its last tile to its first. Returns
	    // the first tile that is not sea, is next to sea and can reach dest for unitType, paired
	    // with its first sea neighbour. Returns null if no ring qualifies.
	    for (int ring = 0; ring <= 10; ring++) {
	      Vector tiles = this.mapView.areaAround(dest, ring, true);
	      for (int i = tiles.size() - 1; i >= 0; i--) {
	        Point tile = (Point)tiles.get(i);
	        if (((this.mapView.tileAt(tile.x, tile.y) != Terrain.SEA) && 
	        		this.mapView.isNextToSea(tile)) && 
	        		(this.tileMap.canMove(tile, dest, unitType)))
	        {
	          // A coastal tile can still yield no sea neighbour here; the search then moves on to
	          // the next tile.
	          Vector neighbors = this.mapView.neighborsOnSea(tile);
	          if (neighbors.size() > 0) {
	            return new Pair(tile, (Point)neighbors.get(0));
	          }
	        }
	      }
	    }
	    return null;
	  }

	  /**
	   * Scans every unit within distance 10 whose order is not -1 and builds four scores: low is
	   * own land, high is own sea, current is enemy land and total is enemy sea.
	   */
	  public Counts computeThreatMap(Point tile)
	  {
	    Counts risk = new Counts();

	    Terrain terrainType = this.tileMap.getTile(tile);
	    // coastLike gates sea-unit threat and inlandLike gates unloaded land-unit threat; other
	    // units use the general branch regardless of terrain.
	    boolean coastLike = Terrain.isSeaOrCity(terrainType);
	    boolean inlandLike = Terrain.isLand(terrainType);
	    int totalLand = 0;
	    int totalEnemyLand = 0;
	    int totalSea = 0;
	    int totalEnemySea = 0;

	    for (Unit candidate : this.tileMap.units.values()) {
	      if (candidate.order == -1) {
	        continue;
	      }
	      int dist = this.mapView.distance(tile, candidate.getPosition());
	      if (dist > 10) {
	        continue;
	      }
	      if (candidate.tile.stats.domain == Domain.LAND) {
	        // Land units with zero visibility contribute nothing.
	        if (candidate.tile.stats.visibility == 0) {
	          continue;
	        }
	        // A land unit with cargo adds 11 - dist / 2 to enemy land only when it is not ours;
	        // our loaded units add nothing.
	        if ((candidate.childIds != null) && (candidate.childIds.length > 0)) {
	          if (candidate.order != this.playerIndex)
	            totalEnemyLand += 11 - dist / 2;
	        }
	        else if ((inlandLike) && (this.tileMap.canMove(candidate.getPosition(), tile, candidate.tile)))
	        {
	          int strength;
	          // Armor fades with half the distance while other land units fade fully, e.g. at
	          // distance 6 armor gives 8 and infantry gives 5. Both count only if they can move to
	          // the tile.
	          if (candidate.tile == UnitType.ARMOR) {
	            strength = 11 - dist / 2;
	          }
	          else
	            strength = Math.max(0, 11 - dist);
	          if (candidate.order != this.playerIndex) {
	            totalEnemyLand += strength;
	          }
	          else
	            totalLand += strength;
	        }
	      }
	      else if ((coastLike) && (candidate.tile.stats.domain == Domain.SEA)) {
	        // Sea units lose a third of the distance from their unitValues entry; types missing
	        // from the table score 0.
	        int strength = Math.max(0, this.strategy.unitValues.containsKey(candidate.tile) ? this.strategy.unitValues.get(candidate.tile).intValue() - dist / 3 : 0);
	        if (candidate.order != this.playerIndex) {
	          totalEnemySea += strength;
	        }
	        else {
	          totalSea += strength;
	        }
	      }
	      else {
	        // Any other unit, including sea units when the tile is not coastLike, loses a quarter
	        // of the distance and counts toward both land and sea.
	        int strength = Math.max(0, this.strategy.unitValues.containsKey(candidate.tile) ? this.strategy.unitValues.get(candidate.tile).intValue() - dist / 4 : 0);
	        if (candidate.order != this.playerIndex) {
	          totalEnemyLand += strength;
	          totalEnemySea += strength;
	        }
	        else {
	          totalLand += strength;
	          totalSea += strength;
	        }

	      }

	    }

	    // Each total becomes (t + 4) / 5, a division by 5 rounded up for positive values, then
	    // clamped to 0..255. For example, enemy land of 9 + 8 = 17 gives 4.
	    risk.low = Math.min(255, Math.max(0, (totalLand + 4) / 5));
	    risk.high = Math.min(255, Math.max(0, (totalSea + 4) / 5));
	    risk.current = Math.min(255, Math.max(0, (totalEnemyLand + 4) / 5));
	    risk.total = Math.min(255, Math.max(0, (totalEnemySea + 4) / 5));

	    return risk;
	  }

	  /**
	   * Returns the first BLANK tile within radius of the unit, or null.
	   */
	  public Point findBlankTileNear(Unit unit, int radius)
	  {
	    // Unlike findTargetPair, this scans the area front to back and passes false to areaAround.
	    Vector ring = this.mapView.areaAround(unit.getPosition(), radius, false);
	    for (int i = 0; i < ring.size(); i++) {
	      Point candidate = (Point)ring.get(i);
	      if (this.mapView.tileAt(candidate.x, candidate.y) == Terrain.BLANK) {
	        return candidate;
	      }
	    }
	    return null;
	  }

	  @Override
	  public void onTurn()
	  {
	    waitForInit();
	    int attempts = 0;
	    this.turnFinished = false;
	    try {
	      // The body runs once per call: it ends by setting turnFinished, and every other exit
	      // returns or throws to the outer catch.
	      while (!this.turnFinished)
	      {
	        ErrorReporter.log("EDIE:# " + this.playerIndex + " starting turn");
	        DebugLog.log(this.playerIndex, "Start Turn");
	        this.orderManager.resetTaskFlags();
	        // An early return after flushEvents skips the rest of the turn, including the
	        // end-of-turn logging and the tileName call.
	        if (flushEvents()) {
	          clearStop();
	          return;
	        }
	        ErrorReporter.log("EDIE:# " + this.playerIndex + " strat review");
	        if (this.strategyReview) {
	          runStrategicPlanning();
	        }
	        // Cleared even when planning did not run, so a review happens at most once per
	        // start-turn event.
	        this.strategyReview = false;
	        ErrorReporter.log("EDIE:# " + this.playerIndex + " post strat");
	        if (flushEvents()) {
	          clearStop();
	          return;
	        }
	        ErrorReporter.log("EDIE:# " + this.playerIndex + " prod review");
	        // If the next flush returns early, pendingUnits is not cleared and these cities are
	        // planned again on the next call.
	        for (int i = 0; i < this.pendingUnits.size(); i++) {
	          Castle city = getCity(this.pendingUnits.get(i).intValue());
	          CityRecord record = this.productionManager.getOrCreate(city.groupId);
	          this.buildExecutor.planCity(city, record);
	        }
	        ErrorReporter.log("EDIE:# " + this.playerIndex + " post prod");
	        if (flushEvents()) {
	          clearStop();
	          return;
	        }
	        this.pendingUnits.clear();

	        ErrorReporter.log("EDIE:# " + this.playerIndex + " check orders");
	        this.orderManager.refreshOrders();
	        ErrorReporter.log("EDIE:# " + this.playerIndex + " post co");

	        ErrorReporter.log("EDIE:# " + this.playerIndex + "aprod");
	        this.buildExecutor.planAll();
	        ErrorReporter.log("EDIE:# " + this.playerIndex + " post aprod");
	        if (flushEvents()) {
	          clearStop();
	          return;
	        }
	        resetTurn();

	        ErrorReporter.log("EDIE:# " + this.playerIndex + " uqueue");
	        Stopwatch sw = new Stopwatch("pre process units " + this.playerIndex);

	        this.unitQueue.refresh();
	        // The queue size is taken before processing so the stopwatch line reports how many
	        // units were queued; the two counters are reset so it shows this turn's moves and
	        // attacks.
	        int prevUnits = this.unitQueue.units.size();
	        this.orderManager.attackCount = 0;
	        this.orderManager.moveCount = 0;

	        // Work through the unit queue, yielding briefly every 20 units; an error ends processing.
	        while (this.unitQueue.processNext())
	          try {
	            if (flushEvents()) {
	              clearStop();
	              return;
	            }
	            // attempts counts queue steps and sleeps 1 ms once it passes 20, then restarts the
	            // count.
	            attempts++;
	            if (attempts > 20) {
	              attempts = 0;
	              Thread.sleep(1L);
	            }
	          }
	          catch (Throwable e) {
	            e.printStackTrace();
	            HangReporter.reportHang(e.getMessage());
	            break;
	          }
	        if (flushEvents()) {
	          clearStop();
	          return;
	        }
	        sw.mark("poset process units TURN DONE " + this.playerIndex + " TOTAL UNITS PROCESSED: " + prevUnits + " Walks : " + this.orderManager.moveCount + " totals " + this.orderManager.attackCount);

	        ErrorReporter.log("EDIE:# " + this.playerIndex + " uqueue end");

	        this.turnFinished = true;
	      }
	    }
	    catch (Throwable t) {
	      // Any other error leaves turnFinished false and tries moveFocus when a focus unit is
	      // set. A failure there is logged separately, so the end-of-turn lines still run.
	      t.printStackTrace();
	      ErrorReporter.logError("Uncaught in run turn: " + t.getMessage(), t);
	      try {
	        if (this.focusUnit != null)
	          moveFocus();
	      }
	      catch (Throwable focusError)
	      {
	        focusError.printStackTrace();
	        ErrorReporter.logError("Uncaught FO Failure: " + focusError.getMessage(), focusError);
	      }
	    }
	    ErrorReporter.log("EDIE:#" + this.playerIndex + " ending turn " + this.currentPlayer);
	    DebugLog.log(this.playerIndex, "End Turn");
	    this.gameBridge.tileName(this.gameState.label, this.playerIndex, this.currentPlayer);
	  }

	  @Override
	  public void handleEvent(GameEvent event) {
	    // The parent handles the game-state event first, before numPlayers is read. Seeding
	    // happens only while hateLevels is null, so a loaded game keeps its tables.
	    if (event.type == EventType.GAMSESTATE) {
	      super.handleEvent(event);
	      if (this.hateLevels == null)
	      {
	        this.aggression = nextRandom(50) + nextRandom(50);
	        this.baseValue = ((this.aggression + 5) / 10 + 5);
	        // Arrays hold numPlayers + 1 slots. Hate starts at the -127 sentinel, influence starts
	        // at baseValue, and the last influence slot is 10.
	        this.hateLevels = new int[this.numPlayers + 1];
	        this.influenceValues = new int[this.numPlayers + 1];
	        for (int i = 0; i < this.numPlayers + 1; i++) {
	          this.hateLevels[i] = -127;
	          this.influenceValues[i] = this.baseValue;
	        }

	        this.influenceValues[this.numPlayers] = 10;
	        this.surplusUnits = 0;

	        for (UnitType t : UnitType.values()) {
	          if (t == UnitType.NONE) {
	            continue;
	          }
	          // Types with a nonzero build cost get calcChance(cost, 5) units and others get 0;
	          // every non-NONE type gets a key, which advanced-mode planning relies on.
	          if ((this.strategy.buildCosts.containsKey(t)) && (this.strategy.buildCosts.get(t).intValue() != 0))
	            this.unitCounts.put(t, Integer.valueOf(calcChance(this.strategy.buildCosts.get(t).intValue(), 5)));
	          else {
	            this.unitCounts.put(t, Integer.valueOf(0));
	          }
	          this.surplusUnits += this.unitCounts.get(t).intValue();
	        }
	      }
	    } else if (event.type == EventType.STARTTURNEVENT) {
	      super.handleEvent(event);
	      // Each start-turn event requests a strategic review and queues every pcSquads entry's
	      // player value for production planning.
	      this.strategyReview = true;
	      StartTurnEvent startEvent = (StartTurnEvent)event;
	      if (startEvent.pcSquads != null) {
	        for (int i = 0; i < startEvent.pcSquads.size(); i++) {
	          PlayerPositionInfo reward = startEvent.pcSquads.get(i);
	          this.pendingUnits.add(Integer.valueOf(reward.player));
	        }
	      }
	    } else if (event.type == EventType.DEATHEVENT) {
	      // This Unit is the orders-package project type, not the save unit. Every manager drops
	      // the dead group before the parent sees the event.
	      DeathEvent deathEvent = (DeathEvent)event;
	      com.branetor.ai.orders.Unit project = this.movementManager.findProjectByTarget(deathEvent.groupId);
	      if (project != null) {
	        log("Death event kill " + deathEvent.groupId);
	        this.movementManager.killProject(project);
	      }
	      this.productionManager.remove(deathEvent.groupId);
	      this.orderManager.cancelOrder(deathEvent.groupId);
	      this.unitQueue.removeById(deathEvent.groupId);
	      this.orderManager.cancelOrdersTargeting(deathEvent.groupId);
	      super.handleEvent(event);
	    }
	    else {
	      super.handleEvent(event);
	    }
	  }

	  @Override
	  public void visit(TagWriter writer)
	    throws Throwable
	  {
	    // Parent state is written first, then this controller's attributes, which the map
	    // constructor reads with the same keys.
	    save(writer);
	    writer.writeAttr("RTE", FlagText.toText(this.turnFinished));
	    writer.writeAttr("CTURN", Integer.toString(this.currentPlayer));
	    writer.writeAttr("DO", Integer.toString(this.minDistance));
	    writer.writeAttr("SUR", Integer.toString(this.surplusUnits));
	    writer.writeAttr("AGRES", Integer.toString(this.aggression));
	    writer.writeAttr("BIVAL", Integer.toString(this.baseValue));
	    writer.writeAttr("STRVW", FlagText.toText(this.strategyReview));

	    this.orderManager.saveTaskFlags(writer);
	    this.movementManager.saveNextId(writer);
	    savePlayers(writer);

	    // Each slot is written with its index as P, which the loader uses to refill the array; a
	    // null array still writes an empty HATE tag.
	    writer.startTag("HATE");
	    if (this.hateLevels != null) {
	      for (int i = 0; i < this.hateLevels.length; i++) {
	        writer.startTag("H");
	        writer.writeAttr("P", Integer.toString(i));
	        writer.writeAttr("V", Integer.toString(this.hateLevels[i]));
	        writer.endTag();
	      }

	    }

	    writer.endTag();

	    writer.startTag("IVAL");
	    if (this.influenceValues != null) {
	      for (int i = 0; i < this.influenceValues.length; i++) {
	        writer.startTag("I");
	        writer.writeAttr("P", Integer.toString(i));
	        writer.writeAttr("V", Integer.toString(this.influenceValues[i]));
	        writer.endTag();
	      }

	    }

	    writer.endTag();

	    writer.startTag("URS");
	    // Entries follow the map's iteration order, and the loader does not depend on it.
	    for (UnitType t : this.unitCounts.keySet()) {
	      writer.startTag("UR");
	      writer.writeAttr("UT", t.code);
	      writer.writeAttr("V", Integer.toString(this.unitCounts.get(t).intValue()));
	      writer.endTag();
	    }

	    writer.endTag();

	    // Managers save last, in the same order the map constructor loads them.
	    this.productionManager.save(writer);
	    this.orderManager.saveOrders(writer);
	    this.movementManager.saveProjects(writer);
	  }
	}
