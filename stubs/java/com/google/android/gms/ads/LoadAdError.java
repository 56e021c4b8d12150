// Stand-in for Google Mobile Ads (not served here): only the members the app calls. No ad is ever served.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * The no-fill code and message are fixed here, unlike the library, where they are arguments.
     */
    public LoadAdError() {
        super(ERROR_CODE_NO_FILL, "No ad config.");
    }

    /** Reports a new no-fill error to the callback on the main thread, as every load ends here. */
    public static void report(AdFailureCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new LoadAdError()));
    }

    public interface AdFailureCallback {
        void onAdFailedToLoad(LoadAdError error);
    }
}
