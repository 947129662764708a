package com.hg.cloudsandsheep.sound;

import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays the game's sounds.
 */
public class Sounds
{
	private static Sounds sInstance;

	private final SoundPool mSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);

	public static synchronized Sounds getInstance()
	{
		if( sInstance == null ){
			sInstance = new Sounds();
		}
		return sInstance;
	}

	/**
	 * Pauses all sounds that are playing while the game is paused.
	 */
	public void onGamePause()
	{
		mSoundPool.autoPause();
	}
}
