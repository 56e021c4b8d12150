/*
 * Shows the brother quotes in a vertical list and, when one is tapped, returns it to the activity
 * that launched the host screen along with a fixed set of styling defaults. onCreate reads the
 * category that newInstance stored, and onCreateView loads the quotes, captures the launch extras
 * and wires the click listener. A click calls buildExtras, which fills the shared extras Bundle,
 * then adds the chosen text, attaches the Bundle to the result intent and finishes the activity.
 */
package com.prinelix.birthdaywishes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.birthday.songwithname.songmaker.R;

import java.util.ArrayList;
import java.util.Arrays;

public class BrotherQuotesFragment extends Fragment {
    /**
     * Starts empty and is replaced in onCreate only when arguments exist; Bundle.getString yields
     * null if the "cat" key is absent.
     */
    public String category = "";
    public String text = "";
    public ArrayList<String> quotes;
    public RecyclerView recyclerView;

    public QuotePickerAdapter adapter;
    public Bundle extras;
    /**
     * The category travels under the "cat" argument key, which onCreate reads back.
     */
    public static BrotherQuotesFragment newInstance(String category) {
        BrotherQuotesFragment fragment = new BrotherQuotesFragment();
        Bundle args = new Bundle();
        args.putString("cat", category);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getString("cat");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wishes, container, false);
       // The list is read from the category_forbrother string array each time the view is created,
       // so a recreated view starts from the full array again.
       quotes = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.category_forbrother)));
        // These are the hosting activity's launch extras. The chosen text and the styling defaults
        // are written into this same Bundle.
        extras = getActivity().getIntent().getExtras();
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new QuotePickerAdapter(getActivity(), quotes);

        // Tapping an item hands its text back to the calling activity as RESULT_OK, together with
        // the launch extras and styling defaults, then closes the activity.
        adapter.setOnItemClickListener((itemView, position) -> {
            // The text is looked up at click time by the position the adapter reports.
            text = adapter.getItem(position);
            Intent returnIntent = new Intent();
            // buildExtras must run before putExtras, because it may swap a null extras for a new
            // Bundle and putExtras then needs that non-null instance.
            buildExtras().putString("text", text);
            returnIntent.putExtras(extras);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            // setResult comes before finish so that the result is delivered when the activity
            // closes.
            getActivity().finish();
        });
        recyclerView.setAdapter(adapter);


        return view;
    }
    /**
     * Overwrites any same-named keys already present in the launch extras. tColor and shadowColor
     * hold color values resolved from the red and trans resources. The alphas use the 0–255
     * range, where 255 is fully opaque.
     */
    public final Bundle buildExtras() {
        // Falls back to an empty Bundle when the launch intent carried no extras.
        extras = extras != null ? extras : new Bundle();
        extras.putString("fontName", "");
        extras.putInt("tColor", ContextCompat.getColor(getActivity(), R.color.red));
        extras.putInt("tAlpha", 255);
        extras.putInt("shadowColor", ContextCompat.getColor(getActivity(), R.color.trans));

        extras.putInt("shadowProg", 0);
        extras.putString("bgDrawable", "0");
        extras.putInt("bgColor", 0);

        extras.putInt("bgAlpha", 255);
        return extras;
    }
}
