/*
 * Shows languages as a grid of buttons whose selected state follows each item's isSelect flag, and
 * reports taps to OnItemClickListener.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.databinding.AiItemBtnBinding;
import com.selviro.ai.language.LanguageListItem;

public class LanguageGridAdapter extends ListAdapter<LanguageListItem, LanguageGridAdapter.ViewHolder> {
    private OnItemClickListener listener;

    public LanguageGridAdapter() {
        super(new DiffUtil.ItemCallback<LanguageListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull LanguageListItem oldItem, @NonNull LanguageListItem newItem) {
                // Items are matched by their language value.
                return oldItem.getLang().equals(newItem.getLang());
            }
            @Override
            public boolean areContentsTheSame(@NonNull LanguageListItem oldItem, @NonNull LanguageListItem newItem) {
                // Only the selection flag counts as content, so an item with the same language and
                // flag is not rebound even if its other fields differ.
                return oldItem.getIsSelect() == newItem.getIsSelect();
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(AiItemBtnBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        ));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LanguageListItem item = getItem(position);
        holder.binding.tvName.setText(holder.itemView.getContext().getString(item.getLangNameResId()));
        // Selection is expressed through the name view's selected state rather than by setting
        // text color or images in code.
        holder.binding.tvName.setSelected(item.getIsSelect());

        // The listener is read at tap time, so setOnItemClickListener may be called after binding;
        // while null, the tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if(listener != null) listener.onItemClick(item);
        });
    }

    public interface OnItemClickListener {
        void onItemClick(LanguageListItem item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        AiItemBtnBinding binding;

        ViewHolder(AiItemBtnBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
