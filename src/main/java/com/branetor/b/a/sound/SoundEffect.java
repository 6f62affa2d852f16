/*
 * Catalogue of the game's sound effects, each pairing a resource path and MIME type with a
 * category, an async flag and a priority. When SoundManager plays an effect, it takes the volume
 * from the category and uses the flag to choose how to play. Async effects play at once on the
 * caller's thread, while RESIGN, VICTORY and INTRO are queued through SoundPlayTask.
 */
package com.branetor.b.a.sound;

public enum SoundEffect {
	AIR_MOVE("/s_plane.mp3", "audio/mp3", SoundCategory.MOVEMENT, true,1),
	SEA_MOVE("/s_ship.mp3", "audio/mp3", SoundCategory.MOVEMENT, true,1),
	LAND_MOVE("/s_army.mp3", "audio/mp3", SoundCategory.MOVEMENT, true,1),

	AUFIRE01("/s_aufire1.mp3", "audio/mp3", SoundCategory.COMBAT, true,1),
	AUFIRE02("/s_aufire2.mp3", "audio/mp3", SoundCategory.COMBAT, true,1),
	LUFIRE01("/s_lufire1.mp3", "audio/mp3", SoundCategory.COMBAT, true,1),
	LUFIRE02("/s_lufire2.mp3", "audio/mp3", SoundCategory.COMBAT, true,1),
	SUFIRE01("/s_sufire1.mp3", "audio/mp3", SoundCategory.COMBAT, true,1),
	SUFIRE02("/s_sufire2.mp3", "audio/mp3", SoundCategory.COMBAT, true,1),

	EXPLO0("/s_explo0.mp3", "audio/mp3", SoundCategory.COMBAT, true,1),
	EXPLO1("/s_explo1.mp3", "audio/mp3", SoundCategory.COMBAT, true,1),
	EXPLO2("/s_explo2.mp3", "audio/mp3", SoundCategory.COMBAT, true,1),
	EXPLO3("/s_explo3.mp3", "audio/mp3", SoundCategory.COMBAT, true,1),
	EXPLO4("/s_explo4.mp3", "audio/mp3", SoundCategory.COMBAT, true,1),
	EXPLO5("/s_explo5.mp3", "audio/mp3", SoundCategory.COMBAT, true,1),
	
	RESIGN("/s_resign.mp3", "audio/mp3", SoundCategory.MUSIC, false,1),
	VICTORY("/s_victory.mp3", "audio/mp3", SoundCategory.MUSIC, false,1),
	
	INTRO("/s_intro.mp3", "audio/mp3", SoundCategory.INTRO, false,1), 
	
	WARN("/s_warn.mp3", "audio/mp3", SoundCategory.WARNING, true,1),
	BELL("/s_bell.mp3", "audio/mp3", SoundCategory.WARNING, true,1);

	public static boolean initialized = false;

	/**
	 * Mutable and held per constant; because each enum constant is a single instance, whatever is
	 * stored here is shared by every user of that effect.
	 */
	public byte[] audioData = null;
	public final String path;
	public final String mimeType;

	public final SoundCategory group;
	/**
	 * When true, SoundManager.play calls playNow directly; when false, it passes a SoundPlayTask
	 * to m.c().a instead.
	 */
	public final boolean async;
	/**
	 * Every constant here passes 1.
	 */
	public final int priority;
	
	SoundEffect(String path, String mimeType, SoundCategory cat, boolean async, int priority)
	{
		this.path = path;
		this.mimeType = mimeType;
		this.group = cat;
		this.async = async;
		this.priority = priority;
	}
}
