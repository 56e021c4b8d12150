/*
 * Shows the names returned by AssetLoader.listAssets in a three-column grid, built by
 * MyWorkAdapter, on a full-screen page with a back icon that closes it.
 */
package com.prinelix.birthdaywishes.main.myworkk;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinelix.birthdaywishes.BaseActivity;
import com.prinelix.birthdaywishes.MyWorkAdapter;
import com.prinelix.birthdaywishes.AssetLoader;
import com.birthday.songwithname.songmaker.R;

import java.util.ArrayList;

public class MyWork extends BaseActivity {

    public RecyclerView recyclerView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window flags and the no-title request come before setContentView, because a window
        // feature requested after content is added throws.
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mywork);
        super.onCreate(savedInstanceState);

        AssetLoader assetLoader =  new AssetLoader(getApplicationContext()) ;
        ImageView back =findViewById(R.id.backmain);
        ArrayList<String> arrayList = assetLoader.listAssets() ;
        recyclerView = findViewById(R.id.recyclerview);
        // Three cells per row, and each name in the list fills one cell.
        GridLayoutManager  layoutManager = new GridLayoutManager(this, 3);
        MyWorkAdapter myWorkAdapter= new MyWorkAdapter(this,arrayList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(myWorkAdapter);
        back.setOnClickListener((v) ->goBack(v));

    }

    /**
     * Finishing the activity returns to the screen that started it.
     */
    private  void goBack(View v){
        finish();
    }
    }
