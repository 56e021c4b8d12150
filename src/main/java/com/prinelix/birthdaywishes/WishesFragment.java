/*
 * Shows a scrolling list of wish texts loaded from a string-array resource. A tapped wish is
 * copied, shared, or edited in a dialog and then shared, depending on a static setting in
 * WishesImageActivity. newInstance and withCategory put the category into the arguments bundle,
 * and onCreate reads it back into a field. onCreateView loads the array named by wishesArray(),
 * builds the QuoteAdapter from it and installs the click handler before attaching the adapter.
 * Pages for other relations reuse all of this and differ only by overriding wishesArray().
 */
package com.prinelix.birthdaywishes;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinelix.birthdaywishes.main.quotes.WishesImageActivity;
import com.birthday.songwithname.songmaker.R;

import java.util.ArrayList;
import java.util.Arrays;

public class WishesFragment extends Fragment {
    /**
     * This key is shared by newInstance, withCategory and onCreate. Changing it in only one place
     * would make onCreate read null.
     */
    private static final String ARG_CATEGORY = "cat";
    public String category = "";
    public ArrayList<String> items;
    public QuoteAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * Passing the category through the arguments bundle, not a constructor, lets it survive when
     * the system re-creates the fragment.
     */
    public static WishesFragment newInstance(String category) {

        WishesFragment fragment = new WishesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Puts the category into a relation page's arguments, as newInstance does.
     */
    static <T extends Fragment> T withCategory(T fragment, String category) {
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The string-array of this page's wishes; the other relations' pages override it.
     */
    protected int wishesArray() {
        return R.array.category_forboyfriend;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, category keeps its initial empty string.
        if (getArguments() != null) {
            // getString returns null when the key is absent, so category can become null even when
            // arguments exist.
            category = this.getArguments().getString(ARG_CATEGORY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_wishes,container,false);
        // Each relation's page reads its own array; this page's is R.array.category_forboyfriend.
        items = new ArrayList<>(Arrays.asList(getResources().getStringArray(wishesArray())));
        //recyclerview
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given the items list built above, in the array's order, so a row position
        // indexes that list.
        adapter = new QuoteAdapter(getActivity(), items);
        adapter.setOnQuoteClickListener(new QuoteAdapter.OnQuoteClickListener() {


            @Override
            public void onQuoteClick(View view, int position) {
                // The click action is chosen by the static WishesImageActivity.wishAction: 1
                // copies, 2 shares, and 3 opens an editable dialog before sharing. Any other value
                // does nothing.
                if (WishesImageActivity.wishAction == 1){
                    //gets clicked quote and stores it to clipboard
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The text comes from the adapter at the tapped position. The "label" string
                    // is clip metadata, not the copied text.
                    ClipData clip = ClipData.newPlainText("label", adapter.getQuote(position));
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getContext(), "Text Copied!", Toast.LENGTH_SHORT).show();
                } else if (WishesImageActivity.wishAction == 2) {
                    //gets clicked quote and shares.
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(android.content.Intent.EXTRA_TEXT, adapter.getQuote(position));
                    // createChooser shows the app picker on each share instead of using a
                    // remembered default target.
                    startActivity(Intent.createChooser(i, "Share"));
                }else if (WishesImageActivity.wishAction == 3) {
                    //Dialog to Edit for Sharing
                    View customLayout = LayoutInflater.from(getContext()).inflate(R.layout.quote_dialog_box, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setView(customLayout);
                    //alert dialog inflation ends <
                    final EditText editText = customLayout.findViewById(R.id.userInputDialog);
                    // The dialog starts with the tapped wish as editable text. Edits change only
                    // this field, not the list.
                    editText.setText(adapter.getQuote(position));
                    // add the buttons
                    builder.setCancelable(false)
                            .setPositiveButton("Share", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The text is read when Share is pressed, so the edited
                                    // version is sent, not the original quote.
                                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                                    i.setType("text/plain");
                                    i.putExtra(android.content.Intent.EXTRA_TEXT, editText.getText().toString());
                                    startActivity(Intent.createChooser(i, "Share"));
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel only closes the dialog; nothing is shared.
                                    dialog.cancel();
                                }
                            });

                    // create and show the alert dialog
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }

        });
        // The adapter is attached only after its click listener is set, so taps on rows are
        // handled from the first display.
        recyclerView.setAdapter(adapter);
        return view;
    }

}
