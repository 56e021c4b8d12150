/*
 * Binds song files to rows with play, delete and share buttons, addressing each item by its
 * bind-time position. Playback and list reloading go to a SongListener, which RecordSongActivity
 * implements. Deletion asks for confirmation and calls refresh only when the file is actually
 * removed. Sharing wraps the file in a FileProvider URI under the package name plus ".provider".
 */
package com.prinelix.birthdaywishes.main.songmaker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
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

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {
    public final Context context;
    public final ArrayList<RecordedSong> songs;
    public final SongListener listener;

    public MediaPlayer mediaPlayer = new MediaPlayer();

    public SongAdapter(Context context, ArrayList<RecordedSong> songs, SongListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.songs_list_row_item, parent, false);
        return new SongViewHolder(itemView);
    }

    private void onPlayClicked(int position, View view) {
        listener.play(songs.get(position));
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        holder.songName.setText(songs.get(position).getName());

        // The handlers capture the bind-time position and read songs at that index only when
        // clicked. This stays correct because each refresh in the activity builds a new adapter
        // over a new list.
        holder.playButton.setOnClickListener(v -> onPlayClicked(position, v));
        holder.deleteButton.setOnClickListener(view -> confirmDelete(position, view));
        holder.shareButton.setOnClickListener(view -> shareSong(position,view));
    }

    /**
     * Only "yes" deletes; "No" calls an empty handler and the dialog simply closes.
     */
    private void confirmDelete(int position, View view) {
        AlertDialog.Builder alertDialog;
        alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage("Are you sure,You want to Delete?");
        alertDialog.setPositiveButton("yes", (dialog, which) -> deleteSong(position, dialog, which));

        alertDialog.setNegativeButton("No", (dialog, which) -> {
            onCancelClicked(dialog,which);
        });
        alertDialog.create().show();
    }

    private void shareSong(int index, View view) {

        File file = new File(songs.get(index).getPath());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        // The URI is resolved from songs at the given index at click time; a path outside the
        // provider's configured roots makes getUriForFile throw IllegalArgumentException.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(songs.get(index).getPath())));
        context.startActivity(Intent.createChooser(intent, "Share using"));
    }

    /**
     * A failed delete leaves both the file and the list unchanged and shows a toast. A successful
     * one relies on the listener to rebuild the list.
     */
    private void deleteSong(int index, DialogInterface dialog, int which) {
        final File file = new File(songs.get(index).getPath());
        if(file.delete())   {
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

    public interface SongListener {
        void refresh();
        void play(RecordedSong song);
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView songName;
        public ImageView shareButton;
        public ImageView deleteButton;
        public ImageView playButton;
        public SongViewHolder(View itemView) {
            super(itemView);
            songName = itemView.findViewById(R.id.songItem);
            shareButton = itemView.findViewById(R.id.shareSong);
            deleteButton = itemView.findViewById(R.id.deleteSong);
            playButton = itemView.findViewById(R.id.playSong);
            itemLayout = itemView.findViewById(R.id.item);
        }
    }
}
