package com.branetor.app.screen;

import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;
import com.branetor.engine.platform.util.errors.ErrorReporter;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.app.core.loader.FormLoader;
import com.branetor.app.core.loader.FormPrepTask;
import com.branetor.app.core.loader.ImageLoadTask;
import com.branetor.app.core.loader.SetupTask;
import com.branetor.app.core.loader.SoundLoadTask;
import com.branetor.app.core.loader.StaticLoadTask;
import com.branetor.app.core.loader.TaskListener;
import com.branetor.b.a.sound.SoundCategory;
import com.branetor.b.a.sound.SoundEffect;
import com.branetor.game.ui2.SplashPanel;
import com.branetor.savedata.SaveStore;

import java.io.IOException;

/**
 * Shows the progress while resources are loaded.
 */
public class LoadingScreen extends BaseScreen {

	/**
	 * Small label for current status.
	 */
	private com.codename1.k.u statusLabel = null;
	
	/**
	 * Small label for details of current status.
	 */
	private com.codename1.k.u detailLabel = null;
	
	/**
	 * Label showing the web address.
	 */
	private com.codename1.k.u linkLabel = null;
	
	/** 
	 * Background behind everything. 
	 */
	private com.codename1.k.s background = null;
	
	/**
	 * Displays coming graphics.
	 */
	private SplashPanel progressBar = null;
	
	/**
	 * Most recent load task error.
	 */
	private Throwable lastError = null;
	
	/**
	 * Optional message describing the last error.
	 */
	private String errorMessage = null;
	
	/**
	 * Counts the steps in the load procedure.
	 */
	private int step = 1;
	
	/**
	 * Count of infantry sounds loaded.
	 */
	private int infantryLoaded = 0;

	/**
	 * Count of images loaded so far.
	 */
	private int armorLoaded = 0;

	/**
	 * Count of images loaded when the current batch started.
	 */
	private int armorBatchStart = 0;

	/**
	 * Exactly one thread at a time.
	 */
	private com.branetor.util.basic.Placeholder lock = new com.branetor.util.basic.Placeholder();
	
	/**
	 * Runs the load task repeatedly.
	 */
	private com.codename1.k.j.e progressDialog = null;
	
	/**
	 * Panel that holds everything.
	 */
	private j_2 contentContainer = null;
	
	/**
	 * Enables loading heavy resources.
	 */
	private FormLoader loader;
	
	/**
	 * @param host gives access to the rest of the application 
	 * @param loader enables loading resources
	 */
	public LoadingScreen(ScreenHost host, FormLoader loader) {
		super(host, ScreenId.APPLOAD);
		this.loader = loader;
		// A failed read of the background only prints the trace and construction continues; step 5
		// later replaces this image with the cached one anyway.
		try {
			this.background = com.codename1.k.s.a(ImageAsset.F_BASIC_BACKGROUND.getPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		aI().a(background);
		bx().a(new com.codename1.k.e.a());

		this.progressBar = new SplashPanel();
		this.linkLabel = ComponentFactory.createStyledLabel("http://studio.example", FontManager.mediumSize,
				4);
		this.linkLabel.aI().e(0xFFD700);
		this.linkLabel.aI().g(0);
		
		this.contentContainer = new j_2();
		this.contentContainer.a(new com.codename1.k.e.b(2)); 
		this.contentContainer.y(true);
		bx().a((Object) "Center", (i_2) this.contentContainer);
		
		this.contentContainer.l(ComponentFactory.createHeaderLabel(true));
		
		this.statusLabel = ComponentFactory.createStyledLabel("               ", FontManager.mediumSize,
				4);
		this.contentContainer.l(ComponentFactory.createCenteredPanel(this.statusLabel));

		this.contentContainer.l(ComponentFactory.createHeaderLabel(true));

		this.detailLabel = ComponentFactory.createStyledLabel("              ", FontManager.mediumSize,
				4);
		this.contentContainer.l(ComponentFactory.createCenteredPanel(this.detailLabel));
		
		this.contentContainer.l(ComponentFactory.createHeaderLabel(true));

		this.contentContainer.l(ComponentFactory.createCenteredPanel(this.progressBar));
		
		this.contentContainer.l(ComponentFactory.createHeaderLabel(true));

		this.contentContainer.l(this.linkLabel);
		
		this.contentContainer.l(ComponentFactory.createHeaderLabel(true));

	}

	/**
	 * The total of 11 matches the last numbered case in ArmyLoadTask.run.
	 */
	private String stepText() {
		return "(Step " + step + " of " + 11 + ")";
	}

	@Override
	protected void goBack() {
		// progressDialog is set only in startLoading, so this requires startLoading to have run
		// first.
		this.progressDialog.a();
	    com.codename1.k.m.c().L();
	}

	/**
	 * Manages shared data between background load tasks.
	 */
	public class ArmyLoadTask implements TaskListener, Runnable {
		/**
		 * Infantry sounds array.
		 */
		private SoundEffect[] infantryBatch = null;

		@Override
		public void onFinished() {
			// Steps 2, 8 and 10 have no branch in run that advances them; only this callback moves
			// them on, to 3, 9 and 11.
			synchronized (lock) {
				step++;
			}
		}
		
		@Override
		public void onProgress(int amount) {
			synchronized (lock) {
				// armorLoaded counts images across all batches; case 4 compares it with
				// armorBatchStart to decide when the next batch may start.
				armorLoaded += amount;
				progressBar.advance(amount);
			}
		}

		@Override
		public void onError(String message, Throwable other) {
			synchronized (lock) {
				// Only the latest error is kept; an earlier one that run has not yet picked up is
				// overwritten.
				lastError = other;
				errorMessage = message;
			}
		}

		@Override
		public void onStep() {
			synchronized (lock) {
				++infantryLoaded;
			}
		}

		@Override
		public void onComplete() {
		}

		/**
		 * Reports the last error and advances the load steps.
		 */
		@Override
		public void run() {
			linkLabel.aI().g(progressBar.alphaLevel());
			progressBar.az();
			linkLabel.az();
			
			// hold the lock!
			synchronized (lock) {
				// Reporting and clearing under the lock means each error is reported once, and
				// callbacks cannot change step or the counters while a case runs.
				if (lastError != null) {
					ErrorReporter.report(errorMessage, lastError);
					lastError = null;
					errorMessage = null;
				}
				switch (step) {
				case 1:
					statusLabel.b("Reviewing Intelligence");
					detailLabel.b(stepText());
					az();
					com.codename1.k.m.c().a(new StaticLoadTask(loader, this));
					++step;
					az();
					break;
				case 3:
					statusLabel.b("Loading Armor Units");
					detailLabel.b(stepText());
					az();
					ImageAsset.initTerrainTiles();
					// Records where this batch begins so case 4 can tell when all 25 of it have
					// arrived.
					armorBatchStart = armorLoaded;
					com.codename1.k.m.c().a(new ImageLoadTask(loader, this, armorLoaded, 25));
					++step;
					az();
					break;
				case 4:
					statusLabel.b(armorLoaded + " of " + ImageAsset.values().length + " Armor Units Loaded");
					detailLabel.b(stepText());
					az();
					// Batches of 25 run one at a time: a new one starts only once exactly 25 have
					// arrived since the last start. With 60 images, batches start at 0, 25 and 50;
					// the last brings 10, armorLoaded reaches 60 and the step advances.
					if (armorLoaded < ImageAsset.values().length) {
						if (armorLoaded - armorBatchStart == 25) {
							armorBatchStart = armorLoaded;
							com.codename1.k.m.c().a(new ImageLoadTask(loader, this, armorLoaded, 25));
						}
						// wait until the last batch finishes
					} else  {
						++step;
					}
					break;
				case 5:
					background = null;
					background = ImageCache.get(ImageAsset.F_BASIC_BACKGROUND, 0);
					aI().a(background);
					// A failure applying the saved volumes is reported but does not stop loading.
					try {
						SoundCategory.applyVolumes(SaveStore.loadOptions());
						com.codename1.k.m.c().e(false);
					} catch (Throwable e) {
						e.printStackTrace();
						ErrorReporter.report("Sound finish", e);
					}
					statusLabel.b(infantryLoaded + " of " + SoundLoadTask.introSounds.length + " Infantry Loaded");
					detailLabel.b(stepText());
					// Kept so case 6 can wait for one onStep per sound in this batch.
					infantryBatch = SoundLoadTask.introSounds;
					com.codename1.k.m.c().a(new SoundLoadTask(loader, this, infantryBatch, "Init"));
					++step;
					az();
					break;
				case 6:
					statusLabel.b(infantryLoaded + " of " + SoundLoadTask.introSounds.length + " Infantry Loaded");
					detailLabel.b(stepText());
					az();
					if (infantryLoaded < infantryBatch.length) {
						// wait until the last batch finishes
					} else {
						++step;
					}
					break;
				case 7:
					statusLabel.b("Ordering Transports");
					detailLabel.b(stepText());
					com.codename1.k.m.c().a(new SetupTask(loader, this));
					++step;
					az();
					break;
				case 9:
					statusLabel.b("Ready To Attack");
					detailLabel.b(stepText());
					com.codename1.k.m.c().a(new FormPrepTask(loader, this));
					++step;
					az();
					break;
				case 10:
					// Step 10 only updates the labels and waits for onFinished to move it to 11.
					statusLabel.b(false);
					detailLabel.b(false);
					az();
					break;
				case 11:
					progressDialog.a();
					// Moved past 11 before onLoadComplete so any later tick falls into the default
					// branch and nothing runs twice.
					++step;
					onLoadComplete();
					break;
				default:
					// do nothing if reached the end
				}
			}
		}
	}
	
	/**
	 * Starts the repeating load task on this screen.
	 */
	public void startLoading() {
		this.progressDialog = new com.codename1.k.j.e(new ArmyLoadTask());
		this.progressDialog.a(150, true, this);
	}

	/**
	 * Called when all load steps have run.
	 */
	public void onLoadComplete() {
		this.loader.loadResources();
		this.progressBar.clearImage();
	}

}
