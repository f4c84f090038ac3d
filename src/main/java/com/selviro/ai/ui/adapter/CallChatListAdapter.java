package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.databinding.ItemChatABinding;
import com.selviro.ai.databinding.ItemChatBBinding;

import java.util.Objects;

public class CallChatListAdapter extends ListAdapter<ChatListItem, RecyclerView.ViewHolder> {

    /**
     * These view type values are matched in onCreateViewHolder and onBindViewHolder, so each
     * holder is cast to the class created for it.
     */
    public static final int VIEW_TYPE_A = 1;
    public static final int VIEW_TYPE_B = 2;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onPlay(ChatListItem item);

        void onStop(ChatListItem item);
    }

    public CallChatListAdapter() {
        super(new DiffUtil.ItemCallback<ChatListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull ChatListItem oldItem, @NonNull ChatListItem newItem) {
                // Objects.equals compares ids without throwing on null, and two null ids count as
                // the same row.
                return Objects.equals(oldItem.getId(), newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull ChatListItem oldItem, @NonNull ChatListItem newItem) {
                // Always rebinding matched rows makes isPlaying and translation changes show up
                // after each submitList.
                return false;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        ChatListItem item = getItem(position);
        // getRole must not be null, because a switch on a null enum throws NullPointerException.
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
            ItemChatBBinding binding = ItemChatBBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            // flPlay is hidden once when the holder is created, and neither bind method changes
            // it, so it stays hidden for the holder's whole life.
            binding.flPlay.setVisibility(View.GONE);
            return new ItemChatBViewHolder(binding);
        }
        ItemChatABinding binding = ItemChatABinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        binding.flPlay.setVisibility(View.GONE);
        return new ItemChatAViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type is worked out again from the item, so the cast matches the holder that
        // onCreateViewHolder built for this position.
        int viewType = getItemViewType(position);
        ChatListItem chatListItem = getItem(position);
        if (viewType == VIEW_TYPE_B) {
            bindTypeBViewData((ItemChatBViewHolder) holder, chatListItem);
        } else {
            bindTypeAViewData((ItemChatAViewHolder) holder, chatListItem);
        }
    }

    private void bindTypeAViewData(ItemChatAViewHolder holder, ChatListItem chatListItem) {
        ItemChatABinding binding = holder.binding;
        binding.tvSrc.setText(chatListItem.getSrc());

        String trans = chatListItem.getTrans();
        // A null or empty translation hides both the divider and the translation text.
        boolean isTranEmpty = (trans == null || trans.isEmpty());
        binding.tvTrans.setText(trans);
        binding.viewLine.setVisibility(isTranEmpty ? View.GONE : View.VISIBLE);
        binding.tvTrans.setVisibility(isTranEmpty ? View.GONE : View.VISIBLE);

        // Exactly one of the two icons is visible. INVISIBLE keeps the hidden icon's space, so
        // switching between playing and stopped does not move the layout.
        binding.ivPlaying.setVisibility(chatListItem.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        binding.ivPlay.setVisibility(chatListItem.isPlaying() ? View.INVISIBLE : View.VISIBLE);

        // The play icon asks to start playback, and the playing icon, bound below, asks to stop
        // it. The listener is checked at tap time.
        binding.ivPlay.setOnClickListener(v -> {
            if (onItemClickListener == null) return;
            onItemClickListener.onPlay(chatListItem);
        });

        binding.ivPlaying.setOnClickListener(v -> {
            if (onItemClickListener == null) return;
            onItemClickListener.onStop(chatListItem);
        });
    }

    /**
     * Same steps as bindTypeAViewData, applied to the B binding.
     */
    private void bindTypeBViewData(ItemChatBViewHolder holder, ChatListItem chatListItem) {
        ItemChatBBinding binding = holder.binding;
        binding.tvSrc.setText(chatListItem.getSrc());

        String trans = chatListItem.getTrans();
        boolean isTranEmpty = (trans == null || trans.isEmpty());
        binding.tvTrans.setText(trans);
        binding.viewLine.setVisibility(isTranEmpty ? View.GONE : View.VISIBLE);
        binding.tvTrans.setVisibility(isTranEmpty ? View.GONE : View.VISIBLE);

        binding.ivPlaying.setVisibility(chatListItem.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        binding.ivPlay.setVisibility(chatListItem.isPlaying() ? View.INVISIBLE : View.VISIBLE);

        binding.ivPlay.setOnClickListener(v -> {
            if (onItemClickListener == null) return;
            onItemClickListener.onPlay(chatListItem);
        });

        binding.ivPlaying.setOnClickListener(v -> {
            if (onItemClickListener == null) return;
            onItemClickListener.onStop(chatListItem);
        });
    }

    private static class ItemChatAViewHolder extends RecyclerView.ViewHolder {
        ItemChatABinding binding;

        public ItemChatAViewHolder(@NonNull ItemChatABinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }

    private static class ItemChatBViewHolder extends RecyclerView.ViewHolder {
        ItemChatBBinding binding;

        public ItemChatBViewHolder(@NonNull ItemChatBBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }


}
