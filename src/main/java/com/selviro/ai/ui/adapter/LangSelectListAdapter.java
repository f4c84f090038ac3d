/*
 * Shows a selectable language list styled as one grouped card: each row has a region image, a name
 * from a string resource, a highlight and check mark for the selected entry, and a background
 * picked by the row's place in the list. Taps are passed to OnItemClickListener; the adapter never
 * changes selection itself, so the caller submits an updated list to move it.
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
import com.selviro.ai.databinding.AiItemLangBinding;
import com.selviro.ai.language.LanguageListItem;

public class LangSelectListAdapter extends ListAdapter<LanguageListItem, RecyclerView.ViewHolder> {
    private OnItemClickListener onItemClickListener;

    public LangSelectListAdapter() {
        super(new DiffUtil.ItemCallback<LanguageListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull LanguageListItem oldItem, @NonNull LanguageListItem newItem) {
                // Items are matched by their language value.
                return oldItem.getLang().equals(newItem.getLang());
            }

            @Override
            public boolean areContentsTheSame(@NonNull LanguageListItem oldItem, @NonNull LanguageListItem newItem) {
                // Always false, so every kept row is rebound on each new list, refreshing both its
                // selection look and its position-based background when rows are added or removed
                // around it.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AiItemLangBinding binding = AiItemLangBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        LanguageListItem item = getItem(position);

        itemHolder.binding.ivArea.setImageResource(item.getAreaImageResId());
        Context context = itemHolder.binding.tvLanguage.getContext();
        itemHolder.binding.tvLanguage.setText(item.getLangNameResId());
        // Selected rows use the primary color for the name and show the check mark; other rows use
        // the normal text color and keep the mark INVISIBLE, so it still takes its space.
        itemHolder.binding.tvLanguage.setTextColor(context.getColor(item.getIsSelect()?R.color.ai_primary_color:R.color.ai_text_color));

        itemHolder.binding.ivSelected.setVisibility(item.getIsSelect() ? View.VISIBLE : View.INVISIBLE);

        // One row gets the single shape; otherwise the first gets top, the last bottom and the
        // rest middle, e.g. with 3 rows positions 0, 1, 2 get top, middle, bottom.
        final int itemCount = getItemCount();
        if (itemCount == 1) {
            itemHolder.binding.getRoot().setBackgroundResource(R.drawable.ai_bg_lang_item_single);
        } else {
            if (position == 0) {
                itemHolder.binding.getRoot().setBackgroundResource(R.drawable.ai_bg_lang_item_top);
            } else if (position == itemCount -1 ) {
                itemHolder.binding.getRoot().setBackgroundResource(R.drawable.ai_bg_lang_item_bottom);
            } else {
                itemHolder.binding.getRoot().setBackgroundResource(R.drawable.ai_bg_lang_item_middle);
            }
        }

        // The item captured here is the one bound at this position; each rebind replaces the
        // listener with one holding the new item.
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
        AiItemLangBinding binding;

        public ItemViewHolder(@NonNull AiItemLangBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(@Nullable View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }
}
