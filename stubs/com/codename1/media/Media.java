/* Stand-in for the Codename One framework (headless): a playing sound. */
package com.codename1.media;

public interface Media {
	void play();

	void pause();

	void cleanup();

	boolean isPlaying();

	void setVolume(int volume);
}
