/*
 * Edits the transport paths that start at one map point. onGameReady copies the plans covering the
 * origin, adds a new origin-to-destination path when none ends at the destination, and shows each
 * path in its own TransportPanel row. On commit, collectPaths copies each row's land, sea and air
 * choices back, drops paths with nothing selected, and hands the rest to the GameView's
 * replacePaths. A domain chosen in one row is forwarded to the other shown rows through
 * onTransportSelected, and Cancel closes the path screen in the session.
 */
package com.branetor.app.screen;

import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.game.controller.MapViewListener;
import com.branetor.b.a.describe.GameState;
import com.branetor.game.ui.Caption;
import com.branetor.game.ui2.TextButton;
import com.branetor.game.ui2.TransportListener;
import com.branetor.game.ui2.TransportPanel;
import com.branetor.game.session.GameView;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.game.movement.Point;
import com.branetor.game.model.Domain;
import com.branetor.game.model.TransportPermit;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

import java.util.Vector;

public class PathScreen extends BaseScreen implements GameReadyCallback, TransportListener {
    private GameView pathSolver = null;
    /**
     * Working copies kept in row order: paths.get(i) is shown in pathRows[i].
     */
    private Vector<TransportPermit> paths = new Vector<TransportPermit>();
    /**
     * Four rows are enough: each of land, sea and air belongs to one path at most, so an origin
     * has at most three paths, plus the one being added.
     */
    private TransportPanel[] pathRows = new TransportPanel[4];
    /**
     * Copy of points[0] from onGameReady, used in the label and passed to replacePaths.
     */
    private Point origin = null;
    private j_2 pathList = null;
    private com.codename1.k.u pathLabel = null;

    private TextButton saveButton = null, cancelButton = null, helpButton = null;

    public PathScreen(ScreenHost screenHost) {
        super(screenHost, ScreenId.PATH);
        this.aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
        this.bx().a(new com.codename1.k.e.a());

        // Each row is built with its index so it can report that index back in
        // onTransportSelected.
        for (int i = 0; i < this.pathRows.length; ++i) {
            pathRows[i] = new TransportPanel(this, i);
        }
        this.pathLabel = ComponentFactory.createStyledLabel("Paths with origin at [x, y]",
                FontManager.mediumSize, 4);
        this.addComponent(this.pathLabel);

        this.pathList = new j_2();
        this.pathList.a(new com.codename1.k.e.b(2));
        this.addComponent(this.pathList);

        this.saveButton = new TextButton(Caption.commit, TextButton.ButtonStyle.B11232DBL);
        this.addComponent(this.saveButton);
        this.cancelButton = new TextButton("Cancel", TextButton.ButtonStyle.B11232DBL);
        this.addComponent(this.cancelButton);
        this.helpButton = new TextButton("Help", TextButton.ButtonStyle.B11232DBL);
        this.addComponent(this.helpButton);

        this.rebuildLayout();
        this.bindButtons();
    }

    private void bindButtons() {
        this.cancelButton.a(new com.codename1.k.b.b() {
            public void a(com.codename1.k.b.a event) {
                goBack();
            }
        });
        this.saveButton.a(new com.codename1.k.b.b() {
            public void a(com.codename1.k.b.a event) {
                // The order matters: collectPaths must copy the row selections before replacePaths
                // reads paths, and the host then goes to this screen's id.
                collectPaths();
                pathSolver.replacePaths(origin, paths);
                host.goTo(screenType);
            }
        });
        this.helpButton.a(new com.codename1.k.b.b() {
            public void a(com.codename1.k.b.a event) {
                host.showReport(self, HelpTopic.PATH_FORM);
            }
        });
    }

    private void collectPaths() {
        // i walks paths and j walks rows. Removing a path keeps i in place so the next path shifts
        // into it, while j still moves to the next row, which keeps each row matched to its path.
        // For example, with three paths and nothing selected in row 1, row 0 is kept at i 0, row
        // 1's path is removed, and row 2 is read into the path now at i 1.
        for (int i = 0, j = 0; i < this.paths.size(); ++j) {
            TransportPermit path = this.paths.get(i);
            path.landAllowed = pathRows[j].landSelected;
            path.seaAllowed = pathRows[j].seaSelected;
            path.airAllowed = pathRows[j].airSelected;
            if (!path.landAllowed && !path.seaAllowed && !path.airAllowed) {
                this.paths.remove(i);
            } else {
                ++i;
            }
        }
    }

    private void refreshPathList() {
        this.pathLabel.b("Paths with origin at " + this.origin.toString());

        // Only rows 0 to paths.size()-1 are added back, so unused rows stay hidden.
        this.pathList.B();
        for (int i = 0; i < this.paths.size(); ++i) {
            TransportPermit unit = this.paths.get(i);
            this.pathRows[i].setSelection(unit.end, unit.landAllowed,
                    unit.seaAllowed, unit.airAllowed);
            this.pathList.l(this.pathRows[i]);
        }
    }

    @Override
    public void onGameReady(GameView session, MapViewListener listener, GameState state,
            Point[] points) {
        this.pathSolver = session;

        // points[0] is the origin and points[1] the destination. specifiedDest starts true when
        // both are the same point, so no new path is built for a zero-length trip.
        Vector<TransportPermit> units = state.getCoveringPlans(points[0]);
        boolean specifiedDest = points[0].sameAs(points[1]);

        this.paths.clear();
        for (int i = 0, count = units.size(); i < count; ++i) {
            // Each plan is taken through copy() and given mapId -1, the same id that a newly built
            // path gets.
            TransportPermit unit = units.get(i).copy();
            unit.mapId = -1;
            // An existing path that ends at the destination marks the destination as already
            // covered.
            if (!specifiedDest && unit.end.sameAs(points[1])) {
                specifiedDest = true;
            }
            this.paths.add(unit);
        }
        if (!specifiedDest) { // build a new unit for direct trip here
            TransportPermit newUnit = new TransportPermit(-1, state.playerId, points[0].copy(),
                    points[1].copy());
            this.paths.add(newUnit);
        }

        this.origin = points[0].copy();

        this.refreshPathList();
    }

    /**
     * The row that made the choice is skipped, and only rows that hold a path are told.
     */
    @Override
    public void onTransportSelected(Domain domain, int index) {
        for (int i = 0; i < this.paths.size(); ++i) {
            if (i != index) {
                this.pathRows[i].onTransportChanged(domain);
            }
        }
    }

    /* PathScreen methods */

    @Override
    protected void rebuildLayout() {
        super.rebuildLayout();

        j_2 panel = new j_2();
        panel.a(new com.codename1.k.e.b(2));
        panel.y(true);
        this.bx().a((Object) "Center", (i_2) panel);

        panel.l(this.pathLabel);
        panel.l(ComponentFactory.createHeaderLabel(true));
        panel.l(this.pathList);
        panel.l(ComponentFactory.createHeaderLabel(true));

        j_2 buttonPanel = new j_2();
        buttonPanel.a(new com.codename1.k.e.b(2));
        buttonPanel.l(ComponentFactory.createHeaderLabel(true));
        buttonPanel.l(ComponentFactory.createCenteredPanel(this.saveButton));
        buttonPanel.l(ComponentFactory.createHeaderLabel(true));
        buttonPanel.l(this.layoutPair(this.helpButton, this.cancelButton));
        buttonPanel.l(ComponentFactory.createHeaderLabel(true));
        panel.l(buttonPanel);
    }

    @Override
    protected void goBack() {
        this.pathSolver.closePathScreen();
        this.host.goTo(screenType);
    }

    public void refreshView() {
        this.rebuildLayout();
    }
}
