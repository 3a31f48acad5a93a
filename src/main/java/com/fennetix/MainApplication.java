/*
 * Application subclass that initializes Firebase, publishes itself as the process-wide singleton
 * and, in onCreate, builds the shared preferences wrapper, loop sound pool and text font that
 * other code reads through instance() and the getters. The billing object is created at field
 * initialization, before onCreate runs. The three static volume fields are mutable globals that
 * start at 1.
 */
package com.fennetix;

import android.app.Application;
import android.graphics.Typeface;

import com.google.firebase.FirebaseApp;
import com.fennetix.loops.LoopSoundPool;

import org.solovyev.android.checkout.Billing;

public class MainApplication extends Application {

    public static float KEYS_VOLUME = 1f;
    public static float CHORDS_VOLUME = 1f;
    public static float LOOPS_VOLUME = 1f;

    private static MainApplication sInstance;

    public static MainApplication instance() {
        return sInstance;
    }

    private final Billing mBilling = new Billing(this, new Billing.DefaultConfiguration() {
        @Override
        public String getPublicKey() {
            return "YOUR_PLAY_LICENSE_PUBLIC_KEY";
        }

    });
    private PrefsManager mPrefs;
    private Typeface mTextFont;
    private LoopSoundPool mLoopsPool;

    public Billing getBilling() {
        return mBilling;
    }

    public PrefsManager getPrefs() {
        return mPrefs;
    }
    
    public LoopSoundPool getLoopSoundPool() {
        return mLoopsPool;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        // Assigned before the managers are built, so instance() and every getter except getBilling
        // return null until onCreate reaches this point.
        sInstance = this;
        mPrefs = new PrefsManager(this);
        mLoopsPool = new LoopSoundPool(this);
        mTextFont = Typeface.createFromAsset(getAssets(), "fonts/Futura.ttc");
    }

    public Typeface getTextFont() {
        return mTextFont;
    }

}
