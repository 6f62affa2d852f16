/*
 * Shown while a new game is prepared, with a status label, progress bar, text area, Back button
 * and three tip labels. On the first call while SoundEffect.initialized is false, startLoading
 * starts a SoundLoadTask whose listener counts steps and records errors under loadLock. A timer
 * runs the same listener to report errors, update the status text, and stop itself and call
 * host.pauseGame once every sound is counted. updateProgress shows generation progress or failure,
 * and refreshTips resets the screen for a new attempt.
 */
package com.branetor.app.screen;

import com.codename1.k.ah;
import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.util.basic.Placeholder;
import com.branetor.engine.platform.util.errors.ErrorReporter;
import com.branetor.game.event.EventGrabber;
import com.branetor.game.event.GameHost;
import com.branetor.game.event.GamePhase;
import com.branetor.game.event.PrioritizedTask;
import com.branetor.app.core.loader.SoundLoadTask;
import com.branetor.app.core.loader.TaskListener;
import com.branetor.b.a.sound.SoundEffect;
import com.branetor.game.ui.Caption;
import com.branetor.game.ui2.ProgressBarComponent;
import com.branetor.game.ui2.TextButton;
import com.branetor.game.ui2.ThemedTextField;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

public class ProgressScreen extends BaseScreen {
    /**
     * The loader callbacks only write the shared counters under loadLock; run reads them under the
     * same lock and updates the widgets.
     */
    public class SoundLoadListener implements TaskListener, Runnable {
        @Override
        public void onFinished() {
        }
        @Override
        public void onProgress(int progress) {
        }
        @Override
        public void onError(String message, Throwable error) {
            synchronized (loadLock) {
                loadError = error;
                loadErrorMessage = message;
            }
        }
        @Override
        public void onStep() {
            synchronized (loadLock) {
                ++soundsLoaded;
            }
        }
        @Override
        public void onComplete() {
            // Drops the loader reference so that goBack no longer tries to cancel it.
            soundLoader = null;
        }
        @Override
        public void run() {
            synchronized (loadLock) {
                // An error is reported once and then cleared, so later ticks do not report it
                // again.
                if (loadError != null) {
                    ErrorReporter.report(loadErrorMessage, loadError);
                    loadError = null;
                    loadErrorMessage = null;
                }
                statusLabel.b("Loading Game Sounds: " + soundsLoaded + " of " + SoundLoadTask.battleSounds.length);
                // Once soundsLoaded reaches battleSounds.length, the timer gets a() and is
                // released, and pauseGame hands control on. The field then stays null.
                if (soundsLoaded >= SoundLoadTask.battleSounds.length) {
                    loadingTimer.a();
                    loadingTimer = null;
                    host.pauseGame();
                }
            }
        }
    }

    private com.codename1.k.u statusLabel = null;
    private ProgressBarComponent progressBar = null;

    private TextButton cancelButton      = null;

    private ah      tipArea           = null;
    public com.codename1.k.j.e loadingTimer = null;
    private SoundLoadTask soundLoader       = null;
    private com.codename1.k.u[] tipLabels = null;

    /**
     * Shared between the loader callbacks and the timer, so read or write these only while holding
     * loadLock.
     */
    private Throwable loadError        = null;
    private String  loadErrorMessage  = null;
    private int     soundsLoaded      = 0;
    private Placeholder loadLock          = new Placeholder();

    public final EventGrabber gameSession;
    public final PrioritizedTask gameController;

    public ProgressScreen(ScreenHost screenHost) {
        super(screenHost, ScreenId.NEWPROGRESS);
        this.aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
        this.bx().a(new com.codename1.k.e.a());

        this.statusLabel = ComponentFactory.createStyledLabel("status", FontManager.mediumSize, 4);
        this.addComponent(this.statusLabel);

        this.progressBar = new ProgressBarComponent();
        this.progressBar.c(false);
        this.addComponent(this.progressBar);

        // Starts with four lines of placeholder text; the real text is set only on failure in
        // updateProgress.
        this.tipArea = new ThemedTextField("x\nx\nx\n.", FontManager.smallSize, 1);
        this.tipArea.c(false);
        this.tipArea.t(10);
        this.addComponent(this.tipArea);

        this.cancelButton = new TextButton("Back", TextButton.ButtonStyle.FRONT);
        this.addComponent(this.cancelButton);

        this.cancelButton.a(new com.codename1.k.b.b() {
            @Override
            public void a(com.codename1.k.b.a event) {
                returnToMenu();
            }
        });

        // refreshTips fills up to three lines from a tip and blanks the rest; tip lines beyond the
        // third are not shown.
        this.tipLabels = new com.codename1.k.u[3];
        for (int i = 0; i < 3; ++i) {
            this.tipLabels[i] = ComponentFactory.createStyledLabel("", FontManager.mediumSize, 4);
            this.addComponent(this.tipLabels[i]);
        }

        this.rebuildLayout();

        // The session starts in the PREGAME phase on the host's board, and the controller is given
        // both the session and this screen.
        this.gameSession = new EventGrabber(this.host.getBoard(), GamePhase.PREGAME);
        this.gameController = new PrioritizedTask(this.gameSession, this);
    }

    private void returnToMenu() {
        this.host.refreshView();
    }

    /* ProgressScreen methods */

    public void applyState(GameHost model) {
        this.gameSession.setQueue(model);
    }

    /**
     * While not finished, the percentage is current*100/upper in integer arithmetic, so 3 of 8
     * gives 37, and upper must be non-zero. finished marks a failed generation: the message goes
     * to the text area, and the Back button and text area get b(true), the reverse of refreshTips'
     * b(false).
     */
    public void updateProgress(String message, int current, int upper, boolean finished) {
        if (!finished) {
            this.statusLabel.b(message);
            this.progressBar.a(current * 100 / upper);
        } else {
            this.statusLabel.b("New Game Generation Failed!");
            this.tipArea.b(message);
            this.cancelButton.b(true);
            this.tipArea.b(true);
            this.tipArea.az();
        }
        this.az();
    }

    @Override
    protected void rebuildLayout() {
        super.rebuildLayout();
        j_2 panel = new j_2();
        panel.a(new com.codename1.k.e.b(2));
        this.bx().a((Object) "Center", (i_2) panel);

        panel.l(ComponentFactory.createHeaderLabel(true));
        panel.l(this.statusLabel);
        panel.l(ComponentFactory.createHeaderLabel(true));
        panel.l(this.progressBar);
        panel.l(ComponentFactory.createHeaderLabel(true));
        panel.l(this.tipArea);
        panel.l(ComponentFactory.createHeaderLabel(true));
        panel.l(ComponentFactory.createCenteredPanel(this.cancelButton));
        panel.l(ComponentFactory.createStyledLabel("Tip", FontManager.smallSize, 4));
        for (int i = 0; i < this.tipLabels.length; ++i) {
            panel.l(this.tipLabels[i]);
        }
        panel.l(ComponentFactory.createHeaderLabel(true));
    }

    @Override
    protected void goBack() {
        // Cancels only while the loader is still referenced and cancelButton.M() is false.
        if (!this.cancelButton.M() && this.soundLoader != null) {
            this.soundLoader.cancel();
            this.soundLoader = null;
        }
        this.returnToMenu();
    }

    public void refreshTips() {
        // A tip with fewer than three labels leaves the remaining labels blank.
        Caption caption = Caption.randomTip();
        for (int i = 0; i < this.tipLabels.length; ++i) {
            if (i < caption.labels.length) {
                this.tipLabels[i].b(caption.labels[i]);
            } else {
                this.tipLabels[i].b("");
            }
        }

        this.statusLabel.b("Ready For Game To Initialize");
        this.progressBar.a(0);
        this.cancelButton.b(false);
        this.tipArea.b(false);

        this.az();
    }

    public void resetLayout() {
        this.rebuildLayout();
    }

    public void startLoading() {
        // The flag is set before loading starts, so a second call goes straight to pauseGame even
        // while sounds are still loading.
        if (!SoundEffect.initialized) {
            SoundEffect.initialized = true;
            SoundLoadListener listener = new SoundLoadListener();
            this.loadingTimer = new com.codename1.k.j.e(listener);
            this.loadingTimer.a(100, true, this);
            this.soundLoader = new SoundLoadTask(null, listener, SoundLoadTask.battleSounds, "Game");
            // The task is handed to com.codename1.k.m.c().a, and its progress comes back through
            // the listener.
            com.codename1.k.m.c().a(this.soundLoader);
        } else {
            this.host.pauseGame();
        }
    }
}
