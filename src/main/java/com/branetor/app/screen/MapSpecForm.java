/*
 * Collects map width, height, wrap flags and sea percentage on three tabs and stores them in the
 * host's GameSetup. The constructor builds every widget and listener once, and rebuildLayout
 * empties and refills the Ready, Map Size and Attributes panels. relayout copies the stored values
 * back into the widgets and picks the scale from the stored width. The scale buttons cap both
 * sliders at 70, 150 or 400, and Continue checks that both sizes are at least 20 before storing
 * them, saving settings and moving to the player screen. A stored sea value of -1 means random;
 * otherwise it lies between 1 and 99.
 */
package com.branetor.app.screen;

import com.codename1.k.ag;
import com.codename1.k.e_2;
import com.codename1.k.f_2;
import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.b.a.dialog.ChoiceSets;
import com.branetor.b.a.dialog.MessageDialog;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.app.core.platform.Platform;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.game.ui2.ListForm;
import com.branetor.game.ui2.ProgressBarComponent;
import com.branetor.game.ui2.TextButton;
import com.branetor.game.setup.GameSetup;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;
import com.branetor.images.ScaleLevel;

public class MapSpecForm extends BaseScreen {
	private TextButton continueButton = null;
	private TextButton backButton = null;
	private TextButton helpButton = null;
	private com.codename1.k.u widthValue = null;
	private ProgressBarComponent widthSlider = null; // min, max, value
	private com.codename1.k.u heightValue = null;
	private ProgressBarComponent heightSlider = null; // min, max, value
	private ProgressBarComponent seaSlider = null; // min, max range 0 - 100
	/**
	 * Despite its label, checked means a fixed sea percentage taken from seaSlider, and unchecked
	 * means random, stored as -1.
	 */
	private f_2 randomCheck = null;
	private f_2 verticalWrapCheck = null;
	private f_2 horizontalWrapCheck = null;

	/**
	 * Radio group tying the three scale buttons together; relayout selects one of them from the
	 * stored width.
	 */
	private e_2 scaleGroup = null;
	private com.codename1.k.ab smallScale = null;
	private com.codename1.k.ab mediumScale = null;
	private com.codename1.k.ab largeScale = null;
	
	/**
	 * Tab index 0 is the Ready tab, since rebuildLayout adds it first.
	 */
	private ag tabs = null;
	
	private j_2 reviewPanel = null;
	private j_2 sizePanel = null;
	private j_2 attributesPanel = null;

	// --------------------------------------------------------------------
	// -- initialization methods - - - - - - - - - - - - - - - - - - - - --
	// --------------------------------------------------------------------

	public MapSpecForm(ScreenHost host) {
		super(host, ScreenId.MAPSPEC);

		// Add the standard background image
		aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
		bx().a(new com.codename1.k.e.a());
		
		// Add tabs view to the form ...
		tabs = new ListForm(1, FontManager.getMediumFont());
		addComponent(tabs);
		// Panels shown in the tabs ...
			reviewPanel = new j_2();
			reviewPanel.a(new com.codename1.k.e.b(2));
	        reviewPanel.aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
	        reviewPanel.y(true);
	        addComponent(reviewPanel);
			sizePanel = new j_2();
			sizePanel.a(new com.codename1.k.e.b(2));
			sizePanel.aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
			addComponent(sizePanel);
			attributesPanel = new j_2();
			attributesPanel.a(new com.codename1.k.e.b(2));
	        attributesPanel.aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
			addComponent(attributesPanel);
			
		// Buttons and inputs are created once here and only re-placed by rebuildLayout, so their
		// listeners and values survive a rebuild.
		backButton = new TextButton("Back",  TextButton.ButtonStyle.FRONT);
		addComponent(backButton);
		
		helpButton = new TextButton("Help",  TextButton.ButtonStyle.FRONT);
		addComponent(helpButton);

		continueButton = new TextButton("Continue", TextButton.ButtonStyle.FRONT);
		addComponent(continueButton);
		
		// The limits in these button texts are the same 70, 150 and 400 that the matching handlers
		// apply to both sliders.
		smallScale = ComponentFactory.createButton("Small (to " + Integer.toString(70) + ")",
				FontManager.smallSize, 1);
		smallScale.D(false);
		addComponent(smallScale);
		mediumScale = ComponentFactory.createButton("Medium (to " + Integer.toString(150) + ")", 
				FontManager.smallSize, 1);
		mediumScale.D(false);
		addComponent(mediumScale);
		largeScale = ComponentFactory.createButton("Large (to " + Integer.toString(400) + ")", 
				FontManager.smallSize, 1);
		largeScale.D(false);
		addComponent(largeScale);

		scaleGroup = new e_2();
		scaleGroup.a(smallScale);
		scaleGroup.a(mediumScale);
		scaleGroup.a(largeScale);
		// b(0) refers to the first button added, the small scale; relayout later picks the button
		// from the stored width.
		scaleGroup.b(0);
		
		widthValue = ComponentFactory.createStyledLabel("XXXXXXXXXXX", FontManager.mediumSize, 1);
		addComponent(widthValue);
		widthSlider = new ProgressBarComponent();
		// Both size sliders run from 20 up to 400, the largest scale, until a scale button or
		// relayout lowers the top.
		widthSlider.x(20);
		widthSlider.w(400);
		widthSlider.a(0);
		widthSlider.c(true);
		addComponent(widthSlider);
		heightValue = ComponentFactory.createStyledLabel("XXXXXXXXXXX", FontManager.mediumSize, 1);
		addComponent(heightValue);
		heightSlider = new ProgressBarComponent();
		heightSlider.x(20);
		heightSlider.w(400);
		heightSlider.a(0);
		heightSlider.c(true);
		addComponent(heightSlider);
		verticalWrapCheck = ComponentFactory.createTextArea(" Vertical (N-S) Wrap", FontManager.mediumSize, 1);
		verticalWrapCheck.g(false);
		verticalWrapCheck.d(true);
		addComponent(verticalWrapCheck);
		horizontalWrapCheck = ComponentFactory.createTextArea(" Horizontal (W-E) Wrap", FontManager.mediumSize, 1);
		horizontalWrapCheck.g(false);
		horizontalWrapCheck.d(true);
		addComponent(horizontalWrapCheck);
		
		randomCheck = ComponentFactory.createTextArea(" Set Sea %: ?% (random)", FontManager.mediumSize, 1);
		randomCheck.g(false);
		// Starts unchecked, the random sea setting; relayout then sets it from the stored value.
		randomCheck.d(false);
		addComponent(randomCheck);
		seaSlider = new ProgressBarComponent();
		seaSlider.x(0);
		seaSlider.w(100);
		// 50 is the middle of the 0 to 100 range, the same value relayout uses when the sea is
		// random.
		seaSlider.a(50);
		seaSlider.c(true);
		addComponent(seaSlider);

		
		backButton.a(new com.codename1.k.b.b() {
            public void a(com.codename1.k.b.a evt) {
        			goBack();
            }        	
        });		
		
		randomCheck.a(new com.codename1.k.b.b() {
			public void a(com.codename1.k.b.a evt) {
				// The slider's b() receives the check state, the same flag relayout sets false for
				// random and true for a fixed value; the label is then refreshed.
				seaSlider.b(randomCheck.A());
				updateSeaLabel();
				az();
			}			
		});
		
		// A sea change refreshes only the label; the value itself is read when Continue is
		// pressed.
		seaSlider.a(new com.codename1.k.b.d() {
			public void a(int newValue, int oldValue) {
				updateSeaLabel();
			}				
		});
		
		widthSlider.a(new com.codename1.k.b.d() {
			public void a(int newValue, int oldValue) {
				// The label shows the slider's current value, read back with j().
				int w = widthSlider.j();
				widthValue.b(Integer.toString(w));
			}				
		});
		
		heightSlider.a(new com.codename1.k.b.d() {
			public void a(int newValue, int oldValue) {
				int h = heightSlider.j();
				heightValue.b(Integer.toString(h));
			}				
		});
		
		continueButton.a(new com.codename1.k.b.b() {
            public void a(com.codename1.k.b.a evt) {
    			// Store values in the task resources
    			GameSetup res = host.getResources();
    			int h = heightSlider.j();
    			int w = widthSlider.j();
    			
    			// Both sizes must reach 20: width 15 with height 40 shows the error dialog and
    			// stores nothing.
    			if (h < 20 || w < 20 ) {
    				MessageDialog d = new MessageDialog("Map Specification Error", "Both width and height must each be 20 or greater", ChoiceSets.sinEndFields, 0);
    				d.dispose();
    			} else {
    	    		// Keep all settings in current task
    				res.mapHeight = h;
    				res.mapWidth = w;
    				res.horizontalWrap = horizontalWrapCheck.A();
    				res.verticalWrap = verticalWrapCheck.A();
    	    			
    	    			// A fixed sea value is clamped into 1 to 99, so a slider at 0 stores 1 and
    	    			// one at 100 stores 99; unchecked stores -1.
    	    			if (randomCheck.A()) {
    	    				res.hints.winHint = seaSlider.j();
    	    				if (res.hints.winHint < 1) {
    	    					res.hints.winHint = 1;
    	    				}
    	    				if (res.hints.winHint > 99) {
    	    					res.hints.winHint = 99;
    	    				}
    	    			} else {
    	    				res.hints.winHint = -1;
    	    			}
    	    			// Settings are saved before switching to the player screen.
    	    			host.saveSettings();
    	        	host.showScreen(ScreenId.PLAYERSPEC);
    			}
            }        	
        });
		smallScale.a(new com.codename1.k.b.b() {
            public void a(com.codename1.k.b.a evt) {
    			// w() lowers the upper bound and a larger value is pulled down to it, so width 120
    			// becomes 70; both labels are then refreshed from the sliders.
    			widthSlider.w(70);
    			if (widthSlider.j() > 70) {
    				widthSlider.a(70);
    			}
    			widthSlider.az();
    			heightSlider.w(70);
    			if (heightSlider.j() > 70) {
    				heightSlider.a(70);
    			}
    			heightSlider.az();
    			int w = widthSlider.j();
    			widthValue.b(Integer.toString(w));
    			int h = heightSlider.j();
    			heightValue.b(Integer.toString(h));
            }        	
        });
		mediumScale.a(new com.codename1.k.b.b() {
            public void a(com.codename1.k.b.a evt) {
    			// Same as the small scale but with 150: width 300 becomes 150, while 100 is kept.
    			widthSlider.w(150);
    			if (widthSlider.j() > 150) {
    				widthSlider.a(150);
    			}
    			widthSlider.az();
    			heightSlider.w(150);
    			if (heightSlider.j() > 150) {
    				heightSlider.a(150);
    			}
    			heightSlider.az();
    			int w = widthSlider.j();
    			widthValue.b(Integer.toString(w));
    			int h = heightSlider.j();
    			heightValue.b(Integer.toString(h));
            }        	
        });
		largeScale.a(new com.codename1.k.b.b() {
            public void a(com.codename1.k.b.a evt) {
    			// No value is pulled down here, since 400 is the widest bound any scale sets.
    			widthSlider.w(400);
    			widthSlider.az();
    			heightSlider.w(400);
    			heightSlider.az();
    			int w = widthSlider.j();
    			widthValue.b(Integer.toString(w));
    			int h = heightSlider.j();
    			heightValue.b(Integer.toString(h));
            }        	
        });
		
		helpButton.a(new com.codename1.k.b.b() {
            public void a(com.codename1.k.b.a evt) {
            		host.showReport(self, HelpTopic.MAPSPEC_FORM);
            }        	
        });		
 
	    // Runs after all widgets are created, because rebuildLayout places these same instances.
	    rebuildLayout();

	}

	/**
	 * Writes the sea text into randomCheck; the value is clamped only for display, so the slider
	 * keeps its own value.
	 */
	private void updateSeaLabel() {
		// Part 1, set the label text
		if (randomCheck.A() == false) {
			randomCheck.b("Set Sea %:     ?% (random)");
		} else {
			// Part 2, clamp values
			int s = seaSlider.j();
			if (s < 1) {
				s = 1;
			}
			if (s > 99) {
				s = 99;
			}
			// For example, 73 shows 73% (More Sea), 0 shows 1% (More Land) and 50 shows Even.
			if (s == 50) {
				randomCheck.b("Set Sea %:     " + Integer.toString(50) + "% (Even)");
			} else if (s > 50) {
				randomCheck.b("Set Sea %:     " + Integer.toString(s) + "% (More Sea)");
			} else {
				randomCheck.b("Set Sea %:     " + Integer.toString(s) + "% (More Land)");
			}
		}
	}

	/**
	 * Empties and refills every panel and the tab view from the existing widgets, so refresh can
	 * call it again.
	 */
	@Override
	protected void rebuildLayout() {
		// Clear old content
		super.rebuildLayout();
		// Panels are emptied and tabs removed from index 0 until none remain, so repeated rebuilds
		// do not duplicate content.
		reviewPanel.B();
		attributesPanel.B();
	    sizePanel.B();
	    while (tabs.bx() > 0) {
	    	tabs.t(0);
	    }
	    
        // Fill the viewport
	     j_2 vp = new j_2();
	     vp.a(new com.codename1.k.e.b(2));
	     bx().a("Center", vp);

	    // Build the panels into the tab widget
	    vp.l(tabs);

	    // Review panel
	    reviewPanel.l(ComponentFactory.createHeaderLabel(true));
	    reviewPanel.l(ComponentFactory.createStyledLabel("Review map settings", FontManager.mediumSize, 4));
	    reviewPanel.l(ComponentFactory.createStyledLabel("tabs for map size", FontManager.mediumSize, 4));
	    reviewPanel.l(ComponentFactory.createStyledLabel("and attributes, ", FontManager.mediumSize, 4));
	    reviewPanel.l(ComponentFactory.createStyledLabel("then return to this", FontManager.mediumSize, 4));
	    reviewPanel.l(ComponentFactory.createStyledLabel("tab to continue", FontManager.mediumSize, 4));

	    // Review panel - Continue button
	    reviewPanel.l(ComponentFactory.createHeaderLabel(true));
	    reviewPanel.l(ComponentFactory.createCenteredPanel(continueButton));

	    // Review panel - Help button; Back button 
	    reviewPanel.l(ComponentFactory.createHeaderLabel(true));
	    reviewPanel.l(ComponentFactory.createCenteredPanel(helpButton));
	    
	    reviewPanel.l(ComponentFactory.createHeaderLabel(true));
	    reviewPanel.l(ComponentFactory.createCenteredPanel(backButton));
	    
	    reviewPanel.l(ComponentFactory.createHeaderLabel(true));
	    reviewPanel.l(ComponentFactory.createStyledLabel("Note: Map size can", FontManager.smallSize, 4));
	    reviewPanel.l(ComponentFactory.createStyledLabel("affect performance, depending", FontManager.smallSize, 4));
	    reviewPanel.l(ComponentFactory.createStyledLabel("on your device", FontManager.smallSize, 4));
	    reviewPanel.l(ComponentFactory.createHeaderLabel(true));
	    reviewPanel.y(true);
	    // The Ready panel holds the instructions plus the Continue, Help and Back buttons.
	    tabs.a("Ready", ImageCache.get(ImageAsset.TAB_READY, ScaleLevel.regularScale.scale(32)), reviewPanel);

	    // Size panel
	    // --------------------------------------------------------------------------------
	    sizePanel.a(new com.codename1.k.e.b(2));
	    sizePanel.y(true);

	    sizePanel.l(ComponentFactory.createHeaderLabel(true));
	    
	    // Radio buttons and their label, use a panel
	    // --------------------------------------------------------------------------------
	    j_2 scalePanel = new j_2();
	    scalePanel.aI().a(ImageCache.get(ImageAsset.F_RB_BG, 0));

	    scalePanel.a(new com.codename1.k.e.a());
	    com.codename1.k.u banner = ComponentFactory.createStyledLabel("Map Scale", FontManager.mediumSize, 4);
	    scalePanel.a("North", banner);
	    // This local panel shadows the scaleGroup radio-group field, which keeps its buttons; here
	    // it only arranges them in rows.
	    j_2 scaleGroup = new j_2(new com.codename1.k.e.b(2));
	    j_2 small = new j_2();
	    small.a(new com.codename1.k.e.b(1));
	    small.l(ComponentFactory.createHeaderLabel(false));
	    small.l(smallScale);
	    scaleGroup.l(small);
	    j_2 medium = new j_2();
	    medium.a(new com.codename1.k.e.b(1));
	    medium.l(ComponentFactory.createHeaderLabel(false));
	    medium.l(mediumScale);
	    scaleGroup.l(medium);
	    j_2 large = new j_2();
	    large.a(new com.codename1.k.e.b(1));
	    large.l(ComponentFactory.createHeaderLabel(false));
	    large.l(largeScale);
	    scaleGroup.l(large);
	    
	    scaleGroup.l(ComponentFactory.createHeaderLabel(true));
	    scalePanel.a("Center", scaleGroup);
	    sizePanel.l(scalePanel);
	    
	    sizePanel.l(ComponentFactory.createHeaderLabel(true));
	    sizePanel.l(ComponentFactory.createStyledLabel("Scales Medium or Large may", FontManager.smallSize, 4));
	    sizePanel.l(ComponentFactory.createStyledLabel("be too much for your device,", FontManager.smallSize, 4));
	    sizePanel.l(ComponentFactory.createStyledLabel("depending on the model.", FontManager.smallSize, 4));
	    
	    sizePanel.l(ComponentFactory.createHeaderLabel(true));
	    // ----------------------------------------------------------------------------------------------
	    j_2 wlrw = new j_2();
	    wlrw.a(new com.codename1.k.e.a());
	    // Width row: a fixed caption on the West and the live value label in the Center, with the
	    // slider padded below.
	    com.codename1.k.u xs = ComponentFactory.createStyledLabel(" Map Width:     ", FontManager.mediumSize, 4);
	    wlrw.a("West", xs);
	    wlrw.a("Center", widthValue);
	    sizePanel.l(wlrw);
	    sizePanel.l(padRow(widthSlider, 8));
	    sizePanel.l(ComponentFactory.createHeaderLabel(true));
	    // ----------------------------------------------------------------------------------------------
	    j_2 hlrw = new j_2();
	    hlrw.a(new com.codename1.k.e.a());
	    com.codename1.k.u ys = ComponentFactory.createStyledLabel(" Map Height:     ", FontManager.mediumSize, 4);
	    hlrw.a("West", ys);
	    hlrw.a("Center", heightValue);
	    sizePanel.l(hlrw);
	    sizePanel.l(padRow(heightSlider, 8));
	    sizePanel.l(ComponentFactory.createHeaderLabel(true));
	    
	    tabs.a("Map Size", ImageCache.get(ImageAsset.PTAB_1, ScaleLevel.regularScale.scale(32)), sizePanel);
	    
	    // --------------------------------------------------------------------------------------------
	    // Attributes panel
	    attributesPanel.a(new com.codename1.k.e.b(2));
	    attributesPanel.y(true);

	    attributesPanel.l(ComponentFactory.createHeaderLabel(true));
	    
	    j_2 attributesGroupV = new j_2(new com.codename1.k.e.b(1));
	    attributesGroupV.l(ComponentFactory.createHeaderLabel(false));
	    attributesGroupV.l(verticalWrapCheck);
	    attributesPanel.l(attributesGroupV);
	    attributesPanel.l(ComponentFactory.createHeaderLabel(true));
	    
	    
	    j_2 attributesGroupH = new j_2(new com.codename1.k.e.b(1));
	    attributesGroupH.l(ComponentFactory.createHeaderLabel(false));
	    attributesGroupH.l(horizontalWrapCheck);
	    attributesPanel.l(attributesGroupH);
	    attributesPanel.l(ComponentFactory.createHeaderLabel(true));
	    
	    
	    // The sea check and its slider sit last, padded in the same style as the size sliders.
	    j_2 attributesGroupS = new j_2(new com.codename1.k.e.b(1));
	    attributesGroupS.l(ComponentFactory.createHeaderLabel(false));
	    attributesGroupS.l(randomCheck);
	    attributesPanel.l(attributesGroupS);
	    attributesPanel.l(ComponentFactory.createHeaderLabel(true));
	    
	    attributesPanel.l(padRow(seaSlider, 8));
	    attributesPanel.l(ComponentFactory.createHeaderLabel(true));
	    
	    // Third tab; the tab order is Ready, Map Size, Attributes.
	    tabs.a("Attributes", ImageCache.get(ImageAsset.PTAB_2, ScaleLevel.regularScale.scale(32)), attributesPanel);

	    // Tabs keep their default sizes on Windows.
	    if (!Platform.isWindows()) {
	    	// Size each tab from the display value plus its margins and padding
	    	j_2 tc = tabs.bz();
		    int max = tc.bt();
		    for (int i = 0; i < max; i++) {
		    	i_2 t = tc.a(i);
		    	// Multiplying before dividing keeps precision: a display value of 480 gives
		    	// 480*64/320 = 96, and 100 gives 20 instead of 0.
		    	t.j( (com.codename1.k.m.c().z() * 64 / 320 ) + t.aI().j(1) + t.aI().j(3) + t.aI().i(1) + t.aI().i(3));
		    }
	    }
	    
	}

	@Override
	protected void goBack() {
	     // Back returns to the game type screen.
	     host.showScreen(ScreenId.GAMETYPE);
	}

	// -- screen event handlers ------------------------------------------------
	// -------------------------------------------------------------------------
	
	public void relayout() {
		// Copies GameSetup into the widgets, including the value labels, which would otherwise
		// keep their starting text.
		GameSetup res = host.getResources();
		
		// Width and Height
		int h = res.mapHeight;
		heightSlider.a(h);
		heightValue.b(Integer.toString(res.mapHeight));
		int w = res.mapWidth;
		widthSlider.a(w);
		widthValue.b(Integer.toString(res.mapWidth));
		
		// Sea Slider and its auto check box
		// Note: -1 means a random sea percentage
		if (res.hints.winHint == -1) {
			// For random sea the slider is reset to 50 and the check cleared; otherwise the slider
			// shows the stored value and the check is set.
			seaSlider.b(false);
			seaSlider.a(50);
			randomCheck.d(false);
			updateSeaLabel();
		} else {
			seaSlider.b(true);
			seaSlider.a(res.hints.winHint);
			randomCheck.d(true);
			updateSeaLabel();
		}
		
		// Horizontal and vertical wrap
		verticalWrapCheck.d(res.verticalWrap);
		horizontalWrapCheck.d(res.horizontalWrap);

		// Set Radio Group Selection and slider max
		if (w > 150) {
			// Scale follows width alone: width 100 picks medium with bound 150, 151 picks large,
			// 70 picks small, and height is never consulted.
			scaleGroup.b(largeScale);
			widthSlider.w(400);
			heightSlider.w(400);
		} else if (w > 70) {
			scaleGroup.b(mediumScale);
			widthSlider.w(150);
			heightSlider.w(150);
		} else {
			scaleGroup.b(smallScale);
			widthSlider.w(70);
			heightSlider.w(70);
		}
		// Index 0, the Ready tab, is passed to tabs.v.
		tabs.v(0);
	}

	/**
	 * Only rebuilds the layout; unlike relayout, it does not reload values from GameSetup.
	 */
	public void refresh() {
		rebuildLayout();
	}
}
