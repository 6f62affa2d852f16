package com.branetor.app.screen;

import com.codename1.k.j_2;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.b.a.career.Career;
import com.branetor.b.a.career.PlayerRecord;
import com.branetor.app.client.record.RankTable;
import com.branetor.app.client.record.Service;
import com.branetor.b.a.career.Vehicle;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.app.client.ui.Style;
import com.branetor.game.ui2.TextButton;
import com.branetor.b.b.b.stats.UnitStats;
import com.branetor.game.model.UnitType;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

/**
 * Shows the score details of a single game, either one still being played or one that has
 * finished.
 */
public class RecordDetailsForm extends BaseScreen {

	private j_2 contentPanel = null;
	private com.codename1.k.u titleLabel = null;
	private TextButton helpButton = null;
	private TextButton closeButton = null;

	/**
	 * At most one of finishedGame and currentGame is non-null; each setter clears the other.
	 */
	private Career finishedGame = null;
	private Vehicle currentGame = null;

	/**
	 * The buttons and their listeners are created before rebuildLayout runs, because the layout
	 * places helpButton and closeButton in the south row.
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

		titleLabel = ComponentFactory.createStyledLabel("Title", Style.FS16, 4);
		addComponent(titleLabel);

		helpButton = new TextButton("Help", TextButton.ButtonStyle.FRONT);
		addComponent(helpButton);

		closeButton = new TextButton("Close", TextButton.ButtonStyle.FRONT);
		addComponent(closeButton);

		// Opens the SCORES help topic with this screen passed as the screen to come back to.
		helpButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				RecordDetailsForm.this.host.showReport(
						RecordDetailsForm.this.self, HelpTopic.SCORES);
			}
		});

		// Close does not pop back to an earlier screen; goBack resumes the game.
		closeButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a event) {
				RecordDetailsForm.this.goBack();
			}
		});

		rebuildLayout();
	}

	/**
	 * Clears finishedGame so the next rebuild shows only the running game, not a mix of the two.
	 */
	public void setCurrentGame(Vehicle currentGame) {
		this.finishedGame = null;
		this.currentGame = currentGame;
		rebuildLayout();
	}

	/**
	 * Clears currentGame. rebuildLayout checks currentGame first, so leaving it set would hide the
	 * finished game.
	 */
	public void setFinishedGame(Career finishedGame) {
		this.currentGame = null;
		this.finishedGame = finishedGame;
		rebuildLayout();
	}

	/**
	 * Rebuilds every row from the current state on each call, so the screen reflects the game set
	 * by the latest setter or refresh.
	 */
	@Override
	protected void rebuildLayout() {
		super.rebuildLayout();

		contentPanel.B();

		bx().a("Center", contentPanel);

		contentPanel.a("North", titleLabel);

		// SOUTH

		j_2 southPanel = new j_2();
		southPanel.a(new com.codename1.k.e.b(2));

		southPanel.l(ComponentFactory.createHeaderLabel(true));
		southPanel.l(layoutPair(helpButton, closeButton));
		southPanel.l(ComponentFactory.createHeaderLabel(true));

		contentPanel.a("South", southPanel);

		// CENTER

		PlayerRecord player = null;
		UnitStats stats = null;
		// A running game takes precedence over a finished one. Both Vehicle and Career are used as
		// PlayerRecord here.
		if (currentGame != null) {
			player = currentGame;
			stats = currentGame.stats;
		} else if (finishedGame != null) {
			player = finishedGame;
			stats = finishedGame.stats;
		} else {
			titleLabel.b("No Data");
			return;
		}

		// With a game but no stats, the title and center are left untouched, so the title keeps
		// whatever text it had before.
		if (stats != null) {

			titleLabel.b(player.name);
			j_2 panel = new j_2();
			panel.a(new com.codename1.k.e.b(2));
			panel.y(true);

			contentPanel.a("Center", panel);

			// A finished game shows its own service and stored rank. A running game has no service
			// here, so it uses Service.EVIL and a rank derived from its score.
			if (finishedGame != null) {
				panel.l(ComponentFactory.createStyledLabel("Service : " + finishedGame.getService().name, Style.FS18, 1));
				panel.l(ComponentFactory.createHeaderLabel(true));
				panel.l(ComponentFactory.createStyledLabel("Rank    : "	+ Service.title(finishedGame.service, finishedGame.getRank()), Style.FS18, 1));
			} else {
				panel.l(ComponentFactory.createHeaderLabel(true));
				panel.l(ComponentFactory.createStyledLabel("Rank    : " + Service.title(Service.EVIL,	RankTable.rankForScore(player.score)), Style.FS18, 1));
			}

			panel.l(ComponentFactory.createHeaderLabel(true));

			j_2 row3 = new j_2();
			row3.a(new com.codename1.k.e.d(2, 3));

			row3.l(ComponentFactory.createStyledLabel("Win", Style.FS18, 4));
			row3.l(ComponentFactory.createStyledLabel("Loss", Style.FS18, 4));
			row3.l(ComponentFactory.createStyledLabel("Total Score", Style.FS18, 4));

			row3.l(ComponentFactory.createStyledLabel(Long.toString(player.wins), Style.FS18, 4));
			row3.l(ComponentFactory.createStyledLabel(Long.toString(player.losses), Style.FS18, 4));
			row3.l(ComponentFactory.createStyledLabel(Long.toString(player.score), Style.FS18, 4));

			panel.l(row3);
			panel.l(ComponentFactory.createHeaderLabel(true));

			// gameStart is the divisor for every average below. At 0 the whole Map Stats block is
			// left out to avoid dividing by zero.
			if ((finishedGame != null) && (finishedGame.gameStart != 0)) {// Career

				panel.l(ComponentFactory.createStyledLabel("Map Stats", Style.FS18, 4));

				j_2 panelA = new j_2(
						new com.codename1.k.e.b(2));
				j_2 panelB = new j_2(
						new com.codename1.k.e.b(2));

				panelA.l(ComponentFactory.createStyledLabel("Avg Map Width", Style.FS18, 1));
				// Integer division truncates. For example, mapWidth 250 over gameStart 3 shows 83.
				panelB.l(ComponentFactory.createStyledLabel(
						": " + Long.toString(finishedGame.mapWidth / finishedGame.gameStart), Style.FS18, 1));

				panelA.l(ComponentFactory.createStyledLabel("Avg Map Height", Style.FS18, 1));
				panelB.l(ComponentFactory.createStyledLabel(
						": " + Long.toString(finishedGame.mapHeight	/ finishedGame.gameStart), Style.FS18, 1));

				panelA.l(ComponentFactory.createStyledLabel("Avg V Wrap%", Style.FS18, 1));
				// The value is multiplied by 100 before dividing, in long arithmetic, so fractions
				// are not lost. For example, vWrap 1 and gameStart 3 gives 33%.
				panelB.l(ComponentFactory.createStyledLabel(": "+ Long.toString(100L * finishedGame.vWrap / finishedGame.gameStart) + "%", Style.FS18, 1));

				panelA.l(ComponentFactory.createStyledLabel("Avg H Wrap%",Style.FS18, 1));
				panelB.l(ComponentFactory.createStyledLabel(": "	+ Long.toString((100L * finishedGame.hWrap / finishedGame.gameStart)) + "%",Style.FS18, 1));

				panelA.l(ComponentFactory.createStyledLabel("Tot. Opponents",Style.FS18, 1));
				panelB.l(ComponentFactory.createStyledLabel(" : "	+ Long.toString(finishedGame.topPosition),Style.FS18, 1));

				j_2 statsPanel = new j_2(new com.codename1.k.e.a());
				statsPanel.a("West", panelA);
				statsPanel.a("Center", panelB);

				panel.l(statsPanel);
				panel.l(ComponentFactory.createHeaderLabel(true));
			} // Career

			panel.l(ComponentFactory.createStyledLabel("Completed Game Play Stats", Style.FS18, 4));
			panel.l(ComponentFactory.createHeaderLabel(true));

			j_2 panelC = new j_2(
					new com.codename1.k.e.b(2));
			j_2 panelD = new j_2(
					new com.codename1.k.e.b(2));

			panelC.l(ComponentFactory.createStyledLabel(
							"Map Squares Explored", Style.FS18, 1));
			panelD.l(ComponentFactory.createStyledLabel(": " + Integer.toString(stats.experienceScale), Style.FS18, 1));

			panelC.l(ComponentFactory.createStyledLabel(
					"Game Turns Played", Style.FS18, 1));
			panelD.l(ComponentFactory.createStyledLabel(
					": " + Integer.toString(stats.transportPoints), Style.FS18, 1));

			j_2 statsPanel = new j_2(
					new com.codename1.k.e.a());
			statsPanel.a("West", panelC);
			statsPanel.a("Center", panelD);
			panel.l(statsPanel);
			panel.l(ComponentFactory.createHeaderLabel(true));

			panel.l(ComponentFactory.createStyledLabel("Combat Stats", Style.FS18, 4));
			panel.l(ComponentFactory.createHeaderLabel(true));

			final j_2 panelE = new j_2(
					new com.codename1.k.e.b(2));
			final j_2 panelF = new j_2(
					new com.codename1.k.e.b(2));

			panelE.l(ComponentFactory.createStyledLabel(
							"Attacks On Cities", Style.FS18, 1));
			panelF.l(ComponentFactory.createStyledLabel(
					": " + Integer.toString(stats.catapultCount), Style.FS18, 1));

			panelE.l(ComponentFactory.createStyledLabel(
							"Cities Taken", Style.FS18, 1));
			panelF.l(ComponentFactory.createStyledLabel(
					": " + Integer.toString(stats.surfaceCombatWeight),
							Style.FS18, 1));

			// Shown only when the four-way sum is positive, which also keeps the divisor non-zero.
			// The product is an int, so the counts must stay below Integer.MAX_VALUE / 100.
			if ((stats.attackWeaponStrength + stats.defenceWeaponStrength
					+ stats.attackLandStrength + stats.defenceLandStrength) > 0) {
				panelE.l(ComponentFactory.createStyledLabel(
								"Winning % ", Style.FS18, 1));
				// For example, sums of 6 on top and 8 below give 600 / 8 = 75.
				panelF.l(ComponentFactory.createStyledLabel(
						": " + Integer.toString((100 * (stats.attackWeaponStrength + stats.defenceWeaponStrength))
								/ (stats.attackWeaponStrength + stats.defenceWeaponStrength
										+ stats.attackLandStrength + stats.defenceLandStrength)),
								Style.FS18, 1));
			}

			// The sum guard keeps the divisor non-zero. With no attacks the row is left out.
			if ((stats.attackWeaponStrength + stats.attackLandStrength) > 0) {
				panelE.l(ComponentFactory.createStyledLabel(
								"Att Success Rate % ", Style.FS18, 1));
				panelF.l(ComponentFactory.createStyledLabel(
						": " + Integer.toString((100 * stats.attackWeaponStrength)
										/ (stats.attackWeaponStrength + stats.attackLandStrength)) + "%",
						Style.FS18, 1));
			}

			// Same guard as the attack rate, applied to the defence side.
			if ((stats.defenceWeaponStrength + stats.defenceLandStrength) > 0) {
				panelE.l(ComponentFactory.createStyledLabel(
								"Def Success Rate % ", Style.FS18, 1));
				panelF.l(ComponentFactory.createStyledLabel(
						": " + Integer.toString((100 * stats.defenceWeaponStrength)
										/ (stats.defenceWeaponStrength + stats.defenceLandStrength)) + "%",
						Style.FS18, 1));
			}

			j_2 statsPanel2 = new j_2(
					new com.codename1.k.e.a());
			statsPanel2.a("West", panelE);
			statsPanel2.a("Center", panelF);
			panel.l(statsPanel2);

			panel.l(ComponentFactory.createHeaderLabel(true));

			panel.l(ComponentFactory.createStyledLabel(
					"On The Map", Style.FS18, 4));

			j_2 panelG = new j_2(
					new com.codename1.k.e.b(2));
			j_2 panelH = new j_2(
					new com.codename1.k.e.b(2));

			int ucTotal = 0;
			int ucCount = 0;
			// Every type in stats.units must map to a non-null number in ucByUnit, because
			// intValue() is called on the result directly. The same holds for each per-unit map in
			// the loops below.
			for (int i = 0; i < stats.units.size(); i++) {
				UnitType unitType = stats.units
						.get(i);
				int ucValue = stats.ucByUnit.get(unitType)
						.intValue();
				if (ucValue != 0) {
					ucCount += ucValue;

					// The per-type weight comes from unitType.stats, except CITY counts 100 and
					// AIRBASE counts 12. The same overrides are repeated in every weighted loop
					// here, and they must be kept in step.
					int pValue = unitType.stats.proByUnit;

					if (unitType == UnitType.CITY) {
						pValue = 100;
					}

					if (unitType == UnitType.AIRBASE) {
						pValue = 12;
					}

					// For example, 2 CITY plus 3 of a type with weight 5 gives a count of 5 and a
					// total of 2*100 + 3*5 = 215.
					ucTotal += (pValue * ucValue);

					// Only types with a non-zero count get a row. Each name goes in the left panel
					// and its value in the right, so the two panels must always receive the same
					// number of rows to stay aligned.
					panelG.l(ComponentFactory.createStyledLabel(
									unitType.stats.displayName,
									Style.FS18, 1));
					panelH.l(ComponentFactory.createStyledLabel(
									": " + Integer.toString(ucValue),
									Style.FS18, 1));
				}
			}

			// The totals are shown even when every count is zero.
			panelG.l(ComponentFactory.createStyledLabel("Total",
					Style.FS18, 1));
			panelH.l(ComponentFactory.createStyledLabel(
					": " + Integer.toString(ucCount), Style.FS18,
					1));

			panelG.l(ComponentFactory.createStyledLabel(
					"Total Resource", Style.FS18, 1));
			panelH.l(ComponentFactory.createStyledLabel(
					": " + Integer.toString(ucTotal), Style.FS18,
					1));

			j_2 statsPanel3 = new j_2(
					new com.codename1.k.e.a());
			statsPanel3.a("West", panelG);
			statsPanel3.a("Center", panelH);
			panel.l(statsPanel3);

			panel.l(ComponentFactory.createHeaderLabel(true));

			panel.l(ComponentFactory.createStyledLabel("Kills", Style.FS18, 4));

			j_2 elabel = new j_2(
					new com.codename1.k.e.b(2));
			j_2 evalueLabel = new j_2(
					new com.codename1.k.e.b(2));

			int gunTotal = 0;
			int gunCount = 0;

			for (int i = 0; i < stats.units.size(); i++) {
				UnitType unitType = stats.units.get(i);

				int gunValue = stats.ukByUnit.get(unitType).intValue();

				if (gunValue != 0) {
					gunCount += gunValue;

					int pValue = unitType.stats.proByUnit;

					if (unitType == UnitType.CITY) {
						pValue = 100;
					}

					if (unitType == UnitType.AIRBASE) {
						pValue = 12;
					}

					gunTotal += (pValue * gunValue);

					elabel.l(ComponentFactory.createStyledLabel(
									unitType.stats.displayName,
									Style.FS18, 1));
					evalueLabel.l(ComponentFactory.createStyledLabel(
									": " + Integer.toString(gunValue),
									Style.FS18, 1));

				}

			}

			elabel.l(ComponentFactory.createStyledLabel("Total",
					Style.FS18, 1));
			evalueLabel.l(ComponentFactory.createStyledLabel(
					": " + Integer.toString(gunCount), Style.FS18,
					1));

			elabel.l(ComponentFactory.createStyledLabel(
					"Total Destruction", Style.FS18,
					1));
			evalueLabel.l(ComponentFactory.createStyledLabel(
					": " + Integer.toString(gunTotal), Style.FS18,
					1));

			final j_2 statsPanel4 = new j_2(new com.codename1.k.e.a());
			statsPanel4.a("West", elabel);
			statsPanel4.a("Center", evalueLabel);
			panel.l(statsPanel4);
			panel.l(ComponentFactory.createHeaderLabel(true));

			panel.l(ComponentFactory.createStyledLabel("Losses", Style.FS18, 4));

			j_2 tlabel = new j_2(
					new com.codename1.k.e.b(2));
			j_2 tvalueLabel = new j_2(
					new com.codename1.k.e.b(2));

			int tTotal = 0;
			int tCount = 0;

			for (int i = 0; i < stats.units.size(); i++) {
				UnitType unitType = stats.units.get(i);

				int value = stats.sulByUnit.get(unitType)
						.intValue();

				if (value != 0) {
					tCount += value;

					int pValue = unitType.stats.proByUnit;

					if (unitType == UnitType.CITY) {
						pValue = 100;
					}

					if (unitType == UnitType.AIRBASE) {
						pValue = 12;
					}

					tTotal += (pValue * value);

					tlabel.l(ComponentFactory.createStyledLabel(
									unitType.stats.displayName,
									Style.FS18, 1));
					tvalueLabel.l(ComponentFactory.createStyledLabel(
									": " + Integer.toString(value),
									Style.FS18, 1));
				}
			}

			tlabel.l(ComponentFactory.createStyledLabel("Total",
					Style.FS18, 1));
			tvalueLabel.l(ComponentFactory.createStyledLabel(
					": " + Integer.toString(tCount), Style.FS18,
					1));

			tlabel.l(ComponentFactory.createStyledLabel(
					"Total Resource", Style.FS18, 1));
			tvalueLabel.l(ComponentFactory.createStyledLabel(
					": " + Integer.toString(tTotal), Style.FS18,
					1));

			// An empty label goes on both sides so the next pair still lines up.
			tlabel.l(ComponentFactory.createStyledLabel("",
					Style.FS18, 1)); // spacer
			tvalueLabel.l(ComponentFactory.createStyledLabel("",
					Style.FS18, 1));

			tlabel.l(ComponentFactory.createStyledLabel(
					"Planes Crashed", Style.FS18, 1));
			tvalueLabel.l(ComponentFactory.createStyledLabel(": "+ Integer.toString(stats.pierceChance), Style.FS18, 1));

			j_2 lossesPanel3 = new j_2(
					new com.codename1.k.e.a());
			lossesPanel3.a("West", tlabel);
			lossesPanel3.a("Center", tvalueLabel);
			panel.l(lossesPanel3);
			panel.l(ComponentFactory.createHeaderLabel(true));

			// disbanded units
			panel.l(ComponentFactory.createStyledLabel("--Disbanded--", Style.FS18, 1));

			// This first pass only decides between "None" and the full list.
			int disbandCount = 0;
			for (int i = 0; i < stats.units.size(); i++) {
				UnitType unitType = stats.units.get(i);

				int value = stats.disByUnit.get(unitType).intValue();
				if (value != 0) disbandCount += value;
			}

			if (disbandCount == 0) {
				panel.l(ComponentFactory.createStyledLabel("None", Style.FS18, 1));
			} else {
				j_2 klabel = new j_2(new com.codename1.k.e.b(2));
				j_2 kvalueLabel = new j_2(new com.codename1.k.e.b(2));

				int kTotal = 0;
				// Reset so the listing pass below does not double the total.
				disbandCount = 0;
				for (int i = 0; i < stats.units.size(); i++) {
					UnitType unitType = stats.units
							.get(i);

					int value = stats.disByUnit
							.get(unitType).intValue();

					if (value != 0) {
						disbandCount += value;

						int pValue = unitType.stats.proByUnit;

						if (unitType == UnitType.CITY) {
							pValue = 100;
						}

						if (unitType == UnitType.AIRBASE) {
							pValue = 12;
						}

						kTotal += (pValue * value);

						klabel.l(ComponentFactory
								.createStyledLabel(
										unitType.stats.displayName,
										Style.FS18, 1));
						kvalueLabel.l(ComponentFactory
								.createStyledLabel(
										": "
												+ Integer.toString(value),
										Style.FS18, 1));
					}
				}

				klabel.l(ComponentFactory.createStyledLabel("Total",
						Style.FS18, 1));
				kvalueLabel.l(ComponentFactory.createStyledLabel(
						": " + Integer.toString(disbandCount),
						Style.FS18, 1));

				klabel.l(ComponentFactory.createStyledLabel(
						"Total Resource", Style.FS18,
						1));
				kvalueLabel.l(ComponentFactory.createStyledLabel(
						": " + Integer.toString(kTotal), Style.FS18,
						1));

				final j_2 disPanel = new j_2(new com.codename1.k.e.a());

				disPanel.a("West", klabel);
				disPanel.a("Center", kvalueLabel);

				panel.l(disPanel);

			}

			panel.l(ComponentFactory.createHeaderLabel(true));

			// col damage
			panel.l(ComponentFactory.createStyledLabel("Collateral Damage", Style.FS18, 4));

			j_2 clabel = new j_2(new com.codename1.k.e.b(2));
			j_2 cvalueLabel = new j_2(new com.codename1.k.e.b(2));

			int cTotal = 0;
			int cCount = 0;

			for (int i = 0; i < stats.units.size(); i++) {
				UnitType unitType = stats.units.get(i);

				int value = stats.coldByUnit.get(unitType).intValue();
				if (value != 0) {
					cCount += value;

					int pValue = unitType.stats.proByUnit;

					if (unitType == UnitType.CITY) {
						pValue = 100;
					}

					if (unitType == UnitType.AIRBASE) {
						pValue = 12;
					}

					cTotal += (pValue * value);

					clabel.l(ComponentFactory.createStyledLabel(
									unitType.stats.displayName, Style.FS18,
									1));
					cvalueLabel.l(ComponentFactory.createStyledLabel(
									": " + Integer.toString(value),
									Style.FS18, 1));
				}
			}

			clabel.l(ComponentFactory.createStyledLabel("Total",
					Style.FS18, 1));
			cvalueLabel.l(ComponentFactory.createStyledLabel(": "
					+ Integer.toString(cCount), Style.FS18,
					1));

			clabel.l(ComponentFactory.createStyledLabel(
					"Total Destruction", Style.FS18,
					1));
			cvalueLabel.l(ComponentFactory.createStyledLabel(": "
					+ Integer.toString(cTotal), Style.FS18,
					1));

			final j_2 collatDamage = new j_2(new com.codename1.k.e.a());

			collatDamage.a("West", clabel);
			collatDamage.a("Center", cvalueLabel);
			panel.l(collatDamage);

			panel.l(ComponentFactory.createHeaderLabel(true));

			// bombing attacks
			panel.l(ComponentFactory.createStyledLabel("Bombing Attacks", Style.FS18, 4));

			// With no runs, "None" is shown, and this also keeps the success-rate divisor
			// non-zero.
			if (stats.breakthroughStrength == 0) {
				panel.l(ComponentFactory.createStyledLabel("None", Style.FS18, 1));
			} else {

				// This pre-count feeds the success rate, which is shown before the per-unit
				// listing.
				int ubsCount = 0;

				for (int i = 0; i < stats.units.size(); i++) {
					UnitType unitType = stats.units.get(i);

					int value = stats.ubsByUnit.get(unitType).intValue();

					if (value != 0)	ubsCount += value;

				}

				j_2 bombPanel = new j_2(new com.codename1.k.e.b(2));
				j_2 bombPanel2 = new j_2(new com.codename1.k.e.b(2));

				bombPanel.l(ComponentFactory.createStyledLabel("Bombing Runs", Style.FS18, 1));
				bombPanel2.l(ComponentFactory.createStyledLabel(": " + Integer.toString(stats.breakthroughStrength),	Style.FS18, 1));

				bombPanel.l(ComponentFactory.createStyledLabel("Success Rate %", Style.FS18, 1));
				// For example, 4 + 2 hits over 10 runs gives 60%. Nothing caps the value at 100.
				bombPanel2.l(ComponentFactory.createStyledLabel(": "
						+ Integer.toString((100 * (stats.extraCombatBonus + ubsCount))	/ stats.breakthroughStrength) + "%", Style.FS18, 1));

				bombPanel.l(ComponentFactory.createStyledLabel(
						"Hit Eff/Prod", Style.FS18, 1));
				bombPanel2.l(ComponentFactory.createStyledLabel(": " + Integer.toString(stats.extraCombatBonus),
						Style.FS18, 1));

				// Guards the division for the average. With no hits both damage rows are left out.
				if (stats.extraCombatBonus > 0) {

					bombPanel.l(ComponentFactory.createStyledLabel(
									"Avg Eff Damage", Style.FS18, 1));
					bombPanel2.l(ComponentFactory.createStyledLabel(": "+ Integer.toString((stats.extraBreakDamage / stats.extraCombatBonus)),
									Style.FS18, 1));

					bombPanel.l(ComponentFactory.createStyledLabel(
									"Total Eff Damage", Style.FS18, 1));
					bombPanel2.l(ComponentFactory.createStyledLabel(
							": " + Integer.toString(stats.extraBreakDamage),
									Style.FS18, 1));

				}

				bombPanel.l(ComponentFactory.createStyledLabel("--Units Bombed--", Style.FS18, 4));

				bombPanel2.l(ComponentFactory.createStyledLabel(" ", Style.FS18, 4));

				// Reset because the listing pass below adds up the same counts again.
				ubsCount = 0;
				int ubsTotal = 0;
				for (int i = 0; i < stats.units.size(); i++) {
					UnitType unitType = stats.units.get(i);

					int value = stats.ubsByUnit.get(unitType).intValue();

					if (value != 0) {
						ubsCount += value;

						int pValue = unitType.stats.proByUnit;

						if (unitType == UnitType.CITY) {
							pValue = 100;
						}

						if (unitType == UnitType.AIRBASE) {
							pValue = 12;
						}

						ubsTotal += (pValue * value);

						bombPanel.l(ComponentFactory.createStyledLabel(
										unitType.stats.displayName, Style.FS18,
										1));

						bombPanel2.l(ComponentFactory.createStyledLabel(": " + Integer.toString(value),Style.FS18, 1));
					}
				}

				bombPanel.l(ComponentFactory.createStyledLabel("Total",	Style.FS18, 1));
				bombPanel2.l(ComponentFactory.createStyledLabel(": " + Integer.toString(ubsCount), Style.FS18, 1));

				bombPanel.l(ComponentFactory.createStyledLabel("Total Destruction",	Style.FS18, 1));

				bombPanel2.l(ComponentFactory.createStyledLabel(": " + Integer.toString(ubsTotal), Style.FS18, 1));

				final j_2 bombingPanel2 = new j_2(new com.codename1.k.e.a());

				bombingPanel2.a("West", bombPanel);
				bombingPanel2.a("Center", bombPanel2);

				panel.l(bombingPanel2);

			}

			panel.l(ComponentFactory.createHeaderLabel(true));

			// prod

			panel.l(ComponentFactory.createStyledLabel("Production Only", Style.FS18, 4));

			j_2 plabel = new j_2(new com.codename1.k.e.b(2));
			j_2 pvalueLabel = new j_2(new com.codename1.k.e.b(2));

			int pTotal = 0;
			int pCount = 0;

			for (int i = 0; i < stats.units.size(); i++) {
				UnitType unitType = stats.units.get(i);

				int value = stats.proByUnit.get(unitType).intValue();

				if (value != 0) {
					pCount += value;

					int pValue = unitType.stats.proByUnit;

					if (unitType == UnitType.CITY) {
						pValue = 100;
					}

					if (unitType == UnitType.AIRBASE) {
						pValue = 12;
					}

					pTotal += (pValue * value);

					plabel.l(ComponentFactory.createStyledLabel(
									unitType.stats.displayName,
									Style.FS18, 1));
					pvalueLabel.l(ComponentFactory.createStyledLabel(": "
							+ Integer.toString(value), Style.FS18,
							1));

				}
			}

			plabel.l(ComponentFactory.createStyledLabel("Total",
					Style.FS18, 1));
			pvalueLabel.l(ComponentFactory.createStyledLabel(": "
					+ Integer.toString(pCount), Style.FS18,
					1));

			plabel.l(ComponentFactory.createStyledLabel(
					"Total Resource", Style.FS18, 1));
			pvalueLabel.l(ComponentFactory.createStyledLabel(": "
					+ Integer.toString(pTotal), Style.FS18,
					1));

			// Guards the division. The average is truncated to a whole number.
			if (stats.unitBaseDamage > 0) {
				plabel.l(ComponentFactory.createStyledLabel(
								"Avg Drain Count (/turn)", Style.FS18,
								1));
				pvalueLabel
						.l(ComponentFactory
								.createStyledLabel(
										": "
												+ Integer.toString((stats.drainRecoveryAmount / stats.unitBaseDamage)),
										Style.FS18, 1));

			}

			final j_2 proPanel = new j_2(
					new com.codename1.k.e.a());

			proPanel.a("West", plabel);
			proPanel.a("Center", pvalueLabel);

			panel.l(proPanel);
			panel.l(ComponentFactory.createHeaderLabel(true));

		}
	}

	@Override
	protected void goBack() {
		host.resumeGame();
	}

	/**
	 * Rebuilds from whichever game was last set, with no change to that choice.
	 */
	public void refresh() {
		rebuildLayout();
	}
}
