/*
 * Binds recorded songs to rows that have play, delete and share buttons, and hands playback and
 * list reloading to a RecordedSongListener. Delete asks for confirmation, removes the file and
 * calls refresh only when the removal succeeds. Share sends the file through a FileProvider whose
 * authority is the package name plus ".provider". With autoPlay set, the first bind plays the last
 * song in the list once, tracked through autoPlayed.
 */
package com.prinelix.birthdaywishes.main.songmaker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.prinelix.birthdaywishes.RecordedSong;
import com.birthday.songwithname.songmaker.R;

import java.io.File;
import java.util.ArrayList;

public class RecordedSongAdapter extends RecyclerView.Adapter<RecordedSongAdapter.RecordedSongViewHolder> {
    public final Context context;
    public final ArrayList<RecordedSong> songs;
    /**
     * Fixed at construction. autoPlayed turns true after the first auto play and stays true for
     * this adapter unless setAutoPlayed resets it.
     */
    public final boolean autoPlay;
    public boolean autoPlayed = false;
    public final RecordedSongListener listener;

    public void setAutoPlayed(boolean autoPlayed) {
        this.autoPlayed = autoPlayed;
    }

    public RecordedSongAdapter(Context context, ArrayList<RecordedSong> songs, boolean autoPlay, RecordedSongListener listener) {
        this.context = context;
        this.songs = songs;
        this.autoPlay = autoPlay;
        this.listener = listener;
    }

    @Override
    public RecordedSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.birthday_songs_list_row_item, parent, false);
        return new RecordedSongViewHolder(itemView);
    }

    private void onPlayClicked(RecordedSong song, View view) {
        listener.play(song);
    }

    @Override
    public void onBindViewHolder(RecordedSongViewHolder holder, int position) {
        // Each bind captures its own song, so the click handlers act on the item bound here; a
        // rebind replaces the handlers.
        final RecordedSong song = songs.get(position);
        holder.songName.setText(songs.get(position).getName());

        holder.playButton.setOnClickListener(v -> onPlayClicked(song, v));
        holder.deleteButton.setOnClickListener(view -> confirmDelete(song, view));
        holder.shareButton.setOnClickListener(view -> shareSong(song, position,view));

        // Auto play the last song once
        if (songs.size() > 0 && autoPlay && !autoPlayed) {
            listener.play(songs.get(songs.size() - 1));
            setAutoPlayed(true);
        }
    }

    /**
     * Only the positive button deletes; the negative button calls an empty handler, so the dialog
     * just closes.
     */
    private void confirmDelete(RecordedSong song, View view) {
        AlertDialog.Builder alertDialog;
        alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage("Are you sure,You want to Delete?");
        alertDialog.setPositiveButton("yes", (dialog, which) -> deleteSong(song, dialog, which));

        alertDialog.setNegativeButton("No", (dialog, which) -> {
            onCancelClicked(dialog,which);
        });
        alertDialog.create().show();
    }

    private void shareSong(RecordedSong song, int position, View view) {

        File file = new File(song.getPath());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        // getUriForFile throws IllegalArgumentException when the path lies outside the roots
        // configured for the ".provider" authority.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(songs.get(position).getPath())));
        context.startActivity(Intent.createChooser(intent, "Share using"));
    }

    /**
     * The adapter never removes the item from songs itself; the listener's refresh is what updates
     * the list. On failure the list stays as it was and a toast is shown.
     */
    private void deleteSong(RecordedSong song, DialogInterface dialog, int which) {
        final File file = new File(song.getPath());
        if(file.delete())  {
            listener.refresh();
        }
        else    {
            Toast.makeText(context, "Error: delete this song currently not working.", Toast.LENGTH_SHORT).show();
        }
    }
    public static void onCancelClicked(DialogInterface dialog, int which) {

    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public interface RecordedSongListener {
        void refresh();

        void play(RecordedSong song);
    }

    /**
     * Looks up the row views once per holder, so binds only set text and listeners.
     */
    public class RecordedSongViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView songName;
        public ImageView shareButton;
        public ImageView deleteButton;
        public ImageView playButton;
        public RecordedSongViewHolder(View itemView) {
            super(itemView);
            songName = itemView.findViewById(R.id.songItem);
            shareButton = itemView.findViewById(R.id.shareSong);
            deleteButton = itemView.findViewById(R.id.deleteSong);
            playButton = itemView.findViewById(R.id.playSong);
            itemLayout = itemView.findViewById(R.id.item);
        }
    }
}
