/*
 * Shows a fading app icon, then leads to the main screen, with a full-screen ad in between when
 * the device has a network. With a network, the steps run in a chain through callbacks:
 * requestConsent, then initializeAds, then loadInterstitialAd, then the ad is shown. The main
 * activity starts when the ad is dismissed, fails to show or fails to load. Without a network, the
 * splash waits 1.5 seconds and goes straight on. The paused flag, set in onPause and cleared in
 * onResume, holds back an ad that finishes loading while the screen is in the background until the
 * activity returns.
 */
package com.prinelix.birthdaywishes.main;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.prinelix.birthdaywishes.AdManager;
import com.prinelix.birthdaywishes.ConsentHelper;
import com.birthday.songwithname.songmaker.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.FormError;

public class Splash extends AppCompatActivity {

    /**
     * Log tag for the consent and ad-load messages.
     */
    public final String tag = "splash_screen";
    /**
     * Holds a loaded ad that has not been shown yet; null before loading, after a failed load, and
     * once the ad has shown or failed to show, so showInterstitialAd has nothing to repeat.
     */
    public InterstitialAd interstitialAd;
    /**
     * True from onPause until the next onResume, so the load callback does not show an ad over a
     * screen that is in the background.
     */
    public boolean paused;
    /**
     * Shared consent helper, fetched in requestConsent from the application context.
     */
    public ConsentHelper consentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView iconView = findViewById(R.id.icon);
        // Reset on every start; the shown code sets it back to true only on the no-network path
        // and when the ad fails to load.
        AdManager.adsReady = false;
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        iconView.startAnimation(anim);

        // Starts the consent, SDK and ad chain only when isNetworkAvailable reports a connected
        // network.
        if (isNetworkAvailable()) {
            requestConsent();  // initializeAds → loadInterstitialAd → show
        } else {
            // Without a network no ad is tried; the 1500 ms delay lets the fade-in play before
            // proceedAfterDelay leaves.
            new Handler().postDelayed(this::proceedAfterDelay, 1500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Acts only after a real pause, so the first onResume after onCreate does not try to show
        // anything; a returning user gets the pending ad after 700 ms.
        if (paused) {
            paused = false;

            // Show the loaded interstitial, if any
            new Handler().postDelayed(this::showInterstitialAd, 700);
        }
    }

    // =====================================================================
    // 1) Check internet
    // =====================================================================
    public final boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // False when there is no active network at all as well as when the active one is not
        // connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    // =====================================================================
    // 2) Load AdMob Splash Interstitial
    // =====================================================================
    public final void loadInterstitialAd() {

        MobileAds.initialize(this);

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                this,
                getString(R.string.splash_interstitial_id),
                adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // Kept in the field so the onResume path can show it later if the screen
                        // was paused when loading finished.
                        interstitialAd = ad;

                        // Callbacks are attached before any show call, so dismissal or a show
                        // failure always leads on to the main activity.
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        startMainActivity();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        // Cleared so showInterstitialAd will not try this ad
                                        // again; the splash then moves on as when no ad loads.
                                        interstitialAd = null;
                                        startMainActivity();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Cleared as soon as the ad appears, so a pause and resume
                                        // during the ad cannot show it a second time.
                                        interstitialAd = null;
                                    }
                                });

                                // When paused, the ad waits in the field and onResume posts
                                // showInterstitialAd instead.
                                if (!paused && interstitialAd != null) {
                                    interstitialAd.show(Splash.this);
                        }

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e(tag, "Splash Ad failed to load: " + loadAdError.getMessage());

                        // On a load failure the splash moves on at once, marking ads ready as the
                        // no-network path does.
                        interstitialAd = null;
                        AdManager.adsReady = true;

                        startMainActivity();
                    }
                });
    }

    // =====================================================================
    // 3) Show interstitial and resume
    // =====================================================================
    private void showInterstitialAd() {
        // Null when no ad is pending, for example when it has already shown or failed, so a resume
        // just does nothing.
        if (interstitialAd != null) {
            interstitialAd.show(Splash.this);
        }
    }

    // =====================================================================
    // 4) Proceed to main activity (No network case)
    // =====================================================================
    private void proceedAfterDelay() {
        AdManager.adsReady = true;
        startMainActivity();
    }

    // =====================================================================
    // 5) Consent flow
    // =====================================================================
    public final void requestConsent() {
        // The consent result comes back through onConsentResult, which continues the chain.
        consentManager = ConsentHelper.getInstance(getApplicationContext());
        consentManager.requestConsentUpdate(
                this,
                this::onConsentResult
        );
    }

    private void onConsentResult(FormError formError) {
        // A consent form error is only logged; ad setup goes on either way, so a consent failure
        // never stops the splash.
        if (formError != null) {
            Log.w(tag, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        }
        initializeAds();
    }

    // =====================================================================
    // 6) Initialize Ads
    // =====================================================================
    public final void initializeAds() {
        // Loading waits for this completion callback, so the ad request is made only after the SDK
        // reports it is initialized.
        MobileAds.initialize(this, this::onMobileAdsInitialized);
    }

    private void onMobileAdsInitialized(InitializationStatus initializationStatus) {
        loadInterstitialAd();
    }

    // =====================================================================
    // 7) Start Main Activity
    // =====================================================================
    public final void startMainActivity() {
        startActivity(new Intent(this, MainActivityOld.class));
        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }
}
