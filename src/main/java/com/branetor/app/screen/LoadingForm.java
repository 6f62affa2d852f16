/*
 * Shows progress while a saved game is prepared, passing events from background work to the UI
 * through locked queues that timers poll. onLoaded fills the tip, builds the PrepRunner, and then
 * either starts it at once or first loads the battle sounds. In the sound case, the sound
 * listener's timer starts the game once every sound step has been counted. Prep events and
 * progress go into pendingMessages; getProgressLog drains them and handleMessages applies them,
 * handing the session to the host on completion or null on failure. A prep error is written
 * straight to the form's labels and turns the back button on.
 */
package com.branetor.app.screen;

import com.codename1.k.j_2;
import com.branetor.game.ui.Caption;
import com.branetor.game.session.GameHost;
import com.branetor.game.session.PrepListener;
import com.branetor.game.session.PrepProgress;
import com.branetor.game.session.PrepRunner;
import com.branetor.game.session.PrepStatus;
import com.branetor.game.session.TurnController;
import com.branetor.b.a.sound.SoundEffect;
import com.branetor.engine.platform.util.errors.ErrorReporter;
import com.branetor.app.core.loader.SoundLoadTask;
import com.branetor.app.core.loader.TaskListener;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.game.ui2.ProgressBarComponent;
import com.branetor.game.ui2.RefreshTask;
import com.branetor.game.ui2.TextButton;
import com.branetor.savedata.SaveSlot;
import com.branetor.util.basic.Placeholder;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;
import com.branetor.model.listener.Condition;

import java.util.Vector;

// Shows the game loading status. If the game sounds are not loaded yet,
// they are loaded first, with a second timer watching their progress.

public class LoadingForm extends BaseScreen implements PrepListener {
    // Backing store for messages posted from background game loading task
    private Vector<PrepProgress> pendingMessages = new Vector<PrepProgress>();

    // Runnable polled by the refresh timer to handle messages in the UI thread.
    private RefreshTask messageSink = new RefreshTask(this);
    
    private TextButton backButton = null;
    private com.codename1.k.u statusDetail = null;
    /**
     * Repeating timer with period 200 that runs messageSink; it is created in the constructor, so
     * it is already running before any load starts.
     */
    private com.codename1.k.j.e refreshTimer2 = null;
    private com.codename1.k.u statusLabel = null;
    private ProgressBarComponent progressBar = null;
    /**
     * Drives the SoundLoadListener while sounds load; it is set only in startSoundLoading and
     * cleared once all sounds are counted.
     */
    public com.codename1.k.j.e gameTimer = null;
    /**
     * Built in onLoaded and run by startGame; onFinished or goBack sets it to null, so null here
     * means there is nothing left to cancel.
     */
    private PrepRunner gameLoader = null;
    private SoundLoadTask soundPlayer = null;
    private com.codename1.k.u tipLabels[] = null;

    // For thread handoff from the sound loading task
    private Throwable loadError = null;
    private String errorMessage = null;
    /**
     * Count of finished sound steps; the task writes it through onStep and the timer reads it,
     * both under soundLock.
     */
    private int soundsLoaded = 0;
    private Placeholder soundLock = new Placeholder();
   

    // --------------------------------------------------------------------
    // -- initialization methods - - - - - - - - - - - - - - - - - - - - --
    // --------------------------------------------------------------------
    public LoadingForm(ScreenHost host) {
        super(host, ScreenId.LOADPROGRESS);
        
        // Add the standard background image
        aI().a(ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0));
        bx().a(new com.codename1.k.e.a());
        
        // Center (Start)
        // Header label for GAME ...
        statusLabel = ComponentFactory.createStyledLabel("Loading Status", FontManager.mediumSize, 4);
        addComponent(statusLabel);
        progressBar = new ProgressBarComponent();
        progressBar.c(false);
        addComponent(progressBar);
        statusDetail = ComponentFactory.createStyledLabel("", FontManager.smallSize, 4);
        addComponent(statusDetail);
        backButton = new TextButton("Back",  TextButton.ButtonStyle.FRONT);
        addComponent(backButton);
        backButton.a(new com.codename1.k.b.b() {
        	@Override
			public void a(com.codename1.k.b.a evt) {
				goBack2();
			}	          
        });
        tipLabels = new com.codename1.k.u[3];
        for (int i = 0; i < 3; i++) {
        	tipLabels[i] = ComponentFactory.createStyledLabel("", FontManager.mediumSize, 4);
        	addComponent(tipLabels[i]);
        }
        // Runs after every widget above exists, since rebuildLayout places these same instances.
        rebuildLayout();
        
        // Set up repeating timer to retrieve game load (or other) events
        refreshTimer2 = new com.codename1.k.j.e(messageSink);
        refreshTimer2.a(200, true, this);
    }

    private void startGame() {
    	// Pointing the sink back at this form lets queued progress be collected again;
    	// handleMessages clears it when loading ends.
    	messageSink.setSource(this);
        // gameLoader must already have been built by onLoaded, because it is handed straight to
        // the board renderer's execute.
        host.getBoard().getRenderer().execute(gameLoader);
    }
    
    private boolean startSoundLoading() {
    	// The static flag is set before loading begins, so only the first call that finds it false
    	// loads sounds; any later call returns false and onLoaded starts the game at once.
    	if (SoundEffect.initialized == false) {
    		SoundEffect.initialized = true;
    		SoundLoadListener listener = new SoundLoadListener();
	    	// One listener serves as both the task's callback and the timer's Runnable, so the
	    	// counts the task records are read and shown on each timer tick.
	    	gameTimer = new com.codename1.k.j.e(listener);
	    	gameTimer.a(100, true, this);
	        soundPlayer = new SoundLoadTask(null, listener, SoundLoadTask.battleSounds, "Game");
	        com.codename1.k.m.c().a(soundPlayer);
	        return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * The back button calls this directly, so pressing it skips the cancellation that goBack
     * performs.
     */
    private void goBack2() {
    	host.refreshView();
    }
    
    // --------------------------------------------------------------------
    // -- callback methods  - - - - - - - - - - - - - - - - - - - - - - --
    // --------------------------------------------------------------------

    @Override
	public Vector<PrepProgress> getProgressLog() {
    	// Locks the same vector that onPrepEvent and onPrepProgress lock, so a drain and an add
    	// never interleave.
    	synchronized(pendingMessages) {
    		// Returns null, not an empty vector, when nothing is queued; with three queued
    		// messages it returns them in arrival order and leaves the queue empty.
    		Vector<PrepProgress> result = null;
    		if (pendingMessages.size() > 0) {
    			result = new Vector<PrepProgress>();
        		while (pendingMessages.size() > 0) {
        			PrepProgress message = pendingMessages.remove(0);
        			result.add(message);
        		}       			
    		}
    		return result;
    	}
    }
    
	/**
	 * The steps run in order: tips and status are reset, the loader is built, and only then is the
	 * game or sound loading started, since both paths end in startGame using gameLoader.
	 */
	public void onLoaded(GameHost host, SaveSlot slot,
			Condition condition) {
		Caption c = Caption.randomTip();
		// Shows at most three tip lines: a two-line tip fills labels 0 and 1 and blanks label 2,
		// while a four-line tip drops its last line.
		for (int i = 0; i < tipLabels.length; i++) {
			if (i < c.labels.length) {
				tipLabels[i].b(c.labels[i]);
			} else {
				tipLabels[i].b("");
			}
		}
		statusLabel.b("Ready For Game To Initialize");
		progressBar.a(0);
		backButton.b(false);
		statusDetail.b(false);
		gameLoader = new PrepRunner(this, host, slot, condition);
		az();
		if (!startSoundLoading()) {
	        startGame();
		}
	}

	@Override
	public void onPrepEvent(PrepProgress message) {
    	synchronized(pendingMessages) {
    		pendingMessages.add(message);
    	}		
	}
	
	@Override
	public void onFinished() {
		gameLoader = null; // ready for GC now
	}
	
	@Override
	public void onPrepError(String message) {
        // Unlike progress, the failure is written to the widgets directly, and b(true) is applied
        // to the back button and the detail label.
        statusLabel.b("Load Game Failed!");
        backButton.b(true);
        statusDetail.b(true);
        statusDetail.b(message);
        az();
	}
	
	@Override
	public void onPrepProgress(String message, int percent) {
    	synchronized(pendingMessages) {
    		PrepProgress progress = new PrepProgress(message, percent);
    		pendingMessages.add(progress);
    	}		
	}
	
	// -------------------------------------------------------------------------------------
	// --- Handle any incoming events using the current main thread ------------------------
	// -------------------------------------------------------------------------------------
	
	public void handleMessages(Vector<PrepProgress> items) {
		// Applies messages in order; the first COMPLETED or FAILURE stops the loop, so any message
		// after it in the same batch is ignored.
		for (int i = 0; i < items.size(); i++) {
			PrepProgress message = items.get(i);
	        if (message.kind == PrepStatus.PROG_UPDATE) {
	        	statusLabel.b(message.message);
	            // A negative percent, such as -1, changes only the text and leaves the bar where
	            // it was.
	            if (message.percent >= 0) { 
	                progressBar.a(message.percent);
	            }
	        	az();
	        } else if (message.kind == PrepStatus.COMPLETED) {
				messageSink.setSource(null);
	            // The sink's source is cleared before the session goes to the host, undoing what
	            // startGame set.
	            host.applyState(message.session);
	            break;
	        } else if (message.kind == PrepStatus.FAILURE) {
	        	messageSink.setSource(null);
	            host.applyState((TurnController) null); // null value means an error
	            break;
	        } // else if
			
		} // for
	}

    // -- internal layout methods ----------------------------------------
    // -------------------------------------------------------------------
    
    @Override
    protected void rebuildLayout() {
    	// The centre panel stacks the status, bar, detail, back button and tip lines, with header
    	// labels between them.
    	super.rebuildLayout();
    	
        // Center
        j_2 contentPanel = new j_2();
        contentPanel.a(new com.codename1.k.e.b(2));
        bx().a("Center", contentPanel);
        contentPanel.l(ComponentFactory.createHeaderLabel(true));
        contentPanel.l(statusLabel);
        contentPanel.l(ComponentFactory.createHeaderLabel(true));
        contentPanel.l(progressBar);
        contentPanel.l(ComponentFactory.createHeaderLabel(true));
        contentPanel.l(statusDetail);
        contentPanel.l(ComponentFactory.createHeaderLabel(true));
        contentPanel.l(ComponentFactory.createCenteredPanel(backButton));
        contentPanel.l(ComponentFactory.createHeaderLabel(true));
        contentPanel.l(ComponentFactory.createStyledLabel("Tip", FontManager.smallSize, 4));
        for (int i = 0; i < tipLabels.length; i++) {
        	contentPanel.l(tipLabels[i]);
        }
        contentPanel.l(ComponentFactory.createHeaderLabel(true));

    }
    
    /**
     * Loaders are cancelled only while M() on the back button is false; either way the form then
     * leaves through goBack2.
     */
    @Override
    protected void goBack() {
    	// Cancel game loading thread, if loading not finished 
        if (! backButton.M()) {
            if (gameLoader != null) {
            	gameLoader.cancel(); 
            	gameLoader = null;
            }
            if (soundPlayer != null) {
            	soundPlayer.cancel();
            	soundPlayer = null;
            }
        }
        goBack2();
    }
    
    public void relayout() {
        // Build the view
        rebuildLayout();
    }
    
	/**
	 * Bridges the sound task and the UI: task callbacks record errors and step counts under
	 * soundLock, and run, called by gameTimer, reports them and starts the game once all sounds
	 * are in.
	 */
	public class SoundLoadListener implements TaskListener, Runnable {

		@Override
		public void onFinished() {
		}

		@Override
		public void onProgress(int percent) {
		}

		@Override
		public void onError(String message, Throwable t) {
			synchronized(soundLock) {
				loadError = t;
				errorMessage = message;
			}
		}

		@Override
		public void onStep() {
			synchronized (soundLock) {
				soundsLoaded++;
			}
		}

		@Override
		public void onComplete() {
			soundPlayer = null;
		}
		
		@Override
		public void run() {
			synchronized(soundLock) {
				if (loadError != null) {
					// Hand off error(s) to main (EDT) thread
					ErrorReporter.report(errorMessage, loadError);
					loadError = null;
					errorMessage = null;
				}
				// With ten battle sounds and four steps done, the label reads Loading Game Sounds:
				// 4 of 10.
				statusLabel.b("Loading Game Sounds: " + soundsLoaded + " of " + SoundLoadTask.battleSounds.length);
				if (soundsLoaded >= SoundLoadTask.battleSounds.length) {
					// The timer is ended and dropped before startGame, which relies on the
					// gameLoader built in onLoaded.
					gameTimer.a();
					gameTimer = null;
					startGame();
				}
			}
		}		
		
    }
    
}
