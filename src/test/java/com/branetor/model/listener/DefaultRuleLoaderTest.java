package com.branetor.model.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branetor.game.model.Domain;
import com.branetor.game.model.Terrain;
import com.branetor.game.model.UnitType;
import com.branetor.game.setup.GameMode;

import org.junit.jupiter.api.Test;

class DefaultRuleLoaderTest
{
	@Test
	void checkFillsTheRulesThatCallersReadUnderTheirNames()
	{
		assertTrue(new DefaultRuleLoader().check());

		for (Terrain terrain : Terrain.values())
			assertNotNull(terrain.info, terrain.name());
		assertNull(UnitType.NONE.stats);
		for (UnitType type : UnitType.values())
			if (type != UnitType.NONE)
				assertNotNull(type.stats, type.name());

		// transport: a sea container of six that carries land units
		assertEquals(Domain.SEA, UnitType.TRANSPORT.stats.domain);
		assertEquals(6, UnitType.TRANSPORT.stats.fuel);
		assertTrue(UnitType.TRANSPORT.stats.amphibious);
		assertTrue(UnitType.TRANSPORT.stats.canCarry(UnitType.ARMY));
		assertFalse(UnitType.TRANSPORT.stats.canCarry(UnitType.STDFIGHTER));
		assertTrue(UnitType.TRANSPORT.stats.canEnter(Terrain.SEA));
		assertFalse(UnitType.TRANSPORT.stats.canEnter(Terrain.CLEAR));

		// armor: advanced only, moves two, pays two in the forest, captures and leaves infantry
		assertTrue(UnitType.ARMOR.stats.isAvailable(GameMode.ADVANCED));
		assertFalse(UnitType.ARMOR.stats.isAvailable(GameMode.BASIC));
		assertEquals(2, UnitType.ARMOR.stats.visibility);
		assertEquals(2, (int) UnitType.ARMOR.stats.rangeByCode.get(Terrain.FOREST.code));
		assertEquals(UnitType.INFANTRY, UnitType.ARMOR.stats.carrierType);

		// army: cannot engage a submarine, fights a destroyer ten times its attack
		assertEquals(0, UnitType.ARMY.stats.damageAgainst(UnitType.SUBMARINE));
		assertFalse(UnitType.ARMY.stats.canEngage(UnitType.SUBMARINE, 1));
		assertEquals(10, UnitType.ARMY.stats.modifierAgainst(UnitType.DESTROYER));
		assertEquals(10, UnitType.ARMY.stats.modifierAgainst(Terrain.CLEAR));
		assertEquals(50, UnitType.ARMY.stats.bombardDamage);

		// the mode's types: ADVANCED has infantry and no army, costs ascend
		assertTrue(UnitType.availableFor(GameMode.ADVANCED).contains(UnitType.INFANTRY));
		assertFalse(UnitType.availableFor(GameMode.ADVANCED).contains(UnitType.ARMY));
		assertEquals(UnitType.ARMY, UnitType.sortedByCost(GameMode.BASIC).get(0));
		assertEquals(UnitType.ARMY.code, UnitType.toDescriptors(GameMode.BASIC).get(1).country);
		assertEquals(UnitType.BOMBER, UnitType.fromCode("BO"));
		assertNull(UnitType.fromCode("??"));
	}
}
