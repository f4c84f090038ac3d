/*
 * Shows saved devices with name, MAC, last known location and product image in a DiffUtil-backed
 * list. Rows are matched across submitted lists by MAC, yet every matched row is rebound on each
 * submission because contents never compare equal, so fresh location text always reaches the
 * screen. Each bind picks the image from DeviceInfo with a generic fallback and wires the row's
 * tap to the listener registered through setOnItemClickListener.
 */
package com.tellerix.audio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.tellerix.audio.R;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.DeviceListItem;

import java.util.Objects;

/**
 * Saved devices on the find-my-device map with their last known place; a tap goes to the listener.
 */
public class DeviceFindListAdapter extends ListAdapter<DeviceListItem, DeviceFindListAdapter.ItemViewHolder> {

    /**
     * Null until a caller sets it; taps are ignored while it is null.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(DeviceListItem item);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivDevice;
        final TextView tvDeviceName;
        final TextView tvMac;
        final TextView tvLocation;

        ItemViewHolder(View itemView) {
            super(itemView);
            ivDevice = itemView.findViewById(R.id.iv_device);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            tvMac = itemView.findViewById(R.id.tv_mac);
            tvLocation = itemView.findViewById(R.id.tv_location);
        }
    }

    public DeviceFindListAdapter() {
        super(new DiffUtil.ItemCallback<DeviceListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull DeviceListItem oldItem, @NonNull DeviceListItem newItem) {
                // Objects.equals lets two items with null MACs match each other instead of
                // throwing.
                return Objects.equals(oldItem.getMac(), newItem.getMac());
            }

            @Override
            public boolean areContentsTheSame(@NonNull DeviceListItem oldItem, @NonNull DeviceListItem newItem) {
                // Always false, so any item kept across submitList is rebound even when nothing in
                // it changed.
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_find, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        DeviceListItem item = getItem(position);
        DeviceInfo info = item.getDeviceInfo();
        holder.tvDeviceName.setText(item.getDeviceName());
        holder.tvMac.setText(item.getMac());
        // Sets null when DeviceInfo is missing so a recycled row does not keep the previous
        // device's location.
        holder.tvLocation.setText(info == null ? null : info.getLocation());
        // An image id of 0 means no resource, so both 0 and a missing DeviceInfo fall back to the
        // generic device icon.
        if (info != null && info.getImageResId() != 0) {
            holder.ivDevice.setImageResource(info.getImageResId());
        } else {
            holder.ivDevice.setImageResource(R.drawable.ic_product_device);
        }
        holder.itemView.setOnClickListener(v -> {
            // Reads the field at tap time, so a listener set after binding still receives clicks.
            if (onItemClickListener != null) onItemClickListener.onClick(item);
        });
    }
}
