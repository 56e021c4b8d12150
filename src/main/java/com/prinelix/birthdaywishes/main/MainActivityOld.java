/*
 * Serves as a home screen that sends taps on feature tiles to other screens, most of them behind
 * an interstitial ad. Each tile handler first stores its destination in targetClass (and, for the
 * two cake tiles, a pendingType), then checks the permission it needs, and then either asks
 * AdManager to show an ad or opens the screen at once. When an ad closes, onAdClosed calls
 * openTargetActivity. The poster tile asks the user to choose camera or gallery instead, and
 * onActivityResult forwards the chosen image Uri to targetClass. onRequestPermissionsResult
 * handles refusals and offers a shortcut to app settings. onResume re-attaches AdManager and
 * reloads an ad when reloadPending is set.
 */
package com.prinelix.birthdaywishes.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.prinelix.birthdaywishes.AdManager;
import com.prinelix.birthdaywishes.AppLinks;
import com.prinelix.birthdaywishes.PermissionUtils;
import com.prinelix.birthdaywishes.ReminderRepository;
import com.prinelix.birthdaywishes.bdreminder.ReminderListActivity;
import com.prinelix.birthdaywishes.main.ageCalculator.AgeCalcUpcomingBdays;
import com.prinelix.birthdaywishes.main.bdposter.BirthdayFrameActivity;
import com.prinelix.birthdaywishes.main.gifs.GifsActivity;
import com.prinelix.birthdaywishes.main.quotes.WishesImageActivity;
import com.prinelix.birthdaywishes.main.songmaker.CreateSongActivity;
import com.prinelix.birthdaywishes.main.songmaker.RecordSongActivity;
import com.birthday.songwithname.songmaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.util.ArrayList;

/**
 * AdManager is attached to this instance in onResume, and onAdClosed is the only path by which a
 * shown ad leads on to the next screen.
 */
public class MainActivityOld extends Activity implements AdManager.AdListener{


    /**
     * Set by captureImage and read back in onActivityResult for request 101, so it must survive
     * the camera round trip; the camera's result intent is not used to find the photo.
     */
    public File imageFile;
    /**
     * Matched against the requestCode in onRequestPermissionsResult to pick out the camera prompt.
     */
    public int cameraRequestCode = 2;

    public Context context;


    /**
     * Set to 1 or 2 by the edit-image and card tiles so that both can share BirthdayCakeActivity;
     * openTargetActivity forwards it as an extra. It is 0 until one of those tiles is used.
     */
    public int pendingType;
    /**
     * Always written before any permission check or ad, because the later callbacks (onAdClosed,
     * onActivityResult) read it to decide where to go. It is null until a tile is tapped, and
     * onActivityResult checks for that case.
     */
    public Class targetClass;

    public SharedPreferences prefs;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; the platform refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_first);

        context = this;
        // Called after setContentView because showNativeAd looks up the placeholder views in this
        // layout.
        loadNativeAd();

        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        LinearLayout myWorks = findViewById(R.id.my_work);
        LinearLayout editImage = findViewById(R.id.edit_image);
        LinearLayout quotes = findViewById(R.id.nQuotes);
        LinearLayout recordSongs = findViewById(R.id.btn_record_songs);
        LinearLayout bCard = findViewById(R.id.b_card);
        LinearLayout nSongMaker = findViewById(R.id.nSongMaker);
        LinearLayout bdGifs = findViewById(R.id.btn_gifs);
        LinearLayout ageCalculator = findViewById(R.id.btn_age_calculator);
        LinearLayout bdReminder = findViewById(R.id.bdReminder);
        LinearLayout bdPoster = findViewById(R.id.bdPoster);

        LinearLayout icRateApp = findViewById(R.id.icRateApp);
        LinearLayout icShareApp = findViewById(R.id.icShareApp);
        LinearLayout icUpdateApp = findViewById(R.id.icUpdateApp);
        LinearLayout icPrivacyPolicy = findViewById(R.id.icPrivacyPolicy);


        // Each listener only forwards the tap; the handlers below decide whether an ad, a
        // permission request or a dialog comes first.
        quotes.setOnClickListener(v -> openWishesImage(v));
        recordSongs.setOnClickListener(v -> openRecordSong(v));
        myWorks.setOnClickListener(v -> openGallery(v));
        editImage.setOnClickListener(v -> openEditImage(v));
        bCard.setOnClickListener(v -> openBirthdayCard(v));
        nSongMaker.setOnClickListener(v -> openSongMaker(v));
        bdGifs.setOnClickListener(v -> openGifs(v));
        ageCalculator.setOnClickListener(v -> openAgeCalculator(v));
        bdReminder.setOnClickListener(v -> openReminders(v));
        bdPoster.setOnClickListener(v -> openBirthdayPoster(v));


        icShareApp.setOnClickListener(v -> shareApp(v));
        icRateApp.setOnClickListener(v -> openRateStore(v));
        icUpdateApp.setOnClickListener(v -> openUpdateStore(v));
        icPrivacyPolicy.setOnClickListener(v -> openPrivacyPolicy(v));


    }

    private void openWishesImage(View v) {
        targetClass = WishesImageActivity.class;
        // The screen is not started here; it opens from onAdClosed once the ad is dismissed.
        AdManager.getInstance().showAd(this);
    }

    private void openRecordSong(View v) {
        targetClass = RecordSongActivity.class;
        // Marks that an ad should be reloaded on the next onResume, after this ad has been used
        // up.
        AdManager.reloadPending = true;

        // If permission is missing, hasStoragePermission starts a request and returns false, so
        // the tap ends there. No permission callback resumes the navigation, so the user has to
        // tap again after granting.
        if (hasStoragePermission()) {
            AdManager.getInstance().showAd(this);
        }
    }

    private void shareApp(View v) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Birthday Song with Name (with Birthday cakes and cards)");
            i.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n");
            // Any failure to start the chooser is swallowed, so a tap with no usable target does
            // nothing.
            startActivity(Intent.createChooser(i, "choose one"));
        } catch (Exception ignored) {
        }
    }

    private void openRateStore(View v) {
        AppLinks.openRatePage(context);
    }

    private void openUpdateStore(View v) {
        AppLinks.openStorePage(context);
    }

    private void openPrivacyPolicy(View v) {
        AppLinks.openUrl(context, "https://privacy-policy.example/home");
    }


    private void openGallery(View v) {
        targetClass = GalleryActivity.class;
        AdManager.reloadPending = true;

        if (hasStoragePermission()) {
            // Goes straight to the gallery screen with no ad shown.
            openTargetActivity();
        }
    }

    private void openEditImage(View v) {
        targetClass = BirthdayCakeActivity.class;

        if (hasStoragePermission()) {
            // Set only once permission is held, so a refused tap leaves the previous value in
            // place.
            pendingType = 1;
            AdManager.getInstance().showAd(this);
        }
    }

    private void openBirthdayCard(View v) {
        targetClass = BirthdayCakeActivity.class;

        if (hasStoragePermission()) {
            pendingType = 2;
            AdManager.getInstance().showAd(this);
        }
    }

    private void openSongMaker(View v) {
        targetClass = CreateSongActivity.class;

        // Below Android 13 the storage permission is checked; from Android 13 on, the media
        // permission is checked instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (hasStoragePermission()) {
                AdManager.getInstance().showAd(this);
            }
        } else {
            if (hasMediaPermission()) {
                AdManager.getInstance().showAd(this);
            }
        }
    }

    private void openGifs(View v) {
        targetClass = GifsActivity.class;

        if (hasStoragePermission()) {
            AdManager.getInstance().showAd(this);
        }
    }

    private void openAgeCalculator(View v) {
        targetClass = AgeCalcUpcomingBdays.class;

        AdManager.getInstance().showAd(this);

    }

    private void openReminders(View v) {
        targetClass = ReminderListActivity.class;

        AdManager.reloadPending = true;

        // The list is copied only to count it. For example, 5 stored reminders cause an ad to be
        // shown first, while 0 to 4 open the list directly.
        ArrayList<?> reminders = new ArrayList<>(new ReminderRepository(this).getAllReminders());

        if (reminders.size() > 4) {
            AdManager.getInstance().showAd(this);
        } else {
            openTargetActivity();
        }

    }

    private void openBirthdayPoster(View v) {
        targetClass = BirthdayFrameActivity.class;

        // Writes 1 under "nameKey" in MyPrefs before the permission check, so the value is stored
        // even when the tap goes no further.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("nameKey", 1);
        editor.apply();


        if (hasStoragePermission()) {
            // No ad is shown on this path; the image picked or captured comes back through
            // onActivityResult, which then starts targetClass.
            showImageSourceDialog();
        }
    }

    /**
     * Shared by onAdClosed and by the tiles that skip the ad, so it must read whatever targetClass
     * and pendingType the last tap left behind.
     */
    public final void openTargetActivity() {
        Intent intent = new Intent(this, targetClass);
        // 1 = edit image, 2 = birthday card
        if (pendingType == 1 || pendingType == 2) {
            intent.putExtra("intVariableName", pendingType);
        }

        // Set before leaving so that returning to this screen reloads an ad in onResume.
        AdManager.reloadPending = true;
        startActivity(intent);
    }


    @Override
    public void onAdClosed() {
        // Runs after the ad is dismissed and moves on to the screen the tap chose.
        openTargetActivity();
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen by itself; only the dialog's cancel
        // button finishes it.
        showRateDialog();
    }


    public final void showRateDialog() {
        // The dialog's yes button opens the store rating page, and its no button closes this
        // screen.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.exit_dialog);
        dialog.setTitle("Rate This Application");
        View rateBtn = dialog.findViewById(R.id.btn_yes);
        View cancelBtn = dialog.findViewById(R.id.btn_no);

        rateBtn.setOnClickListener(v -> rateApp(dialog, v));

        cancelBtn.setOnClickListener(v -> closeApp(dialog, v));

        dialog.show();
    }

    private void rateApp(Dialog dialog, View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market scheme opens a store app directly; when no app handles it, the catch below
        // opens the web page instead.
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app: the store's web page instead.
            AppLinks.openUrl(this, "https://play.google.com/store/apps/details?id=" + getPackageName());
        }
        dialog.dismiss();
    }

    private void closeApp(Dialog dialog, View v) {
        dialog.dismiss();
        // Finishing the activity is what exits the home screen once back has been pressed.
        finish();
    }


    /**
     * Returns true only when the permission is already held. Otherwise it starts a request as a
     * side effect, so callers treat false as "stop here".
     */
    public final boolean hasStoragePermission() {
        if (!PermissionUtils.hasStoragePermission(this)) {
            PermissionUtils.requestStoragePermission(MainActivityOld.this);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called only from the Android 13 and later branch of openSongMaker, which is why the new-API
     * warning is suppressed.
     */
    @SuppressLint("NewApi")
    public final boolean hasMediaPermission() {
        if (!PermissionUtils.hasMediaPermission(this)) {
            PermissionUtils.requestMediaPermission(MainActivityOld.this);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only checks the current state and never prompts; requestCameraPermission does the prompting.
     */
    public final boolean hasCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    public void requestCameraPermission() {
        // Before Android 6 permissions are granted at install time, so the camera starts without
        // any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasCameraPermission()) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        cameraRequestCode);

            } else {
                captureImage();
            }
        } else {
            captureImage();
        }
    }



    public void pickImageFromGallery() {
        // Create intent to Open Image applications like Gallery, Google Photos
        Intent galleryIntent = new Intent();
        // Set type to image
        galleryIntent.setType("image/*");
        // Set action to pick
        galleryIntent.setAction(Intent.ACTION_PICK);
        // Start the Intent
        startActivityForResult(Intent.createChooser(galleryIntent, getResources().getString(R.string.select_picture)), 202);
    }




    private void onCameraChosen(Dialog dialog, View v) {
        requestCameraPermission();
        dialog.dismiss();
    }

    private void onGalleryChosen(Dialog dialog, View v) {
        pickImageFromGallery();
        dialog.dismiss();
    }

    /**
     * Offers camera or gallery for the poster tile; each choice dismisses the dialog after
     * starting its own flow.
     */
    public final void showImageSourceDialog() {
        final Dialog dialog = new Dialog(MainActivityOld.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);

        dialog.findViewById(R.id.txt_title);
        View imgCamera = dialog.findViewById(R.id.img_camera);
        View imgGallery = dialog.findViewById(R.id.img_gallery);

        imgCamera.setOnClickListener(v -> onCameraChosen(dialog, v));
        imgGallery.setOnClickListener(v -> onGalleryChosen(dialog, v));

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    public final void captureImage() {
        String photoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        // The file name is fixed, so each capture writes over the same file in the shared Pictures
        // folder.
        String imageName = "IMG0001" + ".jpg";


        imageFile = new File(photoPath, imageName);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", imageFile));

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Request code 101 is matched in onActivityResult, which then reads the photo from
        // imageFile.
        startActivityForResult(intent, 101);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        // Cancelled or failed results fall through and are ignored.
        if(resultCode == RESULT_OK) {
            Uri selectedImage;
            Intent intent;

            if (requestCode == 101) {
                if(targetClass == null){
                    return;
                }

                // The camera branch builds a file Uri from the saved path, while the gallery
                // branch below uses the Uri the picker returned.
                selectedImage = Uri.fromFile(this.imageFile);
                intent = new Intent(MainActivityOld.this, targetClass);
            } else if (requestCode == 202) {
                if(targetClass == null){
                    return;
                }

                //proceed and check what the selected image was.
                if (imageReturnedIntent.getData() != null) {
                    selectedImage = imageReturnedIntent.getData();
                    intent = new Intent(MainActivityOld.this, targetClass);
                }else{
                    // A picker result with no data is dropped without opening anything.
                    return;
                }
            } else {
                return;
            }

            // The Uri is passed as a string under "ImageUri", so the receiving screen has to parse
            // it back.
            intent.putExtra("ImageUri", selectedImage.toString());
            startActivity(intent);
            // Ensures an ad is reloaded when the user comes back from the image screen.
            AdManager.reloadPending = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == cameraRequestCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant goes straight on to the capture, so the user does not have to tap again
                // for the camera.
                captureImage();
            } else {
                // After a refusal, false here means the system will not prompt again, so the
                // dialog points to app settings; true only shows a short toast.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            this);
                    builder.setMessage(
                            "Please allow Camera permission from settings before using this feature.")
                            .setCancelable(true).setPositiveButton("Go To Settings",
                            (dialog, which) -> {
                                dialog.cancel();
                                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The "package" scheme with this app's name opens its own details
                                // page in system settings.
                                Uri uri = Uri.fromParts("package",getPackageName(), null);
                                i.setData(uri);
                                startActivity(i);
                            }).setNegativeButton("No", (dialog, which) -> {Toast.makeText(context,
                            "App needs Camera permission.", Toast.LENGTH_SHORT).show();dialog.cancel();});
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    Toast.makeText(context,
                            "App needs Camera permission to access the Camera.", Toast.LENGTH_SHORT).show();
                }
            }
        } else {

            // Only refusals are handled for codes 200 and 400; a grant does nothing, and the tile
            // must be tapped again.
            if (requestCode == 200) {
                if (grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // PermissionUtils decides whether the user should be sent to settings or only
                    // warned with a toast.
                    if (!PermissionUtils.shouldOpenSettings(this)) {
                        Toast.makeText(context,
                                "App needs Storage permission.", Toast.LENGTH_SHORT).show();
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                this);
                        builder.setMessage(
                                "Please allow Storage permission from app settings before using this feature.")
                                .setCancelable(true).setPositiveButton("Go To Settings",
                                (dialog, which) -> {
                                    dialog.cancel();
                                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package",getPackageName(), null);
                                    i.setData(uri);
                                    startActivity(i);
                                }).setNegativeButton("No", (dialog, which) -> {Toast.makeText(context,
                                "App needs Storage permission.", Toast.LENGTH_SHORT).show();dialog.cancel();});
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            } else {
                // Mirrors the storage branch, with messages about music and audio access.
                if (requestCode == 400) {

                    if (grantResults.length > 0
                            && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        if (!PermissionUtils.shouldOpenSettings(this)) {
                            Toast.makeText(context,
                                    "App needs access to music and audio.", Toast.LENGTH_SHORT).show();
                        }else{
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    this);
                            builder.setMessage(
                                    "Please allow access to music and audio from app settings before using this feature.")
                                    .setCancelable(true).setPositiveButton("Go To Settings",
                                    (dialog, which) -> {
                                        dialog.cancel();
                                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package",getPackageName(), null);
                                        i.setData(uri);
                                        startActivity(i);
                                    }).setNegativeButton("No", (dialog, which) -> {Toast.makeText(context,
                                    "App needs access to music and audio.", Toast.LENGTH_SHORT).show();dialog.cancel();});
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }




                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-attached on each resume so that AdManager's callbacks reach the activity that is
        // currently showing.
        AdManager.getInstance().attach(this);

        if(AdManager.reloadPending){// set before another screen was opened
            // Loads only when a screen was opened since the last load, so a plain resume does not
            // request a new ad.
            AdManager.getInstance().loadAd();
        }
    }




    public final void loadNativeAd() {
        // The ad unit id comes from a string resource; each loaded ad is handed to showNativeAd.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_advance_id_songact));
        builder.forNativeAd(nativeAd -> {

            showNativeAd(nativeAd);

        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // On failure the error is only logged and the loading view stays visible.
                Log.e("MainActivity", adError.toString());
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void showNativeAd(NativeAd nativePortalAd) {
        FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
        NativeAdView adView = (NativeAdView) getLayoutInflater()
                .inflate(R.layout.ad_unified_small, null);
        bindNativeAdView(nativePortalAd, adView);
        findViewById(R.id.loading_lay).setVisibility(View.GONE);
        // Clearing the placeholder first means a newer ad replaces the old one rather than being
        // stacked under it.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }

    public final void bindNativeAdView(NativeAd nativePortalAd, NativeAdView adView) {
        adView.findViewById(R.id.loading_ad_txt).setVisibility(View.GONE);
        // The asset views are registered before setNativeAd so the SDK can track impressions and
        // clicks on them.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(nativePortalAd.getHeadline());

        // INVISIBLE keeps the button's space in the layout, so the ad's size does not change when
        // there is no call to action.
        if (nativePortalAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativePortalAd.getCallToAction());
        }

        adView.setNativeAd(nativePortalAd);
    }

}
