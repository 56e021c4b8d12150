// Stand-in for the User Messaging Platform (not served here): only the members the app calls. The consent update succeeds and no form is needed.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    /** The update always succeeds. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        // Runs synchronously and ignores the activity and parameters, unlike the library's network
        // request.
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
