package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage's failure, with its error code.
 */
public class StorageException extends Exception {

    public static final int ERROR_UNKNOWN = -13000;
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;

    private final int mErrorCode;

    StorageException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
