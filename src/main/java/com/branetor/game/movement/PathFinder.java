/*
 * Finds a route for one unit across the MapGrid with a best-first search whose threshold keeps
 * rising. setContext(unit) fixes who is moving and how. findPath(start, goal) then expands, pass
 * by pass, the open-list entries whose estimate equals the threshold maxCost; an estimate is cost
 * so far plus board.distance to the goal. The four cost methods price each neighbouring tile, and
 * any negative price means the tile is not entered. Open nodes live in parallel arrays shared by
 * findPath and expandFrontier, which also hold the finished route that nodeAt walks.
 */
package com.branetor.game.movement;

import com.branetor.game.model.City;
import com.branetor.game.model.EmpireGame;
import com.branetor.game.model.MapGrid;
import com.branetor.game.model.MoveType;
import com.branetor.game.model.Terrain;
import com.branetor.game.model.Tile;
import com.branetor.game.model.Unit;
import com.branetor.game.model.UnitType;

/**
 * Builds movement paths for a unit over the game map.
 */

public class PathFinder {
    public PathFinder(final EmpireGame g) {
        game = g;
        board = game.getMap();
    }

    /**
     * The game whose map is searched.
     */    
    public final EmpireGame game;

    /**
     * The map being using for route finding.
     */    
    public final MapGrid board;

    /**
     * The unit needing to traverse the path being built
     */    
    public Unit map                  = null;
    
    /**
     * The type of the unit making the move.
     */    
    public UnitType unitType        = UnitType.NONE;
    
    /**
     * The player index number for the unit making the move.
     */    
    public int owner              = -1;
    
    /**
     * The movement type for the unit making the move.
     */    
    public MoveType moveType          = MoveType.MV_NONE;
    
    /**
     * True for armour whose damage is at least half its maximum
     * strength; forest, rough and river squares then cost it no extra.
     */    
    public boolean armourBonus         = false;

    /**
     * Parallel open-list arrays. Entry i is the point openNodes[i], its cost so far costs[i], its
     * estimate estimates[i] (capped at 255) and parentDirs[i], the direction from the node back to
     * its parent, where 8 marks the start. After a successful findPath, openNodes[0..pathLength)
     * holds the route.
     */
    public Point[]      openNodes        = new Point[1000];
    public int[]       costs            = new int[1000];
    public int[]       estimates          = new int[1000];
    public int[]       parentDirs           = new int[1000];
    /**
     * Index of the entry that reached the goal or came within extraLimit of it; -1 while a search
     * has found none.
     */
    public int       bestIndex       = 0;
    public int       pathLength =   0;
    /**
     * maxCost is the estimate level being expanded, extraLimit is how far from the goal a node may
     * be and still end the search, costLimit is the highest cost a node may have, and moveLimit is
     * one less than the unit's remaining supply.
     */
    public int       maxCost    =   0;
    public int          extraLimit      =   0;
    public int       costLimit    =   0;
    public int       moveLimit     =   0;
    public Point      startNode   = null;
    public Point      goalNode   =  null;
    /**
     * openCount is the number of used entries, at most 999. currentIndex is findPath's loop index,
     * which expandFrontier may rewind. currentCost is the cost of the node being expanded, read by
     * the cost methods.
     */
    public int       openCount   =   0;
    public int       currentIndex    =   0;
    public int       currentCost =   0;

    private int costForUnit(final MoveType movetype, final Terrain tile, final Tile achex)
    {
        // Move types other than the four handled give -6, so such a unit never leaves the start.
        return movetype == MoveType.MV_ARMY? infantryCost(tile, achex):
                movetype == MoveType.MV_ARM? armourCost(tile, achex):
                        movetype == MoveType.MV_AIR?  airCost(tile, achex):
                                movetype == MoveType.MV_SHIP? shipCost(tile, achex): - 6;
    }

    private int infantryCost(final Terrain tile, final Tile achex)
    {
        // The goal tile always costs 1 whatever holds it. Edge tiles are refused, and tiles where
        // hasFlag(owner) is false cost 1 whatever their terrain.
        int cost = - 4;

        if (new Point(achex.col, achex.row).sameAs(goalNode))
        {
            cost = 1;
        }

        else if (tile == Terrain.EDGE)
        {
            cost = - 1;
        }

        else if(!achex.hasFlag(owner))
        {
            cost = 1;
        }

        else
        {
            if (tile == Terrain.CITY)
            {
                // The occupant is cast to City, so a flagged CITY tile must hold a City occupant.
                // A city owned by the mover costs 1; any other city refuses entry.
                cost = (((City)achex.contents.occupant).ordinal == owner? 1:-2);
            }

            else if (tile == Terrain.SEA)
            {
                cost = - 3;
            }

            else
            {
                // While the cost so far is within moveLimit, a tile holding any of this player's
                // presence, or an occupant owned by this player, is refused. Otherwise the step
                // costs 1.
                cost =
                        currentCost <= moveLimit
                                && (achex.contents != null && achex.contents.playerPresence[owner] != null
                                || achex.contents != null && achex.contents.occupant != null
                                && achex.contents.occupant.ordinal == owner)? - 4: 1;
            }
        }

        return cost;
    }

    private void expandFrontier()
    {  // Directions still to consider
        // The start node (parent 8) tries all eight directions.
        int remaining = 8;
        int dir;
        int diroff;

        final int fromIndex = currentIndex;
         final Point currentLocation = openNodes[fromIndex];
        currentCost  = costs[fromIndex];
        // Smallest axis distance from the current node to the goal; it decides below which new
        // neighbours jump the queue.
        int parentdir     = minAxisDistance(currentLocation, goalNode);

        if (parentDirs[fromIndex] == 8)
        {
            dir = -1;
        }
        else
        {
            // For a node with a parent, the loop begins two past the stored parent direction and
            // tries seven directions; e.g. parent 3 gives 5, 6, 7, 0, 1, 2, 3.
            dir = (parentDirs[fromIndex] + 1) % 8;
            remaining = 7;
        }

        while(remaining -- > 0)
        {
            dir = (dir + 1) % 8;
             final Tile nextTile = board.getNeighbour(currentLocation.x, currentLocation.y, dir, 1);
            // Neighbours off the map, refused by the cost method, or costing more than costLimit
            // are dropped.
            if (nextTile == null)
            {
                continue;
            }

             final int tileCost = costForUnit(moveType, nextTile.region, nextTile);
            if (tileCost < 0)
            {
                continue;
            }

            int tentative = currentCost + tileCost;
            if (tentative > costLimit)
            {
                continue;
            }

             final Point next = new Point(nextTile.col, nextTile.row);
            boolean inOpenSet = false;

            // Linear scan of the open list, so a point already present is only updated, never
            // added twice.
            for(int j = 0; j < openCount; j++)
            {
                if(openNodes[j].sameAs(next))
                {
                    inOpenSet = true;
                    if (tentative < costs[j])
                    {
                        // Lowers the node's cost but keeps its heuristic part (estimate minus
                        // cost), and points its parent at the current node.
                        diroff  = estimates[j] - costs[j];
                        costs[j]     = tentative;
                        estimates[j] = costs[j] + diroff;
                        parentDirs[j]      = MapGrid.oppositeDirections[dir];
                        if (diroff == 0)
                        {
                            // A heuristic part of 0 means the node is at distance 0 from the goal,
                            // so no route costing more is searched.
                            costLimit = tentative;
                        }

                        if (diroff + tentative == this.maxCost && currentIndex > j)
                        {
                            // If the node now sits on the level being expanded but behind the scan
                            // position, j-1 makes findPath's loop increment back to j and expand
                            // it in this pass.
                            currentIndex = j - 1;
                        }
                    }
                    else if(tentative == costs[j] && dir % 2 == 0)
                    {
                        // On an equal-cost tie, a move in an even-numbered direction takes over as
                        // parent.
                        parentDirs[j] = MapGrid.oppositeDirections[dir];
                    }

                    break;
                }
            }

            if (inOpenSet)
            {
                continue;
            }

            int next_h = board.distance(goalNode.x, goalNode.y, next.x, next.y);
            int nextArrayLoc = 0;

            // While room remains, the node is appended at openCount; only 999 of the 1000 slots
            // are used.
            if(openCount < 999)
            {
                nextArrayLoc = openCount++;

                // If the new node has the current node's estimate and a zero or smaller minimum
                // axis distance, it swaps with the entry just after the current one, so findPath
                // expands it next. E.g. current 4 and openCount 10: entry 5 moves to 10 and the
                // new node takes 5.
                if (fromIndex + 1 < nextArrayLoc && tentative + next_h == estimates[fromIndex])
                {
                    diroff = minAxisDistance(next, goalNode);

                    if (diroff == 0 || diroff < parentdir)
                    {
                        openNodes[nextArrayLoc] = openNodes[fromIndex + 1].copy();
                        costs[nextArrayLoc]          = costs[fromIndex + 1];
                        estimates[nextArrayLoc]            = estimates[fromIndex + 1];
                        parentDirs[nextArrayLoc]              = parentDirs[fromIndex + 1];
                        nextArrayLoc = fromIndex + 1;
                    }
                }
            }
            else
            {
                boolean found = false;
                // List full: scans for an entry whose estimate is at least costLimit to overwrite,
                // lowering costLimit after each pass until it no longer exceeds the new node's
                // estimate. If no pass finds an entry, the neighbour is dropped.
                while (next_h + tentative < costLimit)
                {
                    for(nextArrayLoc = 0; nextArrayLoc < openCount; nextArrayLoc ++)
                    {
                        if (estimates[nextArrayLoc] < costLimit)
                        {
                            continue;
                        }

                        found = true;

                        if (tentative + next_h == maxCost && currentIndex > nextArrayLoc)
                        {
                            currentIndex = nextArrayLoc - 1;
                        }

                        break;
                    }

                    --costLimit;
                }

                if (! found) continue;
            }

            // Close enough to the goal: record it and cap the search
            if(next_h <= extraLimit)
            {
                // E.g. with extraLimit 8, a node 8 or fewer from the goal ends the route, and its
                // cost becomes the new ceiling.
                costLimit = tentative;
                this.bestIndex = nextArrayLoc;
            }

            openNodes[nextArrayLoc]     = next;
            costs[nextArrayLoc]              = tentative;
            // Capped at 255, one above the 254 that maxCost and costLimit start from.
            estimates[nextArrayLoc] = Math.min(255, tentative + next_h);
            // Direction from the new node back to the current one, which the rebuild in findPath
            // follows.
            parentDirs[nextArrayLoc]    = MapGrid.oppositeDirections[dir];
        }
    }

    private int armourCost(final Terrain icontype, final Tile achex)
    {
        int cost;

        if (icontype == Terrain.EDGE)
        {
            cost = - 1;
        }

        else if (!achex.hasFlag(owner))
        {
            cost = 1;
        }

        else
        {
            // Forest, rough and river cost 2 unless armourBonus is set, and other terrain costs 1.
            // The goal tile keeps this terrain cost, while all other tiles also pass the checks
            // below.
            cost = icontype == Terrain.FOREST || icontype == Terrain.ROUGH
                    || icontype == Terrain.RIVER? armourBonus? 1: 2: 1;

            if (!new Point(achex.col, achex.row).sameAs(goalNode))
            {
                // Sea and mountain are refused for armour unless they are the goal.
                if (icontype == Terrain.EDGE || icontype == Terrain.SEA
                        || icontype == Terrain.MOUNTAIN)
                {
                    cost = - 3;
                }

                else if (icontype == Terrain.CITY)
                {
                    // Same City cast and ownership rule as for infantry.
                    cost = ((City)achex.contents.occupant).ordinal == owner ? 1 : - 2;
                }

                else if (currentCost <= moveLimit)
                {
                    // While within moveLimit, tiles with this player's presence or owned occupant
                    // are refused.
                    if(achex.contents != null && achex.contents.playerPresence[owner] != null)
                    {
                        cost = - 4;
                    }

                    // Stop if in friendly squares
                    else if (achex.contents != null && achex.contents.occupant != null &&
                                    achex.contents.occupant.ordinal == owner)
                    {
                        cost = - 4;
                    }
                }
            }
        }

        return cost;
    }

    /**
     * Smaller of the column and row differences; e.g. (3,7) to (5,2) gives min(2,5) = 2.
     */
    private int minAxisDistance (final Point next, final Point goal)
    {
        int diff1 = Math.abs(next.x - goal.x);
        int diff2 = Math.abs(next.y - goal.y);

        return Math.min(diff1, diff2);
    }

    private int shipCost(final Terrain icontype, final Tile achex)
    {
        // Ships pay 1 per sea tile and may enter their own cities. Flagged land tiles are refused
        // unless they are the goal.
        int cost = - 4;

        if (new Point(achex.col, achex.row).sameAs(goalNode))
        {
            cost = 1;
        }

        else if (icontype == Terrain.EDGE)
        {
            cost = - 1;
        }

        else if(!achex.hasFlag(owner))
        {
            cost = 1;
        }

        else
        {
            // Cities not held by the player are blocked
            if (icontype == Terrain.CITY)
            {
                cost = (((City)achex.contents.occupant).ordinal == owner? 1:-2);
            }

            else if (icontype == Terrain.SEA)
            {
                // The early friendly-stack refusal applies here only on sea tiles.
                if(currentCost <= moveLimit
                        && (achex.contents != null && achex.contents.playerPresence[owner] != null
                        || achex.contents != null && achex.contents.occupant != null
                        && achex.contents.occupant.ordinal == owner))
                {
                    cost = - 4;
                }
                else
                {
                    cost = 1;
                }
            }
            // All non-sea squares are blocked
            else
            {
                cost = - 3;
            }
        }

        return cost;
    }

    private int airCost(final Terrain icontype, final Tile achex)
    {
        // Aircraft pay 1 on any terrain, sea and mountain included. Every flagged city tile other
        // than the goal is refused, whoever owns it.
        int cost = 1;

        if (new Point(achex.col, achex.row).sameAs(goalNode))
        {
            cost = 1;
        }

        else if (icontype == Terrain.EDGE)
        {
            cost = - 1;
        }

        else if(!achex.hasFlag(owner))
        {
            cost = 1;
        }

        else if (icontype == Terrain.CITY)
        {
            cost = -2;
        }

        else if (currentCost <= moveLimit)
        {
            if(achex.contents != null && achex.contents.playerPresence[owner] != null)
            {
                cost = - 4;
            }

            else if (currentCost == moveLimit
                    && achex.contents != null && achex.contents.occupant != null
                    && achex.contents.occupant.ordinal == owner)
            {
                cost = - 4;
            }
        }

        return cost;
    }

    public Point nodeAt(final int x, final int y)
    {
        // Null when (x, y) is not on the path. The last node wraps to index 0: with pathLength 4,
        // a match at index 3 returns openNodes[0], and with pathLength 1 the start itself is
        // returned.
        Point loc = null;

        // Returns the path node following the given location, wrapping
        // round to the first node after the last one
        for(int i = 1; i <= pathLength; i ++)
        {
            // Find path square in list
            if(! (x == openNodes[i - 1].x && y == openNodes[i - 1].y))
            {
                continue;
            }

            loc = openNodes[i % pathLength]; 
            break;
        }

        return loc;
    }

    /**
     * Must run before findPath, which reads the unit's supplyRemaining and the move type chosen
     * here.
     */
    public void setContext(final Unit amap)
    {
        // Dump the prior context
        openCount    = 0;
        currentIndex     = 0;
        currentCost  = 0;
        bestIndex    = 0;
        pathLength   = 0;
        maxCost      = 0;
        extraLimit       = 0;
        costLimit    = 0;
        moveLimit    = 0;
        this.startNode    = null;
        this.goalNode     = null;
        
        // Build the new context from the new unit
        this.map      = amap;
        unitType     = amap.unitType;
        owner      = amap.ordinal;
        moveType      = unitType.stats.sensor;
        // E.g. maxStrength 7 gives (7+1)/2 = 4, so damage 4 or more sets armourBonus; maxStrength
        // 6 gives 3.
        armourBonus   = moveType == MoveType.MV_ARM
                && amap.damage >=
                (unitType.stats.maxStrength + 1) / 2;
    }

    // Builds a path from the start to the goal; on success the nodes
    // are held in order in openNodes[0 .. pathLength).
    public boolean findPath(final Point metStartNode, final Point metGoalNode)
    {
        boolean    success  = false;
        // Filled from its last slot downward, so a route holds at most 256 nodes.
        Point[] revPath    = new Point[256];
        int     revIndex = revPath.length - 1;
        final int         remoteness    = board.distance(metStartNode.x, metStartNode.y, metGoalNode.x, metGoalNode.y);

        // At distance 0 the route is the start alone.
        if(remoteness == 0)
        {
            success    = true;
            this.bestIndex = 0;
            openNodes[0]     = metStartNode;
            pathLength   = 1;
        }

        else
        {
            // With the AI active and the goal more than 12 away, nodes within distance minus 12 of
            // it are accepted; e.g. distance 20 lets the search stop 8 short.
            this.extraLimit = remoteness > 12 && game.isActiveAi()? remoteness - 12: 0;
            // The start has cost 0, so its estimate, and the first threshold, is its distance
            // capped at 254.
            maxCost         = Math.min(254, remoteness);
            costLimit       = 254;
            this.bestIndex       = -1;
            // Tiles reached at a cost up to this value get the friendly-stack refusal in the cost
            // methods.
            moveLimit       = this.map.supplyRemaining - 1;
            this.startNode       = metStartNode.copy();
            this.goalNode        = metGoalNode.copy();
            final int downholeDistance = board.distance(this.startNode.x, this.startNode.y, this.goalNode.x, this.goalNode.y);

            if (moveType == MoveType.MV_ARMY)
            {
                // The cost ceiling scales with distance per move type; e.g. an army 5 away gets
                // min(254, 10+5*2) = 20.
                costLimit = Math.min(costLimit, 10+downholeDistance*2);
            }

            else if (moveType == MoveType.MV_ARM)
            {
                costLimit = Math.min(costLimit, 20+downholeDistance*3);
            }

            else if (moveType == MoveType.MV_AIR)
            {
                costLimit = Math.min(costLimit, 10+downholeDistance);
            }

            else if (moveType == MoveType.MV_SHIP)
            {
                costLimit = Math.min(costLimit, 20+downholeDistance*2);
            }

            openNodes[0]  = this.startNode;
            costs[0]           = 0;
            // Set the initial value for the open node
            estimates[0] = maxCost;
            // 8 marks the start as having no parent, which expandFrontier relies on.
            parentDirs[0]    = 8;
            openCount    = 1;

            // Raises the threshold one step per pass, and each pass expands only entries whose
            // estimate equals it. Expansions may lower costLimit, which ends the loop sooner.
            while(maxCost < costLimit)
            {
                for(currentIndex = 0; currentIndex < openCount; currentIndex ++)
                {
                    // Evaluate the current node
                    if(maxCost == estimates[currentIndex])
                    {
                        expandFrontier();
                        // Once a goal entry is recorded, the rest of the pass is skipped.
                        if(this.bestIndex != -1)
                        {
                            break;
                        }
                    }
                }

                maxCost ++;
            }

            if(this.bestIndex != -1)
            {
                int pathIndex = this.bestIndex;

                // Walks back from bestIndex by stepping in each stored parent direction and
                // finding that point in the open list, filling revPath from the end.
                while(!openNodes[pathIndex].sameAs(this.startNode))
                {
                    revPath[revIndex -- ] = openNodes[pathIndex];

                    // Find next node off open list
                    Tile neighbour =
                            board.getNeighbour(
                                    openNodes[pathIndex].x, openNodes[pathIndex].y,
                                    parentDirs[pathIndex], 1);
                    Point iChk = new Point(neighbour.col, neighbour.row);

                    for (pathIndex = 0; pathIndex < openCount; pathIndex ++)
                    {
                        if (iChk.sameAs(openNodes[pathIndex]))
                        {
                            break;
                        }
                    }
                }

                // Completed trip
                revPath[revIndex] = this.startNode;
                success = true;
                // E.g. a three-step route fills revPath[253..255] and puts the start at 252, so
                // pathLength is 256-252 = 4 and those four go to openNodes[0..3].
                pathLength = revPath.length - revIndex;

                for(int i = revIndex; i < pathLength + revIndex; i ++)
                {
                    openNodes[i - revIndex] = revPath[i];
                }
            }
        }

        return success;
    }
}
