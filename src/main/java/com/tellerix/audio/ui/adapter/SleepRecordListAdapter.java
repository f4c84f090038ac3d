/*
 * Lists one day's sleep records, each with a start-end time span, a length in hours and minutes,
 * and a mark on the selected record. A tap moves the mark to the tapped row, rebinding every row,
 * and then hands the record to the listener. setSelectedPosition lets callers set the mark
 * directly, with -1 for none.
 */
package com.tellerix.audio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tellerix.audio.R;
import com.tellerix.audio.data.SleepMonitorRecord;
import com.tellerix.audio.databinding.ItemSleepRecordBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The sleep records of a day (start-end and length); one is marked, a tap marks it and goes to the
 * listener.
 */
public class SleepRecordListAdapter extends RecyclerView.Adapter<SleepRecordListAdapter.ItemViewHolder> {

    private List<SleepMonitorRecord> sleepRecords = new ArrayList<>();
    private int selectedPosition = -1;
    private OnSleepRecordClickListener onSleepRecordClickListener;

    public interface OnSleepRecordClickListener {
        void onClick(SleepMonitorRecord record);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ItemSleepRecordBinding binding;

        ItemViewHolder(ItemSleepRecordBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public void setSleepRecords(List<SleepMonitorRecord> sleepRecords) {
        // The given list is stored as passed, and getItemCount and binding read from it directly.
        this.sleepRecords = sleepRecords;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setOnSleepRecordClickListener(OnSleepRecordClickListener listener) {
        this.onSleepRecordClickListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(ItemSleepRecordBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        SleepMonitorRecord record = sleepRecords.get(position);
        // Times are formatted as 24-hour hours and minutes in the device's default time zone and
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        holder.binding.tvSleepTime.setText(format.format(new Date(record.getStartTime())) + " - " + format.format(new Date(record.getEndTime())));
        // Integer division drops leftover seconds. For example, a record from 23:10 to 06:45 the
        // next day spans 27,300,000 ms, which is 455 minutes.
        long minutes = (record.getEndTime() - record.getStartTime()) / 60000;
        // Splits the minutes into hours and remainder: 455 gives 7 and 35 for the string's two
        // placeholders.
        holder.binding.tvSleepDuration.setText(holder.itemView.getContext().getString(R.string.sleep_hour_minutes, minutes / 60, minutes % 60));
        holder.binding.ivSelectedIndicator.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // The mark moves before the listener runs, so the selection is already updated when
            // the callback executes.
            setSelectedPosition(holder.getBindingAdapterPosition());
            if (onSleepRecordClickListener != null) onSleepRecordClickListener.onClick(record);
        });
    }

    @Override
    public int getItemCount() {
        return sleepRecords.size();
    }
}
