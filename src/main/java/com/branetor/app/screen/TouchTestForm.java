/*
 * Runs one touch calibration step around a TutorialPanel and hands the outcome to a FormLoader.
 * startCalibration prepares each run: it clears the stored FlagSetting, records which screen comes
 * next and resets the panel. The panel reports back through onSkip and onDone. onSkip builds a
 * FlagSetting from the panel's finished value, shows how many fingers it stands for and saves it.
 * onDone passes that setting and the target to the loader. goBack makes the same hand-off, but
 * first builds and saves a setting if none exists yet.
 */
package com.branetor.app.screen;

import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.codename1.k.u;
import com.branetor.b.a.describe.FlagSetting;
import com.branetor.app.core.loader.FormLoader;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.game.ui2.TutorialListener;
import com.branetor.game.ui2.TutorialPanel;
import com.branetor.savedata.SaveStore;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

/**
 * Calibration form that checks how many fingers the map touch area registers
 * and stores the resulting touch setting.
 */
public class TouchTestForm extends BaseScreen implements TutorialListener {
    /**
     * Receives the touch setting and the target screen when calibration ends, from goBack or
     * onDone.
     */
    private final FormLoader listener;

    private u titleLabel = null;
    private u instructionLabel = null;
    private u statusLabel = null;
    private TutorialPanel touchPanel = null;
    /**
     * Null until onSkip or goBack builds it; startCalibration sets it back to null for each new
     * run.
     */
    private FlagSetting touchConfig = null;
    /**
     * Set only by startCalibration, so it is null if that was never called before the hand-off.
     */
    private ScreenId target = null;

    private String skipHint = "Press \"Skip\" to skip a calibration step";

    public TouchTestForm( final ScreenHost host, final FormLoader listener) {
        super(host, ScreenId.SWIPE_FORM);
        this.listener = listener;

        aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
        this.bx().a(new com.codename1.k.e.a());

        titleLabel = ComponentFactory.createStyledLabel("Testing Map Touch Capabilites",
                FontManager.mediumSize, 4);
        addComponent(titleLabel);

        instructionLabel = ComponentFactory.createStyledLabel("Touch/drag requested number of fingers below.",
                FontManager.fallbackSize, 4);
        addComponent(instructionLabel);


        statusLabel = ComponentFactory.createStyledLabel(skipHint, FontManager.mediumSize, 4);
        addComponent(statusLabel);

        touchPanel = new TutorialPanel(this);
        addComponent(touchPanel);
        rebuildLayout();
    }

    /**
     * Should be called before each run so that a setting from an earlier run is not handed on with
     * the new target.
     */
    public void startCalibration(final ScreenId nextForm) {
        touchConfig = null;
        target = nextForm;
        touchPanel.reset();
        statusLabel.b(skipHint);
    }

    @Override
    protected void rebuildLayout() {
        super.rebuildLayout();
        // The panel's own layout is rebuilt before it is placed in the new content panel.
        touchPanel.rebuildLayout();
        j_2 content = new j_2();
        content.a(new com.codename1.k.e.b(2));
        content.y(true);
        this.bx().a((Object) "Center", (i_2) content);

        content.l(ComponentFactory.createHeaderLabel(true));
        content.l(ComponentFactory.createCenteredPanel(titleLabel));
        content.l(ComponentFactory.createHeaderLabel(true));
        content.l(ComponentFactory.createCenteredPanel(statusLabel));
        content.l(ComponentFactory.createHeaderLabel(true));
        content.l(ComponentFactory.createCenteredPanel(touchPanel));
        content.l(ComponentFactory.createHeaderLabel(true));


        this.az();
    }
    @Override
    protected void goBack() {
        // Builds and saves a setting only when onSkip has not already done so, so one run does not
        // save twice.
        if (touchConfig==null) {
            touchConfig = new FlagSetting(touchPanel.finished);
            SaveStore.saveSwipe(touchConfig);
        }
        listener.loadForm(touchConfig, target);
    }

    @Override
    public void onSkip() {
        touchConfig = new FlagSetting(touchPanel.finished);
        // A setting whose enabled flag is false gives "Configured for 1 finger touch."; one with
        // enabled true gives "Configured for 2 finger touch.".
        final String message = "Configured for "+
                ((touchConfig==null || !touchConfig.enabled)?1:2)
                + " finger touch.";
        statusLabel.b(message);
        SaveStore.saveSwipe(touchConfig);
    }

    @Override
    public void onDone() {
        // Hands over touchConfig as it stands. The panel shows Done only after it has called
        // onSkip, so touchConfig is set by then.
        listener.loadForm(touchConfig, target);
    }

    /**
     * Public entry point to the protected rebuildLayout.
     */
    public void refreshLayout() {
        rebuildLayout();
    }
}
