/*
 * Runnable that plays one effect through SoundManager.playNow when run; play queues non-async
 * effects with it.
 */
package com.branetor.b.a.sound;

public class SoundPlayTask implements Runnable {
	private final SoundEffect effect;
	
	public SoundPlayTask(SoundEffect e)
	{
		effect = e;
	}

	@Override
	public void run() {
		SoundManager.playNow(effect);
	}
}
