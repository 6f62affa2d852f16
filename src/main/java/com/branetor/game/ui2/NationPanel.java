package com.branetor.game.ui2;

import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.b.a.describe.GameState;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.model.TwoToneColor;

/**
 * Displays a title together with the production and score
 * of a nation.
 * 
 * The panel can be in either of two layouts. The default
 * layout places the title in the center with the production
 * icon at the right. The compact layout adds the score to
 * the left of the production icon.
 *
 */
public class NationPanel extends j_2 {
  /**
   * The icon size used by all nation panels.
   */
  public static IconSize currentMode = IconSize.SNONE;

  /** Current state of the whole game */
  private GameState cityData = null;
  /** Title and status text. */
  private HintLabel titlePanel = null;
  /** Score icon, as of the last {@link #updateScore} */
  private ScoreBadge scorePanel = null;
  /** Whether the compact layout is used */
  private boolean compact = false;
  /** Icon for national production, as of the last {@link #updateProduction} */
  private CountBadge productionPanel = null;

  /**
   * The first panel picks the icon size from the screen. Every later panel reuses that shared
   * choice.
   */
  public NationPanel(Formatter f) {
    // Pick an icon size for the screen on first use
    if (currentMode == IconSize.SNONE) {
      currentMode = IconSize.pickForScreen();
    }
    this.a(new com.codename1.k.e.a());
      
    // The badges are built before rebuildLayout, which sizes and places them.
    productionPanel = new CountBadge(currentMode.pixels);

    scorePanel = new ScoreBadge(currentMode.pixels);

    titlePanel = new HintLabel(f, currentMode.pixels);
    
    rebuildLayout();
  }
  
  /**
   * Sets whether the compact layout is used.
   */
  public void setCompact(boolean shrunk) {
      compact = shrunk;
      rebuildLayout();
  }

  /**
   * Specifies the game to which the panel is tied.
   */
  public void setCityData(GameState cityData0) {
    cityData = cityData0;
    // A new game discards the previous title text.
    titlePanel.clearText();
  }
  
  /**
   * Sets the title text.
   */
  public void setHeading(String title) {
    titlePanel.setSourceText(title);
  }
  
  /**
   * Recalculates where components are placed in the panel.
   */
  public void rebuildLayout() {
    // The panel and each child's aa(), when present, are handled before the children are placed
    // again. This lets setCompact rebuild repeatedly.
    this.B();
    if(this.titlePanel.aa() != null) {
      this.titlePanel.aa().B();
    }
    if(this.productionPanel.aa() != null) {
      this.productionPanel.aa().B();
    }
    if(this.scorePanel.aa() != null) {
      this.scorePanel.aa().B();
    }

    // Reads the shared currentMode on each rebuild, so a changed size takes effect here.
    this.k(currentMode.pixels);
    titlePanel.setSpacing(currentMode.pixels);
    productionPanel.setSize(currentMode.pixels);
    scorePanel.setBarWidth(currentMode.pixels);

    // Counter icons
    j_2 components = new j_2();
    components.a(new com.codename1.k.e.a());
    // The compact layout puts the score left of production. The default layout leaves the score
    // badge out.
    if (compact) {
      components.a((Object) "West", (i_2) ComponentFactory.createCenteredPanel(this.scorePanel));
      components.a((Object) "East", (i_2) ComponentFactory.createCenteredPanel(this.productionPanel));
    } else {
      components.a((Object) "Center", (i_2) ComponentFactory.createCenteredPanel(this.productionPanel));
    }
    this.a((Object) "East", (i_2) ComponentFactory.createCenteredPanel(components));

    this.a((Object) "Center", (i_2) this.titlePanel);
    
    this.az();
  }

    /**
     * Shows the city count in the color of the current square,
     * or in white when there is none.
     */
    public void updateProduction() {
      TwoToneColor color = TwoToneColor.white;
      // A spotCount of -1 means no current square, which gives white. setCityData must have been
      // called first, because cityData starts null.
      if(cityData.spotCount != -1) {
        color = cityData.squares.get(cityData.spotCount).colors;
      }
      productionPanel.setCount(cityData.cityCount, color);
    }
    
    public void updateScore() {
      // Gold sets the badge colour by the ScoreBadge thresholds.
      scorePanel.setValue(cityData.gold);
    }
    
    /**
     * Shows an error text in the title.
     */
    public void setStatus(String errorText) {
      titlePanel.setErrorText(errorText);
    }
}
