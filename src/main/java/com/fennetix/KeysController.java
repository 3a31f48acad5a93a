/*
 * Runs the three-octave on-screen piano: it tags each of the 36 key views with its position, maps
 * a touch through the pitch offset to a sample resource and plays it via KeysSoundPoolManager, and
 * lights up chord keys on KeyView. Samples load in two batches: first the middle range, then the
 * outer OCTAVE_KEYS samples at each end, once the completion with the first batch's highest sample
 * id arrives. Listener is told after each batch, and onDestroy releases the sound pool.
 */
package com.fennetix;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.fennetix.chords.ChordsManager;

import java.util.ArrayList;
import java.util.List;

public class KeysController implements View.OnTouchListener, KeysSoundPoolManager.Callback {

    /**
     * False while the first batch loads; it tells onLoadFinished which batch has just finished.
     */
    private boolean isMainOctavesLoaded;
    private KeysSoundPoolManager mSoundPool;
    /**
     * Samples in ascending order; a key plays mAudioRes[tag + OCTAVE_KEYS + mPitchCoef], so that
     * sum has to stay within 0 to 59.
     */
    int[] mAudioRes = new int[]{R.raw.s_01, R.raw.s_02, R.raw.s_03, R.raw.s_04, R.raw.s_05, R.raw.s_06, R.raw.s_07, R.raw.s_08, R.raw.s_09, R.raw.s_10, R.raw.s_11, R.raw.s_12,
            R.raw.s_13, R.raw.s_14, R.raw.s_15, R.raw.s_16, R.raw.s_17, R.raw.s_18, R.raw.s_19, R.raw.s_20, R.raw.s_21, R.raw.s_22, R.raw.s_23, R.raw.s_24,
            R.raw.s_25, R.raw.s_26, R.raw.s_27, R.raw.s_28, R.raw.s_29, R.raw.s_30, R.raw.s_31, R.raw.s_32, R.raw.s_33, R.raw.s_34, R.raw.s_35, R.raw.s_36,
            R.raw.s_37, R.raw.s_38, R.raw.s_39, R.raw.s_40, R.raw.s_41, R.raw.s_42, R.raw.s_43, R.raw.s_44, R.raw.s_45, R.raw.s_46, R.raw.s_47, R.raw.s_48,
            R.raw.s_49, R.raw.s_50, R.raw.s_51, R.raw.s_52, R.raw.s_53, R.raw.s_54, R.raw.s_55, R.raw.s_56, R.raw.s_57, R.raw.s_58, R.raw.s_59, R.raw.s_60};
    /**
     * Octave containers in screen order, indexed 0 to 2 by DataStorage.ChordKeys.octave when
     * chords are shown.
     */
    private View[] mOctaveViews = new View[3];
    /**
     * Offset added to every sample index in onTouch; it is not range-checked here.
     */
    private int mPitchCoef;
    /**
     * Keyboard letters shown on the seven natural keys of octaves 1, 2 and 3.
     */
    private String[] firstKeys = new String[]{"z", "x", "c", "v", "b", "n", "m"};
    private String[] secondKeys = new String[]{"1", "2", "3", "4", "5", "6", "7"};
    private String[] thirdKeys = new String[]{"q", "w", "e", "r", "t", "y", "u"};

    interface Listener{
        void onMainOctavesLoaded();
        void onAllOctavesLoaded();
    }

    private Listener mListener;

    /**
     * Loading starts before touch listeners are attached; a key touched before its sample has
     * loaded plays nothing, because playSound skips unloaded entries.
     */
    KeysController(Activity activity, Listener listener) {
        mListener = listener;
        loadMainOctaves(activity);
        initPianoKeys(activity);
    }

    void updatePitchCoef(int pitchCoef) {
        mPitchCoef = pitchCoef;
    }

    /**
     * Tags run 0 to 35: octave 1 gets 0 to 11, octave 2 gets 12 to 23 and octave 3 gets 24 to 35,
     * in the order each octave returns its keys.
     */
    private void initPianoKeys(Activity activity) {
        mOctaveViews[0] = activity.findViewById(R.id.piano_octave1);
        mOctaveViews[1] = activity.findViewById(R.id.piano_octave2);
        mOctaveViews[2] = activity.findViewById(R.id.piano_octave3);
        List<View> views = new ArrayList<>();
        views.addAll(initNewOctaveKeys(mOctaveViews[0], 1, activity));
        views.addAll(initNewOctaveKeys(mOctaveViews[1], 2, activity));
        views.addAll(initNewOctaveKeys(mOctaveViews[2], 3, activity));
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            v.setTag(i);
            v.setOnTouchListener(this);
        }
    }

    /**
     * Returns the octave's 12 key views in rising order, each natural followed by its sharp where
     * one exists; only the seven naturals get a label and the font, which is read from assets
     * again on each call.
     */
    private List<View> initNewOctaveKeys(View octaveView, int octaveNumber, Activity activity) {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Scalenumbersapp.ttf");
        List<View> l = new ArrayList<>();
        KeyView view = octaveView.findViewById(R.id.piano_key_do);
        // Octave 1 labels this key 'z', octave 2 labels it '1', and any other number falls to the
        // third set, giving 'q'.
        view.setText(octaveNumber == 1 ? firstKeys[0] : (octaveNumber == 2 ? secondKeys[0] : thirdKeys[0]));
        view.setTypeface(typeface);
        l.add(view);
        l.add(octaveView.findViewById(R.id.piano_key_do_diez));

        view = octaveView.findViewById(R.id.piano_key_re);
        view.setText(octaveNumber == 1 ? firstKeys[1] : (octaveNumber == 2 ? secondKeys[1] : thirdKeys[1]));
        view.setTypeface(typeface);
        l.add(view);
        l.add(octaveView.findViewById(R.id.piano_key_re_diez));

        view = octaveView.findViewById(R.id.piano_key_mi);
        view.setText(octaveNumber == 1 ? firstKeys[2] : (octaveNumber == 2 ? secondKeys[2] : thirdKeys[2]));
        view.setTypeface(typeface);
        l.add(view);

        view = octaveView.findViewById(R.id.piano_key_fa);
        view.setText(octaveNumber == 1 ? firstKeys[3] : (octaveNumber == 2 ? secondKeys[3] : thirdKeys[3]));
        view.setTypeface(typeface);
        l.add(view);
        l.add(octaveView.findViewById(R.id.piano_key_fa_diez));

        view = octaveView.findViewById(R.id.piano_key_sol);
        view.setText(octaveNumber == 1 ? firstKeys[4] : (octaveNumber == 2 ? secondKeys[4] : thirdKeys[4]));
        view.setTypeface(typeface);
        l.add(view);
        l.add(octaveView.findViewById(R.id.piano_key_sol_diez));

        view = octaveView.findViewById(R.id.piano_key_la);
        view.setText(octaveNumber == 1 ? firstKeys[5] : (octaveNumber == 2 ? secondKeys[5] : thirdKeys[5]));
        view.setTypeface(typeface);
        l.add(view);
        l.add(octaveView.findViewById(R.id.piano_key_la_diez));

        view = octaveView.findViewById(R.id.piano_key_si);
        view.setText(octaveNumber == 1 ? firstKeys[6] : (octaveNumber == 2 ? secondKeys[6] : thirdKeys[6]));
        view.setTypeface(typeface);
        l.add(view);
        return l;
    }

    /**
     * Skips the first and last OCTAVE_KEYS entries; with OCTAVE_KEYS of 12 this loads indices 12
     * to 47, the 36 samples the keys play at offset 0.
     */
    private void loadMainOctaves(Activity activity) {
        List<Integer> files = new ArrayList<>();
        for (int i = MainActivity.OCTAVE_KEYS; i < mAudioRes.length - MainActivity.OCTAVE_KEYS; i++) {
            files.add(mAudioRes[i]);
        }
        // Load main octaves
        mSoundPool = new KeysSoundPoolManager(activity, files, this);
        mSoundPool.load();
    }

    /**
     * Loads exactly the entries loadMainOctaves skipped, into the same pool.
     */
    private void loadAdditionalOctaves() {
        List<Integer> files = new ArrayList<>();
        for (int i = 0; i < MainActivity.OCTAVE_KEYS; i++) {
            files.add(mAudioRes[i]);
        }
        for (int i = mAudioRes.length - MainActivity.OCTAVE_KEYS; i < mAudioRes.length; i++) {
            files.add(mAudioRes[i]);
        }
        // Load additional octaves
        mSoundPool.load(files);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // With OCTAVE_KEYS of 12, the first key of octave 2 (tag 12) at mPitchCoef -3 plays
            // mAudioRes[21].
            int sampleIndex = (int) v.getTag() + MainActivity.OCTAVE_KEYS + mPitchCoef;
            mSoundPool.playSound(mAudioRes[sampleIndex]);
        }
        // Returning false leaves the event to the view, so its own pressed and click handling
        // still runs.
        return false;
    }

    @Override
    public void onLoadFinished(int sampleId, int status, int maxSampleId) {
        // A batch counts as finished when the completing id equals the largest id in the pool at
        // that moment; the first such event starts the outer samples, the next reports that all
        // octaves are loaded.
        if (sampleId == maxSampleId) {
            if (!isMainOctavesLoaded) {
                isMainOctavesLoaded = true;
                mListener.onMainOctavesLoaded();
                loadAdditionalOctaves();
            } else {
                mListener.onAllOctavesLoaded();
            }
        }
    }

    boolean isMainOctavesLoaded() {
        return isMainOctavesLoaded;
    }

    /**
     * Each ChordKeys entry names an octave from 0 to 2 and key view ids inside it; every id must
     * resolve to a KeyView in that octave.
     */
    void highlightPlayingChord(DataStorage.Chords chord) {
        DataStorage.ChordKeys[] allKeys = DataStorage.getKeysForChord(chord);
        for (DataStorage.ChordKeys chordKeys : allKeys) {
            int[] keys = chordKeys.keys;
            for (int key : keys) {
                View view = mOctaveViews[chordKeys.octave];
                KeyView keyView = view.findViewById(key);
                keyView.showChordIndicator(ChordsManager.CHORD_AVG_DURATION);
            }
        }
    }

    /**
     * Finds the same keys as highlightPlayingChord and cancels and clears their indicators.
     */
    void disappearPlayingChord(DataStorage.Chords chord) {
        DataStorage.ChordKeys[] allKeys = DataStorage.getKeysForChord(chord);
        for (DataStorage.ChordKeys chordKeys : allKeys) {
            int[] keys = chordKeys.keys;
            for (int key : keys) {
                View view = mOctaveViews[chordKeys.octave];
                KeyView keyView = view.findViewById(key);
                keyView.hideChordIndicator();
            }
        }
    }

    void onDestroy() {
        mSoundPool.release();
    }
}
