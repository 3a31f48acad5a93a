package com.google.android.gms.tasks;

/**
 * Stand-in for the Play services tasks listener (not served): told why a task failed.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
