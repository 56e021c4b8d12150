/*
 * Binds activity_record_song to typed fields: the root LinearLayout, three plain Views and the
 * songs RecyclerView. inflate creates the layout and hands its root to bind, which looks the four
 * children up in a fixed order and builds the binding from them, casting the root and the last
 * child. Only the root and songsList get concrete types, so callers treat the other three as
 * generic views.
 */
package com.prinelix.birthdaywishes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.birthday.songwithname.songmaker.R;

/**
 * Holds the views of activity_record_song, the record-your-own-song screen.
 */
public final class RecordSongBinding implements ViewBinding {
   @NonNull
   public final LinearLayout rootLayout;
   @NonNull
   public final View backButton;
   @NonNull
   public final View noSongLayout;
   @NonNull
   public final View recordButton;
   @NonNull
   public final RecyclerView songsList;

   public RecordSongBinding(@NonNull LinearLayout rootLayout, @NonNull View backButton, @NonNull View noSongLayout, @NonNull View recordButton, @NonNull RecyclerView songsList) {
      this.rootLayout = rootLayout;
      this.backButton = backButton;
      this.noSongLayout = noSongLayout;
      this.recordButton = recordButton;
      this.songsList = songsList;
   }

   /**
    * Looks up each child by ID and throws NullPointerException naming the first one missing.
    */
   @NonNull
   public static RecordSongBinding bind(@NonNull View rootView) {
      // The order must match the constructor's arguments below: index 0 backButton, 1
      // noSongLayout, 2 recordButton, 3 songsList.
      int[] ids = {R.id.backButton, R.id.noSongLayout, R.id.recordButton, R.id.songsList};
      View[] views = new View[ids.length];
      for (int i = 0; i < ids.length; i++) {
         views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
         // Stops at the first missing id, e.g. with backButton present but noSongLayout absent the
         // message names noSongLayout and the later ids are never looked up.
         if (views[i] == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
         }
      }
      // The casts throw ClassCastException if the root is not a LinearLayout or songsList is not a
      // RecyclerView.
      return new RecordSongBinding((LinearLayout) rootView, views[0], views[1], views[2], (RecyclerView) views[3]);
   }

   @NonNull
   public static RecordSongBinding inflate(@NonNull LayoutInflater inflater) {
      // With no parent the root's layout attributes have no container to build params from, and
      // the view stays unattached.
      return inflate(inflater, (ViewGroup) null, false);
   }

   @NonNull
   public static RecordSongBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // parent only supplies layout params here; attaching waits for the check below, and a true
      // attachToParent with a null parent throws.
      View root = inflater.inflate(R.layout.activity_record_song, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.rootLayout;
   }
}
