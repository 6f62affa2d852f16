/*
 * Plays one sound effect at a time through Codename One media. The current media and its sound are
 * static, shared by every player and guarded by mediaLock, while each player's released and
 * skipEnd flags are guarded by releaseLock. The constructor copies the bundled resource into the
 * app home's .edme folder, and playAtVolume opens that copy with the player itself as the
 * completion callback. run then clears the current sound when it ends, unless a play or stop of
 * this player is under way.
 */
package com.branetor.b.a.sound;

import com.codename1.io.FileSystemStorage;
import com.codename1.media.Media;
import com.codename1.media.MediaManager;
import com.codename1.ui.Display;
import com.branetor.app.core.platform.Platform;
import com.branetor.engine.platform.util.errors.ErrorReporter;
import com.branetor.log.output.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SoundPlayer implements Runnable
{
	public final SoundEffect sound;

	/**
	 * True while playAtVolume or stop is between its lock phases, so a completion callback
	 * arriving then leaves nowPlaying alone.
	 */
	private boolean skipEnd = false;
	/**
	 * Once set, play, stop, release and run all return at once.
	 */
	public boolean released = false;
	private String label = "";
	/**
	 * Name of the last thread that ran the completion callback; only logged.
	 */
	private String endThreadName = null;

	public SoundPlayer(SoundEffect param_sound)
	{
		sound = param_sound;
		// Puts the sound file on disk before any play needs it.
		ensureSoundFile();
	}

	private Media createMedia(SoundEffect sound) throws Throwable
	{
		Log.log("Get URI:" + this.sound.path);
		String base = FileSystemStorage.getInstance().getAppHomePath();

		String soundFile = base + "/.edme" + sound.path;

		// RIM and Windows take the plain path, other platforms an escaped file URI
		boolean usePath = Platform.isRim() || Platform.isWindows();
		String create = usePath ? soundFile :  "file:///" + escapeUri(soundFile);

		// The player is passed as the onCompletion runnable, so run is called when playback
		// finishes.
		return MediaManager.createMedia(create,false,this);
	}

	/**
	 * Returns null for an empty or unreadable resource. The stream is read until its end.
	 */
	static private byte[] readResource(String name)
	{
		InputStream inputStream = null;
		try
		{
			inputStream = Display.getInstance().getResourceAsStream(SoundPlayer.class, name);
			ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			// Reads in 4096-byte chunks until read returns -1; the finally block always closes the
			// stream and ignores close errors.
			while((n = inputStream.read(chunk)) != -1)
			{
				bytesOut.write(chunk, 0, n);
			}
			if(bytesOut.size() == 0)
			{
				return null;
			}
			return bytesOut.toByteArray();
		}catch(Throwable t){
			t.printStackTrace();
			return null;
		}finally{
			if(inputStream != null){
				try{inputStream.close();}catch(Throwable t){}
			}
		}
	}

	/**
	 * Maps space to %20, colon to %3A and backslash to a forward slash, so "C:\a b" becomes
	 * "C%3A/a%20b".
	 */
	private String escapeUri(String inUri)
	{
		String ret = "";

		for(int b = 0; b < inUri.length(); b++)
		{
			char c = inUri.charAt(b);
			if(c == ' ')
			{
				ret += spaceEscape;
			}else if(c == ':'){
				ret += colonEscape;
			}else if(c == '\\'){
				ret += slashEscape;
			}else{
				ret += c;
			}
		}

		return ret;
	}

	/**
	 * Each lock is built with new, so it is its own monitor, separate from the shared
	 * Boolean.TRUE.
	 */
	static private final Boolean mediaLock = new Boolean(true);
	static private final Boolean releaseLock = new Boolean(true);
	/**
	 * Static, so all players share one media object and a new sound replaces whatever is playing.
	 */
	static private Media media = null;
	static private SoundEffect nowPlaying = null;

	/**
	 * Counts play requests skipped in a row; releaseMedia sets it back to 0.
	 */
	static private int bailCount = 0;
	static private int playCount = 0;

	static private String colonEscape = "%3A";
	static private String spaceEscape = "%20";
	static private String slashEscape = "/";

	/**
	 * Callers hold mediaLock. Pause and cleanup errors are each logged and swallowed, so the
	 * shared fields are still nulled, and bailCount resets even when no media exists.
	 */
	private void releaseMedia()
	{
		if(media != null)
		{
			try
			{
				Log.log("SoundDone: Is Playing Check");
				if(media.isPlaying())
				{
					Log.log("SoundDone: Calling pause");
					media.pause();
					Log.log("SoundDone: Calling pause done");
				}
				Log.log("SoundDone: Is Playing Check Done");
			}catch(Throwable gt){
				gt.printStackTrace();
				Log.log("SoundDone: "+sound.path, gt);
			}

			try
			{
				Log.log("SoundDone: Calling Cleanup");
				media.cleanup();
				Log.log("Cleanup Done" + sound.path);
			}catch(Throwable ct){
				ct.printStackTrace();
				Log.log("SoundDone Cleanup: "+sound.path, ct);
			}

			Log.log("SoundDone: nulling media and nowPlaying");

			media = null;
			nowPlaying = null;
			Log.log("SoundDone: nulling media and nowPlaying - done");
		}

		bailCount = 0;
	}

	private void ensureSoundFile()
	{
		try
		{
			String saveDir = Platform.appendSlash(FileSystemStorage.getInstance().getAppHomePath() + "/.edme");

			if(!FileSystemStorage.getInstance().exists(saveDir))
			{
				FileSystemStorage.getInstance().mkdir(saveDir);
			}
			OutputStream outs = null;
			String saveFile = saveDir + sound.path;

			// A file already on disk is kept as is; if reading or writing fails, the outer catch
			// logs it and construction still succeeds.
			if(!FileSystemStorage.getInstance().exists(saveFile))
			{
				byte[] bytes = readResource(sound.path);
				outs = FileSystemStorage.getInstance().openOutputStream(saveFile);
				outs.write(bytes);
				outs.close();
			}

			Log.log("Sound File in place: " +saveFile);
		}catch(Throwable t){
			Log.log("Initsound: "+sound.path,t);
		}
	}

	public void stop()
	{
		//RELEASE lock
		synchronized(releaseLock)
		{
			Log.log("stopSound: RLOCKED");
			if(released)
			{
				Log.log("stopSound - released true: RLOCKED RELEASED");
				return;
			}

			skipEnd = true; //if this is true the end thread won't do anything
			Log.log("stopSound: RLOCKED RELEASED");
		}

		synchronized(mediaLock)
		{
			Log.log("stopSound: CLOCKED");
			try
			{
				if(media != null)
				{
					if(media.isPlaying())
					{
						// Stops the shared media only when it is playing this player's sound, so
						// another player's sound keeps going.
						if(nowPlaying == sound)
						{
							releaseMedia();
						}
					}
				}
			}catch(Throwable t){
				t.printStackTrace();
				Log.log("StopSound:" + sound.path, t);

				// After a failure the shared state is cleared, so the next play starts fresh.
				media = null;
				nowPlaying = null;
			}
			Log.log("stopSound: CLOCKED RELEASED");
		}

		synchronized(releaseLock)
		{
			Log.log("stopSound: RLOCKED");
			// Lets completion callbacks act again once the stop is done.
			skipEnd = false;
			Log.log("stopSound: RLOCKED RELEASED");
		}
	}

	public void playAtVolume(int volume)
	{
		boolean bail = false;
		// A zero volume returns before any lock and leaves the current sound untouched.
		if(volume == 0)
		{
			return;
		}
		synchronized(releaseLock)
		{
//RELEASE
			Log.log("playSoundAtVolume: RLOCKED");
			if(released)
			{
				Log.log("playSoundAtVolume - released true: RLOCKED RELEASED");
				return;
			}

			skipEnd = true; //the end thread won't do anything while this is true
			if(endThreadName != null)
			{
				Log.log("endThreadName: " + endThreadName);
			}
			Log.log("playSoundAtVolume: RLOCKED RELEASED");
		}

		synchronized(mediaLock)
		{
			Log.log("playSoundAtVolume: CLOCKED");

// bail (at most 10 times in a row) while the same sound, or one with a lower
// priority value, is playing
			if(nowPlaying != null)
			{
				if(nowPlaying == sound || sound.priority > nowPlaying.priority)
				{
					// With current priority 2, a request with priority 3 bails and priority 1
					// replaces it; after 10 skips in a row the 11th request goes through.
					if(bailCount < 10)
					{
						bail = true;
						bailCount += 1;
						Log.log("playSoundAtVolume: nowPlaying Not Null && sound -  going to bail " + bailCount + " / 10");

					}
				}
			}

			if(!bail)
			{
		//if it is playing it will be restarted.
				releaseMedia();
				// releaseMedia has just cleared nowPlaying, so it is set here before the new media
				// is created.
				nowPlaying = sound;
				Log.log("Now Playing = "+nowPlaying.path);

				try
				{
					Log.log("SoundPlay URI Get");
					media = createMedia(sound);
					Log.log("SoundPlay URI Get done");
				}catch(Throwable byUriThrowable){
					byUriThrowable.printStackTrace();
					if(Platform.isRim())
					{
						ErrorReporter.report("By Uri", byUriThrowable);
					}

					Log.log("SoundAtVolume, GB U:" + sound.path,byUriThrowable);

					media = null;
					nowPlaying = null;
					// Setting bail skips the play step below when no media could be created.
					bail = true;
				}

				if(!bail)
				{
					try
					{
						if(media != null)
						{
							// Set again because a callback or failure may have cleared it since
							// the earlier assignment.
							nowPlaying = sound;
							media.setVolume(volume);
							Log.log("SoundPlay to play");
							media.play();

							playCount += 1;
							Log.log("Play" + sound.path + " "+playCount);
						}else{
							Log.log("MEDIA NULL: nowPlaying will be null");
							nowPlaying = null;
						}
					}catch(Throwable g){
						g.printStackTrace();
						Log.log("SoundAtVolume, END:" + sound.path,g);
						media = null;
						nowPlaying = null;
					}
				}
			}
			Log.log("playSoundAtVolume: CLOCKED RELEASED");
		}

		synchronized(releaseLock)
		{//allow end threads to continue
			Log.log("playSoundAtVolume: RLOCKED");
			skipEnd = false;
			Log.log("playSoundAtVolume: RLOCKED RELEASED");
		}
	}

	/**
	 * Permanent for this player. It releases whatever media is current, even one started by
	 * another player, and the finally block clears the shared fields even if releaseMedia throws.
	 */
	public void release()
	{
		synchronized(releaseLock)
		{
			Log.log("release: RLOCKED");
			if(released)
			{
				Log.log("release - released true: RLOCKED RELEASED");
				return;
			}

			released = true;
			Log.log("release: RLOCKED RELEASED");
		}

		synchronized(mediaLock)
		{
			Log.log("release: CLOCKED");
			try
			{
				if(media != null)
				{
					releaseMedia();
				}
			}catch(Throwable t){
				t.printStackTrace();
				Log.log("release:" + sound.path,t);
			}finally{
				media = null;
				nowPlaying = null;
			}
			Log.log("release: CLOCKED RELEASED");
		}
	}

	/**
	 * The completion callback. It takes mediaLock while holding releaseLock; the other methods
	 * take the two locks one after another, never nested the other way round.
	 */
	@Override
	public void run()
	{
		Log.log("End Runnable Check");

		synchronized(releaseLock)
		{
			Log.log("End Runnable Check: RLOCKED");
			if(released)
			{
				Log.log("End Runnable Check - released true: RLOCKED RELEASED");
				return;
			}
			endThreadName = Thread.currentThread().getName();

			// skipEnd is true while a play or stop of this player is mid-way, and the completion
			// is ignored so its new state is kept.
			if(skipEnd)
			{
				Log.log("End Runnable Check skip true: RLOCKED RELEASED");
				return;
			}

			synchronized(mediaLock)
			{
				Log.log("End Runnable Check: CLOCKED");
				if(nowPlaying != null)
				{
					// Clears nowPlaying only if this sound is still current, so a newer sound is
					// not cleared; the media itself waits for the next releaseMedia.
					if(nowPlaying == sound)
					{
						Log.log("End Runnable nulling NowPlaying");
						nowPlaying = null;
						Log.log("End Runnable nulling NowPlaying - Completed");
					}
				}
				Log.log("End Runnable Check: CLOCKED RELEASED");
			}

			Log.log("End Runnable Check: RLOCKED RELEASED");
		}

		Log.log("End Runnable Check - Done");
	}

}
