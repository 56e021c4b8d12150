/*
 * Fragment that lists the entries of AppStorage.songDirectory through SongListAdapter and plays a
 * chosen entry in a dialog. onCreateView inflates the layout, binds the two list views and loads
 * the songs, in that order. The adapter listener calls playSong and onSongsChanged. playSong keeps
 * a single MediaPlayer in a field that the progress runnable, the seek bar listener, the close
 * handler and onDestroy all share. progressUpdater reposts itself every 100 ms until
 * removeCallbacks stops it.
 */
package com.prinelix.birthdaywishes;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.birthday.songwithname.songmaker.R;

import java.io.File;
import java.util.ArrayList;

public class SongGalleryFragment extends Fragment implements SongListAdapter.SongItemListener {

    public TextView noSongsText;

    public RecyclerView songsRecycler;
    /**
     * Null until the first playSong call; after that it holds the most recent player.
     */
    public MediaPlayer mediaPlayer;


    /**
     * These are reassigned from each new dialog in playSong, and the updater reads them when it
     * runs, so it always writes into the latest dialog's views.
     */
    public TextView totalDurationLabel, currentDurationLabel;
    public SeekBar progressSeekBar;
    public final TimeFormatter timeFormatter = new TimeFormatter();
    public final Handler progressHandler = new Handler();
    /**
     * Refreshes both labels and the bar from the player's millisecond position and duration. It
     * then reposts itself, which gives about ten refreshes a second until it is removed.
     */
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            long totalDuration = mediaPlayer.getDuration();
            long currentDuration = mediaPlayer.getCurrentPosition();

            totalDurationLabel.setText("" + timeFormatter.format(totalDuration));
            currentDurationLabel.setText("" + timeFormatter.format(currentDuration));


            progressSeekBar.setProgress(timeFormatter.toProgress(currentDuration, totalDuration));


            // postDelayed queues another copy even when one is already pending, so every start
            // must be preceded or followed by removeCallbacks to keep a single chain.
            progressHandler.postDelayed(this, 100);

        }
    };

    public String argument1;

    public String argument2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null when the fragment was created without a bundle; both fields then
        // stay null.
        if (getArguments() != null) {
            argument1 = getArguments().getString("param1");
            argument2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_song_gallery, container, false);

        // Must run before loadSongs, which uses both views that it looks up.
        bindViews(root);

        loadSongs();

        return root;
    }

    public final void bindViews(View root) {
        songsRecycler = root.findViewById(R.id.rv_songs);
        noSongsText = root.findViewById(R.id.no_songs);
    }

    /**
     * Builds one RecordedSong per directory entry, using its name and absolute path, in the order
     * listFiles returns them. When the path is not a directory, neither the list nor the empty
     * label is touched.
     */
    public final void loadSongs() {
        ArrayList<RecordedSong> songs = new ArrayList<>();
        File songsDir;
        if (AppStorage.songDirectory.isDirectory() ) {
            songsDir = AppStorage.songDirectory;

            File[] files = songsDir.listFiles();

            // listFiles() yields null when the directory cannot be read
            if (files != null && files.length != 0) {
                noSongsText.setVisibility(View.GONE);
                for (File file : files) {
                    songs.add(new RecordedSong(file.getName(), file.getAbsolutePath()));
                }
            } else {
                noSongsText.setVisibility(View.VISIBLE);
            }

            // A fresh layout manager and adapter are set on every call, so a reload rebuilds the
            // whole list.
            songsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            songsRecycler.setHasFixedSize(true);
            songsRecycler.setAdapter(new SongListAdapter(getActivity(), songs, this));
        }
    }

    @Override
    public void onSongsChanged() {
        loadSongs();
    }

    /**
     * Releases the last player, creates a new MediaPlayer on each call and shows it in a
     * non-cancelable dialog, so the close label is the only way to dismiss it.
     */
    @Override
    public void playSong(RecordedSong song) {

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // The dialog is built on getActivity(), so the fragment must be attached when this runs.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.play_audio_in_dialog);

        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Initializing fields
        progressSeekBar = dialog.findViewById(R.id.songProgressBar);
        TextView fileNameView = dialog.findViewById(R.id.tvFileName);
        TextView tvClose = dialog.findViewById(R.id.tvClose);
        // Replacing these fields points the updater and seek listener at this dialog's views.
        totalDurationLabel = dialog.findViewById(R.id.tvsongTotalDurationLabel);
        currentDurationLabel = dialog.findViewById(R.id.tvsongCurrentDurationLabel);

        fileNameView.setText(song.getName());

        // The first refresh is queued 100 ms ahead of preparing the player; if any setup step
        // throws, the catch removes it.
        startProgressUpdates();

        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getActivity(), Uri.parse(song.getPath()));

            // prepare() is synchronous, so it returns only once the file can be played or throws.
            mediaPlayer.prepare();

            mediaPlayer.start();


        } catch (Exception e) {

            progressHandler.removeCallbacks(progressUpdater);
            Toast.makeText(getActivity(), "Error: not playing!", Toast.LENGTH_SHORT).show();

            e.printStackTrace();
            // Returning here skips the listeners and show(), so a failed file never opens its
            // dialog.
            return;
        }

        // The labels are filled once now so the dialog does not show empty text before the first
        // refresh.
        long totalDuration = mediaPlayer.getDuration();
        long currentDuration = mediaPlayer.getCurrentPosition();

        totalDurationLabel.setText("" + timeFormatter.format(totalDuration));
        currentDurationLabel.setText("" + timeFormatter.format(currentDuration));


        // Updates pause while the thumb is dragged so the loop cannot move it under the finger. On
        // release, toPosition maps the bar's progress back to a player position, the player seeks
        // there, and the loop restarts.
        progressSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        progressHandler.removeCallbacks(progressUpdater);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Removing again before restarting guarantees only one queued copy of the
                        // updater.
                        progressHandler.removeCallbacks(progressUpdater);
                        mediaPlayer.seekTo(timeFormatter.toPosition(seekBar.getProgress(),  mediaPlayer.getDuration()));
                        startProgressUpdates();
                    }
                });
        // The lambda captures this call's dialog, so each close label dismisses its own dialog.
        tvClose.setOnClickListener(view -> stopPlaybackAndDismiss(dialog, view));

        dialog.create();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * Posts rather than runs the updater, so the first refresh arrives 100 ms later; a second call
     * while one is pending starts a second chain.
     */
    public final void startProgressUpdates() {
        progressHandler.postDelayed(progressUpdater, 100);
    }
    /**
     * Stops the updates, and stops and resets only a player that is still playing. The dialog is
     * dismissed either way.
     */
    private void stopPlaybackAndDismiss(Dialog dialog, View view) {
        progressHandler.removeCallbacks(progressUpdater);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }

        dialog.dismiss();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The updates stop; a player that is still playing is stopped, and any player released.
        progressHandler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {

            mediaPlayer.stop();

        }
        if (mediaPlayer != null) {
            // release() also frees a player that was paused, finished, or failed to prepare.
            mediaPlayer.release();
        }
    }
}
