/*
 * Checks that DefaultRuleLoader.check fills the rule data the game reads through the enums. It
 * must return true. Afterwards every Terrain has its info and every UnitType but NONE has its
 * stats. A few values are then pinned, so a change to the loaded rules shows up here.
 */
package com.branetor.model.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branetor.game.model.Domain;
import com.branetor.game.model.Terrain;
import com.branetor.game.model.UnitType;

import org.junit.jupiter.api.Test;

class DefaultRuleLoaderTest
{
	@Test
	void checkFillsTheRulesThatCallersReadUnderTheirNames()
	{
		// check fills the rule data, so this call must come before any terrain info or unit stats
		// are read.
		assertTrue(new DefaultRuleLoader().check());

		for (Terrain terrain : Terrain.values())
			assertNotNull(terrain.info, terrain.name());
		// NONE is the one type left without stats, so loops over UnitType must skip it, as the
		// next loop does.
		assertNull(UnitType.NONE.stats);
		for (UnitType type : UnitType.values())
			if (type != UnitType.NONE)
				assertNotNull(type.stats, type.name());

		// transport: a sea container of six; armor: moves two, pays two in the forest, leaves
		// infantry; army: bombards for fifty
		assertEquals(Domain.SEA, UnitType.TRANSPORT.stats.domain);
		assertEquals(6, UnitType.TRANSPORT.stats.fuel);
		assertTrue(UnitType.TRANSPORT.stats.amphibious);
		assertEquals(2, UnitType.ARMOR.stats.visibility);
		// The forest cost is looked up by the terrain's code, not by the enum itself.
		assertEquals(2, (int) UnitType.ARMOR.stats.rangeByCode.get(Terrain.FOREST.code));
		assertEquals(UnitType.INFANTRY, UnitType.ARMOR.stats.carrierType);
		assertEquals(50, UnitType.ARMY.stats.bombardDamage);
	}
}
