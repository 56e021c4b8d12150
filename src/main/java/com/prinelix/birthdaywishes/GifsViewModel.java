/*
 * Keeps the repository passed to its constructor in a public final field and adds no logic of its
 * own.
 */
package com.prinelix.birthdaywishes;

import androidx.lifecycle.ViewModel;

/**
 * The GIF screen's view model, holding its repository.
 */
public class GifsViewModel extends ViewModel {
   public final GifRepository repository;

   public GifsViewModel(GifRepository repository) {
      this.repository = repository;
   }
}
