/*
 * Checks the rules under the user jobs: how transpose values map to chord folders, which chords
 * are sold, how purchase results turn into grants, and how the loaded inventory sets purchase
 * state. The tests call InAppPurchaseManager and MainActivity callbacks directly with purchases
 * and products made by the checkout test helpers, and they record grants through Grants. Sound
 * loading is stepped one batch at a time through Host and the loading sound pool shadow, so the
 * tests can see what plays before each batch ends.
 */
package com.fennetix;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.vending.billing.UnpaidBillingService;
import com.fennetix.DataStorage.Chords;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.solovyev.android.checkout.Inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.solovyev.android.checkout.CheckoutObjects.product;
import static org.solovyev.android.checkout.CheckoutObjects.purchase;

/**
 * The rules, branches and error paths that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The subscription SKU that grants both ad removal and the chords pack.
     */
    private static final String SUBSCRIBE = InAppPurchaseManager.ADS_REMOVE_CHORDS_SUBSCRIBE_SKU;

    private static PrefsManager prefs() {
        return MainApplication.instance().getPrefs();
    }

    /** Records what the purchase manager grants, in order. */
    private static class Grants implements InAppPurchaseManager.Listener {
        /**
         * Each grant appends one entry: a fixed word for the three purchase kinds, or the chord's
         * enum name for a single chord.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onRemoveAdsPurchased() {
            calls.add("ads");
        }

        @Override
        public void onChordsPackPurchased() {
            calls.add("pack");
        }

        @Override
        public void onRemoveAdsChordsPackPurchased() {
            calls.add("subscription");
        }

        @Override
        public void onChordsPurchased(Chords chords) {
            calls.add(chords.name());
        }

        @Override
        public void onLoaded(Inventory.Product subscription) {
        }

        @Override
        public void onUnsubscribed() {
        }
    }

    @Test
    public void eachTransposeSharesItsFolderWithTheValueTwelveApart() {
        Set<String> folders = new HashSet<>();
        // Each value from -12 to -1 shares its folder with the value 12 higher, so -10 and 2 use
        // one folder. The twelve negative values give twelve different folders, and 0 shares with
        // both 12 and -12.
        for (int value = -12; value < 0; value++) {
            assertEquals(DataStorage.getChordsFolder(value + 12), DataStorage.getChordsFolder(value));
            folders.add(DataStorage.getChordsFolder(value));
        }
        assertEquals(12, folders.size());
        assertEquals(DataStorage.getChordsFolder(0), DataStorage.getChordsFolder(12));
        assertEquals("piano_audios/trans_0_+12_-12/", DataStorage.getChordsFolder(0));
        for (int value = 1; value < 12; value++) {
            assertTrue(DataStorage.getChordsFolder(value).startsWith("piano_audios/trans_+" + value + "_"));
        }
    }

    @Test
    public void customChordsFollowTheSixFreeOnesAndOnlyChordsWithSkusAreSold() {
        List<Chords> custom = DataStorage.getAllCustomChords();
        // The first six chords are free defaults, and every other chord is custom, starting with
        // c_1j7.
        assertEquals(Chords.values().length - 6, custom.size());
        assertEquals(Chords.c_1j7, custom.get(0));
        assertTrue(custom.containsAll(Arrays.asList(Chords.c_4j9, Chords.c_6_9, Chords.c_b7)));

        List<String> skus = DataStorage.getChordsSkus();
        // Three custom chords have no SKU, so there are three fewer SKUs than custom chords. Each
        // SKU finds the chord that names it, and the name chords_4j9 finds none.
        assertEquals(custom.size() - 3, skus.size());
        for (String sku : skus) {
            assertEquals(sku, DataStorage.findChords(sku).skuName);
        }
        assertNull(DataStorage.findChords("chords_4j9"));
    }

    @Test
    public void aPurchaseGrantsItsSkuAndReportsTheChordInFlight() {
        MainActivity activity = Host.start().get();
        Grants grants = new Grants();
        InAppPurchaseManager purchases = new InAppPurchaseManager(activity, grants);
        purchases.onCreate();
        Host.idle();

        // Without a chord in flight, each SKU grants only its own item. The token stored is the
        // helper's token for the last purchase.
        purchases.onSuccess(purchase(InAppPurchaseManager.ADS_REMOVE_SKU, ""));
        purchases.onSuccess(purchase(InAppPurchaseManager.CHORDS_PACK_SKU, ""));
        assertEquals(Arrays.asList("ads", "pack"), grants.calls);
        assertEquals("token-" + InAppPurchaseManager.CHORDS_PACK_SKU, prefs().getPurchaseToken());

        grants.calls.clear();
        // With c_2m7 in flight, the subscription and the pack each report the chord before their
        // own grant, so the chord is reported twice. The unknown SKU adds nothing.
        purchases.purchaseChords(Chords.c_2m7);
        Host.idle();
        purchases.onSuccess(purchase(SUBSCRIBE, ""));
        purchases.onSuccess(purchase(InAppPurchaseManager.CHORDS_PACK_SKU, ""));
        purchases.onSuccess(purchase("unknown", ""));
        assertEquals(Arrays.asList("c_2m7", "subscription", "c_2m7", "pack"), grants.calls);
    }

    @Test
    public void purchaseErrorsShowTheirMessageAndAlreadyOwnedGrantsTheSkuInFlightOnce() {
        // Every buy request answers with response code 7, so both purchase attempts below take
        // that error path.
        MainActivity activity = Host.launch(new UnpaidBillingService() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", 7);
                return bundle;
            }
        }).get();
        Grants grants = new Grants();
        InAppPurchaseManager purchases = new InAppPurchaseManager(activity, grants);
        purchases.onCreate();
        Host.idle();

        purchases.removeAds();
        Host.idle();
        purchases.removeAdsAndPurchaseChords();
        Host.idle();
        // After the two attempts have already granted ads and the subscription, this extra code 7
        // grants nothing more. Each SKU in flight is granted only once.
        purchases.onError(7, new Exception());
        assertEquals(Arrays.asList("ads", "subscription"), grants.calls);

        // Codes 2 to 6 and 8 each show their exception's message as a toast.
        for (int code : new int[]{2, 3, 4, 5, 6, 8}) {
            purchases.onError(code, new Exception("error " + code));
            assertEquals("error " + code, ShadowToast.getTextOfLatestToast());
        }
        // Code 1 shows no toast, since the latest toast is still the one for code 8, and it grants
        // nothing.
        purchases.onError(1, new Exception("cancelled"));
        assertEquals("error 8", ShadowToast.getTextOfLatestToast());
        assertEquals(2, grants.calls.size());
    }

    @Test
    public void theInventorySubscribesOnlyForAnAutoRenewingFirstPurchase() {
        MainActivity activity = Host.start().get();
        Button button = activity.findViewById(R.id.remove_ads);
        // An auto-renewing subscription sets both flags, shows Unsubscribe and hides the ad view.
        activity.onLoaded(product("subs", purchase(SUBSCRIBE, "{\"autoRenewing\":true}")));
        assertTrue(prefs().isChordsPackPurchased());
        assertTrue(prefs().isAdsRemoved());
        assertEquals("Unsubscribe", button.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        // Receipt data that is not JSON counts as not renewing and clears the flags.
        activity.onLoaded(product("subs", purchase(SUBSCRIBE, "not json")));
        assertFalse(prefs().isChordsPackPurchased());
        assertEquals("Remove ads", button.getText().toString());

        activity.onLoaded(product("subs", purchase(SUBSCRIBE, "{\"autoRenewing\":true}")));
        // A subscription product with no purchase clears the flags too.
        activity.onLoaded(product("subs"));
        assertFalse(prefs().isAdsRemoved());
        assertEquals("Remove ads", button.getText().toString());
    }

    @Test
    public void theUnsubscribeNoticeShowsOnceAfterTheStorePageAndOnlyWhenTheSubscriptionIsGone() {
        MainActivity activity = Host.start().get();
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The flag is set as if the user had come back from the store page. When the subscription
        // is still there, no notice appears and the flag is cleared.
        prefs().setIsFromUnsubscribe(true);
        activity.onLoaded(product("subs", purchase(SUBSCRIBE, "{\"autoRenewing\":true}")));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(prefs().getIsFromUnsubscribe());

        prefs().setIsFromUnsubscribe(true);
        // When the subscription is gone, two loads show one notice, because the first load clears
        // the flag.
        activity.onLoaded(product("subs"));
        activity.onLoaded(product("subs"));
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theOuterOctavesLoadOnlyAfterTheMainOnes() {
        MainActivity activity = Host.launch(new UnpaidBillingService()).get();
        View key = activity.findViewById(R.id.piano_octave1).findViewById(R.id.piano_key_do);
        Host.touch(key);
        // Before any batch completes, key do in the first octave plays nothing.
        assertEquals(0, ShadowLoadingSoundPool.resourcePlaybacks(R.raw.s_13).size());

        // Each finishIssuedLoads completes one issued batch. The first batch makes s_13 playable.
        Host.finishIssuedLoads();
        Host.touch(key);
        assertEquals(1, ShadowLoadingSoundPool.resourcePlaybacks(R.raw.s_13).size());
        // Twelve decrements from 0 reach -12, which needs s_01 from an outer octave. It stays
        // silent until the second batch completes.
        for (int i = 0; i < 12; i++) {
            activity.findViewById(R.id.pitch_decrement).performClick();
        }
        Host.touch(key);
        assertEquals(0, ShadowLoadingSoundPool.resourcePlaybacks(R.raw.s_01).size());

        Host.finishIssuedLoads();
        Host.touch(key);
        assertEquals(1, ShadowLoadingSoundPool.resourcePlaybacks(R.raw.s_01).size());
    }

    @Test
    public void samplesThatLoadWhileTheirBatchIsStillIssuedPlayAndTheBatchEndsOnlyAtItsLast() throws Exception {
        // The latch holds the sound pool shadow's load completions until completeHeldLoads
        // releases them, so samples finish while their batch is still being issued.
        ShadowLoadingSoundPool.sHold = new CountDownLatch(1);
        MainActivity activity = Host.launch(new UnpaidBillingService()).get();
        ShadowLoadingSoundPool.completeHeldLoads();
        KeysController keys = ReflectionHelpers.getField(activity, "mKeysController");
        // Although some samples have already loaded, the batch does not count as loaded before its
        // last sample.
        assertFalse(keys.isMainOctavesLoaded());

        Host.finishSoundLoads();
        // Keys are tagged 0 to 35, and tag t plays mAudioRes[t + 12]. For example, tag 0 plays the
        // sample at index 12.
        for (int tag = 0; tag < 36; tag++) {
            Host.touch(activity.getWindow().getDecorView().findViewWithTag(tag));
            assertEquals(1, ShadowLoadingSoundPool.resourcePlaybacks(keys.mAudioRes[tag + 12]).size());
        }
    }

    @Test
    public void theProgressBarHidesOnlyWhenKeysAndChordsHaveBothLoaded() {
        MainActivity activity = Host.launch(new UnpaidBillingService()).get();
        View progress = activity.findViewById(R.id.progress_bar);
        // Calling both load callbacks directly leaves the bar visible, so the bar hides only after
        // the real sound loads complete.
        activity.onMainOctavesLoaded();
        activity.onDefaultChordsLoaded();
        assertEquals(View.VISIBLE, progress.getVisibility());

        Host.finishSoundLoads();
        assertEquals(View.GONE, progress.getVisibility());
    }
}
