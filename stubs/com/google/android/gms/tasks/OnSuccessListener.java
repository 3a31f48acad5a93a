package com.google.android.gms.tasks;

/**
 * Stand-in for the Play services tasks listener (not served): told a task's result.
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
