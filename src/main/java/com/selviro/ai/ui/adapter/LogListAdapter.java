/*
 * Lists files by name in plain text rows and hands the tapped File to the listener. Files are
 * matched by path and redrawn when their modification time or size on disk changes.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

/**
 * Log files by name; tapping one hands it to the listener (the screen shares it).
 */
public class LogListAdapter extends ListAdapter<File, RecyclerView.ViewHolder> {
    private OnItemClickListener onItemClickListener;

    public LogListAdapter() {
        super(new DiffUtil.ItemCallback<File>() {
            @Override
            public boolean areItemsTheSame(@NonNull File oldItem, @NonNull File newItem) {
                // File.equals compares abstract pathnames, so the same path from a new listing
                // counts as the same row.
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull File oldItem, @NonNull File newItem) {
                // Both calls read the file system while diffing; a file missing on both sides
                // gives 0 for each value and so counts as unchanged.
                return oldItem.lastModified() == newItem.lastModified() && oldItem.length() == newItem.length();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // simple_list_item_1 has a TextView root, so the cast here and the one in onBindViewHolder
        // hold.
        TextView view = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        File file = getItem(position);
        ((TextView) holder.itemView).setText(file.getName());
        // Set on each bind so a recycled row reports the file it shows now.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(file);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(File file);
    }
}
