/*
 * Shows each face-to-face chat entry as one line of text chosen for a single display language.
 * setDisplayLang stores that language and rebinds all rows, and each bind picks the entry's source
 * or translated text to match it.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.databinding.ItemChatFtfBinding;

import java.util.Objects;

public class ChatFtfListAdapter extends ListAdapter<ChatListItem, ChatFtfListAdapter.ViewHolder> {
    /**
     * Null until setDisplayLang is called; while null, every row shows empty text.
     */
    private String displayLang;

    public ChatFtfListAdapter() {
        super(new DiffUtil.ItemCallback<ChatListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull ChatListItem oldItem, @NonNull ChatListItem newItem) {
                return Objects.equals(oldItem.getId(), newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull ChatListItem oldItem, @NonNull ChatListItem newItem) {
                // Always false, so every entry whose id matches is rebound on each submitted list.
                return false;
            }
        });
    }

    public void setDisplayLang(String displayLang) {
        this.displayLang = displayLang;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemChatFtfBinding binding = ItemChatFtfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        ChatListItem item = getItem(position);
        String text = "";
        // The text whose language equals displayLang wins, source checked first; for example, if
        // displayLang equals both srcLang and transLang, src is shown. When it matches neither,
        // role A entries show src and every other role shows trans.
        if (displayLang != null) {
            if (displayLang.equals(item.getSrcLang())) {
                text = item.getSrc();
            } else if (displayLang.equals(item.getTransLang())) {
                text = item.getTrans();
            } else {
                if (item.getRole() == Role.A) {
                    text = item.getSrc();
                } else {
                    text = item.getTrans();
                }
            }
        }
        holder.binding.tvText.setText(text);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ItemChatFtfBinding binding;

        public ViewHolder(@NonNull ItemChatFtfBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
