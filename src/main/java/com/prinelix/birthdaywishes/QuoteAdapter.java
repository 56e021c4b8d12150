/*
 * Binds wish strings into row_wish rows. Each holder wires its three buttons once when created,
 * and a tap reads the row's current adapter position, so recycled rows report the right one. The
 * action code lands in a static field of WishesImageActivity before the listener runs, so the
 * listener reads it there rather than from its arguments.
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
import com.prinelix.birthdaywishes.main.quotes.WishesImageActivity;

import java.util.ArrayList;

/**
 * A vertical list of wishes. Each row has Copy, Share and Edit buttons: the tapped button sets
 * WishesImageActivity.wishAction (1, 2, 3), then the listener gets (view, position).
 */
public class QuoteAdapter extends RecyclerView.Adapter<QuoteAdapter.WishHolder> {

    public interface OnQuoteClickListener {
        void onQuoteClick(View view, int position);
    }

    private final Context context;
    private final ArrayList<String> quotes;
    /**
     * Set after construction; until it is, button taps do nothing.
     */
    private OnQuoteClickListener listener;

    public QuoteAdapter(Context context, ArrayList<String> quotes) {
        this.context = context;
        this.quotes = quotes;
    }

    public void setOnQuoteClickListener(OnQuoteClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reads by position from the list passed in, which is held by reference, not copied.
     */
    public String getQuote(int position) {
        return quotes.get(position);
    }

    @NonNull
    @Override
    public WishHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WishHolder(LayoutInflater.from(context).inflate(R.layout.row_wish, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WishHolder holder, int position) {
        holder.text.setText(quotes.get(position));
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }

    public class WishHolder extends RecyclerView.ViewHolder {
        final TextView text;

        WishHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.wishText);
            // Listeners are set once per holder, not in onBindViewHolder, so rebinding a recycled
            // row adds no duplicates.
            onAction(R.id.btnCopy, 1);
            onAction(R.id.btnShare, 2);
            onAction(R.id.btnEdit, 3);
        }

        private void onAction(int buttonId, int action) {
            itemView.findViewById(buttonId).setOnClickListener(v -> {
                // NO_POSITION comes while a row is being removed or the data changed but is not
                // yet laid out; such taps are dropped.
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    // Written before the call so the listener can read it; being static, the last
                    // tap from any list wins.
                    WishesImageActivity.wishAction = action;
                    listener.onQuoteClick(v, position);
                }
            });
        }
    }
}
