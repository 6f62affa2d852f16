/*
 * Screen that lists the production entries and lets the player move the map to one of them. The
 * constructor builds the help, close and select buttons and a list backed by a MessageBar, fills
 * the list from ProductionEntry.all, and then lays the screen out. The list rows follow the order
 * of ProductionEntry.all, and the select handler relies on that order when it looks up an entry by
 * index.
 */
package com.branetor.app.screen;

import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.game.controller.MapViewListener;
import com.branetor.b.a.describe.ProductionEntry;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.game.session.GameView;
import com.branetor.game.ui.Caption;
import com.branetor.game.ui2.MessageBar;
import com.branetor.game.ui2.TextButton;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

public class ProductionReportForm extends BaseScreen
{
	private TextButton helpButton = null;
	private TextButton closeButton = null;
	private TextButton selectButton = null;
	private com.codename1.k.v reportList = null;
	private MessageBar reportModel = null;
	private final MapViewListener gameData;
	private final GameView gameInfo;

	public ProductionReportForm(ScreenHost controller, GameView gData, MapViewListener data){
		super(controller,ScreenId.PRODREPORT);
		gameData = data;
		gameInfo = gData;

		aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
		bx().a(new com.codename1.k.e.a());

		selectButton = new TextButton(Caption.SELECT, TextButton.ButtonStyle.B6432DBL);
		addComponent(selectButton);

		helpButton = new TextButton("Help", TextButton.ButtonStyle.B6432SIN);
		addComponent(helpButton);

		closeButton = new TextButton("Close", TextButton.ButtonStyle.B6432SIN);
		addComponent(closeButton);

		reportList = new com.codename1.k.v<>();
		reportModel = new MessageBar();

		reportList.a(reportModel);

		com.codename1.k.g.e listStyle = reportList.aI();
		listStyle.a((byte)2);
		listStyle.a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
		reportList.b(listStyle);
		reportList.a(listStyle);
		reportList.d(listStyle);
		reportList.c(listStyle);

		addComponent(reportList);

		helpButton.a(new com.codename1.k.b.b(){
			@Override
			public void a(final com.codename1.k.b.a evt){
				// PRODREPORT points at the same help file as REPORTS and MESS_FORM, so this opens
				// the shared reports page.
				host.showReport(self, HelpTopic.PRODREPORT);
			}});

		closeButton.a(new com.codename1.k.b.b(){
			@Override
			public void a(final com.codename1.k.b.a evt){
				goBack();
			}});

		selectButton.a(new com.codename1.k.b.b(){
			@Override
			public void a(final com.codename1.k.b.a evt){
					// The value is used directly as an index into ProductionEntry.all, so it
					// matches the right entry only while the list holds those entries in the same
					// order; a negative value does nothing.
					int index = reportList.B();
					if(index >= 0){
						ProductionEntry entry = ProductionEntry.all.get(index);
						// Both gameData and gameInfo move to the entry's location before host.goTo
						// switches screens.
						gameData.centerOn(entry.location);
						gameInfo.viewLocation(entry.location);
						host.goTo(screenType);
					}
				}});

		// populateList runs before rebuildLayout because rebuildLayout reads the list model to
		// decide whether to add the select button.
		populateList();
		rebuildLayout();
	}

	@Override
	protected void rebuildLayout ()
	{
		super.rebuildLayout();
		// A new panel is built on every call and placed in the South slot, which lets
		// refreshLayout run again after the entries change.
		j_2 southButtons = new j_2();
		southButtons.a(new com.codename1.k.e.b(2));
		southButtons.y(true);
		this.bx().a((Object) "South", (i_2) southButtons);
		// The select button and its spacer are added only when reportList.D().a() is positive; the
		// help and close pair is always added.
		if(reportList.D().a() > 0){
			southButtons.l(ComponentFactory.createHeaderLabel(true));
			southButtons.l(ComponentFactory.createCenteredPanel(selectButton));
		}
		southButtons.l(ComponentFactory.createHeaderLabel(true));
		southButtons.l(this.layoutPair(helpButton, closeButton));
		southButtons.l(ComponentFactory.createHeaderLabel(true));

		this.bx().a((Object) "Center", (i_2) reportList);
	}

	@Override
	protected void goBack ()
	{
		// The list is cleared before host.reset and host.goTo, so this screen keeps no entries
		// after leaving.
		clearList();
		host.reset();
		host.goTo(screenType);
	}

	public void populateList(){
		// The first loop calls d(0) until a() reaches zero, and each ProductionEntry.all element
		// is then passed to c in order, which keeps row position equal to the entry index used by
		// the select handler.
		int i = 0;
		com.codename1.k.f.d list = reportList.D();
		while(list.a() > 0)list.d(0);
		for(i = 0; i < ProductionEntry.all.size(); i++){
			list.c(ProductionEntry.all.get(i));
		}
	}

	public void clearList()
	{
		com.codename1.k.f.d list = reportList.D();
		while(list.a() > 0)list.d(0);
	}

	/**
	 * Public entry point for callers outside the class, since rebuildLayout is protected.
	 */
	public void refreshLayout() {
		rebuildLayout();
	}
}
