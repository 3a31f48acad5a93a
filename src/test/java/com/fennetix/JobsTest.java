/*
 * Drives the app as a user would and checks what each job shows, plays or stores. Each test boots
 * the app through Host, acts by clicks, touches and back presses on the real views, and moves the
 * main looper's clock to let delayed work run. It then reads results from Robolectric shadows,
 * from the sound pool shadow's playback records, from private fields read by reflection, and from
 * the shared preferences. The volume fields are static and the storage folder is a system
 * property, so setUp and tearDown put both back around every test.
 */
package com.fennetix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennetix.chords.ChordsSoundPool;
import com.fennetix.chords.WatchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test for each job of the app, driven as the user does.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {


    @Before
    public void setUp() {
        // These volumes are static fields that keep their values between tests in one process.
        // Without this reset, the mixer test's 0.4, 0.3 and 0.2 would carry into the sound tests
        // and change the volumes they expect.
        MainApplication.KEYS_VOLUME = MainApplication.CHORDS_VOLUME = MainApplication.LOOPS_VOLUME = 1f;
    }

    @After
    public void tearDown() {
        // Host.storage sets this property to a new temporary folder. Clearing it here stops a
        // later test from reading the previous test's bucket.
        System.clearProperty("firebase.storage.dir");
    }

    static PrefsManager prefs() {
        return MainApplication.instance().getPrefs();
    }

    static void advance(long millis) {
        // Runs every main-looper task due within the given span by moving the paused clock
        // forward. Tests use it for animations and timers, such as 300 ms for a panel to slide
        // away or five minutes for the ad timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static int imageRes(View imageView) {
        // Gives the resource id the view's drawable was inflated from. This lets a test compare
        // icons by id, such as eye_red_on against eye_white_off.
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    static boolean lit(MainActivity activity, int octaveId, int keyId) {
        // Reads the private showChordIndicator flag of one key inside one octave view, which is
        // how the tests see whether a chord lights that key.
        return ReflectionHelpers.getField(activity.findViewById(octaveId).findViewById(keyId), "showChordIndicator");
    }

    @Test
    public void startShowsTheMainScreenUntilSoundsLoadAndTheInfoDialog() {
        // Uses launch rather than start, so the web page and the sound loads are still pending
        // when the first checks run.
        MainActivity activity = Host.launch(new com.android.vending.billing.UnpaidBillingService()).get();
        assertNotNull(MainApplication.instance().getTextFont());
        assertNotNull(MainApplication.instance().getLoopSoundPool());
        assertEquals("Remove ads", ((Button) activity.findViewById(R.id.remove_ads)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        // While samples are still loading, the progress bar is visible and the info dialog is
        // already up.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        Host.finishSoundLoads();
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());

        // Counting the first launch, the app starts three times here, yet only two dialogs are
        // recorded as shown, so the dialog does not come on every start.
        Host.start();
        Host.start();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void touchingAKeyPlaysItsSampleAtTheKeysVolume() {
        MainActivity activity = Host.start().get();
        // The volume is set after start, and the playback still records 0.5, so the key reads the
        // static value when it plays.
        MainApplication.KEYS_VOLUME = 0.5f;
        Host.touch(activity.findViewById(R.id.piano_octave2).findViewById(R.id.piano_key_re));
        // Key re in the second octave with no transpose maps to sample s_27.
        assertEquals(1, ShadowLoadingSoundPool.resourcePlaybacks(R.raw.s_27).size());
        assertEquals(0.5f, ShadowLoadingSoundPool.resourcePlaybacks(R.raw.s_27).get(0).leftVolume, 0f);
        int stream = ShadowLoadingSoundPool.lastStream();
        KeysController keys = ReflectionHelpers.getField(activity, "mKeysController");
        ((KeysSoundPoolManager) ReflectionHelpers.getField(keys, "mSoundPool")).stop();
        assertTrue(ShadowLoadingSoundPool.stopped(stream));
    }

    @Test
    public void transposeMovesKeysChordsAndIndicatorWithinTwelve() throws Exception {
        MainActivity activity = Host.start().get();
        // Two increments give +2, shown by drawable p2. Key do in the first octave then plays s_15
        // instead of the untransposed sample. Chord 1 plays from the folder that +2 shares with
        // -10.
        activity.findViewById(R.id.pitch_increment).performClick();
        activity.findViewById(R.id.pitch_increment).performClick();
        assertEquals(R.drawable.p2, imageRes(activity.findViewById(R.id.pitch_text)));
        Host.touch(activity.findViewById(R.id.piano_octave1).findViewById(R.id.piano_key_do));
        assertEquals(1, ShadowLoadingSoundPool.resourcePlaybacks(R.raw.s_15).size());
        Host.touch(activity.findViewById(R.id.button_chords_1));
        assertEquals(1, ShadowLoadingSoundPool.assetPlaybacks("piano_audios/trans_+2_-10/default1to6/1.mp3").size());

        // Sixteen decrements from +2 would reach -14, but the value stops at -12, shown by m12.
        // Key do then plays s_01, the lowest sample.
        for (int i = 0; i < 16; i++) {
            activity.findViewById(R.id.pitch_decrement).performClick();
        }
        assertEquals(R.drawable.m12, imageRes(activity.findViewById(R.id.pitch_text)));
        Host.touch(activity.findViewById(R.id.piano_octave1).findViewById(R.id.piano_key_do));
        assertEquals(1, ShadowLoadingSoundPool.resourcePlaybacks(R.raw.s_01).size());
    }

    @Test
    public void aChordPlaysAndLightsItsKeysUntilTheNextChordOrItsEnd() throws Exception {
        MainActivity activity = Host.start().get();
        Host.touch(activity.findViewById(R.id.button_chords_4));
        // Chord 4 with no transpose plays default1to6/4.mp3 from the first chord folder and lights
        // fa in the first octave and do in the second.
        assertEquals(1, ShadowLoadingSoundPool.assetPlaybacks(DataStorage.sChordFolders[0] + "default1to6/4.mp3").size());
        assertTrue(lit(activity, R.id.piano_octave1, R.id.piano_key_fa));
        assertTrue(lit(activity, R.id.piano_octave2, R.id.piano_key_do));

        // A new chord clears the keys lit by the one before it, so do in the second octave goes
        // dark while re lights up.
        Host.touch(activity.findViewById(R.id.button_chords_2));
        assertFalse(lit(activity, R.id.piano_octave2, R.id.piano_key_do));
        assertTrue(lit(activity, R.id.piano_octave1, R.id.piano_key_re));
        // Once 4200 ms have passed, the chord's light has timed out with no further touch.
        advance(4200);
        assertFalse(lit(activity, R.id.piano_octave1, R.id.piano_key_re));

        int stream = ShadowLoadingSoundPool.lastStream();
        Object manager = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mChordsController"), "mChordsManager");
        ((ChordsSoundPool) ReflectionHelpers.getField(manager, "mSoundPool")).stop();
        assertTrue(ShadowLoadingSoundPool.stopped(stream));
    }

    @Test
    public void theEyeButtonTurnsWatchingOff() {
        MainActivity activity = Host.start().get();
        WatchButton watch = activity.findViewById(R.id.ic_chords_watch);
        // The eye starts on, shown by eye_red_on. One click unchecks it and swaps in
        // eye_white_off, and chords then leave the keys unlit.
        assertEquals(R.drawable.eye_red_on, imageRes(((ViewGroup) watch).getChildAt(0)));
        watch.performClick();
        assertFalse(watch.isChecked());
        assertEquals(R.drawable.eye_white_off, imageRes(((ViewGroup) watch).getChildAt(0)));
        Host.touch(activity.findViewById(R.id.button_chords_1));
        assertFalse(lit(activity, R.id.piano_octave1, R.id.piano_key_do));
    }

    @Test
    public void aLockedChordDownloadsThenOffersTheSubscription() throws Exception {
        MainActivity activity = Host.start().get();
        // Writes this chord's file into all 12 chord folders of a temporary bucket. File i holds
        // the bytes {i, 1, 2}, so each copy can be told apart from the others.
        File bucket = Host.storage(DataStorage.Chords.c_1j7, 12);
        Host.chooseCustomChord(activity, R.id.button_chords_custom_1_selection, DataStorage.Chords.c_1j7);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());

        // The download runs in the background. Idle lets it finish and report to the main thread
        // before the copies are compared.
        Host.idle();
        for (String folder : DataStorage.sChordFolders) {
            File copy = new File(activity.getFilesDir(), folder + "IAP_packXYZ/1maj7.mp3");
            // Each folder's downloaded copy must match its own bucket file byte for byte, which
            // shows that the folders were not swapped.
            assertArrayEquals(Files.readAllBytes(new File(bucket, folder + "IAP_packXYZ/1maj7.mp3").toPath()),
                    Files.readAllBytes(copy.toPath()));
        }
        assertTrue(prefs().isChordsLoadedFromFirebase(DataStorage.Chords.c_1j7));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        // With the unpaid store the chord stays locked after it downloads, so a Subscribe dialog
        // follows.
        assertEquals("Subscribe", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Tapping outside the grid closes it. The 300 ms advance lets the closing animation end
        // before the visibility check.
        activity.findViewById(R.id.custom_chorses_grid_container).performClick();
        advance(300);
        assertEquals(View.GONE, activity.findViewById(R.id.custom_chorses_grid_container).getVisibility());
    }

    @Test
    public void loopsPlayAndTheChoiceSurvivesRecreation() {
        final List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer in creation order, so the checks below can refer to players by
        // index. EMULATE makes calls in a wrong state move the player to the error state instead
        // of throwing.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            }
        });
        ActivityController<MainActivity> controller = Host.start();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.loops_play_button).performClick();
        assertTrue(players.get(0).isPlaying());
        assertEquals(R.drawable.ic_stop, imageRes(((ViewGroup) activity.findViewById(R.id.loops_play_button)).getChildAt(0)));

        activity.findViewById(R.id.loops_selection_icon).performClick();
        ViewGroup list = activity.findViewById(R.id.loops_selection);
        // Choosing the third loop releases the first two players, ending them, and starts the
        // third one.
        list.getChildAt(2).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.loops_selection_container).getVisibility());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertTrue(players.get(2).isPlaying());
        // Host's media info gives every loop a length of 1000 ms, so advancing by 1000 ms lets the
        // third player run to its end.
        advance(1000);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());
        activity.findViewById(R.id.loops_play_button).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(4)).getState());

        // After recreation, the chosen third loop is drawn in black and the others in grey2, so
        // the choice outlives the activity.
        list = controller.recreate().get().findViewById(R.id.loops_selection);
        int black = activity.getColor(R.color.black);
        assertEquals(black, ((TextView) list.getChildAt(2)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.grey2), ((TextView) list.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void theMixerSetsTheThreeVolumesAndShowsThemAgain() {
        MainActivity activity = Host.start().get();
        activity.findViewById(R.id.ic_mixer).performClick();
        Dialog mixer = ShadowDialog.getLatestDialog();
        ((SeekBar) mixer.findViewById(R.id.sk_keys)).setProgress(40);
        ((SeekBar) mixer.findViewById(R.id.sk_chords)).setProgress(30);
        ((SeekBar) mixer.findViewById(R.id.sk_loops)).setProgress(20);
        assertEquals(0.4f, MainApplication.KEYS_VOLUME, 1e-6);
        assertEquals(0.3f, MainApplication.CHORDS_VOLUME, 1e-6);
        assertEquals(0.2f, MainApplication.LOOPS_VOLUME, 1e-6);
        mixer.findViewById(R.id.imgClose).performClick();
        assertFalse(mixer.isShowing());

        // Opening the mixer again puts the bars back to 40, 30 and 20 from the stored volumes.
        activity.findViewById(R.id.ic_mixer).performClick();
        mixer = ShadowDialog.getLatestDialog();
        assertEquals(40, ((SeekBar) mixer.findViewById(R.id.sk_keys)).getProgress());
        assertEquals(30, ((SeekBar) mixer.findViewById(R.id.sk_chords)).getProgress());
        assertEquals(20, ((SeekBar) mixer.findViewById(R.id.sk_loops)).getProgress());
    }

    @Test
    public void subscribingIsRefusedByTheUnpaidStoreAndUnsubscribingIsTold() {
        ActivityController<MainActivity> controller = Host.start();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.remove_ads).performClick();
        // The unpaid billing service refuses the purchase. The app then shows an error toast, and
        // ads stay on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("An error occurred while performing billing request"));
        assertFalse(prefs().isAdsRemoved());

        // Marking both purchases in the prefs makes the button offer to cancel through the store
        // page instead of selling.
        prefs().setChordsPackPurchased(true);
        prefs().setAdsRemoved(true);
        activity.findViewById(R.id.remove_ads).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open the store page to cancel your subscription?", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("https://play.google.com/store/account/subscriptions?sku=scalenumbers_piano_subscribe&package=com.fennetix",
                store.getDataString());

        // The store page's result recreates the activity. The recreated activity tells the user
        // that they have unsubscribed and goes back to offering ad removal.
        shadowOf(activity).receiveResult(store, 0, null);
        Host.idle();
        assertTrue(controller.get() != activity);
        assertEquals("You have been unsubscribed.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Remove ads", ((Button) controller.get().findViewById(R.id.remove_ads)).getText().toString());
    }

    @Test
    public void theInventoryOnStartSetsThePurchaseState() {
        // The unpaid service reports no purchases, so the inventory loaded on start clears both
        // flags that were set beforehand.
        prefs().setChordsPackPurchased(true);
        prefs().setAdsRemoved(true);
        MainActivity activity = Host.start().get();
        assertFalse(prefs().isChordsPackPurchased());
        assertFalse(prefs().isAdsRemoved());
        assertEquals("Remove ads", ((Button) activity.findViewById(R.id.remove_ads)).getText().toString());
    }

    @Test
    public void anInterstitialIsAskedForEveryFiveMinutesWhileVisible() {
        ActivityController<MainActivity> controller = Host.start();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // Four minutes bring no request. The fifth minute brings the first. While paused, another
        // five minutes bring no further request.
        advance(4 * 60 * 1000);
        assertEquals(0, interstitialLoads());
        advance(60 * 1000);
        assertEquals(1, interstitialLoads());

        controller.pause();
        advance(5 * 60 * 1000);
        assertEquals(1, interstitialLoads());
    }

    /** MainActivity logs "run: true" just before it asks for an interstitial. */
    private static int interstitialLoads() {
        // Counts the "run: true" log lines under the MainActivity tag, one for each interstitial
        // request.
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            if (item.msg.equals("run: true")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void theScalesPageShowsItsSplashUntilLoadedAndHasHomeAndBack() {
        MainActivity activity = Host.launch(new com.android.vending.billing.UnpaidBillingService()).get();
        // The splash covers the scales page until onPageFinished runs, and then the splash and the
        // page spinner both go away.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlSplash).getVisibility());
        Host.finishPage(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.rlSplash).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pbWebView).getVisibility());

        WebView webView = activity.findViewById(R.id.wvScale);
        webView.loadUrl("https://scales.example/other");
        // Home loads the tabs page from any page.
        activity.findViewById(R.id.imgHome).performClick();
        assertEquals("https://scales.example/tabs-app-view", shadowOf(webView).getLastLoadedUrl());
        webView.loadUrl("https://scales.example/other");
        // Back goes back in the web history when it can. When it cannot, back loads the tabs page
        // instead.
        shadowOf(webView).setCanGoBack(true);
        activity.findViewById(R.id.imgBack).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        activity.findViewById(R.id.imgBack).performClick();
        assertEquals("https://scales.example/tabs-app-view", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void infoOverlayIconAndDialog() {
        MainActivity activity = Host.start().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Closes the info dialog that start opened, so that later clicks reach the main screen.
        dialog.findViewById(R.id.imgClose).performClick();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.info_popup).performClick();
        // A tap on the overlay hides it after its 200 ms animation.
        advance(200);
        assertEquals(View.GONE, activity.findViewById(R.id.info_popup).getVisibility());

        // The chords info icon opens the theory page with an ACTION_VIEW intent.
        activity.findViewById(R.id.ic_chords_info).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://scales.example/theory", intent.getDataString());
    }

    @Test
    public void backClosesOverlayChordPopupAndLoopListInOrderThenLeaves() {
        MainActivity activity = Host.start().get();
        // Opens the chord popup and then the loop list, on top of the info overlay shown at start.
        activity.findViewById(R.id.button_chords_custom_2_selection).performClick();
        activity.findViewById(R.id.loops_selection_icon).performClick();

        // Each back press closes only the top layer: first the overlay, then the chord popup, then
        // the loop list. Only the fourth press finishes the activity.
        activity.onBackPressed();
        advance(300);
        assertEquals(View.GONE, activity.findViewById(R.id.info_popup).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_chorses_grid_container).getVisibility());
        activity.onBackPressed();
        advance(300);
        assertEquals(View.GONE, activity.findViewById(R.id.custom_chorses_grid_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loops_selection_container).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.loops_selection_container).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUpdateClearsTheDownloadedChordFlags() {
        // A stored app version of 56 makes start treat the launch as an update. The stored version
        // becomes 57, and the downloaded chord flags are cleared.
        prefs().setAppVersion(56);
        prefs().setChordsLoadedFromFirebase(DataStorage.Chords.c_1j7, true);
        Host.start();
        assertEquals(57, prefs().getAppVersion());
        assertFalse(prefs().isChordsLoadedFromFirebase(DataStorage.Chords.c_1j7));

        // With the version already at 57 the next start is no update, so the flag survives.
        prefs().setChordsLoadedFromFirebase(DataStorage.Chords.c_1j7, true);
        Host.start();
        assertTrue(prefs().isChordsLoadedFromFirebase(DataStorage.Chords.c_1j7));
    }
}
