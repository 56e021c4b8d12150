/*
 * One shared instance holds at most one loaded interstitial. The splash sets adsReady, and screens
 * call attach or setAdListener so the manager knows whom to tell and which context to load with.
 * loadAd fetches an ad in the background, and showAd hands it out once, always ending in the
 * listener's onAdClosed whether the ad showed, failed or was missing.
 */
package com.prinelix.birthdaywishes;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.birthday.songwithname.songmaker.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * The app's interstitial between screens. Screens open only in their listener's onAdClosed(), so
 * showing with no ad loaded calls it at once; a shown ad calls it when dismissed.
 */
public class AdManager {

    /** Set by the splash once it is done with consent and its own ad; no ad is loaded before. */
    public static boolean adsReady;
    /** Set when a screen was opened, so the next resume loads a fresh ad; loadAd clears it. */
    public static boolean reloadPending;

    private static AdManager instance;

    private Context context;
    private AdListener listener;
    private InterstitialAd interstitialAd;
    private boolean loading;

    public interface AdListener {
        void onAdClosed();
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** Registers the activity as the listener when it is one, and keeps its context for loading. */
    public void attach(Activity activity) {
        // Only the application context is kept, so the manager holds no reference to the screen
        // through it.
        context = activity.getApplicationContext();
        // An activity that is not a listener leaves the previous listener in place.
        if (activity instanceof AdListener) {
            listener = (AdListener) activity;
        }
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
        if (adListener instanceof Activity) {
            context = ((Activity) adListener).getApplicationContext();
        }
    }

    public void loadAd() {
        // Cleared even when the guards below skip the load.
        reloadPending = false;
        // These guards keep at most one ad loading or held: nothing loads before the splash is
        // done, without a context, while a load is in flight, or while an unshown ad is waiting.
        if (!adsReady || context == null || loading || interstitialAd != null) {
            return;
        }
        loading = true;
        InterstitialAd.load(context, context.getString(R.string.splash_interstitial_id),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        loading = false;
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        loading = false;
                        interstitialAd = null;
                    }
                });
    }

    public void showAd(Activity activity) {
        InterstitialAd ad = interstitialAd;
        // The held ad is cleared before it is shown, so a second call never shows the same ad
        // twice and the next loadAd can fetch a new one.
        interstitialAd = null;
        if (ad == null) {
            onAdClosed();
            return;
        }
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                onAdClosed();
            }

            // A failure to show still opens the next screen, through the same path as a dismissal.
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                onAdClosed();
            }
        });
        ad.show(activity);
    }

    private void onAdClosed() {
        // Without a listener nothing opens.
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
