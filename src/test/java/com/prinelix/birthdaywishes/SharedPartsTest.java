/*
 * Covers two shared helpers. When no ad has loaded, AdManager.showAd must report a close at once
 * to whichever listener is current, whether it was set by attach, by setAdListener with an
 * activity, or as a plain lambda. PermissionUtils must answer grant checks by SDK level and make
 * each request with the code the test expects.
 */
package com.prinelix.birthdaywishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {

    /**
     * Counts onAdClosed calls, so each step can check that exactly one close reached it.
     */
    static class ListeningActivity extends Activity implements AdManager.AdListener {
        int closed;

        @Override
        public void onAdClosed() {
            closed++;
        }
    }

    @Test
    public void showingWithNoAdLoadedClosesAtOnceForEveryListenerForm() {
        AdManager.adsReady = true;
        ListeningActivity attached = Robolectric.buildActivity(ListeningActivity.class).setup().get();
        AdManager manager = AdManager.getInstance();
        manager.attach(attached);
        manager.loadAd();
        // Runs whatever loadAd posted to the main looper, so showAd sees the settled no-ad state.
        shadowOf(Looper.getMainLooper()).idle();
        manager.showAd(attached);
        assertEquals(1, attached.closed);

        ListeningActivity viaSetter = Robolectric.buildActivity(ListeningActivity.class).setup().get();
        manager.setAdListener(viaSetter);
        manager.showAd(viaSetter);
        assertEquals(1, viaSetter.closed);

        int[] plain = {0};
        // AdListener accepts a lambda, so onAdClosed is its single abstract method.
        manager.setAdListener(() -> plain[0]++);
        manager.showAd(viaSetter);
        assertEquals(1, plain[0]);
        // The first activity must not hear this close, because only the current listener is
        // called.
        assertEquals(1, attached.closed);
        // No reload may be left pending after these no-ad closes.
        assertFalse(AdManager.reloadPending);
    }

    @Test
    public void permissionsFollowTheSdkLevel() {
        Application app = RuntimeEnvironment.getApplication();
        // API 35: storage needs no old permission, media and camera need their grants.
        assertTrue(PermissionUtils.hasStoragePermission(app));
        assertFalse(PermissionUtils.hasMediaPermission(app));
        assertFalse(PermissionUtils.hasCameraPermission(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.CAMERA);
        assertTrue(PermissionUtils.hasMediaPermission(app));
        assertTrue(PermissionUtils.hasCameraPermission(app));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtils.requestStoragePermission(activity);
        // Each request must carry its own code, so the storage request and the media request stay
        // distinct.
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        PermissionUtils.requestMediaPermission(activity);
        assertEquals(400, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
