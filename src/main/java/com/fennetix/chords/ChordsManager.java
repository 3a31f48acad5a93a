/*
 * Loads chord samples into a ChordsSoundPool, plays one chord at a time, and reports load, start
 * and stop events to a Listener. Six fixed main chords are always read from the app's assets.
 * Three custom slots can be swapped at run time; free chords come from assets and other chords
 * from the app's files directory. Every load, play and unload builds the same path key (the
 * internal prefix only for non-free chords), so the keys must keep matching. Downloads fetch a
 * chord's file for each entry of DataStorage.sChordFolders and report one outcome once every
 * folder has answered.
 */
package com.fennetix.chords;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageException;
import com.fennetix.DataStorage;
import com.fennetix.FirebaseManager;
import com.fennetix.MainApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChordsManager implements ChordsSoundPool.Listener {

	/**
	 * Fixed time in milliseconds (4.2 s) after which playChords treats a chord as finished,
	 * whatever the real sample length.
	 */
	public static final long CHORD_AVG_DURATION = 4_200L;

	/**
	 * Always loaded from assets by loadChordsToPool and never reassigned here.
	 */
	private DataStorage.Chords[] mMainChords = new DataStorage.Chords[] {
			DataStorage.Chords.c_1,
			DataStorage.Chords.c_2,
			DataStorage.Chords.c_3,
			DataStorage.Chords.c_4,
			DataStorage.Chords.c_5,
			DataStorage.Chords.c_6
	};
	/**
	 * Custom slots 0 to 2, replaced in place by selectCustomChord. The same chord may sit in more
	 * than one slot, and the unload and load checks allow for that.
	 */
	private DataStorage.Chords[] mCustomChords = new DataStorage.Chords[] {
			DataStorage.Chords.c_4j9,
			DataStorage.Chords.c_6_9,
			DataStorage.Chords.c_b7
	};

	/**
	 * Absolute files-directory path ending in '/', put in front of the path of every non-free
	 * chord.
	 */
	private final String mInternalStorage;
	private final AssetManager mAssetsStorage;

	private final ChordsSoundPool mSoundPool;
	private final Listener mListener;
	/**
	 * Bound to the looper of the thread that builds this manager; mChordFinishedCallback runs
	 * there.
	 */
	private Handler mHandler = new Handler();
	private final Context mContext;

	public interface Listener {
		void onDefaultChordsLoadedToPool();
		void onChordStartPlaying(DataStorage.Chords chords);
		void onChordStopPlaying(DataStorage.Chords chords);
		void onFirebaseLoadingStarted();
		void onFirebaseLoadSuccess(DataStorage.Chords chord);
		void onFirebaseLoadFail(String message);
	}

	/**
	 * Pool capacity is 50 simultaneous streams; registering as its listener lets onSoundPoolLoaded
	 * be forwarded.
	 */
	ChordsManager(Activity context, Listener listener) {
		mContext = context;
		mSoundPool = new ChordsSoundPool(context, 50);
		mSoundPool.setListener(this);
		mListener = listener;
		mInternalStorage = context.getFilesDir().getAbsolutePath() + '/';
		mAssetsStorage = context.getAssets();
	}

	/**
	 * Builds one SoundPath per chord for a single folder. For example, free chord file "a" in
	 * folder "f/" becomes key "f/a" with an asset descriptor. A non-free one becomes filesDir +
	 * "/f/a" with a null descriptor, so the pool reads the file. openFd throws IOException for a
	 * missing asset.
	 */
	void loadChordsToPool(String folder) throws IOException {
		List<ChordsSoundPool.SoundPath> paths = new ArrayList<>();

		for (DataStorage.Chords chord : mMainChords) {
			String path = folder + chord.filename;
			paths.add(new ChordsSoundPool.SoundPath(path,
					mAssetsStorage.openFd(path)));
		}
		for (DataStorage.Chords chord : mCustomChords) {
			String path = chord.isFree() ? "" : mInternalStorage;
			path += folder + chord.filename;
			paths.add(new ChordsSoundPool.SoundPath(path,
					chord.isFree() ? mAssetsStorage.openFd(path) : null));
		}

		mSoundPool.loadSounds(paths);
	}

	/**
	 * Chord whose finish callback is pending; null when none is pending.
	 */
	private DataStorage.Chords mCurrentlyPlayingChord;

	/**
	 * The previous chord's stop is reported and its timer cancelled before the new start, so
	 * listeners see stop then start and only one callback is pending. Start and stop are reported
	 * even if the sample is not loaded and playSound plays nothing.
	 */
	void playChords(DataStorage.Chords chord, int transposeKey) {
		if (mCurrentlyPlayingChord != null) {
			mListener.onChordStopPlaying(mCurrentlyPlayingChord);
			mHandler.removeCallbacks(mChordFinishedCallback);
		}
		mListener.onChordStartPlaying(chord);
		mHandler.postDelayed(mChordFinishedCallback, CHORD_AVG_DURATION);
		mCurrentlyPlayingChord = chord;

		String path = DataStorage.getChordsFolder(transposeKey) + chord.filename;
		mSoundPool.playSound(chord.isFree() ? path : mInternalStorage + path);
	}

	/**
	 * Runs CHORD_AVG_DURATION after the latest playChords call.
	 */
	private final Runnable mChordFinishedCallback = new Runnable() {
		@Override
		public void run() {
			mListener.onChordStopPlaying(mCurrentlyPlayingChord);
			mCurrentlyPlayingChord = null;
		}
	};

	/**
	 * slot must be 0 to 2, or the array access throws. Picking the chord already in that slot does
	 * nothing.
	 */
	void selectCustomChord(final DataStorage.Chords chord, final int slot, final int transposeKey) {
		if (chord == mCustomChords[slot]) {
			return;
		}

		final DataStorage.Chords removedChord = mCustomChords[slot];
		boolean isRemovedChordUsedAlsoInOtherSlot = false;
		// With slots {A, B, A}, replacing slot 0 finds A still in slot 2, so A's samples stay
		// loaded.
		for (int i = 0; i < mCustomChords.length; i++) {
			if (i != slot && mCustomChords[i] == removedChord) {
				isRemovedChordUsedAlsoInOtherSlot = true;
				break;
			}
		}
		if (!isRemovedChordUsedAlsoInOtherSlot) {
			List<String> paths = new ArrayList<>();
			// Every folder is unloaded because loadNewChords loads the chord in every folder.
			for (String folder : DataStorage.sChordFolders) {
				String path = removedChord.isFree() ? "" : mInternalStorage;
				path += folder + removedChord.filename;
				paths.add(path);
			}
			mSoundPool.unloadSounds(paths);
		}

		boolean shouldLoadToSoundPool = true;
		// Checked before the slot is reassigned. If the chord already fills another slot, its
		// samples are already in the pool.
		for (int i = 0; i < mCustomChords.length; i++) {
			if (mCustomChords[i] == chord) {
				shouldLoadToSoundPool = false;
				break;
			}
		}

		mCustomChords[slot] = chord;

		if (shouldLoadToSoundPool) {
			// The asset opening and sample loading run off the calling thread. On IOException the
			// slot keeps the new chord but it may lack samples.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						loadNewChords(chord, transposeKey);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * The transposeKey folder is queued first so the key the user is in starts loading before the
	 * rest. The loop then adds the remaining folders.
	 */
	private void loadNewChords(DataStorage.Chords chord, int transposeKey) throws IOException {
		List<ChordsSoundPool.SoundPath> paths = new ArrayList<>();
		String folderPriority = DataStorage.getChordsFolder(transposeKey);
		String path = chord.isFree() ? "" : mInternalStorage;
		path += folderPriority + chord.filename;
		paths.add(new ChordsSoundPool.SoundPath(path,
				chord.isFree() ? mAssetsStorage.openFd(path) : null));
		for (String folder : DataStorage.sChordFolders) {
			if (folder == folderPriority) {
				continue;
			}
			path = chord.isFree() ? "" : mInternalStorage;
			path += folder + chord.filename;
			paths.add(new ChordsSoundPool.SoundPath(path,
					chord.isFree() ? mAssetsStorage.openFd(path) : null));
		}

		mSoundPool.loadSounds(paths);
	}

	/**
	 * Returns the live array, so callers see later changes.
	 */
	DataStorage.Chords[] getMainChords() {
		return mMainChords;
	}

	/**
	 * Returns the live array that selectCustomChord changes in place.
	 */
	DataStorage.Chords[] getCustomChords() {
		return mCustomChords;
	}

	void releaseSoundPool() {
		mSoundPool.release();
	}

	/**
	 * The pool calls this each time its highest-id sample finishes loading, which can also follow
	 * loadNewChords.
	 */
	@Override
	public void onSoundPoolLoaded() {
		mListener.onDefaultChordsLoadedToPool();
	}

	/*
		Firebase related code
	 */

	void downloadChordsFromFirebase(final DataStorage.Chords chords) {
		// The lock and map belong to this call only. Each folder's callback adds one entry, under
		// the lock, before checking for completion.
		final Object lock = new Object();
		final Map<String, Exception> results = new HashMap<>();
		final int foldersSize = DataStorage.sChordFolders.length;
		for (final String folder : DataStorage.sChordFolders) {
			FirebaseManager.downloadFile(mContext, folder, chords.filename, new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
				@Override
				public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
					synchronized (lock) {
						results.put(folder, null);
						checkLoadingResults(chords, results, foldersSize);
					}
				}
			}, new OnFailureListener() {
				@Override
				public void onFailure(Exception exception) {
					synchronized (lock) {
						results.put(folder, exception);
						checkLoadingResults(chords, results, foldersSize);
					}
				}
			});
		}
		// Reported after all downloads are started; their callbacks may arrive later.
		mListener.onFirebaseLoadingStarted();
	}

	/**
	 * Returns until one result per folder is in. If several folders failed, the message kept is
	 * from the last failure in map order. On success the chord is marked in prefs before the
	 * listener runs.
	 */
	private void checkLoadingResults(DataStorage.Chords chords, Map<String, Exception> results, int foldersSize) {
		if (results.size() < foldersSize) {
			return;
		}
		String errorMessage = null;
		for (Exception exception : results.values()) {
			if (exception != null) {
				if (exception instanceof StorageException) {
					StorageException se = (StorageException) exception;
					errorMessage = se.getMessage() + " (errorCode: " + se.getErrorCode() + ')';
				} else {
					errorMessage = exception.getMessage();
				}
			}
		}
		if (errorMessage != null) {
			// load fail
			mListener.onFirebaseLoadFail(errorMessage);
		} else {
			// all chords loaded, the last triggered the listener
			MainApplication.instance().getPrefs().setChordsLoadedFromFirebase(chords, true);
			mListener.onFirebaseLoadSuccess(chords);
		}
	}
}
