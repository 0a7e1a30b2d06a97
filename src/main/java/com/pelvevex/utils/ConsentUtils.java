/*
 * Asks Google's User Messaging Platform for the consent status when an instance is built and, when
 * the status calls for it, loads and shows the consent form in the given activity. The constructor
 * decides whether to request an update. The update callback decides whether a form is needed, and
 * loadForm loads it and shows it as soon as it arrives. Nothing is done on a request, load or show
 * error.
 */
package com.pelvevex.utils;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentUtils {

    private final ConsentInformation consentInformation;
    private final boolean mIsRequired;

    public ConsentUtils(Activity context, boolean isRequired) {
        mIsRequired = isRequired;
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
        // With isRequired true, no update is requested when the stored status is already settled,
        // that is neither REQUIRED nor UNKNOWN. With isRequired false, the update is always
        // requested.
        if (isRequired &&
                consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED &&
                consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.UNKNOWN
        ) {
            return;
        }
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation.requestConsentInfoUpdate(
                context,
                params,
                () -> {
                    // With isRequired false, the form is loaded for any status except
                    // NOT_REQUIRED. With isRequired true, it is loaded only when the refreshed
                    // status is REQUIRED.
                    if (!isRequired) {
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                            return;
                        }
                    }
                    if (isRequired) {
                        if (consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
                            return;
                        }
                    }
                    loadForm(context);
                },
                (FormError formError) -> {

                });
    }

    private void loadForm(Activity context) {
        if (consentInformation == null) {
            return;
        }
        // The form is loaded only when the platform reports one as available.
        if (consentInformation.isConsentFormAvailable()) {
            UserMessagingPlatform.loadConsentForm(
                    context,
                    consentForm ->
                            consentForm.show(context, (FormError formError) -> {

                            }),
                    (FormError formError) -> {
                    });
        }

    }
}
