/*
 * Shows the sleep sounds as a DiffUtil-backed list. A row's check mark means its status is PLAY,
 * and a delete mark appears when the item's isDeleted flag is 1. Rows are matched by index, and
 * every matched row is rebound on each submitted list, so status and delete flags on new items
 * always show. Taps on the row's clSmartChange container forward the item to the listener.
 */
package com.tellerix.audio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.tellerix.audio.data.SleepAudioItem;
import com.tellerix.audio.data.SleepAudioStatus;
import com.tellerix.audio.databinding.ItemSmartChangeBinding;

import java.util.Objects;

/**
 * The sleep sounds stored on the earbuds: the playing one is checked, and in delete mode (isDeleted
 * 1) each row shows its delete mark. A tap goes to the listener.
 */
public class SmartChangeListAdapter extends ListAdapter<SleepAudioItem, SmartChangeListAdapter.ItemViewHolder> {

    private OnSleepAudioItemClickListener onSleepAudioItemClickListener;

    public interface OnSleepAudioItemClickListener {
        void onClick(SleepAudioItem sleepAudioItem);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ItemSmartChangeBinding binding;

        ItemViewHolder(ItemSmartChangeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public SmartChangeListAdapter() {
        super(new DiffUtil.ItemCallback<SleepAudioItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull SleepAudioItem oldItem, @NonNull SleepAudioItem newItem) {
                // Objects.equals compares by value and tolerates null, whatever type getIndex
                // returns.
                return Objects.equals(oldItem.getIndex(), newItem.getIndex());
            }

            @Override
            public boolean areContentsTheSame(@NonNull SleepAudioItem oldItem, @NonNull SleepAudioItem newItem) {
                // Always false, so a status or delete-flag change on a kept item always reaches
                // its row.
                return false;
            }
        });
    }

    public void setOnSleepAudioItemClickListener(OnSleepAudioItemClickListener listener) {
        this.onSleepAudioItemClickListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(ItemSmartChangeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        SleepAudioItem item = getItem(position);
        holder.binding.tvItemSmartChange.setText(item.getName());
        // A missing status info counts as not playing, the same as any status other than PLAY.
        boolean playing = item.getSleepAudioStatusInfo() != null && item.getSleepAudioStatusInfo().getStatus() == SleepAudioStatus.PLAY;
        holder.binding.ivItemSmartChangeChecked.setSelected(playing);
        // Any value other than 1 hides the mark with GONE, so it takes no space in the row.
        holder.binding.ivItemSmartChangeDel.setVisibility(item.getIsDeleted() == 1 ? View.VISIBLE : View.GONE);
        holder.binding.clSmartChange.setOnClickListener(v -> {
            if (onSleepAudioItemClickListener != null) onSleepAudioItemClickListener.onClick(item);
        });
    }
}
