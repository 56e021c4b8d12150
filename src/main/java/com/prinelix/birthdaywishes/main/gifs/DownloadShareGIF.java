package com.prinelix.birthdaywishes.main.gifs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.birthday.songwithname.songmaker.R;
import com.bumptech.glide.Glide;

public class DownloadShareGIF extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_preview);

        Intent intent = getIntent();
        String base = "https://";
        String path = intent.getStringExtra("FILE_LINK");
        String fullUrl = base + path;

        ImageView imageView = findViewById(R.id.gif_preview);

        // Decoded as an animated GifDrawable in ARGB_8888 and delivered to the target below rather
        // than set on the view directly.
        Glide.with(this)
                .asGif()
                .load(fullUrl)
                .apply(new RequestOptions())
                .format(DecodeFormat.PREFER_ARGB_8888)
                .placeholder(R.drawable.placeholder)
                .into(new SimpleTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                        // The placeholder stays in the view until this callback replaces it.
                        showGif(resource);
                    }
                });
        // Back and share buttons
        findViewById(R.id.btn_back).setOnClickListener(this::onBackClicked);
        findViewById(R.id.btn_share).setOnClickListener(DownloadShareGIF::onShareClicked);
    }

    public final void showGif(GifDrawable gif) {
        ((ImageView) findViewById(R.id.gif_preview)).setImageDrawable(gif);
        // The drawable does not animate on its own after being set; start begins playback.
        gif.start();
    }

    private void onBackClicked(View view) {
        finish();
    }

    /** Shares the shown GIF as GifPreviewActivity shares a remote one, named by its FILE_ID. */
    public static void onShareClicked(View view) {
        // The button's context is taken to be the hosting Activity, which supplies both the
        // preview view and the intent extras.
        Activity activity = (Activity) view.getContext();
        // Nothing happens when the permission check returns false.
        if (GifPreviewActivityKt.ensureStoragePermission(activity)) {
            Drawable shown = ((ImageView) activity.findViewById(R.id.gif_preview)).getDrawable();
            // Nothing to share while the placeholder still shows.
            if (shown instanceof GifDrawable) {
                // getBuffer supplies the GIF's encoded bytes; FILE_ID defaults to 1 when the
                // intent has none.
                GifPreviewActivityKt.saveGifById(activity, ((GifDrawable) shown).getBuffer(), activity.getIntent().getIntExtra("FILE_ID", 1));
            }
        }
    }
}
