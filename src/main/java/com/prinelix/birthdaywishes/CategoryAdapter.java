/*
 * Binds a list of QuoteCategory objects to chip rows, taking each label and selected flag from the
 * model on every bind. Each holder installs its click handler once, and that handler forwards the
 * current position to the CategoryClickListener given in the constructor.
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
 * The horizontal strip of relation chips. A chip is highlighted while its category isSelected();
 * a tap hands its position to the listener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ChipHolder> {

    public interface CategoryClickListener {
        void onCategoryClick(int position);
    }

    private final ArrayList<QuoteCategory> categories;
    private final Context context;
    /**
     * May be null, in which case taps are ignored.
     */
    private final CategoryClickListener listener;

    public CategoryAdapter(ArrayList<QuoteCategory> categories, Context context, CategoryClickListener listener) {
        this.categories = categories;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChipHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChipHolder(LayoutInflater.from(context).inflate(R.layout.row_quote_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChipHolder holder, int position) {
        QuoteCategory category = categories.get(position);
        holder.label.setText(category.getLabel());
        // The selected state is read only here, so after a category's flag changes the caller must
        // notify the adapter before the chip redraws.
        holder.label.setSelected(category.isSelected());
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class ChipHolder extends RecyclerView.ViewHolder {
        final TextView label;

        ChipHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.chipLabel);
            // The listener is attached once per holder, so the position is read when the click
            // happens rather than captured at bind time, because a recycled holder shows different
            // items.
            itemView.setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                // NO_POSITION occurs while the item is being removed or a layout is pending; such
                // taps are dropped.
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    listener.onCategoryClick(position);
                }
            });
        }
    }
}
