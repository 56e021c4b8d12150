/*
 * Feeds a RecyclerView from a list of file paths: each row inflates mywork_item, its holder keeps
 * the work_image view, and binding decodes the file at that position into a bitmap. The list is
 * held by reference, so changes the owner makes show only once the adapter is told of them.
 */
package com.prinelix.birthdaywishes;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.birthday.songwithname.songmaker.R;

import java.util.ArrayList;

/** Shows each saved work file (a path) as an image in the grid. */
public class MyWorkAdapter extends RecyclerView.Adapter<MyWorkAdapter.WorkViewHolder> {
    public final Context context;
    public final ArrayList<String> paths;

    public MyWorkAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @NonNull
    @Override
    public WorkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WorkViewHolder(LayoutInflater.from(context).inflate(R.layout.mywork_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WorkViewHolder holder, int position) {
        // Each bind decodes the file again; BitmapFactory.decodeFile returns null for a missing or
        // unreadable file, which leaves the row's image cleared.
        holder.image.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public static class WorkViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public WorkViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binds reuse the same ImageView.
            image = itemView.findViewById(R.id.work_image);
        }
    }
}
