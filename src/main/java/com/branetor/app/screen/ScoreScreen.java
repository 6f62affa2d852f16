package com.branetor.app.screen;

import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.b.a.career.Career;
import com.branetor.b.a.career.Faction;
import com.branetor.b.a.career.Rank;
import com.branetor.b.a.career.Vehicle;
import com.branetor.game.ui.Caption;
import com.branetor.game.ui2.CategoryButton;
import com.branetor.game.ui2.TextButton;
import com.branetor.savedata.SaveStore;
import com.branetor.util.basic.Pair;

import java.util.Vector;

/**
 * Shows the scores of heroes and enemies.
 */
public class ScoreScreen extends BaseScreen {

	/** 
	 * Left column titles. 
	 */
	private static final String[] leftColumnTitles = new String[] { "Name", "Summary", "Rank" };
	
	/** 
	 * Right column titles. 
	 */
	private static final String[] rightColumnTitles = new String[] { "Name", "Summary", "Rank" };

	/** 
	 * Row color for even rows. 
	 */
	private int rowColorA = 0xC3C3C3;

	/** 
	 * Row color for odd rows. 
	 */
	private int rowColorB = 0x7F7F7F;

	/** 
	 * Panel for all the scores. 
	 */
	private j_2 scorePanel = null;

	/** 
	 * Panel around the enemies panel. 
	 */
	private j_2 enemiesRoot = null;

	/** 
	 * Panel for all the hero data. 
	 */
	private j_2 heroesPanel = null;

	/** 
	 * Panel for all the enemy data. 
	 */
	private j_2 enemiesPanel = null;

	/** 
	 * Names for the heroes. 
	 */
	Vector<String> heroNames = new Vector<String>();
	
	/** 
	 * Names for the enemies. 
	 */
	Vector<String> enemyNames = new Vector<String>();

	/** 
	 * Button to read more about this form.
	 */
	private TextButton helpButton = null;
	
	/** 
	 * Button to go back.
	 */
	private TextButton closeButton = null;

	/** 
	 * Button for the computer statistics. 
	 */
	private TextButton cancelButton = null;

	/** 
	 * Button for the human statistics. 
	 */
	private TextButton confirmButton = null;

	/** 
	 * Header cells of the heroes table. 
	 */
	private j_2[] headerCellsLeft = new j_2[leftColumnTitles.length];

	/** 
	 * Header cells of the enemies table. 
	 */
	private j_2[] headerCellsRight = new j_2[rightColumnTitles.length];

	/** 
	 * Buttons in the score rows. 
	 */
	private Vector<TextButton> rowButtons = new Vector<TextButton>();

	/**
	 * @param host gives access to the rest of the application
	 */
	public ScoreScreen(ScreenHost host) {
		super(host, ScreenId.SCORE);

		// set up title labels
		for (int i = 0; i < 2; i++) {
			// Pass 0 builds the heroes header cells and pass 1 the enemies cells. They are built
			// once here and re-added to the tables on every showScores.
			j_2[] headerCells;
			if (i == 0) {
				headerCells = this.headerCellsLeft;
			} else {
				headerCells = this.headerCellsRight;
			}
			String[] titles;
			if (i == 0) {
				titles = leftColumnTitles;
			} else {
				titles = rightColumnTitles;
			}
	
			for (int j = 0; j < headerCells.length; j++) {
				j_2 cell = new j_2();
				cell.a(new com.codename1.k.e.b(2));
				cell.l(ComponentFactory.createStyledLabel(titles[j],
						FontManager.smallSize, 4));
				headerCells[j] = cell;
				this.addComponent(headerCells[j]);
			}
		}

		aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
		bx().a(new com.codename1.k.e.a());

		this.scorePanel = new j_2();
		this.scorePanel.a(new com.codename1.k.e.a());
		((com.codename1.k.e.a) this.scorePanel.p()).a(2);
		this.addComponent(this.scorePanel);

		// the score panel 
		j_2 heading = new j_2();
		heading.a(new com.codename1.k.e.b(2));
		heading.l(ComponentFactory.createStyledLabel("(scrolling to bottom may be required)",
				FontManager.fallbackSize, 4));
		heading.l(ComponentFactory.createHeaderLabel(true));
		heading.l(ComponentFactory.createStyledLabel("Heroes",
				FontManager.largeSize, 4));
		heading.l(ComponentFactory.createHeaderLabel(true));
		this.scorePanel.a((Object) "North", (i_2) heading);
		this.heroesPanel = new j_2();
		this.scorePanel.a((Object) "Center", (i_2) this.heroesPanel);

		this.enemiesRoot = new j_2();
		this.enemiesRoot.a(new com.codename1.k.e.a());
		((com.codename1.k.e.a) this.enemiesRoot.p()).a(2);
		this.addComponent(this.enemiesRoot);
		// the enemies panel 
		heading = new j_2();
		heading.a(new com.codename1.k.e.b(2));
		heading.l(ComponentFactory.createStyledLabel("Enemies",
				FontManager.largeSize, 4));
		heading.l(ComponentFactory.createHeaderLabel(true));
		this.enemiesRoot.a((Object) "North", (i_2) heading);
		this.enemiesPanel = new j_2();
		this.enemiesRoot.a((Object) "Center", (i_2) this.enemiesPanel);

		this.helpButton = new TextButton("Help", TextButton.ButtonStyle.FRONT);
		this.addComponent(this.helpButton);

		this.closeButton = new TextButton("Close", TextButton.ButtonStyle.FRONT);
		this.addComponent(this.closeButton);

		this.confirmButton = new TextButton(Caption.resetHumanStats, TextButton.ButtonStyle.FRONT2);
		this.addComponent(this.confirmButton);

		this.cancelButton = new TextButton(Caption.resetAiStats, TextButton.ButtonStyle.FRONT2);
		this.addComponent(this.cancelButton);

		this.helpButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a evt) {
				ScoreScreen.this.host.showReport(self, HelpTopic.SCORES);
			}
		});
		this.closeButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a evt) {
				goBack();
			}
		});
		this.cancelButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a evt) {
				ScoreScreen.this.host.setPaused(false);
			}
		});
		this.confirmButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a evt) {
				ScoreScreen.this.host.setPaused(true);
			}
		});

		this.rebuildLayout();
	}

	/**
	 * Rebuilds both tables: scores.first are the heroes, scores.second the enemies. Each table has
	 * three columns; an empty list leaves only the header row and the filler row.
	 */
	public void showScores(Pair<Vector<Career>, Vector<Vehicle>> scores) {
		this.heroesPanel.B();
		
		// release existing components
		while (rowButtons.size() > 0) {
			// rowButtons holds the hero name and rank buttons and the enemy name buttons from the
			// previous call; all of them are released before new ones are made.
			TextButton trash = rowButtons.remove(0);
			CategoryButton.regPanels.remove(trash);
		}
		
		Vector<Career> careers = scores.first;
		// Sized for the header row, one row per career and the closing filler row: 4 careers give
		// 6 rows of 3.
		this.heroesPanel.a(new com.codename1.k.e.d(careers.size() + 2, this.headerCellsLeft.length));
		for (int i = 0; i < this.headerCellsLeft.length; i++) {
			this.heroesPanel.l(this.headerCellsLeft[i]);
		}
		for (int i = 0; i < careers.size(); i++) {
			Career career = careers.get(i);
			TextButton rowButton = new TextButton(career.name, TextButton.ButtonStyle.SCORE);
			rowButton.setLayout(0, 1);
			rowButton.a(new ScoreRowListener(career.name, true, this));
			rowButtons.add(rowButton);
			this.heroesPanel.l(rowButton);

			com.codename1.k.u stats = ComponentFactory.createStyledLabel(Long.toString(career.wins) + " W, " + Long.toString(career.losses)
					+ "  L ", FontManager.smallSize, 4);
			// Even rows use rowColorA and odd rows rowColorB; the colour goes on the labels only,
			// not on the buttons.
			int rowColor = (i % 2) != 0 ? this.rowColorB	: this.rowColorA;
			stats.aI().a(rowColor);
			stats.aI().h(255);
			this.heroesPanel.l(stats);

			TextButton rankButton = new TextButton(Faction.caption(career.service, career.rank), TextButton.ButtonStyle.RANK);
			// Only hero rows get a rank button that cycles the faction; enemy rows show a fixed
			// title instead.
			rankButton.a(new FactionToggleListener(rankButton, career.name, career.service, career.rank));
			rowButtons.add(rankButton);
			this.heroesPanel.l(rankButton);
		}
		// align data with formatting
		for (int i = 0; i < this.headerCellsLeft.length; i++) {
			// One filler label per column fills the extra row the grid was sized for.
			this.heroesPanel.l(ComponentFactory.createHeaderLabel(false));
		}


		this.enemiesPanel.B();
		
		Vector<Vehicle> vehicles = scores.second;
		this.enemiesPanel.a(new com.codename1.k.e.d(vehicles.size() + 2, this.headerCellsRight.length));
		for (int i = 0; i < this.headerCellsRight.length; i++) {
			this.enemiesPanel.l(this.headerCellsRight[i]);
		}
		for (int i = 0; i < vehicles.size(); i++) {
			Vehicle vehicle = vehicles.get(i);
			TextButton rowButton = new TextButton(vehicle.name, TextButton.ButtonStyle.SCORE);
			rowButton.setLayout(0, 1);
			rowButton.a(new ScoreRowListener(vehicle.name, false, this));
			rowButtons.add(rowButton);
			this.enemiesPanel.l(rowButton);

			com.codename1.k.u stats = ComponentFactory.createStyledLabel(Long.toString(vehicle.wins) + " W, " + Long.toString(vehicle.losses)
					+ "  L ", FontManager.smallSize, 4);
			int rowColor = (i % 2) != 0 ? this.rowColorB	: this.rowColorA;
			stats.aI().a(rowColor);
			stats.aI().h(255);
			this.enemiesPanel.l(stats);

			// The enemy title always uses Faction.EVIL, with a rank derived from the score rather
			// than a stored rank.
			com.codename1.k.u title = ComponentFactory.createStyledLabel(Faction.title(Faction.EVIL, Rank.rankForScore(vehicle.score)),
					FontManager.smallSize, 4);
			title.aI().a(rowColor);
			title.aI().h(255);
			this.enemiesPanel.l(title);
		}
		// align data with formatting
		for (int i = 0; i < this.headerCellsRight.length; i++) {
			this.enemiesPanel.l(ComponentFactory.createHeaderLabel(false));
		}
	}

	/**
	 * Cycles the faction of a career when its rank button is pressed.
	 */
	public class FactionToggleListener implements com.codename1.k.b.b {
		/**
		 * Rank button instance.
		 */
		public final TextButton button;
		/**
		 * Determines the caption.
		 */
		public final Rank stance;
		/**
		 * Determines the caption.
		 */
		public Faction faction;
		/**
		 * Name of the career.
		 */
		public final String name;
	
		/**
		 * @param button established by the caller
		 * @param name of the instance displayed
		 * @param faction affiliation
		 * @param stance rank
		 */
		public FactionToggleListener(TextButton button, String name, Faction faction, Rank stance) {
			this.button = button;
			this.stance = stance;
			this.faction = faction;
			this.name = name;
		}
		
		/**
		 * {@inheritDoc}
		 * <br>Switches to the next faction and saves it.
		 */
		@Override
		public void a(com.codename1.k.b.a evt) {
			// faction is kept in the listener, so each press continues from the value saved by the
			// previous press, not from the career's original one.
			this.faction = Faction.next(this.faction);
			setFaction(this.name, this.faction);
			this.button.applyRegularTheme(Faction.caption(this.faction, this.stance));
			this.button.az();
		}	
	}
	
	/**
	 * Helps a command button launch a dialog. 
	 */
	public class ScoreRowListener implements com.codename1.k.b.b {
		/**
		 * Button caption.
		 */
		public final String rowName;
		/**
		 * Tells which data table to use.
		 */
		public final boolean isWinner;
		/**
		 * Launched the request.
		 */
		public final ScoreScreen owner;
		/**
		 * @param name
		 *            of the row
		 * @param isWinner
		 *            tells selection role
		 * @param owner
		 *            launched the request
		 */
		public ScoreRowListener(String name, boolean isWinner, ScoreScreen owner) {
			// isWinner is true for hero rows and false for enemy rows, as set in showScores.
			this.rowName = name;
			this.isWinner = isWinner;
			this.owner = owner;
		}

		/**
		 * Delegates to dialog maker.
		 */
		@Override
		public void a(com.codename1.k.b.a evt) {
			this.owner.onRowClicked(this.rowName, this.isWinner);
		}
	}

	/**
	 * Pops up details about the unit (either enemy or human).
	 * @param name of the unit
	 * @param isWinner set to true for human
	 */
	public void onRowClicked(String name, boolean isWinner) {
		this.host.showDialog(this, name, isWinner);
	}

	public void setFaction(String name, Faction faction) {
		// Only service is changed; the rest of the record is saved back as loaded. The record is
		// looked up by name, so careers with the same name share this setting.
		Career precord = SaveStore.loadPrecord(name);
		precord.service = faction;
		SaveStore.savePrecord(precord);
	}
	
	@Override
	protected void rebuildLayout() {
		super.rebuildLayout();

		// A new content panel is placed at Center on every rebuild; the score panels and buttons
		// inside it are the same instances each time.
		j_2 content = new j_2();
		content.a(new com.codename1.k.e.b(2));
		bx().a((Object) "Center", (i_2) content);
		content.y(true);

		content.l(this.scorePanel);
		content.l(this.enemiesRoot);
		
		content.l(ComponentFactory.createHeaderLabel(true));

		// row of two
		content.l(layoutPair(this.confirmButton, this.cancelButton));

		content.l(ComponentFactory.createHeaderLabel(true));
		
		// row of two 
		content.l(layoutPair(this.helpButton, this.closeButton));

		content.l(ComponentFactory.createHeaderLabel(true));
	}

	@Override
	protected void goBack() {
		this.host.showHelp();
	}
	/**
	 * Call to be sure record set changed.
	 */
	public void refresh() {
		// Only the layout is rebuilt; table rows change only through showScores.
		this.rebuildLayout();
	}
}
