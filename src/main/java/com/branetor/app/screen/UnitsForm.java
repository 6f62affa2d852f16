/*
 * Shows the child units of one master unit and lets the player act on them through a GameView.
 * onSelect is the entry point: it stores the view, the state and the map panel, copies the master
 * unit's child ids into selectedIds and calls refreshUnitList. refreshUnitList fills the list with
 * one UnitItem per id, in the same order. Each button handler uses the list position as an index
 * into selectedIds, so the list and the array must stay aligned. rebuildLayout picks which buttons
 * to show from the map mode and from whether the unit is a city. goBack and the city button both
 * clear the selection before leaving.
 */
package com.branetor.app.screen;

import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.codename1.k.u;
import com.codename1.k.v;
import com.branetor.b.a.describe.GameState;
import com.branetor.b.a.describe.InfoText;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.game.controller.MapViewListener;
import com.branetor.game.controller.MapViewState;
import com.branetor.game.session.GameView;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.game.ui.Caption;
import com.branetor.game.ui2.InputMode;
import com.branetor.game.ui2.ListRenderer;
import com.branetor.game.ui2.TextButton;
import com.branetor.game.model.UnitType;
import com.branetor.b.b.b.save.Unit;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

/**
 * Lists the child units of a selected unit and offers order actions for them.
 */
public class UnitsForm extends BaseScreen implements ChoiceListener {

    /**
     * Set by onSelect. The button handlers and goBack call it without a null check, so they rely
     * on onSelect having run first.
     */
    private GameView unitService = null;
    private GameState unitModel = null;
    /**
     * May be null; rebuildLayout then leaves out the order buttons and addAllButton.
     */
    private MapViewState mapInfo = null;
    private Unit selectedUnit = null;
    /**
     * The form's own copy of the master unit's child ids, in list order. Null rather than empty
     * when there are none.
     */
    private int [] selectedIds = null;
    private v unitList = null;
    private u infoLabel = null;
    private TextButton addButton = null;
    private TextButton addAllButton = null;
    private TextButton removeButton = null;
    private TextButton backButton = null;
    private TextButton helpButton = null;
    private TextButton toggleButton = null;
    private TextButton cityButton = null;
    private ListRenderer unitListModel = null;

    public UnitsForm(final ScreenHost host) {
        super(host, ScreenId.UNITS);

        aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
        this.bx().a(new com.codename1.k.e.a());

        infoLabel = ComponentFactory.createStyledLabel( "xxx",  FontManager.mediumSize, 4);
        addComponent(infoLabel);

        unitList = new v<>();
        addComponent(unitList);
        unitListModel = new ListRenderer();
        unitList.a(unitListModel);
        com.codename1.k.g.e listStyle = unitList.aI();
        listStyle.a((byte) 2);
        listStyle.a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
        unitList.b( listStyle );
        unitList.a( listStyle );
        unitList.d( listStyle );
        unitList.c( listStyle );
        unitList.k(unitListModel.computeWidth()*8);

        addComponent(unitList);

        // button for the form
        addButton = new TextButton( Caption.clearSelectedOrders, TextButton.ButtonStyle.UV6432DBL);
        addComponent(addButton);

        addAllButton = new TextButton( Caption.clearAllOrders, TextButton.ButtonStyle.UV6432DBL);
        addComponent(addAllButton);

        removeButton = new TextButton( Caption.disbandSelectedUnit, TextButton.ButtonStyle.UV6432DBL);
        addComponent(removeButton);

        toggleButton = new TextButton( Caption.closeActivateUnit, TextButton.ButtonStyle.UV6432DBL);
        addComponent(toggleButton);

        backButton = new TextButton( Caption.backToGame, TextButton.ButtonStyle.UV4832DBL);
        addComponent(backButton);

        helpButton = new TextButton( "Help", TextButton.ButtonStyle.UV4832DBL);
        addComponent(helpButton);

        cityButton = new TextButton( Caption.backToCityProduction, TextButton.ButtonStyle.UV6432DBL);
        addComponent(cityButton);

        wireButtons();
        rebuildLayout();
    }
    private void wireButtons() {
        addButton.a(new com.codename1.k.b.b() {
            @Override
            public void a(final com.codename1.k.b.a event) {
                // The index comes from unitList.B(); values below 0 are skipped, otherwise the id
                // at the same position in selectedIds is used.
                final int index = unitList.B();
                if (index >= 0) {
                    unitService.wakeUnit( selectedIds[index] );
                }
            }
        });

        addAllButton.a(new com.codename1.k.b.b() {
            @Override
            public void a(final com.codename1.k.b.a event) {
                // Loops over the list model's count and indexes selectedIds with it, which relies
                // on exactly one row per id. With no ids the list is empty and nothing is called.
                for(int i=0;i<unitList.D().a();i++) {
                    unitService.wakeUnit( selectedIds[i] );
                }
            }
        });

        removeButton.a(new com.codename1.k.b.b() {
            @Override
            public void a(final com.codename1.k.b.a event) {
                final int index = unitList.B();
                if (index >= 0) {
                    // remove this id from the ids list
                    if (unitService.confirmDisband(selectedIds[index])) {
                        if (selectedIds.length == 1) {
                            selectedIds = null;
                        }
                        else {
                            // Copies every id except the one at index; for example {4, 7, 9} with
                            // index 1 becomes {4, 9}.
                            final int [] oldIds = selectedIds;
                            selectedIds = new int[oldIds.length - 1];
                            int j = 0;
                            for (int i = 0; i < oldIds.length; i++) {
                                if (i != index) {
                                    selectedIds[j] = oldIds[i];
                                    j++;
                                }
                            }
                        }
                    }
                    // Runs whether or not the disband was confirmed, so the rows are rebuilt from
                    // selectedIds either way.
                    refreshUnitList();
                }
            }
        });

        toggleButton.a(new com.codename1.k.b.b() {
            @Override
            public void a(final com.codename1.k.b.a event) {
                final int index = unitList.B();
                if (index >= 0) {
                    unitService.showUnits(false, selectedIds[index]);
                }
            }
        });

        backButton.a(new com.codename1.k.b.b() {
            @Override
            public void a(final com.codename1.k.b.a event) {
                goBack();
            }
        });

        cityButton.a(new com.codename1.k.b.b() {
            @Override
            public void a(final com.codename1.k.b.a event) {
                // groupId is read before selectedUnit is cleared, because it is needed for
                // showProduction after the switch. rebuildLayout offers this button only for city
                // units.
                final int groupId = selectedUnit.groupId;
                selectedIds = null;
                selectedUnit = null;
                host.goTo(screenType);
                unitService.showProduction(true, groupId);
            }
        });

        helpButton.a(new com.codename1.k.b.b() {
            @Override
            public void a(final com.codename1.k.b.a event) {
                host.showReport(self, HelpTopic.UNITS_FORM);
            }
        });
    }
    private void refreshUnitList() {
        // Empties the model from the front until its count is zero, then refills it below.
        com.codename1.k.f.d listModel = unitList.D();
        while (listModel.a() > 0) {    // remove items in list
            listModel.d(0);
        }
        // With no master unit, only the titles change; button states and layout stay as they were,
        // because rebuildLayout is called only in the other branch.
        if (selectedUnit==null) {
            b("No Unit Selected");
            infoLabel.b("No units");
        }
        else {
            // refresh the titles and child list
            b("Unit list for "+ InfoText.describeUnit(
                                            selectedUnit) );
            if (selectedIds!=null && selectedIds.length>0 ) {
                // For example, 3 ids give "3 units" and 1 id gives "1 unit".
                infoLabel.b(""+ selectedIds.length+
                                    ((selectedIds.length>1) ? " units" : " unit"));
                for (int i = 0; i < selectedIds.length; i++) {
                    final Unit u = unitModel.getUnitById(selectedIds[i]);
                    // Rows are added in selectedIds order, so row i stands for selectedIds[i], the
                    // mapping every button handler depends on.
                    listModel.c(new UnitItem(u));
                }
            }
            // All four order buttons get the same flag: whether any ids are present.
            addAllButton.t(selectedIds != null);
            addButton.t(selectedIds != null);
            toggleButton.t(selectedIds != null);
            removeButton.t(selectedIds != null);
            rebuildLayout();
        }
    }
    @Override
    public void onSelect(GameView service,
                         MapViewListener mapListener,
                         GameState model,
                         int unitId) {
        unitModel = model;
        unitService = service;
        this.mapInfo = service.getPanel(); // maybe null, always need to check
        // selectedUnit.childIds is read straight after this, so a master unit must exist for
        // unitId.
        selectedUnit = model.getMasterUnit(unitId);
        if (selectedUnit.childIds!=null && selectedUnit.childIds.length>0) {
            // A new array is filled element by element, so later removals change only this form's
            // list and not the unit's own childIds.
            selectedIds = new int [selectedUnit.childIds.length];
            for (int i = 0; i < selectedUnit.childIds.length; i++) {
                selectedIds[i] = selectedUnit.childIds[i];
            }
        }
        else {
            selectedIds = null;
        }
        refreshUnitList();
    }

    /**
     * Builds a new content panel on each call, with the list in the center, infoLabel at the top
     * and a button row at the bottom, and places it in this form's Center slot.
     */
    @Override
    protected void rebuildLayout() {
        super.rebuildLayout();
        j_2 content = new j_2();
        content.a(new com.codename1.k.e.a());
        this.bx().a((Object) "Center", (i_2) content);
        j_2 listPanel = new j_2();
        listPanel.a(new com.codename1.k.e.b(2));

        listPanel.l(unitList);
        content.a((Object) "Center", (i_2) listPanel);

        j_2 headerPanel = new j_2();
        headerPanel.a(new com.codename1.k.e.b(2));
        headerPanel.l(infoLabel);
        content.a((Object) "North", (i_2) headerPanel);

        j_2 rowSouth = new j_2();
        rowSouth.a(new com.codename1.k.e.b(2));
        rowSouth.l(ComponentFactory.createHeaderLabel(true));
        TextButton allButton = null;
        TextButton returnButton = null;
        // order buttons are only offered outside of production map mode
        if (this.mapInfo!=null && this.mapInfo.mode!=InputMode.PRODMAP_MODE) {
            rowSouth.l( layoutTriple(addButton, toggleButton, removeButton) );

            rowSouth.l(ComponentFactory.createHeaderLabel(true));
            allButton = addAllButton;
        }
        // only cities can go back to their production
        if (selectedUnit!=null && selectedUnit.tile==UnitType.CITY) {
            returnButton = cityButton;
        }

        // The two checks give four rows. Both true: addAllButton, cityButton, help and back. Only
        // the map check: addAllButton, help and back. Only the city check: cityButton, help and
        // back. Neither: help and back. For example, a null mapInfo on a city unit shows
        // cityButton, help and back.
        if (allButton!=null && returnButton!=null) {
            rowSouth.l( layoutQuad(allButton, returnButton, helpButton, backButton) );
        }
        else if (allButton!=null) {
            rowSouth.l( layoutTriple(allButton, helpButton, backButton) );
        }
        else if (returnButton!=null) {
            rowSouth.l( layoutTriple(returnButton, helpButton, backButton) );
        }
        else {
            rowSouth.l( layoutPair(helpButton, backButton) );
        }
        rowSouth.l(ComponentFactory.createHeaderLabel(true));
        content.a((Object) "South", (i_2) rowSouth);
    }

    @Override
    protected void goBack() {
        // The selection is cleared before the screen switch, so a later refreshUnitList would show
        // "No Unit Selected" until onSelect runs again.
        selectedIds = null;
        selectedUnit = null;
        host.goTo(screenType);
        unitService.showUnits(false, -1);
    }

    /**
     * Rebuilds the form layout.
     */
    public void refresh() {
        rebuildLayout();
    }

    /**
     * Wraps a Unit as a list row; toString returns the same InfoText.describeUnit text that
     * refreshUnitList uses for the form title.
     */
    public class UnitItem {
        public final Unit unit;
        public UnitItem(final Unit unit) {
            this.unit = unit;
        }
        @Override
        public String toString() {
            return InfoText.describeUnit(unit);
        }
    }
}
