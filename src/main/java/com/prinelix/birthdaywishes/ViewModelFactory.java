/*
 * Hands the repository given at construction to every GifsViewModel that the ViewModelProvider
 * asks it to create.
 */
package com.prinelix.birthdaywishes;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Makes the GifsViewModel from the repository it was given.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {
   private final GifRepository repository;

   public ViewModelFactory(GifRepository repository) {
      this.repository = repository;
   }

   @NonNull
   @Override
   @SuppressWarnings("unchecked")
   public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
      // Every request yields a GifsViewModel, whatever class is passed; the cast is unchecked, so
      // the result fits only where a GifsViewModel is expected.
      return (T) new GifsViewModel(repository);
   }
}
