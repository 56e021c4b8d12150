/*
 * Shows the quotes of one string-array in a list and returns the tapped one to whoever started the
 * host activity. onCreate reads the category from the arguments; onCreateView loads quotesArray
 * into a list, takes the host intent's extras and wires a QuotePickerAdapter. Its click handler
 * fills those extras with fixed style defaults plus the text, sets them as the result and finishes
 * the host. Subclasses change only quotesArray.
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

/**
 * Lists wishes; picking one returns it with the default text style to the hosting activity.
 */
public class QuotesFragment extends Fragment {

    /**
     * Starts empty, but becomes null if the arguments lack a "cat" key.
     */
    public String category = "";
    public RecyclerView recyclerView;
    public QuotePickerAdapter adapter;
    /**
     * Rebuilt from resources on every onCreateView, replacing the earlier list.
     */
    public ArrayList<String> quotes;
    /**
     * Null when the host intent carried no extras; buildTextStyleBundle then creates one.
     */
    public Bundle activityExtras;
    /**
     * Holds the last tapped quote; only the click handler writes it.
     */
    public String selectedText = "";

    public QuotesFragment() {
        // Required empty public constructor
    }

    /**
     * Writes the style keys into the activity's extras bundle itself, keeping keys already there
     * such as "text". A new bundle is made only if none exists.
     */
    public final Bundle buildTextStyleBundle() {
        if (activityExtras == null) {
            activityExtras = new Bundle();
        }
        activityExtras.putString("fontName", "");
        // The editors apply these as colour values, so the resources are resolved here.
        activityExtras.putInt("tColor", ContextCompat.getColor(getActivity(), R.color.red));
        // Alpha runs 0 to 255, so 255 is fully opaque.
        activityExtras.putInt("tAlpha", 255);
        activityExtras.putInt("shadowColor", ContextCompat.getColor(getActivity(), R.color.trans));
        activityExtras.putInt("shadowProg", 0);

        // bgDrawable is stored as the string "0", not as an int.
        activityExtras.putString("bgDrawable", "0");
        activityExtras.putInt("bgColor", 0);
        // bgColor 0 as an ARGB int has alpha 0, while bgAlpha 255 is the separate full-opacity
        // value.
        activityExtras.putInt("bgAlpha", 255);
        return activityExtras;
    }

    /**
     * Arguments set here are restored when the fragment is re-created, unlike constructor fields.
     */
    public static QuotesFragment newInstance(String cat) {
        QuotesFragment fragment = new QuotesFragment();
        Bundle args = new Bundle();
        args.putString("cat", cat);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The string-array of this page's quotes; the other relations' pages override it.
     */
    protected int quotesArray() {
        return R.array.category_forwife;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field keeps its empty-string start value.
        if (getArguments() != null) {
            category = getArguments().getString("cat");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wishes, container, false);

        // The copy into a new ArrayList makes the list mutable; the adapter is given this same
        // list.
        quotes = new ArrayList<>(Arrays.asList(getResources().getStringArray(quotesArray())));
        // Shares the activity intent's extras bundle, so later puts change that bundle.
        activityExtras = getActivity().getIntent().getExtras();
        recyclerView = view.findViewById(R.id.recyclerview);
        // A vertical LinearLayoutManager, one quote per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new QuotePickerAdapter(getActivity(), quotes);
        adapter.setOnItemClickListener(new QuotePickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is the adapter's binding position, so getItem reads the quote at that
                // index of quotes.
                selectedText = adapter.getItem(position);
                Intent resultIntent = new Intent();
                // The style keys go into the extras bundle (a new one if the activity had none),
                // then "text" into the same bundle, so the result carries both.
                buildTextStyleBundle().putString("text", selectedText);
                // putExtras copies the bundle's entries into the result intent's own extras.
                resultIntent.putExtras(activityExtras);
                // Returns the result to the caller, then closes the hosting activity.
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                getActivity().finish();
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

}
