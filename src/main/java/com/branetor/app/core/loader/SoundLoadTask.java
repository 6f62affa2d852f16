/*
 * Loads a list of sound effects into SoundManager one at a time, reporting a step for each effect
 * and completion at the end. Two preset lists cover the intro and battle sounds, and cancel() can
 * stop a run between effects.
 */
package com.branetor.app.core.loader;

import com.branetor.b.a.sound.SoundEffect;
import com.branetor.b.a.sound.SoundManager;

public class SoundLoadTask extends LoadTask {
	public static SoundEffect[] introSounds = {
			SoundEffect.WARN, 
			SoundEffect.INTRO
	};
	
	public static SoundEffect[] battleSounds = {
		SoundEffect.AIR_MOVE, SoundEffect.SEA_MOVE, SoundEffect.LAND_MOVE,
		SoundEffect.RESIGN,
		SoundEffect.AUFIRE01,
		SoundEffect.AUFIRE02,
		SoundEffect.LUFIRE01,
		SoundEffect.LUFIRE02,
		SoundEffect.SUFIRE01,
		SoundEffect.SUFIRE02,
		SoundEffect.VICTORY,
		SoundEffect.EXPLO0,
		SoundEffect.EXPLO1,
		SoundEffect.EXPLO2,
		SoundEffect.EXPLO3,
		SoundEffect.EXPLO4,
		SoundEffect.EXPLO5,
		SoundEffect.BELL 
	};
	
	public final String label;
	public final SoundEffect[] sounds;
	
	/**
	 * Volatile, so a cancel() made on another thread is seen by the loop in run before the next
	 * effect.
	 */
	private volatile boolean cancelled = false;

	public SoundLoadTask(FormLoader loader, TaskListener listener, SoundEffect[] load, String name) {
		super(loader, listener);
		sounds = load;
		label = name;
	}
	
	public void cancel()
	{
		cancelled = true;
	}

	@Override
	public void run() {
		// A failed load is reported but still counts as a step, so an uncancelled run makes
		// exactly sounds.length onStep calls before onComplete.
		for (int b = 0; b < sounds.length; b++) {
			try {
				// stop without reporting completion once cancelled
				if (cancelled) {
					return;
				}
				SoundManager.load(sounds[b]);
			} catch (Throwable e1) {
				e1.printStackTrace();
				listener.onError("Sound Init", e1);
			}
			listener.onStep();
		}

		listener.onComplete();
		System.out.println(label + " completed");
	}
}
