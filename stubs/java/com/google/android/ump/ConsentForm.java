// Stand-in for the User Messaging Platform (not served here): only the members the app calls. The consent update succeeds and no form is needed.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
