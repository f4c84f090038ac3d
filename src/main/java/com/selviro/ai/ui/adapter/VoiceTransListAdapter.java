/*
 * Shows a conversation of ChatListItem rows, each with source text and its translation. Rows of
 * role B are drawn with ItemChatBBinding and every other role with ItemChatABinding, and each type
 * gets its own avatar. Each bind sets the play or playing icon from isPlaying and routes taps on
 * them to the OnItemClickListener as onPlay or onStop. The DiffUtil callback matches rows by id
 * but never reports equal contents, so every row kept across a submitList is rebound.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.databinding.ItemChatABinding;
import com.selviro.ai.databinding.ItemChatBBinding;

public class VoiceTransListAdapter extends ListAdapter<ChatListItem, RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_A = 1;
    public static final int VIEW_TYPE_B = 2;
    /**
     * Optional receiver for play and stop taps; while null, those taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public VoiceTransListAdapter() {
        super(new DiffUtil.ItemCallback<ChatListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull ChatListItem oldItem,
                                           @NonNull ChatListItem newItem) {
                // Rows are matched by id, so the old item's getId must be non-null or equals
                // throws.
                return oldItem.getId().equals(newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull ChatListItem oldItem,
                                              @NonNull ChatListItem newItem) {
                // Always false, so each matched row counts as changed and gets a full rebind. This
                // also picks up changes made in place on objects that both lists share.
                return false;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        ChatListItem item = getItem(position);
        // Only role B selects the B layout; the default branch covers A and any other role.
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

            final ItemChatBBinding binding = ItemChatBBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

            return new ItemChatBViewHolder(binding);
        } else {
            final ItemChatABinding binding = ItemChatABinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new ItemChatAViewHolder(binding);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The view type is recomputed from the role, so the cast below matches the holder that
        // onCreateViewHolder built for this type.
        int itemViewType = getItemViewType(position);
        ChatListItem chatListItem = getItem(position);

        if (itemViewType == VIEW_TYPE_B) {

            ItemChatBViewHolder itemChatBViewHolder = (ItemChatBViewHolder) holder;
            bindTypeBViewData(itemChatBViewHolder, chatListItem);
        }else {
            ItemChatAViewHolder itemChatAViewHolder = (ItemChatAViewHolder) holder;
            bindTypeAViewData(itemChatAViewHolder, chatListItem);
        }

    }

    private void bindTypeAViewData(ItemChatAViewHolder itemChatAViewHolder, ChatListItem chatListItem) {

        ItemChatABinding binding = itemChatAViewHolder.binding;
        // The avatar is set on every bind because the holder may have shown a different row
        // before.
        binding.ivRole.setImageResource(R.drawable.ai_ic_ai_avatar);
        binding.tvSrc.setText(chatListItem.getSrc());
        binding.tvTrans.setText(chatListItem.getTrans());

        // Exactly one icon is visible: playing shows ivPlaying and idle shows ivPlay. INVISIBLE
        // keeps the layout space, so the row does not shift.
        binding.ivPlaying.setVisibility(chatListItem.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        binding.ivPlay.setVisibility(chatListItem.isPlaying() ? View.INVISIBLE : View.VISIBLE);

        // New lambdas on each bind capture this chatListItem, so a recycled row reports the item
        // it currently shows.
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

    private void bindTypeBViewData(ItemChatBViewHolder itemChatBViewHolder, ChatListItem chatListItem) {

        ItemChatBBinding binding = itemChatBViewHolder.binding;
        // B rows differ from A rows only in this avatar drawable and fill the same text and icon
        // fields.
        binding.ivRole.setImageResource(R.drawable.image_ai_anime);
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
     * Holder for role-B rows, keeping the inflated ItemChatBBinding for the bind methods.
     */
    private static class ItemChatBViewHolder extends RecyclerView.ViewHolder {

        ItemChatBBinding binding;

        public ItemChatBViewHolder(ItemChatBBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {

            binding.getRoot().setOnClickListener(onClickListener);
        }
    }

    /**
     * Holder for all other rows, keeping the inflated ItemChatABinding.
     */
    private static class ItemChatAViewHolder extends RecyclerView.ViewHolder {
        ItemChatABinding binding;

        public ItemChatAViewHolder(ItemChatABinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {

            binding.getRoot().setOnClickListener(onClickListener);
        }
    }

    /**
     * Each callback receives the item that was bound to the row when its icon was tapped.
     */
    public interface OnItemClickListener {
        void onPlay(ChatListItem chatListItem);

        void onStop(ChatListItem chatListItem);
    }
}
