/*
 * Shows a full-screen crop screen for the cake image that BirthdayCakeActivity leaves in its
 * static placeholderBitmap, and passes the result back through static state. onCreate finds the
 * views, loads that bitmap into the CropImageView and gives each button its own click listener.
 * Custom frees the crop frame, while Square and the fifteen ratio buttons lock it to a fixed pair
 * of numbers. Done crops, stores the result in the static croppedBitmap, calls onCropRequested on
 * the listener and closes the screen, so the receiver reads croppedBitmap from within or after
 * that callback.
 */
package com.prinelix.birthdaywishes.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinelix.birthdaywishes.BitmapUtils;
import com.prinelix.birthdaywishes.CropResultListener;
import com.prinelix.birthdaywishes.FontUtils;
import com.prinelix.birthdaywishes.crop.CropImageView;
import com.birthday.songwithname.songmaker.R;

/**
 * Keeps every view as a public field, and has no lifecycle methods beyond onCreate.
 */
public class CropCakeActivity extends Activity {

    public CropImageView cropImageView;
    public Button doneButton;
    public Button customButton, squareButton;

    public Button ratio1Button, ratio2Button, ratio3Button, ratio4Button,
            ratio5Button, ratio6Button, ratio7Button, ratio8Button,
            ratio9Button, ratio10Button, ratio11Button, ratio12Button,
            ratio13Button, ratio14Button, ratio15Button;

    public TextView headerText;
    public Typeface headerTypeface, buttonTypeface;
    public Animation slideUpAnimation, slideDownAnimation;

    // Layouts
    public RelativeLayout headerLayout, footerLayout, contentLayout;

    /**
     * Holds the placeholder image while cropping, and the crop result after Done is pressed.
     */
    public Bitmap bitmap;

    /**
     * Comes from the static BirthdayCakeActivity.instance, so that instance must be set before
     * this screen opens, because Done calls it with no null check.
     */
    public CropResultListener resultListener;

    /**
     * Static so the cropped image outlives this activity after finish(), letting the listener read
     * it once the screen is gone.
     */
    public static Bitmap croppedBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws, so this call
        // has to stay above the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);

        resultListener = BirthdayCakeActivity.instance;

        // --------- Layouts ---------
        headerLayout = findViewById(R.id.header);
        contentLayout = findViewById(R.id.rel);
        footerLayout = findViewById(R.id.footer);
        // The footer starts hidden and is shown only together with the slide-up animation further
        // down.
        footerLayout.setVisibility(View.INVISIBLE);

        // --------- Crop View ---------
        cropImageView = findViewById(R.id.cropimage);

        // --------- Buttons ---------
        doneButton = findViewById(R.id.done);
        customButton = findViewById(R.id.cutom);
        squareButton = findViewById(R.id.square);
        ratio1Button = findViewById(R.id.ratio1);
        ratio2Button = findViewById(R.id.ratio2);
        ratio3Button = findViewById(R.id.ratio3);
        ratio4Button = findViewById(R.id.ratio4);
        ratio5Button = findViewById(R.id.ratio5);
        ratio6Button = findViewById(R.id.ratio6);
        ratio7Button = findViewById(R.id.ratio7);
        ratio8Button = findViewById(R.id.ratio8);
        ratio9Button = findViewById(R.id.ratio9);
        ratio10Button = findViewById(R.id.ratio10);
        ratio11Button = findViewById(R.id.ratio11);
        ratio12Button = findViewById(R.id.ratio12);
        ratio13Button = findViewById(R.id.ratio13);
        ratio14Button = findViewById(R.id.ratio14);
        ratio15Button = findViewById(R.id.ratio15);

        headerText = findViewById(R.id.headertext);

        // ------- animation ----------
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_down);

        // ---------- show bottom view ----------
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.startAnimation(slideUpAnimation);

        // Both fields get the same default typeface; only the Custom and Square buttons use the
        // bold style, and the ratio buttons keep their layout font.
        buttonTypeface = FontUtils.getDefaultTypeface(this);
        headerTypeface = FontUtils.getDefaultTypeface(this);
        headerText.setTypeface(headerTypeface);
        customButton.setTypeface(buttonTypeface, Typeface.BOLD);
        squareButton.setTypeface(buttonTypeface, Typeface.BOLD);

        // The image is read from a static field set by BirthdayCakeActivity, so this screen has no
        // intent extras to check.
        bitmap = BirthdayCakeActivity.placeholderBitmap;
        cropImageView.setImageBitmap(bitmap);

        // Back closes without cropping: croppedBitmap keeps whatever it held before, and the
        // listener is not called.
        findViewById(R.id.btn_bck).setOnClickListener(v -> finish());

        // -------- Done Click --------
        doneButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The crop uses whatever frame mode and ratio the last button set, or the view's
                // starting mode if none was pressed.
                bitmap = cropImageView.getCroppedImage();

                // croppedBitmap must be assigned before the callback below, because the listener
                // reads the static field rather than taking the image as an argument.
                croppedBitmap = BitmapUtils.copyBitmap(bitmap);

                // Called before finish(), so the receiving activity is told while this one is
                // still closing.
                resultListener.onCropRequested();

                finish();
            }
        });

        // -------- Custom Click --------
        customButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Custom only turns the fixed ratio off and leaves the last ratio value in place,
                // which would apply again if fixed mode returned.
                cropImageView.setFixedAspectRatio(false);
            }
        });

        // -------- Square Click --------
        squareButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Fixed mode is turned on before the ratio is set; every ratio listener below
                // repeats this same two-step order.
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(1, 1);
            }
        });

        // -------- Ratio 1:2 Click --------
        ratio1Button.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                // The ratios come in mirrored pairs, such as 1:2 here and 2:1 next, so both
                // orientations of each shape are offered.
                cropImageView.setAspectRatio(1, 2);
            }
        });

        // -------- Ratio 2:1 Click --------
        ratio2Button.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(2, 1);
            }
        });

        // -------- Ratio 2:3 Click --------
        ratio3Button.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(2, 3);
            }
        });

        // -------- Ratio 3:2 Click --------
        ratio4Button.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(3, 2);
            }
        });

        // -------- Ratio 3:4 Click --------
        ratio5Button.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(3, 4);
            }
        });

        // -------- Ratio 3:5 Click --------
        ratio6Button.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(3, 5);
            }
        });

        // -------- Ratio 4:3 Click --------
        ratio7Button.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(4, 3);
            }
        });

        // -------- Ratio 4:5 Click --------
        ratio8Button.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(4, 5);
            }
        });

        // -------- Ratio 4:7 Click --------
        ratio9Button.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(4, 7);
            }
        });

        // -------- Ratio 5:3 Click --------
        ratio10Button.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(5, 3);
            }
        });

        // -------- Ratio 5:4 Click --------
        ratio11Button.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(5, 4);
            }
        });

        // -------- Ratio 5:6 Click --------
        ratio12Button.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(5, 6);
            }
        });

        // -------- Ratio 5:7 Click --------
        ratio13Button.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(5, 7);
            }
        });

        // -------- Ratio 9:16 Click --------
        ratio14Button.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                // 9:16 and 16:9 are the two screen-style ratios, again offered as a mirrored pair.
                cropImageView.setAspectRatio(9, 16);
            }
        });

        // -------- Ratio 16:9 Click --------
        ratio15Button.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(16, 9);
            }
        });

    }
}
