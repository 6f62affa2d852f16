/*
 * Keeps the AI's list of projects and assigns units to them. Each project is a demand on a target
 * (a castle, an army or a spot), and its value says how much more unit cost it wants. update()
 * creates, rescores and kills projects from the controller's cityList, armies and spots, then
 * subtracts the cost of each unit already assigned. moveUnit(unit, order) then moves a unit's
 * order to the best-scoring project, where assigning subtracts getCost from the value and
 * releasing adds the same amount back. Projects and nextId are saved under APS and NID and
 * restored by load.
 */
package com.branetor.ai.orders;

import com.branetor.b.b.b.save.Castle;
import com.branetor.game.model.CaptureType;
import com.branetor.game.model.Domain;
import com.branetor.game.model.UnitType;
import com.branetor.game.movement.Point;
import com.branetor.game.setup.GameMode;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.KeyValueStore;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

import java.util.Map;
import java.util.Vector;

public class ProjectManager {

    /**
     * Projects in insertion order; every lookup below scans this list linearly and returns the
     * first match.
     */
    public Vector<Unit> projects;
    public final AiTurnController context;
    public final UnitOrderAi registry;
    public final CityStore tracker;
    /**
     * Next project id, restored from the NID entry on load so numbering continues past saved
     * projects.
     */
    private int nextId;

    public ProjectManager(AiTurnController aiTurnController) {
        this.context = aiTurnController;
        this.registry = this.context.orderManager;
        this.tracker = this.context.productionManager;
        this.projects = new Vector();
        this.nextId = 0;
    }

    /**
     * Reads nextId from NID and one project per child of the APS XML; a parse failure is printed
     * and swallowed, leaving any projects read before it in the list.
     */
    private ProjectManager(Map<String, String> metadata, KeyValueStore store, AiTurnController aiTurnController) {
        this.context = aiTurnController;
        this.registry = this.context.orderManager;
        this.tracker = this.context.productionManager;
        this.projects = new Vector();
        this.nextId = 0;
        this.nextId = IntParser.parseIntOrZero(metadata.get("NID"));
        String str = store.readValue("APS");
        try {
            XmlNode parse = XmlNode.parse(str);
            int i = 0;
            while (i < parse.getChildren().size()) {
                Unit read = Unit.read(parse.getChildren().get(i));
                this.projects.add(read);
                i++;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Calls store.load for APS before the constructor reads that key with readValue.
     */
    public static ProjectManager load(Map<String, String> metadata, KeyValueStore store, AiTurnController aiTurnController) {
        store.load("APS");
        return new ProjectManager(metadata, store, aiTurnController);
    }

    /**
     * Moves the order to project i, where -1 means none. The old project gets its cost back before
     * its count drops, and the new one has its count raised before its cost is taken. So both use
     * getCost at the same assignedCount, and a release exactly undoes an assignment as long as
     * neighborCount has not changed.
     */
    private void moveUnit(com.branetor.b.b.b.save.Unit unit, Order order, int i) {
        if (order.pieceIndex != i) {
            Unit oldProject;
            Unit newProject;
            if (order.pieceIndex != -1) {
                oldProject = findProject(order.pieceIndex);
                oldProject.value += getCost(oldProject, unit.tile);
                oldProject.assignedCount--;
            }
            order.pieceIndex = i;
            if (i != -1) {
                newProject = findProject(order.pieceIndex);
                newProject.assignedCount++;
                newProject.value -= getCost(newProject, unit.tile);
                // The unit's current order is cancelled through the registry only when it joins a
                // project, not when it is released.
                this.registry.cancelUnitOrder(unit);
                this.context.log("Unit " + unit.groupId + " ASSIGNED project: id = " + newProject.pieceIndex + " type: " + newProject.pieceType + " target: " + newProject.troopCount);
                return;
            }
            this.context.log("Unit " + unit.groupId + " not assigned any project");
        }
    }

    /**
     * Recomputes value and neighborCount from zero for the project's type; neighborCount is how
     * many assigned units getCost prices at the base rate. Returns false after killing the project
     * when value ends at zero or below. A pieceType outside 0 to 4 keeps value 0 and is killed the
     * same way.
     */
    private boolean updateProjectValue(Unit unit) {
        boolean kept = false;
        unit.value = 0;
        unit.neighborCount = 0;
        // Types 2 and 3 both target a castle; the type is reset to 3 and switched to 2 only if
        // some entry of context.cities lies on the castle's continent.
        if (unit.pieceType == 3 || unit.pieceType == 2) {
            this.context.log("Looking for projeect target: " + unit.troopCount + "  from project " + unit.pieceIndex);
            Castle castle = (Castle) this.context.getSpot(unit.troopCount);
            unit.bounds.copyFrom(this.context.computeThreatMap(castle.getPosition()));
            unit.pieceType = 3;
            Point position = castle.getPosition();
            int tileType = this.context.tileMap.getContinent(position);
            int i = 0;
            while (i < this.context.cities.size()) {
                if (tileType == this.context.tileMap.getContinent(this.context.cities.get(i).getPosition())) {
                    unit.pieceType = 2;
                    break;
                }
                i++;
            }
            // For example, bounds.low 40 and repairCount 64 give 20 + 100 + 2 = 122.
            unit.value = (((unit.bounds.low / 2) + 100) + (unit.repairCount / 32));
            if (this.context.gameType == GameMode.ADVANCED) {
                unit.value += (castle.enterFee / 10) - 10;
            }
            // For example, bounds.current 12 gives 3 base-cost slots, and an owned castle adds 2 more.
            unit.neighborCount = (unit.bounds.current / 5) + 1;
            if (castle.order != -1) {
                unit.neighborCount += 2;
                unit.value += (this.context.influenceValues[castle.order] / 2) - 5;
            }
        } else if (unit.pieceType == 1) {
            CityRecord cityRecord = this.tracker.getOrCreate(unit.troopCount);
            unit.bounds.copyFrom(cityRecord.stats.bounds);
            // With bounds.current zero the value stays 0 and the project is killed below.
            if (unit.bounds.current != 0) {
                unit.value = (100 - (unit.bounds.low / 2)) + (unit.bounds.current + (unit.repairCount / 16));
                unit.neighborCount = (unit.bounds.current + unit.bounds.total) / 4;
            }
        } else if (unit.pieceType == 4) {
            com.branetor.b.b.b.save.Unit army = this.context.getArmy(unit.troopCount);
            unit.position.copyFrom(army.getPosition());
            unit.bounds.copyFrom(this.context.computeThreatMap(unit.position));
            if (army.tile.stats.domain == Domain.SEA) {
                if (unit.bounds.total != 0) {
                    unit.value = (80 - unit.bounds.high) + (unit.bounds.total * 2) + (unit.repairCount / 8);
                    unit.neighborCount = unit.bounds.total / 4;
                    if (army.tile == UnitType.TRANSPORT) {
                        unit.value += 20;
                        unit.neighborCount++;
                    }
                }
            } else if (unit.bounds.current != 0) {
                unit.value = (60 - unit.bounds.low) + (unit.bounds.current * 2) + (unit.repairCount / 8);
                unit.neighborCount = unit.bounds.current / 4;
            }
        } else if (unit.pieceType == 0) {
            com.branetor.b.b.b.save.Unit spot = this.context.getSpot(unit.troopCount);
            unit.bounds.copyFrom(this.context.computeThreatMap(unit.position));
            // A zero bounds.total or an unowned spot leaves value 0, so the project is killed.
            if (!(unit.bounds.total == 0 || spot.order == -1)) {
                unit.value = (unit.repairCount / 8) + 50;
                unit.neighborCount = unit.bounds.total / 4;
                unit.value = (unit.value * this.context.influenceValues[spot.order]) / 10;
            }
        }
        if (unit.value <= 0) {
            this.context.log("Valueless kill");
            killProject(unit);
        } else {
            kept = true;
        }
        return kept;
    }

    /**
     * Post-increments, so each id is handed out once, and one is consumed even when the new
     * project is killed at once.
     */
    private int allocateId() {
        int i = this.nextId;
        this.nextId = i + 1;
        return i;
    }

    /**
     * Base cost from cityCostsByLevel for the project type and unit type, doubled for each
     * assigned unit beyond neighborCount, with the doubling capped at 2^8; e.g. neighborCount 2
     * and assignedCount 4 give 4 times the base.
     */
    public int getCost(Unit unit, UnitType unitType) {
        if (unit.assignedCount <= unit.neighborCount) {
            return this.context.strategy.cityCostsByLevel.get(unit.pieceType).get(unitType).intValue();
        }
        return (1 << Math.min(8, unit.assignedCount - unit.neighborCount)) * this.context.strategy.cityCostsByLevel.get(unit.pieceType).get(unitType).intValue();
    }

    /**
     * Returns the project with id i, or null when none has it.
     */
    public Unit findProject(int i) {
        Unit unit;
        for (int i2 = 0; i2 < this.projects.size(); i2++) {
            unit = this.projects.get(i2);
            if (unit.pieceIndex == i) {
                return unit;
            }
        }
        unit = null;
        return unit;
    }

    /**
     * Castle, army and spot projects are refreshed first because each updateProjectValue resets
     * value. Only after that are the costs of already assigned units subtracted again.
     */
    public void update() {
        Unit unit;
        int i;
        int i2 = 0;
        int i3;
        // A castle with no type 1, 2 or 3 project gets type 1 when its order equals playerIndex,
        // else type 2, which updateProjectValue may turn into 3.
        for (i3 = 0; i3 < this.context.cityList.size(); i3++) {
            Castle castle = this.context.cityList.get(i3);
            unit = findActiveProjectByTarget(castle.groupId);
            Point position = castle.getPosition();
            if (unit == null) {
                if (castle.order == this.context.playerIndex) {
                    createProject(1, position, castle);
                } else {
                    createProject(2, position, castle);
                }
            } else if (unit.pieceType == 1) {
                if (castle.order != this.context.playerIndex) {
                    killProject(unit);
                    createProject(2, position, castle);
                } else {
                    updateProjectValue(unit);
                }
            } else if (unit.pieceType != 3) {
                if (unit.pieceType != 2) {
                    continue;
                } else if (castle.order == this.context.playerIndex) {
                    createProject(1, position, castle);
                } else {
                    updateProjectValue(unit);
                }
            } else if (castle.order == this.context.playerIndex) {
                createProject(1, position, castle);
            } else {
                updateProjectValue(unit);
            }
        }
        for (i3 = 0; i3 < this.context.armies.size(); i3++) {
            com.branetor.b.b.b.save.Unit army = this.context.armies.get(i3);
            // Transporter-type armies, and capture-mode armies whose order is ARD_ATTCITY, each
            // keep one type 4 project, looked up by army groupId.
            if (this.context.strategy.isTransporterType(army.tile)
                    || CaptureType.isCapture(army.tile.stats.mode) && this.registry.getOrder(army.groupId).type == OrderType.ARD_ATTCITY) {
                Unit transferProject = findTransferProject(army.groupId);
                if (transferProject == null) {
                    createProject(4, army.getPosition(), army);
                } else {
                    updateProjectValue(transferProject);
                }
            }
        }
        // a killed project shifts the later ones down, so the index only moves past kept projects
        i3 = 0;
        while (i3 < this.projects.size()) {
            unit = this.projects.get(i3);
            // Only type 0 projects are checked here; a project whose spot is gone is killed, and
            // the others are rescored, while other types are skipped.
            if (unit.pieceType == 0) {
                if (this.context.getSpot(unit.troopCount) == null) {
                    this.context.log("Remove unit kill");
                    killProject(unit);
                    continue;
                }
                if (!updateProjectValue(unit)) {
                    continue;
                }
            }
            i3++;
        }
        for (i3 = 0; i3 < this.context.spots.size(); i3++) {
            com.branetor.b.b.b.save.Unit spot = this.context.spots.get(i3);
            // A transport or carrier among spots gets a type 0 project unless one already lies
            // within distance 1 of it; i serves as the found flag.
            if (spot.tile == UnitType.TRANSPORT || spot.tile == UnitType.CARRIER) {
                Point spotPosition = spot.getPosition();
                int i4 = 0;
                while (true) {
                    if (i4 < this.projects.size()) {
                        unit = this.projects.get(i4);
                        if (unit.pieceType == 0 && this.context.mapView.distance(unit.position, spotPosition) <= 1) {
                            i = 1;
                            break;
                        }
                        i4++;
                    } else {
                        i = 0;
                        break;
                    }
                }
                if (i == 0) {
                    createProject(0, spotPosition, spot);
                }
            }
        }
        // Every order assigned to a project takes its unit's cost back off that project's value,
        // rebuilding the demand that the rescoring reset. Orders with no project are gathered and
        // only cancelled after the scan ends.
        Vector vector = new Vector();
        Vector all = this.registry.orders.getOrders();
        for (i3 = 0; i3 < all.size(); i3++) {
            Order order = (Order) all.get(i3);
            if (order.pieceIndex != -1) {
                Unit assignedProject = findProject(order.pieceIndex);
                com.branetor.b.b.b.save.Unit army = this.context.getArmy(order.id);
                assignedProject.value -= getCost(assignedProject, army.tile);
            } else {
                vector.add(order);
            }
        }
        while (i2 < vector.size()) {
            this.registry.cancelOrder(((Order) vector.get(i2)).id);
            i2++;
        }
    }

    /**
     * The project is added to the list before its value is computed, so a zero value lets
     * killProject find and remove it at once; repairCount is a random term that feeds every value
     * formula.
     */
    public void createProject(int pieceType, Point position, com.branetor.b.b.b.save.Unit target) {
        Unit unit = new Unit(allocateId());
        projects.add(unit);
        unit.pieceType = pieceType;
        unit.position.copyFrom(position);
        unit.troopCount = target.groupId;
        unit.repairCount = context.nextRandom(100);
        unit.assignedCount = 0;
        updateProjectValue(unit);
    }

    /**
     * Removes the first project with the same id, then cancels orders for that id even if no
     * project was found in the list.
     */
    public void killProject(Unit unit) {
        int i = 0;
        while (i < this.projects.size()) {
            if (this.projects.get(i).pieceIndex == unit.pieceIndex) {
                this.projects.remove(i);
                this.context.log("Project killed:" + unit.pieceIndex + " type: " + unit.pieceType + " tnum:" + unit.troopCount);
                break;
            }
            i++;
        }
        this.registry.cancelOrdersFor(unit.pieceIndex);
    }

    /**
     * Chooses which project the unit's order should serve. Empty transports, land units whose home
     * unit exists and is not a CITY, and units with damage of at least maxStrength / 3 rounded up
     * are released to no project. E.g. maxStrength 10 gives a threshold of 12 / 3 = 4.
     */
    public void moveUnit(com.branetor.b.b.b.save.Unit unit, Order order) {
        int i = -1;
        int cargoTotal = this.context.getCargoInfo(unit);
        com.branetor.b.b.b.save.Unit homeUnit = this.context.getUnit(unit.homeId);
        if ((cargoTotal == 0 && unit.tile == UnitType.TRANSPORT) || ((homeUnit != null && homeUnit.tile != UnitType.CITY && unit.tile.stats.domain == Domain.LAND) || unit.damage >= (unit.tile.stats.maxStrength + 2) / 3)) {
            moveUnit(unit, order, -1);
            return;
        }
        int bestScore = 0;
        if (order.pieceIndex != -1) {
            // The current project's score is raised by a third, so another project must clearly
            // beat it; e.g. 30 becomes 40. If it scores 0 and no other project scores, the unit
            // ends up released.
            bestScore = (scoreAssignment(order.pieceIndex, 0, unit, order) * 4) / 3;
            if (bestScore <= 0) {
                bestScore = 0;
            } else {
                i = order.pieceIndex;
            }
        }
        int i2 = 0;
        while (i2 < this.projects.size()) {
            Unit project = this.projects.get(i2);
            int score;
            // bestScore is passed down so scoreAssignment can reject distant projects early; only
            // a strictly higher score replaces the choice.
            if (project.pieceIndex != order.pieceIndex && (score = scoreAssignment(project.pieceIndex, bestScore, unit, order)) > bestScore) {
                i = project.pieceIndex;
            } else {
                score = bestScore;
            }
            i2++;
            bestScore = score;
        }
        if (i != order.pieceIndex) {
            moveUnit(unit, order, i);
        }
    }

    /**
     * Written apart from saveProjects; the loading constructor reads it back from the NID
     * metadata.
     */
    public void saveNextId(TagWriter tagWriter) throws Throwable {
        tagWriter.writeAttr("NID", Integer.toString(this.nextId));
    }

    /**
     * Returns the first type 4 project whose target is army groupId i, or null.
     */
    public Unit findTransferProject(int i) {
        Unit unit;
        for (int i2 = 0; i2 < this.projects.size(); i2++) {
            unit = this.projects.get(i2);
            if (unit.pieceType == 4 && unit.troopCount == i) {
                return unit;
            }
        }
        unit = null;
        return unit;
    }

    /**
     * Drains the list and keeps, in order, only projects whose target getUnit still finds, then
     * drops orders for the removed ids. A second pass drops orders whose pieceIndex matches no
     * remaining project.
     */
    public void removeLostProjects() {
        int i = 0;
        Vector vector = new Vector();
        Vector lostProjectIds = new Vector();
        while (this.projects.size() > 0) {
            vector.add(this.projects.remove(0));
        }
        int i2 = 0;
        while (i2 < vector.size()) {
            Unit unit = (Unit) vector.get(i2);
            if (this.context.getUnit(unit.troopCount) == null) {
                lostProjectIds.add(Integer.valueOf(unit.pieceIndex));
                System.err.println("Removing order for lost tnum: " + unit.troopCount);
            } else {
                this.projects.add(unit);
            }
            i2++;
        }
        this.registry.removeLostProjectOrders(lostProjectIds);
        lostProjectIds.clear();
        Vector all = this.registry.orders.getOrders();
        while (i < all.size()) {
            Order order = (Order) all.get(i);
            if (order.pieceIndex != -1 && findProject(order.pieceIndex) == null) {
                lostProjectIds.add(Integer.valueOf(order.pieceIndex));
            }
            i++;
        }
        this.registry.removeLostProjectOrders(lostProjectIds);
    }

    /**
     * Writes every project inside one APS tag, the form the loading constructor parses.
     */
    public void saveProjects(TagWriter tagWriter) throws Throwable {
        tagWriter.startTag("APS");
        for (int i = 0; i < this.projects.size(); i++) {
            this.projects.get(i).write(tagWriter);
        }
        tagWriter.endTag();
    }

    /**
     * Finds the first castle project (type 1, 2 or 3) with target i, ignoring type 0 and 4
     * projects that carry the same number.
     */
    public Unit findActiveProjectByTarget(int i) {
        Unit unit;
        for (int i2 = 0; i2 < this.projects.size(); i2++) {
            unit = this.projects.get(i2);
            if (unit.troopCount == i && (unit.pieceType == 2 || unit.pieceType == 3 || unit.pieceType == 1)) {
                return unit;
            }
        }
        unit = null;
        return unit;
    }

    /**
     * Matches on target alone, whatever the project type.
     */
    public Unit findProjectByTarget(int i) {
        Unit unit;
        for (int i2 = 0; i2 < this.projects.size(); i2++) {
            unit = this.projects.get(i2);
            if (unit.troopCount == i) {
                return unit;
            }
        }
        unit = null;
        return unit;
    }

    /**
     * Scores a candidate as (value - distance) * base cost. Returns 0 when the project is type 5,
     * the cost is zero, the target is gone or the unit cannot reach it.
     */
    private int scoreAssignment(int projectIdx, int bestScore, com.branetor.b.b.b.save.Unit candidate, Order order) {
        Unit project = findProject(projectIdx);
        int pieceCost = context.strategy.cityCostsByLevel.get(project.pieceType).get(candidate.tile).intValue();
        if (project.pieceType == 5 || pieceCost == 0)
            return 0;

        int distance = context.mapView.distance(candidate.getPosition(), project.position);
        int adjustedValue = project.value;
        // If the unit already serves this project, its own cost is added back, so it is scored
        // against the demand without itself.
        if (order.pieceIndex == projectIdx) {
            adjustedValue += getCost(project, candidate.tile);
        }
        // bestScore / pieceCost is divided before the subtraction; e.g. value 50, bestScore 60 and
        // cost 3 reject any distance of 30 or more, where the score could reach at most 60.
        if (distance >= adjustedValue - bestScore / pieceCost)
            return 0;

        boolean canReach = false;
        
        switch (project.pieceType) {
            case 0:
            case 1:
                canReach = context.tileMap.canMove(candidate.getPosition(), project.position, candidate.tile);
                break;
            case 2:
            case 3:
                Castle target = (Castle) context.getSpot(project.troopCount);
                if (target == null)
                    return 0;
                // Transports count as able to reach any castle project without a path check.
                if (candidate.tile == UnitType.TRANSPORT) {
                    canReach = true;
                } else {
                    canReach = context.tileMap.canMove(candidate.getPosition(), target.getPosition(), candidate.tile);
                }
                break;
            case 4:
                com.branetor.b.b.b.save.Unit targetUnit = context.getSpot(project.troopCount);
                if (targetUnit == null)
                    return 0;
                // Type 4 rejects a candidate whose domain is SEA against a LAND target, or LAND
                // against a SEA target.
                if (targetUnit.tile.stats.domain == Domain.LAND && candidate.tile.stats.domain == Domain.SEA)
                    return 0;
                if (targetUnit.tile.stats.domain == Domain.SEA && candidate.tile.stats.domain == Domain.LAND)
                    return 0;
                canReach = context.tileMap.canMove(candidate.getPosition(), project.position, candidate.tile);
                break;
        }
        
        if (!canReach)
            return 0;
            
        return Math.max(0, (adjustedValue - distance) * pieceCost);
    }

}
