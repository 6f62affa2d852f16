/*
 * Collects the settings for six player slots, each on its own tab beside a Ready tab: player type,
 * a name shown only for a human, a color swatch, and production and combat handicaps. Color choice
 * goes to the host through applyPlayerOption, and setSwatchColor takes a color back and swaps it
 * away from any slot already using it. refresh loads the controls from the host's GameSetup.
 * Continue first checks for exactly one human with a non-empty name, then writes the controls
 * back, saves and shows the review screen. Per-slot arrays and setup.players are read and written
 * at the same positions.
 */
package com.branetor.app.screen;

import com.codename1.k.ag;
import com.codename1.k.ai;
import com.codename1.k.g_2;
import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.b.a.dialog.ChoiceSets;
import com.branetor.b.a.dialog.MessageDialog;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.app.core.platform.Platform;
import com.branetor.game.model.TwoToneColor;
import com.branetor.game.setup.GameMode;
import com.branetor.game.setup.GameSetup;
import com.branetor.game.setup.Handicap;
import com.branetor.game.setup.PlayerSlot;
import com.branetor.game.setup.PlayerType;
import com.branetor.game.ui2.ColorSwatch;
import com.branetor.game.ui2.ColorSwatchListener;
import com.branetor.game.ui2.IntActionListener;
import com.branetor.game.ui2.IntListener;
import com.branetor.game.ui2.ListForm;
import com.branetor.game.ui2.TextButton;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;
import com.branetor.images.ScaleLevel;

import java.util.Vector;

public class PlayerSpecScreen extends BaseScreen implements ColorSwatchListener, IntListener {
   /**
    * Six icons, one per player tab; rebuildLayout picks TAB_ICONS[i % 6] for slot i.
    */
   private static final ImageAsset[] TAB_ICONS = new ImageAsset[]{ImageAsset.TAB_1, ImageAsset.TAB_2, ImageAsset.TAB_3, ImageAsset.TAB_4, ImageAsset.TAB_5, ImageAsset.TAB_6};
   private TextButton backButton = null;
   private TextButton helpButton = null;
   private TextButton continueButton = null;
   private ag tabs = null;
   private j_2 readyPanel = null;
   /**
    * Every per-slot array has six entries, filled at the same index in the constructor. Slot i
    * appears as tab i + 1 because the Ready tab comes first.
    */
   private j_2[] playerPanels = new j_2[6];
   private j_2[] playerFields = new j_2[6];
   private g_2[] playerTypeSelectors = new g_2[6];
   private ColorSwatch[] colorSwatches = new ColorSwatch[6];
   private g_2[] productionHandicapSelectors = new g_2[6];
   private g_2[] combatHandicapSelectors = new g_2[6];
   private com.codename1.k.u[] nameLabels = new com.codename1.k.u[6];
   private ai[] nameInputs = new ai[6];
   /**
    * These Vectors back the selector models, and the selectors work in positions within them, so
    * refresh and onValueChanged map positions back through the same lists. Reordering an entry
    * shifts any default chosen by position in the constructor.
    */
   private Vector<PlayerType> playerTypes = new Vector();
   private Vector<TwoToneColor> colorOptions = new Vector();
   private Vector<Handicap> handicapOptions = new Vector();

   public PlayerSpecScreen(ScreenHost screenHost) {
      super(screenHost, ScreenId.PLAYERSPEC);
      this.aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
      this.bx().a(new com.codename1.k.e.a());
      this.backButton = new TextButton("Back", TextButton.ButtonStyle.FRONT);
      this.addComponent(this.backButton);
      this.helpButton = new TextButton("Help", TextButton.ButtonStyle.FRONT);
      this.addComponent(this.helpButton);
      this.continueButton = new TextButton("Continue", TextButton.ButtonStyle.FRONT);
      this.addComponent(this.continueButton);
      this.tabs = new ListForm(1, FontManager.getSmallFont());
      this.addComponent(this.tabs);
      this.readyPanel = new j_2();
      this.readyPanel.a(new com.codename1.k.e.b(2));
      this.readyPanel.aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
      this.readyPanel.y(true);
      this.playerTypes.add(PlayerType.P_HUMAN);
      this.playerTypes.add(PlayerType.P_AI1);
      this.playerTypes.add(PlayerType.P_AI2);
      this.playerTypes.add(PlayerType.P_AI3);
      this.playerTypes.add(PlayerType.P_NONE);
      this.colorOptions.add(TwoToneColor.orange);
      this.colorOptions.add(TwoToneColor.purple);
      this.colorOptions.add(TwoToneColor.green);
      this.colorOptions.add(TwoToneColor.amber);
      this.colorOptions.add(TwoToneColor.navy);
      this.colorOptions.add(TwoToneColor.yellow);
      // Ordered from the ADV entries, through H_NONE at position 3, to H_EXTREME. Both handicap
      // selectors are given position 3 as their starting value.
      this.handicapOptions.add(Handicap.H_ADV3);
      this.handicapOptions.add(Handicap.H_ADV2);
      this.handicapOptions.add(Handicap.H_ADV1);
      this.handicapOptions.add(Handicap.H_NONE);
      this.handicapOptions.add(Handicap.H_SLIGHT);
      this.handicapOptions.add(Handicap.H_MODERATE);
      this.handicapOptions.add(Handicap.H_AVERAGE);
      this.handicapOptions.add(Handicap.H_HIGH);
      this.handicapOptions.add(Handicap.H_EXTREME);

      int i;
      j_2 fields;
      for(i = 0; i < 6; ++i) {
         this.playerPanels[i] = new j_2();
         this.playerPanels[i].a(new com.codename1.k.e.b(2));
         this.playerPanels[i].aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
         fields = new j_2();
         fields.a(new com.codename1.k.e.b(2));
         fields.y(true);
         this.playerPanels[i].l(ComponentFactory.createCenteredPanel(fields));
         fields.l(ComponentFactory.createStyledLabel("Player Type", FontManager.mediumSize, 4));
         com.codename1.k.f.b model = new com.codename1.k.f.b(this.playerTypes);
         this.playerTypeSelectors[i] = new g_2(model);
         // Passes size() - 1, which is 4: the position of P_NONE, the last entry added to
         // playerTypes.
         this.playerTypeSelectors[i].a(this.playerTypes.size() - 1);
         fields.l(this.playerTypeSelectors[i]);
         // The name label and input are also kept in their own arrays, not only in fields, so
         // onValueChanged can remove and restore them later.
         this.nameLabels[i] = ComponentFactory.createStyledLabel("Player Name", FontManager.mediumSize, 4);
         fields.l(this.nameLabels[i]);
         this.nameInputs[i] = ComponentFactory.createCustomWidget("Joe", FontManager.mediumSize, 1);
         fields.l(this.nameInputs[i]);
         this.playerFields[i] = fields;
         fields.l(ComponentFactory.createStyledLabel("Color", FontManager.mediumSize, 4));
         TwoToneColor defaultColor = TwoToneColor.black;
         // Slot i starts with colorOptions entry i, so slot 2 starts green; black covers any slot
         // past the end of the list.
         if (i < this.colorOptions.size()) {
            defaultColor = this.colorOptions.get(i);
         }

         this.colorSwatches[i] = new ColorSwatch(i, defaultColor, ScaleLevel.regularScale.scale(32), ScaleLevel.regularScale.scale(32));
         this.colorSwatches[i].setListener(this);
         fields.l(this.colorSwatches[i]);
         fields.l(ComponentFactory.createStyledLabel("Combat HCap", FontManager.mediumSize, 4));
         // Each selector gets its own model object, though every such model wraps the same
         // handicapOptions Vector.
         model = new com.codename1.k.f.b(this.handicapOptions);
         this.combatHandicapSelectors[i] = new g_2(model);
         this.combatHandicapSelectors[i].a(3);
         fields.l(this.combatHandicapSelectors[i]);
         fields.l(ComponentFactory.createStyledLabel("Prod HCap", FontManager.mediumSize, 4));
         model = new com.codename1.k.f.b(this.handicapOptions);
         this.productionHandicapSelectors[i] = new g_2(model);
         this.productionHandicapSelectors[i].a(3);
         fields.l(this.productionHandicapSelectors[i]);
         // The listener carries slot index i so the shared onValueChanged knows which slot's type
         // changed.
         this.playerTypeSelectors[i].a(new IntActionListener(i, this));
         fields.l(ComponentFactory.createHeaderLabel(true));
         fields.l(ComponentFactory.createStyledLabel("Return to Ready Tab to play", FontManager.smallSize, 4));
         fields.l(ComponentFactory.createHeaderLabel(true));
      }

      this.backButton.a(new com.codename1.k.b.b() {
         @Override
         public void a(com.codename1.k.b.a event) {
            goBack();
         }
      });
      this.continueButton.a(new com.codename1.k.b.b() {
         @Override
         public void a(com.codename1.k.b.a event) {
            String humanName = null;
            int activePlayers = 0;
            int humanPlayers = 0;

            // One pass counts human slots and non-NONE slots. humanName keeps the trimmed name of
            // the last human seen and is used only when exactly one human exists.
            for(int i = 0; i < PlayerSpecScreen.this.playerPanels.length; ++i) {
               PlayerType type = (PlayerType)PlayerSpecScreen.this.playerTypeSelectors[i].C();
               if (type == PlayerType.P_HUMAN) {
                  ++humanPlayers;
                  humanName = PlayerSpecScreen.this.nameInputs[i].p().trim();
               }

               if (type != PlayerType.P_NONE) {
                  ++activePlayers;
               }
            }

            // Checks run in this order: no human, more than one human, then an empty name. Only
            // the first failing check shows a dialog, and nothing is written on any failure.
            if (humanPlayers == 0) {
               (new MessageDialog("Player Specification Error", "Need one human player", ChoiceSets.sinEndFields, 0)).dispose();
            } else if (humanPlayers > 1) {
               (new MessageDialog("Player Specification Error", "Cannot have more than one human player", ChoiceSets.sinEndFields, 0)).dispose();
            } else {
               if (humanName != null && humanName.length() != 0) {
                  GameSetup setup = PlayerSpecScreen.this.host.getResources();

                  // Writes slots by position up to playerPanels.length, which is 6, so
                  // setup.players needs at least six entries.
                  for(int i = 0; i < PlayerSpecScreen.this.playerPanels.length; ++i) {
                     setup.players.get(i).type = (PlayerType)PlayerSpecScreen.this.playerTypeSelectors[i].C();
                     // Only the human slot receives the host's title as its label and the typed
                     // name; other slots keep whatever name they already had.
                     if (setup.players.get(i).type == PlayerType.P_HUMAN) {
                        setup.players.get(i).setLabel(PlayerSpecScreen.this.host.getTitle());
                        setup.players.get(i).setName(humanName);
                     }

                     // The production selector feeds humanHandicap and the combat selector feeds
                     // challengeHandicap.
                     setup.players.get(i).humanHandicap = (Handicap)PlayerSpecScreen.this.productionHandicapSelectors[i].C();
                     setup.players.get(i).challengeHandicap = (Handicap)PlayerSpecScreen.this.combatHandicapSelectors[i].C();
                     // The swatch's tile is stored through copy() rather than as the same
                     // reference.
                     setup.players.get(i).color = PlayerSpecScreen.this.colorSwatches[i].tile.copy();
                  }

                  // activePlayers includes the human, so 1 means the human plays alone. Human plus
                  // two AI slots gives 3, which turns allowAir on and allowSea off.
                  if (activePlayers == 1) {
                     setup.viewConfig.allowAir = false;
                     setup.viewConfig.allowSea = true;
                  } else {
                     setup.viewConfig.allowAir = true;
                     setup.viewConfig.allowSea = false;
                  }

                  // Settings are saved before the review screen is shown.
                  PlayerSpecScreen.this.host.savePlayerSettings();
                  PlayerSpecScreen.this.host.showScreen(ScreenId.NEWREVIEW);
               } else {
                  (new MessageDialog("Player Specification Error", "You need to enter a player name for the human player(you).", ChoiceSets.sinEndFields, 0)).dispose();
               }

            }
         }
      });
      this.helpButton.a(new com.codename1.k.b.b() {
         @Override
         public void a(com.codename1.k.b.a event) {
            host.showReport(self, HelpTopic.PLYSPEC_FORM);
         }
      });
      this.rebuildLayout();
   }

   /**
    * A null color leaves every swatch untouched. The old color is copied before being overwritten
    * so it can go to any clashing slot. Example: with slot 0 orange and slot 3 amber, setting slot
    * 0 to amber gives slot 3 orange, so the two swap.
    */
   public void setSwatchColor(int index, TwoToneColor newColor) {
      if (newColor != null) {
         TwoToneColor previous = this.colorSwatches[index].tile.copy();
         this.colorSwatches[index].tile = newColor.copy();
         this.colorSwatches[index].az();

         // Any other player already using the new color gets the old one
         for(int i = 0; i < this.colorSwatches.length; ++i) {
            if (i != index && this.colorSwatches[i].tile.sameAs(this.colorSwatches[index].tile)) {
               this.colorSwatches[i].tile = previous.copy();
               this.colorSwatches[i].az();
            }
         }
      }

   }

   @Override
   public void onSwatchClicked(ColorSwatch swatch) {
      // Finds the owning slot by identity, then passes true and that slot index to the host along
      // with the swatch's tile.
      for(int i = 0; i < this.colorSwatches.length; ++i) {
         if (this.colorSwatches[i] == swatch) {
            this.host.applyPlayerOption(true, i, swatch.tile);
            break;
         }
      }

   }

   @Override
   protected void rebuildLayout() {
      super.rebuildLayout();
      // rebuildLayout runs from both the constructor and rebuild(), and the Ready panel and tab
      // list are refilled below each time, so both are dealt with first. The loop keeps calling
      // t(0) while bx() on tabs stays above 0.
      this.readyPanel.B();

      while(this.tabs.bx() > 0) {
         this.tabs.t(0);
      }

      j_2 content = new j_2();
      content.a(new com.codename1.k.e.b(2));
      this.bx().a((Object)"Center", content);
      content.l(this.tabs);
      this.readyPanel.l(ComponentFactory.createHeaderLabel(true));
      this.readyPanel.l(ComponentFactory.createStyledLabel("Review player settings", FontManager.mediumSize, 4));
      this.readyPanel.l(ComponentFactory.createStyledLabel("with the corresponding", FontManager.mediumSize, 4));
      this.readyPanel.l(ComponentFactory.createStyledLabel("tab for each player, ", FontManager.mediumSize, 4));
      this.readyPanel.l(ComponentFactory.createStyledLabel("then return to this", FontManager.mediumSize, 4));
      this.readyPanel.l(ComponentFactory.createStyledLabel("tab to continue", FontManager.mediumSize, 4));
      this.readyPanel.l(ComponentFactory.createHeaderLabel(true));
      this.readyPanel.l(ComponentFactory.createCenteredPanel(this.continueButton));
      this.readyPanel.l(ComponentFactory.createHeaderLabel(true));
      this.readyPanel.l(ComponentFactory.createCenteredPanel(this.helpButton));
      this.readyPanel.l(ComponentFactory.createHeaderLabel(true));
      this.readyPanel.l(ComponentFactory.createCenteredPanel(this.backButton));
      this.readyPanel.l(ComponentFactory.createHeaderLabel(true));
      this.readyPanel.l(ComponentFactory.createStyledLabel("Note: Number of players can", FontManager.smallSize, 4));
      this.readyPanel.l(ComponentFactory.createStyledLabel("affect performance, depending", FontManager.smallSize, 4));
      this.readyPanel.l(ComponentFactory.createStyledLabel("on your device", FontManager.smallSize, 4));
      this.readyPanel.l(ComponentFactory.createHeaderLabel(true));
      this.readyPanel.y(true);
      // Ready is added first, so it sits at position 0, the value refresh passes to tabs.v.
      this.tabs.a("Ready", ImageCache.get(ImageAsset.TAB_READY, ScaleLevel.regularScale.scale(32)), this.readyPanel);

      for(int i = 0; i < 6; ++i) {
         // Tab labels count from 1, so slot 0 shows as "# 1".
         this.tabs.a("# " + (i + 1), ImageCache.get(TAB_ICONS[i % TAB_ICONS.length], ScaleLevel.regularScale.scale(32)), this.playerPanels[i]);
      }

      // Size each tab relative to the display width, including its padding and margins
      if (!Platform.isWindows()) {
         j_2 tabBar = this.tabs.bz();
         int tabCount = tabBar.bt();

         for(int j = 0; j < tabCount; ++j) {
            i_2 tab = tabBar.a(j);
            // Example: a z() value of 640 gives 640 * 64 / 320 = 128, and the four inset values
            // from the tab's style are then added on top.
            tab.j(com.codename1.k.m.c().z() * 64 / 320 + tab.aI().j(1) + tab.aI().j(3) + tab.aI().i(1) + tab.aI().i(3));
         }
      }

   }

   @Override
   protected void goBack() {
      // BASIC mode returns to the game type screen; any other mode returns to map setup.
      if (this.host.getResources().mode == GameMode.BASIC) {
         this.host.showScreen(ScreenId.GAMETYPE);
      } else {
         this.host.showScreen(ScreenId.MAPSPEC);
      }

   }

   public void refresh() {
      GameSetup setup = this.host.getResources();

      // Indexes the six-entry arrays by setup position, so this relies on setup.players having at
      // most six entries.
      for(int i = 0; i < setup.players.size(); ++i) {
         PlayerSlot slot = setup.players.get(i);
         this.colorSwatches[i].tile = slot.color.copy();
         this.nameInputs[i].b(slot.getName());

         int j;
         for(j = 0; j < this.playerTypes.size(); ++j) {
            if (slot.type == this.playerTypes.get(j)) {
               // onValueChanged is called directly so the name field matches the loaded type. A
               // type missing from playerTypes leaves the selector as it was and skips that call.
               this.playerTypeSelectors[i].a(j);
               this.onValueChanged(i);
               break;
            }
         }

         // Same lookup for each handicap; a value not found in handicapOptions leaves the selector
         // unchanged.
         for(j = 0; j < this.handicapOptions.size(); ++j) {
            if (slot.humanHandicap == this.handicapOptions.get(j)) {
               this.productionHandicapSelectors[i].a(j);
               break;
            }
         }

         for(j = 0; j < this.handicapOptions.size(); ++j) {
            if (slot.challengeHandicap == this.handicapOptions.get(j)) {
               this.combatHandicapSelectors[i].a(j);
               break;
            }
         }
      }

      // 0 is the position of the Ready tab.
      this.tabs.v(0);
   }

   public void rebuild() {
      this.rebuildLayout();
   }

   // Shows the name field only while the player type is human
   @Override
   public void onValueChanged(int index) {
      // B() gives a position in playerTypes, which is mapped back to a PlayerType here. The aa()
      // check on the label picks the branch, so the label and input always move as a pair. They
      // first sat in fields right after the Player Type label and selector.
      if (this.playerTypes.get(this.playerTypeSelectors[index].B()) == PlayerType.P_HUMAN) {
         if (this.nameLabels[index].aa() == null) {
            this.playerFields[index].b(2, this.nameInputs[index]);
            this.playerFields[index].b(2, this.nameLabels[index]);
         }
      } else if (this.nameLabels[index].aa() != null) {
         this.playerFields[index].m(this.nameLabels[index]);
         this.playerFields[index].m(this.nameInputs[index]);
      }

   }
}
