/*
 * Plays sounds from one shared SoundPool, with optional vibration, each gated by RSLPreferences. A
 * subclass fills soundResourceArray before init(), which builds the pool, the arrays and the
 * vibrator, then loads every sound through onResume(). Sound arguments are indexes into
 * soundResourceArray, mapped to pool load ids. Play ids from each start go into a ring of
 * MAX_SOUNDS_IN_POOL slots that pauseSounds and resumeSounds walk. onSuspend unloads the sounds,
 * and onDestroy also releases the pool. All state is static and shared by every instance.
 */
package com.raltavel.RSL;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.raltavel.rslCore.RSLDebug;

public abstract class RSLSoundManager {
	
	public static final int MAX_SOUNDS_IN_POOL = 15;
	/**
	 * Must be non-null before init and onResume; its length sets soundLoadIDArray's size.
	 */
	public static int[] soundResourceArray;
	public static int currentSoundPoolID = 0;
	public static int[] soundLoadIDArray;
	public static int[] soundPlayIDArray;
	public static SoundPool soundPool;
	public static boolean initComplete = true;
	public static int DEFAULT_PRIORITY = 1;
	
	public static final int NONE = -1;
	
	protected static String vibratorService = Context.VIBRATOR_SERVICE;
	protected static Vibrator vibrator = null;
	
	/**
	 * Increments before wrapping, so the first call returns 1; with 15 slots it cycles 1 to 14,
	 * then 0, overwriting the oldest play id.
	 */
	public static int getNextSoundPoolID() {
		currentSoundPoolID++;
		if (currentSoundPoolID >= soundPlayIDArray.length)
			currentSoundPoolID = 0;
		return(currentSoundPoolID);
	}

	public static void loopSound(int soundResourceID) {
		loopSound(soundResourceID, 0, 100, 1.0f, 0);
	}
	
	public static void loopSound(int soundResourceID, int vibrateTimeMS) {
		loopSound(soundResourceID, vibrateTimeMS, 100, 1.0f, 0);
	}
	
	public static void loopSound(int soundResourceID, int vibrateTimeMS, int soundVolume) {
		loopSound(soundResourceID, vibrateTimeMS, soundVolume, 1.0f, 0);
	}
	
	public static void loopSound(int soundResourceID, int vibrateTimeMS, int soundVolume, float soundRate) {
		loopSound(soundResourceID, vibrateTimeMS, soundVolume, soundRate, 0);
	}
	
	/**
	 * Loop count -1 repeats until stopped. Volume 0 to 100 scales to 0.0 to 1.0 on both channels.
	 * The rate adds RSLUtilities.getRand(-p, p) / 100 to soundRate, so a result of 5 turns 1.0
	 * into 1.05. Unlike playSound, there is no NONE check and no NullPointerException catch.
	 */
	public static void loopSound(int soundResourceID, int vibrateTimeMS, int soundVolume, float soundRate, int soundRateVariationPercentage) {
		if (RSLPreferences.useSounds()) {
			soundPlayIDArray[getNextSoundPoolID()] = soundPool.play(soundLoadIDArray[soundResourceID], soundVolume / 100.0f, soundVolume / 100.0f, DEFAULT_PRIORITY, -1, soundRate + RSLUtilities.getRand(-soundRateVariationPercentage, soundRateVariationPercentage) / 100.0f);
		}

		if (RSLPreferences.useVibrations()) {
			vibrate(vibrateTimeMS);
		}
	}
	
	public static void playSound(int soundResourceID) {
		playSound(soundResourceID, 0, 100, 1.0f, 0);
	}

	public static void playSound(int soundResourceID, int vibrateTimeMS) {
		playSound(soundResourceID, vibrateTimeMS, 100, 1.0f, 0);
	}

	public static void playSound(int soundResourceID, int vibrateTimeMS, int soundVolume) {
		playSound(soundResourceID, vibrateTimeMS, soundVolume, 1.0f, 0);
	}
	
	public static void playSound(int soundResourceID, int vibrateTimeMS, int soundVolume, float soundRate) {
		playSound(soundResourceID, vibrateTimeMS, soundVolume, soundRate, 0);
	}
	
	/**
	 * NONE or a vibration time of 0 or less skips that part. The NullPointerException catch means
	 * calls before init, when the arrays and pool are null, only log.
	 */
	public static void playSound(int soundResourceID, int vibrateTimeMS, int soundVolume, float soundRate, int soundRateVariationPercentage) {
		try {
			if (RSLPreferences.useSounds() && soundResourceID != NONE) {
				soundPlayIDArray[getNextSoundPoolID()] = soundPool.play(soundLoadIDArray[soundResourceID], soundVolume / 100.0f, soundVolume / 100.0f, DEFAULT_PRIORITY, 0, soundRate + RSLUtilities.getRand(-soundRateVariationPercentage, soundRateVariationPercentage) / 100.0f);
			}
	
			if (RSLPreferences.useVibrations() && vibrateTimeMS > 0) {
				vibrate(vibrateTimeMS);
			}
		} catch (NullPointerException e) {
			RSLDebug.printStackTrace(e);
		}
	}

	public static void resumeSounds() {
		if (soundPool != null) {
			for (int i = 0; i < MAX_SOUNDS_IN_POOL; i++) {
				soundPool.resume(soundPlayIDArray[i]);
			}
		}
	}

	/**
	 * A zero time, or no vibrator service, makes this do nothing.
	 */
	public static void vibrate(int vibrateTimeMS) {
		if (initComplete && vibrator != null && vibrateTimeMS != 0) {
			vibrator.vibrate(vibrateTimeMS);
		}
	}

	/**
	 * Releasing an earlier pool lets init run again without leaving the old pool loaded.
	 */
	public void init() {
		if (soundPool != null)
			soundPool.release();
		soundPool = new SoundPool(MAX_SOUNDS_IN_POOL, AudioManager.STREAM_MUSIC, 100);
		soundLoadIDArray = new int[soundResourceArray.length];
		soundPlayIDArray = new int[MAX_SOUNDS_IN_POOL];

		vibrator = (Vibrator)RSLMainApp.app.getSystemService(vibratorService);

		onResume();
	}
	
	public void onDestroy() {
		onSuspend();
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
	
	public void onResume() {
		for (int i = 0; i < soundResourceArray.length; i++)
			soundLoadIDArray[i] = soundPool.load(RSLMainApp.app, soundResourceArray[i], DEFAULT_PRIORITY);
	}

	/**
	 * Afterwards the load ids are stale until onResume reloads them, and onResume assumes
	 * soundPool is not null.
	 */
	public void onSuspend() {
		if (soundPool != null) {
			for (int i = 0; i < soundResourceArray.length; i++) {
				soundPool.unload(soundLoadIDArray[i]);
			}
		}
	}

	public void pauseSounds() {
		if (soundPool != null) {
			for (int i = 0; i < MAX_SOUNDS_IN_POOL; i++)
				soundPool.pause(soundPlayIDArray[i]);
		}
	}	
}
