/*
 * Runs the app's single full-screen instrument screen, combining keys, chords and loops
 * controllers with in-app purchases, ads, a scales web page, pitch transposition, a volume mixer
 * and a first-use info dialog. onCreate builds the views and listeners first, then the purchase
 * manager, then the controllers that depend on it, then purchase setup, a version check and ads.
 * Purchase results arrive through the listener callbacks, are written into MainApplication's
 * prefs, and drive the banner, the remove-ads button label and chord unlocking. One semitone
 * offset is shared by the keys and chords, and the loading spinner stays until both the keys and
 * the chords report loaded.
 */
package com.fennetix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.fennetix.chords.ChordsController;
import com.fennetix.loops.LoopsController;
import com.fennetix.utils.DialogUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.solovyev.android.checkout.Inventory;

/**
 * Listens to the keys controller, the chords controller and the purchase manager, so their events
 * arrive in the callback methods below.
 */
public class MainActivity extends Activity implements KeysController.Listener, ChordsController.Listener, InAppPurchaseManager.Listener {

    /**
     * Semitones in one octave; package-visible so other classes can read it.
     */
    static final int OCTAVE_KEYS = 12;
    private KeysController mKeysController;
    private ChordsController mChordsController;
    private Button mRemoveAd;
    private InAppPurchaseManager mInAppPurchases;
    private View mInfoPopup;
    private ImageView mPitchIncrement, mPitchDecrement;
    private ImageView mPitchText;
    private LoopsController mLoopsController;
    /**
     * 25 images indexed by mPitchCoef + 12: an offset of -12 maps to index 0 (m12), 0 maps to
     * index 12 (p0), and +12 maps to index 24 (p12).
     */
    int[] mTransposeImages = {R.drawable.m12, R.drawable.m11, R.drawable.m10, R.drawable.m9, R.drawable.m8, R.drawable.m7, R.drawable.m6, R.drawable.m5, R.drawable.m4, R.drawable.m3,
            R.drawable.m2, R.drawable.m1, R.drawable.p0, R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4, R.drawable.p5, R.drawable.p6, R.drawable.p7, R.drawable.p8,
            R.drawable.p9, R.drawable.p10, R.drawable.p11, R.drawable.p12};
    AlertDialog dialogInfo;

    /**
     * Set up in setInfoDialog and read again in InfoDialog, so InfoDialog must not run before
     * setInfoDialog.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;


    /**
     * Runs the repeating interstitial check held in mRunnable; onDestroy removes it from the
     * queue.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable;
    private static final String MOBILE_ADS_ID = "ca-app-pub-0000000000000000~0000000000";
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    AlertDialog dialogMixer;
    public static int SkKeys = 100;
    public static int SkChords = 100;
    public static int SkLoops = 100;

    /**
     * Transposition in semitones, kept within -12..12 by the pitch click handlers.
     */
    private int mPitchCoef = 0;

    /**
     * Time in milliseconds of the last interstitial slot. Starting at 0 lets the first scheduled
     * check pass the five-minute gap.
     */
    private Long mLastAdTime = 0L;


    private static final String WEB_URL = "https://scales.example/tabs-app-view";
    private ProgressBar pbWebView;
    private ImageView imgHome;
    private WebView wvScale;
    private ImageView imgBack;
    RelativeLayout rlSplash;
    /**
     * Set by the home button and consumed by onPageStarted, which clears the history so the
     * reloaded start page becomes the root of the back stack.
     */
    private boolean isFromHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView. The immersive flags are
        // applied again later through enableFullScreenMode.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);


        setContentView(R.layout.activity_main);
        initRemoveAdsButton();
        initPitchTranspose();
        initInfoContainer();
        initMixer();
        // Shows the info dialog only while its stored display count is below 2.
        setInfoDialog();


        setWebView();
        // The purchase manager is created before ChordsController because that constructor takes
        // it. LoopsController receives the saved bundle to restore its state.
        mInAppPurchases = new InAppPurchaseManager(this, this);
        mKeysController = new KeysController(this, this);
        mChordsController = new ChordsController(this, mInAppPurchases, this);
        mLoopsController = new LoopsController(this, savedInstanceState);
        // The purchase callbacks below use mChordsController and mRemoveAd, and both are assigned
        // by this point.
        mInAppPurchases.onCreate();
        checkUpdateVersion();
        // Runs last. It reads the ads-removed flag, which the purchase callbacks may already have
        // updated.
        initAds();


    }

    /**
     * A stored version of -1 means no version was ever saved, so 57 is recorded and nothing else
     * happens. Any other stored value that differs, such as 56, is replaced with 57 and every
     * chord set's downloaded flag is cleared. A stored value of 57 leaves everything unchanged.
     */
    private void checkUpdateVersion() {
        int currentAppVersion = MainApplication.instance().getPrefs().getAppVersion();
        if (currentAppVersion == -1) {
            MainApplication.instance().getPrefs().setAppVersion(57);
        } else if (57 != currentAppVersion) {
            MainApplication.instance().getPrefs().setAppVersion(57);
            removeDownloadedChords();
        }
    }

    private void removeDownloadedChords() {
        // Goes through every Chords enum value and resets only the flags that are currently set.
        for (DataStorage.Chords value : DataStorage.Chords.values()) {
            if (MainApplication.instance().getPrefs().isChordsLoadedFromFirebase(value)) {
                MainApplication.instance().getPrefs().setChordsLoadedFromFirebase(value, false);
            }
        }
    }

    /**
     * True from onResume until onPause, and true initially. The ad runnable loads an interstitial
     * only while it is true.
     */
    private boolean mIsAppVisible = true;

    @Override
    protected void onResume() {
        super.onResume();
        enableFullScreenMode();
        mIsAppVisible = true;
        Log.d(TAG, "onResume: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsAppVisible = false;
        Log.d(TAG, "onPause: ");
    }

    /**
     * Immersive sticky mode exists from API 19 (KitKat), hence the version gate. This runs on
     * resume and from every dialog dismiss listener, so full screen returns after each dialog
     * closes.
     */
    public void enableFullScreenMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Points the page view at the start URL and enables JavaScript and DOM storage. It also clears
     * the cache, the history and all cookies each time the activity is created, so every new
     * instance starts without stored web state.
     */
    private void setWebView() {
        rlSplash = findViewById(R.id.rlSplash);
        imgHome = findViewById(R.id.imgHome);
        imgBack = findViewById(R.id.imgBack);
        wvScale = findViewById(R.id.wvScale);
        pbWebView = findViewById(R.id.pbWebView);
        wvScale.loadUrl(WEB_URL);
        wvScale.setWebViewClient(new WebViewClientCustom());
        wvScale.getSettings().setJavaScriptEnabled(true);
        wvScale.getSettings().setDomStorageEnabled(true);
        wvScale.setBackgroundColor(getResources().getColor(R.color.black));
        wvScale.getSettings().setLoadWithOverviewMode(true);
        wvScale.getSettings().setUseWideViewPort(true);
        wvScale.clearCache(true);
        wvScale.clearHistory();
        // createInstance prepares the cookie sync manager on older platforms before
        // CookieManager's cookies are removed.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();


        // Reloading the start page with isFromHome set makes onPageStarted wipe the history, so
        // back cannot return past the home page.
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFromHome = true;
                wvScale.loadUrl(WEB_URL);
            }
        });

        // Steps back through the page history if it has entries; otherwise it reloads the start
        // page instead of leaving the page area empty.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wvScale.canGoBack()) {
                    wvScale.goBack();
                } else {
                    wvScale.loadUrl(WEB_URL);
                }
            }
        });

    }

    private int getDisplayWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        return width / 3;

    }

    /**
     * Mode 0 is private to the app. The count goes up every time InfoDialog runs: 0 shows the
     * dialog and stores 1, 1 shows it and stores 2, and 2 or more skips it. It counts activity
     * creations, including the recreate in onActivityResult, not app launches.
     */
    private void setInfoDialog() {
        preferences = getSharedPreferences("info_dialog", 0);
        editor = preferences.edit();
        int count = preferences.getInt("InfoPopupCount", 0);
        if (count < 2) {
            InfoDialog();
        }
    }

    private void initRemoveAdsButton() {
        mRemoveAd = findViewById(R.id.remove_ads);
        mRemoveAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSubscriptionAction();
            }
        });
    }

    /**
     * The unsubscribe dialog is offered only when both the chord pack and ad removal are recorded,
     * which is the state onRemoveAdsChordsPackPurchased sets. Any other combination offers the
     * combined purchase. Either dialog restores full screen when dismissed.
     */
    private void checkSubscriptionAction() {
        if (MainApplication.instance().getPrefs().isChordsPackPurchased()
                && MainApplication.instance().getPrefs().isAdsRemoved()) {
            DialogUtils.showUnSubscribeDialog(MainActivity.this, new DialogUtils.DialogActionListener() {
                @Override
                public void onConfirm() {
                    mInAppPurchases.unsubscribeAndConsume();
                }

                @Override
                public void onDismiss() {
                    enableFullScreenMode();
                }
            });
        } else {
            DialogUtils.showSubscribeDialog(MainActivity.this, new DialogUtils.DialogActionListener() {
                @Override
                public void onConfirm() {
                    mInAppPurchases.removeAdsAndPurchaseChords();
                }

                @Override
                public void onDismiss() {
                    enableFullScreenMode();
                }
            });
        }
    }

    /**
     * The interstitial listener shows the ad as soon as it loads, so each loadAd from the timer
     * leads straight to an ad on screen. The banner is requested only when ads are not removed.
     */
    private void initAds() {
        MobileAds.initialize(this, MOBILE_ADS_ID);

        mInterstitialAd = new InterstitialAd(MainActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
        mAdView = findViewById(R.id.adView);
        if (!MainApplication.instance().getPrefs().isAdsRemoved()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        showAds();
    }

    /**
     * Initialized when the instance is constructed, before onCreate, so the lifecycle log calls
     * can use it.
     */
    private String TAG = this.getClass().getSimpleName();

    /**
     * When ads are allowed, the first check runs 300000 ms (5 × 60 × 1000) after this call. With
     * mLastAdTime at 0 it passes the gap test. The time is recorded even when the app is not
     * visible, so a check that falls while paused uses up that slot and the next load can happen
     * only five minutes later.
     */
    private void showAds() {
        if (!MainApplication.instance().getPrefs().isAdsRemoved()) {
            mAdView.setVisibility(View.VISIBLE);
            // Every five minutes, load an interstitial while the app is visible
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    AdRequest interstitialRequest = new AdRequest.Builder().build();
                    // Each run reads the flag again, so buying ad removal stops interstitials
                    // without cancelling the timer.
                    if (!MainApplication.instance().getPrefs().isAdsRemoved()) {
                        Long tsLong = Calendar.getInstance().getTimeInMillis();
                        if (tsLong - mLastAdTime >= 5 * (60 * 1000))
                        {
                            mLastAdTime = tsLong;
                            if (mIsAppVisible) {
                                Log.d(TAG, "run: " + mIsAppVisible);
                                mInterstitialAd.loadAd(interstitialRequest);
                            }
                        }
                    }
                    // The runnable posts itself again unconditionally and keeps ticking until
                    // onDestroy removes it.
                    mHandler.postDelayed(mRunnable,5 * (60 * 1000));
                }
            };
            mHandler.postDelayed(mRunnable, 5 * (60 * 1000));
        } else {
            removeAds();
        }
    }


    /**
     * Only hides the banner. Interstitials are stopped by the runnable's own check of the prefs
     * flag.
     */
    public void removeAds() {
        mAdView.setVisibility(View.GONE);
    }

    @Override
    public void onLoaded(Inventory.Product product) {
        PrefsManager prefs = MainApplication.instance().getPrefs();
        boolean autoRenewing = false;
        if (product.getPurchases().size() > 0) {
            try {
                autoRenewing = new JSONObject(product.getPurchases().get(0).data).getBoolean("autoRenewing");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        prefs.setChordsPackPurchased(autoRenewing);

        mChordsController.invalidatePopupViews();
        prefs.setAdsRemoved(autoRenewing);
        if (autoRenewing) {
            removeAds();
            mRemoveAd.setText(getString(R.string.str_unsubscribe));
            mChordsController.unlockChords();
        } else {
            mRemoveAd.setText(getString(R.string.str_remove_ads));
        }
        if (prefs.getIsFromUnsubscribe() && !autoRenewing) {
            onUnsubscribed();
        }
        prefs.setIsFromUnsubscribe(false);
    }

    @Override
    public void onChordsPurchased(DataStorage.Chords chords) {
        mChordsController.onChordsPurchased(chords);
    }

    @Override
    public void onChordsPackPurchased() {
        MainApplication.instance().getPrefs().setChordsPackPurchased(true);
        mChordsController.unlockChords();
    }

    @Override
    public void onRemoveAdsChordsPackPurchased() {
        MainApplication.instance().getPrefs().setChordsPackPurchased(true);
        MainApplication.instance().getPrefs().setAdsRemoved(true);
        mChordsController.unlockChords();
        removeAds();
        mRemoveAd.setText(getString(R.string.str_unsubscribe));
        enableFullScreenMode();
    }

    @Override
    public void onRemoveAdsPurchased() {
        MainApplication.instance().getPrefs().setAdsRemoved(true);
        removeAds();
    }

    @Override
    public void onUnsubscribed() {
        mRemoveAd.setText(getString(R.string.str_remove_ads));
        MainApplication.instance().getPrefs().setChordsPackPurchased(false);
        MainApplication.instance().getPrefs().setAdsRemoved(false);
        mChordsController.unlockChords();
        showAds();
        mChordsController = new ChordsController(this, mInAppPurchases, this);
        DialogUtils.showInfoDialog(this, getString(R.string.str_you_have_been_unsubscribed), new DialogUtils.DialogActionListener() {
            @Override
            public void onDismiss() {
                enableFullScreenMode();
            }

            @Override
            public void onConfirm() {
            }
        });
    }

    /**
     * The decrement floor of -12 keeps the image index at 0 or above. Each change is pushed to the
     * controllers before the image is updated.
     */
    private void initPitchTranspose() {
        mPitchIncrement = findViewById(R.id.pitch_increment);
        mPitchText = findViewById(R.id.pitch_text);

        mPitchDecrement = findViewById(R.id.pitch_decrement);
        mPitchIncrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cap of 12 keeps mPitchCoef + 12 at 24 or below, the last index of
                // mTransposeImages.
                if (mPitchCoef < 12) {
                    mPitchCoef++;
                    updatePitch();
                    mPitchText.setImageResource(mTransposeImages[mPitchCoef + 12]);
                }
            }
        });
        mPitchDecrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPitchCoef > -12) {
                    mPitchCoef--;
                    updatePitch();
                    mPitchText.setImageResource(mTransposeImages[mPitchCoef + 12]);
                }
            }
        });

    }

    /**
     * Gives the keys and the chords the same offset so they stay in tune with each other. The
     * loops controller is not given the offset.
     */
    private void updatePitch() {
        mKeysController.updatePitchCoef(mPitchCoef);
        mChordsController.updatePitchCoef(mPitchCoef);
    }

    /**
     * The link button opens the theory page through ACTION_VIEW. The catch stops the app from
     * crashing, for example with ActivityNotFoundException when no app can open it. Html.fromHtml
     * together with LinkMovementMethod makes the links in the info text tappable.
     */
    private void initInfoContainer() {
        mInfoPopup = findViewById(R.id.info_popup);
        View infoChordsBtn = findViewById(R.id.ic_chords_info);
        infoChordsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://scales.example/theory"));
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mInfoPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInfoPopup();
            }
        });
        TextView infoPopupText = findViewById(R.id.info_popup_text);
        infoPopupText.setText(Html.fromHtml(getString(R.string.info_desc)));
        infoPopupText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Fades the popup over 200 ms and hides it only when the fade ends. Alpha is left at 0, so
     * code that shows the popup again has to restore it.
     */
    private void hideInfoPopup() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mInfoPopup, "alpha", 1f, 0f);
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mInfoPopup.setVisibility(View.GONE);
            }
        });
        objectAnimator.start();
    }

    @Override
    public void onMainOctavesLoaded() {
        if (mChordsController.isMainChordsLoaded()) {
            findViewById(R.id.progress_bar).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDefaultChordsLoaded() {
        if (mKeysController.isMainOctavesLoaded()) {
            findViewById(R.id.progress_bar).setVisibility(View.GONE);
        }
    }

    @Override
    public void onChordStartPlaying(DataStorage.Chords chord) {
        if (mChordsController.isWatching()) {
            mKeysController.highlightPlayingChord(chord);
        }
    }

    @Override
    public void onChordStopPlaying(DataStorage.Chords chord) {
        mKeysController.disappearPlayingChord(chord);
    }

    @Override
    public void onBackPressed() {
        if (mInfoPopup.getVisibility() == View.VISIBLE) {
            hideInfoPopup();
            return;
        }
        if (mChordsController.isCustomChordsPopupOpened()) {
            mChordsController.hideChordsSelection();
            return;
        }
        if (mLoopsController.isSelectionOpened()) {
            mLoopsController.hideSelection();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mInAppPurchases.onActivityResult(requestCode, resultCode, data);
        if (requestCode == InAppPurchaseManager.REQUEST_CODE_UNSUBSCRIBE) {
            MainApplication.instance().getPrefs().setIsFromUnsubscribe(true);
            recreate();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mLoopsController.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        mKeysController.onDestroy();
        mChordsController.onDestroy();
        mInAppPurchases.onDestroy();
        mLoopsController.onDestroy();
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    public void initMixer() {

        findViewById(R.id.ic_mixer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MixerDialog();
            }
        });

    }

    /**
     * Each bar starts at its static volume times 100, truncated (0.5 becomes 50). The progress is
     * set before the listener is attached, so this first value is not written back. Every later
     * change writes progress / 100 into MainApplication right away (37 becomes 0.37), so volumes
     * change while the dialog is still open. The close icon dismisses the dialog, and the dismiss
     * listener restores full screen.
     */
    public void MixerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.layout_mixer_dialog, null);

        ImageView imgClose = myView.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogMixer.dismiss();
            }
        });

        final SeekBar skKeys = myView.findViewById(R.id.sk_keys);
        final SeekBar skChords = myView.findViewById(R.id.sk_chords);
        final SeekBar skLoops = myView.findViewById(R.id.sk_loops);

        skKeys.setProgress((int) (MainApplication.KEYS_VOLUME * 100));
        skKeys.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("System out", "current progress " + skKeys.getProgress());
                Log.d("System out", "current progress " + skKeys.getProgress() / 100f);
                MainApplication.KEYS_VOLUME = skKeys.getProgress() / 100f;
                Log.d("System out", "current progress " + MainApplication.KEYS_VOLUME);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        skChords.setProgress((int) (MainApplication.CHORDS_VOLUME * 100));
        skChords.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MainApplication.CHORDS_VOLUME = skChords.getProgress() / 100f;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        skLoops.setProgress((int) (MainApplication.LOOPS_VOLUME * 100));
        skLoops.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("System out", "current progress " + skLoops.getProgress());
                Log.d("System out", "current progress " + skLoops.getProgress() / 100f);
                MainApplication.LOOPS_VOLUME = skLoops.getProgress() / 100f;
                Log.d("System out", "current progress " + MainApplication.LOOPS_VOLUME);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        builder.setView(myView);
        dialogMixer = builder.create();
        dialogMixer.show();

        dialogMixer.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                enableFullScreenMode();
            }
        });

    }

    /**
     * Stores the incremented display count with commit, which writes synchronously, so a quick
     * restart still sees the new count.
     */
    public void InfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.layout_info_dialog, null);

        ImageView imgClose = myView.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogInfo.dismiss();
            }
        });


        int count = preferences.getInt("InfoPopupCount", 0);
        count++;
        editor.putInt("InfoPopupCount", count).commit();

        builder.setView(myView);
        dialogInfo = builder.create();
        dialogInfo.show();

    }

    /**
     * Does nothing here; the spinner depends only on the main octaves and the default chords.
     */
    @Override
    public void onAllOctavesLoaded() {

    }

    /**
     * Shows the page spinner while a load is running and hides it when the page finishes or an
     * error is reported. The splash view is hidden when the first page finishes.
     */
    private class WebViewClientCustom extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pbWebView.setVisibility(View.VISIBLE);
            if (isFromHome) {
                isFromHome = false;
                // Runs at the start of the home-button load, so the page history is wiped and the
                // start page becomes the first entry.
                view.clearHistory();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pbWebView.setVisibility(View.GONE);
            // onReceivedError does not touch the splash, so the splash stays up until some page
            // finishes loading.
            if (rlSplash.getVisibility() == View.VISIBLE) {
                rlSplash.setVisibility(View.GONE);
            }
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            pbWebView.setVisibility(View.GONE);
        }
    }


}
