/*
 * Causes for a group's removal, each pairing a short code written to the REA attribute of
 * DeathEvent with a message; every message is a sentence tail that begins with a space.
 */
package com.branetor.b.b.b.event;

public enum DeathReason
{
   DEATH_DISBAND("DDB", " was disbanded."),
   DEATH_KILLED_ATTACKING("DKA", " died while attacking the enemy."),
   DEATH_KILLED_DEFENDING("DKD", " died while defending against an attack."),
   DEATH_KILLED_BOMB("DKB", " was destroyed due to bombing."),
   DEATH_RANGE("DRG", " ran out of fuel and crashed."),
   DEATH_COLLATERAL("DCL", " was lost due to collateral damage."),
   DEATH_CONSUMED("DCS", " was used to build another unit."),
   DEATH_SIGHTING_REMOVED("DSR", " sighting removed."),
   DEATH_CAPTURED("DCP", " was captured."),
   DEATH_NEUTRALIZED("DNZ", " was neutralized."),
   DEATH_MORPHED("DMD", " has changed.")
   ;

   public final String code, message;

   private DeathReason(String c, String m)
   {
      code=c; message=m;
   }
}
