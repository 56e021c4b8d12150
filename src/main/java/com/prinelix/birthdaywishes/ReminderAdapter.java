/*
 * Shows a mixed list of ReminderItem entries, using isHeader both to pick the view type and to
 * decide how to bind. Both kinds use an anonymous bare ViewHolder, so every bind looks its
 * TextViews up again by id. Birthday rows show the name, the day-month date with the time and,
 * when a year is known, an age badge; a tap starts EditReminderActivity carrying the event under
 * the key "event".
 */
package com.prinelix.birthdaywishes;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.birthday.songwithname.songmaker.R;
import com.prinelix.birthdaywishes.bdreminder.EditReminderActivity;

import java.util.ArrayList;

/** Month header rows and birthday rows; a birthday row opens its edit screen. */
public class ReminderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_EVENT = 1;

    /**
     * The list passed in, not a copy; positions index straight into it.
     */
    private final ArrayList<ReminderItem> items;
    private final Context context;

    public ReminderAdapter(ArrayList<ReminderItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers must be MonthHeaderItem and all other items BirthdayEvent, since
        // onBindViewHolder casts by isHeader.
        return items.get(position).isHeader() ? TYPE_HEADER : TYPE_EVENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_month_header : R.layout.item_reminder;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // An anonymous subclass because ViewHolder is abstract; it keeps no view references.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        ReminderItem item = items.get(position);
        if (item.isHeader()) {
            ((TextView) view.findViewById(R.id.tv_month_header)).setText(((MonthHeaderItem) item).getMonthName());
            return;
        }
        // Passes !hasYear as formatDayMonth's flag, and two spaces separate the date from the
        // time.
        BirthdayEvent event = (BirthdayEvent) item;
        ((TextView) view.findViewById(R.id.tv_reminder_name)).setText(event.getName());
        ((TextView) view.findViewById(R.id.tv_reminder_date)).setText(
                DateUtils.formatDayMonth(event.getDateMillis(), !event.hasYear()) + "  " + event.getTime());
        TextView age = view.findViewById(R.id.tv_reminder_age);
        // Visibility is set on both branches because views are recycled; otherwise a row without a
        // year would keep an age shown there earlier.
        if (event.hasYear()) {
            // The badge background is chosen from the computed age by DateUtils.ageCircleDrawable.
            int years = DateUtils.ageFromBirthYear(event.getYear());
            age.setText(String.valueOf(years));
            age.setBackgroundResource(DateUtils.ageCircleDrawable(years));
            age.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            age.setVisibility(View.INVISIBLE);
        }
        // Replaced on every bind, so a recycled row opens the event now shown in it; putExtra with
        // an event needs BirthdayEvent to be Parcelable or Serializable.
        view.setOnClickListener(v -> context.startActivity(
                new Intent(context, EditReminderActivity.class).putExtra("event", event)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
