package com.fennetix;

import android.content.ComponentName;
import android.os.Looper;
import android.webkit.WebView;

import com.android.vending.billing.UnpaidBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Robolectric leaves undone, shared by the launcher and the tests: the
 * billing service to bind, media info for MediaPlayer, finished SoundPool loads and web pages.
 */
final class Host {

    private Host() {
    }

    /** Starts the app as Android does: the application, then MainActivity through resume. */
    static ActivityController<MainActivity> start() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), new UnpaidBillingService());
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        finishPage(controller.get());
        finishSoundLoads();
        return controller;
    }

    static void finishPage(MainActivity activity) {
        WebView webView = activity.findViewById(R.id.wvScale);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
    }

    /**
     * Sounds load on background threads and each finished batch may start another: completes
     * loads until none has come for a while.
     */
    static void finishSoundLoads() {
        for (int quiet = 0; quiet < 5; quiet++) {
            idle();
            if (ShadowLoadingSoundPool.finishLoads() > 0) {
                quiet = 0;
            }
        }
        idle();
    }

    static void idle() {
        try {
            Thread.sleep(40);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
