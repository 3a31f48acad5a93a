package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's app object, which can't be had here. Storage needs no configuration
 * (see FirebaseStorage), so there is nothing to initialize.
 */
public class FirebaseApp {

    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
