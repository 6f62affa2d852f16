/*
 * Sound groups, each with a volume that applyVolumes copies from the game settings and getVolume
 * caps by the master volume.
 */
package com.branetor.b.a.sound;

import com.branetor.game.session.GameSettings;

public enum SoundCategory
{
	BUTTON("B"),
	MOVEMENT("M"),
	COMBAT("C"),
	MUSIC("M"),
	INTRO("I"),
	WARNING("W"),
	MASTER("MAS")
	;

	public final String code;
	/**
	 * Enum constants are single shared instances, so this is global state; it stays 50 until
	 * applyVolumes runs.
	 */
	public int volume = 50;

	private SoundCategory(String definedCode)
	{
		code = definedCode;
	}

	public static void applyVolumes(GameSettings settings)
	{
		MASTER.volume = settings.masterSoundVolume;
		BUTTON.volume = settings.buttonSoundVolume;
		MOVEMENT.volume = settings.moveVolume;
		COMBAT.volume = settings.combatVolume;
		MUSIC.volume = settings.musicVolume;
		INTRO.volume = settings.interfaceVolume;
		WARNING.volume = settings.warVolume;
	}

	public int getVolume()
	{
		// The lower of the two wins: master 30 and own 50 give 30.
		return MASTER.volume < volume ? MASTER.volume : volume;
	}

}
