/*
 * The constructor posts one runnable that copies the bucket file over the destination, then calls
 * the listeners added by then. Unlike Firebase's tasks, a listener added after that runnable has
 * run is never called.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Storage's download: copies the object's bytes into the local file. As with
 * the real client, the copy and the listeners run later on the main thread, never inside getFile
 * or addOn...Listener.
 */
public class FileDownloadTask {

    private final List<OnSuccessListener<? super TaskSnapshot>> mSuccessListeners = new ArrayList<>();
    private final List<OnFailureListener> mFailureListeners = new ArrayList<>();

    FileDownloadTask(final File source, final File destination) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    copy(source, destination);
                } catch (StorageException e) {
                    for (OnFailureListener listener : mFailureListeners) {
                        listener.onFailure(e);
                    }
                    return;
                }
                for (OnSuccessListener<? super TaskSnapshot> listener : mSuccessListeners) {
                    listener.onSuccess(new TaskSnapshot());
                }
            }
        });
    }

    private static void copy(File source, File destination) throws StorageException {
        if (source == null || !source.isFile()) {
            throw new StorageException("Object does not exist at location.",
                    StorageException.ERROR_OBJECT_NOT_FOUND);
        }
        try {
            Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new StorageException(e.getMessage(), StorageException.ERROR_UNKNOWN);
        }
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        mSuccessListeners.add(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        mFailureListeners.add(listener);
        return this;
    }

    public class TaskSnapshot {
    }
}
