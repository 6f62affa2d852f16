/*
 * Builds a statistics screen for one player record: either a game still running (a Vehicle) or a
 * finished one (a Career). The constructor creates the title, Help and Close controls once and
 * wires them to the host. setCurrentGame, setFinishedGame and refresh store state and then rerun
 * rebuildLayout, which places those controls again and regenerates every statistic row from the
 * selected record's gps UnitStats. Most sections walk stats.units, look each type up in a per-type
 * count map and skip zero counts. They sum both a plain count and a count weighted by the type's
 * repairRate, with fixed weights for cities and airbases.
 */
package com.branetor.app.screen;

import com.codename1.k.j_2;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.b.a.career.Career;
import com.branetor.b.a.career.PlayerRecord;
import com.branetor.b.a.career.Rank;
import com.branetor.b.a.career.Faction;
import com.branetor.b.a.career.Vehicle;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontSize;
import com.branetor.game.ui2.TextButton;
import com.branetor.b.b.b.stats.UnitStats;
import com.branetor.game.model.UnitType;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

public class RecordDetailsForm extends BaseScreen {

	/**
	 * Created once and reused. Each rebuild adds it again under "Center", with the title at
	 * "North" and the button row at "South".
	 */
	private j_2 contentPanel = null;
	private com.codename1.k.u titleLabel = null;
	private TextButton helpButton = null;
	private TextButton closeButton = null;

	/**
	 * At most one of these two is non-null after either setter runs, because each setter nulls the
	 * other field before storing its own.
	 */
	private Career finishedGame = null;
	private Vehicle currentGame = null;

	/**
	 * Ends with a rebuild while both record fields are still null, so the screen shows "No Data"
	 * until a setter is called.
	 */
	public RecordDetailsForm(ScreenHost host) {

		super(host, ScreenId.REC_DETAILS);

		aI().a(
				ImageCache.get(ImageAsset.F_BASIC_BACKGROUND,
						0));
		bx().a(new com.codename1.k.e.a());

		contentPanel = new j_2();
		contentPanel.a(new com.codename1.k.e.a());
		contentPanel.z(true);

		// The placeholder text "Title" is replaced on each rebuild, by "No Data" or by the
		// player's name.
		titleLabel = ComponentFactory.createStyledLabel("Title", FontSize.LBL_C_16P, 4);
		addComponent(titleLabel);

		// Both buttons are built and registered once here. rebuildLayout only places them again
		// through layoutPair, so their listeners stay attached across rebuilds.
		helpButton = new TextButton("Help", TextButton.ButtonStyle.FRONT);
		addComponent(helpButton);

		closeButton = new TextButton("Close", TextButton.ButtonStyle.FRONT);
		addComponent(closeButton);

		helpButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				// Hands the host this screen's self reference together with HelpTopic.SCORES.
				RecordDetailsForm.this.host.showReport(
						RecordDetailsForm.this.self, HelpTopic.SCORES);
			}
		});

		closeButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				// goBack is overridden below to call host.resumeGame, so Close resumes the game.
				RecordDetailsForm.this.goBack();
			}
		});

		rebuildLayout();
	}

	/**
	 * Clears finishedGame first so rebuildLayout takes the running-game branch. Passing null
	 * leaves both fields null, and the rebuild shows "No Data".
	 */
	public void setCurrentGame(Vehicle currentGame) {
		this.finishedGame = null;
		this.currentGame = currentGame;
		rebuildLayout();
	}

	/**
	 * Mirror of setCurrentGame: clears currentGame so the finished record is the only source, then
	 * rebuilds at once.
	 */
	public void setFinishedGame(Career finishedGame) {
		this.currentGame = null;
		this.finishedGame = finishedGame;
		rebuildLayout();
	}

	@Override
	protected void rebuildLayout() {
		super.rebuildLayout();

		contentPanel.B();

		// The content panel, title and button row are placed before any record check. That way
		// Help and Close are present even on the "No Data" path, which returns early.
		bx().a("Center", contentPanel);

		contentPanel.a("North", titleLabel);

		// SOUTH

		j_2 southPanel = new j_2();
		// A new southPanel is built on each rebuild. The Help/Close pair sits between two header
		// labels from ComponentFactory.
		southPanel.a(new com.codename1.k.e.b(2));

		southPanel.l(ComponentFactory.createHeaderLabel(true));
		southPanel.l(layoutPair(helpButton, closeButton));
		southPanel.l(ComponentFactory.createHeaderLabel(true));

		contentPanel.a("South", southPanel);

		// CENTER

		PlayerRecord player = null;
		UnitStats stats = null;
		// currentGame is checked first, so it would win if both were set, though the setters
		// prevent that. Both types supply the PlayerRecord fields name, wins, losses and score,
		// plus a gps stats object.
		if (currentGame != null) {
			player = currentGame;
			stats = currentGame.gps;
		} else if (finishedGame != null) {
			player = finishedGame;
			stats = finishedGame.gps;
		} else {
			// The early return skips the whole center section. Only the title, Help and Close are
			// placed.
			titleLabel.b("No Data");
			return;
		}

		// If the chosen record has null stats, nothing more is added and titleLabel keeps the text
		// it already had.
		if (stats != null) {

			titleLabel.b(player.name);
			// Sections are appended top to bottom. Each is followed by a header label from
			// ComponentFactory used as a separator.
			j_2 panel = new j_2();
			panel.a(new com.codename1.k.e.b(2));
			panel.y(true);

			contentPanel.a("Center", panel);

			// A finished game shows its own service and stored rank. A running game has no service
			// here, so it uses Faction.EVIL and a rank derived from its score.
			if (finishedGame != null) {
				panel.l(ComponentFactory.createStyledLabel("Service : " + finishedGame.getService().label, FontSize.LBL_C_18P, 1));
				panel.l(ComponentFactory.createHeaderLabel(true));
				panel.l(ComponentFactory.createStyledLabel("Rank    : "	+ Faction.title(finishedGame.service, finishedGame.getRank()), FontSize.LBL_C_18P, 1));
			} else {
				panel.l(ComponentFactory.createHeaderLabel(true));
				panel.l(ComponentFactory.createStyledLabel("Rank    : " + Faction.title(Faction.EVIL,	Rank.rankForScore(player.score)), FontSize.LBL_C_18P, 1));
			}

			panel.l(ComponentFactory.createHeaderLabel(true));

			// The three headings are added before the three values, in the same order: wins,
			// losses, then total score, each turned into text with Long.toString.
			j_2 row3 = new j_2();
			row3.a(new com.codename1.k.e.d(2, 3));

			row3.l(ComponentFactory.createStyledLabel("Win", FontSize.LBL_C_18P, 4));
			row3.l(ComponentFactory.createStyledLabel("Loss", FontSize.LBL_C_18P, 4));
			row3.l(ComponentFactory.createStyledLabel("Total Score", FontSize.LBL_C_18P, 4));

			row3.l(ComponentFactory.createStyledLabel(Long.toString(player.wins), FontSize.LBL_C_18P, 4));
			row3.l(ComponentFactory.createStyledLabel(Long.toString(player.losses), FontSize.LBL_C_18P, 4));
			row3.l(ComponentFactory.createStyledLabel(Long.toString(player.score), FontSize.LBL_C_18P, 4));

			panel.l(row3);
			panel.l(ComponentFactory.createHeaderLabel(true));

			// Only finished records with a nonzero gameStart get this block. Every value below is
			// divided by gameStart, so the zero check keeps those divisions from throwing.
			if ((finishedGame != null) && (finishedGame.gameStart != 0)) {// Career

				panel.l(ComponentFactory.createStyledLabel("Map Stats", FontSize.LBL_C_18P, 4));

				// panelA takes the row names and panelB the values. Every add to one is matched by
				// an add to the other, so rows line up by position once statsPanel puts A at
				// "West" and B at "Center". Later sections repeat this pairing.
				j_2 panelA = new j_2(
						new com.codename1.k.e.b(2));
				j_2 panelB = new j_2(
						new com.codename1.k.e.b(2));

				panelA.l(ComponentFactory.createStyledLabel("Avg Map Width", FontSize.LBL_C_18P, 1));
				// Integer division truncates. mapWidth 300 over gameStart 4 shows 75, and 301 over
				// 4 also shows 75.
				panelB.l(ComponentFactory.createStyledLabel(
						": " + Long.toString(finishedGame.mapWidth / finishedGame.gameStart), FontSize.LBL_C_18P, 1));

				panelA.l(ComponentFactory.createStyledLabel("Avg Map Height", FontSize.LBL_C_18P, 1));
				panelB.l(ComponentFactory.createStyledLabel(
						": " + Long.toString(finishedGame.mapHeight	/ finishedGame.gameStart), FontSize.LBL_C_18P, 1));

				panelA.l(ComponentFactory.createStyledLabel("Avg V Wrap%", FontSize.LBL_C_18P, 1));
				// Multiplying by 100 before dividing keeps the percentage. vWrap 3 and gameStart 4
				// give 300 / 4 = 75%, while 3 / 4 first would give 0.
				panelB.l(ComponentFactory.createStyledLabel(": "+ Long.toString(100L * finishedGame.vWrap / finishedGame.gameStart) + "%", FontSize.LBL_C_18P, 1));

				panelA.l(ComponentFactory.createStyledLabel("Avg H Wrap%",FontSize.LBL_C_18P, 1));
				panelB.l(ComponentFactory.createStyledLabel(": "	+ Long.toString((100L * finishedGame.hWrap / finishedGame.gameStart)) + "%",FontSize.LBL_C_18P, 1));

				panelA.l(ComponentFactory.createStyledLabel("Tot. Opponents",FontSize.LBL_C_18P, 1));
				panelB.l(ComponentFactory.createStyledLabel(" : "	+ Long.toString(finishedGame.topPosition),FontSize.LBL_C_18P, 1));

				j_2 statsPanel = new j_2(new com.codename1.k.e.a());
				statsPanel.a("West", panelA);
				statsPanel.a("Center", panelB);

				panel.l(statsPanel);
				panel.l(ComponentFactory.createHeaderLabel(true));
			} // Career

			panel.l(ComponentFactory.createStyledLabel("Completed Game Play Stats", FontSize.LBL_C_18P, 4));
			panel.l(ComponentFactory.createHeaderLabel(true));

			j_2 panelC = new j_2(
					new com.codename1.k.e.b(2));
			j_2 panelD = new j_2(
					new com.codename1.k.e.b(2));

			panelC.l(ComponentFactory.createStyledLabel(
							"Map Squares Explored", FontSize.LBL_C_18P, 1));
			// These two rows show stats fields directly, with no averaging or scaling.
			panelD.l(ComponentFactory.createStyledLabel(": " + Integer.toString(stats.experienceScale), FontSize.LBL_C_18P, 1));

			panelC.l(ComponentFactory.createStyledLabel(
					"Game Turns Played", FontSize.LBL_C_18P, 1));
			panelD.l(ComponentFactory.createStyledLabel(
					": " + Integer.toString(stats.transportPoints), FontSize.LBL_C_18P, 1));

			j_2 statsPanel = new j_2(
					new com.codename1.k.e.a());
			statsPanel.a("West", panelC);
			statsPanel.a("Center", panelD);
			panel.l(statsPanel);
			panel.l(ComponentFactory.createHeaderLabel(true));

			panel.l(ComponentFactory.createStyledLabel("Combat Stats", FontSize.LBL_C_18P, 4));
			panel.l(ComponentFactory.createHeaderLabel(true));

			final j_2 panelE = new j_2(
					new com.codename1.k.e.b(2));
			final j_2 panelF = new j_2(
					new com.codename1.k.e.b(2));

			panelE.l(ComponentFactory.createStyledLabel(
							"Attacks On Cities", FontSize.LBL_C_18P, 1));
			panelF.l(ComponentFactory.createStyledLabel(
					": " + Integer.toString(stats.catapultCount), FontSize.LBL_C_18P, 1));

			panelE.l(ComponentFactory.createStyledLabel(
							"Cities Taken", FontSize.LBL_C_18P, 1));
			panelF.l(ComponentFactory.createStyledLabel(
					": " + Integer.toString(stats.surfaceCombatWeight),
							FontSize.LBL_C_18P, 1));

			// The row appears only when the four strengths sum above zero, which also keeps the
			// division from being by zero. For example, 3, 2, 4 and 1 give 100 * (3 + 2) / 10 =
			// 50.
			if ((stats.attackWeaponStrength + stats.defenceWeaponStrength
					+ stats.attackLandStrength + stats.defenceLandStrength) > 0) {
				panelE.l(ComponentFactory.createStyledLabel(
								"Winning % ", FontSize.LBL_C_18P, 1));
				panelF.l(ComponentFactory.createStyledLabel(
						": " + Integer.toString((100 * (stats.attackWeaponStrength + stats.defenceWeaponStrength))
								/ (stats.attackWeaponStrength + stats.defenceWeaponStrength
										+ stats.attackLandStrength + stats.defenceLandStrength)),
								FontSize.LBL_C_18P, 1));
			}

			// The attack rate is 100 * attackWeaponStrength / (attackWeaponStrength +
			// attackLandStrength). Values 3 and 1 give 300 / 4 = 75%. The row is skipped when the
			// sum is 0.
			if ((stats.attackWeaponStrength + stats.attackLandStrength) > 0) {
				panelE.l(ComponentFactory.createStyledLabel(
								"Att Success Rate % ", FontSize.LBL_C_18P, 1));
				panelF.l(ComponentFactory.createStyledLabel(
						": " + Integer.toString((100 * stats.attackWeaponStrength)
										/ (stats.attackWeaponStrength + stats.attackLandStrength)) + "%",
						FontSize.LBL_C_18P, 1));
			}

			// The defence rate uses the same formula with the defence fields. Values 2 and 2 give
			// 200 / 4 = 50%. The row is skipped when the sum is 0.
			if ((stats.defenceWeaponStrength + stats.defenceLandStrength) > 0) {
				panelE.l(ComponentFactory.createStyledLabel(
								"Def Success Rate % ", FontSize.LBL_C_18P, 1));
				panelF.l(ComponentFactory.createStyledLabel(
						": " + Integer.toString((100 * stats.defenceWeaponStrength)
										/ (stats.defenceWeaponStrength + stats.defenceLandStrength)) + "%",
						FontSize.LBL_C_18P, 1));
			}

			j_2 statsPanel2 = new j_2(
					new com.codename1.k.e.a());
			statsPanel2.a("West", panelE);
			statsPanel2.a("Center", panelF);
			panel.l(statsPanel2);

			panel.l(ComponentFactory.createHeaderLabel(true));

			panel.l(ComponentFactory.createStyledLabel(
					"On The Map", FontSize.LBL_C_18P, 4));

			j_2 panelG = new j_2(
					new com.codename1.k.e.b(2));
			j_2 panelH = new j_2(
					new com.codename1.k.e.b(2));

			// ucCount sums the raw per-type values and ucTotal sums them weighted. With 3 units of
			// repairRate 20 and 2 cities, ucCount is 5 and ucTotal is 3*20 + 2*100 = 260.
			int ucTotal = 0;
			int ucCount = 0;
			for (int i = 0; i < stats.units.size(); i++) {
				UnitType unitType = stats.units
						.get(i);
				// Every type in stats.units needs an entry in ucByUnit, because intValue is called
				// on the looked-up value with no null check. The same holds for each later
				// per-type map.
				int ucValue = stats.ucByUnit.get(unitType)
						.intValue();
				// Types with a zero value get no row and add nothing to either total.
				if (ucValue != 0) {
					ucCount += ucValue;

					int pValue = unitType.stats.repairRate;

					// CITY and AIRBASE ignore their repairRate and use fixed weights of 100 and
					// 12. Every other type is weighted by its own repairRate.
					if (unitType == UnitType.CITY) {
						pValue = 100;
					}

					if (unitType == UnitType.AIRBASE) {
						pValue = 12;
					}

					ucTotal += (pValue * ucValue);

					panelG.l(ComponentFactory.createStyledLabel(
									unitType.stats.title,
									FontSize.LBL_C_18P, 1));
					panelH.l(ComponentFactory.createStyledLabel(
									": " + Integer.toString(ucValue),
									FontSize.LBL_C_18P, 1));
				}
			}

			// The Total and Total Resource rows are always added. They show 0 when every type's
			// value is zero or stats.units is empty.
			panelG.l(ComponentFactory.createStyledLabel("Total",
					FontSize.LBL_C_18P, 1));
			panelH.l(ComponentFactory.createStyledLabel(
					": " + Integer.toString(ucCount), FontSize.LBL_C_18P,
					1));

			panelG.l(ComponentFactory.createStyledLabel(
					"Total Resource", FontSize.LBL_C_18P, 1));
			panelH.l(ComponentFactory.createStyledLabel(
					": " + Integer.toString(ucTotal), FontSize.LBL_C_18P,
					1));

			j_2 statsPanel3 = new j_2(
					new com.codename1.k.e.a());
			statsPanel3.a("West", panelG);
			statsPanel3.a("Center", panelH);
			panel.l(statsPanel3);

			panel.l(ComponentFactory.createHeaderLabel(true));

			panel.l(ComponentFactory.createStyledLabel("Kills", FontSize.LBL_C_18P, 4));

			j_2 elabel = new j_2(
					new com.codename1.k.e.b(2));
			j_2 evalueLabel = new j_2(
					new com.codename1.k.e.b(2));

			// Same weighting and skipping as the previous section, but counts come from ukByUnit
			// and the weighted sum is labelled "Total Destruction".
			int gunTotal = 0;
			int gunCount = 0;

			for (int i = 0; i < stats.units.size(); i++) {
				UnitType unitType = stats.units.get(i);

				int gunValue = stats.ukByUnit.get(unitType).intValue();

				if (gunValue != 0) {
					gunCount += gunValue;

					int pValue = unitType.stats.repairRate;

					if (unitType == UnitType.CITY) {
						pValue = 100;
					}

					if (unitType == UnitType.AIRBASE) {
						pValue = 12;
					}

					gunTotal += (pValue * gunValue);

					elabel.l(ComponentFactory.createStyledLabel(
									unitType.stats.title,
									FontSize.LBL_C_18P, 1));
					evalueLabel.l(ComponentFactory.createStyledLabel(
									": " + Integer.toString(gunValue),
									FontSize.LBL_C_18P, 1));

				}

			}

			elabel.l(ComponentFactory.createStyledLabel("Total",
					FontSize.LBL_C_18P, 1));
			evalueLabel.l(ComponentFactory.createStyledLabel(
					": " + Integer.toString(gunCount), FontSize.LBL_C_18P,
					1));

			elabel.l(ComponentFactory.createStyledLabel(
					"Total Destruction", FontSize.LBL_C_18P,
					1));
			evalueLabel.l(ComponentFactory.createStyledLabel(
					": " + Integer.toString(gunTotal), FontSize.LBL_C_18P,
					1));

			final j_2 statsPanel4 = new j_2(new com.codename1.k.e.a());
			statsPanel4.a("West", elabel);
			statsPanel4.a("Center", evalueLabel);
			panel.l(statsPanel4);
			panel.l(ComponentFactory.createHeaderLabel(true));

			panel.l(ComponentFactory.createStyledLabel("Losses", FontSize.LBL_C_18P, 4));

			j_2 tlabel = new j_2(
					new com.codename1.k.e.b(2));
			j_2 tvalueLabel = new j_2(
					new com.codename1.k.e.b(2));

			// Losses come from sulByUnit and use the same CITY/AIRBASE weighting as the other
			// per-type sections.
			int tTotal = 0;
			int tCount = 0;

			for (int i = 0; i < stats.units.size(); i++) {
				UnitType unitType = stats.units.get(i);

				int value = stats.sulByUnit.get(unitType)
						.intValue();

				if (value != 0) {
					tCount += value;

					int pValue = unitType.stats.repairRate;

					if (unitType == UnitType.CITY) {
						pValue = 100;
					}

					if (unitType == UnitType.AIRBASE) {
						pValue = 12;
					}

					tTotal += (pValue * value);

					tlabel.l(ComponentFactory.createStyledLabel(
									unitType.stats.title,
									FontSize.LBL_C_18P, 1));
					tvalueLabel.l(ComponentFactory.createStyledLabel(
									": " + Integer.toString(value),
									FontSize.LBL_C_18P, 1));
				}
			}

			tlabel.l(ComponentFactory.createStyledLabel("Total",
					FontSize.LBL_C_18P, 1));
			tvalueLabel.l(ComponentFactory.createStyledLabel(
					": " + Integer.toString(tCount), FontSize.LBL_C_18P,
					1));

			tlabel.l(ComponentFactory.createStyledLabel(
					"Total Resource", FontSize.LBL_C_18P, 1));
			tvalueLabel.l(ComponentFactory.createStyledLabel(
					": " + Integer.toString(tTotal), FontSize.LBL_C_18P,
					1));

			// A blank label is added to both columns so the "Planes Crashed" row stays level with
			// its name.
			tlabel.l(ComponentFactory.createStyledLabel("",
					FontSize.LBL_C_18P, 1)); // spacer
			tvalueLabel.l(ComponentFactory.createStyledLabel("",
					FontSize.LBL_C_18P, 1));

			tlabel.l(ComponentFactory.createStyledLabel(
					"Planes Crashed", FontSize.LBL_C_18P, 1));
			// This value is read straight from stats.pierceChance and is not part of the per-type
			// totals above.
			tvalueLabel.l(ComponentFactory.createStyledLabel(": "+ Integer.toString(stats.pierceChance), FontSize.LBL_C_18P, 1));

			j_2 lossesPanel3 = new j_2(
					new com.codename1.k.e.a());
			lossesPanel3.a("West", tlabel);
			lossesPanel3.a("Center", tvalueLabel);
			panel.l(lossesPanel3);
			panel.l(ComponentFactory.createHeaderLabel(true));

			// disbanded units
			panel.l(ComponentFactory.createStyledLabel("--Disbanded--", FontSize.LBL_C_18P, 1));

			// The first pass only decides between the "None" line and the full table. It runs over
			// the same disByUnit values the table uses.
			int disbandCount = 0;
			for (int i = 0; i < stats.units.size(); i++) {
				UnitType unitType = stats.units.get(i);

				int value = stats.disByUnit.get(unitType).intValue();
				if (value != 0) disbandCount += value;
			}

			if (disbandCount == 0) {
				panel.l(ComponentFactory.createStyledLabel("None", FontSize.LBL_C_18P, 1));
			} else {
				j_2 klabel = new j_2(new com.codename1.k.e.b(2));
				j_2 kvalueLabel = new j_2(new com.codename1.k.e.b(2));

				int kTotal = 0;
				// Reset before the second pass, which adds every value again while building rows.
				// Without the reset, the Total row would show double.
				disbandCount = 0;
				for (int i = 0; i < stats.units.size(); i++) {
					UnitType unitType = stats.units
							.get(i);

					int value = stats.disByUnit
							.get(unitType).intValue();

					if (value != 0) {
						disbandCount += value;

						int pValue = unitType.stats.repairRate;

						if (unitType == UnitType.CITY) {
							pValue = 100;
						}

						if (unitType == UnitType.AIRBASE) {
							pValue = 12;
						}

						kTotal += (pValue * value);

						klabel.l(ComponentFactory
								.createStyledLabel(
										unitType.stats.title,
										FontSize.LBL_C_18P, 1));
						kvalueLabel.l(ComponentFactory
								.createStyledLabel(
										": "
												+ Integer.toString(value),
										FontSize.LBL_C_18P, 1));
					}
				}

				klabel.l(ComponentFactory.createStyledLabel("Total",
						FontSize.LBL_C_18P, 1));
				kvalueLabel.l(ComponentFactory.createStyledLabel(
						": " + Integer.toString(disbandCount),
						FontSize.LBL_C_18P, 1));

				klabel.l(ComponentFactory.createStyledLabel(
						"Total Resource", FontSize.LBL_C_18P,
						1));
				kvalueLabel.l(ComponentFactory.createStyledLabel(
						": " + Integer.toString(kTotal), FontSize.LBL_C_18P,
						1));

				final j_2 disPanel = new j_2(new com.codename1.k.e.a());

				disPanel.a("West", klabel);
				disPanel.a("Center", kvalueLabel);

				panel.l(disPanel);

			}

			panel.l(ComponentFactory.createHeaderLabel(true));

			// col damage
			panel.l(ComponentFactory.createStyledLabel("Collateral Damage", FontSize.LBL_C_18P, 4));

			j_2 clabel = new j_2(new com.codename1.k.e.b(2));
			j_2 cvalueLabel = new j_2(new com.codename1.k.e.b(2));

			// Collateral figures come from coldByUnit and get the same weighted "Total
			// Destruction" sum as kills.
			int cTotal = 0;
			int cCount = 0;

			for (int i = 0; i < stats.units.size(); i++) {
				UnitType unitType = stats.units.get(i);

				int value = stats.coldByUnit.get(unitType).intValue();
				if (value != 0) {
					cCount += value;

					int pValue = unitType.stats.repairRate;

					if (unitType == UnitType.CITY) {
						pValue = 100;
					}

					if (unitType == UnitType.AIRBASE) {
						pValue = 12;
					}

					cTotal += (pValue * value);

					clabel.l(ComponentFactory.createStyledLabel(
									unitType.stats.title, FontSize.LBL_C_18P,
									1));
					cvalueLabel.l(ComponentFactory.createStyledLabel(
									": " + Integer.toString(value),
									FontSize.LBL_C_18P, 1));
				}
			}

			clabel.l(ComponentFactory.createStyledLabel("Total",
					FontSize.LBL_C_18P, 1));
			cvalueLabel.l(ComponentFactory.createStyledLabel(": "
					+ Integer.toString(cCount), FontSize.LBL_C_18P,
					1));

			clabel.l(ComponentFactory.createStyledLabel(
					"Total Destruction", FontSize.LBL_C_18P,
					1));
			cvalueLabel.l(ComponentFactory.createStyledLabel(": "
					+ Integer.toString(cTotal), FontSize.LBL_C_18P,
					1));

			final j_2 collatDamage = new j_2(new com.codename1.k.e.a());

			collatDamage.a("West", clabel);
			collatDamage.a("Center", cvalueLabel);
			panel.l(collatDamage);

			panel.l(ComponentFactory.createHeaderLabel(true));

			// bombing attacks
			panel.l(ComponentFactory.createStyledLabel("Bombing Attacks", FontSize.LBL_C_18P, 4));

			// A zero breakthroughStrength shows "None". That also keeps the success-rate division
			// below from being by zero.
			if (stats.breakthroughStrength == 0) {
				panel.l(ComponentFactory.createStyledLabel("None", FontSize.LBL_C_18P, 1));
			} else {

				// This first pass over ubsByUnit only feeds the success-rate numerator. The rows
				// are built in a second pass.
				int ubsCount = 0;

				for (int i = 0; i < stats.units.size(); i++) {
					UnitType unitType = stats.units.get(i);

					int value = stats.ubsByUnit.get(unitType).intValue();

					if (value != 0)	ubsCount += value;

				}

				j_2 bombPanel = new j_2(new com.codename1.k.e.b(2));
				j_2 bombPanel2 = new j_2(new com.codename1.k.e.b(2));

				bombPanel.l(ComponentFactory.createStyledLabel("Bombing Runs", FontSize.LBL_C_18P, 1));
				bombPanel2.l(ComponentFactory.createStyledLabel(": " + Integer.toString(stats.breakthroughStrength),	FontSize.LBL_C_18P, 1));

				bombPanel.l(ComponentFactory.createStyledLabel("Success Rate %", FontSize.LBL_C_18P, 1));
				// The success rate is 100 * (extraCombatBonus + ubsCount) / breakthroughStrength.
				// For example, 2, 3 and 10 give 500 / 10 = 50%.
				bombPanel2.l(ComponentFactory.createStyledLabel(": "
						+ Integer.toString((100 * (stats.extraCombatBonus + ubsCount))	/ stats.breakthroughStrength) + "%", FontSize.LBL_C_18P, 1));

				bombPanel.l(ComponentFactory.createStyledLabel(
						"Hit Eff/Prod", FontSize.LBL_C_18P, 1));
				bombPanel2.l(ComponentFactory.createStyledLabel(": " + Integer.toString(stats.extraCombatBonus),
						FontSize.LBL_C_18P, 1));

				// The average needs a nonzero divisor, so these two rows appear only when
				// extraCombatBonus is positive. extraBreakDamage 90 over 4 shows 22 after
				// truncation.
				if (stats.extraCombatBonus > 0) {

					bombPanel.l(ComponentFactory.createStyledLabel(
									"Avg Eff Damage", FontSize.LBL_C_18P, 1));
					bombPanel2.l(ComponentFactory.createStyledLabel(": "+ Integer.toString((stats.extraBreakDamage / stats.extraCombatBonus)),
									FontSize.LBL_C_18P, 1));

					bombPanel.l(ComponentFactory.createStyledLabel(
									"Total Eff Damage", FontSize.LBL_C_18P, 1));
					bombPanel2.l(ComponentFactory.createStyledLabel(
							": " + Integer.toString(stats.extraBreakDamage),
									FontSize.LBL_C_18P, 1));

				}

				// The heading is added to the name column only, and the single-space label added
				// next to the value column keeps the two columns the same length.
				bombPanel.l(ComponentFactory.createStyledLabel("--Units Bombed--", FontSize.LBL_C_18P, 4));

				bombPanel2.l(ComponentFactory.createStyledLabel(" ", FontSize.LBL_C_18P, 4));

				// Reset so the rows below recount ubsByUnit from zero. Without it, the Total row
				// would show twice the real sum.
				ubsCount = 0;
				int ubsTotal = 0;
				for (int i = 0; i < stats.units.size(); i++) {
					UnitType unitType = stats.units.get(i);

					int value = stats.ubsByUnit.get(unitType).intValue();

					if (value != 0) {
						ubsCount += value;

						int pValue = unitType.stats.repairRate;

						if (unitType == UnitType.CITY) {
							pValue = 100;
						}

						if (unitType == UnitType.AIRBASE) {
							pValue = 12;
						}

						ubsTotal += (pValue * value);

						bombPanel.l(ComponentFactory.createStyledLabel(
										unitType.stats.title, FontSize.LBL_C_18P,
										1));

						bombPanel2.l(ComponentFactory.createStyledLabel(": " + Integer.toString(value),FontSize.LBL_C_18P, 1));
					}
				}

				bombPanel.l(ComponentFactory.createStyledLabel("Total",	FontSize.LBL_C_18P, 1));
				bombPanel2.l(ComponentFactory.createStyledLabel(": " + Integer.toString(ubsCount), FontSize.LBL_C_18P, 1));

				bombPanel.l(ComponentFactory.createStyledLabel("Total Destruction",	FontSize.LBL_C_18P, 1));

				bombPanel2.l(ComponentFactory.createStyledLabel(": " + Integer.toString(ubsTotal), FontSize.LBL_C_18P, 1));

				final j_2 bombingPanel2 = new j_2(new com.codename1.k.e.a());

				bombingPanel2.a("West", bombPanel);
				bombingPanel2.a("Center", bombPanel2);

				panel.l(bombingPanel2);

			}

			panel.l(ComponentFactory.createHeaderLabel(true));

			// prod

			panel.l(ComponentFactory.createStyledLabel("Production Only", FontSize.LBL_C_18P, 4));

			j_2 plabel = new j_2(new com.codename1.k.e.b(2));
			j_2 pvalueLabel = new j_2(new com.codename1.k.e.b(2));

			// Production counts come from proByUnit, with the same zero skipping and CITY/AIRBASE
			// weighting as the other per-type sections.
			int pTotal = 0;
			int pCount = 0;

			for (int i = 0; i < stats.units.size(); i++) {
				UnitType unitType = stats.units.get(i);

				int value = stats.proByUnit.get(unitType).intValue();

				if (value != 0) {
					pCount += value;

					int pValue = unitType.stats.repairRate;

					if (unitType == UnitType.CITY) {
						pValue = 100;
					}

					if (unitType == UnitType.AIRBASE) {
						pValue = 12;
					}

					pTotal += (pValue * value);

					plabel.l(ComponentFactory.createStyledLabel(
									unitType.stats.title,
									FontSize.LBL_C_18P, 1));
					pvalueLabel.l(ComponentFactory.createStyledLabel(": "
							+ Integer.toString(value), FontSize.LBL_C_18P,
							1));

				}
			}

			plabel.l(ComponentFactory.createStyledLabel("Total",
					FontSize.LBL_C_18P, 1));
			pvalueLabel.l(ComponentFactory.createStyledLabel(": "
					+ Integer.toString(pCount), FontSize.LBL_C_18P,
					1));

			plabel.l(ComponentFactory.createStyledLabel(
					"Total Resource", FontSize.LBL_C_18P, 1));
			pvalueLabel.l(ComponentFactory.createStyledLabel(": "
					+ Integer.toString(pTotal), FontSize.LBL_C_18P,
					1));

			// Shown only when unitBaseDamage is positive, which guards the division.
			// drainRecoveryAmount 45 over unitBaseDamage 10 shows 4 after truncation.
			if (stats.unitBaseDamage > 0) {
				plabel.l(ComponentFactory.createStyledLabel(
								"Avg Drain Count (/turn)", FontSize.LBL_C_18P,
								1));
				pvalueLabel
						.l(ComponentFactory
								.createStyledLabel(
										": "
												+ Integer.toString((stats.drainRecoveryAmount / stats.unitBaseDamage)),
										FontSize.LBL_C_18P, 1));

			}

			final j_2 proPanel = new j_2(
					new com.codename1.k.e.a());

			proPanel.a("West", plabel);
			proPanel.a("Center", pvalueLabel);

			panel.l(proPanel);
			panel.l(ComponentFactory.createHeaderLabel(true));

		}
	}

	/**
	 * Closing this screen resumes the game through the host instead of leaving the back step to
	 * BaseScreen.
	 */
	@Override
	protected void goBack() {
		host.resumeGame();
	}

	/**
	 * Rebuilds from whichever record is currently held, reading all its fields and stats again. It
	 * does not change which record is shown.
	 */
	public void refresh() {
		rebuildLayout();
	}
}
