/*
 * Connects the activity's six main and three custom chord buttons to a ChordsManager that loads
 * and plays chord sounds, and runs the popup grid for picking a custom chord set, including the
 * download and purchase path for locked sets. The constructor finds the views, initializes buttons
 * from the manager's chord arrays and starts a background load of the folder for the current
 * transpose key; the manager's onDefaultChordsLoadedToPool callback then notifies the listener and
 * loads the remaining folders. A custom pick flows from a slot's selection view to the grid, then
 * to onCustomChordsSelected, possibly through a Firebase download and a purchase, and ends in
 * selectChords for the slot held in mRequestedCustomChords.
 */
package com.fennetix.chords;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.Toast;

import com.fennetix.DataStorage;
import com.fennetix.InAppPurchaseManager;
import com.fennetix.MainActivity;
import com.fennetix.MainApplication;
import com.fennetix.R;
import com.fennetix.utils.DialogUtils;

import java.io.IOException;
import java.util.Arrays;

public class ChordsController implements ChordsButton.Listener, ChordsGridLayout.Listener, ChordsManager.Listener {

    private final MainActivity mActivity;
    private final ChordsManager mChordsManager;
    private final ChordsButton[] mMainChordsButtons;
    private final ChordsButton[] mCustomChordsButtons;
    private ChordsGridLayout mChordsCustomGrid;
    private WatchButton mIcChordsWatch;
    private Listener mListener;
    private View mChordsCustomContainer;
    /**
     * Slot whose selection view was tapped last; target for picks that complete later after a
     * download or purchase.
     */
    private ChordsButton mRequestedCustomChords;
    /**
     * Guards onDefaultChordsLoadedToPool so the listener is told and the other folders are loaded
     * only once.
     */
    private boolean isMainChordsLoaded;
    /**
     * Transpose offset passed to playback and selection; changed only through updatePitchCoef.
     */
    private int mTransposeKey = 0;
    private InAppPurchaseManager mInAppPurchaseManager;

    public ChordsController(MainActivity activity, InAppPurchaseManager purchaseManager, Listener listener) {
        mActivity = activity;
        mListener = listener;
        mInAppPurchaseManager = purchaseManager;
        mChordsManager = new ChordsManager(mActivity, this);

        mMainChordsButtons = new ChordsButton[]{
                mActivity.findViewById(R.id.button_chords_1),
                mActivity.findViewById(R.id.button_chords_2),
                mActivity.findViewById(R.id.button_chords_3),
                mActivity.findViewById(R.id.button_chords_4),
                mActivity.findViewById(R.id.button_chords_5),
                mActivity.findViewById(R.id.button_chords_6)
        };
        mCustomChordsButtons = new ChordsButton[]{
                mActivity.findViewById(R.id.button_chords_custom_1),
                mActivity.findViewById(R.id.button_chords_custom_2),
                mActivity.findViewById(R.id.button_chords_custom_3)
        };
        // Loop bounds come from the manager's arrays, which must not be longer than the button
        // arrays (six main, three custom).
        for (int i = 0; i < mChordsManager.getMainChords().length; i++) {
            mMainChordsButtons[i].init(mChordsManager.getMainChords()[i]);
            mMainChordsButtons[i].setListener(this);
        }

        for (int i = 0; i < mChordsManager.getCustomChords().length; i++) {
            mCustomChordsButtons[i].init(mChordsManager.getCustomChords()[i]);
            mCustomChordsButtons[i].setListener(this);
        }
        initChordsPopupContainer(mActivity);
        // Each selection view opens the grid targeting its own slot.
        initSelectionButton(mActivity.findViewById(R.id.button_chords_custom_1_selection), mCustomChordsButtons[0]);
        initSelectionButton(mActivity.findViewById(R.id.button_chords_custom_2_selection), mCustomChordsButtons[1]);
        initSelectionButton(mActivity.findViewById(R.id.button_chords_custom_3_selection), mCustomChordsButtons[2]);

        // Reads mTransposeKey when the thread runs; an IOException is only printed, so a failed
        // load leaves isMainChordsLoaded false.
        loadDefaultChords();
        mIcChordsWatch = mActivity.findViewById(R.id.ic_chords_watch);
        // Watch toggle starts checked; isWatching reports its state.
        mIcChordsWatch.setChecked(true);
    }

    private void loadDefaultChords() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mChordsManager.loadChordsToPool(DataStorage.getChordsFolder(mTransposeKey));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void initSelectionButton(View selectionView, final ChordsButton chordsButton) {
        selectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored so async completions know which slot to fill.
                mRequestedCustomChords = chordsButton;
                mChordsCustomGrid.linkWithChordsButton(chordsButton);
                showChordsSelection();
            }
        });
    }

    private void initChordsPopupContainer(final MainActivity activity) {
        mChordsCustomContainer = activity.findViewById(R.id.custom_chorses_grid_container);
        mChordsCustomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideChordsSelection();
            }
        });
        mChordsCustomGrid = mChordsCustomContainer.findViewById(R.id.custom_chorses_grid);
        mChordsCustomGrid.setChordsManager(mChordsManager);
        mChordsCustomGrid.setListener(this);
    }


    private void showChordsSelection() {
        mChordsCustomContainer.setVisibility(View.VISIBLE);
        final Animator fadeIn = ObjectAnimator.ofFloat(mChordsCustomContainer, "alpha", 0f, 1f);
        fadeIn.setDuration(300);
        fadeIn.start();
    }

    /**
     * Visibility becomes GONE only when the fade ends, so isCustomChordsPopupOpened still returns
     * true during the 300 ms fade-out.
     */
    public void hideChordsSelection() {
        final Animator fadeOut = ObjectAnimator.ofFloat(mChordsCustomContainer, "alpha", 1f, 0f);
        fadeOut.setDuration(300);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mChordsCustomContainer.setVisibility(View.GONE);
            }
        });
        fadeOut.start();
    }

    public void invalidatePopupViews() {
        mChordsCustomGrid.invalidateViews();
    }

    public boolean isCustomChordsPopupOpened() {
        return mChordsCustomContainer.getVisibility() == View.VISIBLE;
    }

    public void updatePitchCoef(int pitchCoef) {
        // Only affects later taps and selections; sounds already loaded are not reloaded here.
        mTransposeKey = pitchCoef;
    }

    @Override
    public void onChordsTap(DataStorage.Chords chords) {
        mChordsManager.playChords(chords, mTransposeKey);
    }

    @Override
    public void onCustomChordsSelected(final ChordsButton chordButton, final DataStorage.Chords chords) {
        final boolean isChordsPackPurchased = MainApplication.instance().getPrefs().isChordsPackPurchased();
        final boolean isChordsLoadedFromFirebase = MainApplication.instance().getPrefs().isChordsLoadedFromFirebase(chords);
        if (chords.isFree() || isChordsPackPurchased) {
            if (chords.isFree() || isChordsLoadedFromFirebase) {
                chordButton.init(chords);
                hideChordsSelection();
                // Position of this slot among the three custom buttons, matched by identity since
                // ChordsButton does not override equals.
                int index = Arrays.asList(mCustomChordsButtons).indexOf(chordButton);
                mChordsManager.selectCustomChord(chords, index, mTransposeKey);
            } else {
                mChordsManager.downloadChordsFromFirebase(chords);
            }
        } else {
            if (isChordsLoadedFromFirebase) {
                showConfirmationDialog(chords);
            } else {
                mChordsManager.downloadChordsFromFirebase(chords);
            }
        }

    }

    @Override
    public void onDefaultChordsLoadedToPool() {
        if (isMainChordsLoaded) {
            return;
        }
        isMainChordsLoaded = true;
        mListener.onDefaultChordsLoaded();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Index 0 is skipped; the other folders load one after another on a single
                    // thread, and an IOException ends the loop for all folders after it.
                    for (int i = 1; i < DataStorage.sChordFolders.length; i++) {
                        mChordsManager.loadChordsToPool(DataStorage.sChordFolders[i]);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onChordStartPlaying(DataStorage.Chords chords) {
        mListener.onChordStartPlaying(chords);
    }

    @Override
    public void onChordStopPlaying(DataStorage.Chords chords) {
        mListener.onChordStopPlaying(chords);
    }

    @Override
    public void onFirebaseLoadingStarted() {
        mActivity.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onFirebaseLoadSuccess(final DataStorage.Chords chords) {
        if (mActivity == null) {
            return;
        }
        mActivity.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        // With the pack bought the set goes into the requested slot and the grid refreshes;
        // otherwise the subscribe dialog is offered.
        if (MainApplication.instance().getPrefs().isChordsPackPurchased()) {
            selectChords(chords);
            unlockChords();
        } else {
            showConfirmationDialog(chords);
        }
    }

    private void showConfirmationDialog(final DataStorage.Chords chords) {
        DialogUtils.showSubscribeDialog(mActivity, new DialogUtils.DialogActionListener() {
            @Override
            public void onConfirm() {
                mInAppPurchaseManager.purchaseChords(chords);
            }

            @Override
            public void onDismiss() {
                // Restores full-screen mode whenever the dialog closes, confirmed or not.
                mActivity.enableFullScreenMode();
            }
        });
    }

    @Override
    public void onFirebaseLoadFail(String errorText) {
        if (mActivity == null) {
            return;
        }
        mActivity.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        Toast.makeText(mActivity, errorText, Toast.LENGTH_LONG).show();
    }

    public void onChordsPurchased(DataStorage.Chords purchasedChords) {
        if (mActivity == null) {
            return;
        }
        mActivity.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        selectChords(purchasedChords);
        unlockChords();
    }

    private void selectChords(final DataStorage.Chords chords) {
        // If no slot was ever requested, the chord set is not placed anywhere.
        if (mRequestedCustomChords != null) {
            mRequestedCustomChords.init(chords);
            int index = Arrays.asList(mCustomChordsButtons).indexOf(mRequestedCustomChords);
            mChordsManager.selectCustomChord(chords, index, mTransposeKey);
        }
    }

    public void unlockChords() {
        // Redraws the grid so cells pick up the purchased state, then closes the popup.
        mChordsCustomGrid.invalidateViews();
        hideChordsSelection();
    }

    public boolean isMainChordsLoaded() {
        return isMainChordsLoaded;
    }

    public boolean isWatching() {
        return mIcChordsWatch.isChecked();
    }

    public void onDestroy() {
        // Call when the activity is destroyed so the manager frees its sound pool.
        mChordsManager.releaseSoundPool();
    }

    public interface Listener {
        void onDefaultChordsLoaded();

        void onChordStartPlaying(DataStorage.Chords chords);

        void onChordStopPlaying(DataStorage.Chords chords);

    }
}
