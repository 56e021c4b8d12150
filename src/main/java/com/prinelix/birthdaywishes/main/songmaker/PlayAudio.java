/*
 * Plays the song at SongPathHolder.path, with play and pause icons, a seek bar measured in
 * milliseconds, elapsed and total time labels, and a share button. onCreate shows a downloaded
 * notice for 1.5 s and starts playback. Hiding the notice starts updateProgress, which posts
 * itself again every second while a player exists. Pausing stores the position in pausedPosition,
 * and play then builds a new player and seeks there.
 */
package com.prinelix.birthdaywishes.main.songmaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.prinelix.birthdaywishes.SongPathHolder;
import com.birthday.songwithname.songmaker.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class PlayAudio extends Activity {


	public ImageView playButton;
	public ImageView pauseButton;
	public ImageView shareButton;
	public SeekBar seekBar;
	public MediaPlayer mediaPlayer;
	public final Handler handler = new Handler();
	public TextView currentTimeLabel;
	public Dialog downloadedDialog;
	public int pausedPosition = 0;

	@SuppressLint("DefaultLocale")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_audio);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		playButton = findViewById(R.id.playButton);
		pauseButton = findViewById(R.id.pauseButton);
		shareButton = findViewById(R.id.shareSongbtn);
		ImageView backButton = findViewById(R.id.backy);
		currentTimeLabel = findViewById(R.id.st_time);
		TextView endTimeLabel = findViewById(R.id.ed_time);
		createDownloadedDialog();
		downloadedDialog.show();
		new Handler().postDelayed(this::hideDownloadedDialog, 1500);
		// Sizes scale from 80 pixels on a 1080 by 1920 screen. Multiplying before dividing keeps
		// integer division from truncating to zero, so a 720 by 1280 screen gives a 53 by 53 pixel
		// icon.
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
		getResources().getDisplayMetrics().widthPixels * 80 / 1080,
		getResources().getDisplayMetrics().heightPixels * 80 / 1920
		);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.leftMargin = 25;
		backButton.setLayoutParams(backParams);
		backButton.setOnClickListener(this::onBackClicked);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 80 / 1080,
				getResources().getDisplayMetrics().heightPixels * 80 / 1920
				);

		shareButton.setOnClickListener(this::shareSong);


		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 80 / 1080,
				getResources().getDisplayMetrics().heightPixels * 80 / 1920
				);

		playButton.setLayoutParams(buttonParams);
		pauseButton.setLayoutParams(buttonParams);

		releasePlayer();
		try {
			// MediaPlayer.create returns null when the file cannot be opened, so start throws and
			// the catch finishes the screen. The rest of onCreate still runs, and the duration
			// read below sits inside its own try.
			mediaPlayer = MediaPlayer.create(PlayAudio.this, Uri.parse(SongPathHolder.path));
			mediaPlayer.start();
		} catch (Exception e) {
			Toast.makeText(this, "Recording failed!", Toast.LENGTH_SHORT).show();
			finish();
			e.printStackTrace();
		}
		this.seekBar = findViewById(R.id.seekBar1);
		try {
			// The bar's maximum is the duration in milliseconds, so progress values are player
			// positions. The label splits the duration into minutes and leftover seconds, so
			// 125000 ms shows "02:05 ".
			seekBar.setMax(mediaPlayer.getDuration());
			int totalDuration = mediaPlayer.getDuration();
			endTimeLabel.setText(String.format("%02d:%02d ",
					TimeUnit.MILLISECONDS.toMinutes(totalDuration),
					TimeUnit.MILLISECONDS.toSeconds(totalDuration) -
							TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalDuration))));

		} catch (Exception e) {
			Log.e("JJ", e.toString());
		}
		playButton.setOnClickListener(this::onPlayClicked);
		pauseButton.setOnClickListener(this::onPauseClicked);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Playback pauses while the thumb is dragged and starts from the dropped position
				// on release, whether or not it was playing before.
				if (mediaPlayer != null) {
					mediaPlayer.pause();
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mediaPlayer != null) {
					mediaPlayer.seekTo(seekBar.getProgress());
					mediaPlayer.start();
				}
			}
		});
	}

	private void onBackClicked(View v) {
		onBackPressed();
	}
	  /**
	   * Shares the file as a FileProvider content URI whose authority is the package name plus
	   * ".provider", which has to match the app's declared provider.
	   */
	  private void shareSong(View view) {
		File filelocation = new File(SongPathHolder.path);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("audio/*");
		intent.putExtra(Intent.EXTRA_STREAM,
				FileProvider.getUriForFile(this,
						getPackageName() + ".provider", new File(SongPathHolder.path)));
		startActivity(Intent.createChooser(intent, "Share using"));
	}
	private void onPlayClicked(View v) {
		playButton.setVisibility(View.GONE);
		pauseButton.setVisibility(View.VISIBLE);
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			return;
		}
			updateProgress();
		if (mediaPlayer != null) {
			releasePlayer();
		}
		// A new player is built from the path on every play and seeks to pausedPosition, which
		// onPauseClicked stored; with no earlier pause that position is 0.
		mediaPlayer = MediaPlayer.create(this, Uri.parse(SongPathHolder.path));
		mediaPlayer.seekTo(pausedPosition);
		mediaPlayer.start();
		seekBar.setMax(mediaPlayer.getDuration());
		seekBar.setProgress(mediaPlayer.getCurrentPosition());
	}


	/**
	 * Runs 1.5 s after onCreate, and besides hiding the notice it starts the progress loop.
	 */
	private void hideDownloadedDialog() {
		updateProgress();
		if (downloadedDialog.isShowing())
			downloadedDialog.dismiss();
	}

	public final void createDownloadedDialog() {
		downloadedDialog = new Dialog(PlayAudio.this);
		downloadedDialog.setContentView(R.layout.dialog_audio_downloaded);
		downloadedDialog.setCancelable(false);
	}


	@SuppressLint("DefaultLocale")
	public void updateProgress() {
		if (mediaPlayer != null) {
			seekBar.setProgress(mediaPlayer.getCurrentPosition());
			int currentDuration = mediaPlayer.getCurrentPosition();
			currentTimeLabel.setText(String.format("%02d:%02d ",
					TimeUnit.MILLISECONDS.toMinutes(currentDuration),
					TimeUnit.MILLISECONDS.toSeconds(currentDuration) -
							TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentDuration))));

			handler.postDelayed(progressUpdater, 1000);
		}
	}

	/**
	 * The field is cleared after release, and the null checks elsewhere rely on that.
	 */
	public void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Kept in a field so the same instance can be both posted and later removed by
	 * removeCallbacks.
	 */
	public final Runnable progressUpdater = this::updateProgress;


	private void onPauseClicked(View v) {
		playButton.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.GONE);
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			// The position is saved because onPlayClicked builds a new player instead of resuming
			// this one.
			pausedPosition = mediaPlayer.getCurrentPosition();
			seekBar.setProgress(mediaPlayer.getCurrentPosition());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen goes through the pause handler, so the icons and pausedPosition match
		// a pause made by the user.
		pauseButton.performClick();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		releasePlayer();
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// However the screen goes, the updates stop and the player is released.
		handler.removeCallbacks(progressUpdater);
		releasePlayer();
	}

	public static MediaPlayer getMediaPlayer(PlayAudio audio) {
		return audio.mediaPlayer;
	}
}
