package com.fennetix;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.android.vending.billing.UnpaidBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Robolectric leaves undone, shared by the launcher and the tests: the
 * billing service to bind, media info for MediaPlayer, finished SoundPool loads and web pages;
 * and the user's touches.
 */
public final class Host {

    private Host() {
    }

    /** Starts the app, finishes the first page and loads its sounds. */
    public static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = launch(new UnpaidBillingService());
        finishPage(controller.get());
        finishSoundLoads();
        return controller;
    }

    /** Starts the app as Android does: the application, then MainActivity through resume. */
    public static ActivityController<MainActivity> launch(IBinder billingService) {
        ShadowLoadingSoundPool.reset();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), billingService);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static void finishPage(MainActivity activity) {
        WebView webView = activity.findViewById(R.id.wvScale);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
    }

    /**
     * Sounds load on background threads and each finished batch may start another: completes
     * loads until no more come.
     */
    public static void finishSoundLoads() {
        while (finishIssuedLoads() > 0) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the app's loader threads to issue their loads, then completes those. */
    public static int finishIssuedLoads() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The app starts its loaders as plain new Thread(...), so they carry the default names.
            if (thread.getName().startsWith("Thread-")) {
                try {
                    thread.join(10000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return ShadowLoadingSoundPool.finishLoads();
    }

    /** Lets background work (loaders, billing requests) report back to the main thread. */
    public static void idle() {
        for (int i = 0; i < 3; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Writes the chord's file of the first folders under a new storage folder and names it. */
    public static File storage(DataStorage.Chords chord, int folders) throws IOException {
        File dir = Files.createTempDirectory("bucket").toFile();
        for (int i = 0; i < folders; i++) {
            File file = new File(dir, DataStorage.sChordFolders[i] + chord.filename);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{(byte) i, 1, 2});
        }
        System.setProperty("firebase.storage.dir", dir.getPath());
        return dir;
    }

    /** Opens the chord grid from a slot's selection button and taps the chord's cell. */
    public static void chooseCustomChord(MainActivity activity, int selectionId, DataStorage.Chords chord) {
        activity.findViewById(selectionId).performClick();
        AdapterView<?> grid = activity.findViewById(R.id.custom_chorses_grid);
        View cell = grid.getAdapter().getView(DataStorage.getAllCustomChords().indexOf(chord), null, grid);
        cell.findViewById(R.id.chordsButton).performClick();
    }
}
