/*
 * Lists devices found during a scan, showing name, MAC and product image. Both the row and its
 * connect area report the device to one listener. DiffUtil matches rows by MAC and rebinds only on
 * a name change. Each holder remembers the image its layout starts with, so rows without a product
 * image return to that layout default rather than a fixed drawable.
 */
package com.tellerix.audio.ui.adapter;

import android.graphics.drawable.Drawable;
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
import com.tellerix.audio.data.DeviceListItem;

import java.util.Objects;

/**
 * Devices found by the scan on the add screen; tapping a row or its connect button goes to the
 * listener.
 */
public class DeviceScanListAdapter extends ListAdapter<DeviceListItem, DeviceScanListAdapter.ItemViewHolder> {

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(DeviceListItem data);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivDevice;
        final TextView tvDeviceName;
        final TextView tvMac;
        final View llConnect;
        /**
         * Taken from the freshly inflated layout before any bind, so it is the layout's own image
         * and not one left by an earlier bind.
         */
        final Drawable defaultImage;

        ItemViewHolder(View itemView) {
            super(itemView);
            ivDevice = itemView.findViewById(R.id.iv_device);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            tvMac = itemView.findViewById(R.id.tv_mac);
            llConnect = itemView.findViewById(R.id.ll_connect);
            defaultImage = ivDevice.getDrawable();
        }
    }

    public DeviceScanListAdapter() {
        super(new DiffUtil.ItemCallback<DeviceListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull DeviceListItem oldItem, @NonNull DeviceListItem newItem) {
                // Objects.equals tolerates null MACs. A device reported again with the same MAC
                // updates its existing row rather than adding a new one.
                return Objects.equals(oldItem.getMac(), newItem.getMac());
            }

            @Override
            public boolean areContentsTheSame(@NonNull DeviceListItem oldItem, @NonNull DeviceListItem newItem) {
                // Only the name is compared, so an item whose DeviceInfo image changes while the
                // name stays the same is not rebound.
                return Objects.equals(oldItem.getDeviceName(), newItem.getDeviceName());
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_scanned, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        DeviceListItem item = getItem(position);
        holder.tvDeviceName.setText(item.getDeviceName());
        holder.tvMac.setText(item.getMac());
        if (item.getDeviceInfo() != null && item.getDeviceInfo().getImageResId() != 0) {
            holder.ivDevice.setImageResource(item.getDeviceInfo().getImageResId());
        } else {
            // Restores the layout image for a recycled row that last showed a product image.
            holder.ivDevice.setImageDrawable(holder.defaultImage);
        }
        // One lambda serves both views, so tapping the row or the connect area gives the same
        // callback with the same item.
        View.OnClickListener click = v -> {
            if (onItemClickListener != null) onItemClickListener.onClick(item);
        };
        holder.itemView.setOnClickListener(click);
        holder.llConnect.setOnClickListener(click);
    }
}
