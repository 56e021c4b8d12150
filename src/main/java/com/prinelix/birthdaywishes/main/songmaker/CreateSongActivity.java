/*
 * Fetches a birthday song for a typed name, stores fetched songs in AppStorage.songDirectory,
 * lists them and plays one in a dialog. DownloadSongTask turns the name into a URL and copies the
 * file into the song directory. onPostExecute then records the path in SongPathHolder.path and
 * either offers the record screen or shows an interstitial ad. When the ad closes, onAdClosed
 * reloads the list and scrolls to the newest file. play builds a fresh player and dialog for each
 * request, and progressUpdater refreshes that dialog's views every 100 ms.
 */
package com.prinelix.birthdaywishes.main.songmaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prinelix.birthdaywishes.AdManager;
import com.prinelix.birthdaywishes.AppStorage;
import com.prinelix.birthdaywishes.BaseActivity;
import com.prinelix.birthdaywishes.CreateSongBinding;
import com.prinelix.birthdaywishes.RecordedSong;
import com.prinelix.birthdaywishes.SongPathHolder;
import com.prinelix.birthdaywishes.TimeFormatter;
import com.birthday.songwithname.songmaker.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

public class CreateSongActivity extends BaseActivity implements AdManager.AdListener, SongAdapter.SongListener, RecordedSongAdapter.RecordedSongListener {
    /**
     * Holds the raw text in the name box at the last download tap; the saved file name is built
     * from it.
     */
    public String songName;
    public final TimeFormatter timeFormatter = new TimeFormatter();
    public RecordedSongAdapter recordingAdapter;
    public CreateSongBinding binding;
    public MediaPlayer mediaPlayer;
    public ProgressDialog progressDialog;
    public TextView currentTimeLabel;
    public TextView totalTimeLabel;
    public SeekBar seekBar;
    public final Handler handler = new Handler();
    /**
     * Reads the player's duration and position, writes both labels and the bar, then posts itself
     * again 100 ms later, so it keeps looping until handler.removeCallbacks stops it. It uses the
     * player and views that play assigns, so it may only run after play has set them.
     */
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            long duration = getMediaPlayer(CreateSongActivity.this).getDuration();
            long currentPosition = getMediaPlayer(CreateSongActivity.this).getCurrentPosition();
            getTotalTimeLabel(CreateSongActivity.this).setText("" + timeFormatter.format(duration));
            getCurrentTimeLabel(CreateSongActivity.this).setText("" + timeFormatter.format(currentPosition));
            getSeekBar(CreateSongActivity.this).setProgress(timeFormatter.toProgress(currentPosition, duration));
            getHandler(CreateSongActivity.this).postDelayed(this, 100);
        }
    };


    /**
     * An empty name only shows a toast. Otherwise the first letter is upper-cased for the URL, for
     * example "sam" becomes "Sam.mp3", and the name is URL-encoded. substring(0, 1) is reached only
     * for a non-empty name.
     */
    private void downloadSong(View view) {
            songName = binding.songNameInput.getText().toString();
            if (songName.equals("")) {
                Toast.makeText(CreateSongActivity.this, "Please enter Name for Downloading your Birthday Song", Toast.LENGTH_SHORT).show();
            } else {
                String nameOfSong = songName.substring(0, 1).toUpperCase() + songName.substring(1);
                // The song server; the system property "songs.server" points it elsewhere.
                String songPath = System.getProperty("songs.server", "https://songs.example/") + Uri.encode(nameOfSong) + ".mp3";
                // The download runs off the main thread, and its result arrives in onPostExecute.
                new DownloadSongTask().execute(songPath);
                hideKeyboard(this);
            }

    }

    private void closeScreen(View view) {
        finish();
    }

    /**
     * The updates stop. Stop and reset run only while the player is playing. The dialog is
     * dismissed either way.
     */
    private void stopPlayback(Dialog dialog, View view) {
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        dialog.dismiss();
    }

    private void openRecordScreen(DialogInterface dialog, int id) {
        startActivity(new Intent(this, RecordSongActivity.class));
    }

    /**
     * Serves as the No button of showNoSongDialog and only closes that dialog.
     */
    public static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * This and the static accessors below let the anonymous seek listener and DownloadSongTask
     * reach the activity's fields and methods.
     */
    public static void startUpdatesFor(CreateSongActivity activity) {
        activity.startProgressUpdates();
    }

    public static ProgressDialog getProgressDialog(CreateSongActivity activity) {
        return activity.progressDialog;
    }

    public static ProgressDialog setProgressDialog(CreateSongActivity activity, ProgressDialog dialog) {
        return activity.progressDialog = dialog;
    }

    public static String getSongName(CreateSongActivity activity) {
        return activity.songName;
    }

    public static MediaPlayer getMediaPlayer(CreateSongActivity activity) { return activity.mediaPlayer; }

    public static TextView getTotalTimeLabel(CreateSongActivity activity) { return activity.totalTimeLabel; }

    /**
     * Called from onPostExecute when doInBackground returned null.
     */
    public static void onDownloadFailed(CreateSongActivity activity) {
        activity.showNoSongDialog();
    }

    /**
     * On success only the ad is shown; the list refresh waits for onAdClosed.
     */
    public static void onDownloadSucceeded(CreateSongActivity activity) {
        activity.showInterstitialAd();
    }

    public static TimeFormatter getTimeFormatter(CreateSongActivity activity) { return activity.timeFormatter; }

    public static TextView getCurrentTimeLabel(CreateSongActivity activity) { return activity.currentTimeLabel; }

    public static SeekBar getSeekBar(CreateSongActivity activity) { return activity.seekBar; }

    public static Handler getHandler(CreateSongActivity activity) { return activity.handler; }

    public static Runnable getProgressUpdater(CreateSongActivity activity) { return activity.progressUpdater; }

    /**
     * Hides the soft keyboard through the focused view's window token. When nothing has focus, a
     * new View that is not attached to any window stands in.
     */
    public final void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle bundle) {

        binding = CreateSongBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        binding.downloadButton.setOnClickListener(this::downloadSong);
        binding.closeButton.setOnClickListener(this::closeScreen);

        // The first load shows the list without scrolling to the newest song.
        loadSongList(false);
    }

    public final void showInterstitialAd() {
        AdManager.getInstance().showAd(this);
    }

    /**
     * Appears for any failed download, not only a missing song, because doInBackground returns
     * null on every exception. The dialog is not cancelable, and Record opens RecordSongActivity.
     */
    public final void showNoSongDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Sorry, This name's song not available in the list. click on RECORD button to record your own song.")
                .setCancelable(false)
                .setPositiveButton("Record", this::openRecordScreen)
                .setNegativeButton("No", CreateSongActivity::cancelDialog);
        AlertDialog alert = builder.create();
        alert.setTitle("No Song Found!");
        alert.show();
    }

    public final void startProgressUpdates() {
        // The first refresh runs 100 ms after this call, and each run posts the next one at the
        // same interval.
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Lists the song directory as RecordedSong rows sorted by modification time. When the path is
     * not a directory, the screen is left as it was. With playAddedSong true, the adapter is told
     * so and the list scrolls to the last row; with three files, that is index 2, the newest.
     */
    public final void loadSongList(boolean playAddedSong) {
        ArrayList<RecordedSong> recordings = new ArrayList<>();
        File songDir = AppStorage.songDirectory;

        if (songDir.isDirectory()) {
            File[] songFiles = songDir.listFiles();
            if (songFiles.length == 0) {
                binding.emptyView.setVisibility(View.VISIBLE);
            } else{
                binding.emptyView.setVisibility(View.GONE);

                // File.listFiles promises no order: oldest first, so the last row is the song
                // just saved.
                Arrays.sort(songFiles, Comparator.comparingLong(File::lastModified));
                for (File file : songFiles) {
                    recordings.add(new RecordedSong(file.getName(), file.getAbsolutePath()));
                }
            }
            binding.recordingList.setLayoutManager(new LinearLayoutManager(this));
            binding.recordingList.setHasFixedSize(true);
            recordingAdapter = new RecordedSongAdapter(this, recordings, playAddedSong, this);
            binding.recordingList.setAdapter(recordingAdapter);
            if(playAddedSong) {
                binding.recordingList.scrollToPosition(recordings.size() - 1);
            }
        }
    }

    @Override
    public void refresh() {
        loadSongList(false);
    }

    @Override
    public void play(RecordedSong recordedSong) {
        // The last player is released and a new one is created for every play request, and the
        // fields below are pointed at this dialog's views.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.play_audio_in_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.seekBar = dialog.findViewById(R.id.songProgressBar);
        TextView songNameView = dialog.findViewById(R.id.tvFileName);
        TextView cancelButton = dialog.findViewById(R.id.tvClose);
        this.totalTimeLabel = dialog.findViewById(R.id.tvsongTotalDurationLabel);
        this.currentTimeLabel = dialog.findViewById(R.id.tvsongCurrentDurationLabel);
        songNameView.setText(recordedSong.getName());

        // Updates start before the player is prepared. If preparation fails, the catch removes
        // them again so the loop stops.
        startProgressUpdates();

        try {
            // setDataSource, prepare and start run synchronously here. Any failure, such as an
            // unreadable file, shows a toast and returns before dialog.show, so no dialog appears.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(this, Uri.parse(recordedSong.getPath()));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            handler.removeCallbacks(progressUpdater);
            Toast.makeText(this, "Error: not playing!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return;
        }
        // The labels get their first values right away instead of waiting 100 ms for the first
        // update.
        long currentPosition = this.mediaPlayer.getCurrentPosition();
        totalTimeLabel.setText(this.timeFormatter.format(this.mediaPlayer.getDuration()));
        currentTimeLabel.setText("" + this.timeFormatter.format(currentPosition));
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            // Updates pause while the thumb is dragged, so the loop does not pull the bar back to
            // the playing position.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                getHandler(CreateSongActivity.this).removeCallbacks(getProgressUpdater(CreateSongActivity.this));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getHandler(CreateSongActivity.this).removeCallbacks(getProgressUpdater(CreateSongActivity.this));
                getMediaPlayer(CreateSongActivity.this).seekTo(getTimeFormatter(CreateSongActivity.this).toPosition(seekBar.getProgress(), getMediaPlayer(CreateSongActivity.this).getDuration()));
                CreateSongActivity.startUpdatesFor(CreateSongActivity.this);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopPlayback(dialog, v);
            }
        });
        dialog.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public void onAdClosed() {
        loadSongList(true);
    }


    /**
     * The task is an inner class so its callbacks can reach the activity, and the annotation
     * silences the lint warning about holding the activity.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadSongTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            System.out.println("Starting download");
            setProgressDialog(CreateSongActivity.this, new ProgressDialog(CreateSongActivity.this));
            getProgressDialog(CreateSongActivity.this).setMessage("Loading, Please wait...");
            getProgressDialog(CreateSongActivity.this).setIndeterminate(false);
            getProgressDialog(CreateSongActivity.this).setCancelable(false);
            getProgressDialog(CreateSongActivity.this).show();
        }

        @Override
        public String doInBackground(String... urls) {
            // path stays null until the output file is named, which lets the catch tell whether a
            // partial file exists.
            String path = null;
            try {
                File songDir = AppStorage.songDirectory;
                if (!songDir.exists()) {
                    songDir.mkdirs();
                }
                System.out.println("Downloading");
                URL url = new URL(urls[0]);
                url.openConnection().connect();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // The file name is the typed name plus a random number from 0 to 999, for example
                // "sam_417.mp3", so downloads of the same name usually get different files.
                path = songDir + "/" + getSongName(CreateSongActivity.this) + "_" + new Random().nextInt(1000) + ".mp3";
                OutputStream output = new FileOutputStream(path);
                byte[] data = new byte[1024];
                // Copies 1024 bytes at a time. When read returns -1 at the end of the stream, both
                // streams are closed and the path is returned.
                while (true) {
                    int count = input.read(data);
                    if (count != -1) {
                        output.write(data, 0, count);
                    } else {
                        output.flush();
                        output.close();
                        input.close();
                        return path;
                    }
                }
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // A copy that failed part way is no saved song.
                if (path != null) {
                    new File(path).delete();
                }
                return null;
            }
        }

        @Override
        public void onPostExecute(String path) {
            SongPathHolder.path = path;
            if (path == null) {
                onDownloadFailed(CreateSongActivity.this);
            } else {
                onDownloadSucceeded(CreateSongActivity.this);
            }
            getProgressDialog(CreateSongActivity.this).dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen registers the activity as the ad listener again and asks for
        // a new ad.
        AdManager.getInstance().setAdListener(this);
        AdManager.getInstance().loadAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The updates stop and the last player is released as the screen goes.
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
