/*
 * Downloads one file from Firebase Storage into the app's private files directory, using the
 * remote path deviceUid + filePath as the local path too. It creates the device directory and the
 * target's parent directory first, then attaches the caller's listeners to the download task and
 * returns at once, so results arrive only through those listeners.
 */
package com.fennetix;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;

public class FirebaseManager {
    private static final String STORAGE_URL = "gs://storage-bucket.example";

    public static void downloadFile(Context context, String deviceUid,
                                    String filePath,
                                    OnSuccessListener<FileDownloadTask.TaskSnapshot> successListener,
                                    OnFailureListener failureListener) {
        StorageReference storageReference = FirebaseStorage.getInstance()
                .getReferenceFromUrl(STORAGE_URL)
                .child(deviceUid + filePath);

        // Create local filesystem directory
        File localFile = new File(context.getFilesDir(), deviceUid);
        if (!localFile.exists()) {
            localFile.mkdirs();
        }
        // The two strings are joined with no separator: 'dev1' + '/a/b.dat' gives
        // files/dev1/a/b.dat, while 'dev1' + 'b.dat' gives files/dev1b.dat, outside the device
        // directory.
        localFile = new File(context.getFilesDir(), deviceUid + filePath);
        File f = new File(localFile.getParent());
        // Parent directories are created only when the target file does not exist yet.
        if (!localFile.exists()) {
            f.mkdirs();
        }

        storageReference.getFile(localFile)
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
    }
}
