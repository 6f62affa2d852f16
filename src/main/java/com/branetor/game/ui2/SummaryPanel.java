/*
 * Shows city counts and three percentages in a grid of labels created once; updateValues rewrites
 * only the seven value labels, which read "-" until the first call. The constructor adds twenty
 * cells one after another, five per row, so their order decides which header each value sits
 * under.
 */
package com.branetor.game.ui2;

import com.codename1.k.j_2;
import com.codename1.k.u;
import com.branetor.b.a.describe.GameState;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.game.model.UnitType;
import com.branetor.b.b.b.save.Counters;

/**
 * Displays city and efficiency metrics about the game in a grid.
 */
public class SummaryPanel extends j_2 {
    /**
     * Shared by all panels and passed to each value label only at construction, so a later change
     * to it leaves existing labels as they are.
     */
    private static int labelColor = 0xffffff;
    private u controlledLabel = null;
    private u knownLabel = null;
    private u conqueredLabel = null;
    private u lostLabel = null;
    private u productionLabel = null;
    private u combatLabel = null;
    private u efficiencyLabel = null;

    public SummaryPanel() {
        a(new com.codename1.k.e.d(4, 5));
        // Row one: a blank corner from createHeaderLabel(false), then four column titles.
        l(ComponentFactory.createHeaderLabel(false));
        l(ComponentFactory.createStyledLabel("Controlled", FontManager.smallSize, 4));
        l(ComponentFactory.createStyledLabel("Known", FontManager.smallSize, 4));
        l(ComponentFactory.createStyledLabel("Conquered", FontManager.smallSize, 4));
        l(ComponentFactory.createStyledLabel("Lost", FontManager.smallSize, 4));
        // Row two starts with its row title; the four value labels follow in the same order as the
        // titles above.
        l(ComponentFactory.createStyledLabel("Cities:", FontManager.smallSize, 3));
        controlledLabel = ComponentFactory.createStyledLabel("-", FontManager.smallSize, 4);
        controlledLabel.aI().e(labelColor);
        l(controlledLabel);
        knownLabel = ComponentFactory.createStyledLabel("-", FontManager.smallSize, 4);
        knownLabel.aI().e(labelColor);
        l(knownLabel);
        conqueredLabel = ComponentFactory.createStyledLabel("-", FontManager.smallSize, 4);
        conqueredLabel.aI().e(labelColor);
        l(conqueredLabel);
        lostLabel = ComponentFactory.createStyledLabel("-", FontManager.smallSize, 4);
        lostLabel.aI().e(labelColor);
        l(lostLabel);
        // Row three: a blank, three titles and a blank, keeping five cells per row.
        l(ComponentFactory.createHeaderLabel(false));
        l(ComponentFactory.createStyledLabel("Prod.", FontManager.smallSize, 4));
        l(ComponentFactory.createStyledLabel("Combat", FontManager.smallSize, 4));
        l(ComponentFactory.createStyledLabel("% Exp", FontManager.smallSize, 4));
        l(ComponentFactory.createHeaderLabel(false));
        // Row four: title, three value labels and a closing blank, for twenty cells in all.
        l(ComponentFactory.createStyledLabel("Eff.:", FontManager.smallSize, 3));
        productionLabel = ComponentFactory.createStyledLabel("-", FontManager.smallSize, 4);
        productionLabel.aI().e(labelColor);
        l(productionLabel);
        combatLabel = ComponentFactory.createStyledLabel("-", FontManager.smallSize, 4);
        combatLabel.aI().e(labelColor);
        l(combatLabel);
        efficiencyLabel = ComponentFactory.createStyledLabel("-", FontManager.smallSize, 4);
        efficiencyLabel.aI().e(labelColor);
        l(efficiencyLabel);
        l(ComponentFactory.createHeaderLabel(false));
   }        
    /**
     * Gets statistics from the game and updates the corresponding
     * parts of the panel. 
     */
    public void updateValues(Counters counts, GameState sturctHack) {
        // Controlled and known come from the sizes of the two city lists; conquered and lost read
        // the CITY entries of the two counter maps.
        controlledLabel.b(Integer.toString(sturctHack.cities.size()));
        knownLabel.b(Integer.toString(sturctHack.allCities.size()));
        conqueredLabel.b(Integer.toString(counts.tileCounts.get(UnitType.CITY)));
        lostLabel.b(Integer.toString(counts.tileLimits.get(UnitType.CITY)));
        // Both percentages come from the squares entry at playerId, primary color then secondary;
        // a percent of 42 displays as "42%".
        productionLabel.b(Integer.toString(sturctHack.squares.get(sturctHack.playerId).primaryColor.percent) + "%");
        combatLabel.b(Integer.toString(sturctHack.squares.get(sturctHack.playerId).secondaryColor.percent) + "%");
        efficiencyLabel.b(Integer.toString(sturctHack.map.getFillPercent()) + "%");

        az();
    }
}
