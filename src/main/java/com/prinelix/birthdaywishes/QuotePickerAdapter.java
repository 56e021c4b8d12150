/*
 * Binds quote strings into row_quote rows and reports taps on a whole row. The click listener is
 * installed once per holder and reads the binding position at tap time, so the index stays right
 * after rows are recycled. The owner reads the tapped text back through getItem with that
 * position.
 */
package com.prinelix.birthdaywishes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.birthday.songwithname.songmaker.R;

import java.util.ArrayList;

/**
 * A vertical list of quotes to pick from; a tap on a row reports (view, position).
 */
public class QuotePickerAdapter extends RecyclerView.Adapter<QuotePickerAdapter.QuoteHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final ArrayList<String> quotes;
    /**
     * Until set, taps are ignored.
     */
    private OnItemClickListener listener;

    public QuotePickerAdapter(Context context, ArrayList<String> quotes) {
        this.context = context;
        this.quotes = quotes;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public String getItem(int position) {
        // Reads the list passed to the constructor, which is held by reference, not copied.
        return quotes.get(position);
    }

    @NonNull
    @Override
    public QuoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuoteHolder(LayoutInflater.from(context).inflate(R.layout.row_quote, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QuoteHolder holder, int position) {
        holder.text.setText(quotes.get(position));
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }

    public class QuoteHolder extends RecyclerView.ViewHolder {
        final TextView text;

        QuoteHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.quoteText);
            // Installed here rather than in onBindViewHolder so a recycled holder keeps exactly
            // one listener.
            itemView.setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                // NO_POSITION occurs while the row is being removed or the data is not yet laid
                // out; those taps are dropped.
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    listener.onItemClick(v, position);
                }
            });
        }
    }
}
