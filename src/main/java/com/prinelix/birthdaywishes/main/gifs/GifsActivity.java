/*
 * Lists birthday GIFs in a two-column grid: six bundled drawables, then a native-ad marker, then
 * one remote entry per line of the asset file gifs_urls.txt. onCreate inflates the view binding,
 * builds the view model through ViewModelFactory, and calls loadGifUrls. loadGifUrls reads the
 * asset and hands the lines to populateGifs, which fills gifItems and attaches the adapter. Item
 * callbacks open GifPreviewActivity: taps send REMOTE extras (FILE_ID and FILE_LINK), and
 * downloads send LOCAL extras (FILE_NAME and ID).
 */
package com.prinelix.birthdaywishes.main.gifs;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.prinelix.birthdaywishes.GifAdapter;
import com.prinelix.birthdaywishes.GifItem;
import com.prinelix.birthdaywishes.GifRepository;
import com.prinelix.birthdaywishes.GifsBinding;
import com.prinelix.birthdaywishes.GifsViewModel;
import com.prinelix.birthdaywishes.NetworkModule;
import com.prinelix.birthdaywishes.ViewModelFactory;
import com.birthday.songwithname.songmaker.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class GifsActivity extends AppCompatActivity implements GifAdapter.GifClickListener {
   public final String tag = GifsActivity.class.getName();
   /**
    * Holds mixed objects, GifItem entries plus the "NATIVE_AD" string marker, so the adapter must
    * tell them apart by type.
    */
   public ArrayList<Object> gifItems = new ArrayList<>();
   public GifsViewModel viewModel;
   public GifsBinding binding;

   /**
    * Static helper so the back button's lambda can finish this activity.
    */
   public static final void onBackButtonClick(GifsActivity gifsActivity, View view) {
      gifsActivity.finish();
   }

   @Override
   public void onItemClick(String link, int fileID) {
      Intent intent = new Intent(this, GifPreviewActivity.class);
      // REMOTE tells the preview to load the GIF from FILE_LINK, with FILE_ID identifying it.
      intent.putExtra("FILE_TYPE", "REMOTE");
      intent.putExtra("FILE_ID", fileID);
      intent.putExtra("FILE_LINK", link);

      startActivity(intent);
   }

   @Override
   public void onItemDownload(String fileName, int fileID) {
      Intent intent = new Intent(this, GifPreviewActivity.class);
      intent.putExtra("FILE_TYPE", "LOCAL");
      intent.putExtra("FILE_NAME", fileName);
      intent.putExtra("ID", fileID);

      startActivity(intent);
   }

   public final void loadGifUrls() {
      List<String> gifUrls = new ArrayList<>();
      AssetManager assetManager = getAssets();
      InputStream input = null;
      try {
         // If the asset cannot be opened or read, the exception is only logged and populateGifs
         // never runs, so the grid gets no adapter.
         input = assetManager.open("gifs_urls.txt");
         BufferedReader reader = new BufferedReader(new InputStreamReader(input));
         String line;
         // Every line, blank ones included, becomes one remote GIF entry.
         while ((line = reader.readLine()) != null) {
            gifUrls.add(line);
         }
         this.populateGifs(gifUrls);
      } catch (IOException e) {
         Log.e(this.tag, e.toString());
      } finally {
         // The stream is closed in finally whether or not reading succeeded; the reader wraps this
         // same stream.
         if (input != null) {
            try {
               input.close();
            } catch (IOException e) {
               Log.e(this.tag, e.toString());
            }
         }
      }
   }

   public final void populateGifs(List<String> gifUrls) {
      // Bundled entries have an empty link, a three-digit id string and a drawable resource.
      this.gifItems.add(new GifItem("", "001", R.drawable.gif_1));
      this.gifItems.add(new GifItem("", "002", R.drawable.gif_2));
      this.gifItems.add(new GifItem("", "003", R.drawable.gif_3));
      this.gifItems.add(new GifItem("", "004", R.drawable.gif_4));
      this.gifItems.add(new GifItem("", "005", R.drawable.gif_5));
      this.gifItems.add(new GifItem("", "006", R.drawable.gif_6));
      // The adapter shows its native ad slot at position 6, right after the bundled GIFs.
      this.gifItems.add("NATIVE_AD");
      // Starts at 6 so remote ids follow the six bundled GIFs: the first line of the file gets 7
      // and the second gets 8.
      int fileId = 6;

      // Remote GIFs are numbered after the bundled ones
      for (String url : gifUrls) {
         ++fileId;
         this.gifItems.add(new GifItem(url, "", fileId));
      }

      this.binding.recyclerView.hasFixedSize();
      // Two columns per row.
      GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
      this.binding.recyclerView.setLayoutManager(layoutManager);
      this.binding.recyclerView.setAdapter(new GifAdapter(this, this.gifItems, this));
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The binding is inflated first because setContentView below uses its root view.
      this.binding = GifsBinding.inflate(this.getLayoutInflater());
      super.onCreate(savedInstanceState);
      this.setContentView(this.binding.getRoot());
      // The shared network module goes into the repository, which the factory needs to build
      // GifsViewModel.
      NetworkModule networkModule = NetworkModule.Companion.getInstance();
      GifRepository repository = new GifRepository(networkModule);
      this.viewModel = new ViewModelProvider(this, new ViewModelFactory(repository)).get(GifsViewModel.class);
      this.loadGifUrls();
      this.binding.backButton.setOnClickListener(view -> onBackButtonClick(this, view));
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The toolbar home arrow acts like Back.
      if (item.getItemId() == android.R.id.home) {
         super.onBackPressed();
      }

      return super.onOptionsItemSelected(item);
   }
}
