/*
 * Shows templates as a list of name buttons. Each button's selected state follows the item's
 * isSelect flag, and a tap forwards the item to the listener, which is read at the moment of the
 * click.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.data.TemplateItem;
import com.selviro.ai.databinding.AiItemBtnBinding;

public class TemplateSelectAdapter extends ListAdapter<TemplateItem, RecyclerView.ViewHolder> {
    private OnItemClickListener onItemClickListener;

    public TemplateSelectAdapter() {
        super(new DiffUtil.ItemCallback<TemplateItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull TemplateItem oldItem, @NonNull TemplateItem newItem) {
                // Items are matched by template id, so a template whose name changes stays the
                // same row.
                return oldItem.getTemplateId() == newItem.getTemplateId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull TemplateItem oldItem, @NonNull TemplateItem newItem) {
                // This always returns false, so every retained item is rebound on each submitList.
                // A changed isSelect flag therefore always reaches its button, even when the same
                // object was changed in place.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AiItemBtnBinding binding = AiItemBtnBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        ItemViewHolder holder = (ItemViewHolder) vh;
        TemplateItem item = getItem(position);
        holder.binding.tvName.setText(item.getTemplateName());
        // The selected state is set again on every bind, so a recycled button never keeps the
        // selection of an earlier template.
        holder.binding.tvName.setSelected(item.isSelect());
        // The listener is read when the click happens, not at bind time, so setting it after the
        // list is shown still works for every row.
        holder.itemView.setOnClickListener(v -> {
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
        void onClick(TemplateItem item);
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        AiItemBtnBinding binding;

        public ItemViewHolder(AiItemBtnBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
