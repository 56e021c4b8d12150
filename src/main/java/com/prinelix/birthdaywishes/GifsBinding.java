/*
 * Gives typed access to the back button and grid of activity_gifs so callers skip repeated
 * lookups. The inflate overloads inflate the layout and pass the new root to bind, and bind can
 * also be called directly on an existing root. bind looks up the back button first and then the
 * grid, fails on the first one absent, and casts the root itself to LinearLayout.
 */
package com.prinelix.birthdaywishes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.birthday.songwithname.songmaker.R;

/**
 * Holds the views of activity_gifs: the back button and the grid.
 */
public final class GifsBinding implements ViewBinding {
   @NonNull
   public final LinearLayout rootLayout;
   @NonNull
   public final ImageView backButton;
   @NonNull
   public final RecyclerView recyclerView;

   public GifsBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView backButton, @NonNull RecyclerView recyclerView) {
      this.rootLayout = rootLayout;
      this.backButton = backButton;
      this.recyclerView = recyclerView;
   }

   @NonNull
   public static GifsBinding bind(@NonNull View rootView) {
      // id always names the view being looked up, so the exception below names whichever lookup
      // failed first.
      int id = R.id.back_button;
      ImageView backButton = (ImageView)ViewBindings.findChildViewById(rootView, R.id.back_button);
      if (backButton != null) {
         id = R.id.recycler_view;
         RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(rootView, R.id.recycler_view);
         if (recyclerView != null) {
            return new GifsBinding((LinearLayout)rootView, backButton, recyclerView);
         }
      }

      // Reached only when a lookup returned null; getResourceName turns the numeric id into its
      // resource name for the message.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
   }

   @NonNull
   public static GifsBinding inflate(@NonNull LayoutInflater inflater) {
      // With no parent the root gets no layout params from a container and stays detached.
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static GifsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflating with attach false lets parent supply layout params only; the add below does the
      // attaching, and needs a non-null parent when attachToParent is true.
      View root = inflater.inflate(R.layout.activity_gifs, parent, false);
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
