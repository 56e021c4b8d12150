/*
 * Loads the picked or captured photo into the cropper, downsampled so its longest side is at most
 * MAX_SIDE, and on Done hands the result back through static fields rather than an activity
 * result. The caller must set listener before starting this screen. Done copies the crop into
 * croppedBitmap before clearing listener and calling the editor, so the bitmap is ready when the
 * call arrives. Failing to get or decode the image shows a toast and closes the screen without
 * calling anyone.
 */
package com.prinelix.birthdaywishes.main.clipper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.birthday.songwithname.songmaker.R;
import com.prinelix.birthdaywishes.BitmapUtils;
import com.prinelix.birthdaywishes.CropResultListener;
import com.prinelix.birthdaywishes.crop.CropImageView;

import java.io.InputStream;

/**
 * The editors' crop screen for the user's photo: "ImageUri" (String, gallery) or
 * "CaptureImageUri" (Uri, camera) is shown in the cropper; Done stores the crop in
 * {@link #croppedBitmap} and calls back the editor that set {@link #listener} before starting it.
 */
public class MaskCropingActivity extends Activity {

    /** The longest side the photo is decoded at. */
    private static final int MAX_SIDE = 2048;

    /**
     * Set only by Done and never cleared here; it holds the last crop until the next one replaces
     * it.
     */
    public static Bitmap croppedBitmap;

    /** The editor to call back; set by the editor before it starts this screen. */
    public static CropResultListener listener;

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mask_crop);
        cropImageView = findViewById(R.id.mask_crop_view);
        // "ImageUri" is checked first and wins if both extras are present; a missing
        // "CaptureImageUri" gives null.
        Uri uri = getIntent().hasExtra("ImageUri") ? Uri.parse(getIntent().getStringExtra("ImageUri"))
                : (Uri) getIntent().getParcelableExtra("CaptureImageUri");
        Bitmap bitmap = uri == null ? null : decode(uri);
        if (bitmap == null) {
            Toast.makeText(this, R.string.picUpImg, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
        findViewById(R.id.mask_crop_back).setOnClickListener(v -> finish());
        findViewById(R.id.mask_crop_done).setOnClickListener(v -> {
            croppedBitmap = BitmapUtils.copyBitmap(cropImageView.getCroppedImage());
            // The listener is cleared before the callback, so each start calls back at most once
            // and the static field stops holding the editor.
            CropResultListener editor = listener;
            listener = null;
            if (editor != null) {
                editor.onCropRequested();
            }
            finish();
        });
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels. The stream is then
            // opened again because the first one has been read.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the power-of-two sample size until the longest side fits. 5000x3000 gives
            // 5000/2 = 2500, still over 2048, then 5000/4 = 1250, so inSampleSize ends at 4.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any failure, such as a missing file or a refused read, becomes null, which onCreate
            // treats as the toast-and-close path.
            return null;
        }
    }
}
