/*
 * View binding for the activity_edit_reminder layout: it holds the root RelativeLayout and 19
 * child views as public final fields. The inflate methods inflate the layout and then call bind.
 * bind looks up each child below the root by its id and calls the constructor only when every
 * lookup succeeds. A missing child ends in a NullPointerException naming that view's resource, so
 * the layout and this class must declare the same ids and view types. getRoot hands back the root
 * that was passed to the constructor.
 */
package com.prinelix.birthdaywishes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.birthday.songwithname.songmaker.R;
import com.google.android.material.textfield.TextInputLayout;

public final class EditReminderBinding implements ViewBinding {
   /**
    * Root of the inflated layout; bind fills it by casting rootView and getRoot returns it, while
    * the other fields hold views found beneath it.
    */
   @NonNull
   public final RelativeLayout rootLayout;
   @NonNull
   public final FrameLayout adViewContainer;
   @NonNull
   public final RelativeLayout bannerContainer;
   @NonNull
   public final AppCompatImageView btnBackPress;
   @NonNull
   public final CheckedTextView ctvHideYear;
   @NonNull
   public final EditText etDate;
   @NonNull
   public final EditText etName;
   @NonNull
   public final EditText etTime;
   @NonNull
   public final EditText etTune;
   @NonNull
   public final LinearLayout header;
   @NonNull
   public final TextInputLayout ilDate;
   @NonNull
   public final TextInputLayout ilName;
   @NonNull
   public final TextInputLayout ilTime;
   @NonNull
   public final TextInputLayout ilTune;
   @NonNull
   public final AppCompatImageView ivCalendarIcon;
   @NonNull
   public final AppCompatImageView ivClockIcon;
   @NonNull
   public final AppCompatImageView ivPersonIcon;
   @NonNull
   public final AppCompatImageView ivTuneIcon;
   @NonNull
   public final TextView txtHeader;
   @NonNull
   public final TextView updateReminder;

   public EditReminderBinding(@NonNull RelativeLayout rootLayout, @NonNull FrameLayout adViewContainer, @NonNull RelativeLayout bannerContainer, @NonNull AppCompatImageView btnBackPress, @NonNull CheckedTextView ctvHideYear, @NonNull EditText etDate, @NonNull EditText etName, @NonNull EditText etTime, @NonNull EditText etTune, @NonNull LinearLayout header, @NonNull TextInputLayout ilDate, @NonNull TextInputLayout ilName, @NonNull TextInputLayout ilTime, @NonNull TextInputLayout ilTune, @NonNull AppCompatImageView ivCalendarIcon, @NonNull AppCompatImageView ivClockIcon, @NonNull AppCompatImageView ivPersonIcon, @NonNull AppCompatImageView ivTuneIcon, @NonNull TextView txtHeader, @NonNull TextView updateReminder) {
      this.rootLayout = rootLayout;
      this.adViewContainer = adViewContainer;
      this.bannerContainer = bannerContainer;
      this.btnBackPress = btnBackPress;
      this.ctvHideYear = ctvHideYear;
      this.etDate = etDate;
      this.etName = etName;
      this.etTime = etTime;
      this.etTune = etTune;
      this.header = header;
      this.ilDate = ilDate;
      this.ilName = ilName;
      this.ilTime = ilTime;
      this.ilTune = ilTune;
      this.ivCalendarIcon = ivCalendarIcon;
      this.ivClockIcon = ivClockIcon;
      this.ivPersonIcon = ivPersonIcon;
      this.ivTuneIcon = ivTuneIcon;
      this.txtHeader = txtHeader;
      this.updateReminder = updateReminder;
   }

   @NonNull
   public static EditReminderBinding bind(@NonNull View rootView) {
      // id is set just before each lookup, so at the throw it still holds the id of the first view
      // that came back null.
      int id = R.id.ad_view_container;
      // findChildViewById searches the views below rootView and yields null when no view there has
      // that id.
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, R.id.ad_view_container);
      // Each view that is found opens a deeper block; a null at any step skips every later lookup
      // and falls straight through to the throw. For example, if et_time is missing, id was set to
      // R.id.et_time just before the lookup, and the message names that resource.
      if (adViewContainer != null) {
         id = R.id.banner_container;
         RelativeLayout bannerContainer = ViewBindings.findChildViewById(rootView, R.id.banner_container);
         if (bannerContainer != null) {
            id = R.id.btn_bckprass;
            AppCompatImageView btnBackPress = ViewBindings.findChildViewById(rootView, R.id.btn_bckprass);
            if (btnBackPress != null) {
               id = R.id.ctv_hide_year;
               CheckedTextView ctvHideYear = ViewBindings.findChildViewById(rootView, R.id.ctv_hide_year);
               if (ctvHideYear != null) {
                  id = R.id.et_date;
                  EditText etDate = ViewBindings.findChildViewById(rootView, R.id.et_date);
                  if (etDate != null) {
                     id = R.id.et_name;
                     EditText etName = ViewBindings.findChildViewById(rootView, R.id.et_name);
                     if (etName != null) {
                        id = R.id.et_time;
                        EditText etTime = ViewBindings.findChildViewById(rootView, R.id.et_time);
                        if (etTime != null) {
                           id = R.id.et_tune;
                           EditText etTune = ViewBindings.findChildViewById(rootView, R.id.et_tune);
                           if (etTune != null) {
                              id = R.id.header;
                              LinearLayout header = ViewBindings.findChildViewById(rootView, R.id.header);
                              if (header != null) {
                                 id = R.id.il_date;
                                 TextInputLayout ilDate = ViewBindings.findChildViewById(rootView, R.id.il_date);
                                 if (ilDate != null) {
                                    id = R.id.il_name;
                                    TextInputLayout ilName = ViewBindings.findChildViewById(rootView, R.id.il_name);
                                    if (ilName != null) {
                                       id = R.id.il_time;
                                       TextInputLayout ilTime = ViewBindings.findChildViewById(rootView, R.id.il_time);
                                       if (ilTime != null) {
                                          id = R.id.il_tune;
                                          TextInputLayout ilTune = ViewBindings.findChildViewById(rootView, R.id.il_tune);
                                          if (ilTune != null) {
                                             id = R.id.iv_calendar_icon;
                                             AppCompatImageView ivCalendarIcon = ViewBindings.findChildViewById(rootView, R.id.iv_calendar_icon);
                                             if (ivCalendarIcon != null) {
                                                id = R.id.iv_clock_icon;
                                                AppCompatImageView ivClockIcon = ViewBindings.findChildViewById(rootView, R.id.iv_clock_icon);
                                                if (ivClockIcon != null) {
                                                   id = R.id.iv_person_icon;
                                                   AppCompatImageView ivPersonIcon = ViewBindings.findChildViewById(rootView, R.id.iv_person_icon);
                                                   if (ivPersonIcon != null) {
                                                      id = R.id.iv_tune_icon;
                                                      AppCompatImageView ivTuneIcon = ViewBindings.findChildViewById(rootView, R.id.iv_tune_icon);
                                                      if (ivTuneIcon != null) {
                                                         id = R.id.txtheader;
                                                         TextView txtHeader = ViewBindings.findChildViewById(rootView, R.id.txtheader);
                                                         if (txtHeader != null) {
                                                            id = R.id.update_reminder;
                                                            TextView updateReminder = ViewBindings.findChildViewById(rootView, R.id.update_reminder);
                                                            // Reached only when all 19 lookups succeeded, so
                                                            // this is the one place where a binding is built.
                                                            if (updateReminder != null) {
                                                               // The cast requires the layout's root to be a
                                                               // RelativeLayout; any other root type fails here
                                                               // with a ClassCastException instead of the
                                                               // missing-view error.
                                                               return new EditReminderBinding((RelativeLayout)rootView, adViewContainer, bannerContainer, btnBackPress, ctvHideYear, etDate, etName, etTime, etTune, header, ilDate, ilName, ilTime, ilTune, ivCalendarIcon, ivClockIcon, ivPersonIcon, ivTuneIcon, txtHeader, updateReminder);
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // getResourceName turns the numeric id into its full resource name, so the message
      // identifies the absent view in readable form.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
   }

   @NonNull
   public static EditReminderBinding inflate(@NonNull LayoutInflater inflater) {
      // Inflates with no parent and does not attach the view, leaving the caller to place
      // getRoot() in a hierarchy.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static EditReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is always false here; a non-null parent only supplies the layout parameters
      // for the root, and the root is attached in the next step if asked.
      View root = inflater.inflate(R.layout.activity_edit_reminder, parent, false);
      if (attachToParent) {
         // Adds the root by hand only when attachToParent is true, which requires parent to be
         // non-null in that case.
         parent.addView(root);
      }

      // bind runs on the new root whether or not it was attached, so a missing view fails the same
      // way on both paths.
      return bind(root);
   }

   @Override
   @NonNull
   public RelativeLayout getRoot() {
      // Returns the same RelativeLayout that bind cast and passed in, never a copy.
      return this.rootLayout;
   }
}
