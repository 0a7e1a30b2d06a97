/*
 * Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform), which no
 * registry here serves: consent is not required and no consent form is ever available; only the
 * members this app calls.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
