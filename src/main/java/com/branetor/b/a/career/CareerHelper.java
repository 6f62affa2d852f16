/*
 * Connects saved careers to games: describe puts the service and rank title before a name when a
 * saved record exists, and applyBattle loads or creates a record, adds one battle's counts and
 * saves it back.
 */
package com.branetor.b.a.career;

import com.branetor.game.setup.GameSetup;
import com.branetor.savedata.SaveStore;

public class CareerHelper
{
	public static String describe(String pname)
	{
		String desc = "";
		Career career = SaveStore.loadPrecord(pname);
		if(career == null)
		{
			desc += pname;
		}else{
			desc += Faction.title(career.getService(),career.getRank()) + " " + pname;
		}
		return desc;
	}

	/**
	 * A battle adds the active player count minus one to topPosition, so a four-player game adds
	 * 3.
	 */
	public static void applyBattle(String pname, GameSetup gs)
	{
		Career career = SaveStore.loadPrecord(pname);
		if(career == null)
		{
			career = new Career(pname);
		}

		career.incrementGameStart();
		career.recordResult(gs.mapWidth,gs.mapHeight,gs.horizontalWrap,gs.verticalWrap);
		career.addTopPosition(gs.countActivePlayers() - 1);

		SaveStore.savePrecord(career);
	}

}
