/*
 * Shows game statistics as a summary panel above a totals table, with help and close buttons
 * below. As a StateListener it receives counters and game state and passes both to the two panels.
 * The panels are created once in the constructor and re-placed on each rebuildLayout call. goBack
 * resets the host's board before navigating.
 */
package com.branetor.app.screen;

import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;
import com.branetor.game.session.StateListener;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.b.a.describe.GameState;
import com.branetor.game.ui2.SummaryPanel;
import com.branetor.game.ui2.TextButton;
import com.branetor.game.ui2.TotalsTable;
import com.branetor.b.b.b.save.Counters;

/**
 * Shows game statistics.
 */
public class StatsScreen extends BaseScreen implements StateListener {
	/**
	 * Summary of the statistics.
	 */
	SummaryPanel statsPanel = null;
	
	/**
	 * Table of the statistics totals.
	 */
	TotalsTable tallyPanel = null;
	
	/** 
	 * Button to read more about this form.
	 */
	private TextButton helpButton = null;
	
	/** 
	 * Button to go back.
	 */
	private TextButton closeButton = null;

	/**
	 * @param host gives access to the rest of the application
	 */
	public StatsScreen(ScreenHost host) {
		super(host, ScreenId.STATS);

		aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
		bx().a(new com.codename1.k.e.a());

		((com.codename1.k.e.a) bx().p())
				.a(2);

		this.statsPanel = new SummaryPanel();
		this.addComponent(this.statsPanel);
		this.tallyPanel = new TotalsTable();
		this.addComponent(this.tallyPanel);

		this.helpButton = new TextButton("Help", TextButton.ButtonStyle.B6432SIN);
		this.addComponent(this.helpButton);

		this.closeButton = new TextButton("Close", TextButton.ButtonStyle.B6432SIN);
		this.addComponent(this.closeButton);

		this.closeButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a evt) {
				goBack();
			}
		});
		this.helpButton.a(new com.codename1.k.b.b() {
			@Override
			public void a(com.codename1.k.b.a evt) {
				StatsScreen.this.host.showReport(self, HelpTopic.STATS_FORM);
			}
		});

		this.rebuildLayout();
	}


	/**
	 * Both panels get the same totals and scores objects, the summary first and then the table;
	 * this screen keeps no reference to either.
	 */
	@Override
	public void onStateChanged(Counters totals, GameState scores) {
		this.statsPanel.updateValues(totals, scores);
		this.tallyPanel.updateTable(totals, scores);
	}

	@Override
	protected void rebuildLayout() {
		super.rebuildLayout();

		j_2 content = new j_2();

		content.a(new com.codename1.k.e.b(2));
		content.z(true);
		bx().a((Object) "Center", (i_2) content);

		content.l(this.statsPanel);

		content.l(ComponentFactory.createHeaderLabel(true));

		content.l(this.tallyPanel);

		content.l(ComponentFactory.createHeaderLabel(true));

		// The help and close buttons sit in their own container, with header labels before,
		// between and after them. That container is placed in the center of a separate row
		// container.
		j_2 stack = new j_2();
		stack.a(new com.codename1.k.e.b(1));
		stack.l(ComponentFactory.createHeaderLabel(false));
		stack.l(this.helpButton);

		stack.l(ComponentFactory.createHeaderLabel(false));
		stack.l(this.closeButton);

		stack.l(ComponentFactory.createHeaderLabel(false));

		j_2 row = new j_2();
		row.a(new com.codename1.k.e.a());
		((com.codename1.k.e.a) row.p()).a(2);
		row.a((Object) "Center", (i_2) stack);

		content.l(row);

		content.l(ComponentFactory.createHeaderLabel(true));
	}

	@Override
	protected void goBack() {
		// The board is reset before navigation, so the destination sees a cleared board. goTo
		// receives this screen's own type.
		this.host.getBoard().reset();
		this.host.goTo(this.screenType);
	}

	/**
	 * Re-adds the existing panels and buttons to a fresh content container. It does not update the
	 * values, which arrive only through onStateChanged.
	 */
	public void refresh() {
		this.rebuildLayout();
	}

}
