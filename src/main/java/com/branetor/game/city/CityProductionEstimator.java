/*
 * Scores players and cities for production choices in an EmpireGame. getCityPotential derives a
 * per-player value from unit, city and idle-city counts (ADVANCED mode only) and caches it on the
 * Player; getMovePriority turns a city and a unit type into -1 or a weight from 1 to 999 that uses
 * that potential. getGrowthTurns measures how far the unit count is from the potential crossing
 * 100, and addCityUpdate packs both values into a DrainEvent.
 */
package com.branetor.game.city;

import com.branetor.game.setup.GameMode;
import com.branetor.b.b.b.event.DrainEvent;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.game.model.City;
import com.branetor.game.model.Domain;
import com.branetor.game.model.EmpireGame;
import com.branetor.game.model.Roster;
import com.branetor.game.model.UnitType;

import java.util.Vector;

/**
 * Computes city potential, production priorities and growth estimates
 * for the players of a game.
 */
public class CityProductionEstimator {
    private final EmpireGame engine;

    public CityProductionEstimator(EmpireGame engine) {
        this.engine = engine;
    }

    /**
     * Returns 0 outside ADVANCED. With print false, a positive cached drawnRandom is reused; print
     * true always recomputes and refreshes the cache. Example: 20 units, 5 cities, 1 idle gives
     * (10-1-2)*100/6 = 116, then 116*116/100 = 134.
     */
    public int getCityPotential(int player, boolean print) {
        int result = 0;
        if (engine.getGameType() == GameMode.ADVANCED) {
            if (!print && engine.getPlayer(player).drawnRandom > 0) {
                result = engine.getPlayer(player).drawnRandom;
            } else {


                Roster ps = engine.getPlayerState(player);
                int ndt = 0;
                for (int i = 0; i < ps.cities.size(); i++) {
                    if (ps.cities.get(i).productionType == UnitType.NONE)
                        ndt++;
                }

                result = Math.max(0, ps.units.size() / 2 - ndt - 2) * 100 / (ps.cities.size() + 1);
                result = result * result / 100;
                result = Math.max(1, Math.min(10000, result));


                engine.getPlayer(player).drawnRandom = result;
            }

        }

        return result;
    }

    /**
     * Returns -1 when the city or type can't be chosen. A NONE type counts only in ADVANCED and
     * gains 10 points per efficiency point over 100 (efficiency 120 gives 300). Unit types score
     * on upkeep normally, and on repairRate when assessing or in BASIC.
     */
    public int getMovePriority(City ct, UnitType un,  boolean assess) {
        int result = -1;
        if (ct.ordinal == -1) return -1;
        int priority = 0;
        if (un == UnitType.NONE) {
            if (engine.getGameType() != GameMode.ADVANCED) return -1;
            else
                priority = 100;

            if (ct.efficiency > 100)
                priority = 100 + ((ct.efficiency - 100) * 100 / 10);

        } else {

            if (un.stats.repairRate == 0) return -1;
            if (!un.stats.isAvailable(engine.getGameType())) return -1;
            if (!engine.getMap().isNextToSea(ct.x, ct.y) && un.stats.domain == Domain.SEA)
                return -1;
            priority = 100;
            if (!assess && engine.getGameType() != GameMode.BASIC) {

                priority = 100 * un.stats.upkeep;

            } else {
                priority = 100 * un.stats.repairRate;
            }
        }


        // After the country percent, ADVANCED divides by city efficiency, applies 80% for the
        // city's specialization or 110% for another type, then multiplies by any potential over
        // 100. Example: repairRate 4 assessed at 100% gives 400, efficiency 80 makes 500, a match
        // 400, potential 134 gives 536, reported as (536+50)/100 = 5.
        int assignWt = priority * engine.getPlayer(ct.ordinal).primaryCountry.percent / 100;

        if (engine.getGameType() == GameMode.ADVANCED) {

            if (un != UnitType.NONE) {
                if (ct.efficiency == 0) return -1;
                assignWt = assignWt * 100 / ct.efficiency;


                if (ct.specialization != UnitType.NONE) {

                    if (ct.specialization == un) assignWt = (assignWt * 80) / 100;
                    else assignWt = (assignWt * 110) / 100;


                }
            }
            int cpot = getCityPotential(ct.ordinal, false);
            if (cpot > 100) {

                assignWt = assignWt * cpot / 100;
            }


        }

        // The floor of 50 makes the smallest result 1, and values from 99850 up are capped at 999.
        assignWt = Math.max(assignWt, 50);
        if (assignWt >= 99850)
            result = 999;
        else
            result = (assignWt + 50) / 100;

        return result;
    }


    /**
     * Forces a recompute so the cached drawnRandom reflects the current units and cities.
     */
    public void refreshCity(int turnEndPlayer) {
        getCityPotential(turnEndPlayer, true);

    }


    public void addCityUpdate(int i, Vector<GameEvent> data) {
        if (data != null && i != -1)
            if (engine.getGameType() == GameMode.ADVANCED) {


                data.add(new DrainEvent(i, getGrowthTurns(i), getCityPotential(i, false)));

            }
    }

    // number of units that can be added (or must be removed) before the potential crosses 100
    public int getGrowthTurns(int player) {
        // Uses the same formula but ignores the cache. Example with 5 cities and 1 idle: 20 units
        // score 134 and 19 give exactly 100, so -1; 10 units score 10, and the count rises to 20
        // before passing 100, giving 20-10-1 = 9.
        Roster ps = engine.getPlayerState(player);
        int cityCount = ps.cities.size();
        int ndt = 0;
        for (int i = 0; i < ps.cities.size(); i++) {
            if (ps.cities.get(i).productionType == UnitType.NONE)
                ndt++;
        }
        int baseUnits = ps.units.size();
        int testUnits = baseUnits;
        int result = Math.max(0, testUnits / 2 - ndt - 2) * 100 / (cityCount + 1);
        result = result * result / 100;
        result = Math.max(1, Math.min(10000, result));
        if (result > 100) {

            while (result > 100) {
                testUnits--;
                result = Math.max(0, testUnits / 2 - ndt - 2) * 100 / (cityCount + 1);
                result = result * result / 100;
                result = Math.max(1, Math.min(10000, result));
            }
            return (testUnits - baseUnits);
        } else {
            while (result <= 100) {
                testUnits++;
                result = Math.max(0, testUnits / 2 - ndt - 2) * 100 / (cityCount + 1);
                result = result * result / 100;
                result = Math.max(1, Math.min(10000, result));
            }
            // The last step crossed 100, so that one unit is taken back.
            return (testUnits - baseUnits - 1);

        }
    }

}
