/*
 * Shows each stored interpretation session as a row with a title, its start date and its length,
 * and reports row taps to the listener. An empty title falls back to the formatted start time. The
 * delete-selection mark of the shared audio-record layout is always hidden.
 */
package com.selviro.ai.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.database.entity.SimulInterpInfoEntity;
import com.selviro.ai.databinding.AiItemAudioRecordBinding;
import com.selviro.ai.util.DateUtil;

/**
 * Saved simultaneous interpretations: title (or start time when untitled), date and length.
 */
public class SimulInterpInfoListAdapter extends ListAdapter<SimulInterpInfoEntity, SimulInterpInfoListAdapter.ItemViewHolder> {
    private OnItemClickListener onItemClickListener;

    public SimulInterpInfoListAdapter() {
        super(new DiffUtil.ItemCallback<SimulInterpInfoEntity>() {
            @Override
            public boolean areItemsTheSame(@NonNull SimulInterpInfoEntity oldItem, @NonNull SimulInterpInfoEntity newItem) {
                // Rows are keyed by the entity id, so an edited session keeps its row.
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull SimulInterpInfoEntity oldItem, @NonNull SimulInterpInfoEntity newItem) {
                // Only the title and end time are compared, so a kept row is rebound when it is
                // renamed or its end time changes; a change to any other field alone does not
                // rebind it.
                return TextUtils.equals(oldItem.getTitle(), newItem.getTitle()) && oldItem.getEndTime() == newItem.getEndTime();
            }
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(AiItemAudioRecordBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        SimulInterpInfoEntity item = getItem(position);
        String title = item.getTitle();
        // An empty or null title shows the start time in its place, formatted by the one-argument
        // DateUtil overload.
        holder.binding.tvTitle.setText(TextUtils.isEmpty(title) ? DateUtil.convertAbsoluteTime(item.getStartTime()) : title);
        holder.binding.tvTime.setText(DateUtil.convertAbsoluteTime(item.getStartTime(), "yyyy-MM-dd"));
        // Clamped at zero so an end time before the start never gives a negative length. For
        // example, start 10000 and end 75000 pass 65000 ms, while start 10000 and end 0 pass 0.
        holder.binding.tvDuration.setText(DateUtil.convertMillisecondsToHHMMSS(Math.max(0, item.getEndTime() - item.getStartTime())));
        // The layout's delete-selection icon has no use in this list, so it is hidden on every
        // bind, including recycled holders.
        holder.binding.ivDeleteSel.setVisibility(View.GONE);
        // Set on each bind so the lambda captures the entity now in this row.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(item);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(SimulInterpInfoEntity item);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final AiItemAudioRecordBinding binding;

        ItemViewHolder(@NonNull AiItemAudioRecordBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
