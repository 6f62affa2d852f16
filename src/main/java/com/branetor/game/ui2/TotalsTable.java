/*
 * Builds, once, a header cell per column and a full row of cells for each unit type except CITY,
 * plus a totals row keyed by UnitType.NONE, all held in maps by type. Each updateTable call first
 * calls B(), then sets a layout sized to the types sorted by cost for the game's difficulty, and
 * adds the same cell objects back through l() in row order, filling values from the game state and
 * counters. Per-type values are summed on the way and written into the totals row last.
 */
package com.branetor.game.ui2;

import com.codename1.k.j_2;
import com.codename1.k.u;
import com.branetor.b.a.describe.GameState;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.game.model.UnitType;
import com.branetor.b.b.b.save.Counters;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Displays a table of unit counts per unit type,
 * with a row of totals at the bottom.
 *
 */
public class TotalsTable extends j_2 {
  /**
   * Paired by index: header cell i takes headerTexts[i] with statusTexts[i], such as "Under" with
   * "Constr."; index 0 is the blank name column.
   */
  private static final String[] headerTexts = {"", "Under", "Soonest", "Are in", "We've", "We've"};
  private static final String[] statusTexts = {"", "Constr.", "Complete", "Combat", "Killed", "Lost"};
  private j_2[] headerRows = null;
  private int evenRowColor = 0xc3c3c3;
  private int oddRowColor = 0x7f7f7f;
  private int totalRowColor = 0x4f4f4f;
  private Map<UnitType, u> nameLabels = new HashMap<UnitType, u>();
  private Map<UnitType, CounterLabel> countCells = new HashMap<UnitType, CounterLabel>();
  private Map<UnitType, CounterLabel> limitCells = new HashMap<UnitType, CounterLabel>();
  private Map<UnitType, CounterLabel> totalCells = new HashMap<UnitType, CounterLabel>();
  private Map<UnitType, CounterLabel> leftCells = new HashMap<UnitType, CounterLabel>();
  private Map<UnitType, CounterLabel> rightCells = new HashMap<UnitType, CounterLabel>();

  public TotalsTable() {
    // Make table headers
    headerRows = new j_2[headerTexts.length];
    for(int i = 0; i < headerRows.length; i++) {
      j_2 row = new j_2();
      row.a(new com.codename1.k.e.b(2));
      row.l(ComponentFactory.createStyledLabel(headerTexts[i], FontManager.smallSize, 4));
      row.l(ComponentFactory.createStyledLabel(statusTexts[i], FontManager.smallSize, 4));
      headerRows[i] = row;
    }
    
    // Make cells for every unit type plus the total row
    UnitType[] ty = UnitType.values();
    // The extra step at j == ty.length builds the totals row under NONE.
    for(int j = 0; j <= ty.length; j++) {
      // Which one are we doing?
      UnitType t = UnitType.NONE;
      if(j != ty.length) {
        t = ty[j];
      }

      // Cities are not listed
      if(t == UnitType.CITY) {
        continue;
      }
      
      // The name cell
      String nameText = "Totals:";
      // Any type whose stats is null gets the "Totals:" name.
      if(t.stats != null) {
        nameText = t.stats.title;
      }
      nameLabels.put(t, ComponentFactory.createStyledLabel(nameText, FontManager.smallSize, 1));

      // Under construction
      CounterLabel count = new CounterLabel(28, 28, FontManager.mediumSize);
      // Each cell starts in totalRowColor; updateTable replaces it for type rows, so only the
      // totals row keeps it.
      count.setBackgroundColor(totalRowColor);
      countCells.put(t, count);

      // Soonest complete
      CounterLabel limit = new CounterLabel(28, 28, FontManager.mediumSize);
      limit.setBackgroundColor(totalRowColor);
      limitCells.put(t, limit);

      // In combat
      CounterLabel total = new CounterLabel(28, 28, FontManager.mediumSize);
      total.setBackgroundColor(totalRowColor);
      totalCells.put(t, total);

      // Killed
      CounterLabel left = new CounterLabel(28, 28, FontManager.mediumSize);
      left.setBackgroundColor(totalRowColor);
      leftCells.put(t, left);

      // Lost
      CounterLabel right = new CounterLabel(28, 28, FontManager.mediumSize);
      right.setBackgroundColor(totalRowColor);
      rightCells.put(t, right);
    }
  }

  /**
   * Gets the current game state and updates the totals
   * based on that.
   * 
   * @param counts the counters of the game
   * @param gameStateHack the full game state
   */
  public void updateTable(Counters counts, GameState gameStateHack) {
    Vector<UnitType> knownPieces = UnitType.sortedByCost(gameStateHack.difficulty);
    
    // Set up the layout
    this.B();
    // Rows are one per sorted type plus the header row, less the skipped CITY row: 8 sorted types
    // including CITY give 9 rows (header, 7 types, totals). Columns match headerRows.length, which
    // is 6.
    this.a(new com.codename1.k.e.d(knownPieces.size() + 2 - 1, headerRows.length));

    // Column headers
    for(int i = 0; i < headerRows.length; i++) {
      this.l(headerRows[i]);
    }
    
    int totalCount = 0;
    int totalTotal = 0;
    int totalLeft = 0;
    int totalRight = 0; 
    for(int k = 0; k < knownPieces.size(); k++) {
      // Get the piece and see if it's worth displaying
      UnitType t = knownPieces.get(k);
      if(t == UnitType.CITY) {
        continue;
      }
      
      // The name cell
      this.l(nameLabels.get(t));

      // Under construction
      CounterLabel count = countCells.get(t);
      // Row color follows the index k in the sorted list, and a skipped CITY still uses up its
      // index: k 0 gives oddRowColor, k 1 gives evenRowColor, and with CITY at k 2 the rows at k 1
      // and k 3 both get evenRowColor.
      count.setBackgroundColor(k % 2 == 0 ? oddRowColor : evenRowColor);
      int c = gameStateHack.countCities(t);
      totalCount += c;
      // A zero count clears the cell instead of showing 0, unlike the combat, killed and lost
      // columns.
      if(c == 0) {
        count.clearValue();
      } else {
        count.setNumber(c);
      }
      this.l(count);

      // Soonest complete
      CounterLabel limit = limitCells.get(t);
      limit.setBackgroundColor(k % 2 == 0 ? oddRowColor : evenRowColor);
      int cost = gameStateHack.getMinCityCost(t);
      // Integer.MAX_VALUE from getMinCityCost is treated as no value; this column is not summed.
      if(cost == Integer.MAX_VALUE) {
        limit.clearValue();
      } else {
        limit.setNumber(cost);
      }
      this.l(limit);

      // In combat
      CounterLabel total = totalCells.get(t);
      total.setBackgroundColor(k % 2 == 0 ? oddRowColor : evenRowColor);
      int tot = gameStateHack.countUnits(t);
      totalTotal += tot;
      total.setNumber(tot);
      this.l(total);

      // Killed
      CounterLabel left = leftCells.get(t);
      left.setBackgroundColor(k % 2 == 0 ? oddRowColor : evenRowColor);
      int lfnum = 0;
      // A type missing from the counters shows 0 and adds nothing to the total.
      if(counts.tileCounts.containsKey(t)) {
        lfnum = counts.tileCounts.get(t);
      }
      totalLeft += lfnum;
      left.setNumber(lfnum);
      this.l(left);

      // Lost
      CounterLabel right = rightCells.get(t);
      right.setBackgroundColor(k % 2 == 0 ? oddRowColor : evenRowColor);
      int rinum = 0;
      if(counts.tileLimits.containsKey(t)) {
        rinum = counts.tileLimits.get(t);
      }
      totalRight += rinum;
      right.setNumber(rinum);
      this.l(right);
    }

    // Have to display the bottom row
    UnitType t = UnitType.NONE;
    u nameLabel = nameLabels.get(t);
    this.l(nameLabel);
    // Under construction
    CounterLabel count = countCells.get(t);
    // Totals-row cells switch to 0xffffff text and keep totalRowColor as background.
    count.setTextColor(0xffffff);
    if(totalCount == 0) {
      count.clearValue();
    } else {
      count.setNumber(totalCount);
    }
    this.l(count);

    // Soonest complete: the total row shows no value
    CounterLabel limit = limitCells.get(t);
    limit.setTextColor(0xffffff);
    int cost = gameStateHack.getMinCityCost(t);
    if(cost == Integer.MAX_VALUE) {
      limit.clearValue();
    } else {
      limit.clearValue();
    }
    this.l(limit);

    // In combat
    CounterLabel total = totalCells.get(t);
    total.setTextColor(0xffffff);
    // The sums cover only the rows added above, so CITY values never enter them.
    total.setNumber(totalTotal);
    this.l(total);

    // Killed
    CounterLabel left = leftCells.get(t);
    left.setTextColor(0xffffff);
    left.setNumber(totalLeft);
    this.l(left);

    // Lost
    CounterLabel right = rightCells.get(t);
    right.setTextColor(0xffffff);
    right.setNumber(totalRight);
    this.l(right);

    this.az();
  }
}
