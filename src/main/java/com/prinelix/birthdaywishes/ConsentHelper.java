/*
 * Runs Google's User Messaging Platform consent flow through one shared ConsentInformation. A
 * caller gets the shared helper, then calls requestConsentUpdate; a successful update leads into
 * the form step. Both the update failure and the form result reach the caller through one
 * ConsentCallback.
 */
package com.prinelix.birthdaywishes;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Utility class to handle user consent using Google UMP.
 */
public class ConsentHelper {

    /**
     * The error passed here comes from either the update step or the form step, so callers can't
     * tell which step produced it.
     */
    public interface ConsentCallback {
        void onResult(FormError error);
    }

    public static ConsentHelper instance;
    public final ConsentInformation consentInformation;

    public ConsentHelper(Context context) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Only the first call's context builds the instance; later calls ignore their context and
     * return the same helper.
     */
    public static ConsentHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentHelper(context);
        }
        return instance;
    }

    /**
     * The form step runs only after the update succeeds; a failed update goes straight to the
     * callback.
     */
    public void requestConsentUpdate(final Activity activity, final ConsentCallback callback) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(null)
                .build();

        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> showConsentFormIfRequired(activity, callback),
                formError -> notifyUpdateError(callback, formError)
        );
    }

    /**
     * The library decides whether a form is needed, so the callback may fire without any form
     * being shown.
     */
    public static void showConsentFormIfRequired(Activity activity, ConsentCallback callback) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
                formError -> notifyFormResult(callback, formError)
        );
    }

    public static void notifyUpdateError(ConsentCallback callback, FormError formError) {
        callback.onResult(formError);
    }

    public static void notifyFormResult(ConsentCallback callback, FormError formError) {
        callback.onResult(formError);
    }
}
