package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for a Firebase Storage reference: an object path inside the bucket folder.
 */
public class StorageReference {

    private final String mPath;

    StorageReference(String path) {
        mPath = path;
    }

    public StorageReference child(String pathString) {
        String path = (mPath + '/' + pathString).replaceAll("/+", "/");
        return new StorageReference(path.replaceAll("^/|/$", ""));
    }

    public FileDownloadTask getFile(File destinationFile) {
        String dir = System.getProperty("firebase.storage.dir");
        return new FileDownloadTask(dir == null ? null : new File(dir, mPath), destinationFile);
    }
}
