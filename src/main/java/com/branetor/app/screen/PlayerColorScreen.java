/*
 * Lets the player edit a two-tone color using a preview swatch, a strip of preset swatches, and
 * six sliders: three for the top red, green and blue and three for the bottom. setColor seeds the
 * edited color, points preview.tile at it and copies its channels into the sliders.
 * ColorSliderSync copies slider values back into preview.tile; it is run by the object built at
 * the end of the constructor and again by Set Color. Clicking a preset copies it into the same
 * color object and back into the sliders. Set Color and Cancel both end in host.applyPlayerOption
 * with the stored index, passing the color or null.
 */
package com.branetor.app.screen;

import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.game.model.TwoToneColor;
import com.branetor.game.ui2.ColorSwatch;
import com.branetor.game.ui2.ColorSwatchListener;
import com.branetor.game.ui2.TextButton;
import com.branetor.images.ImageCache;
import com.branetor.images.ImageAsset;
import com.branetor.images.ScaleLevel;

public class PlayerColorScreen extends BaseScreen implements ColorSwatchListener {
   /**
    * Unscaled edge for preset swatches. The swatches themselves pass it through ScaleLevel, but
    * the spacers beside them receive the raw value.
    */
   private static int SWATCH_SIZE = 44;
   /**
    * Starts from TwoToneColor.white.copy() rather than white itself, because onSwatchClicked
    * changes this object in place through set().
    */
   private TwoToneColor color = TwoToneColor.white.copy();
   private TextButton setButton = null;
   private TextButton cancelButton = null;
   private TextButton helpButton = null;
   /**
    * Positions 0, 1 and 2 hold the red, green and blue of the top tone, and secondarySliders do
    * the same for the bottom tone, as setColor and ColorSliderSync map them.
    */
   private com.codename1.k.h.c[] primarySliders = new com.codename1.k.h.c[ 3 ];
   private com.codename1.k.h.c[] secondarySliders = new com.codename1.k.h.c[ 3 ];
   /**
    * Filled from TwoToneColor.copyPalette(). A preset swatch's index is its position here, which
    * onSwatchClicked uses to look the preset up.
    */
   private TwoToneColor[] presets = null;
   private com.codename1.k.j.e repaintTimer = null;
   private ColorSwatch preview = null;
   /**
    * Stays -1 until setColor supplies an index. Set Color and goBack both hand it back unchanged
    * to host.applyPlayerOption.
    */
   private int selectedIndex = - 1;

   public PlayerColorScreen(ScreenHost screenHost) {
      super(screenHost, ScreenId.PLAYERCOLOR);
      this.aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
      this.bx().a(new com.codename1.k.e.a());
      this.preview = new ColorSwatch(- 1, this.color, ScaleLevel.regularScale.scale(32), ScaleLevel.regularScale.scale(32));
      this.addComponent(this.preview);
      // One sixth of ScaleLevel.maxDimension(), shared by all six sliders; a value of 1920 gives
      // 320.
      int sliderWidth = ScaleLevel.maxDimension() / 6;
      int i = 0;

      for(i = 0; i < 3; ++i) {
         this.primarySliders[i] = new com.codename1.k.h.c();
         this.primarySliders[i].b(256.0D);
         this.primarySliders[i].a(0.0D);
         this.primarySliders[i].d(1.0D);
         this.primarySliders[i].k(sliderWidth);
         this.addComponent(this.primarySliders[i]);
      }

      for(i = 0; i < 3; ++i) {
         this.secondarySliders[i] = new com.codename1.k.h.c();
         this.secondarySliders[i].b(256.0D);
         this.secondarySliders[i].a(0.0D);
         this.secondarySliders[i].d(1.0D);
         this.secondarySliders[i].k(sliderWidth);
         this.addComponent(this.secondarySliders[i]);
      }

      // Fetched before rebuildLayout, which walks this array to build one swatch per preset.
      this.presets = TwoToneColor.copyPalette();
      this.setButton = new TextButton("Set Color", TextButton.ButtonStyle.FRONT);
      this.addComponent(this.setButton);
      this.cancelButton = new TextButton("Cancel", TextButton.ButtonStyle.FRONT);
      this.addComponent(this.cancelButton);
      this.helpButton = new TextButton("Help", TextButton.ButtonStyle.FRONT);
      this.addComponent(this.helpButton);
      this.setButton.a(new com.codename1.k.b.b() {
         @Override
         public void a(com.codename1.k.b.a event) {
            // Sends this.color, which the sliders reach through preview.tile. The sliders are
            // copied in once more here so moves made after the last tick are included.
            PlayerColorScreen.this.new ColorSliderSync().run();
            host.applyPlayerOption(false, PlayerColorScreen.this.selectedIndex, PlayerColorScreen.this.color);
         }
      });
      this.cancelButton.a(new com.codename1.k.b.b() {
         @Override
         public void a(com.codename1.k.b.a event) {
            goBack();
         }
      });
      this.helpButton.a(new com.codename1.k.b.b() {
         @Override
         public void a(com.codename1.k.b.a event) {
            host.showReport(self, HelpTopic.PLAYERCOLOR_FORM);
         }
      });
      // Called only after the preview, every slider and the three buttons exist, because the
      // layout places each of them.
      this.rebuildLayout();
      // Periodically copies the slider values into the preview swatch
      this.repaintTimer = new com.codename1.k.j.e(new ColorSliderSync());
      this.repaintTimer.a(500, true, this);
   }

   /**
    * Supplies the index that Set Color and goBack report back. Afterwards preview.tile and
    * this.color are the same object, so values ColorSliderSync writes into preview.tile land in
    * the color Set Color sends. Example: a topRed of 200 reaches the first primary slider as
    * c(200.0).
    */
   public void setColor(int index, TwoToneColor newColor) {
      this.selectedIndex = index;
      this.color = newColor.copy();
      this.preview.tile = this.color;
      this.primarySliders[0].c((double)this.color.topRed);
      this.primarySliders[1].c((double)this.color.topGreen);
      this.primarySliders[2].c((double)this.color.topBlue);
      this.secondarySliders[0].c((double)this.color.bottomRed);
      this.secondarySliders[1].c((double)this.color.bottomGreen);
      this.secondarySliders[2].c((double)this.color.bottomBlue);
   }

   @Override
   public void onSwatchClicked(ColorSwatch swatch) {
      // set() changes this.color in place instead of replacing it, so the link to preview.tile
      // made by setColor stays intact.
      this.color.set(this.presets[swatch.index]);
      this.primarySliders[0].c((double)this.color.topRed);
      this.primarySliders[1].c((double)this.color.topGreen);
      this.primarySliders[2].c((double)this.color.topBlue);
      this.secondarySliders[0].c((double)this.color.bottomRed);
      this.secondarySliders[1].c((double)this.color.bottomGreen);
      this.secondarySliders[2].c((double)this.color.bottomBlue);

      // az() is called on all six sliders and then the preview, after their values have changed.
      for(int i = 0; i < 3; ++i) {
         this.primarySliders[i].az();
         this.secondarySliders[i].az();
      }

      this.preview.az();
   }

   @Override
   protected void rebuildLayout() {
      super.rebuildLayout();
      // New containers and labels are built on each call, while the preview, sliders and buttons
      // are long-lived fields created once in the constructor.
      j_2 content = new j_2();
      content.a(new com.codename1.k.e.b(2));
      content.y(true);
      this.bx().a((Object)"Center", content);
      content.l(this.preview);
      j_2 row = new j_2();
      // Each row has three cells so the headings line up over the red, green and blue sliders;
      // blank header labels fill the outer cells of the title row.
      row.a(new com.codename1.k.e.d(1, 3));
      row.l(ComponentFactory.createHeaderLabel(false));
      row.l(ComponentFactory.createStyledLabel("Primary", FontManager.mediumSize, 4));
      row.l(ComponentFactory.createHeaderLabel(false));
      content.l(row);
      row = new j_2();
      row.a(new com.codename1.k.e.d(1, 3));
      row.l(ComponentFactory.createStyledLabel("Red", FontManager.mediumSize, 4));
      row.l(ComponentFactory.createStyledLabel("Green", FontManager.mediumSize, 4));
      row.l(ComponentFactory.createStyledLabel("Blue", FontManager.mediumSize, 4));
      content.l(row);
      row = new j_2();
      row.a(new com.codename1.k.e.d(1, 3));

      int i;
      for(i = 0; i < 3; ++i) {
         row.l(this.primarySliders[i]);
      }

      content.l(row);
      row = new j_2();
      row.a(new com.codename1.k.e.d(1, 3));
      row.l(ComponentFactory.createHeaderLabel(false));
      row.l(ComponentFactory.createStyledLabel("Secondary", FontManager.mediumSize, 4));
      row.l(ComponentFactory.createHeaderLabel(false));
      content.l(row);
      row = new j_2();
      row.a(new com.codename1.k.e.d(1, 3));
      row.l(ComponentFactory.createStyledLabel("Red", FontManager.mediumSize, 4));
      row.l(ComponentFactory.createStyledLabel("Green", FontManager.mediumSize, 4));
      row.l(ComponentFactory.createStyledLabel("Blue", FontManager.mediumSize, 4));
      content.l(row);
      row = new j_2();
      row.a(new com.codename1.k.e.d(1, 3));

      for(i = 0; i < 3; ++i) {
         row.l(this.secondarySliders[i]);
      }

      content.l(row);
      content.l(ComponentFactory.createStyledLabel("Preset Colors (Scroll Left-Right)", FontManager.mediumSize, 4));
      j_2 presetStrip = new j_2();
      presetStrip.a(new com.codename1.k.e.a());
      content.l(presetStrip);
      j_2 presetRow = new j_2();
      presetRow.a(new com.codename1.k.e.b(3));
      presetRow.g(true);
      // One spacer goes before the first swatch and one after each swatch, so n presets give 2n +
      // 1 children; 3 presets give 7.
      i_2 spacer = ComponentFactory.createHeaderLabel(false);
      spacer.k(SWATCH_SIZE);
      spacer.j(SWATCH_SIZE);
      presetRow.l(spacer);

      for(int presetIndex = 0; presetIndex < this.presets.length; ++presetIndex) {
         ColorSwatch swatch = new ColorSwatch(presetIndex, this.presets[presetIndex], ScaleLevel.regularScale.scale(SWATCH_SIZE), ScaleLevel.regularScale.scale(SWATCH_SIZE));
         // Registers this screen so a tap reaches onSwatchClicked with the swatch whose index is
         // presetIndex.
         swatch.setListener(this);
         presetRow.l(swatch);
         spacer = ComponentFactory.createHeaderLabel(false);
         spacer.k(SWATCH_SIZE);
         spacer.j(SWATCH_SIZE);
         presetRow.l(spacer);
      }

      presetStrip.a((Object)"Center", presetRow);
      content.l(ComponentFactory.createHeaderLabel(true));
      content.l(this.layoutPair(this.setButton, this.cancelButton));
      content.l(ComponentFactory.createHeaderLabel(true));
      content.l(ComponentFactory.createCenteredPanel(this.helpButton));
      content.l(ComponentFactory.createHeaderLabel(true));
   }

   @Override
   protected void goBack() {
      // Sends null in place of a color, with the same selectedIndex that Set Color would send.
      this.host.applyPlayerOption(false, this.selectedIndex, (TwoToneColor)null);
   }

   /**
    * Public entry point that builds the layout again.
    */
   public void refresh() {
      this.rebuildLayout();
   }

   /**
    * Inner class so it can reach the outer sliders and preview. One instance drives the periodic
    * run, and Set Color builds a fresh one on each click.
    */
   class ColorSliderSync implements Runnable {
      @Override
      public void run() {
         // The (int) cast drops any fraction of the double returned by by(); 127.9 becomes 127.
         int value = (int)PlayerColorScreen.this.primarySliders[0].by();
         PlayerColorScreen.this.preview.tile.topRed = value;
         value = (int)PlayerColorScreen.this.primarySliders[1].by();
         PlayerColorScreen.this.preview.tile.topGreen = value;
         value = (int)PlayerColorScreen.this.primarySliders[2].by();
         PlayerColorScreen.this.preview.tile.topBlue = value;
         value = (int)PlayerColorScreen.this.secondarySliders[0].by();
         PlayerColorScreen.this.preview.tile.bottomRed = value;
         value = (int)PlayerColorScreen.this.secondarySliders[1].by();
         PlayerColorScreen.this.preview.tile.bottomGreen = value;
         value = (int)PlayerColorScreen.this.secondarySliders[2].by();
         PlayerColorScreen.this.preview.tile.bottomBlue = value;
         PlayerColorScreen.this.preview.az();
      }
   }
}
