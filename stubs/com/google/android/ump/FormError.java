/*
 * Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform), which no
 * registry here serves: consent is not required and no consent form is ever available; only the
 * members this app calls.
 */
package com.google.android.ump;

public class FormError {
    private final int mErrorCode;
    private final String mMessage;

    FormError(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
