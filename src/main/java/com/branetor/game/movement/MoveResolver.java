/*
 * Resolves a unit's attack on a city or on another unit. It plays combat rounds and then applies
 * the board changes and game events that follow. resolveCityAttack and resolveDuel each load the
 * shared public fields (both types, their progress, positions, terrain and attackBonus) before
 * calling resolveRounds. resolveRounds reads those fields through computeHitChance and adds damage
 * to them until one side reaches its maxStrength. The winning Side is written into the Corridor's
 * terrain field. Both entry points then remove the dead, record deaths and stats, refresh
 * sightings, file a combat report and route the collected events into the MoveResult.
 */
package com.branetor.game.movement;

import com.branetor.b.b.b.event.CombatEvent;
import com.branetor.b.b.b.event.DeathEvent;
import com.branetor.b.b.b.event.DeathReason;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.NewUnitEvent;
import com.branetor.game.model.AttackAction;
import com.branetor.game.model.CaptureType;
import com.branetor.game.model.City;
import com.branetor.game.model.Corridor;
import com.branetor.game.model.DamageEntry;
import com.branetor.game.model.Domain;
import com.branetor.game.model.EmpireGame;
import com.branetor.game.model.Location;
import com.branetor.game.model.Terrain;
import com.branetor.game.model.Tile;
import com.branetor.game.model.Unit;
import com.branetor.game.model.UnitType;
import com.branetor.game.setup.GameMode;
import com.branetor.game.setup.Handicap;
import com.branetor.random.SeededRandom;

import java.util.Vector;

public class MoveResolver {
    /**
     * Damage taken by each side during the current combat. A side is beaten once its value reaches
     * its type's maxStrength. The attacker starts from its unit's damage; a city starts from zero.
     */
    public int attackerProgress, defenderProgress;
    /**
     * Square type under the defender. computeHitChance uses it only under ADVANCED rules against a
     * land defender; city attacks set it to CITY.
     */
    public Terrain terrain;
    /**
     * Player position of the defender. A value of -1 means neutral, which changes how defence is
     * derived and means no report is sent to a defender.
     */
    public int defenderPos;
    /**
     * Count of earlier capture attempts on a neutral city, which divides that city's defence. It
     * is zero in duels and against owned cities.
     */
    public int attackBonus;
    public UnitType attacker, defender;
    public int attackerPos;

    private final EmpireGame board;
    /**
     * Source of the per-round hit rolls, the bomb target choice and the choice of which cargo is
     * lost.
     */
    private SeededRandom rng;

    public MoveResolver(EmpireGame _board, SeededRandom _rng) {
        board = _board;
        rng = _rng;
    }

    /**
     * Returns the attacker's percent chance of winning one round. It returns 0 when the base
     * attack is zero and 100 for an H_ADV3 attacker against a neutral defender. Otherwise the
     * attack is divided by 100 and compared with defence as attack / (defence + attack),
     * truncated, and at least 1.
     */
    private int computeHitChance(UnitType attacker, int attackerProgress, int attackerPos, UnitType defender, int defenderPos, Terrain terrain, int attackBonus) {
        //temporary attack and defence values...
        int a, d, hc;
        // Base attack is the bombardDamage multiplied by the modifier against the defender type.
        // If either factor is zero the chance is 0, so no roll can succeed and the defender wins
        // every round.
        a = attacker.stats.bombardDamage * attacker.stats.modifierAgainst(defender);

        /* E.g. calculate the unit's chances of hitting: */
        if (a == 0) hc = 0;
        else {
            /* Advanced rules: against land units the terrain modifies the attack */
            int attack1, attack2;
            // Under ADVANCED rules a land defender's terrain modifier replaces the fixed factor of
            // 10 used in every other case.
            if ((board.getGameType() == GameMode.ADVANCED) && (defender.stats.domain == Domain.LAND)) {
                attack1 = a * attacker.stats.modifierAgainst(terrain);
            } else attack1 = a * 10;

            /* Scaled by the attacker's handicap percentage */
            attack2 = (attack1 * 100) / board.getPlayerSightRange(attackerPos).percent;

            int defence1;
            // The early return below skips the defence calculation entirely. Every roll from 0 to
            // 99 is then under 100, so that attacker wins every round.
            if (defenderPos == -1) {
                // Against a neutral defender, the H_ADV3 handicap always hits
                if (board.getPlayerSightRange(attackerPos) == Handicap.H_ADV3) return 100;
                defence1 = defender.stats.sight;
                // A neutral city's defence drops with each earlier capture attempt. With sight 6
                // and attackBonus 2, defence becomes 6 / 3 = 2.
                if (defender == UnitType.CITY) defence1 /= (attackBonus + 1);
            } else {
                /* Scaled by the defender's handicap percentage */
                defence1 = (defender.stats.sight * 100) / board.getPlayerSightRange(defenderPos).percent;
            }

            // Advanced rules halve the attack of an attacker that has taken half its hit points
            attack2 /= 100;
            // The threshold is half of maxStrength rounded up. With maxStrength 3, damage of 2 or
            // more halves the attack. Halving can reach 0, and the floor of 1 below then keeps the
            // chance positive.
            if (board.getGameType() == GameMode.ADVANCED) if (attackerProgress >= (attacker.stats.maxStrength + 1) / 2) attack2 /= 2;

            /* Finally calculate the attacker's chance of hitting */
            hc = (attack2 * 100) / (defence1 + attack2);

            /* ...which should never, ever be zero. So we make it at least one: */
            if (hc < 1) hc = 1;

        }
        // Worked example under standard rules: bombardDamage 2 and modifier 5 give a = 10 and
        // attack1 = 100. With percent 100, attack2 = 100, which the division by 100 reduces to 1.
        // A neutral non-city defender with sight 2 then gives hc = 100 / 3 = 33.
        return hc;
    }

    /**
     * Trims a combat winner's cargo to what its remaining strength can carry, then stores its new
     * damage. checkpoint is the damage the unit ended the combat with, and nothing happens if it
     * equals the stored damage. Capacity scales the type's fuel stat by remaining strength. For
     * example, fuel 6, maxStrength 3 and checkpoint 1 give 6 * 2 / 3 = 4. The death stat for each
     * lost cargo unit is recorded under losingPlayer.
     */
    private void applyCasualties(Unit movingUnit, int checkpoint, Corridor lastCombat, Vector<GameEvent> poss, int losingPlayer) {
        if (checkpoint != movingUnit.damage) {
            //if the damage is unchanged, no effect, otherwise, kill random cargo units
            // What's the max capacity left?
            int max_capacity = (movingUnit.unitType.stats.fuel * (movingUnit.unitType.stats.maxStrength - checkpoint)) / movingUnit.unitType.stats.maxStrength;

            // Kill random cargo until we're below the max capacity
            while (movingUnit.cargoWeight() > max_capacity) {
                // Chooses a cargo index below cargo.size(). The loop stops once cargoWeight no
                // longer exceeds max_capacity.
                int temp = rng.nextBounded(movingUnit.cargo.size());
                Unit deadCargo = movingUnit.cargo.get(temp);

                // Cargo destroyed; that's a stat to update
                board.removeObject(deadCargo, poss);
                // Lost cargo is counted on the winner's own side of the report: the ally count
                // when the attacker won, the enemy count when the defender won.
                if (lastCombat.terrain == Side.ATT)
                    lastCombat.allyUnitLimit++;
                else lastCombat.enemyUnitLimit++;
                board.recordDeath(deadCargo.ordinal, deadCargo.unitType, DeathReason.DEATH_COLLATERAL);
                board.addCityTerrainStat(losingPlayer, deadCargo.unitType);
                poss.add(new DeathEvent(deadCargo.ordinal, deadCargo.groupId, DeathReason.DEATH_COLLATERAL));
            }
            // The new damage is stored only after the cargo is trimmed, and only when it changed.
            movingUnit.setDamage(checkpoint, poss);
        }
    }
    /**
     * Plays rounds with one hit chance computed once from the shared fields. Each round rolls 0 to
     * 99. A roll below the chance adds the attacker's shots to defenderProgress; otherwise the
     * defender's shots go to attackerProgress. For example, with chance 33 a roll of 40 is a
     * defender hit. Every round is logged as a DamageEntry, and the struck flags record which side
     * hit last.
     */
    private void resolveRounds(Corridor combat) {
        final int attackChance = computeHitChance(attacker, attackerProgress, attackerPos, defender, defenderPos, terrain, attackBonus);

        // A side that enters already at or past its maxStrength ends the fight with no rounds
        // played, so an attacker entering at full damage loses.
        while ((attackerProgress < attacker.stats.maxStrength) && (defenderProgress < defender.stats.maxStrength)) {

            // Who does damage?
            int randomValue = rng.nextBounded(100);
            Side hitter;
            int damageDealt;
            if (randomValue < attackChance) {
                // The attacker scores a hit!
                defenderProgress += attacker.stats.shots;
                damageDealt = attacker.stats.shots;
                hitter = Side.ATT;
                //Update sight/seen indicators
                board.setStruck(attackerPos, true);
                board.setStruckBack(defenderPos, false);
            } else {
                // The defender makes a successful roll!
                attackerProgress += defender.stats.shots;
                damageDealt = defender.stats.shots;
                hitter = Side.DEF;
                //Update sight/seen indicators
                board.setStruck(attackerPos, false);
                board.setStruckBack(defenderPos, true);
            }

            combat.checks.add(new DamageEntry(hitter, damageDealt));
        }

        // record the winner of the combat
        if (attackerProgress < attacker.stats.maxStrength) { // attacker won
            // The winning Side is stored in the Corridor's terrain field, and the callers and
            // applyCasualties read the winner from there.
            combat.terrain = Side.ATT;
            board.setAlive(attackerPos, true);
            board.setRetreated(defenderPos, false);
        } else {
            combat.terrain = Side.DEF;
            board.setAlive(defenderPos, false);
            board.setRetreated(attackerPos, true);
        }
    }

    /**
     * Resolves an attack on a city and returns true when the attack achieved its aim. Units in
     * CAPT or CAPT_PP mode try to take the city and are lost whether they win or not. Any other
     * unit bombs, striking either the city's production or one unit inside. Board events gather in
     * poss and are routed after both combat reports.
     */
    public boolean resolveCityAttack(MoveResult result, Unit attackingUnit, City city) {
        Vector<GameEvent> poss = new Vector<GameEvent>();
        attacker = attackingUnit.unitType;
        // The attacker fights with its existing damage, while the city always starts undamaged.
        attackerProgress = attackingUnit.damage;
        attackerPos = attackingUnit.ordinal;
        defender = city.unitType;
        defenderProgress = 0;
        terrain = Terrain.CITY;
        defenderPos = city.ordinal;
        attackBonus = 0;
        // Earlier capture attempts weaken the defence of a neutral city
        if (defenderPos == -1) {
            attackBonus = city.bonus;
        }
        // Every capture attempt raises the city's bonus, whatever the outcome and whoever owns the
        // city.
        if (attackingUnit.unitType.stats.mode == CaptureType.CAPT || attackingUnit.unitType.stats.mode == CaptureType.CAPT_PP) {
            city.bonus++;
        }
        final Corridor combat = new Corridor(null, new Point(attackingUnit.x, attackingUnit.y), new Point(city.x, city.y), attacker, defender, attackingUnit.ordinal,
                city.ordinal, attackingUnit.displayName, city.displayName, null);
        // The city's efficiency before combat goes into allySupply, and enemySupply receives it
        // after, so the report carries both values.
        combat.allySupply = city.efficiency;
        resolveRounds(combat);

        boolean succeeded;
        if (attackingUnit.unitType.stats.mode != CaptureType.CAPT && attackingUnit.unitType.stats.mode != CaptureType.CAPT_PP) {
            // Bombing: the target is either the city's production or one of the units inside
            combat.battleType = AttackAction.BOMB;
            // Target 0 means the city's production, and 1 to cargo.size() means a unit inside.
            // With two units inside, the roll covers 0 to 2. The target is chosen even when the
            // bomber loses, so the report still names it.
            int targetCount = city.cargo.size() + 1;
            int target = rng.nextBounded(targetCount);
            if (target == 0) {
                combat.enemyName = combat.enemyName + "'s production";
            } else {
                combat.bombType = city.cargo.get(target - 1).unitType;
                combat.enemyName = combat.bombType.stats.title;
            }
            if (combat.terrain == Side.ATT) {
                result.status = MoveStatus.COMBAT_OCCURED;
                if (target == 0) {
                    int productionBefore = city.efficiency;
                    // Production lost is measured as the drop in efficiency across applyBoost and
                    // is recorded for the bomber.
                    city.applyBoost(attackingUnit.unitType, board.sightTracker, poss);
                    int productionLost = productionBefore - city.efficiency;
                    board.recordBombDamage(attackingUnit.ordinal, attackingUnit.unitType, productionLost);
                    board.updateSightings(city.x, city.y, true, poss);
                    succeeded = true;
                } else {
                    Vector<Unit> cityUnits = city.cargo;
                    // Shifts the target back by one so it indexes the cargo list.
                    target--;
                    Unit deadUnit = cityUnits.get(target);
                    board.recordBombOutcome(attackingUnit.ordinal, attackingUnit.unitType, deadUnit.unitType);
                    board.removeObject(deadUnit, poss);
                    board.recordDeath(deadUnit.ordinal, deadUnit.unitType, DeathReason.DEATH_KILLED_BOMB);
                    board.addCityTerrainStat(attackerPos, deadUnit.unitType);
                    poss.add(new DeathEvent(deadUnit.ordinal, deadUnit.groupId, DeathReason.DEATH_KILLED_BOMB));
                    succeeded = true;
                }
            } else {
                succeeded = false;
                result.status = MoveStatus.UNIT_DIED;
                board.removeObject(attackingUnit, poss);
                board.recordBombOutcome(attackingUnit.ordinal, attackingUnit.unitType, UnitType.NONE);
                board.recordDeath(attackingUnit.ordinal, attackingUnit.unitType, DeathReason.DEATH_KILLED_ATTACKING);
                board.addCityTerrainStat(defenderPos, attackingUnit.unitType);
                poss.add(new DeathEvent(attackingUnit.ordinal, attackingUnit.groupId, DeathReason.DEATH_KILLED_ATTACKING));
                board.updateSightings(attackingUnit.x, attackingUnit.y, true, poss);
            }
        } else {
            // The capture result is recorded before any change. The capturing unit is gone in both
            // branches, which is why the status is UNIT_DIED even on success.
            board.setCaptureResult(attackerPos, combat.terrain == Side.ATT);
            result.status = MoveStatus.UNIT_DIED;
            combat.battleType = AttackAction.CAPTURE;
            if (combat.terrain == Side.ATT) {
                // Saved for the sighting refresh at the unit's old square, which happens after the
                // unit is removed.
                short oldX = attackingUnit.x;
                short oldY = attackingUnit.y;
                // The capturing unit is consumed
                board.removeObject(attackingUnit, poss);
                board.recordDeath(attackingUnit.ordinal, attackingUnit.unitType, DeathReason.DEATH_CONSUMED);
                poss.add(new DeathEvent(attackingUnit.ordinal, attackingUnit.groupId, DeathReason.DEATH_CONSUMED));
                // All units inside the city die
                while (city.cargo.size() > 0) {
                    Unit deadCargo = city.cargo.get(0);
                    // Each unit is taken out of city.cargo directly, so the list shrinks and the
                    // loop ends. Every one counts as an enemy loss in the report.
                    city.cargo.remove(0);
                    board.removeObject(deadCargo, poss);
                    board.recordDeath(deadCargo.ordinal, deadCargo.unitType, DeathReason.DEATH_COLLATERAL);
                    board.addCityTerrainStat(attackerPos, deadCargo.unitType);
                    poss.add(new DeathEvent(deadCargo.ordinal, deadCargo.groupId, DeathReason.DEATH_COLLATERAL));
                    combat.enemyUnitLimit++;
                }
                board.recordDeath(city.ordinal, city.unitType, DeathReason.DEATH_CAPTURED);
                board.addCityTerrainStat(attackerPos, city.unitType);
                poss.add(new DeathEvent(city.ordinal, city.groupId, DeathReason.DEATH_CAPTURED));
                // The attacker's Location at the city square is removed before the city changes
                // hands.
                Location spot = board.getSpot(attackerPos, city.x, city.y);
                board.removeObject(spot, poss);
                // The city is relocated with the ADVANCED flag and the new owner's position, and
                // is then transferred from defenderPos to attackerPos.
                city.relocate(board.getGameType() == GameMode.ADVANCED, attackingUnit.ordinal, board.sightTracker);
                board.transferCity(defenderPos, attackerPos, city);
                // An undamaged CAPT_PP unit leaves a new unit in the captured city
                boolean spawnGarrison = attackingUnit.unitType.stats.mode == CaptureType.CAPT_PP && attackerProgress == 0;
                NewUnitEvent garrisonEvent = null;
                if (spawnGarrison) {
                    // The garrison takes the next object id and has the city as its carrier.
                    Unit garrison = new Unit(city.x, city.y, board.nextObjectId(), attackingUnit.unitType.stats.carrierType);
                    garrison.ordinal = city.ordinal;
                    garrison.carrierId = city.groupId;
                    board.addObject(garrison, null);
                    board.recordUnitCreated(garrison.ordinal, garrison.unitType, false);
                    garrisonEvent = new NewUnitEvent(city.ordinal, garrison.toNode());
                }
                // The city's NewUnitEvent is queued before the garrison's.
                poss.add(new NewUnitEvent(city.ordinal, city.toNode()));
                if (garrisonEvent != null) {
                    poss.add(garrisonEvent);
                }
                // The previous owner keeps a spot where the city was
                if (defenderPos != -1) {
                    Location oldOwnerSpot = city.deploySpot(board.nextObjectId(), defenderPos, board.getTurnCount(defenderPos), poss);
                    board.addObject(oldOwnerSpot, null);
                }
                board.updateSightings(oldX, oldY, false, poss);
                board.updateSightings(city.x, city.y, true, poss);
                board.refreshLocation(city.x, city.y, city.unitType, city.ordinal, -1, poss);
                succeeded = true;
            } else {
                succeeded = false;
                board.removeObject(attackingUnit, poss);
                board.recordDeath(attackingUnit.ordinal, attackingUnit.unitType, DeathReason.DEATH_KILLED_ATTACKING);
                board.addCityTerrainStat(defenderPos, attackingUnit.unitType);
                poss.add(new DeathEvent(attackingUnit.ordinal, attackingUnit.groupId, DeathReason.DEATH_KILLED_ATTACKING));
                board.updateSightings(attackingUnit.x, attackingUnit.y, false, poss);
            }
        }
        // Both positions get a city update; for a neutral city, -1 is passed as the defender.
        board.sightTracker.addCityUpdate(attackerPos, poss);
        board.sightTracker.addCityUpdate(defenderPos, poss);
        combat.enemySupply = city.efficiency;
        board.addCombatReport(combat);
        // Each side receives its own copy of the report. The defender's copy shows its own name as
        // the city type's title, and a neutral defender receives none.
        final Corridor attackerCombat = combat.copy();
        result.routeEvent(new CombatEvent(attackerPos, attackerCombat));
        if (defenderPos != -1) {
            final Corridor defenderCombat = combat.copy();
            defenderCombat.allyName = defenderCombat.allyType.stats.title;
            result.routeEvent(new CombatEvent(defenderPos, defenderCombat));
        }
        // The board events in poss are routed after both combat events.
        result.routeEvents(poss);
        return succeeded;
    }

    /**
     * Resolves a fight between two units and returns true when the defender died. The loser dies
     * with all its cargo. The winner keeps only the cargo its new damage allows. When PostMoveDuel
     * is false, a winning attacker leaves its tile or carrier and moves onto the defender's
     * square.
     */
    public boolean resolveDuel(MoveResult result, Unit attackingUnit, Unit defendingUnit, boolean PostMoveDuel) {
        boolean killedDefender ;

        //*****************************************************************
        //Step - 1 : Initializations
        //*****************************************************************
        Vector<GameEvent> poss = new Vector<GameEvent>();
        defender = defendingUnit.unitType;
        defenderProgress = defendingUnit.damage;
        // Terrain is taken from the map cell under the defender, so ADVANCED hit chances depend on
        // where the defender stands.
        terrain = board.getMap().getCell(defendingUnit.x, defendingUnit.y).region;
        // No capture bonus applies between units.
        attackBonus = 0;
        defenderPos = defendingUnit.ordinal;

        attackerPos = attackingUnit.ordinal;
        attackerProgress = attackingUnit.damage;
        attackerPos = attackingUnit.ordinal;
        attacker = attackingUnit.unitType;

        // Both positions are copied before the combat because the attacker's own coordinates
        // change if it advances.
        Point defp = new Point(defendingUnit.x, defendingUnit.y);
        Point attp = new Point(attackingUnit.x, attackingUnit.y);
        AttackAction attackAction = AttackAction.KILL;

        //Combat
        final Corridor combat = new Corridor(null, attp, defp, attacker, defender, attackerPos, defenderPos, attackingUnit.displayName, defendingUnit.displayName, attackAction);

        //*****************************************************************
        //Step - 2 : Let's get ready to rumble.....!!!
        //*****************************************************************
        resolveRounds(combat);

        //*****************************************************************
        //Step - 3 :Check if the attacking team won
        //*****************************************************************
        if (combat.terrain == Side.ATT) { //attacker won
            result.status = MoveStatus.COMBAT_OCCURED;
            killedDefender = true;

            // All the defender's cargo dies
            while (defendingUnit.cargo.size() > 0) {
                Unit deadCargo = defendingUnit.cargo.get(0);
                // Cargo is removed with a null event list, so only the DeathEvent added below
                // reports each loss.
                board.removeObject(deadCargo, null);
                board.recordDeath(deadCargo.ordinal, deadCargo.unitType, DeathReason.DEATH_COLLATERAL);
                board.addCityTerrainStat(attackerPos, deadCargo.unitType);
                poss.add(new DeathEvent(deadCargo.ordinal, deadCargo.groupId, DeathReason.DEATH_COLLATERAL));

                // Cargo destroyed; that's a stat to update
                combat.enemyUnitLimit++;
            }

            //Remove the defending unit
            board.removeObject(defendingUnit, poss);
            board.recordDeath(defendingUnit.ordinal, defendingUnit.unitType, DeathReason.DEATH_KILLED_DEFENDING);
            board.addCityTerrainStat(attackerPos, defendingUnit.unitType);
            poss.add(new DeathEvent(defendingUnit.ordinal, defendingUnit.groupId, DeathReason.DEATH_KILLED_DEFENDING));
            // The attacker's Location at the defender's square is removed as well.
            Location Spot = board.getSpot(attackerPos, defp.x, defp.y);
            board.removeObject(Spot, poss);

            // Trims the winning attacker's cargo to its new damage, with the defender's position
            // passed as the losing player.
            applyCasualties(attackingUnit, attackerProgress, combat, poss, defenderPos);

            //Unless the flag is set, the attacker moves onto the defender's spot
            if (!PostMoveDuel) {
                // Both tiles are read from the coordinates saved before the combat.
                Tile oldTile = board.getMap().getCell(attp.x, attp.y);
                Tile newTile = board.getMap().getCell(defp.x, defp.y);
                //CASE - 1 : The attacking unit is an overflight unit
                if (board.isOverflightUnit(attackingUnit.groupId))
                    board.pruneUnits(poss);
                    //CASE-2: The attacking unit is stationed in a tile
                else oldTile.removeObject(attackingUnit);

                //Remove unit from its carrier
                Unit newCarrier = null;
                // A carrierId of -1 means the unit is not carried. Otherwise the carrier is looked
                // up, and the lookup may return null.
                if (attackingUnit.carrierId != -1) newCarrier = board.getObject(attackingUnit.carrierId);
                if (newCarrier != null) {
                    //A cargo-loading unit that left a city loads from the carrier first...
                    if ((attackingUnit.unitType.stats.amphibious) && (oldTile.region == Terrain.CITY))
                        attackingUnit.loadFrom(newCarrier, poss);
                    //...then it is unloaded from the carrier quietly
                    newCarrier.unloadCargo(attackingUnit, false, poss);
                }
                // The coordinates change before the unit is added to the new tile, which also
                // receives the player count.
                attackingUnit.moveTo(defp.x, defp.y, poss);

                newTile.addObject(attackingUnit, board.getPlayerCount());
            }

            //Recompute the sight umbrellas
            board.updateSightings(attp.x, attp.y, false, poss);
            board.updateSightings(defp.x, defp.y, false, poss);
            //Handle any discoveries
            board.sightTracker.addCityUpdate(defenderPos, poss);
        } //.. If the attack didn't go well: the attacking unit gonna die !
        else {
            killedDefender = false;
            result.status = MoveStatus.UNIT_DIED;
            // Let's kill some cargo
            while (attackingUnit.cargo.size() > 0) {
                // Here the cargo losses count on the ally side, because the attacker's cargo is
                // what dies.
                Unit deadCargo = attackingUnit.cargo.get(0);
                board.removeObject(deadCargo, null);
                board.recordDeath(deadCargo.ordinal, deadCargo.unitType, DeathReason.DEATH_COLLATERAL);
                board.addCityTerrainStat(defenderPos, deadCargo.unitType);
                poss.add(new DeathEvent(deadCargo.ordinal, deadCargo.groupId, DeathReason.DEATH_COLLATERAL));

                // Cargo destroyed; that's a stat to update
                combat.allyUnitLimit++;
            }

            board.removeObject(attackingUnit, poss);
            board.recordDeath(attackingUnit.ordinal, attackingUnit.unitType, DeathReason.DEATH_KILLED_ATTACKING);
            board.addCityTerrainStat(defenderPos, attackingUnit.unitType);
            poss.add(new DeathEvent(attackingUnit.ordinal, attackingUnit.groupId, DeathReason.DEATH_KILLED_ATTACKING));
            // A surviving defender's cargo is trimmed to its new damage, with the attacker's
            // position passed as the losing player.
            applyCasualties(defendingUnit, defenderProgress, combat, poss, attackerPos);
            board.updateSightings(attackingUnit.x, attackingUnit.y, false, poss);
            board.sightTracker.addCityUpdate(attackerPos, poss);
        }
        //*****************************************************************
        //Step - 4 : Finally add the combat reports
        //*****************************************************************
        board.addCombatReport(combat);
        // Two differently titled copies are made. The copy with the attacker's title is queued in
        // poss for the defender's position. The copy with the defender's title is routed to the
        // attacker's position at once, ahead of everything in poss.
        final Corridor attackerCombat = combat.copy();
        attackerCombat.allyName = attackingUnit.unitType.stats.title;
        poss.add(new CombatEvent(defenderPos, attackerCombat.copy()));
        final Corridor defenderCombat = combat.copy();
        defenderCombat.enemyName = defendingUnit.unitType.stats.title;
        result.routeEvent(new CombatEvent(attackerPos, defenderCombat.copy()));
        result.routeEvents(poss);
        return killedDefender;
    }

}
