/*
 * Records songs through an external recorder builder, lists the files found in the song directory,
 * and plays a chosen file in a modal dialog. onCreate launches a recording right away and then
 * fills the list. The recorder's result comes back through onActivityResult under request code 0,
 * which refreshes the list on success. The list's adapter calls back into refresh and play. play
 * shares one MediaPlayer, plus the seek bar and label fields, with a Handler-driven poller that
 * redraws progress every 100 ms. The poller is removed in onDestroy, on dialog close, on a failed
 * start and while the user drags the seek bar.
 */
package com.prinelix.birthdaywishes.main.songmaker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prinelix.birthdaywishes.AppStorage;
import com.prinelix.birthdaywishes.AudioChannels;
import com.prinelix.birthdaywishes.AudioRecorderBuilder;
import com.prinelix.birthdaywishes.AudioSampleRate;
import com.prinelix.birthdaywishes.AudioSource;
import com.prinelix.birthdaywishes.RecordSongBinding;
import com.prinelix.birthdaywishes.RecordedSong;
import com.prinelix.birthdaywishes.TimeFormatter;
import com.birthday.songwithname.songmaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class RecordSongActivity extends AppCompatActivity implements SongAdapter.SongListener {
    /**
     * The seek bar and both labels are null until the first play call, which points them at that
     * call's dialog views; the poller dereferences them, so it may only run after play has set
     * them.
     */
    public SeekBar seekBar;
    public TextView totalDurationLabel, currentDurationLabel;
    public RecordSongBinding binding;
    public final TimeFormatter timeFormatter = new TimeFormatter();
    /**
     * Null until the first play; each later play releases the old instance and assigns a new one,
     * so the poller and the seek listener always act on the latest player.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Built without a Looper argument, so it binds to the thread that creates the activity, the
     * main thread, and every posted tick runs on the UI thread.
     */
    public final Handler handler = new Handler();
    /**
     * Each tick reads the duration and position in milliseconds, writes both labels and maps the
     * position to seek bar progress through toProgress.
     */
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            long totalDuration = mediaPlayer.getDuration();
            long currentDuration = mediaPlayer.getCurrentPosition();

            totalDurationLabel.setText("" + timeFormatter.format(totalDuration));
            currentDurationLabel.setText("" + timeFormatter.format(currentDuration));

            seekBar.setProgress(timeFormatter.toProgress(currentDuration, totalDuration));

            // Reposting keeps the loop alive until removeCallbacks is called; one
            // startProgressPolling call is enough, and a second one without a removal in between
            // leaves two loops running.
            handler.postDelayed(this, 100);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        binding = RecordSongBinding.inflate(getLayoutInflater());
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        // A recording starts on every creation of the activity; the list is then filled from
        // whatever files already exist and is filled again when the recorder reports success.
        startRecording();
        refreshSongList();
        binding.recordButton.setOnClickListener(this::onRecordClicked);
        binding.backButton.setOnClickListener(this::onCloseClicked);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop polling so the released player is not queried afterwards
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    private void onRecordClicked(View view) {
        startRecording();
    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * Builds a random name from 0 to 999, e.g. 42 gives BirthdaySong_42.mp3 in the song directory.
     * A number that already has a file is passed over for the next free one, so no recording is
     * replaced.
     */
    public final void startRecording() {
        // The directory is created on demand, so the exists checks and the recorder's output path
        // resolve inside it.
        File rootDir = AppStorage.songDirectory;
        if (!rootDir.exists())
            rootDir.mkdirs();
        // nextInt(1000) yields 0 to 999; if 42 and 43 already exist, the loop stops at 44. The
        // number can pass 999, e.g. a start of 999 with that file taken gives 1000.
        int fileNumber = new Random().nextInt(1000);
        while (new File(rootDir, "BirthdaySong_" + fileNumber + ".mp3").exists())
            fileNumber++;
        String filePath = rootDir + "/BirthdaySong_" + fileNumber + ".mp3";
        // Request code 0 must match the check in onActivityResult, or the recorder's result is
        // ignored.
        AudioRecorderBuilder.with(this)
                .setFilePath(filePath)
                .setColor(ContextCompat.getColor(this, R.color.recorderColor))
                .setRequestCode(0)
                .setAudioSource(AudioSource.MIC)
                .setAudioChannels(AudioChannels.STEREO)
                .setSampleRate(AudioSampleRate.HZ_48000)
                .setPreview(false)
                .setOverwrite(true)
                .start();
    }

    /**
     * The first tick runs 100 ms after this call, not immediately.
     */
    public final void startProgressPolling() {
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Rebuilds everything on each call: a new list from the directory listing, a new layout
     * manager and a new SongAdapter. When the directory is missing, nothing changes and the
     * previous list stays on screen. Files appear in listFiles order, which is not sorted.
     */
    public final void refreshSongList() {
        ArrayList<RecordedSong> songs = new ArrayList<>();
        File rootDir = AppStorage.songDirectory;
        if (rootDir.isDirectory()) {
            File[] files = rootDir.listFiles();
            if (files.length == 0) {
                // No recorded songs yet
                binding.noSongLayout.setVisibility(View.VISIBLE);
            } else {
                binding.noSongLayout.setVisibility(View.GONE);
                for (File file : files) {
                    songs.add(new RecordedSong(file.getName(), file.getAbsolutePath()));
                }
            }
            binding.songsList.setLayoutManager(new LinearLayoutManager(this));
            binding.songsList.setHasFixedSize(true);
            // This activity is passed as both context and listener, so the adapter's delete and
            // play actions land in refresh and play here.
            binding.songsList.setAdapter(new SongAdapter(this, songs, this));
        }
    }

    @Override
    public void refresh() {
        refreshSongList();
    }

    @Override
    @SuppressLint("NewApi")
    public void play(RecordedSong song) {
        // Every play releases the last player and replaces the shared player field. The seek bar
        // and label fields are pointed at this dialog's views, which the poller reads from then on.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.play_audio_in_dialog);
        // Not cancelable, so the dialog closes only through tvClose, which also stops polling.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        seekBar = dialog.findViewById(R.id.songProgressBar);
        TextView tvSongName = dialog.findViewById(R.id.tvFileName);
        TextView closeMusic = dialog.findViewById(R.id.tvClose);
        totalDurationLabel = dialog.findViewById(R.id.tvsongTotalDurationLabel);
        currentDurationLabel = dialog.findViewById(R.id.tvsongCurrentDurationLabel);
        tvSongName.setText(song.getName());
        long currentPosition;
        // The first tick is posted to this same thread, so it cannot run until play returns; by
        // then the player is prepared, or the catch has removed the post.
        startProgressPolling();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(this, Uri.parse(song.getPath()));
            // prepare is synchronous and blocks the UI thread until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            handler.removeCallbacks(progressUpdater);
            Toast.makeText(this, "Error: not playing!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return;
        }
        // The labels are filled once here so that they show values before the first 100 ms tick.
        currentPosition = mediaPlayer.getCurrentPosition();
        totalDurationLabel.setText("" + timeFormatter.format(mediaPlayer.getDuration()));
        currentDurationLabel.setText("" + timeFormatter.format(currentPosition));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Nothing to do
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling pauses during a drag so that ticks do not move the thumb under the
                // user's finger.
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressUpdater);
                // toPosition turns the dropped progress back into a time based on the player's
                // duration; polling then resumes from the new position.
                mediaPlayer.seekTo(timeFormatter.toPosition(seekBar.getProgress(), mediaPlayer.getDuration()));
                startProgressPolling();
            }
        });
        closeMusic.setOnClickListener(v -> onDialogCloseClicked(dialog, v));
        dialog.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    private void onDialogCloseClicked(Dialog dialog, View view) {
        // Polling stops; the player is stopped and reset only while it is playing. The dialog is
        // dismissed either way.
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        dialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled; a result other than OK or CANCELED shows no message.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                refreshSongList();
                Toast.makeText(this, "Song recorded successfully!", Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED)
                Toast.makeText(this, "Song was not recorded, try again!", Toast.LENGTH_SHORT).show();
        }
    }
}
