/*
 * Adapts Glide's ResourceDecoder contract to the framework ImageDecoder. A ByteBuffer is wrapped
 * as an ImageDecoder.Source, then handed to a BitmapImageDecoderResourceDecoder, which produces
 * the Bitmap resource. The class requires API level P, where ImageDecoder exists.
 */
package com.prinelix.birthdaywishes;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapImageDecoderResourceDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes {@link Bitmap Bitmaps} from {@link java.nio.ByteBuffer ByteBuffers} using the framework's
 * {@link android.graphics.ImageDecoder}.
 */
@RequiresApi(Build.VERSION_CODES.P)
public final class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
  public final BitmapImageDecoderResourceDecoder bitmapDecoder;

  public ByteBufferBitmapDecoder() {
    bitmapDecoder = new BitmapImageDecoderResourceDecoder();
  }

  @Override
  public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) {
    // Accepts every buffer whatever its content or options, so this decoder is never passed over
    // at the handles check.
    return true;
  }

  @Nullable
  @Override
  public Resource<Bitmap> decode(
      @NonNull ByteBuffer source, int width, int height, @NonNull Options options)
      throws IOException {
    ImageDecoder.Source imageSource = ImageDecoder.createSource(source);
    // The requested width, height and options go to the delegate unchanged, and the delegate does
    // any sizing.
    return bitmapDecoder.decode(imageSource, width, height, options);
  }
}
