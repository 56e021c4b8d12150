package com.prinelix.birthdaywishes;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

/** An immutable transformation that always returns its given resource directly, without change. */
public final class IdentityTransformation<T> implements Transformation<T> {
  /**
   * The class holds no state, so one shared instance is cast to whatever T a caller asks for.
   */
  public static final Transformation<?> TRANSFORMATION = new IdentityTransformation<>();

  /** Returns a singleton instance of a transformation that always returns the given resource. */
  @NonNull
  @SuppressWarnings("unchecked")
  public static <T> IdentityTransformation<T> getInstance() {
    return (IdentityTransformation<T>) TRANSFORMATION;
  }

  /**
   * Adding nothing leaves the digest exactly as the other keys made it.
   */
  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // Do nothing.
  }

  @NonNull
  @Override
  public Resource<T> transform(
      @NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
    return resource;
  }
}
