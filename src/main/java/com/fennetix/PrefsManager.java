/*
 * Typed wrapper over the private "piano_app" SharedPreferences file holding the chord pack and
 * ad-removal purchase flags, the purchase token, a stored app version, an unsubscribe flag and one
 * Firebase download flag per chord set. Every setter writes through apply(), which updates the
 * in-memory values at once and writes to disk in the background, so a read right after a write
 * sees the new value. Unset booleans read as false, the token as an empty string and the version
 * as -1.
 */
package com.fennetix;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {

    private static final String CHORDS_PACK_TAG = "chords_pack";
    /**
     * Prefix joined to the enum constant's name, so each chord set gets its own key; a constant
     * named X is stored under "firebase_X".
     */
    private static final String FIREBASE_TAG = "firebase_";
    private static final String REMOVE_ADS_TAG = "remove_ads";
    private static final String PURCHASE_TOKEN_TAG = "purchase_token";
    private static final String VERSION_TAG = "app_version";
    private static final String UNSUBSCRIBE_TAG = "unsubscribe_tag";

    private final Context mContext;
    private final SharedPreferences mPrefs;

    /**
     * Package-private; in the shown code only MainApplication creates an instance.
     */
    PrefsManager(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences("piano_app", Context.MODE_PRIVATE);
    }

    public void setChordsPackPurchased(boolean purchased) {
        mPrefs.edit().putBoolean(CHORDS_PACK_TAG, purchased).apply();
    }
    
    public boolean isChordsPackPurchased() {
        return mPrefs.getBoolean(CHORDS_PACK_TAG, false);
    }

    public void setChordsLoadedFromFirebase(DataStorage.Chords chords, boolean loaded) {
        mPrefs.edit().putBoolean(FIREBASE_TAG + chords.name(), loaded).apply();
    }

    public boolean isChordsLoadedFromFirebase(DataStorage.Chords chords) {
        return mPrefs.getBoolean(FIREBASE_TAG + chords.name(), false);
    }

    public void setAdsRemoved(boolean removed) {
        mPrefs.edit().putBoolean(REMOVE_ADS_TAG, removed).apply();
    }

    public boolean isAdsRemoved() {
        return mPrefs.getBoolean(REMOVE_ADS_TAG, false);
    }

    public void setPurchasedToken(String purchasedToken) {
        mPrefs.edit().putString(PURCHASE_TOKEN_TAG, purchasedToken).apply();
    }

    public String getPurchaseToken() {
        return mPrefs.getString(PURCHASE_TOKEN_TAG, "");
    }

    public void setAppVersion(int version) {
        mPrefs.edit().putInt(VERSION_TAG, version).apply();
    }

    public int getAppVersion() {
        // Returns -1 when no version has been stored yet.
        return mPrefs.getInt(VERSION_TAG, -1);
    }

    public void setIsFromUnsubscribe(boolean isFromUnsubscribe) {
        mPrefs.edit().putBoolean(UNSUBSCRIBE_TAG, isFromUnsubscribe).apply();
    }

    public boolean getIsFromUnsubscribe() {
        return mPrefs.getBoolean(UNSUBSCRIBE_TAG, false);
    }
}
