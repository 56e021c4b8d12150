/*
 * Two streams are needed because the bounds pass consumes the first one; both are closed here, the
 * second after the pixels are decoded.
 */
package com.prinelix.birthdaywishes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** Decodes an image no larger than needed: the first stream gives the bounds, the second the pixels. */
public class BitmapDecoder {

    public static Bitmap decodeSampled(InputStream boundsStream, InputStream pixelStream, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(boundsStream, null, options);
        boundsStream.close();

        // The largest power of two that keeps both sides at or above the requested size.
        options.inSampleSize = 1;
        // E.g. 4000x3000 asked for 1000x750: 2 gives 2000x1500, 4 gives 1000x750, and 8 would give
        // 500 wide, so inSampleSize is 4.
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // Decodes only every inSampleSize-th pixel in each direction.
        Bitmap bitmap = BitmapFactory.decodeStream(pixelStream, null, options);
        pixelStream.close();
        return bitmap;
    }
}
