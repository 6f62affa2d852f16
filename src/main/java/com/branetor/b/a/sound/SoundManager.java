/*
 * Static front end for sound playback that keeps one SoundPlayer per loaded effect in a shared
 * map. load fills the map, the play methods look players up by effect and pick explosion and
 * gunfire variants at random, and stop and releaseAll act only on players already present. Effects
 * that were never loaded are skipped silently. Every public method except playNow and
 * playSubmarineFire checks muted itself, and playSubmarineFire gets the check through play.
 */
package com.branetor.b.a.sound;

import com.codename1.k.m;
import com.branetor.engine.platform.util.errors.ErrorReporter;
import com.branetor.game.model.Domain;
import com.branetor.random.SeededRandom;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {
	public static boolean soundsDisabled = false;
	public static boolean muted = false;
	private static Map<SoundEffect, SoundPlayer> players = new HashMap<SoundEffect, SoundPlayer>(); 
	/**
	 * Seeded from the current time in milliseconds, so the variant choices differ from run to run.
	 */
	private static SeededRandom random = new SeededRandom(Long.toString(System.currentTimeMillis()));
	
	public static int depth = 0; //nesting depth of playNow calls

	public static void playExplosion ()
	{
		if (!muted){
			SoundEffect choice = null;
			// nextInt(6) gives 0 to 5, and the default branch takes 5 and picks EXPLO5.
			switch(random.nextInt(6))
			{
			case 0: choice = SoundEffect.EXPLO0; break;
			case 1: choice = SoundEffect.EXPLO1; break;
			case 2: choice = SoundEffect.EXPLO2; break;
			case 3: choice = SoundEffect.EXPLO3; break;
			case 4: choice = SoundEffect.EXPLO4; break;
			default: choice = SoundEffect.EXPLO5; break;
			}

			play(choice);
		}
	}

	public static void playWarning(int count) {
		// count is passed straight through as the volume argument, unlike playNow, which uses the
		// category volume.
		if (!muted && players.containsKey(SoundEffect.WARN))
			players.get(SoundEffect.WARN).playAtVolume(count);
	}
	
	public static void load(SoundEffect se) {
		SoundManager.disableSounds();

		// muted is read at load time: an effect loaded while muted gets no player and stays silent
		// after unmuting until it is loaded again.
		if (!muted){
			SoundPlayer sp = new SoundPlayer(se);

			// Writes to the map are synchronized so that loader tasks on other threads can add
			// players.
			synchronized(players){
				players.put(se, sp);
			}
		}
	}
	
	public static void playMovement(Domain d) {
		if (!muted){
			// A domain other than AIR, SEA or LAND plays nothing.
			if (d == Domain.AIR)
			{
				play(SoundEffect.AIR_MOVE);
			}
			else if (d == Domain.SEA)
			{
				play(SoundEffect.SEA_MOVE);
			}
			else if (d == Domain.LAND)
			{
				play(SoundEffect.LAND_MOVE);
			}
		}
	}

	public static void playIntro() {
		if (!muted)
			play(SoundEffect.INTRO);
	}
	
	public static void play(SoundEffect s) {
		if (!muted){
			// Non-async effects are wrapped in a SoundPlayTask that calls playNow when run; async
			// effects play on the calling thread.
			if ( ! s.async){
				m.c().a(new SoundPlayTask(s));
			}
			else{
				playNow(s);
			}
		}
	}
	
	public static void playFire(Domain d) {
		if (!muted){
			// A coin flip from random chooses between the two variants of each domain.
			boolean alt = (random.nextInt(2) == 0);

			if (d == Domain.AIR)
			{
				play(alt ? SoundEffect.AUFIRE01 : SoundEffect.AUFIRE02);
			}
			else if (d == Domain.SEA)
			{
				play(alt ? SoundEffect.SUFIRE01 : SoundEffect.SUFIRE01);
			}
			else
			{
				play(alt ? SoundEffect.LUFIRE01 : SoundEffect.LUFIRE02);
			}
		}
	}

	public static void stopIntro()
	{
		if (!muted)
			stop(SoundEffect.INTRO);	
	}

	public static void playNow(SoundEffect s) {
		depth++;
		// playNow does not check muted itself; play makes that check before calling here.
		if (players.containsKey(s))
			players.get(s).playAtVolume(s.group.getVolume());

		depth--;
	}

	public static void playResign() {
		if (!muted)
			play(SoundEffect.RESIGN);
	}
	
	public static void stop(SoundEffect s){
		if (!muted && players.containsKey(s)){
			players.get(s).stop();
		}
	}

	public static void stopResign() {
		if (!muted)
		{
			stop(SoundEffect.RESIGN);
		}
	}

	public static void playVictory()
	{
		if (!muted)
		{
			play(SoundEffect.VICTORY);
		}
	}

	public static void stopVictory()
	{	
		if (!muted)
		{
			stop(SoundEffect.VICTORY);
		}
	}

	public static void playWarn()
	{
		if (!muted)
		{
			play(SoundEffect.WARN);
		}
	}

	public static void playBell()
	{
		if (!muted)
		{
			play(SoundEffect.BELL);
		}
	}

	public static void playSubmarineFire() {	
		play(SoundEffect.SUFIRE02);
	}

	public static void releaseAll() {
		if (!muted){
			SoundEffect[] effcts = SoundEffect.values();
			try
			{
				// A throw from any release ends the whole loop and is reported to ErrorReporter as
				// "SoundRelease".
				for (int i = 0; i < effcts.length; i++)
				{
					SoundPlayer sp = players.get(effcts[i]);
					if (sp != null)
						sp.release();
				}
			}
			catch(Throwable e1)
			{
				e1.printStackTrace();
				ErrorReporter.report("SoundRelease", e1);
			}
		}
	}

	private static void disableSounds()
	{
		if (!soundsDisabled){		
			soundsDisabled = true;
		}
	}
}
