/*
 * Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform), which no
 * registry here serves: consent is not required and no consent form is ever available; only the
 * members this app calls.
 */
package com.google.android.ump;

import android.app.Activity;

/** A consent form; none is ever made here. */
public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener onDismissed);

    interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
