/*
 * Lists selectable languages, each row showing an area image and a language name from resources,
 * and passes a tapped item to the listener given at construction. Rows are matched by their
 * getLang value, and their content is compared by name resource only.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.databinding.AiItemHomeLanguageBinding;
import com.selviro.ai.language.LanguageListItem;

public class AIHomeLanguageAdapter extends ListAdapter<LanguageListItem, AIHomeLanguageAdapter.ViewHolder> {
    private final OnItemClickListener listener;

    public AIHomeLanguageAdapter(OnItemClickListener listener) {
        super(new DiffUtil.ItemCallback<LanguageListItem>() {
            // The old item's getLang value must be non-null, since equals is called on it.
            @Override
            public boolean areItemsTheSame(@NonNull LanguageListItem oldItem, @NonNull LanguageListItem newItem) {
                // 检查两个对象是否代表相同的实体。这里使用ID来判断是否是同一个对象
                return oldItem.getLang().equals(newItem.getLang());
            }

            // Only the name resource id is compared, so a change to just the area image of an item
            // with the same lang does not rebind its row.
            @Override
            public boolean areContentsTheSame(@NonNull LanguageListItem oldItem, @NonNull LanguageListItem newItem) {
                // 如果 areItemsTheSame 返回 true，这里就会被调用
                // 比较这两个对象的内容是否相同。你可以根据需要来实现这个方法

                // 比较语言名称资源的变化
                return oldItem.getLangNameResId() == newItem.getLangNameResId();
            }
        });
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                AiItemHomeLanguageBinding.inflate(
                        LayoutInflater.from(parent.getContext()), parent, false
                )
        );
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LanguageListItem item = getItem(position);
        holder.binding.ivArea.setImageResource(item.getAreaImageResId());
        holder.binding.tvLanguage.setText(item.getLangNameResId());
        // The content description is copied from the text view after setText, so this line must
        // stay after it to read the new name rather than a reused row's old one.
        holder.itemView.setContentDescription(holder.binding.tvLanguage.getText());
        // The lambda captures this bind's item; with a null listener, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final AiItemHomeLanguageBinding binding;

        ViewHolder(AiItemHomeLanguageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(LanguageListItem item);
    }
}
