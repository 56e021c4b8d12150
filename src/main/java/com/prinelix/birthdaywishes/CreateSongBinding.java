/*
 * A view binding for the song-with-name layout: the inflate methods inflate the layout, and bind
 * looks up the required children and stores them in final fields. Callers use getRoot as the
 * content view and reach the children through the fields.
 */
package com.prinelix.birthdaywishes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.birthday.songwithname.songmaker.R;

/**
 * Holds the views of activity_create_song, the song-with-name screen.
 */
public final class CreateSongBinding implements ViewBinding {
   @NonNull
   public final LinearLayout rootLayout;
   @NonNull
   public final View closeButton;
   @NonNull
   public final View downloadButton;
   @NonNull
   public final View emptyView;
   @NonNull
   public final RecyclerView recordingList;
   @NonNull
   public final EditText songNameInput;

   public CreateSongBinding(@NonNull LinearLayout rootLayout, @NonNull View closeButton, @NonNull View downloadButton, @NonNull View emptyView, @NonNull RecyclerView recordingList, @NonNull EditText songNameInput) {
      this.rootLayout = rootLayout;
      this.closeButton = closeButton;
      this.downloadButton = downloadButton;
      this.emptyView = emptyView;
      this.recordingList = recordingList;
      this.songNameInput = songNameInput;
   }

   /**
    * Looks up each child by ID and throws NullPointerException naming the first one missing.
    */
   @NonNull
   public static CreateSongBinding bind(@NonNull View rootView) {
      // The order of these ids must match the argument order at the constructor call below,
      // because views[i] is passed by index.
      int[] ids = {R.id.closeButton, R.id.downloadButton, R.id.emptyView, R.id.recordingList, R.id.songNameInput};
      View[] views = new View[ids.length];
      for (int i = 0; i < ids.length; i++) {
         views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
         if (views[i] == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
         }
      }
      // The casts throw ClassCastException if the root is not a LinearLayout or if the
      // recordingList or songNameInput views have different types.
      return new CreateSongBinding((LinearLayout) rootView, views[0], views[1], views[2], (RecyclerView) views[3], (EditText) views[4]);
   }

   @NonNull
   public static CreateSongBinding inflate(@NonNull LayoutInflater inflater) {
      // Inflates without a parent, so layout params from the root's XML are not applied and
      // nothing is attached.
      return inflate(inflater, (ViewGroup) null, false);
   }

   @NonNull
   public static CreateSongBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The layout is always inflated unattached and added afterwards, so root is the layout's own
      // root view and not the parent, which bind needs; attachToParent=true therefore needs a
      // non-null parent.
      View root = inflater.inflate(R.layout.activity_create_song, parent, false);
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
