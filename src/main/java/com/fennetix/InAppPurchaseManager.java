/*
 * Connects MainActivity to the Checkout billing library and turns billing outcomes into Listener
 * calls. onCreate starts the checkout, registers this object as the purchase flow and loads the
 * inventory, so it must run before any other method. Each purchase method records the pending SKU
 * once billing is ready and then launches the store flow; onSuccess or onError later reads that
 * state and resets it. onActivityResult must receive the activity's results for a flow to finish,
 * and onDestroy stops the checkout.
 */
package com.fennetix;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;

public class InAppPurchaseManager implements RequestListener<Purchase>, Inventory.Callback {

    static final String ADS_REMOVE_SKU = "ads_remove";
    static final String CHORDS_PACK_SKU = "chords_pack";
    static final String ADS_REMOVE_CHORDS_SUBSCRIBE_SKU = "scalenumbers_piano_subscribe";
    static final int REQUEST_CODE_UNSUBSCRIBE = 1001;

    private final MainActivity mActivity;
    public final ActivityCheckout mCheckout;
    private Inventory mInventory;
    /**
     * SKU of the purchase in flight; it is set inside the whenReady callback just before the
     * request and reset to null at the end of both onSuccess and onError. The code 7 branch of
     * onError uses it to decide which product to grant.
     */
    private String mCurrentPurchasingSku;
    /**
     * Chord picked through purchaseChords; it is reported through onChordsPurchased when a chords
     * pack or subscription purchase succeeds.
     */
    private DataStorage.Chords mCurrentPurchasingChord;
    private final Listener mListener;

    InAppPurchaseManager(MainActivity activity, Listener listener) {
        mActivity = activity;
        mCheckout = Checkout.forActivity(activity, MainApplication.instance().getBilling());
        mListener = listener;
    }

    /**
     * mInventory is created here, so refreshProducts cannot run before this call; the purchase
     * flow is registered before any purchase can start.
     */
    void onCreate() {
        mCheckout.start();
        mCheckout.createPurchaseFlow(this);
        mInventory = mCheckout.makeInventory();
        refreshProducts();
    }

    void refreshProducts() {
        // load all purchases and the subscription products with their SKUs
        mInventory.load(
                Inventory.Request.create()
                        .loadAllPurchases()
                        .loadSkus("subs", DataStorage.getChordsSkus()),
                this);
    }

    @Override
    public void onSuccess(Purchase purchase) {
        // The token is saved for every successful purchase before the SKU is matched; an unknown
        // SKU saves it and fires no listener.
        MainApplication.instance().getPrefs().setPurchasedToken(purchase.token);
        if (purchase.sku.equals(ADS_REMOVE_SKU)) {
            mListener.onRemoveAdsPurchased();
        } else if (purchase.sku.equals(CHORDS_PACK_SKU)) {
            if (mCurrentPurchasingChord != null) {
                mListener.onChordsPurchased(mCurrentPurchasingChord);
            }
            mListener.onChordsPackPurchased();
        } else if (purchase.sku.equals(ADS_REMOVE_CHORDS_SUBSCRIBE_SKU)) {
            if (mCurrentPurchasingChord != null) {
                mListener.onChordsPurchased(mCurrentPurchasingChord);
            }
            mListener.onRemoveAdsChordsPackPurchased();
        }
        mCurrentPurchasingSku = null;
    }

    @Override
    public void onError(int response, Exception e) {
        // Codes 2 to 6 and 8 only show the exception message. Code 7 grants the pending SKU
        // through the same listener call as a success, but without onChordsPurchased. Any other
        // code is silent.
        switch (response) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
                Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                break;
            case 7:
                if (mCurrentPurchasingSku == null) {
                    break;
                }
                if (mCurrentPurchasingSku.equals(ADS_REMOVE_SKU)) {
                    mListener.onRemoveAdsPurchased();
                } else if (mCurrentPurchasingSku.equals(CHORDS_PACK_SKU)) {
                    mListener.onChordsPackPurchased();
                } else if (mCurrentPurchasingSku.equals(ADS_REMOVE_CHORDS_SUBSCRIBE_SKU)) {
                    mListener.onRemoveAdsChordsPackPurchased();
                }
                break;
            default:
                break;
        }
        mCurrentPurchasingSku = null;
    }

    @Override
    public void onLoaded(Inventory.Products products) {
        // Only the 'subs' product group reaches the listener; other product types loaded here are
        // not reported.
        for (Inventory.Product product : products) {
            if (product.id.equals("subs")) {
                mListener.onLoaded(product);
            }
        }
    }

    /**
     * Only opens the store's subscription page for the subscription SKU and this package; the
     * result comes back to the activity under REQUEST_CODE_UNSUBSCRIBE.
     */
    public void unsubscribeAndConsume() {
        String subscriptionUrl = "https://play.google.com/store/account/subscriptions?sku=" +
                ADS_REMOVE_CHORDS_SUBSCRIBE_SKU + "&package=" + mActivity.getPackageName();
        Intent subscriber = new Intent(Intent.ACTION_VIEW, Uri.parse(subscriptionUrl));
        mActivity.startActivityForResult(subscriber, REQUEST_CODE_UNSUBSCRIBE);
    }

    public void removeAdsAndPurchaseChords() {
        mCheckout.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(BillingRequests requests) {
                mCurrentPurchasingSku = ADS_REMOVE_CHORDS_SUBSCRIBE_SKU;
                // Subscription type with no developer payload; the result goes to the flow
                // registered in onCreate, which is onSuccess or onError.
                requests.purchase("subs", ADS_REMOVE_CHORDS_SUBSCRIBE_SKU, null,
                        mCheckout.getPurchaseFlow());
            }
        });
    }

    public void removeAds() {
        mCheckout.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(BillingRequests requests) {
                mCurrentPurchasingSku = ADS_REMOVE_SKU;
                requests.purchase("inapp", ADS_REMOVE_SKU, null,
                        mCheckout.getPurchaseFlow());
            }
        });
    }

    /**
     * The chord is stored before the subscription flow starts so onSuccess can report it; a failed
     * purchase reports no chord.
     */
    public void purchaseChords(DataStorage.Chords chord) {
        mCurrentPurchasingChord = chord;
        removeAdsAndPurchaseChords();
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCheckout.onActivityResult(requestCode, resultCode, data);
    }

    void onDestroy() {
        mCheckout.stop();
    }

    public interface Listener {
        void onRemoveAdsPurchased();

        void onChordsPackPurchased();

        void onRemoveAdsChordsPackPurchased();

        void onChordsPurchased(DataStorage.Chords chords);

        void onLoaded(Inventory.Product subscription);

        void onUnsubscribed();
    }
}
