/*
 * Preloads short sounds into a SoundPool from resource ids or content URIs, and plays them by the
 * same id or URI at the current volume of a chosen stream. The load calls keep the pool's sample
 * ids in a SparseArray keyed by resource id or in a map keyed by URI. The play calls look those
 * ids up and do nothing for unknown keys. release frees the pool and clears both lookups, so later
 * plays do nothing.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.util.SparseArray;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class SoundPlayer {
	private Context context;

	private SparseArray<Integer> soundIds;
	private Map<Uri, Integer> uriSoundIds;

	private SoundPool soundPool;
	private int streamType = AudioManager.STREAM_RING;
	private AudioManager audioManager;

	public SoundPlayer(Context context) {
		this.context = context.getApplicationContext();
		// Up to 10 sounds play at once. This pool plays on the music stream, while volume is read
		// from streamType, which is ring by default.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	}

	public SoundPlayer(Context context, int streamType) {
		this(context);
		this.streamType = streamType;
		// The pool made by this(context) is released and replaced so it plays on the given stream.
		soundPool.release();
		soundPool = new SoundPool(10, streamType, 0);
	}

	public void loadSoundUris(Uri... soundUris) {
		if (audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}

		if (uriSoundIds == null) {
			uriSoundIds = new HashMap<Uri, Integer>();
		}
		for (Uri soundUri : soundUris) {
			AssetFileDescriptor openFileDescriptor;
			try {
				// A URI that can't be opened is skipped with a printed trace and gets no entry.
				openFileDescriptor = context.getContentResolver().openAssetFileDescriptor(soundUri, "r");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				continue;
			}
			int soundId = soundPool.load(openFileDescriptor, 1);
			try {
				openFileDescriptor.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			uriSoundIds.put(soundUri, soundId);
		}
	}

	public void loadSounds(int... soundResourceIds) {
		if (audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}

		if (soundIds == null) {
			soundIds = new SparseArray<Integer>();
		}

		for (int resourceId : soundResourceIds) {
			int soundId = soundPool.load(context, resourceId, 1);
			soundIds.append(resourceId, soundId);
		}
	}

	private void playSound(int soundId) {
		// Uses the stream's level over its maximum for both channels, e.g. 5 of 7 gives about
		// 0.71, with priority 1, no loop and normal rate. audioManager is set by the load methods,
		// and those are the only way ids reach the lookups.
		float v = (float) audioManager.getStreamVolume(streamType) / audioManager.getStreamMaxVolume(streamType);
		soundPool.play(soundId, v, v, 1, 0, 1);
	}

	public void playSoundById(int soundResourceId) {
		if (soundIds != null) {
			Integer soundId = soundIds.get(soundResourceId);
			if (soundId != null) {
				playSound(soundId);
			}
		}
	}

	public void playSoundByUri(Uri uri) {
		if (uriSoundIds != null) {
			Integer soundId = uriSoundIds.get(uri);
			if (soundId != null) {
				playSound(soundId);
			}
		}
	}

	public void release() {
		soundPool.release();
		if (soundIds != null) {
			soundIds.clear();
		}
		if (uriSoundIds != null) {
			uriSoundIds.clear();
		}
	}
}
