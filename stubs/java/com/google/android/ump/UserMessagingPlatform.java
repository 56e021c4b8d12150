// Stand-in for the User Messaging Platform (not served here): only the members the app calls. The consent update succeeds and no form is needed.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        // A new object on every call, unlike the library's single shared instance.
        return new ConsentInformation();
    }

    /** No form is required: the listener gets null at once. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
