/*
 * Supplies a RecyclerView with one row per entry of the given drawable id array: a full-width,
 * 120dp, centre-cropped ImageView for ordinary ids and a 2dp grey bar for separator ids.
 * getItemViewType picks the kind from the array entry, onCreateViewHolder builds the matching bare
 * view in code, and onBindViewHolder fills only image rows and wires their taps to whatever
 * listener setListener last stored. The array is read on every call, so its length is the item
 * count and its entries decide each row.
 */
package com.prinelix.birthdaywishes;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The editors' background grid: a thumbnail per drawable id. {@link StickerSets#SEPARATOR}
 * entries are thin divider rows that take no taps.
 */
public class WishesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the adapter position at tap time and the drawable id stored there. It is never
     * called for separator rows, since they get no click listener.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, int resId);
    }

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder and onBindViewHolder both
     * branch on them.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    private final Context context;
    private final int[] resIds;
    /**
     * Optional and replaceable at any time. The click lambda reads it when the tap happens, so a
     * listener set after binding still gets taps.
     */
    private OnItemClickListener listener;

    public WishesAdapter(Context context, int[] resIds, SharedPreferences prefs) {
        this.context = context;
        this.resIds = resIds;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return resIds[position] == StickerSets.SEPARATOR ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both kinds of row get the same 4dp padding on every side.
        int pad = DimenUtils.dpToPx(context, 4);
        View view;
        if (viewType == TYPE_SEPARATOR) {
            view = new View(context);
            view.setBackgroundColor(Color.LTGRAY);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context, 2)));
        } else {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context, 120)));
            view = image;
        }
        view.setPadding(pad, pad, pad, pad);
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract and no extra fields
        // are needed; the row view is reached through itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Separator rows have nothing to bind and get no click listener, so taps on them do
        // nothing.
        if (getItemViewType(position) == TYPE_SEPARATOR) {
            return;
        }
        ((ImageView) holder.itemView).setImageResource(resIds[position]);
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at tap time rather than the one bound, so it follows moves made
            // after binding; NO_POSITION is ignored.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(pos, resIds[pos]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return resIds.length;
    }
}
