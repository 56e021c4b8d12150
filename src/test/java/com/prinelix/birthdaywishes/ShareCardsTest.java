/*
 * Checks the card-sharing screen in two cases. Launched with the path of a saved PNG, it shares
 * that file through a content URI. Launched with no path, it still opens, with an empty preview.
 * The first test calls SongFixtures.newUser first, so the public Pictures folder resolves under
 * the test storage.
 */
package com.prinelix.birthdaywishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.birthday.songwithname.songmaker.R;
import com.prinelix.birthdaywishes.main.ShareCardsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareCardsTest {

    @Test
    public void sharesTheSavedCardThroughTheFileProvider() throws Exception {
        SongFixtures.newUser();
        // The card must sit under a folder the FileProvider serves, or getUriForFile in the last
        // assert throws IllegalArgumentException instead of comparing.
        File card = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Birthday Card/Photo_1.png");
        card.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(card)) {
            // Any real PNG will do, and 40×30 pixels keeps the file small.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareCardsActivity screen = Robolectric.buildActivity(ShareCardsActivity.class,
                new Intent().putExtra("goryerTamar", card.getPath())).setup().get();
        screen.findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The expected URI uses the authority package name plus ".provider", so the match also
        // checks that the screen used that authority.
        assertEquals(FileProvider.getUriForFile(screen, screen.getPackageName() + ".provider", card), stream);
    }

    @Test
    public void noFileOpensWithAnEmptyPreview() {
        ShareCardsActivity screen = Robolectric.buildActivity(ShareCardsActivity.class).setup().get();
        // The cast requires the preview to hold a BitmapDrawable even when no card was passed, and
        // that drawable's bitmap must be null.
        assertNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.previewThumb)).getDrawable()).getBitmap());
        assertNotNull(screen.findViewById(R.id.shareBtn));
    }
}
