/*
 * Shows timer labels as strings and highlights the row whose position equals index. A tap only
 * reports the row's position to the listener; the highlight moves only when the caller calls
 * setIndex, which rebinds every row. The constructor takes the starting index, and -1 or any
 * out-of-range value highlights nothing.
 */
package com.tellerix.audio.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.tellerix.audio.databinding.ItemAutoPowerOffBinding;

/**
 * Timer labels with one selected row (index, -1 for none); a tap gives the row's position to the
 * listener.
 */
public class TimeListAdapter extends ListAdapter<String, TimeListAdapter.ItemViewHolder> {

    private int index;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ItemAutoPowerOffBinding binding;

        ItemViewHolder(ItemAutoPowerOffBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public TimeListAdapter(int index) {
        super(new DiffUtil.ItemCallback<String>() {
            @Override
            public boolean areItemsTheSame(@NonNull String oldItem, @NonNull String newItem) {
                // Strings serve as their own identity, so two rows with the same label count as
                // the same item to DiffUtil.
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull String oldItem, @NonNull String newItem) {
                return oldItem.equals(newItem);
            }
        });
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        // A full rebind is needed because both the old and the new highlighted rows change.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(ItemAutoPowerOffBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.binding.tvMin.setText(getItem(position));
        // The selected state is set on every bind, so recycled rows drop an old highlight.
        holder.binding.tvMin.setSelected(position == index);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time; a holder with no position reports
            // RecyclerView.NO_POSITION (-1).
            if (onItemClickListener != null) onItemClickListener.onClick(holder.getBindingAdapterPosition());
        });
    }
}
