package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage, a server that can't be had here. The bucket is the folder on this
 * machine named by the system property firebase.storage.dir; an object's path is its path under
 * that folder.
 */
public class FirebaseStorage {

    private static final FirebaseStorage sInstance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return sInstance;
    }

    /**
     * Every gs:// url names the one bucket folder.
     */
    public StorageReference getReferenceFromUrl(String url) {
        return new StorageReference("");
    }
}
