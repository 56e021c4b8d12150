/*
 * Builds the gallery page as a three-column grid whose adapter gets the asset list from
 * AssetLoader.
 */
package com.prinelix.birthdaywishes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.birthday.songwithname.songmaker.R;

/** The gallery's "Cakes" page: the saved cakes, cards and posters in a grid, as in MyWork. */
public class CakeGalleryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, so the inflated view is cast and returned
        // directly without a findViewById.
        RecyclerView grid = (RecyclerView) inflater.inflate(R.layout.fragment_cake_gallery, container, false);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The asset list is fetched again each time the view is created, so newly saved items show
        // up after the page is rebuilt.
        grid.setAdapter(new MyWorkAdapter(getActivity(), new AssetLoader(getActivity()).listAssets()));
        return grid;
    }
}
