/*
 * Reuses RecordedSongAdapter for the song gallery and forwards its callbacks to a simpler listener
 * interface owned by the screen.
 */
package com.prinelix.birthdaywishes;

import android.content.Context;

import com.prinelix.birthdaywishes.main.songmaker.RecordedSongAdapter;

import java.util.ArrayList;

/**
 * The song gallery's rows: RecordedSongAdapter's play, delete and share, without autoplay, reporting
 * to a SongItemListener.
 */
public class SongListAdapter extends RecordedSongAdapter {

    public SongListAdapter(Context context, ArrayList<RecordedSong> songs, SongItemListener listener) {
        // The anonymous RecordedSongListener translates calls: refresh becomes onSongsChanged, and
        // play hands the song on unchanged.
        super(context, songs, false, new RecordedSongListener() {
            @Override
            public void refresh() {
                listener.onSongsChanged();
            }

            @Override
            public void play(RecordedSong song) {
                listener.playSong(song);
            }
        });
    }

    /**
     * The listener must not be null; the anonymous adapter captures it and calls it on every
     * refresh and play.
     */
    public interface SongItemListener {
        void onSongsChanged();

        void playSong(RecordedSong song);
    }
}
