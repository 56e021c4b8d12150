package com.prinelix.birthdaywishes;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/**
 * Converts a {@link Drawable} to a byte array by first checking if the object wraps an
 * {@link Bitmap} or a {@link GifDrawable} and then delegating to the appropriate registered
 * {@link ResourceTranscoder}.
 */
public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
  public final BitmapPool bitmapPool;
  public final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
  public final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

  public DrawableBytesTranscoder(
      @NonNull BitmapPool bitmapPool,
      @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
      @NonNull ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapTranscoder = bitmapTranscoder;
    this.gifTranscoder = gifTranscoder;
  }

  @Nullable @Override
  public Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode,
      @NonNull Options options) {
    Drawable drawable = toTranscode.get();
    if (drawable instanceof BitmapDrawable) {
      // The bitmap is wrapped in a new resource tied to bitmapPool. The incoming resource is not
      // passed on.
      return bitmapTranscoder.transcode(BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool),
          options);
    } else if (drawable instanceof GifDrawable) {
      // The GIF path reuses the incoming resource itself, only retyped.
      return gifTranscoder.transcode(asGifResource(toTranscode), options);
    } else {
      // We can only handle Bitmap and GIF drawables, so if we don't know
      // how to handle the given Drawable, return null.
      return null;
    }
  }

  @NonNull
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static Resource<GifDrawable> asGifResource(@NonNull Resource<Drawable> toTranscode) {
    // The cast checks nothing at runtime. It is valid only after the caller has seen get() return
    // a GifDrawable.
    return (Resource<GifDrawable>) (Resource) toTranscode;
  }
}
