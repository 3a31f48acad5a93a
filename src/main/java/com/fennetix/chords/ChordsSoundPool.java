/*
 * Wraps an Android SoundPool, keyed by file path; each entry holds its sample id, load status and
 * last stream id. loadSounds queues loads, and onLoadComplete marks entries loaded and tells the
 * listener when the highest sample id in the map completes. playSound fades the previous stream to
 * silence over 250 ms, stops it 250 ms later, and starts the requested sample only if it has
 * loaded. The map is concurrent because loads can run on worker threads while playback reads it.
 */
package com.fennetix.chords;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import com.fennetix.MainApplication;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChordsSoundPool implements SoundPool.OnLoadCompleteListener {

	/**
	 * Bound to the constructing thread's looper; runs the delayed stop after a fade.
	 */
	private final Handler handler = new Handler();
	private final SoundPool soundPool;
	private final Context context;
	/**
	 * Stream id of the last started sound; null before the first play and not cleared after a
	 * fade.
	 */
	private Integer mPlayingChords;

	private final Map<String, SoundSampleEntity> soundMap;

	interface Listener {
		void onSoundPoolLoaded();
	}
	private Listener mListener;

	public ChordsSoundPool(Context context, int soundsCount) {
		this.context = context;
		this.soundMap = new ConcurrentHashMap<>();
		// soundsCount is the maximum number of simultaneous streams, on the music stream.
		this.soundPool = new SoundPool(soundsCount, AudioManager.STREAM_MUSIC, 0);
		this.soundPool.setOnLoadCompleteListener(this);
	}

	/**
	 * Holding the monitor across load and put means onLoadComplete, which locks this too, waits
	 * until these entries are in the map.
	 */
	public synchronized void loadSounds(List<SoundPath> paths) {
		for (SoundPath sp : paths) {
			int id;
			// A descriptor means an asset; otherwise the path is read from the file system. Both
			// loads use priority 1.
			if (sp.assets != null) {
				id = this.soundPool.load(sp.assets, 1);
			} else {
				id = this.soundPool.load(sp.path, 1);
			}

			// Starts unloaded. playSound ignores it until onLoadComplete reports status 0. Loading
			// the same path again replaces the map entry and unloads the old sample.
			SoundSampleEntity entity = new SoundSampleEntity(id, sp.path, false);
			SoundSampleEntity old = soundMap.put(sp.path, entity);
			if (old != null) {
				soundPool.unload(old.getSampleId());
			}
		}
	}

	/**
	 * Removing first means playSound can no longer find a sample while it is being unloaded;
	 * unknown paths are ignored.
	 */
	public void unloadSounds(List<String> paths) {
		for (String path : paths) {
			SoundSampleEntity entity = soundMap.remove(path);
			if (entity != null) {
				if (soundPool != null) {
					soundPool.unload(entity.getSampleId());
				}
			}
		}
	}

	/**
	 * The previous stream fades even when the new path is missing or unloaded, so that case still
	 * silences the current chord. A sample id of 0 is SoundPool's failed-load value and is
	 * skipped.
	 */
	public void playSound(String soundPath) {
		if (mPlayingChords != null) {
			disappearChord(soundPool, mPlayingChords, handler);
		}

		SoundSampleEntity entity = soundMap.get(soundPath);
		if (entity != null
				&& entity.getSampleId() > 0
				&& entity.isLoaded()) {
			// Plays at equal left and right volume, priority 1, no loop, normal rate.
			mPlayingChords = soundPool.play(entity.getSampleId(),
					MainApplication.CHORDS_VOLUME, MainApplication.CHORDS_VOLUME, 1, 0, 1.0f);
			entity.setStreamId(mPlayingChords);
		}
	}

	/**
	 * Static, taking the stream id as a parameter, so a later mPlayingChords change cannot
	 * redirect this fade. Volume goes from CHORDS_VOLUME to 0 over 250 ms, then the stream stops
	 * about 500 ms after the start.
	 */
	private static void disappearChord(final SoundPool soundPool, final int playingChord, final Handler handler) {
		ValueAnimator animator = ValueAnimator.ofFloat(MainApplication.CHORDS_VOLUME, 0f);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float volume = (Float) animation.getAnimatedValue();
				soundPool.setVolume(playingChord, volume.floatValue(), volume.floatValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						soundPool.stop(playingChord);
					}
				}, 250);
			}
		});
		animator.setDuration(250);
		animator.start();
	}

	/**
	 * The map is not cleared, so later calls would use sample ids from the released pool.
	 */
	public void release() {
		if (soundPool != null) {
			soundPool.release();
		}
	}

	/**
	 * Stops the last stream recorded for each entry.
	 */
	public void stop() {
		if (soundPool != null) {
			for (Map.Entry<String, SoundSampleEntity> entry : soundMap.entrySet()) {
				SoundSampleEntity entity = entry.getValue();
				soundPool.stop(entity.getStreamId());
			}
		}
	}

	/**
	 * Status 0 means success. Entries removed or replaced before completion are not found and are
	 * ignored. With ids 1 to 9 queued, the callback for id 9 notifies the listener.
	 */
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		synchronized (this) {
			SoundSampleEntity entity = this.getEntity(sampleId);
			if (entity != null) {
				entity.setLoaded((status == 0));
				if (sampleId == this.maxSampleId() && mListener != null) {
					mListener.onSoundPoolLoaded();
				}
			}
		}
	}

	/**
	 * Linear scan; returns 0 for an empty map.
	 */
	private int maxSampleId() {
		int maxSampleId = 0;
		for (Map.Entry<String, SoundSampleEntity> entry : soundMap.entrySet()) {
			SoundSampleEntity entity = entry.getValue();
			if (entity.getSampleId() > maxSampleId) {
				maxSampleId = entity.getSampleId();
			}
		}
		return maxSampleId;
	}

	/**
	 * Linear scan by sample id; returns null when the id is no longer mapped.
	 */
	private SoundSampleEntity getEntity(int sampleId) {
		for (Map.Entry<String, SoundSampleEntity> entry : soundMap.entrySet()) {
			SoundSampleEntity entity = entry.getValue();
			if (entity.getSampleId() == sampleId) {
				return entity;
			}
		}
		return null;
	}

	void setListener(Listener listener) {
		mListener = listener;
	}

	/*
		Inner entities
	 */

	private static class SoundSampleEntity {
		/**
		 * False until onLoadComplete reports success.
		 */
		private boolean isLoaded;
		private final String path;
		private final int sampleId;
		/**
		 * 0 until the sample is first played.
		 */
		private int streamId;

		SoundSampleEntity(int sampleId, String path, boolean isLoaded) {
			this.isLoaded = isLoaded;
			this.path = path;
			this.sampleId = sampleId;
		}

		int getSampleId() {
			return sampleId;
		}
		String getPath() {
			return path;
		}
		boolean isLoaded() {
			return isLoaded;
		}
		void setLoaded(boolean isLoaded) {
			this.isLoaded = isLoaded;
		}
		int getStreamId() {
			return streamId;
		}
		void setStreamId(int streamId) {
			this.streamId = streamId;
		}
	}

	/**
	 * A null descriptor means the sample is loaded from the path; the path is also the map key.
	 */
	static class SoundPath {
		final AssetFileDescriptor assets;
		final String path;
		SoundPath(String path, AssetFileDescriptor assets) {
			this.assets = assets;
			this.path = path;
		}
	}
}
