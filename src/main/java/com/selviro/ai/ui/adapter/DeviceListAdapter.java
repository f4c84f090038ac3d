/*
 * Binds each device entry to the ai_item_device data-binding layout through setDeviceInfo and
 * reports row taps to the listener. Rows are matched by object identity, and every kept row is
 * rebound on each submitList.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.data.DeviceListItem;
import com.selviro.ai.databinding.AiItemDeviceBinding;

/**
 * Devices to pick from; each row shows the device name through the ai_item_device data binding.
 */
public class DeviceListAdapter extends ListAdapter<DeviceListItem, DeviceListAdapter.ItemViewHolder> {
    private OnItemClickListener onItemClickListener;

    public DeviceListAdapter() {
        super(new DiffUtil.ItemCallback<DeviceListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull DeviceListItem oldItem, @NonNull DeviceListItem newItem) {
                // Only the same object instance counts as the same row, so a list of new objects
                // replaces every row.
                return oldItem == newItem;
            }

            @Override
            public boolean areContentsTheSame(@NonNull DeviceListItem oldItem, @NonNull DeviceListItem newItem) {
                // Always false, so each row kept across a submitList is reported as changed and
                // rebound, picking up fields changed on the same object.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(AiItemDeviceBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        DeviceListItem item = getItem(position);
        holder.binding.setDeviceInfo(item);
        // Applies the new variable now rather than on the next frame, so the row shows this item's
        // data before it is laid out instead of briefly showing the previous device.
        holder.binding.executePendingBindings();
        // Re-set on each bind so the lambda holds the item now shown in this holder.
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
        void onClick(DeviceListItem item);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Generated binding of the row, kept so each bind can set the variable without looking
         * views up again.
         */
        final AiItemDeviceBinding binding;

        ItemViewHolder(@NonNull AiItemDeviceBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
