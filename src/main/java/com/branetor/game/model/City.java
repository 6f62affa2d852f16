/*
 * Holds a city's production state (what it builds, its specialization, the turns left, efficiency,
 * size and an idle flag) on top of the base Unit. The XmlNode constructor and writeFields use the
 * same attribute keys (PR, SP, TTC, EF, BB, IN, PA), so the two must change together. tickTurn
 * counts the production timer down, while setProduction, applyBoost and relocate restart it from
 * the CityProductionEstimator. Changes are collected as keyed sections in a Country object,
 * wrapped in a UnitUpdateEvent and appended to the caller's events vector.
 */
package com.branetor.game.model;

import com.branetor.b.b.b.save.Castle;
import com.branetor.game.city.CityProductionEstimator;
import com.branetor.util.basic.FlagText;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;
import com.branetor.b.b.b.save.MapObject;
import com.branetor.b.b.b.save.Country;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.NewUnitEvent;
import com.branetor.b.b.b.event.UnitUpdateEvent;
import java.util.Vector;

public class City extends Unit {
  public int efficiency = 100;
  public UnitType productionType = UnitType.NONE;
  public UnitType specialization = UnitType.NONE;
  /**
   * Starts at -1 and is decremented by tickTurn; isCompleting treats exactly 1 as the last turn.
   */
  public int turnsToComplete = -1;
  /**
   * Passed to the estimator as its third argument. setProduction sets it to true, and tickTurn
   * sets it to false once a countdown ends.
   */
  public boolean idle = true;
  public int bonus = 0;
  public int size = 100;

  public City(int x, int y, int ordinal) {
    super(x, y, ordinal, UnitType.CITY);
  }

  public City(XmlNode node) {
    super(UnitType.CITY, node);
    // These assignments replace the field initializers, so the saved values take effect rather
    // than the defaults (efficiency 100, size 100, turnsToComplete -1).
    productionType = UnitType.fromCode(node.getAttribute("PR"));
    specialization = UnitType.fromCode(node.getAttribute("SP"));
    turnsToComplete = IntParser.parseIntOrZero(node.getAttribute("TTC"));
    efficiency = IntParser.parseIntOrZero(node.getAttribute("EF"));
    bonus = IntParser.parseIntOrZero(node.getAttribute("BB"));
    idle = FlagText.isTrue(node.getAttribute("IN"));
    size = IntParser.parseIntOrZero(node.getAttribute("PA"));
  }

  @Override
  public MapObject toNode() {
    // The save object takes position, identity, cargo and production fields; bonus and idle are
    // not among its arguments.
    return new Castle(kind, unitType, x, y, groupId, ordinal, displayName, cargoIds(),
        productionType, specialization, turnsToComplete, efficiency, size, com.branetor.b.b.b.save.Unit.noIndex);
  }

  @Override
  public Country tickTurn(boolean twentyTurn, CityProductionEstimator prodEstimate,
      Vector<GameEvent> events) {
    Country update = new Country(groupId);
    // The timer is decremented first and then capped by a fresh estimate. From 5 with an estimate
    // of 3 it becomes min(4, 3) = 3, so a shorter estimate takes effect at once and a longer one
    // never lengthens the countdown.
    turnsToComplete--;
    turnsToComplete = Math.min(turnsToComplete,
        prodEstimate.getMovePriority(this, productionType, idle));
    // A finished countdown restarts from a new estimate. With nothing in production the estimate
    // is asked for with idle true; otherwise it is asked for with false.
    if (turnsToComplete <= 0) {
      idle = false;
      if (productionType == UnitType.NONE) {
        // Nothing in production: increase efficiency instead.
        efficiency++;
        update.addSection("EF", Integer.toString(efficiency));
        turnsToComplete = prodEstimate.getMovePriority(this, productionType, true);
      } else {
        turnsToComplete = prodEstimate.getMovePriority(this, productionType, false);
      }
    }
    // TTC is reported on every tick, while EF is reported only when an idle cycle raises
    // efficiency.
    update.addSection("TTC", Integer.toString(turnsToComplete));
    return update;
  }

  @Override
  public Location deploySpot(int id, int spotCount, int battleCount, Vector<GameEvent> events) {
    // The location is a snapshot of the city's current production fields; updateSpot later
    // compares against it.
    CityLocation city = new CityLocation(x, y, id, groupId, spotCount, ordinal, battleCount,
        displayName, productionType, specialization, efficiency);
    // Callers may pass null to create the location without announcing it.
    if (events != null) {
      events.add(new NewUnitEvent(spotCount, city.toAction()));
    }
    return city;
  }

  /**
   * Creates a new unit of the current production type at this city's position.
   */
  public Unit createCopy(Counted info, Civilization civ) {
    // This local shadows the groupId field, so the new unit gets the counter value, while
    // carrierId below uses the city's own field.
    int groupId = info.getCount();
    Unit copy = new Unit(x, y, groupId, productionType);
    copy.ordinal = this.ordinal;
    copy.displayName = civ.nextUnitName(copy.ordinal, copy.unitType);
    copy.carrierId = this.groupId;
    // The hit-point check keeps rangeRemaining from becoming -1; with 3 hit points it becomes 2.
    if (copy.unitType.stats.hitPoints != 0) {
      copy.rangeRemaining = (short) (copy.unitType.stats.hitPoints - 1);
    }
    copy.supplyRemaining = (short) copy.unitType.stats.visibility;
    return copy;
  }

  public void setProduction(UnitType type, int percentCoveredBySupply, 
      CityProductionEstimator prodEstimate, Vector<GameEvent> events) {
    Country cityUpdate = new Country(groupId);
    UnitUpdateEvent event = new UnitUpdateEvent(ordinal, cityUpdate);
    boolean hasUpdate = false;
    // Size is stored as the supply percentage and reported only when it differs.
    if (size != percentCoveredBySupply) {
      hasUpdate = true;
      size = percentCoveredBySupply;
      cityUpdate.addSection("PA", Integer.toString(percentCoveredBySupply));
    }
    // Only a real type change resets the timer with idle true, so setting the same type again
    // keeps the progress made so far.
    if ((productionType != type)) {
      hasUpdate = true;
      idle = true;
      productionType = type;
      turnsToComplete = prodEstimate.getMovePriority(this, productionType, true);
      cityUpdate.addSection("PR", productionType.code);
      cityUpdate.addSection("TTC", Integer.toString(turnsToComplete));
    }
    // The event already holds cityUpdate, so it is added only if some section was written.
    if (hasUpdate) {
      events.add(event);
    }
  }

  public void applyBoost(UnitType boost, CityProductionEstimator prodEstimate,
      Vector<GameEvent> events) {
    Country cityUpdate = new Country(groupId);
    // Efficiency is scaled only below 100: 50 with maxHealth 30 gives 1500/100 = 15, and 2 with 30
    // gives 0, which is clamped to 1. The timer and the event are refreshed in every case.
    if (boost.stats.maxHealth < 100) {
      // scale efficiency by the type's percentage, never below 1
      efficiency = Math.max(1, (efficiency * boost.stats.maxHealth) / 100);
      cityUpdate.addSection("EF", Integer.toString(efficiency));
    }
    turnsToComplete = prodEstimate.getMovePriority(this, productionType, true);
    cityUpdate.addSection("TTC", Integer.toString(turnsToComplete));
    events.add(new UnitUpdateEvent(ordinal, cityUpdate));
  }

  @Override
  public void writeFields(TagWriter xml) throws Throwable {
    super.writeFields(xml);
    xml.writeAttr("PR", productionType.code);
    xml.writeAttr("SP", specialization.code);
    xml.writeAttr("TTC", Integer.toString(turnsToComplete));
    xml.writeAttr("EF", Integer.toString(efficiency));
    xml.writeAttr("BB", Integer.toString(bonus));
    xml.writeAttr("IN", FlagText.toText(idle));
    xml.writeAttr("PA", Integer.toString(size));
  }

  public void relocate(boolean leader, int newCityId, CityProductionEstimator prodEstimate) {
    // Production is cleared and the timer restarts. A leader keeps 90% of its efficiency (50
    // becomes 45, and 1 stays 1 because of the clamp). No event is emitted here.
    this.ordinal = (short)newCityId;
    this.productionType = UnitType.NONE;
    if (leader) {
      this.efficiency = Math.max(1, (this.efficiency * 90) / 100);
    }
    turnsToComplete = prodEstimate.getMovePriority(this, productionType, true);
  }

  @Override
  public boolean updateSpot(Location _loc, int azone, Vector<GameEvent> events) {
    boolean hasUpdate = super.updateSpot(_loc, azone, events);
    CityLocation loc = (CityLocation) _loc;
    // The update is created only on the first difference, so a single event carries every changed
    // field. The return value also reflects the base class result.
    Country update = null;
    if (loc.owner2 != productionType) {
      loc.owner2 = productionType;
      if (update == null) {
        update = new Country(_loc.groupId);
      }
      update.addSection("PR", productionType.code);
      hasUpdate = true;
    }
    if (loc.partner != specialization) {
      loc.partner = specialization;
      if (update == null) {
        update = new Country(_loc.groupId);
      }
      update.addSection("SP", specialization.code);
      hasUpdate = true;
    }
    if (loc.effect != efficiency) {
      loc.effect = efficiency;
      if (update == null) {
        update = new Country(_loc.groupId);
      }
      update.addSection("EF", Integer.toString(efficiency));
      hasUpdate = true;
    }
    // The name is compared by content, and the stored name is replaced only when it differs.
    if (loc.spotName.compareTo(displayName) != 0) {
      loc.spotName = displayName;
      if (update == null) {
        update = new Country(_loc.groupId);
      }
      update.addSection("NM", displayName);
      hasUpdate = true;
    }
    // Nothing is sent when no field differed or when the caller passed no events vector.
    if (update != null && events != null) {
      events.add(new UnitUpdateEvent(_loc.ordinal, update));
    }
    return hasUpdate;
  }

  @Override
  public void writeExtras(TagWriter xml) throws Throwable {
    super.writeExtras(xml);
  }

  public boolean isCompleting() {
    // True only while a type is in production and the next tickTurn decrement will bring the timer
    // to 0.
    return productionType != UnitType.NONE && turnsToComplete == 1;
  }
}
