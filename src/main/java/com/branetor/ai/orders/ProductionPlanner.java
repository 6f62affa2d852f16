/*
 * Chooses the next product for each city in game.cities. planAll keeps one CityRecord per city in
 * the store it shares with game.productionManager, and passes the cities that qualify to planCity.
 * planCity sizes up the city's continent and weights every unit type. It then tries a fixed
 * sequence of rules until one picks a type, filters that pick, and calls game.requestAction only
 * when the pick differs from the city's primaryTile.
 */
package com.branetor.ai.orders;

import com.branetor.game.setup.GameMode;
import com.branetor.game.setup.PlayerType;
import com.branetor.ai.core.DebugLog;
import com.branetor.game.model.CaptureType;
import com.branetor.game.model.Domain;
import com.branetor.game.model.Terrain;
import com.branetor.game.model.UnitType;
import com.branetor.game.movement.Point;
import com.branetor.b.b.b.save.Castle;
import com.branetor.b.b.b.save.Unit;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ProductionPlanner
{
    public final AiTurnController game;
    /**
     * Same object as game.productionManager, so records created here are seen by the controller.
     */
    public final CityStore state;

    public ProductionPlanner(AiTurnController game)
    {
        this.game = game;
        this.state = this.game.productionManager;
    }

    private boolean isPassable(Terrain terrain)
    {
        return (terrain == Terrain.CLEAR) || (terrain == Terrain.ROUGH) || (terrain == Terrain.RIVER) || (terrain == Terrain.FOREST) || (terrain == Terrain.CITY);
    }

    // True when no neighbouring tile is free, passable land.
    private boolean isClearArea(Point position)
    {
        boolean clearArea = false;
        Vector<Point> neighbors = game.mapView.neighbors(position);
        for (int index = 0; index < neighbors.size(); index++)
        {
            Point neighbor = neighbors.get(index);
            Terrain terrain = game.mapView.tileAt(neighbor.x, neighbor.y);
            // A null terrain does not count as open, so a position with no neighbours, or none
            // with terrain, yields true.
            if (terrain != null && isPassable(terrain) && unitAt(neighbor) == null)
            {
                return clearArea;
            }
        }
        clearArea = true;
        return clearArea;
    }

    /**
     * Searches cities, then spots, then armies, and returns the first match, so a city wins over a
     * unit on the same tile. Armies with childIds are passed over.
     */
    private Unit unitAt(Point position)
    {
        int index = 0;
        Unit unit;
        for (; index < game.cities.size(); index++)
        {
            Castle castle = game.cities.get(index);
            unit = castle;
            if (castle.getPosition().sameAs(position))
            {
                return unit;
            }
        }
        for (index = 0; index < game.spots.size(); index++)
        {
            unit = game.spots.get(index);
            if (unit.getPosition().sameAs(position))
            {
                return unit;
            }
        }
        for (index = 0; index < game.armies.size(); index++)
        {
            unit = game.armies.get(index);
            if ((unit.childIds == null || unit.childIds.length == 0) && unit.getPosition().sameAs(position))
            {
                return unit;
            }
        }

        return null;
    }

    /**
     * Returns -1 when the city's order is -1 or the type is rejected. Otherwise it returns a whole
     * number from 1 to 999, which planCity uses as turns. A raw figure in hundredths is scaled by
     * the player's primaryColor percent, and in ADVANCED mode also by enterFee, secondaryTile and
     * mgLevel.
     */
    public int estimateValue(Castle city, UnitType tile)
    {
        int value;
        if (city.order == -1)
        {
            value = -1;
        }
        else
        {
            int rawValue;
            if (tile == UnitType.NONE)
            {
                if (game.gameType != GameMode.ADVANCED)
                {
                    return -1;
                }
                // NONE is valued only in ADVANCED mode: an enterFee of 150 gives 50 * 100 / 10 +
                // 100 = 600, and any enterFee up to 100 gives 100.
                rawValue = city.enterFee > 100 ? (city.enterFee - 100) * 100 / 10 + 100 : 100;
            }
            else
            {
                // Rejects types with repairRate 0, types unavailable in this game mode, and sea
                // types when the city is not next to sea.
                if (tile.stats.repairRate == 0 || !tile.stats.isAvailable(game.gameType) || (!game.mapView.isNextToSea(city.getPosition()) && tile.stats.domain == Domain.SEA))
                {
                    return -1;
                }
                // BASIC prices a type by repairRate and the other modes by upkeep, both times 100.
                rawValue = game.gameType == GameMode.BASIC ? tile.stats.repairRate * 100 : tile.stats.upkeep * 100;
            }

            // A primaryColor percent of 80 turns a raw 300 into 240.
            int adjustedValue = game.players.get(game.playerIndex).primaryColor.percent * rawValue / 100;
            if (game.gameType == GameMode.ADVANCED)
            {
                if (tile != UnitType.NONE)
                {
                    if (city.enterFee == 0)
                    {
                        return -1;
                    }

                    // An enterFee of 150 turns 240 into 160; a matching secondaryTile then gives
                    // 128, and any other non-NONE secondaryTile gives 176.
                    adjustedValue = adjustedValue * 100 / city.enterFee;
                    if (city.secondaryTile != UnitType.NONE)
                    {
                        if (city.secondaryTile == tile)
                        {
                            adjustedValue = adjustedValue * 80 / 100;
                        }
                        else
                        {
                            adjustedValue = adjustedValue * 110 / 100;
                        }
                    }
                }

                int mg1Level = game.mgLevel;
                // mgLevel only raises the figure: at 125, 128 becomes 160.
                if (mg1Level > 100)
                {
                    adjustedValue = adjustedValue * mg1Level / 100;
                }
            }

            // The floor of 50 makes the smallest result 1; (160 + 50) / 100 gives 2.
            adjustedValue = Math.max(adjustedValue, 50);
            value = adjustedValue >= 99850 ? 999 : (adjustedValue + 50) / 100;
        }
        return value;
    }

    public void planAll()
    {
        for (int index = 0; index < game.cities.size(); index++)
        {
            Castle city = game.cities.get(index);
            CityRecord record = state.getOrCreate(city.groupId);
            // A city is replanned when it produces nothing, or, unless the AI type is P_AI1, when
            // its record's current bound exceeds its low bound.
            if (city.primaryTile == UnitType.NONE || (game.aiType != PlayerType.P_AI1 && record.stats.bounds.current > record.stats.bounds.low))
            {
                planCity(city, record);
            }
        }
    }

    /**
     * Rules run in a fixed order, each guarded by chooseNow so that the first rule to pick wins:
     * land emergency, air, transport, land, transport again, then scoring. ADVANCED filters
     * afterwards may turn the pick into NONE.
     */
    public void planCity(Castle city, CityRecord record)
    {
        UnitType selectedTile = UnitType.NONE;

        // Number of our other cities producing each unit type
        Map<UnitType, Integer> ourUnits = new HashMap<UnitType, Integer>();
        // Each listed type starts at zero so the increments below add to an existing entry; NONE
        // collects idle cities.
        ourUnits.put(UnitType.NONE, 0);
        for (int index = 0; index < game.unitTypes.size(); index++)
        {
            ourUnits.put(UnitType.fromCode(game.unitTypes.get(index).country), 0);
        }

        // kms ends as the distance to the nearest city not owned by this player and, in ADVANCED
        // mode, to a qualifying spot; it stays 9999 if there is none.
        int kms = 9999;
        Point cityPosition = city.getPosition();
        int cityRegion = game.tileMap.getContinent(cityPosition);
        int unownedCityCount = 0;
        int totalCities = 1;
        int enemyCityCount = 0;
        int landProducingCities = 0;
        int idleCities = 0;

        for (int index = 0; index < game.cityList.size(); index++)
        {
            Castle otherCity = game.cityList.get(index);
            Point otherCityPostion = otherCity.getPosition();
            // The distance is taken before the same-group skip, so this city counts too when its
            // order differs from playerIndex.
            kms = otherCity.order != game.playerIndex ? Math.min(kms, game.mapView.distance(cityPosition, otherCityPostion)) : kms;
            if (city.groupId == otherCity.groupId)
            {
                continue;
            }

            if (otherCity.order == game.playerIndex)
            {
                if (otherCity.primaryTile == UnitType.NONE)
                {
                    ++idleCities;
                }
                int count = ourUnits.get(otherCity.primaryTile) + 1;
                ourUnits.put(otherCity.primaryTile, count);
            }

            if (game.tileMap.getContinent(otherCityPostion) == cityRegion)
            {
                // On this continent, cities fall into unowned (order -1), enemy and ours; only
                // ours add to totalCities, which starts at 1 for this city.
                if (otherCity.order == -1)
                {
                    unownedCityCount += 1;
                }
                else
                {
                    if (otherCity.order != game.playerIndex)
                    {
                        enemyCityCount += 1;
                        continue;
                    }

                    totalCities += 1;
                    if ((otherCity.primaryTile != UnitType.NONE) && (otherCity.primaryTile.stats.domain == Domain.LAND))
                    {
                        landProducingCities += 1;
                    }
                }
            }
        }

        // When true, land-unit scores are divided by 8 later.
        boolean contextualLand = isClearArea(cityPosition);
        int enemyStrength = 0;
        int ourStrength;
        if (game.gameType == GameMode.ADVANCED)
        {
            for (int index = 0; index < game.spots.size(); index++)
            {
                Unit spot = game.spots.get(index);
                if (spot.order != -1 && game.tileMap.getContinent(spot.getPosition()) == cityRegion)
                {
                    // Each spot with an order other than -1 on this continent weighs 2, or 3 if it
                    // is ARMOR; our armies there are weighed the same way below.
                    int weight = 2;
                    if (spot.tile == UnitType.ARMOR)
                    {
                        weight = 3;
                    }

                    enemyStrength += weight;
                    Point armyPos = spot.getPosition();
                    kms = Math.min(kms, game.mapView.distance(cityPosition, armyPos));
                }
            }

            ourStrength = 0;
            for (int index = 0; index < game.armies.size(); index++)
            {
                Unit army = game.armies.get(index);
                if (game.tileMap.getContinent(army.getPosition()) == cityRegion)
                {
                    ourStrength += army.tile == UnitType.ARMOR ? 3 : 2;
                }
            }
        }
        else
        {
            // Both strengths are -1 outside ADVANCED mode, and the emergency test uses that value
            // to choose its formula.
            ourStrength = -1;
            enemyStrength = -1;
        }

        // Weight of each unit type: twice the cities producing it plus the existing units plus one
        Map<UnitType, Integer> requiredUnits = new HashMap<UnitType, Integer>();
        int cumulativeWeight = 0;
        for (int index = 0; index < game.unitTypes.size(); index++)
        {
            UnitType tile = UnitType.fromCode(game.unitTypes.get(index).country);
            if (tile != UnitType.NONE)
            {
                int armyCount = game.countArmies(tile);
                // Example: 2 other cities making ARMOR and 3 ARMOR armies give 8. A weight of
                // exactly 1 means neither exists, which later rules detect by subtracting 1.
                int weight = ourUnits.get(tile) * 2 + armyCount + 1;
                cumulativeWeight += weight;
                requiredUnits.put(tile, weight);
                DebugLog.log(game.playerIndex, "PRODCHK: " + tile.name() + " " + weight);
            }
        }

        boolean chooseNow;
        // Example in ADVANCED: ourStrength 4 plus 1 land-producing city is 5, which is under (3
        // enemy strength + 1 enemy city) * 2 = 8, so the rule fires.
        if (ourStrength == -1 && record.stats.bounds.low < record.stats.bounds.current * 2 + enemyCityCount * 4 + unownedCityCount * 2
                || ourStrength != -1 && (record.stats.bounds.low < record.stats.bounds.current * 2
                || ourStrength + landProducingCities < (enemyStrength + enemyCityCount + unownedCityCount) * 2))
        {
            if (game.gameType != GameMode.ADVANCED)
            {
                selectedTile = UnitType.ARMY;
            }
            else if (city.secondaryTile == UnitType.ARMOR || city.secondaryTile == UnitType.INFANTRY)
            {
                selectedTile = city.secondaryTile;
            }
            else if (city.primaryTile == UnitType.ARMOR || city.primaryTile == UnitType.INFANTRY)
            {
                selectedTile = city.primaryTile;
            }
            else
            {
                selectedTile = (landProducingCities > 2 && game.unitCounts.get(UnitType.INFANTRY) <= game.unitCounts.get(UnitType.ARMOR))
                        ? UnitType.ARMOR : UnitType.INFANTRY;
            }
            chooseNow = true;
        }
        else
        {
            chooseNow = false;
        }

        // The air rule is skipped in BASIC mode. It fires only when no fighter or bomber type is
        // produced elsewhere or exists; missing types count as 0.
        if (!chooseNow && game.gameType != GameMode.BASIC)
        {
            int requiredStdFighters;
            if (requiredUnits.containsKey(UnitType.STDFIGHTER))
            {
                requiredStdFighters = requiredUnits.get(UnitType.STDFIGHTER) - 1;
            }
            else
            {
                requiredStdFighters = 0;
            }

            int requiredAFighters;
            if (requiredUnits.containsKey(UnitType.AFIGHTER))
            {
                requiredAFighters = requiredUnits.get(UnitType.AFIGHTER) - 1;
            }
            else
            {
                requiredAFighters = 0;
            }

            int requiredBombers;
            if (requiredUnits.containsKey(UnitType.BOMBER))
            {
                requiredBombers = requiredUnits.get(UnitType.BOMBER) - 1;
            }
            else
            {
                requiredBombers = 0;
            }
            if (requiredBombers + (requiredStdFighters + requiredAFighters) <= 0)
            {
                if (game.gameType == GameMode.ADVANCED)
                {
                    if (city.secondaryTile == UnitType.AFIGHTER || city.secondaryTile == UnitType.BOMBER)
                    {
                        selectedTile = city.secondaryTile;
                    }
                    else
                    {
                        selectedTile = game.nextRandom(4) != 0 ? UnitType.BOMBER : UnitType.AFIGHTER;
                    }
                }
                else
                {
                    selectedTile = UnitType.STDFIGHTER;
                }
                chooseNow = true;
            }
        }

        DebugLog.log(game.playerIndex, "Mass City Count: " + game.tileMap.continentCityCount(cityRegion));

        if (!chooseNow)
        {
            // The first transport rule needs no TRANSPORT produced or fielded, a coastal city, and
            // no more cities on the continent than we own there.
            int requiredTransports = requiredUnits.get(UnitType.TRANSPORT) - 1;
            if (requiredTransports == 0 && game.mapView.isNextToSea(cityPosition))
            {
                if (game.tileMap.continentCityCount(cityRegion) <= totalCities && game.mapView.isNextToSea(city.getPosition()))
                {
                    selectedTile = UnitType.TRANSPORT;
                    chooseNow = true;
                }
            }
        }

        if (!chooseNow)
        {
            // The land rule applies only when no other city of ours produces ARMY or INFANTRY.
            int ourInfantry = ourUnits.containsKey(UnitType.INFANTRY) ? ourUnits.get(UnitType.INFANTRY) : 0;
            int ourArmies = ourUnits.containsKey(UnitType.ARMY) ? ourUnits.get(UnitType.ARMY) : 0;
            if ((ourArmies + ourInfantry) <= 0)
            {
                int gtl;
                if (game.gameType != GameMode.ADVANCED)
                {
                    gtl = requiredUnits.get(UnitType.ARMY) - 1;
                }
                else
                {
                    gtl = requiredUnits.get(UnitType.INFANTRY) + requiredUnits.get(UnitType.ARMOR) - 2;
                }

                // Example: with no land producers, 2 ARMY units give an ARMY weight of 3 and a gtl
                // of 2, so ARMY is picked.
                if ((requiredUnits.get(UnitType.CITY) > 1) || (gtl < 3))
                {
                    if (game.gameType != GameMode.ADVANCED)
                    {
                        selectedTile = UnitType.ARMY;
                    }
                    else
                    {
                        selectedTile = UnitType.INFANTRY;
                    }
                    chooseNow = true;
                }
            }
        }

        // The second transport rule: a coastal city builds TRANSPORT when no other city of ours
        // does, whatever transports already exist.
        if (!chooseNow && ourUnits.get(UnitType.TRANSPORT) <= 0 && game.mapView.isNextToSea(cityPosition))
        {
            selectedTile = UnitType.TRANSPORT;
            chooseNow = true;
        }

        int bestScore = 0;
        if (!chooseNow)
        {
            selectedTile = UnitType.NONE;
            // Scoring needs minDistance under 2 or fewer armies than cities, and mgLevel under
            // 200; otherwise the pick stays NONE.
            if ((game.minDistance < 2 || game.armies.size() < game.cities.size()) && game.mgLevel < 200)
            {
                bestScore = 0;
                for (int index = 0; index < game.unitTypes.size(); index++)
                {
                    UnitType candidate = UnitType.fromCode(game.unitTypes.get(index).country);
                    if (candidate == UnitType.NONE)
                    {
                        continue;
                    }

                    int turns;
                    if (candidate == city.primaryTile)
                    {
                        turns = Math.max(1, city.trainTurns);
                    }
                    else
                    {
                        turns = estimateValue(city, candidate);
                    }

                    if (turns == -1 || (!game.mapView.isNextToSea(cityPosition) && candidate.stats.domain == Domain.SEA))
                    {
                        continue;
                    }

                    // Score: existing count scaled by total weight, divided by this type's weight, cost and build time
                    int newScore = game.unitCounts.get(candidate) * 100 * cumulativeWeight;
                    int surplus = game.surplusUnits;
                    // Example: 4 units, cumulativeWeight 20, weight 5, surplusUnits 2, upkeep 3
                    // and 2 turns give 8000 / 10 = 800, then 2400, then 1200. Each division drops
                    // its remainder.
                    newScore = newScore / (requiredUnits.get(candidate) * surplus) * candidate.stats.upkeep / turns;
                    // With contextualLand, 1200 becomes 150; beyond 20 distance the score is
                    // scaled by 20 / min(kms, 50), so kms 40 halves 150 to 75.
                    if (candidate == UnitType.ARMY || candidate == UnitType.ARMOR || candidate == UnitType.INFANTRY)
                    {
                        if (contextualLand)
                        {
                            newScore /= 8;
                        }

                        if (kms > 20)
                        {
                            newScore = newScore * 20 / Math.min(kms, 50);
                        }
                    }

                    // Ties keep the earlier type. For P_AI1, any candidate replaces the pick when
                    // nextRandom(4) is nonzero, whatever its score.
                    if (newScore > bestScore || game.aiType == PlayerType.P_AI1 && game.nextRandom(4) != 0)
                    {
                        bestScore = newScore;
                        selectedTile = candidate;
                    }
                }
            }

            // While fewer than a fifth of our cities are idle, NONE wins whenever this sum is
            // negative; with estimateValue 1, that means enterFee below mgLevel.
            if (game.gameType == GameMode.ADVANCED && (idleCities * 5) < game.cities.size() && ((estimateValue(city, UnitType.NONE) - 1) * 10 + (city.enterFee - game.mgLevel)) < 0)
            {
                selectedTile = UnitType.NONE;
            }
        }

        if (game.gameType == GameMode.ADVANCED && selectedTile != UnitType.NONE && city.enterFee < 100)
        {
            // Example: repairRate 5 with enterFee 20 gives 25 against 23 + 1, so the pick becomes
            // NONE; with enterFee 90 it gives 5 against 5 + 1, so the pick stays.
            if ((city.enterFee == 0) || selectedTile.stats.repairRate * 100 / city.enterFee > selectedTile.stats.repairRate * 100 / (city.enterFee + 1) + 1)
            {
                selectedTile = UnitType.NONE;
            }
        }

        // bestScore stays 0 for picks made before scoring. A far land pick is issued only if
        // CaptureType.isCapture accepts its mode and low is below current; otherwise NONE is
        // requested.
        if (game.gameType == GameMode.ADVANCED && selectedTile != UnitType.NONE && selectedTile.stats.domain == Domain.LAND && kms > 20 && bestScore < 50)
        {
            if (selectedTile != city.primaryTile)
            {
                if (CaptureType.isCapture(selectedTile.stats.mode) && record.stats.bounds.low < record.stats.bounds.current)
                {
                    game.requestAction(city.groupId, 0, selectedTile);
                    DebugLog.log(game.playerIndex, "PRODUCE:" + selectedTile.name());
                }
                else
                {
                    game.requestAction(city.groupId, 0, UnitType.NONE);
                    DebugLog.log(game.playerIndex, "PRODUCE: NONE (SC)");
                }
            }
        }
        else if (selectedTile != city.primaryTile)
        {
            game.requestAction(city.groupId, 0, selectedTile);
            DebugLog.log(game.playerIndex, "PRODUCE:" + selectedTile.name());
        }
        DebugLog.log(game.playerIndex, "DONE PROD " + selectedTile.name());
        DebugLog.log(game.playerIndex, "Cities Total : " + game.cities.size());
    }
}
