/*
 * Shows a saved card image, given as a file path in the "goryerTamar" extra, with a bounce
 * animation, and offers back, home, share and rating buttons. The path is read in onCreate and
 * used twice: once to decode the preview bitmap, and again in shareImage to build a FileProvider
 * content Uri. All three rating tiles open the store page. Home returns to MainActivityOld.
 */
package com.prinelix.birthdaywishes.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.prinelix.birthdaywishes.AppLinks;
import com.karumi.dexter.R;

import java.io.File;

public class ShareCardsActivity extends Activity implements View.OnClickListener, Animation.AnimationListener{

	public ImageView previewImage;
	public Animation zoomOutAnimation;
	public String imagePath;
	public Bitmap bitmap;
	public Context context;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Hides the status bar so the preview uses the whole screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(com.birthday.songwithname.songmaker.R.layout.activity_save);

		context = ShareCardsActivity.this;

		
		Bundle extras = getIntent().getExtras();
	    if (extras != null) 
	    {
	    	// imagePath stays null when the intent carries no extras.
	    	imagePath=extras.getString("goryerTamar");			
	    }
		
		try 
		{			
				// Any decoding failure is swallowed, so bitmap stays null and the preview below
				// shows nothing.
				bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(new File(imagePath)));			
		} 
		catch (Exception e) 
		{
		
		}
		
		
		
		previewImage = findViewById(com.birthday.songwithname.songmaker.R.id.previewThumb);
		previewImage.setImageBitmap(bitmap);
		Animation anim = AnimationUtils.loadAnimation(this, com.birthday.songwithname.songmaker.R.anim.bounce);
		previewImage.setVisibility(View.VISIBLE);   
		previewImage.startAnimation(anim);
		
		
		
		ImageView backBtn = findViewById(com.birthday.songwithname.songmaker.R.id.backBtn);
		ImageView homeBtn = findViewById(com.birthday.songwithname.songmaker.R.id.homeBtn);
		LinearLayout excellent_layout= findViewById(com.birthday.songwithname.songmaker.R.id.excellent_layout);
		LinearLayout good_layout= findViewById(com.birthday.songwithname.songmaker.R.id.good_layout);
		LinearLayout bad_layout= findViewById(com.birthday.songwithname.songmaker.R.id.bad_layout);
		
		
		
		
		zoomOutAnimation= AnimationUtils.loadAnimation(getApplicationContext(), com.birthday.songwithname.songmaker.R.anim.scale_zoom_out);
		// Tapping the preview plays this zoom-out animation; the listener methods at the end of
		// the class leave its events unhandled.
		zoomOutAnimation.setAnimationListener(this);
		
		homeBtn = findViewById(com.birthday.songwithname.songmaker.R.id.homeBtn);
		ImageView shareBtn = findViewById(com.birthday.songwithname.songmaker.R.id.shareBtn);

		homeBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		excellent_layout.setOnClickListener(this);
		good_layout.setOnClickListener(this);
		bad_layout.setOnClickListener(this);
		
		previewImage.setOnClickListener(v -> playZoomOut(v));
		
	}

	private void playZoomOut(View v) {
		previewImage.startAnimation(zoomOutAnimation);
	}


	@SuppressLint("NonConstantResourceId")
	@Override
	public void onClick(View v) {

		// A single switch on view ids handles every button, so each clickable id must have a case
		// here to do anything.
		switch (v.getId()) {
		case com.birthday.songwithname.songmaker.R.id.backBtn:

			onBackPressed();

			break;
		case com.birthday.songwithname.songmaker.R.id.homeBtn:
			Intent intent = new Intent(this,MainActivityOld.class);
			// With CLEAR_TOP, any activities above an existing MainActivityOld in the task are
			// finished when it is brought back.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case com.birthday.songwithname.songmaker.R.id.shareBtn:

			shareImage();

			break;

			case com.birthday.songwithname.songmaker.R.id.excellent_layout:
			case com.birthday.songwithname.songmaker.R.id.good_layout:
			case com.birthday.songwithname.songmaker.R.id.bad_layout:
				AppLinks.openStorePage(context);
				break;


		}

	}

	public void shareImage() {
		try {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			shareIntent.putExtra(Intent.EXTRA_TEXT, "Using " + getResources().getString(R.string.app_name) + " http://play.google.com/store/apps/details?id=" + getPackageName());
			// The file is shared through the app's ".provider" FileProvider authority so the
			// receiving app gets a content Uri rather than a raw path; if building or sending it
			// fails, the stack trace is printed and nothing is shared.
			shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareCardsActivity.this, getPackageName()+ ".provider" ,new File(imagePath)));
			startActivity(Intent.createChooser(shareIntent, "Share Image"));
		} catch (Exception e) {
			e.printStackTrace();

		}


	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

}
