/*
 * Stand-in for the Codename One framework (headless): media. Sound is a device: the stand-in
 * plays nothing, says it is not playing, and runs the completion callback, later on the UI
 * thread, when asked to play.
 */
package com.codename1.media;

import com.codename1.ui.Display;

public class MediaManager {
	/**
	 * Ignores uri and video and never throws; Codename One's createMedia declares IOException.
	 */
	public static Media createMedia(String uri, boolean video, final Runnable onComplete) {
		return new Media() {
			public void play() {
				if (onComplete != null)
					Display.getInstance().a(onComplete);
			}

			public void pause() {
			}

			public void cleanup() {
			}

			public boolean isPlaying() {
				return false;
			}

			public void setVolume(int volume) {
			}
		};
	}
}
