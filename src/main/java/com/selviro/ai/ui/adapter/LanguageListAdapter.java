/*
 * Shows a language list with a region image and a localized name per row, coloring the selected
 * entry's name, and reports taps to OnItemClickListener. The caller owns the selection and submits
 * a new list to change it.
 */
package com.selviro.ai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.databinding.ItemLanguageBinding;
import com.selviro.ai.language.LanguageListItem;

public class LanguageListAdapter extends ListAdapter<LanguageListItem, RecyclerView.ViewHolder> {
    private OnItemClickListener onItemClickListener;

    public LanguageListAdapter() {
        super(new DiffUtil.ItemCallback<LanguageListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull LanguageListItem oldItem, @NonNull LanguageListItem newItem) {
                // Always false, so DiffUtil never matches old and new entries: each submitted list
                // is applied as removal of every old row and insertion of every new one, not as
                // in-place updates.
                return false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull LanguageListItem oldItem, @NonNull LanguageListItem newItem) {
                // Never consulted, since DiffUtil asks about contents only for pairs already
                // treated as the same item.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemLanguageBinding binding = ItemLanguageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        LanguageListItem item = getItem(position);

        itemHolder.binding.ivArea.setImageResource(item.getAreaImageResId());
        Context context = itemHolder.binding.tvLanguage.getContext();
        itemHolder.binding.tvLanguage.setText(item.getLangNameResId());
        // The selected row's name uses the primary color and every other row's the normal text
        // color; no check mark or position-based background is set here.
        itemHolder.binding.tvLanguage.setTextColor(context.getColor(item.getIsSelect()?R.color.ai_primary_color:R.color.ai_text_color));

        // The item is captured at bind time; because each new list replaces every row, the
        // captured item is always the one currently shown.
        itemHolder.setOnClickListener(v -> {
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onClick(item);
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(LanguageListItem item);
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemLanguageBinding binding;

        public ItemViewHolder(@NonNull ItemLanguageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(@Nullable View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }
}
