package com.selviro.ai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.databinding.ItemCallTarnsMsgFloatBinding;
import com.selviro.ai.util.StringUtil;

/**
 * 通话：实时翻译消息列表
 */
public class CallTransMsgListAdapter extends ListAdapter<ChatListItem, RecyclerView.ViewHolder> {

    private static final String TAG = "CallTransMsgListAdapter";

    public CallTransMsgListAdapter() {
        super(new DiffUtil.ItemCallback<ChatListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull ChatListItem oldItem, @NonNull ChatListItem newItem) {
                // getId() must be non-null for old items, or this call throws
                // NullPointerException.
                return oldItem.getId().equals(newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull ChatListItem oldItem, @NonNull ChatListItem newItem) {
                // Every matched row is rebound on each submitList, so changed source text shows
                // without relying on an equals implementation of the item.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemCallTarnsMsgFloatBinding binding = ItemCallTarnsMsgFloatBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemMsgViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatListItem chatListItem = getItem(position);
        bindViewData((ItemMsgViewHolder) holder, chatListItem);
    }

    private void bindViewData(ItemMsgViewHolder holder, ChatListItem chatListItem) {
        ItemCallTarnsMsgFloatBinding binding = holder.binding;
        Context context = binding.getRoot().getContext();
        // The role is compared with ==, so a null role does not throw and falls to the other-side
        // branch.
        if (chatListItem.getRole() == Role.A) {
            String src = chatListItem.getSrc();
            // With null or empty source text tvMsg is cleared and the method returns, so tvMsg is never
            // set to a bare label.
            if (StringUtil.isNullOrEmpty(src)) {
                binding.tvMsg.setText("");
                return;
            }
            // For source text "hello", the row reads the our-side label, then ": hello".
            binding.tvMsg.setText(context.getString(R.string.ysai_our_side) + ": " + src);
        } else {
            String src = chatListItem.getSrc();
            // Same empty-text handling as the Role.A branch.
            if (StringUtil.isNullOrEmpty(src)) {
                binding.tvMsg.setText("");
                return;
            }
            binding.tvMsg.setText(context.getString(R.string.ysai_other_side)  + ": " + src);
        }

    }

    private static class ItemMsgViewHolder extends RecyclerView.ViewHolder {
        ItemCallTarnsMsgFloatBinding binding;

        public ItemMsgViewHolder(@NonNull ItemCallTarnsMsgFloatBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }


}
