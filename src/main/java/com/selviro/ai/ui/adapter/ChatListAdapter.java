/*
 * Shows a two-speaker chat where each entry has a source text and a translation, using one layout
 * for role B and another for every other role. getItemViewType maps the role to a view type,
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder casts the holder to that
 * same type and fills it. The play and playing icons swap according to the item's isPlaying flag,
 * and taps on them are passed to OnItemClickListener as play or stop requests.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.databinding.ItemChatABinding;
import com.selviro.ai.databinding.ItemChatBBinding;
import com.selviro.ai.util.DebounceListener;

import java.util.Objects;

public class ChatListAdapter extends ListAdapter<ChatListItem, RecyclerView.ViewHolder> {
    /**
     * View type values; getItemViewType, onCreateViewHolder and onBindViewHolder must use the same
     * mapping, or the holder casts fail.
     */
    public static final int VIEW_TYPE_A = 1;
    public static final int VIEW_TYPE_B = 2;
    private OnItemClickListener onItemClickListener;

    public ChatListAdapter() {
        super(new DiffUtil.ItemCallback<ChatListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull ChatListItem oldItem, @NonNull ChatListItem newItem) {
                return Objects.equals(oldItem.getId(), newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull ChatListItem oldItem, @NonNull ChatListItem newItem) {
                // Always false, so each entry kept across a new list is rebound, which is how an
                // isPlaying change reaches the icons.
                return false;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        ChatListItem item = getItem(position);
        // Only role B gets VIEW_TYPE_B; role A and any other role fall to the A layout.
        switch (item.getRole()) {
            case B:
                return VIEW_TYPE_B;
            default:
                return VIEW_TYPE_A;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_B) {
            // 如果是B角色，使用ItemChatBBinding创建ViewHolder
            ItemChatBBinding binding = ItemChatBBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new ItemChatBViewHolder(binding);
        } else {
            // 如果是A角色，使用ItemChatABinding创建ViewHolder
            ItemChatABinding binding = ItemChatABinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new ItemChatAViewHolder(binding);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so it matches the type the holder was created
        // for only while getItemViewType stays stable for that item.
        int viewType = getItemViewType(position);
        ChatListItem item = getItem(position);
        if (viewType == VIEW_TYPE_B) {
            bindTypeBViewData((ItemChatBViewHolder) holder, item);
        } else {
            bindTypeAViewData((ItemChatAViewHolder) holder, item);
        }
    }

    private void bindTypeAViewData(ItemChatAViewHolder holder, ChatListItem chatListItem) {
        ItemChatABinding binding = holder.binding;
        binding.tvSrc.setText(chatListItem.getSrc());
        binding.tvTrans.setText(chatListItem.getTrans());

        // The two icons take turns in the same slot; INVISIBLE, unlike GONE, keeps the hidden
        // icon's space in the layout.
        binding.ivPlaying.setVisibility(chatListItem.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        binding.ivPlay.setVisibility(chatListItem.isPlaying() ? View.INVISIBLE : View.VISIBLE);

        // On A rows the play tap goes through a DebounceListener built with 3000L and the stop tap
        // through one built with its default constructor; B rows use plain lambdas with no such
        // wrapper.
        binding.ivPlay.setOnClickListener(new DebounceListener(3000L) {
            @Override
            protected void onClick() {
                // The listener is read at tap time, so it may be set or replaced after binding;
                // while null, the tap does nothing.
                if (onItemClickListener == null) {
                    return;
                }
                onItemClickListener.onPlay(chatListItem);
            }
        });
        binding.ivPlaying.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (onItemClickListener == null) {
                    return;
                }
                onItemClickListener.onStop(chatListItem);
            }
        });
    }

    /**
     * Same steps as bindTypeAViewData, applied to the B layout's views.
     */
    private void bindTypeBViewData(ItemChatBViewHolder holder, ChatListItem chatListItem) {
        ItemChatBBinding binding = holder.binding;
        binding.tvSrc.setText(chatListItem.getSrc());
        binding.tvTrans.setText(chatListItem.getTrans());

        binding.ivPlaying.setVisibility(chatListItem.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        binding.ivPlay.setVisibility(chatListItem.isPlaying() ? View.INVISIBLE : View.VISIBLE);

        binding.ivPlay.setOnClickListener(v -> {
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onPlay(chatListItem);
        });
        binding.ivPlaying.setOnClickListener(v -> {
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onStop(chatListItem);
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * onPlay comes from the play icon and onStop from the playing icon; the adapter changes no
     * item state itself, so the caller must update isPlaying and submit a list for the icons to
     * swap.
     */
    public interface OnItemClickListener {
        void onPlay(ChatListItem item);
        void onStop(ChatListItem item);
    }

    private static class ItemChatAViewHolder extends RecyclerView.ViewHolder {
        ItemChatABinding binding;

        public ItemChatAViewHolder(@NonNull ItemChatABinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(@Nullable View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }

    private static class ItemChatBViewHolder extends RecyclerView.ViewHolder {
        ItemChatBBinding binding;

        public ItemChatBViewHolder(@NonNull ItemChatBBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(@Nullable View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }
}
