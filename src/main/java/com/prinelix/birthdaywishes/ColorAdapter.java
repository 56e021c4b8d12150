/*
 * Builds each cell in code as a padded ImageView and binds it to an entry of the given drawable id
 * array. On a tap, the cell's position and that id go to the optional OnColorSelectedListener.
 */
package com.prinelix.birthdaywishes;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** The editors' sticker grid: a thumbnail per drawable id; a tap hands on the id. */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnColorSelectedListener {
        void onColorSelected(int position, int value);
    }

    private final Context context;
    private final int[] resIds;
    /**
     * Optional; it can be set or replaced at any time, and clicks do nothing while it is null.
     */
    private OnColorSelectedListener listener;

    public ColorAdapter(Context context, int[] resIds) {
        this.context = context;
        this.resIds = resIds;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // 8dp of padding on every side and a fixed 80dp height, converted to pixels for the
        // current screen density.
        int pad = DimenUtils.dpToPx(context, 8);
        image.setPadding(pad, pad, pad, pad);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context, 80)));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to wrap
        // the image.
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(resIds[position]);
        // The click handler is replaced on every bind, and it re-reads the position when tapped so
        // that a moved item reports its current index.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                // The value passed on is the drawable resource id at that position, not a colour.
                listener.onColorSelected(pos, resIds[pos]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return resIds.length;
    }
}
