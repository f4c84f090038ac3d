/*
 * Shows the home screen's saved devices with image, name, MAC and a connected or not-connected
 * label. DiffUtil matches rows by MAC and rebinds a row only when its name or connection flag
 * changes, so an image change alone does not redraw a row. onBindViewHolder fills the row and
 * attaches tap and long-tap handlers, which forward the bound item to whichever listeners have
 * been set.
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
import com.tellerix.audio.data.DeviceListItem;

import java.util.Objects;

/**
 * The saved devices on the home screen: image, name, MAC and link state. A tap and a long tap go to
 * their listeners.
 */
public class DeviceListAdapter extends ListAdapter<DeviceListItem, DeviceListAdapter.ItemViewHolder> {

    /**
     * Both listeners are optional: a null click listener drops the tap, and a null long-click
     * listener leaves the long press unhandled.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public interface OnItemClickListener {
        void onClick(DeviceListItem data);
    }

    public interface OnItemLongClickListener {
        void onLongClick(DeviceListItem data);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivDevice;
        final TextView tvDeviceName;
        final TextView tvMac;
        final TextView tvConnect;

        ItemViewHolder(View itemView) {
            super(itemView);
            ivDevice = itemView.findViewById(R.id.iv_device);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            tvMac = itemView.findViewById(R.id.tv_mac);
            tvConnect = itemView.findViewById(R.id.tv_connect);
        }
    }

    public DeviceListAdapter() {
        super(new DiffUtil.ItemCallback<DeviceListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull DeviceListItem oldItem, @NonNull DeviceListItem newItem) {
                // Objects.equals lets two items with null MACs match each other instead of
                // throwing.
                return Objects.equals(oldItem.getMac(), newItem.getMac());
            }

            @Override
            public boolean areContentsTheSame(@NonNull DeviceListItem oldItem, @NonNull DeviceListItem newItem) {
                // Only these two fields are compared. For example, the same MAC going from
                // disconnected to connected rebinds the row, while a new image resource with the
                // same name and state does not.
                return Objects.equals(oldItem.getDeviceName(), newItem.getDeviceName()) && oldItem.isConnected() == newItem.isConnected();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Shares the item_device_scanned layout with the scan list; here its tv_connect view
        // carries the link state.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_scanned, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        DeviceListItem item = getItem(position);
        holder.tvDeviceName.setText(item.getDeviceName());
        holder.tvMac.setText(item.getMac());
        holder.tvConnect.setText(item.isConnected() ? R.string.connected_device : R.string.device_not_connected);
        // Setting the selected state on every bind resets a recycled row that last showed a
        // connected device.
        holder.tvConnect.setSelected(item.isConnected());
        // An image id of 0 means no resource, so 0 and a missing DeviceInfo both use the generic
        // device icon.
        if (item.getDeviceInfo() != null && item.getDeviceInfo().getImageResId() != 0) {
            holder.ivDevice.setImageResource(item.getDeviceInfo().getImageResId());
        } else {
            holder.ivDevice.setImageResource(R.drawable.ic_product_device);
        }
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onClick(item);
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Returning false when no listener is set leaves the long press unconsumed. Returning
            // true after the callback marks it handled, so no plain click follows.
            if (onItemLongClickListener == null) return false;
            onItemLongClickListener.onLongClick(item);
            return true;
        });
    }
}
