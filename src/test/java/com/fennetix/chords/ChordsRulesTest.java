/*
 * Drives the app through Host to check how a custom chord slot takes a chosen chord. The checks
 * read three results of each choice: the chord the slot holds, the progress bar's visibility and
 * the count of shown dialogs. Sounds are checked through ShadowLoadingSoundPool, by counting the
 * playbacks of a chord's asset across all pools. Downloads run through the stub Firebase storage,
 * whose task copies the file on the main looper, so a download completes only after Host.idle().
 */
package com.fennetix.chords;

import android.view.View;

import com.fennetix.DataStorage;
import com.fennetix.DataStorage.Chords;
import com.fennetix.Host;
import com.fennetix.MainActivity;
import com.fennetix.MainApplication;
import com.fennetix.PrefsManager;
import com.fennetix.R;
import com.fennetix.ShadowLoadingSoundPool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The rules of choosing custom chords: locks, downloads and the sounds that slots share.
 */
@RunWith(RobolectricTestRunner.class)
public class ChordsRulesTest {


    @After
    public void tearDown() {
        // getFile in the stub StorageReference reads this property on every call, so clearing it
        // keeps one test's bucket folder from serving the downloads of the next.
        System.clearProperty("firebase.storage.dir");
    }

    private static PrefsManager prefs() {
        return MainApplication.instance().getPrefs();
    }

    @Test
    public void aChosenChordAppliesDownloadsOrOffersTheSubscriptionByItsLock() throws Exception {
        MainActivity activity = Host.start().get();
        ChordsButton slot = activity.findViewById(R.id.button_chords_custom_1);
        View progress = activity.findViewById(R.id.progress_bar);
        Host.chooseCustomChord(activity, R.id.button_chords_custom_1_selection, Chords.c_b7);
        assertEquals(Chords.c_b7, slot.getChords());

        // The launch may already have shown dialogs, so later counts are compared with this base
        // rather than with zero.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // With c_1m marked as loaded, choosing it needs no download, so only the pack purchase
        // decides. Unpaid, the choice shows exactly one dialog and leaves c_b7 in the slot.
        prefs().setChordsLoadedFromFirebase(Chords.c_1m, true);
        Host.chooseCustomChord(activity, R.id.button_chords_custom_1_selection, Chords.c_1m);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(Chords.c_b7, slot.getChords());

        prefs().setChordsPackPurchased(true);
        Host.chooseCustomChord(activity, R.id.button_chords_custom_1_selection, Chords.c_1m);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(Chords.c_1m, slot.getChords());

        // c_2m7 is not marked as loaded, so choosing it shows the progress bar and keeps c_1m in
        // the slot until Host.idle() lets the posted download finish. After that the slot holds
        // c_2m7 and no dialog is added.
        Host.storage(Chords.c_2m7, 12);
        Host.chooseCustomChord(activity, R.id.button_chords_custom_1_selection, Chords.c_2m7);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(Chords.c_1m, slot.getChords());
        Host.idle();
        assertEquals(Chords.c_2m7, slot.getChords());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aChordStillInAnotherSlotKeepsItsSoundAndAReplacedOneLoadsAgain() throws Exception {
        MainActivity activity = Host.start().get();
        Host.chooseCustomChord(activity, R.id.button_chords_custom_1_selection, Chords.c_6_9);
        Host.touch(activity.findViewById(R.id.button_chords_custom_1));
        // Touching slot 1 plays 6add9.mp3 once.
        assertEquals(1, ShadowLoadingSoundPool.assetPlaybacks(DataStorage.sChordFolders[0] + "defaultXYZ/6add9.mp3").size());

        Host.chooseCustomChord(activity, R.id.button_chords_custom_1_selection, Chords.c_b7);
        Host.touch(activity.findViewById(R.id.button_chords_custom_2));
        // A second playback right after slot 1 switched to c_b7, with no new load completed, shows
        // that slot 2 holds c_6_9 and that its sample stayed loaded.
        assertEquals(2, ShadowLoadingSoundPool.assetPlaybacks(DataStorage.sChordFolders[0] + "defaultXYZ/6add9.mp3").size());

        Host.chooseCustomChord(activity, R.id.button_chords_custom_3_selection, Chords.c_4j9);
        Host.touch(activity.findViewById(R.id.button_chords_custom_3));
        // The new 4maj9 sample gives no playback until Host.finishSoundLoads() reports its load
        // complete. The second touch then plays it once.
        assertEquals(0, ShadowLoadingSoundPool.assetPlaybacks(DataStorage.sChordFolders[0] + "defaultXYZ/4maj9.mp3").size());
        Host.finishSoundLoads();
        Host.touch(activity.findViewById(R.id.button_chords_custom_3));
        assertEquals(1, ShadowLoadingSoundPool.assetPlaybacks(DataStorage.sChordFolders[0] + "defaultXYZ/4maj9.mp3").size());
    }

    @Test
    public void aDownloadWithAMissingFolderFailsWithItsMessage() throws Exception {
        MainActivity activity = Host.start().get();
        Host.storage(Chords.c_1j7, 11);
        Host.chooseCustomChord(activity, R.id.button_chords_custom_1_selection, Chords.c_1j7);
        Host.idle();
        // The toast carries the stub StorageException's not-found message followed by its code
        // -13010.
        assertEquals("Object does not exist at location. (errorCode: -13010)", ShadowToast.getTextOfLatestToast());
        // A failed download leaves the chord unmarked and hides the progress bar.
        assertFalse(prefs().isChordsLoadedFromFirebase(Chords.c_1j7));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }
}
